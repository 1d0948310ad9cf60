/*
 * When started, opens a call-log viewer from another app, then starts HomeActivity in a new task
 * and stops itself after this one pass. openDefaultCallLogActivity asks the package manager for
 * activities that view call-log content. Where it can, it skips this app's own package and the
 * contacts NonPhoneActivity, then passes its choice to launchComponent. Any exception in these
 * steps is only logged.
 */
package com.synerix.grandphone.home;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.provider.CallLog.Calls;

import com.synerix.grandphone.CommonFunctions;

import java.util.List;

public class CancelCallLogNotificationService extends Service {

	private final IBinder mBinder = new MyBinder();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		CommonFunctions.log_e("service start");
		CommonFunctions.log_e("applist");
		 try {
			 openDefaultCallLogActivity();
			 CommonFunctions.log_e("thread");
			 Intent intentHome = new Intent(this, HomeActivity.class);
			 intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 // HomeActivity is started right after the call-log launch and inside the same try, so
			 // an exception while launching the call log skips this step.
			 this.startActivity(intentHome);
			 CommonFunctions.log_e("home");
		 } catch (Exception e) {
			 CommonFunctions.log_e("" + e.toString());
		 }
		// Runs whether or not the launches succeeded; START_NOT_STICKY keeps the system from
		// restarting the service once it stops.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
	
	private void openDefaultCallLogActivity() throws Exception {
	       Intent showCallLog = new Intent();
	       showCallLog.setAction(Intent.ACTION_VIEW);
	       showCallLog.setType(Calls.CONTENT_TYPE);
	       List<ResolveInfo>  pkgAppsList = getPackageManager().queryIntentActivities( showCallLog, 0);
	        
	       // With no matching activity nothing is launched here, and only the home activity is
	       // started.
	       if ( pkgAppsList.size() > 0) {
	    	   
	                   String packageName = pkgAppsList.get(0).activityInfo.packageName;
	               	String className = pkgAppsList.get(0).activityInfo.name;
	               	
	               	// If the first match is this app or the non-phone placeholder, take the first other handler
	               	if (className.equalsIgnoreCase("com.android.contacts.NonPhoneActivity") || packageName.equalsIgnoreCase("com.synerix.grandphone")) {
			 
	               		// If every match is excluded, the loop changes nothing and the first
	               		// match's package and class are launched anyway.
	               		for (ResolveInfo pkgApp : pkgAppsList) {
	               			if (pkgApp.activityInfo.name.equalsIgnoreCase("com.android.contacts.NonPhoneActivity") || pkgApp.activityInfo.packageName.equalsIgnoreCase("com.synerix.grandphone")) {
	               			} else {
	               				packageName = pkgApp.activityInfo.packageName;
	               				className = pkgApp.activityInfo.name;
	               				break;
	               			}
	               		}
	               		
	               	}
	               	

		               	launchComponent(packageName, className);
	       }
	}
	
	private void launchComponent(String packageName, String className) throws Exception {

		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.setType(Calls.CONTENT_TYPE);
		launchIntent.setComponent(new ComponentName(packageName, className));
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
		// rather than from an Activity.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(launchIntent);						
	}
	
	
	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
	
	  public class MyBinder extends Binder {
		  CancelCallLogNotificationService getService() {
	            return CancelCallLogNotificationService.this;
	        }
	    }

}
