/*
 * Boots the launcher under Robolectric, with ClinicTestBase's per-test setup, and prints the first
 * screen's visible texts.
 */
package com.pelbetia;

import android.app.Activity;

import com.pelbetia.activity.WelcomeActivity;

import org.junit.Test;

/**
 * Not a test (left out of `mvn test`): the README's start command. Starts the server stand-in and
 * the launcher under Robolectric and prints what the first screen holds.
 */
public class AppStart extends ClinicTestBase {
	@Test
	public void start() throws Exception {
		Activity a = start(WelcomeActivity.class, null);
		// The always-true condition idles the main looper once, so work already queued there runs
		// before the texts are read.
		waitFor(() -> true);
		System.out.println("== " + a.getClass().getSimpleName() + " ==\n"
				+ texts(a.getWindow().getDecorView()));
	}
}
