/*
 * Robolectric tests of the CommonFunctions formatting helpers: list and detail dates, call
 * durations, error text colour, and the placeholder photo made from a contact's name.
 */
package com.synerix.grandphone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

	@Test
	public void datesShowTimeOrTodayForTodayAndTheFullDateForAnOlderYear() {
		Context context = RuntimeEnvironment.getApplication();
		// Today at 12:05 shows only the time in the list and Today in the detail view; noon on 15
		// June two years back shows as zero-padded day.month.year in both.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 12);
		today.set(Calendar.MINUTE, 5);
		assertEquals("12:05", CommonFunctions.dateFormatList(today.getTime()));
		assertEquals("Today", CommonFunctions.dateFormatDetail(context, today.getTime()));
		Calendar old = Calendar.getInstance();
		int year = old.get(Calendar.YEAR) - 2;
		old.set(year, Calendar.JUNE, 15, 12, 0);
		assertEquals("15.06." + year, CommonFunctions.dateFormatList(old.getTime()));
		assertEquals("15.06." + year, CommonFunctions.dateFormatDetail(context, old.getTime()));
	}

	@Test
	public void durationsShowHoursMinutesAndSecondsApart() {
		Context context = RuntimeEnvironment.getApplication();
		// Zero parts are left out: 3605 seconds is 1 h, 0 min and 5 sec, and prints with no min
		// part.
		assertEquals("1 min 5 sec", CommonFunctions.durationFormat(context, 65));
		assertEquals("1 h 5 sec", CommonFunctions.durationFormat(context, 3605));
		assertEquals("1 h 2 min 5 sec", CommonFunctions.durationFormat(context, 3725));
	}

	@Test
	public void errorMessagesAreBlack() {
		SpannableStringBuilder msg = CommonFunctions.errorMsgFormatted("No network");
		assertEquals(Color.BLACK, msg.getSpans(0, msg.length(), ForegroundColorSpan.class)[0].getForegroundColor());
	}

	/**
	 * Fills a new layout and a text view that holds x, then checks the background colour chosen
	 * from the name and the initials that replace x.
	 */
	static void assertPhoto(String name, int color, String initials) {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout layout = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setText("x");
		CommonFunctions.setLayoutDefaultPhoto(context, layout, text, name);
		assertEquals(context.getResources().getColor(color), ((ColorDrawable) layout.getBackground()).getColor());
		assertEquals(initials, text.getText().toString());
	}

	@Test
	public void defaultPhotoTakesInitialsAndAColourFromTheName() {
		// One word gives one capital and two words give two; b comes out upper case, and a null
		// name clears the text and takes message_main.
		assertPhoto("Ali", R.color.top_main, "A");
		assertPhoto("Ali Veli", R.color.top_main, "AV");
		assertPhoto("b", R.color.message_main, "B");
		assertPhoto(null, R.color.message_main, "");
	}
}
