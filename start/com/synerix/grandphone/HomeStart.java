/*
 * Registers PhoneDataProvider for the contacts, call log and SMS authorities, builds HomeActivity,
 * then feeds it a sticky battery broadcast and a signal strength and idles the main looper so it
 * reacts. It then measures and lays the decor view out at 1080x1920, draws it into a bitmap
 * written as PNG, and walks the view tree printing every shown, non-empty TextView.
 */
package com.synerix.grandphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerix.grandphone.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import phonedata.PhoneDataProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): launches HomeActivity under Robolectric as the phone would, with the
 * stand-in contacts, call log and SMS providers, saves the screen as target/home.png and prints
 * the texts shown on it. Run: mvn -q test -Dtest=HomeStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

	/** Registers the stand-in providers for the phone's contacts, call log and SMS. */
	public static void registerPhoneProviders() {
		// Each registration creates its own provider instance with its own database, so rows
		// written under one authority are not seen under the others.
		for (String authority : new String[] { "com.android.contacts", "call_log", "sms" })
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
	}

	@Test
	public void start() throws Exception {
		registerPhoneProviders();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// What the phone reports: the battery at 75% and a good GSM signal.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_LEVEL, 75).putExtra(BatteryManager.EXTRA_SCALE, 100);
		// Sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still gets it; level
		// 75 of scale 100 means 75%.
		activity.sendStickyBroadcast(battery);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build()))
				.build());
		// Runs the work posted by the broadcast and signal handling before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Exact specs for both axes and a layout at the origin make the decor view fill the whole
		// bitmap; NATIVE graphics mode makes the draw produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Depth-first over the tree; isShown is false when the view or any ancestor is not VISIBLE, so
	 * hidden texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
