package com.synerix.grandphone.home;

import android.graphics.drawable.Drawable;

/**
 * One app as the home slots and the app lists show it. name is the package, or the code of a
 * built-in app; appname is its label.
 */
public class InfoObject {
	public String appname = "";
	public String name = "";
	public Drawable icon;
	public boolean fav;
	public boolean defaultApp;
}
