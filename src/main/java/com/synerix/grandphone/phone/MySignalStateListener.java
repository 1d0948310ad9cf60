/*
 * Maps the GSM signal strength reading to one of the signal icons on the home view. Readings of 2
 * or less, and the unknown value 99, show the no-signal image. For the other readings, the level
 * is redrawn only when it differs from the last level this listener saw.
 */
package com.synerix.grandphone.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.widget.ImageView;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;

public class MySignalStateListener extends PhoneStateListener {

	/**
	 * Lower bounds in GSM signal units, checked from the highest down: for example 9 passes
	 * SIGNAL_GOOD but not SIGNAL_GREAT, so it shows signal4.
	 */
	private static final int SIGNAL_WEAK = 3;
	private static final int SIGNAL_MODERATE = 5;
	private static final int SIGNAL_GOOD = 8;
	private static final int SIGNAL_GREAT = 12;

	/**
	 * Kept per listener, so each new home's icon is set by its first update. The image is changed
	 * only when the level differs from this value.
	 */
	private int lastLevel = 0;

	private final ImageView imageVHomeSignal;
	private final Context context;
	private int signalStrengthValue;

	public MySignalStateListener(Context context, ImageView imageVHomeSignal) {
		this.context = context;
		this.imageVHomeSignal = imageVHomeSignal;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		int signalValue = signalStrength.getGsmSignalStrength();
		CommonFunctions.log_i("signal Strength: " + signalValue);

		// 99 means the strength is unknown
		if (signalValue > 2 && signalValue != 99) {
			if (signalValue >= SIGNAL_GREAT) 
			{
				if (lastLevel != 5) {
					imageVHomeSignal.setImageResource(R.drawable.signal5);
				}
				lastLevel = 5;
			} else if (signalValue >= SIGNAL_GOOD) {
				if (lastLevel != 4) {
					imageVHomeSignal.setImageResource(R.drawable.signal4);
				}
				lastLevel = 4;
			} else if (signalValue >= SIGNAL_MODERATE) {
				if (lastLevel != 3) {
					imageVHomeSignal.setImageResource(R.drawable.signal3);
				}
				lastLevel = 3;
			} else if (signalValue >= SIGNAL_WEAK) {
				if (lastLevel != 2) {
					imageVHomeSignal.setImageResource(R.drawable.signal2);
				}
				lastLevel = 2;
			} else {
				if (lastLevel != 1) {
					imageVHomeSignal.setImageResource(R.drawable.signal1);
				}
				lastLevel = 1;
			}

		} else {
			// The no-signal image is set every time, and resetting lastLevel to 0 makes sure the
			// next real reading redraws its icon.
			imageVHomeSignal.setImageResource(R.drawable.signal_no);
			lastLevel = 0;
		}
	}
}
