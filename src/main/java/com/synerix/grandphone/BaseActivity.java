/*
 * Applies the user's font-scale preference to the resource configuration when each screen is
 * created. It recreates the screen once per key after the font setting changes, tracked through
 * the shared static StaticVariables.fontChanged flag and fontChangedMap. It also offers a reusable
 * non-cancelable progress dialog and analytics screen reporting.
 */
package com.synerix.grandphone;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends FragmentActivity {

	public Dialog dialog;
	/**
	 * Set to this instance in onCreate so the Runnable in recreateActivity can reach the activity.
	 */
	public BaseActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		configureFontScale();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * Yazı ayarları değiştirilirse , activity refresh edilir.
	 */
	public void fontControl(String key) {
		if (StaticVariables.fontChanged) {
			// Recording the key first means each key triggers one recreation per font change, even
			// if the recreated activity calls this again.
			if (!StaticVariables.fontChangedMap.containsKey(key)) {
				StaticVariables.fontChangedMap.put(key, true);
				recreateActivity();
			}
		}
	}

	private void recreateActivity() {
		Handler handler = new Handler();
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				CommonFunctions.log_e("font refresh");
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					context.finish();
					context.startActivity(getIntent());
				} else {
					context.recreate();
				}
			}
		};
		// Posting, even with a 1 ms delay, runs the recreation after the current callback has
		// returned.
		handler.postDelayed(myRunnable, 1);
	}

	
	private void configureFontScale() {
		float font = CommonFunctions.getFontPreferences(context);
		
		Configuration configuration = getResources().getConfiguration();
		float fontScale = configuration.fontScale;
		CommonFunctions.log_e("font : " + fontScale);
		// The preference replaces the system font scale, 1.3 when none is stored, for resources
		// used after this call.
		configuration.fontScale = font;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		getResources().updateConfiguration(configuration, dm);
	}
	
	public Dialog showProgressDialog() {
		// Built on first call and reused afterwards; it cannot be cancelled by back press or
		// outside touch.
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		return dialog;
	}
	
	/**
	 * Analitik için ilgili ekran adını gönderir.
	 */
	public void setAnaliticsScreen(String activityName) {
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
}
