/*
 * Checks that MyModel picks its error message from the default locale as each setter runs, not
 * when getErrorMessage is called. The locale is restored after each test so that later tests see
 * the JVM's default.
 */
package com.synerix.grandphone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyModelTest {

	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void errorMessageFollowsTheLocaleAtEachSetter() {
		Locale.setDefault(new Locale("tr", "TR"));
		assertEquals("tr", message(true));
		assertEquals("tr", message(false));
		Locale.setDefault(Locale.US);
		assertEquals("en", message(true));
		assertEquals("en", message(false));
		// Turkish without the country is not tr_TR.
		Locale.setDefault(new Locale("tr"));
		assertEquals("en", message(true));
		// Read when each setter runs: Turkish text set under en_US, English text under tr_TR.
		MyModel model = new MyModel();
		Locale.setDefault(Locale.US);
		model.setErrormsg("tr");
		Locale.setDefault(new Locale("tr", "TR"));
		model.setErrormsgEn("en");
		assertNull(model.getErrorMessage());
	}

	/**
	 * Sets both messages in either order and returns what the model gives back, so the expected
	 * result must not depend on which setter ran last.
	 */
	private static String message(boolean turkishFirst) {
		MyModel model = new MyModel();
		if (turkishFirst)
			model.setErrormsg("tr");
		model.setErrormsgEn("en");
		if (!turkishFirst)
			model.setErrormsg("tr");
		return model.getErrorMessage();
	}
}
