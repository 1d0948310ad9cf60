/*
 * Walks through the home editing flow. A normal HomeActivity is started and then stopped, and a
 * second one opens with the editHome extra. A slot is picked from the app list, and the normal
 * home is then brought back to show and launch the picks. The pick and back helpers idle the main
 * looper around their taps and key events, so that queued view changes are applied before anything
 * is checked.
 */
package com.synerix.grandphone.home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.phone.FavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeEditTest {

	@Test
	public void pickedAppsAreSavedShownAndLaunched() {
		PhoneData.start();
		Application app = RuntimeEnvironment.getApplication();
		ComponentName main = PhoneData.installApp("org.notes", "Notes");
		// Battery and signal are set before either home starts, so the status icons can be checked
		// on the edit screen later.
		HomeStatusTest.battery(true, 90, 100, 0);
		HomeStatusTest.signal(-75);
		// The normal home is left stopped rather than destroyed, so restart and resume later show
		// whether it reloads the saved slots.
		ActivityController<HomeActivity> normal = Robolectric.buildActivity(HomeActivity.class).setup();
		normal.pause().stop();

		HomeActivity edit = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("editHome", true)).setup().get();
		// Back with the list open closes it and picks nothing.
		edit.findViewById(R.id.layoutHomeApp3).performClick();
		back(edit);
		assertNull(edit.findViewById(R.id.listVHomeEditAppList));
		assertFalse(edit.isFinishing());
		pick(edit, R.id.layoutHomeApp3, "Notes");
		// Picking a slot in edit mode stores the choice and starts no activity.
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertEquals("Notes", ((TextView) edit.findViewById(R.id.textVHomeApp3)).getText().toString());
		// The status icons show on the home view made again; the phone hands the new signal
		// listener the current, unchanged strength.
		HomeStatusTest.signal(-75);
		assertEquals(R.drawable.battery_green, HomeStatusTest.image(edit, R.id.imageVHomeBattery));
		assertEquals(R.drawable.signal5, HomeStatusTest.image(edit, R.id.imageVHomeSignal));
		// Built-in entries can be picked for any slot, the time area included.
		pick(edit, R.id.relativeLHomeTime, "Favourites");

		// Back leaves edit mode; the normal home shows and opens the picks when it comes back.
		back(edit);
		assertTrue(edit.isFinishing());
		HomeActivity home = normal.restart().start().resume().get();
		assertEquals("Notes", ((TextView) home.findViewById(R.id.textVHomeApp3)).getText().toString());
		home.findViewById(R.id.layoutHomeApp3).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		home.findViewById(R.id.relativeLHomeTime).performClick();
		assertEquals(FavActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the slot, checks the list (built-in apps first) and taps the entry with that name. */
	private static void pick(HomeActivity home, int slot, String name) {
		home.findViewById(slot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.listVHomeEditAppList);
		String[] builtIn = { "Phone", "Favourites", "Camera", "Messages", "Contacts", "Gallery" };
		for (int i = 0; i < builtIn.length; i++)
			assertEquals(builtIn[i], ((InfoObject) list.getAdapter().getItem(i)).appname);
		int at = 0;
		// Walks the list until the name is found; a name that is not in the list runs past the
		// end, and the adapter call then fails.
		while (!name.equals(((InfoObject) list.getAdapter().getItem(at)).appname))
			at++;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.findViewById(R.id.listVHomeEditAppList));
	}

	private static void back(HomeActivity home) {
		shadowOf(Looper.getMainLooper()).idle();
		// Both halves of the key press are dispatched to the activity, rather than calling
		// onBackPressed, so HomeActivity's own key handling is the code exercised.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
