/*
 * Walks the constitution self-test flow from the main menu. The self-test screen's nine rows each
 * open a detail screen. The questionnaire reports the highest-scoring constitution. The result
 * screen shows different controls below 30 percent and at 30. selfTest is the entry shared by the
 * first two tests; title reads the title bar and shown reads a view's visibility.
 */
package com.pelbetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbetia.activity.ConstitutionDetailActivity;
import com.pelbetia.activity.ConstitutionMeasureActivity2;
import com.pelbetia.activity.ConstitutionMeasureResultActivity;
import com.pelbetia.activity.ConstitutionPlanActivity;
import com.pelbetia.activity.ConstitutionSelfActivity;
import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.application.ScreenManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import zjtr.client.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConstitutionTest extends ClinicTestBase {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Activity selfTest() throws Exception {
		// The self-test is reached the way a user reaches it: from the main menu's tv_tizhi_self
		// entry.
		Activity main = start(SlideMenuActivity.class, null);
		main.findViewById(R.id.tv_tizhi_self).performClick();
		Activity self = next(main);
		assertTrue(self instanceof ConstitutionSelfActivity);
		return self;
	}

	@Test
	public void selfTestOpensEachConstitutionAndTheTest() throws Exception {
		Activity self = selfTest();
		int[] ids = { R.id.health_rl_yangxu, R.id.health_rl_yinxu, R.id.health_rl_qixu, R.id.health_rl_tanshi,
				R.id.health_rl_shire, R.id.health_rl_xueyu, R.id.health_rl_tebing, R.id.health_rl_qiyu,
				R.id.health_rl_pinghe };
		for (int i = 0; i < 9; i++) {
			View row = self.findViewById(ids[i]);
			row.performClick();
			// peek leaves the intent queued, so next then builds this same detail screen.
			Intent in = shadowOf(self).peekNextStartedActivity();
			assertEquals(ConstitutionDetailActivity.class.getName(), in.getComponent().getClassName());
			// Rows map in order to flags "1" to "9", sent as strings, each with a positive float
			// value.
			assertEquals("" + (i + 1), in.getStringExtra("flag"));
			assertTrue(in.getFloatExtra("value", 0) > 0);
			Activity d = next(self);
			// The detail screen's title must equal the row's own visible text.
			assertEquals(texts(row).trim(), title(d));
			// Only the first row's value is compared with an exact figure.
			if (i == 0) assertEquals("7.9%", ((TextView) d.findViewById(R.id.tv_value)).getText().toString());
		}
		self.findViewById(R.id.tv_ceshi).performClick();
		assertTrue(next(self) instanceof ConstitutionMeasureActivity2);
	}

	@Test
	public void testGivesTheHighestShareAndBelow30OffersRetestAndRestart() throws Exception {
		Activity self = selfTest();
		self.findViewById(R.id.tv_ceshi).performClick();
		Activity test = next(self);
		ViewGroup ll = (ViewGroup) test.findViewById(R.id.ll_questions);
		List<RadioGroup> groups = new ArrayList<>();
		// Only RadioGroup children count as questions; other views in ll_questions are skipped.
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (ll.getChildAt(i) instanceof RadioGroup) {
				groups.add((RadioGroup) ll.getChildAt(i));
			}
		}
		assertEquals(9, groups.size());
		// 湿热 and 平和 tie at 5 of 17: the first one (湿热, flag 5) decides, 29 %
		groups.get(4).check(5);
		groups.get(8).check(5);
		// RadioGroup.check takes a radio button id. With only these two answers set, submitting
		// yields the tie described above.
		test.findViewById(R.id.bt_submit).performClick();
		Intent in = shadowOf(test).peekNextStartedActivity();
		// The result travels as the flag, the constitution name and a whole-number percentage,
		// here 5 / 17 truncated to 29.
		assertEquals(5, in.getIntExtra("flag", 0));
		assertEquals("湿热质", in.getStringExtra("value"));
		assertEquals(29, in.getIntExtra("max", 0));
		Activity result = next(test);
		assertEquals("湿热质", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
		// Below 30 the message, retest and restart controls show and the plan button stays hidden.
		assertTrue(shown(result, R.id.tv_message) && shown(result, R.id.bt_standard) && shown(result, R.id.bt_restart));
		assertFalse(shown(result, R.id.bt_fangan));
		result.findViewById(R.id.bt_standard).performClick();
		in = shadowOf(result).getNextStartedActivity();
		// bt_standard sends the user back into the questionnaire.
		assertEquals(ConstitutionMeasureActivity2.class.getName(), in.getComponent().getClassName());
		// Restart finishes both the result and questionnaire screens. The self-test screen is left
		// current in ScreenManager.
		result.findViewById(R.id.bt_restart).performClick();
		assertTrue(result.isFinishing() && test.isFinishing());
		assertFalse(self.isFinishing());
		assertEquals(self, ScreenManager.getInstance().currentActivity());
	}

	@Test
	public void resultAt30ShowsTheShareAndOpensThePlan() throws Exception {
		// The result screen is started directly with the extras the questionnaire would send.
		Activity result = start(ConstitutionMeasureResultActivity.class,
				new Intent().putExtra("flag", 9).putExtra("value", "平和质").putExtra("max", 30));
		// At exactly 30 the result text becomes the percentage, followed by a line naming the
		// constitution.
		assertEquals("30%\n您基本平和质", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
		assertFalse(shown(result, R.id.tv_message) || shown(result, R.id.bt_standard) || shown(result, R.id.bt_restart));
		// The plan button finishes the result screen and opens the plan, titled with the value
		// extra.
		result.findViewById(R.id.bt_fangan).performClick();
		assertTrue(result.isFinishing());
		Activity plan = next(result);
		assertTrue(plan instanceof ConstitutionPlanActivity);
		assertEquals("平和质", title(plan));
	}
}
