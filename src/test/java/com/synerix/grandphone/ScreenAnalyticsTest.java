/*
 * Opens each main screen in turn and reads the screen name last set on the app tracker. It checks
 * that each screen reports its own name and that, when isPro is false, the ad views have started
 * loading but are not visible.
 */
package com.synerix.grandphone;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.home.HomeActivity;
import com.synerix.grandphone.phone.PhoneMainActivity;
import com.synerix.grandphone.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenAnalyticsTest {

	@Test
	public void everyScreenSendsItsNameAndAdsStayHidden() {
		PhoneData.start();
		assertFalse(StaticVariables.isPro);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("HomeFragment", screen());
		assertAdRequestedAndHidden(home.findViewById(R.id.adViewHome));
		Activity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		assertEquals("AppListActivity", screen());
		assertAdRequestedAndHidden(list.findViewById(R.id.adView));
		Robolectric.buildActivity(PhoneMainActivity.class).setup();
		// settle lets the loaders finish before the name is read, because the expected name here
		// is CallHistoryFragment rather than the activity's own name.
		PhoneData.settle();
		assertEquals("CallHistoryFragment", screen());
		Robolectric.buildActivity(SettingsActivity.class).setup();
		assertEquals("SettingsActivity", screen());
	}

	private static String screen() {
		// &cd is the tracker field that holds the current screen name.
		return ((MyApplication) RuntimeEnvironment.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER)
				.get("&cd");
	}

	private static void assertAdRequestedAndHidden(View ad) {
		assertTrue(((AdView) ad).isLoading());
		assertFalse(ad.getVisibility() == View.VISIBLE);
	}
}
