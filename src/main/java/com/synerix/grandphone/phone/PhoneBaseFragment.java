package com.synerix.grandphone.phone;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.BaseFragment;

/**
 * Base of the phone screens' fragments; subclasses set context to their host activity.
 */
public class PhoneBaseFragment extends BaseFragment {

	protected BaseActivity context;
}
