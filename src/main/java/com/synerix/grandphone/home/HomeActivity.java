package com.synerix.grandphone.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.HomeEditAppListFragment;
import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.settings.SettingsActivity;

import java.util.HashMap;

/**
 * Home screen activity that hosts HomeFragment and consumes the home key, and the back key
 * outside edit mode.
 */
public class HomeActivity extends BaseActivity implements HomeEditAppListFragment.OnFragmentInteractionListener {

	public final static String ACTIVITY_ID = "HomeActivity";

	private boolean mHomeDown;

	private boolean mBackDown;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		setAnaliticsScreen(ACTIVITY_ID);

		context = this;

		// Default favourites and the full installed-app list are set up again on every create,
		// including after recreation.
		PackageInformation.setDefaultFavList(context);

		PackageInformation androidPackagesInfo = new PackageInformation(context);

		PackageInformation.appListFull = androidPackagesInfo
				.getInstalledApps(context);

		// The shared font map is created once and kept for later activities.
		if (StaticVariables.fontChangedMap == null)
			StaticVariables.fontChangedMap = new HashMap<>();

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// Missing "editHome" extra means normal, non-edit mode.
			boolean editHome = this.getIntent().getBooleanExtra("editHome",
					false);

			HomeFragment frag = new HomeFragment();

			frag.setEditHome(editHome);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, frag).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		fontControl(ACTIVITY_ID);
	}

	/**
	 * Saves the app picked in edit mode for the slot being edited and has home show it.
	 */
	@Override
	public void onFragmentInteraction(InfoObject infoObject) {
		new MyPreferencesValues(context).putPreferencesValue(HomeFragment.editAppKey, infoObject.name);
		HomeFragment.changeAppPack = true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle action bar item clicks here.
		boolean retval = false;

		int id = item.getItemId();

		if (id == R.id.action_settings) {

			Intent intentSettings = new Intent(context, SettingsActivity.class);

			startActivity(intentSettings);

			return true;
		}

		retval = super.onOptionsItemSelected(item);

		return retval;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		CommonFunctions.log_d("onWindowFocus");
		super.onWindowFocusChanged(hasFocus);

		// Losing focus is the only place the key-down flags are cleared.
		if (!hasFocus) {
			mHomeDown = false;
			mBackDown = false;
			CommonFunctions.log_d("onWindowFocus - if");
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean retval = false;

		CommonFunctions.log_d("dispatchKeyEvent");

		// In edit mode back closes the app list, or else leaves edit mode.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("editHome", false))
			return super.dispatchKeyEvent(event);

		// Home and back are consumed on both key down and key up
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			CommonFunctions.log_d("dispatchKeyEvent- Action-down");
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				CommonFunctions.log_d("dispatchKeyEvent - action-down _ keycode_home");
				mHomeDown = true;
				retval = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				CommonFunctions.log_d("dispatchKeyEvent - action-down _ keycode_back");
				mBackDown = true;
				retval = true;
				break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {

			CommonFunctions.log_d("dispatchKeyEvent- Action-up");

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:

				CommonFunctions.log_d("dispatchKeyEvent - action-up _ keycode_home");
				if (!event.isCanceled()) {
				}
				mHomeDown = true;
				retval = true;
				break;
			case KeyEvent.KEYCODE_BACK:

				CommonFunctions.log_d("dispatchKeyEvent - action-up _ keycode_back");
				if (!event.isCanceled()) {
				}
				mBackDown = true;
				retval = true;
				break;
			}
		}

		// Every key other than home and back goes to default dispatch; outside edit mode back never
		// reaches it, so back does not finish the normal home.
		if (!retval) {
			retval = super.dispatchKeyEvent(event);

		}

		return retval;
	}

}
