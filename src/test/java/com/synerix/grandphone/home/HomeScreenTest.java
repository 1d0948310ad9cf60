package com.synerix.grandphone.home;

import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void homeShowsTheSixDefaultSlots() {
		PhoneData.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] ids = { R.id.textVHomeApp1, R.id.textVHomeApp2, R.id.textVHomeApp3, R.id.textVHomeApp4,
				R.id.textVHomeApp5, R.id.textVHomeApp6 };
		String[] names = { "Phone", "Favourites", "Camera", "Messages", "Contacts", "Gallery" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(names[i], ((TextView) home.findViewById(ids[i])).getText().toString());
	}
}
