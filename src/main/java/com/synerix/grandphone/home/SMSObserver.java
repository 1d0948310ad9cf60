package com.synerix.grandphone.home;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;

/**
 * Watches the messages and shows the alert on the message tile while any SMS is unread.
 */
public class SMSObserver extends ContentObserver {

	private final FragmentActivity context;
	private final View messageLayout;

	public SMSObserver(FragmentActivity context, Handler handler, View messageLayout) {
		super(handler);
		this.context = context;
		this.messageLayout = messageLayout;
		onChange(true);
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "_id" },
				"read = ?", new String[] { "0" }, null);
		StaticVariables.messageAlert = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StaticVariables.messageAlert)
					showAlert(messageLayout);
				else if (messageLayout != null)
					messageLayout.setBackgroundResource(R.drawable.home_message_bg_selector);
			}
		});
	}

	/**
	 * Gives the tile the animated alert background; a null tile is left alone.
	 */
	public static void showAlert(View tile) {
		if (tile != null) {
			tile.setBackgroundResource(R.drawable.home_phone_alert_animation);
			((AnimationDrawable) tile.getBackground()).start();
		}
	}
}
