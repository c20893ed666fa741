/*
 * Robolectric tests cover the order list, the order detail screen, unpaid countdowns, payment and
 * completion by clinic QR scans, all against the server from ClinicTestBase. The helpers fetch
 * orders over plain HTTP and parse them with ParserManager, open MyOrderPayDetailActivity with an
 * order, and decode the screen's QR bitmap with ZXing so scan can post it the way a clinic would.
 * A scan changes a screen only after a ChatService poll delivers it, so tests start the service
 * after scanning. Every test is logged in as u1001 by in(), and unpaid() resets the static
 * WXPayEntryActivity.payResult so a success cannot leak into the next test.
 */
package com.pelbetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.*;
import com.pelbetia.info.OrderListInfo;
import com.pelbetia.info.ShopProductsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.service.ChatService;
import com.pelbetia.shop.TrShopDetailActivity;
import com.pelbetia.utils.OthersUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zjtr.client.android.R;
import zjtr.client.android.wxapi.WXPayEntryActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends ClinicTestBase {

	@Before
	public void in() {
		loggedInAs("u1001", "张明", "true");
	}

	@After
	public void unpaid() {
		// payResult is static, so it outlives a test unless reset here.
		WXPayEntryActivity.payResult = "fail";
	}

	static String http(String path, String form) throws Exception {
		// With a form the request becomes a POST through setDoOutput, and without one it is a GET.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.getBytes("UTF-8"));
			}
		}
		// The \A delimiter makes the whole body one token; an empty body makes next throw
		// NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@SuppressWarnings("unchecked")
	static OrderListInfo order(String uid, String id) throws Exception {
		// Searches the order list without and then with the extra path segment, returning the
		// first order with a matching _id, or null if neither list has it.
		for (String t : new String[] { "", "/1735800004000" }) {
			for (OrderListInfo o : (List<OrderListInfo>) ParserManager.getOrderList(http("order/list/all/" + uid + t, null))) {
				if (o._id.equals(id)) return o;
			}
		}
		return null;
	}

	static OrderListInfo fresh() throws Exception {
		// Asks the server for a new unpaid preorder, so each call gives a fresh order with its own
		// id.
		return (OrderListInfo) ParserManager.getOrderInfo(http("order/preorder", "uid=u1001&pid=sp01&f_type=6&gid=&price=6800"));
	}

	static MyOrderPayDetailActivity detail(String uid, String id) throws Exception {
		return detail(order(uid, id));
	}

	static MyOrderPayDetailActivity detail(OrderListInfo o) {
		return start(MyOrderPayDetailActivity.class, new Intent().putExtra("info", o));
	}

	static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Compares the parsed colour string with the text's current colour, so both the status word
	 * and its colour are checked.
	 */
	static void status(View v, int id, String text, String colour) {
		assertEquals(text, t(v, id));
		assertEquals(Color.parseColor(colour), ((TextView) v.findViewById(id)).getCurrentTextColor());
	}

	/** The QR code's text as the clinic reads it. */
	static String qr(Activity a) throws Exception {
		// The QR image is expected to be a BitmapDrawable; any other drawable throws
		// ClassCastException here.
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] p = new int[w * h];
		b.getPixels(p, 0, w, 0, 0, w, h);
		// RGBLuminanceSource ignores alpha, so fully transparent pixels (0) would read as black;
		// replacing them with -1, opaque white, keeps the background light for the binarizer.
		for (int i = 0; i < p.length; i++) p[i] = p[i] == 0 ? -1 : p[i];
		// decode throws if no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, p)))).getText();
	}

	static String scan(Activity a) throws Exception {
		// Scans exactly what the screen shows, so a wrong code in the image makes the scan fail.
		return http("clinic/scan", "qr=" + URLEncoder.encode(qr(a), "UTF-8"));
	}

	/** Waits for the payment screen, runs the stand-in and hands its answer back. */
	static Intent pay(Activity a) throws Exception {
		Intent i = started(a);
		Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
		// Passes the payment screen's result code and intent to the caller through receiveResult,
		// the same path a real return would take.
		shadowOf(a).receiveResult(i, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
		return i;
	}

	static Intent started(Activity a) throws Exception {
		// peek leaves the intent queued until it appears; getNextStartedActivity then consumes it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myOrdersShowEachCategoryAndReloadAfterTheDetail() throws Exception {
		Activity main = start(SlideMenuActivity.class, null);
		main.findViewById(R.id.rl_my_order).performClick();
		MyOrderPayListActivity list = (MyOrderPayListActivity) next(main);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first load gives 11 entries, and the pull-up adds three more.
		waitFor(() -> lv.getAdapter().getCount() == 11);
		list.onPullUpToRefresh(null);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		String[] cats = { "图文咨询", "私人中医", "电话咨询", "图文咨询", "私人中医", "电话咨询", null, null, null, "会员尊享", "会员尊享" };
		int[] icons = { R.drawable.servicecard_zixun, R.drawable.servicecard_personal, R.drawable.servicecard_phone, R.drawable.servicecard_zixun,
				R.drawable.servicecard_personal, R.drawable.servicecard_phone, 0, 0, 0, R.drawable.vip_pt_pic, R.drawable.vip_diamond_pic };
		for (int i = 0; i < cats.length; i++) {
			// Rows are read at i + 1, so cats[0] describes adapter position 1; a null category
			// means ll_orderlist_need is hidden and its icon entry is unused.
			View row = lv.getAdapter().getView(i + 1, null, lv);
			assertEquals(cats[i] != null, shown(row, R.id.ll_orderlist_need));
			if (cats[i] != null) {
				assertEquals(cats[i], t(row, R.id.categroy_tv));
				assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
			}
		}
		View r = lv.getAdapter().getView(1, null, lv);
		assertEquals("图文咨询\n下单：2025-01-02\n刘医生\n副主任医师\n示例国医馆\n64人购买\n￥19.99\n进行中\n", texts(r));
		status(r, R.id.tv_time, "进行中", "#ffae00");
		r = lv.getAdapter().getView(4, null, lv);
		assertEquals("仁和中医诊所", t(r, R.id.tv_name));
		assertFalse(shown(r, R.id.tv_doctorType));
		// Reusing row 4's view, which hides tv_doctorType, for position 1 checks that recycled
		// rows show it again.
		assertTrue(shown(lv.getAdapter().getView(1, r, lv), R.id.tv_doctorType));
		status(lv.getAdapter().getView(6, null, lv), R.id.tv_time, "未付款", "#f90000");
		r = lv.getAdapter().getView(7, null, lv);
		assertEquals("示例国医馆\n艾草足浴包\n￥68\n进行中\n商品\n下单：2025-01-02\n", texts(r));
		r = lv.getAdapter().getView(8, null, lv);
		assertEquals("示例国医馆\n艾灸调理5次\n剩余次数：3\n￥99\n进行中\n灸服务\n下单：2025-01-02\n", texts(r));
		status(lv.getAdapter().getView(11, null, lv), R.id.tv_time, "已完成", "#919191");
		status(lv.getAdapter().getView(12, null, lv), R.id.tv_time, "已关闭", "#919191");

		// Position 7 is the clinic shop order o07, whose detail is scanned next.
		lv.performItemClick(null, 7, 0);
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals("o07", ((OrderListInfo) i.getSerializableExtra("info"))._id);
		MyOrderPayDetailActivity d = detail(((OrderListInfo) i.getSerializableExtra("info")));
		scan(d);
		// Result code 3, the code the detail screen sets after a completed scan, makes the list
		// reload; it returns to 11 entries with row 7 completed.
		shadowOf(list).receiveResult(i, 3, null);
		waitFor(() -> lv.getAdapter().getCount() == 11 && t(lv.getAdapter().getView(7, null, lv), R.id.tv_time).equals("已完成"));
	}

	@Test
	public void detailShowsEachCategory() throws Exception {
		MyOrderPayDetailActivity d = detail("u1001", "o01");
		// A doctor consultation in progress shows call and ask actions but no pay button or
		// countdown.
		assertEquals("我的订单\n刘医生\n副主任医师\n示例国医馆\n64人购买\n￥19.99\n小儿咳嗽、厌食\n订单编号：\no01\n下单时间：\n2025-01-02\n订单状态：\n进行中\n拨打电话\n咨询\n", texts(root(d)));
		status(root(d), R.id.tv_status, "进行中", "#ffae00");
		assertFalse(shown(root(d), R.id.bt_pay) || shown(root(d), R.id.ll_time_count));
		d = detail("u1001", "o04");
		assertEquals("仁和中医诊所", t(root(d), R.id.tv_name));
		assertFalse(shown(root(d), R.id.tv_doctorType));
		d = detail("u1001", "o08");
		MyOrderPayDetailActivity m = d;
		// The moxibust details load after the screen opens, so the test waits for ll_sometime.
		waitFor(() -> shown(root(m), R.id.ll_sometime));
		assertTrue(texts(root(d)).contains("艾灸调理\n温经散寒，疏通经络\n北京\n￥99\n"));
		assertTrue(texts(root(d)).contains("诊所：示例国医馆\n地址：北京市东城区示例路1号\n"));
		// The QR text must carry uid, orderId, rcode and type in this key order.
		assertEquals("{\"uid\":\"u1001\",\"orderId\":\"o08\",\"rcode\":\"731264\",\"type\":\"moxibust\"}", qr(d));
		assertFalse(shown(root(d), R.id.bt_question));
		MyOrderPayDetailActivity c = detail("u1001", "o13");
		waitFor(() -> t(root(c), R.id.tv_name).equals("养生花茶"));
		status(root(c), R.id.tv_status, "已完成", "#919191");
		assertFalse(shown(root(c), R.id.iv_qr));
		MyOrderPayDetailActivity v = detail("u1001", "o11");
		waitFor(() -> ((ImageView) v.findViewById(R.id.iv_qr)).getDrawable() != null);
		// The QR for o11 carries orderId mo1, not the order's own id.
		assertEquals("{\"uid\":\"u1001\",\"orderId\":\"mo1\",\"rcode\":\"559031\",\"type\":\"vipmanager\"}", qr(v));
		d = detail("u1001", "o10");
		// After idling, closed order o10 still has no QR drawable.
		ShadowLooper.idleMainLooper();
		assertNull(((ImageView) d.findViewById(R.id.iv_qr)).getDrawable());
		assertEquals("已关闭", t(root(d), R.id.tv_status));
		d = detail("u1001", "o02");
		assertFalse(shown(root(d), R.id.iv_qr) || shown(root(d), R.id.bt_question));
		d = detail("u1001", "o12");
		status(root(d), R.id.tv_status, "已关闭", "#919191");
		assertFalse(shown(root(d), R.id.bt_question) || shown(root(d), R.id.bt_pay));
	}

	@Test
	public void unpaidOrderCountsDownAnHourThenCloses() throws Exception {
		MyOrderPayDetailActivity d = detail(fresh());
		ShadowLooper.idleMainLooper();
		status(root(d), R.id.tv_status, "未付款", "#f90000");
		// Right after opening, the countdown reads 59:5x; moving the clock 59 minutes leaves
		// 00:xx.
		assertTrue(t(root(d), R.id.tv_time_count).matches(" 请在59:5\\d内支付"));
		assertTrue(shown(root(d), R.id.bt_pay));
		ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES);
		assertTrue(t(root(d), R.id.tv_time_count).matches(" 请在00:\\d\\d内支付"));
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		// One more minute ends the count at 00:00 and turns the order closed, hiding the pay
		// button.
		assertEquals("00:00", t(root(d), R.id.tv_time_count));
		status(root(d), R.id.tv_status, "已关闭", "#919191");
		assertFalse(shown(root(d), R.id.bt_pay));
		// leaving the screen stops its count
		ActivityController<MyOrderPayDetailActivity> c = Robolectric.buildActivity(MyOrderPayDetailActivity.class, new Intent().putExtra("info", fresh())).setup();
		String left = t(root(c.get()), R.id.tv_time_count);
		// After destroy, a further minute must leave the text unchanged, so the count stops with
		// its screen.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertEquals(left, t(root(c.get()), R.id.tv_time_count));
	}

	@Test
	public void elapsedCountsKeepApartAndStopWithTheirScreen() throws Exception {
		Activity a = start(SettingActivity.class, null);
		TextView t1 = new TextView(a), t2 = new TextView(a);
		// countDown gets a start time as a millisecond string; it reads the real clock, hence
		// Thread.sleep: after about 2.5 s, t1 (10 s ago) shows :11 or :12 and t2 (100 s ago, about
		// 1:42) shows :41 or :42.
		OthersUtils.countDown(System.currentTimeMillis() - 10000 + "", a, t1);
		OthersUtils.countDown(System.currentTimeMillis() - 100000 + "", a, t2);
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertTrue(t1.getText().toString(), t1.getText().toString().matches("检测中 \\d\\d:1[12]"));
		assertTrue(t2.getText().toString(), t2.getText().toString().matches("检测中 \\d\\d:4[12]"));
		// Finishing the activity stops t1's count, so its text is frozen from then on.
		a.finish();
		ShadowLooper.idleMainLooper();
		String shown = t1.getText().toString();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(shown, t1.getText().toString());
	}

	@Test
	public void payFailsUnlessThePaymentSucceeds() throws Exception {
		OrderListInfo o = fresh();
		MyOrderPayDetailActivity d = detail(o);
		d.findViewById(R.id.bt_pay).performClick();
		Intent i = pay(d);
		assertEquals("zjtr.client.android.wxapi.WXPayEntryActivity", i.getComponent().getClassName());
		// The charge extra passed to the payment screen must name this order as order_no.
		assertTrue(i.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"order_no\":\"" + o._id + "\""));
		assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		WXPayEntryActivity.payResult = "success";
		d.findViewById(R.id.bt_pay).performClick();
		pay(d);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		// A successful payment sets result code 13 and finishes the detail screen.
		assertEquals(13, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());
	}

	@Test
	public void askOpensTheSubmitScreenOrTheChat() throws Exception {
		MyOrderPayDetailActivity d = detail("u1001", "o01");
		d.findViewById(R.id.bt_question).performClick();
		Intent i = started(d);
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("m01", i.getStringExtra("msgId"));
		// An order with a message id opens that ChatActivity and finishes the detail screen.
		assertTrue(d.isFinishing());
		d = detail("u1001", "o04");
		d.findViewById(R.id.bt_question).performClick();
		i = started(d);
		// A clinic order opens AskGroupSubmitActivity with its payid, groupid, title and flag 2,
		// and a doctor order opens AskDoctorSubmitActivity with the doctor info.
		assertEquals(AskGroupSubmitActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("o04 g2 仁和中医诊所 2", i.getStringExtra("payid") + " " + i.getStringExtra("groupid") + " " + i.getStringExtra("title") + " " + i.getIntExtra("flag", 0));
		loggedInAs("u1002", "李芳", "false");
		d = detail("u1002", "o21");
		d.findViewById(R.id.bt_question).performClick();
		i = started(d);
		assertEquals(AskDoctorSubmitActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("o21 d05 2", i.getStringExtra("payid") + " " + ((com.pelbetia.info.AskDoctorExpertInfo) i.getSerializableExtra("doctorInfo")).uuid + " " + i.getIntExtra("flag", 0));
	}

	@Test
	public void dialCallsOnlyInThePaidCallsTime() throws Exception {
		MyOrderPayDetailActivity d = detail("u1001", "o02");
		d.findViewById(R.id.bt_dialphone).performClick();
		Intent i = started(d);
		// Only o02 is inside its paid call time, so it dials the stored number with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL + " tel:01000000000", i.getAction() + " " + i.getData());
		String[][] cases = { { "o03", "还未到达电话预约拨打的时间" }, { "o05", "电话预约拨打的时间已过期" }, { "o06", "您的预约不存在" } };
		for (String[] c : cases) {
			MyOrderPayDetailActivity x = detail("u1001", c[0]);
			// Resetting toasts keeps waitFor from matching the previous case's toast.
			ShadowToast.reset();
			x.findViewById(R.id.bt_dialphone).performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(x).getNextStartedActivity());
		}
	}

	@Test
	public void clinicShopScanCompletesTheOrder() throws Exception {
		MyOrderPayDetailActivity d = detail("u1001", "o07");
		scan(d);
		// The service's poll delivers the scan to the open detail screen.
		Robolectric.buildService(ChatService.class).create().startCommand(0, 0);
		waitFor(() -> t(root(d), R.id.tv_status).equals("已完成"));
		assertFalse(shown(root(d), R.id.iv_qr));
		// Completion sets result code 3, which the order list treats as a reason to reload.
		assertEquals(3, shadowOf(d).getResultCode());
	}

	@Test
	public void moxibustCompletesWhenNoTimesAreLeft() throws Exception {
		MyOrderPayDetailActivity d = detail("u1001", "o08");
		scan(d);
		scan(d);
		Robolectric.buildService(ChatService.class).create().startCommand(0, 0);
		// Two scans leave qrtimes at 1, and the order stays in progress with its QR code shown.
		waitFor(() -> d.qrtimes == 1);
		assertEquals("进行中", t(root(d), R.id.tv_status));
		assertTrue(shown(root(d), R.id.iv_qr));
		scan(d);
		// The third scan needs the next poll, reached by moving the clock 10 seconds; it uses the
		// last time and completes the order.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(() -> t(root(d), R.id.tv_status).equals("已完成"));
		assertFalse(shown(root(d), R.id.iv_qr));
	}

	@Test
	public void scansOfAnotherOrderLeaveThisOne() throws Exception {
		MyOrderPayDetailActivity shop = detail("u1001", "o07"), mox = detail("u1001", "o08");
		OrderListInfo o = fresh(), o9 = order("u1001", "o09");
		MyOrderPayDetailActivity otherShop = detail(o), otherMox = detail(o9);
		for (OrderListInfo x : new OrderListInfo[] { o, o9 }) {
			// Builds the QR text directly from the other orders' rcode and category, without
			// decoding an image.
			http("clinic/scan", "qr=" + URLEncoder.encode("{\"uid\":\"u1001\",\"orderId\":\"" + x._id + "\",\"rcode\":\"" + x.rcode
					+ "\",\"type\":\"" + x.category + "\"}", "UTF-8"));
		}
		Robolectric.buildService(ChatService.class).create().startCommand(0, 0);
		// Scans of o09 and the fresh order must not touch o07 or o08: mox keeps qrtimes 3 and shop
		// stays in progress.
		waitFor(() -> otherMox.qrtimes == 4 && t(root(otherShop), R.id.tv_status).equals("已完成"));
		assertEquals(3, mox.qrtimes);
		assertEquals("进行中", t(root(shop), R.id.tv_status));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paymentListCreatesAnUnpaidOrder() throws Exception {
		// Loads the first product matching the search term and opens its shop detail, whose
		// confirm button leads to the payment list.
		ShopProductsInfo p = ((List<ShopProductsInfo>) ParserManager.getShopProductsParser(http("users/query_shop_products/u1001/" + URLEncoder.encode("养生", "UTF-8"), null))).get(0);
		Activity shop = start(TrShopDetailActivity.class, new Intent().putExtra("info", p));
		shop.findViewById(R.id.bt_sure).performClick();
		Activity pl = next(shop);
		assertEquals("￥68", t(root(pl), R.id.tv_price));
		pl.findViewById(R.id.bt_pay).performClick();
		pay(pl);
		assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
		// A failed payment keeps the payment list open but has already created the order.
		assertFalse(pl.isFinishing());
		MyOrderPayListActivity list = start(MyOrderPayListActivity.class, null);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		View r = lv.getAdapter().getView(1, null, lv);
		// The new order appears first, unpaid; the order-date line is removed because it depends
		// on the current date.
		assertEquals("示例国医馆\n30包装\n￥68\n未付款\n商品\n", texts(r).replaceFirst("下单：.*\n", ""));
		WXPayEntryActivity.payResult = "success";
		pl.findViewById(R.id.bt_pay).performClick();
		pay(pl);
		// Paying the same order successfully finishes the payment list with RESULT_OK.
		assertTrue(pl.isFinishing() && shadowOf(pl).getResultCode() == Activity.RESULT_OK);
	}
}
