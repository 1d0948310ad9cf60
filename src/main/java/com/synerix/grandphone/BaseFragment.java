package com.synerix.grandphone;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: screen names go through the host BaseActivity's tracker.
 */
public class BaseFragment extends Fragment {

	public void setAnaliticsScreen(String screenName) {
		((BaseActivity) getActivity()).setAnaliticsScreen(screenName);
	}
}
