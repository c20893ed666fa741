/*
 * Tests the member-privilege screens: the card list, card packages with paging, selection, buying
 * and card-password activation, and the package detail with its phone dialog. It also covers the
 * specials and member-discount goods and the health card's activity, QR and clinic screens. get
 * reads stub data directly, so a test can build the Serializable object a screen takes as its
 * "info" extra. The static helpers also serve ShopAndMoxaTest: list waits for a first load, paged
 * walks a list through both refresh directions, row reads a row's text, and started and is check
 * which activity was launched.
 */
package com.pelbetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.GroupOrDepartmentListActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.info.ActivityInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.vipprivilege.*;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zjtr.client.android.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VipTest extends ClinicTestBase {

	/**
	 * Reads a stub path as UTF-8 text straight over HTTP, outside the app, e.g.
	 * users/query_all_newcards/u1001.
	 */
	static String get(String path) throws Exception {
		return new String(new URL("http://127.0.0.1:8765/" + path).openStream().readAllBytes(), "UTF-8");
	}

	/**
	 * The stub returns u1001's cards in data-file order without sorting, so index 1 is the card
	 * whose screen shows "铂金卡详情".
	 */
	static NewcardsInfo card(int i) throws Exception {
		return ((List<NewcardsInfo>) ParserManager.getNewcardsInfo(get("users/query_all_newcards/u1001"))).get(i);
	}

	static Intent info(java.io.Serializable o) {
		return new Intent().putExtra("info", o);
	}

	/**
	 * Waits until a start is queued, then takes it. get removes it from the queue, so the next
	 * call sees only later starts.
	 */
	static Intent started(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/**
	 * The count includes the header row, so a count above 1 means at least one data row.
	 */
	static ListView list(Activity a) throws Exception {
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> lv.getCount() > 1);
		return lv;
	}

	/** The list after its first load of n rows; a pull-up appends the rest (all rows), a pull-down replaces them. */
	static ListView paged(Activity a, int n, int all) throws Exception {
		ListView lv = list(a);
		// The first load must be exactly n rows plus the header, e.g. 11 for n = 10.
		assertEquals(n + 1, lv.getCount());
		// Position n is the last data row; bringing it on screen makes the list stub start a
		// pull-up, e.g. paged(a, 10, 12) goes from 11 to 13.
		lv.setSelection(n);
		waitFor(() -> lv.getCount() == all + 1);
		// Back at the top, the looper runs the scroll callback, which clears the stub's at-end
		// flag, so a later arrival at the last row counts again.
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).onRefreshingStart();
		waitFor(() -> lv.getCount() == n + 1);
		return lv;
	}

	/**
	 * Index 0 is the header; getView builds a fresh view for row i.
	 */
	static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	@Test
	public void privilegeListsCardsAndOpensEach() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity main = start(SlideMenuActivity.class, null);
		main.findViewById(R.id.tv_zunxiang_pic).performClick();
		Activity vip = next(main);
		LinearLayout box = vip.findViewById(R.id.ll_vip_container);
		// Children 0 and 1 are cards (c1, c2) and child 2 is a meal order (mo1), as the clicks
		// below show.
		waitFor(() -> box.getChildCount() == 3);
		String t = texts(box);
		assertTrue(t, t.startsWith("健康卡\n免费中医理疗\n会员活动\n会员折扣商品\n（价值：500元）\n铂金卡\n"));
		assertTrue(t, t.endsWith("专属客服\n（价值：5980元）\n"));
		TextView pt = box.getChildAt(1).findViewById(R.id.tv_name);
		// The platinum entry has its own text colour and an icon on the left.
		assertEquals(vip.getColor(R.color.pt_card), pt.getCurrentTextColor());
		assertNotNull(pt.getCompoundDrawables()[0]);
		// The entries are clicked out of order (0, 2, 1). started consumes each start, so each
		// check sees only the start from its own click.
		box.getChildAt(0).findViewById(R.id.ll_item).performClick();
		Intent i = started(vip);
		is(HealthCardDetailActivity.class, i);
		assertEquals("c1", ((NewcardsInfo) i.getSerializableExtra("info"))._id);
		box.getChildAt(2).findViewById(R.id.ll_item).performClick();
		i = started(vip);
		is(VipPackageDetailActivity.class, i);
		assertEquals("mo1", ((MealorderInfo) i.getSerializableExtra("info"))._id);
		box.getChildAt(1).findViewById(R.id.ll_item).performClick();
		i = started(vip);
		is(VipPackageActivity.class, i);
		assertEquals("c2", ((NewcardsInfo) i.getSerializableExtra("info"))._id);
	}

	@Test
	public void packagesPageSelectOneBuyAndActivate() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity a = start(VipPackageActivity.class, info(card(1)));
		assertTrue(texts(a.getWindow().getDecorView()).contains("铂金卡详情"));
		ListView lv = paged(a, 10, 12);
		assertEquals("铂金理疗套餐1\n艾灸\n推拿\n服务医馆：示例国医馆\n地址：北京市东城区示例路1号\n", row(lv, 1));
		// With nothing selected, buying only shows a toast, and the card-password button opens no
		// dialog.
		a.findViewById(R.id.tv_buy).performClick();
		assertEquals("您未选择商品", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_vip_code).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// Selecting row 2 after row 1 unchecks row 1, so only one package is chosen at a time.
		lv.getAdapter().getView(1, null, lv).performClick();
		lv.getAdapter().getView(2, null, lv).performClick();
		assertFalse(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.rb)).isChecked());
		assertTrue(((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.rb)).isChecked());
		a.findViewById(R.id.tv_buy).performClick();
		Intent i = started(a);
		is(PaymentListActivity.class, i);
		// The selected package's price and product id go to the payment screen.
		assertEquals("￥298", i.getStringExtra("price"));
		assertEquals("pm02", i.getStringExtra("productValue"));
		// Four rounds run. An empty password and a 15-digit one get the same length toast while
		// the dialog stays open. The third gets the stub's "invalid or used" error reply and the
		// dialog closes. The fourth activates the package and the screen finishes.
		String[] ps = { "", "622200001111222", "6222000055556666", "6222000011112222" };
		String[] ts = { "请输入16位卡密", "请输入16位卡密", "卡密无效或已使用", "卡密激活成功" };
		for (int k = 0; k < 4; k++) {
			// Resetting matters when two rounds share a toast text, as rounds 0 and 1 do;
			// otherwise the wait could pass on the previous round's toast.
			ShadowToast.reset();
			a.findViewById(R.id.tv_vip_code).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.et_visit)).setText(ps[k]);
			d.findViewById(R.id.bt_sure).performClick();
			// The text is copied into an effectively final local so the lambda can use it.
			String t = ts[k];
			waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(k < 2, d.isShowing());
			assertEquals(k == 3, a.isFinishing());
			// Closes a dialog that stayed open, before the next round opens a new one.
			d.dismiss();
		}
	}

	@Test
	public void packagesEmptyListHidesBuying() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity a = start(VipPackageActivity.class, info(card(0)));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// card(0) has no package rows, so the no-data view shows and the buying bar is hidden.
		waitFor(() -> a.findViewById(R.id.ll_public_no_data).isShown());
		// The direct pull-up after this must not throw on the empty list.
		assertFalse(a.findViewById(R.id.ll_need_hide).isShown());
		((VipPackageActivity) a).onPullUpToRefresh(null);
	}

	@Test
	public void packagesLoadTheNextPageAfterAnErrorReply() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity a = start(VipPackageActivity.class, info(card(1)));
		ListView lv = list(a);
		// With an empty cards array, the stub's users/query_cardmeals finds no matching card and
		// replies with an error code, which the app shows as a toast.
		restartWith("cards", "[]");
		ShadowToast.reset();
		((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).onRefreshingStart();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Position 10 is the last row of the first page. The list stub starts a pull-up there only
		// while no refresh is pending, so this checks that the error path ended the refresh.
		lv.setSelection(10);
		// Two paths are expected on the restarted stub: the failed pull-down and the pull-up.
		waitFor(() -> server.paths.size() == 2);
	}

	@Test
	public void packageDetailShowsItemsAndDials() throws Exception {
		loggedInAs("u1001", "张明", "true");
		// The stub filters u1001's meal orders by the ctype "diamond-card".
		MealorderInfo mo = ((List<MealorderInfo>) ParserManager.query_mealorders(get("users/query_mealorders/u1001/diamond"))).get(0);
		Activity a = start(VipPackageDetailActivity.class, info(mo));
		assertTrue(texts(a.getWindow().getDecorView()).contains("钻石卡详情\n钻石尊享套餐\n名医诊疗/(还剩3次)\n艾灸/(还剩8次)\n服务医馆:仁和中医诊所\n地址:上海市黄浦区示例路2号\n"));
		a.findViewById(R.id.btn_call).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打电话？02100000002", ((TextView) d.findViewById(R.id.alert_message)).getText().toString());
		// Back only closes the dialog; no call is started.
		d.findViewById(R.id.alert_back).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_call).performClick();
		// OK starts an ACTION_CALL intent with a tel: URI of the clinic phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:02100000002", i.getDataString());
	}

	@Test
	public void specialsFromHomePageAndPay() throws Exception {
		// A non-member user.
		loggedInAs("u1002", "李芳", "false");
		Activity main = start(SlideMenuActivity.class, null);
		main.findViewById(R.id.center_img).performClick();
		Intent i = shadowOf(main).peekNextStartedActivity();
		// peek leaves the start queued, so next can still take it.
		assertEquals(2, i.getIntExtra("flag", 0));
		Activity a = next(main);
		assertTrue(texts(a.getWindow().getDecorView()).contains("特惠保健产品"));
		ListView lv = paged(a, 10, 11);
		assertEquals("艾灸调理5次\n温经散寒\n原价￥150.0\n现价￥99.0\n示例国医馆\n北京\n", row(lv, 1));
		lv.performItemClick(null, 1, 0);
		Activity d = next(a);
		// The detail gets the price as a double; the payment intent then carries it as text with
		// the currency sign.
		assertEquals(99.0, d.getIntent().getDoubleExtra("price", 0), 0);
		// The detail HTML reaches the WebView through loadDataWithBaseURL, and the shadow keeps
		// what was loaded.
		assertEquals("<p>艾灸5次，每次40分钟</p>", shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_tehuiDetail)).getLastLoadDataWithBaseURL().data);
		d.findViewById(R.id.bt_pay).performClick();
		i = started(d);
		is(PaymentListActivity.class, i);
		assertEquals("￥99.0", i.getStringExtra("price"));
		assertEquals("moxibust", i.getStringExtra("flag"));
	}

	@Test
	public void memberDiscountPriceForVipAndOthers() throws Exception {
		// The same screens run for a member and a non-member. Both see the same row, but the price
		// passed on differs.
		for (String vip : new String[] { "true", "false" }) {
			loggedInAs("u1001", "张明", vip);
			Activity h = start(HealthCardDetailActivity.class, info(card(0)));
			h.findViewById(R.id.tv_tehui).performClick();
			Activity a = next(h);
			((TehuiActivity) a).onPullUpToRefresh(null);
			assertEquals(1, a.getIntent().getIntExtra("flag", 0));
			ListView lv = list(a);
			assertEquals("艾草足浴包\n八五折优惠\n温经通络\n原价￥100.0\n会员折扣价￥85.0\n示例国医馆\n北京\n", row(lv, 1));
			lv.performItemClick(null, 1, 0);
			// Members pass the discount price of 85.0 and everyone else the original 100.0.
			assertEquals(vip.equals("true") ? 85.0 : 100.0, started(a).getDoubleExtra("price", 0), 0);
		}
	}

	@Test
	public void healthCardItemsActivitiesAndLiliao() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity h = start(HealthCardDetailActivity.class, info(card(0)));
		assertTrue(texts(h.getWindow().getDecorView()).contains("健康卡\n免费中医理疗\n会员活动\n会员折扣商品\n"));
		h.findViewById(R.id.tv_activity).performClick();
		Activity a = next(h);
		ListView lv = list(a);
		// The header plus three activities.
		assertEquals(4, lv.getCount());
		// Position 2 is the second activity.
		lv.performItemClick(null, 2, 0);
		Intent i = started(a);
		is(HealthCardBaoMActivity.class, i);
		assertEquals("http://127.0.0.1:8765/img/act2.png", ((ActivityInfo) i.getSerializableExtra("info")).image);
		// The launched intent is replayed to check the sign-up screen's text.
		assertEquals("活动报名\n免费体质辨识\n", texts(start(HealthCardBaoMActivity.class, i).getWindow().getDecorView()));
		h.findViewById(R.id.tv_liliao).performClick();
		a = next(h);
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
		int w = b.getWidth(), ht = b.getHeight();
		int[] px = new int[w * ht];
		b.getPixels(px, 0, w, 0, 0, w, ht);
		// Pixels equal to 0 (transparent black) become -1 (opaque white). RGBLuminanceSource reads
		// only the RGB bits, so transparent pixels would otherwise count as dark.
		for (int k = 0; k < px.length; k++) px[k] = px[k] == 0 ? -1 : px[k];
		assertEquals("{\"uid\":\"u1001\",\"type\":\"free_cure\"}", new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, ht, px)))).getText());
		// The member-clinic link opens the clinic list with this title.
		a.findViewById(R.id.to_vip_group).performClick();
		i = started(a);
		is(GroupOrDepartmentListActivity.class, i);
		assertEquals("会员医馆", i.getStringExtra("title"));
	}
}
