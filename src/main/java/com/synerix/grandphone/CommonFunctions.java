/*
 * Static helpers shared across screens: debug-only logging tagged with the calling class and
 * method, and info, confirm, success and error dialogs. It also covers keyboard, toast and
 * dimension utilities, device identity and connectivity queries, date and duration text, and
 * contact photo loading. The dialog methods create, show and return a new AlertDialog, except that
 * errorDialogModel returns null and shows nothing when the model is null. The only shared state is
 * a lazily filled color table, which picks a placeholder background for contacts without photos.
 */
package com.synerix.grandphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonFunctions {
	
	/**
	 * Seven colors read from resources on first use by getColors and kept for the life of the
	 * process.
	 */
	private static int[] colorArray;

	public static void log_i(String msg) {
		// Index 3 is taken as the frame of the code that called log_i, past the stack-walk frames
		// and this method. The message is built in every build but written only when DEBUG is set.
		String info = "[" + Thread.currentThread().getStackTrace()[3].getClassName() + " :: " + Thread.currentThread().getStackTrace()[3].getMethodName()
				+ "] " + (msg != null ? msg : "");
		if (BuildConfig.DEBUG) {
			Log.i("grandphone.INFO", info);
		}
	}

	public static void log_i(String msg, boolean newLog) {
		// When newLog is false the method name comes from index 4, the caller one frame further
		// out, while the class name stays at index 3.
		String info = "[" + Thread.currentThread().getStackTrace()[3].getClassName() + " :: " + Thread.currentThread().getStackTrace()[newLog ? 3 : 4].getMethodName()
				+ "] " + (msg != null ? msg : "");
		if (BuildConfig.DEBUG) {
			Log.i("grandphone.INFO", info);
		}
	}

	public static void log_e(String msg) {
		String info = "[" + Thread.currentThread().getStackTrace()[3].getClassName() + " :: " + Thread.currentThread().getStackTrace()[3].getMethodName()
				+ "] " + (msg != null ? msg : "");
		if (BuildConfig.DEBUG) {
			Log.e("grandphone.ERROR", info);
		}
	}
	
	public static void log_d(String msg) {
		// getStackTraceInfo reads index 4 rather than 3 because its own frame sits between the
		// stack walk and this method's caller.
		String info = getStackTraceInfo() + (msg != null ? msg : "");
		if (BuildConfig.DEBUG) {
			Log.d("grandphone.DEBUG", info);
		}
	}

	public static void log_v(String msg) {
		  String info = getStackTraceInfo() + (msg != null ? msg : "");
		  if(BuildConfig.DEBUG){
		   Log.v("grandphone.VERBOSE", info);
		  }
	 }

	 public static void log_w(String msg) {
	  String info = getStackTraceInfo() + (msg != null ? msg : "");
	  if(BuildConfig.DEBUG){
	   Log.w("grandphone.WARN", info);
	  }
	 }
	 
	  /**
	  * Gets the class name and method where the trace is invoked
	  * @return string in the format [class :: method]
	  */

	 private static String getStackTraceInfo(){
	   String str = "[";
	   str += Thread.currentThread().getStackTrace()[4].getClassName();
	   str += " :: ";
	   str += Thread.currentThread().getStackTrace()[4].getMethodName();
	   return str + "]  ";
	 }
	
	/**
	 * Yes/no variant: fills the button labels from dialog_yes and dialog_no and delegates to the
	 * six-argument overload.
	 */
	public static AlertDialog infoDialog(Context context, String title, String msg, OnClickListener positiveClickListener, OnClickListener negativeClickListener) {
		AlertDialog alertDialog;
		alertDialog = infoDialog(context, title, msg, context.getString(R.string.dialog_yes), context.getString(R.string.dialog_no),
				positiveClickListener, negativeClickListener);
		return alertDialog;
	}

	public static AlertDialog infoDialog(Context context, String title, String msg, String positiveButtonName, String negativeButtonName, OnClickListener positiveClickListener,
			OnClickListener negativeClickListener) {
		AlertDialog alertDialog;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		// The dialog is cancelable, so back press closes it without running either listener.
		alertDialogBuilder.setMessage(msg).setCancelable(true).setPositiveButton(positiveButtonName, positiveClickListener).setNegativeButton(negativeButtonName, negativeClickListener);
		alertDialog = alertDialogBuilder.create();
		// Shown before returning, so the caller gets a visible dialog and keeps the reference only
		// to dismiss it later.
		alertDialog.show();
		return alertDialog;
	}

	public static AlertDialog dialogConfirm(Context context, String msg, OnClickListener positiveClickListener, OnClickListener negativeClickListener) {
		AlertDialog alertDialog;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Same layout as the yes/no infoDialog but with the fixed dialog_alert title.
		alertDialogBuilder.setTitle(context.getString(R.string.dialog_alert));
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		alertDialogBuilder.setMessage(msg).setCancelable(true).setPositiveButton(context.getString(R.string.dialog_yes), positiveClickListener).setNegativeButton(context.getString(R.string.dialog_no), negativeClickListener);
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		return alertDialog;
	}

	public static AlertDialog infoDialog(Context context, String title, String msg, String buttonName, OnClickListener listener) {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		alertDialogBuilder.setMessage(msg).setCancelable(true).setPositiveButton(buttonName, listener);
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		return alertDialog;
	}

	public static AlertDialog successEmailDialog(Context context) {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(context.getString(R.string.success_dialog_title));
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
		alertDialogBuilder.setMessage(context.getString(R.string.success_dialog_msg)).setCancelable(true);

		// The empty listener still lets OK close the dialog, since AlertDialog buttons dismiss it
		// after their listener runs.
		alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		return alertDialog;
	}

	public static AlertDialog successDialog(Context context, String msg, OnClickListener okButtonListener) {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(context.getString(R.string.success_dialog_title));
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		alertDialogBuilder.setMessage(msg).setCancelable(true);

		alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), okButtonListener);
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		return alertDialog;
	}

	public static AlertDialog errorDialogModel(Context context, MyModel model) {
		AlertDialog alertDialog = null;
		// A null model yields null and shows nothing, so callers must handle a null return.
		if (model == null) {
			return alertDialog;
		}
		String msg = model.getErrorMessage();
		alertDialog = errorDialog(context, msg);

		return alertDialog;
	}

	public static AlertDialog errorDialogModel(Context context, MyModel model, OnClickListener buttonClickListener) {
		AlertDialog alertDialog = null;
		if (model == null) {
			return alertDialog;
		}
		String msg = model.getErrorMessage();
		alertDialog = errorDialog(context, msg, buttonClickListener);

		return alertDialog;
	}

	public static AlertDialog errorDialog(Context context, String msg) {
		// Default listener that only dismisses; the shared error title is added by the
		// four-argument overload.
		OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		return errorDialog(context, context.getString(R.string.error_dialog_title), msg, buttonClickListener);

	}

	public static AlertDialog errorDialog(Context context, String msg, OnClickListener buttonClickListener) {
		return errorDialog(context, context.getString(R.string.error_dialog_title), msg, buttonClickListener);
	}

	public static AlertDialog errorDialog(Context context, String title, String msg, OnClickListener buttonClickListener) {
		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogBuilder.setMessage(msg).setCancelable(true);

		alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), buttonClickListener);
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		return alertDialog;
	}

	// Klavye gizlemek için kullanılır.
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so the method returns
		// without action.
		View v = activity.getCurrentFocus();
		if (v == null)
			return;
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static SpannableStringBuilder errorMsgFormatted(String msg) {
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
		// Colors every character from 0 to msg.length() black.
		ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
		return ssbuilder;
	}

	// API 11 altında saydamlık, animasyon ile uygulanır.
	@SuppressWarnings("deprecation")
	public static void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
			alphaUp.setDuration(0);
			// fillAfter keeps the final alpha after the zero-length animation ends; without it the
			// view would return to full opacity.
			alphaUp.setFillAfter(true);
			view.startAnimation(alphaUp);
		} else {
			view.setAlpha(alpha);
		}
	}
	
	public static String charEncoding(String s) throws UnsupportedEncodingException{
		// Each char up to U+00FF becomes one byte, and those bytes are decoded as UTF-8. Text
		// whose UTF-8 bytes were once read as Latin-1 is restored this way, for example the two
		// chars 'Ã' and '¼' become 'ü'.
		byte[] tchars = s.getBytes("ISO-8859-1");
		String result = new String(tchars,"UTF-8");
		return result;
	    
	}
	
	public static int getScreenDensity(Activity context){
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Dots-per-inch value of the default display, for example 320 on an xhdpi screen.
		int screenDensity = metrics.densityDpi;
		return screenDensity; 
	}
	
	/**
	 * Assets altındaki dosyadan json datasını alır ve string çevirir.
	 * 
	 * @param fileName : Json dosyasının ismi.
	 */
    public static String loadJSONFromAsset(Context context, String fileName) throws IOException {
        String json = null;
        InputStream is = context.getAssets().open(fileName);
        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8
        // text.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        json = new String(buffer, "UTF-8");
        return json;  
    }
	
	/**
	 * Cihazın unique id döndürür. Sağlamak için 3 yol kullanıyor. <br>
	 * 1. yol : Secure.ANDROID_ID Veri tabanına erişim noktasından erişim sağlamaya çalışır. <br>
	 * 2. yol : TelephonyManager değişkeninden erişim için çalışır. <br>
	 * 3. yol : WifiManager değişkeninden WifiInfo alır.<br>
	 * Hiçbiri başarılı olmazsa boş string döndürür.
	 */
	public static String getUniqueID(Context context) {
		String uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The TelephonyManager is fetched on every call, even when ANDROID_ID is already present.
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (uniqueId == null) {
			uniqueId = tManager.getDeviceId();
		}
		if(uniqueId == null) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(
			        Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			uniqueId = wifiInf.getMacAddress();
		}
		
		// Each source is tried only while the result is still null, and null after all three
		// becomes an empty string.
		if (uniqueId == null) {
			uniqueId = "";
		}
		return uniqueId;
	}

	/**
	 * Cihazın telefon numarasını TelephonyManager ile alır. Numara alınamazsa
	 * " " döndürür.
	 */
	public static String getMsisdnFromDevice(Context ctx) {
		String result;
		try {
		    TelephonyManager tMgr =(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		    // Both a null number and any exception give a single space rather than an empty
		    // string, so callers checking for emptiness must trim first.
		    result = tMgr.getLine1Number()==null?" ":tMgr.getLine1Number();
		} catch (Exception ex) {
			ex.printStackTrace();
			log_e(ex.toString());
			result = " ";
		}

		return result;
	}

	/**
	 * Uygulama çevrimiçi mi sorgular.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network counts only when one is active, available and connected; the active network is
		// queried afresh for each test.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
			return true;
		else
			return false;
	}

	public static String dateFormatOnlyTime(Date date) {	
		// 24-hour hours and minutes in the default locale, for example 14:05.
		SimpleDateFormat spf = new SimpleDateFormat("HH:mm");
		String dateFormat = spf.format(date);
		return dateFormat;
	}
	
	public static String dateFormatList(Date date) {	
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		Calendar today = Calendar.getInstance();
		String dateFormat;
		// Checks run top to bottom and the first match wins. With today 15 March, 15 March gives
		// HH:mm and 14 March gives "Dün". 9 to 13 March give the weekday (15 - 7 = 8 < day), 8
		// March and earlier give "d MMM", and other years give dd.MM.yyyy.
		if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
			SimpleDateFormat spf = new SimpleDateFormat("HH:mm");
			dateFormat = spf.format(date);
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) - 1 == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
			dateFormat = "Dün"; 
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) - 7 < dateCalendar.get(Calendar.DAY_OF_MONTH)) {
			SimpleDateFormat spf = new SimpleDateFormat("E");
			dateFormat = spf.format(date);
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)) {
			SimpleDateFormat spf = new SimpleDateFormat("d MMM");
			dateFormat = spf.format(date);
		}else{
			SimpleDateFormat spf = new SimpleDateFormat("dd.MM.yyyy");
			dateFormat = spf.format(date);
		}
		
		return dateFormat;
	}
	
	public static String dateFormatDetail(Context context, Date date) {	
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		Calendar today = Calendar.getInstance();
		String dateFormat;
		// Follows the same ladder as dateFormatList, except that today shows the localized "today"
		// string and both older same-year cases use "E d MMM".
		if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
			dateFormat = context.getString(R.string.today);
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) - 1 == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
			dateFormat = "Dün"; 
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) - 7 < dateCalendar.get(Calendar.DAY_OF_MONTH)) {
			SimpleDateFormat spf = new SimpleDateFormat("E d MMM");
			dateFormat = spf.format(date);
		} else if(today.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)) {
			SimpleDateFormat spf = new SimpleDateFormat("E d MMM");
			dateFormat = spf.format(date);
		}else{
			SimpleDateFormat spf = new SimpleDateFormat("dd.MM.yyyy");
			dateFormat = spf.format(date);
		}
		
		return dateFormat;
	}
	
	public static String durationFormat(Context context, long durationSeconds) {	
		// The total is cast to int before dividing. Example: 3725 gives 1 hour, then 125 left
		// gives 2 minutes, then 5 seconds.
		int seconds = (int) durationSeconds;
		int hours = seconds / 3600;
		seconds = seconds - hours * 3600;
		int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		
		String formatString = "";
		
		// Zero hours or minutes are left out, but seconds always appear, so 3600 reads as 1 hour
		// then 0 seconds.
		if(hours!=0){
			formatString = hours + " " + context.getString(R.string.hour) + " ";
		}
		if(minutes!=0){
			formatString = formatString + minutes  + " " + context.getString(R.string.minutes) + " ";
		}
		formatString = formatString + seconds  + " " + context.getString(R.string.seconds);
		return formatString;
	}
	
	public static void callNumber(Context context, String number){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// ACTION_CALL places the call directly instead of opening the dialer.
		callIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(callIntent);
	}
	
	public static void smsNumber(Context context, String phoneNumber){
		// Opens a messaging screen addressed to the number through an sms: URI.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
	}
	
	public static void closeKeyboard(Context context, View view) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void openKeyboard(Context context, View view) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static int convertDipToPixel(Context context, int dp){
		Resources r = context.getResources();
		// Scales dp by the display density and truncates, for example 10 dp at density 1.5 gives
		// 15 px and 3 dp gives 4 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}
	
	public static void showToast(Activity context, String msg){
		// Inflated with no parent, so the root layout parameters are not applied. The text goes
		// into R.id.toastText, and the toast shows centered for the long duration.
		View toastLayout = context.getLayoutInflater().inflate(R.layout.toast, null);
		TextView toastText = (TextView)toastLayout.findViewById(R.id.toastText);
		toastText.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(toastLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static float getFontPreferences(Context context){
		SharedPreferences  myPreference  = PreferenceManager.getDefaultSharedPreferences(context);
		// The scale is stored as a string with default 1.3; a non-numeric stored value makes
		// parseFloat throw NumberFormatException.
		String pref_font = myPreference.getString("pref_font",String.valueOf(1.3));
		return Float.parseFloat(pref_font);
	}
	
	public static boolean getPrefBatteryText(Context context){
		SharedPreferences  myPreference  = PreferenceManager.getDefaultSharedPreferences(context);
		boolean pref_battery_text = myPreference.getBoolean("pref_battery_text",false);
		return pref_battery_text;
	}
	
	public static String getVersionCheck(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0.0 when the package lookup fails.
		String version = "0.0";
		if(pInfo!=null){
			version = pInfo.versionName;
		}
		return version;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap loadContactPhoto(Context context, Uri photoUri, int photoSize) {
		ContentResolver contentResolver = context.getContentResolver();
		AssetFileDescriptor fd = null;
		// On ICS and later the full-size display photo is tried first. If it is missing, the empty
		// catch is reached and the code falls through to the thumbnail.
		if (Utils.hasICS()) {
			try {
				// The display-photo path is appended to photoUri, so photoUri must address a
				// contact for the lookup to succeed.
				Uri uri = Uri.withAppendedPath(photoUri, Contacts.Photo.DISPLAY_PHOTO);
				fd = contentResolver.openAssetFileDescriptor(uri, "r");
				if (fd != null) {
					Bitmap loadedPhotoBitmap = ImageLoader.decodeSampledBitmapFromDescriptor(fd.getFileDescriptor(), photoSize, photoSize);
					return loadedPhotoBitmap;
				}
			} catch (FileNotFoundException e) {
				// Büyük fotoğraf yoksa küçük fotoğraf denenir.
			} finally {
				// Runs after the decode returns too, so the descriptor is always closed; close
				// errors are ignored.
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
		}

		try {
			// Thumbnail path, with photoSize passed as both target width and height. Null is
			// returned when neither photo can be opened.
			Uri uri = Uri.withAppendedPath(photoUri, Contacts.Photo.CONTENT_DIRECTORY);
			if (uri != null) {
				fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			}

			if (fd != null) {
				Bitmap loadedPhotoBitmap = ImageLoader.decodeSampledBitmapFromDescriptor(fd.getFileDescriptor(), photoSize, photoSize);
				return loadedPhotoBitmap;
			}
		} catch (FileNotFoundException e) {
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	public static Bitmap loadContactPhotoThumbnail(Context context, String contactId, int photoSize) {
		Bitmap thumbnailBitmap = null;
	    if (context == null) {
	        return thumbnailBitmap;
	    }
	    AssetFileDescriptor afd = null;
	    try {		
	    	 Uri thumbUri;
	         // From Honeycomb on, contactId is parsed as a complete photo URI. Earlier versions
	         // treat it as a contact id and build the photo URI from it.
	         if (Utils.hasHoneycomb()) {
	        	 thumbUri = Uri.parse(contactId);
	         } else {
	        	 final Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
	        	 thumbUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
	         }
 	
	        afd = context.getContentResolver().openAssetFileDescriptor(thumbUri, "r");

	        FileDescriptor fileDescriptor = afd.getFileDescriptor();
	        if (fileDescriptor != null) {
	        	thumbnailBitmap = ImageLoader.decodeSampledBitmapFromDescriptor(
	        		    afd.getFileDescriptor(), photoSize, photoSize);
	        }
	    } catch (FileNotFoundException e) {
	        // A missing photo returns null; the finally block still closes any opened descriptor.
	        return thumbnailBitmap;
	    } finally {
	        if (afd != null) {
	            try {
	                afd.close();
	            } catch (IOException e) {
	            }
	        }
	    }

	    return thumbnailBitmap;
	}
	
	private static int[] getColors(Context context) {
		// Filled from the first context passed in and reused for every later call.
		if (colorArray == null) {
			colorArray = new int[7];
			colorArray[0] = context.getResources().getColor(R.color.message_main);
			colorArray[1] = context.getResources().getColor(R.color.camera_main);
			colorArray[2] = context.getResources().getColor(R.color.contact_main);
			colorArray[3] = context.getResources().getColor(R.color.galeri_main);
			colorArray[4] = context.getResources().getColor(R.color.favorite_main);
			colorArray[5] = context.getResources().getColor(R.color.top_main);
			colorArray[6] = context.getResources().getColor(R.color.app_main);
		}
		return colorArray;
	}
	
	@SuppressWarnings("deprecation")
	public static void setLayoutDefaultPhoto(Context context, View layout, TextView textView, String name) {
		int index = 0;
		if (name != null && name.length() >= 2) {
			char c1 = name.charAt(0);
			char c2 = name.charAt(1);
			char c3 = name.charAt(name.length() - 1);
			// Picks the color from the first two chars and the last one, for example "Ali": 65 +
			// 108 + 105 = 278, and 278 % 7 = 5, the top_main color. Names shorter than two chars
			// use index 0.
			index = (c1 + c2 + c3) % getColors(context).length;
		}
		layout.setBackgroundColor(getColors(context)[index]);
		
		if (name != null && name.length() > 0) {
			// Initials come from the first two space-separated words, for example "ali veli can"
			// gives "AV". An empty first or second word from extra spaces adds nothing, and a name
			// of only spaces splits into no words, giving empty text.
			String[] splitName = name.split(" ");
			String formatChar = "";
			if (splitName != null) {
				if (splitName.length == 1) {
					formatChar = formatChar + splitName[0].toUpperCase().charAt(0);
				} else if (splitName.length >= 2) {
					if (splitName[0] != null && splitName[0].length() > 0) {
						formatChar = formatChar + splitName[0].toUpperCase().charAt(0);
					}
					if (splitName[1] != null && splitName[1].length() > 0) {
						formatChar = formatChar + splitName[1].toUpperCase().charAt(0);
					}
				}
			}

			textView.setText(formatChar);
		} else {
			textView.setText("");
		}
	}
	
}
