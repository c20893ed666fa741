/*
 * Launches the app the way the launcher would, by resolving the package's CATEGORY_LAUNCHER
 * activity. It then moves to the last of three welcome pages and taps through to
 * SlideMenuActivity, with the "health_30_key" flag stored beforehand. It ends by waiting until
 * server_version reaches 2 and the clinic name from the stub data is on screen.
 */
package com.pelbetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.manager.SPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import zjtr.client.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends ClinicTestBase {

	@Test
	public void launcherPagesThroughTheWelcomePagesToTheMainScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the flag is stored before the launch.
		app.getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE).edit().putBoolean("health_30_key", true).commit();
		// Resolving the launcher intent tests the manifest entry rather than a hard-coded class
		// name.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
		Activity welcome = start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), null);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertEquals(3, pager.getAdapter().getCount());
		// Page index 2 is the last of the three pages.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		welcome.findViewById(R.id.tv_tiyan).performClick();
		// The welcome screen finishes itself rather than staying behind the main screen.
		assertTrue(welcome.isFinishing());
		Activity main = next(welcome);
		assertTrue(main instanceof SlideMenuActivity);
		waitFor(() -> ((SlideMenuActivity) main).server_version == 2);
		assertTrue(texts(main.getWindow().getDecorView()).contains("示例医馆"));
	}
}
