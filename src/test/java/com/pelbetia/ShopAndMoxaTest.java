/*
 * Drives the moxa list and the shop list against the local StubServer and checks paging, the
 * empty-state retry, the login gate, the detail pages and the hand-off to payment. A test that
 * needs its own data builds a JsonObject, and serve swaps the running stub for one loaded from it;
 * the other tests run on the default data. The lists are the inner ListViews of
 * PullToRefreshListView, whose stub puts a header at position 0, so the first data row is position
 * 1 and every count is the rows plus one.
 */
package com.pelbetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.LoginActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.acupuncture.AcupunctureService;
import com.pelbetia.shop.TrShopActivity;
import com.pelbetia.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import zjtr.client.android.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopAndMoxaTest extends ClinicTestBase {

	/** Restarts the stand-in on the given data. */
	void serve(JsonObject data) throws Exception {
		// The old stub has to stop first, because the new one binds the same port 8765 and binding
		// a port that is still held fails.
		server.stop();
		// StubServer.start reads its data from a file path, so the JSON goes into a temporary file
		// that is deleted when the JVM exits.
		File f = File.createTempFile("data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		server = StubServer.start(8765, f.getPath());
	}

	@Test
	public void moxaPagesAndOpensDetailWhenLoggedIn() throws Exception {
		JsonObject d = JsonParser.parseString(new String(getClass().getResourceAsStream("/server-data.json").readAllBytes(), "UTF-8")).getAsJsonObject();
		JsonArray g = d.getAsJsonArray("groups");
		// Eleven copies of the first group, each with its own uuid and an updatetime from 0 to 10,
		// join the one moxa group of the default data. That makes twelve, more than the stub's
		// page of ten rows.
		for (int k = 0; k < 11; k++) {
			JsonObject c = g.get(0).getAsJsonObject().deepCopy();
			c.addProperty("uuid", "m" + k);
			c.addProperty("updatetime", k);
			g.add(c);
		}
		serve(d);
		Activity main = start(SlideMenuActivity.class, null);
		main.findViewById(R.id.tv_acupuncture).performClick();
		Activity a = next(main);
		// Ten rows load first, the pull-up brings the last two, and the pull-down goes back to
		// ten, so the ListView counts 11, then 13, then 11.
		ListView lv = VipTest.paged(a, 10, 12);
		assertEquals("艾灸调理\n温经散寒，疏通经络\n￥99\n示例国医馆\n北京\n", VipTest.row(lv, 1));
		// No user is logged in yet, so the row click leads to LoginActivity instead of the detail
		// page.
		lv.performItemClick(null, 1, 0);
		VipTest.is(LoginActivity.class, shadowOf(a).getNextStartedActivity());
		loggedInAs("u1001", "张明", "true");
		// After login, a fresh list screen is started; its row click now opens the detail.
		a = start(AcupunctureService.class, null);
		VipTest.list(a).performItemClick(null, 1, 0);
		a = next(a);
		assertEquals("艾灸调理\n示例国医馆\n北京\n温经散寒，疏通经络\n￥99\n每次40分钟，共5次\n", texts(a.getWindow().getDecorView()));
		assertEquals("g1", a.getIntent().getStringExtra("gid"));
	}

	@Test
	public void moxaEmptyViewRetries() throws Exception {
		// An empty groups array makes the moxa query return no rows.
		serve(JsonParser.parseString("{\"groups\":[]}").getAsJsonObject());
		Activity a = start(AcupunctureService.class, null);
		// Advances the main looper by 300 ms, so tasks posted with a delay run before the wait
		// begins.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		waitFor(() -> a.findViewById(R.id.ll_public_no_data).isShown());
		assertFalse(a.findViewById(R.id.pull_refresh_list).isShown());
		// Null data loads the default /server-data.json, whose single moxa group should show up as
		// the header plus one row.
		server.stop();
		server = StubServer.start(8765, null);
		// Clicking the no-data view is the retry.
		a.findViewById(R.id.ll_public_no_data).performClick();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 2);
		assertTrue(lv.isShown());
		assertFalse(a.findViewById(R.id.ll_public_no_data).isShown());
	}

	@Test
	public void shopPagesAndDetailPays() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity a = start(TrShopActivity.class, new Intent().putExtra("tag", "养生"));
		// The paging expects eleven products under this tag, so the second page holds a single
		// row.
		ListView lv = VipTest.paged(a, 10, 11);
		assertEquals("艾草足浴包\n温经通络\n￥68\n市场价98\n提供商：示例国医馆\n", VipTest.row(lv, 1));
		TextView mp = lv.getAdapter().getView(1, null, lv).findViewById(R.id.mprice);
		// The market price must be drawn struck through.
		assertTrue((mp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		lv.performItemClick(null, 1, 0);
		Activity d = next(a);
		TextView size = d.findViewById(R.id.size);
		// "(2)" appears once both reviews have loaded, and the text checks below need them.
		waitFor(() -> "(2)".equals(size.getText().toString()));
		String t = texts(d.getWindow().getDecorView());
		assertTrue(t, t.contains("艾草足浴包\n30包装\n￥68\n￥98\n提供商: 示例国医馆\n库存数量: 80\n运费: ￥10\n"));
		assertTrue(t, t.contains("精选五年陈艾"));
		assertTrue(t, t.contains("(2)\n张**\n") && t.contains("泡脚很舒服\n王**\n"));
		// Two plus clicks and one minus click must leave 2 in the number field.
		d.findViewById(R.id.plus).performClick();
		d.findViewById(R.id.plus).performClick();
		d.findViewById(R.id.minus).performClick();
		assertEquals("2", ((TextView) d.findViewById(R.id.number)).getText().toString());
		d.findViewById(R.id.bt_sure).performClick();
		// The payment screen gets the displayed price string and the product id.
		Intent i = shadowOf(d).getNextStartedActivity();
		VipTest.is(PaymentListActivity.class, i);
		assertEquals("￥68", i.getStringExtra("price"));
		assertEquals("sp01", i.getStringExtra("productValue"));
	}
}
