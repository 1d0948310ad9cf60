/*
 * Checks the call log for new missed calls and reflects the result in three places: a status-bar
 * notification, a frame animation on the home phone view, and the shared
 * StaticVariables.missingCallAlert flag. Each onChange runs the query again from scratch. With
 * hits it posts the notification, starts the animation and sets the flag. With none it clears the
 * flag and restores the normal background. The constructor passes a null handler to super and
 * calls onChange(true) at once, so the view shows the current state as soon as the observer is
 * built.
 */
package com.synerix.grandphone.phone;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.phone.contactslist.util.Utils;

/**
 * A custom {@link ContentObserver} that notifies the user of missed calls.
 * 
 */
public class MissedCallsContentObserver extends ContentObserver {
	private final FragmentActivity context;
	public static final int NOTIFICATION_ID_MISSED_CALL = 65464237;
	private View phoneLayout;
	private boolean indexAnimation;
	private Handler handler;

	public MissedCallsContentObserver(FragmentActivity context, View linearLHomePhone) {
		super(null);
		this.context = context;
		phoneLayout = linearLHomePhone;
		onChange(true);
	}

	@Override
	public void onChange(boolean selfChange) {
		CommonFunctions.log_d("start");
		// The old notification is cancelled only when the flag says one was posted by an earlier
		// pass; a fresh one is issued below if calls are still unread.
		if (StaticVariables.missingCallAlert) {
			// Cancel any existing missed call notification. We'll issue a new one if needed.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(NOTIFICATION_ID_MISSED_CALL);
		}

		String names = "";
		int numberOfCalls = 0;

		// Retrieve unread missed-call logs.
		String[] projection = {
				CallLog.Calls._ID,
				CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE,
				CallLog.Calls.DATE,
				CallLog.Calls.DURATION
		};

		// Only missed calls that are still marked new match; NEW is bound to "1", and date DESC
		// puts the newest first.
		String selection = CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?";
		String[] selectionArgs = {
				Integer.toString(CallLog.Calls.MISSED_TYPE),
				"1"
		};

		String sortOrder = "date DESC ";

		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

		if (cursor != null && cursor.getCount() > 0)
		{
			CommonFunctions.log_e("OK MISSED count" + cursor.getCount());

			// With several calls the text is a count, for example 3 rows give "3 " followed by the
			// missed-call string; no names are read in that case.
			if (cursor.getCount() > 1) {
				numberOfCalls = cursor.getCount();

				names = names + numberOfCalls + " " + context.getString(R.string.call_history_missed_type);
			}
			else {

				int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
				int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

				// Show the cached name, falling back to the number
				while (cursor.moveToNext()) {
					String temp = cursor.getString(name);
					// A null or empty cached name falls back to the raw number; either way the
					// text ends in " \n". With exactly one row the loop runs once.
					if (temp != null && !temp.equalsIgnoreCase("")) {
						names = temp + " \n";
					}
					else {
						temp = cursor.getString(number);
						names = temp + " \n";	
					}				
				}
			}
			
			createNotification(names);
			startCallAnimation();
			// Setting the flag here lets the next onChange cancel this notification before it
			// decides again.
			StaticVariables.missingCallAlert = true;
			
		} else {
			CommonFunctions.log_e("NOT OK MISSED");
			StaticVariables.missingCallAlert = false;
			stopCallAnimation();
		}
		
		if (cursor != null) {
			cursor.close();
		}
	}

	public void createNotification(String missedCallsNames) {
		// prepare intent which is triggered if the
		// notification is selected

		Intent intent = new Intent(context, PhoneMainActivity.class);
		// Request code 0 and flags 0; tapping the notification opens PhoneMainActivity.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// build notification
		Notification noti = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.sym_call_missed)
				.setContentTitle(context.getString(R.string.call_history_missed_type))
				.setContentText(missedCallsNames)
				.setContentIntent(pIntent).build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  

		
		notificationManager.notify(NOTIFICATION_ID_MISSED_CALL, noti); 
	}
	
	private void stopCallAnimation() {
		// UI changes are posted with runOnUiThread because onChange may be called off the UI
		// thread.
		context.runOnUiThread(new Runnable() {
	        @Override
	        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	        public void run() {
	        	if (phoneLayout != null) {
	        		if (Utils.hasJB()) {
	        			// setBackground is used on Jelly Bean and later, and setBackgroundDrawable
	        			// on older versions.
	        			phoneLayout.setBackground(context.getResources().getDrawable(R.drawable.home_phone_bg_selector));
	        		}
	        		else {
	        			phoneLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_phone_bg_selector));
	        		}
				}	        	
	        }
	    });
		
		
	}
	
	private void startCallAnimation() {
		context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	if (phoneLayout != null) {
	        		phoneLayout.setBackgroundResource(R.drawable.home_phone_alert_animation);
					// The cast only works if home_phone_alert_animation is an animation-list
					// drawable; the background must be set before it is read back here.
					AnimationDrawable frameAnimation = (AnimationDrawable) phoneLayout.getBackground();
					frameAnimation.start();
				}
	        	
	        }
	    });
	}
	
	
}
