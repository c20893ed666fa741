/*
 * Base class for the Robolectric tests. Before each test it starts StubServer on port 8765 and
 * wires up ChatService binding. After each test it stops the server and empties ScreenManager.
 * Tests launch screens with start, follow what a screen starts with next, let the main looper run
 * with waitFor, and read screens as text with texts.
 */
package com.pelbetia;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.manager.SPManager;
import com.pelbetia.service.ChatService;
import com.pelbetia.stubserver.StubServer;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in of stubs/ (fresh state) for each test and helps drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClinicTestBase {
	/**
	 * restartWith replaces this instance, so read the server through this field rather than
	 * keeping a copy.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(8765, null);
		// Robolectric binds no service by itself: hand SlidingLeftFragment the real ChatService's binder.
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService for ChatService then receives the binder of a service created here, so
		// the binding completes.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
				Robolectric.buildService(ChatService.class).create().get().onBind(null));
	}

	@After
	public void stopServer() {
		// The server is stopped first so the next test can start one on the same port.
		server.stop();
		// ScreenManager is one shared instance, so activities pushed in one test would stay on its
		// stack into the next. Popping until currentActivity is null empties it.
		ScreenManager screens = ScreenManager.getInstance();
		while (screens.currentActivity() != null) {
			screens.popActivity(screens.currentActivity());
		}
	}

	/** Restarts the server stand-in with one key of its data file set to the given JSON. */
	protected void restartWith(String key, String json) throws Exception {
		// The server is stopped first because the new one takes the same port.
		server.stop();
		// data.add replaces the value of an existing key or adds a new key. The rest of the
		// bundled server-data.json stays as it is.
		JsonObject data = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/server-data.json"), "UTF-8")).getAsJsonObject();
		data.add(key, JsonParser.parseString(json));
		File f = File.createTempFile("server-data", ".json");
		// deleteOnExit removes the temporary file when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		server = StubServer.start(8765, f.getPath());
	}

	/** Lets the main looper run (Volley replies arrive there) until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs at most 500 rounds with a 20 ms sleep each, about ten seconds plus the looper work.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// The sleep gives work on other threads time to post to the main looper before the
			// next idle.
			Thread.sleep(20);
		}
		// The last check decides: a false result fails the test with "timed out".
		assertTrue("timed out", condition.call());
	}

	/** Saves the login the way LoginActivity does. */
	protected static void loggedInAs(String uuid, String name, String vip) {
		// commit writes synchronously, so the login is in place before any screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE).edit()
				.putString("uuid", uuid).putString("login_user", name).putString("login_vip", vip).commit();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The activity the given one started last, built and resumed. */
	protected static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started screen; peekNextStartedActivity leaves the intent queued.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		// The class comes from the intent's component, so this works only for explicit intents.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Every visible text under the view, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is GONE or INVISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and other TextView subclasses count too. Empty texts add no line, and the order
		// is depth-first by child index.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
