/*
 * Drives NumPadActivity under Robolectric through its views. open builds the activity from an
 * optional data URI, press clicks key layouts, and next reads the activity the app last started.
 * touch dispatches one raw touch event and then advances the paused main looper's clock, so a DOWN
 * followed by holdMillis of idling acts as holding the view that long and lets timed repeats or
 * long-touch handling run. The tests cover typing, insertion and deletion at the cursor, repeating
 * delete, '+' on a long press of 0, the call and add-contact intents, copy and paste on a held
 * touch, and prefilling from a tel: URI.
 */
package com.synerix.grandphone.phone;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NumPadTest {

	static NumPadActivity open(Uri data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumPadActivity.class).setData(data);
		return Robolectric.buildActivity(NumPadActivity.class, intent).setup().get();
	}

	static EditText output(NumPadActivity pad) {
		return (EditText) pad.findViewById(R.id.editTNumpadOutput);
	}

	static void press(NumPadActivity pad, int... keys) {
		for (int key : keys)
			pad.findViewById(key).performClick();
	}

	static void touch(NumPadActivity pad, int id, int action, long holdMillis) {
		// The event has down and event time 0 and sits at (1,1) inside the view; only the action
		// changes between calls.
		pad.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void dialPadTypesDeletesCallsAddsContactCopiesPastesAndTakesTelNumbers() {
		PhoneData.start();
		NumPadActivity pad = open(null);
		// Calling with an empty field starts nothing, so next() gives null.
		press(pad, R.id.layoutNumpadCall);
		assertEquals(null, next());
		press(pad, R.id.layoutNumpadY, R.id.layoutNumpad1, R.id.layoutNumpad2, R.id.layoutNumpad3, R.id.layoutNumpad4,
				R.id.layoutNumpad5, R.id.layoutNumpad6, R.id.layoutNumpad7, R.id.layoutNumpad8, R.id.layoutNumpad9,
				R.id.layoutNumpad0, R.id.layoutNumpadK);
		assertEquals("*1234567890#", output(pad).getText().toString());
		press(pad, R.id.layoutNumpadCall);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call URI keeps '*' as typed but carries '#' encoded as %23.
		assertEquals("tel:*1234567890%23", call.getDataString());

		// A DOWN on delete removes one character at once; the 500 ms of holding that follow remove
		// two more ('0' and then '9'), giving "*12345678".
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_DOWN, 0);
		assertEquals("*1234567890", output(pad).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("*12345678", output(pad).getText().toString());
		// The UP stops the repeat, so the further second of idling removes nothing.
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_UP, 1000);
		assertEquals("*12345678", output(pad).getText().toString());
		// A long click on 0 appends '+' instead of '0'.
		pad.findViewById(R.id.layoutNumpad0).performLongClick();
		assertEquals("*12345678+", output(pad).getText().toString());

		press(pad, R.id.layoutNumpadAddContact);
		Intent add = next();
		assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
		assertEquals("*12345678+", add.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

		// Holding the output field for 1000 ms before the UP copies its whole text to the
		// clipboard.
		touch(pad, R.id.editTNumpadOutput, MotionEvent.ACTION_DOWN, 1000);
		touch(pad, R.id.editTNumpadOutput, MotionEvent.ACTION_UP, 0);
		ClipboardManager clipboard = (ClipboardManager) pad.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("*12345678+", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		NumPadActivity empty = open(null);
		// On a fresh, empty pad the same held touch pastes the clipboard text into the field
		// instead of copying.
		touch(empty, R.id.editTNumpadOutput, MotionEvent.ACTION_DOWN, 1000);
		assertEquals("*12345678+", output(empty).getText().toString());

		// A tel: URI prefills the field, formatted: 5551234 shows as 555-1234.
		assertEquals("555-1234", output(open(Uri.parse("tel:5551234"))).getText().toString());
	}

	@Test
	public void keysInsertAtTheCursorDeleteBeforeItAndOnlyAHeldTouchCopies() {
		PhoneData.start();
		NumPadActivity pad = open(null);
		EditText out = output(pad);
		press(pad, R.id.layoutNumpadY, R.id.layoutNumpad1, R.id.layoutNumpad2);
		// With "*12" and the cursor at 1, the next key goes in after '*', giving "*912" and
		// leaving the cursor after '9'.
		out.setSelection(1);
		press(pad, R.id.layoutNumpad9);
		assertEquals("*912", out.getText().toString());
		// A short tap on delete removes the character before the cursor, here the '9'.
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_DOWN, 0);
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_UP, 0);
		assertEquals("*12", out.getText().toString());
		// With the cursor at 0 there is nothing before it, so delete leaves "*12" as it is.
		out.setSelection(0);
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_DOWN, 0);
		touch(pad, R.id.layoutNumpadDelete, MotionEvent.ACTION_UP, 0);
		assertEquals("*12", out.getText().toString());

		// Only 500 ms pass between DOWN and UP; the 1000 ms of idling after the release do not
		// count as holding, so nothing is copied.
		touch(pad, R.id.editTNumpadOutput, MotionEvent.ACTION_DOWN, 500);
		touch(pad, R.id.editTNumpadOutput, MotionEvent.ACTION_UP, 1000);
		assertFalse(((ClipboardManager) pad.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}
}
