/*
 * Robolectric tests cover the first-run welcome questionnaire, the home screen and side menu
 * inside SlideMenuActivity, the ChatService poll and the handling of an unknown user. They run
 * against the server that ClinicTestBase provides, and the paths it was asked for are checked
 * through server.paths. Login state is seeded with loggedInAs or restartWith before a screen
 * starts. Assertions then read the same SharedPreferences and SQLiteManager store that the app
 * writes. The static helpers pair each click with the activity it should launch. started consumes
 * the queued intent, so every click must be checked before the next one.
 */
package com.pelbetia;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbetia.activity.*;
import com.pelbetia.acupuncture.AcupunctureService;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.manager.SPManager;
import com.pelbetia.manager.SQLiteManager;
import com.pelbetia.myservicecard.MyServiceCardActivity;
import com.pelbetia.service.ChatService;
import com.pelbetia.vipprivilege.TehuiActivity;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zjtr.client.android.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndMenuTest extends ClinicTestBase {
	/**
	 * Robolectric's application, shared by sp() and SQLiteManager so that the tests see exactly
	 * the store the screens write to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences sp() {
		// Opens the app's own preferences file by name in private mode, so keys like health_30_key
		// read back what the code under test saved.
		return app.getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE);
	}

	/** The screen the last click started, of class c. */
	private static Intent started(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent from the queue, so consecutive calls see
		// consecutive launches; if nothing was started, i is null and getComponent throws instead
		// of failing the assert.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * ids and cs are matched by index, so cs must be at least as long as ids; a click that starts
	 * two screens would leave one queued for the next iteration and misalign the rest.
	 */
	private static void clicks(Activity a, int[] ids, Class<?>... cs) {
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			started(a, cs[i]);
		}
	}

	private static int res(Activity a, int id) {
		ImageView v = a.findViewById(id);
		// Uses the src drawable when set and the background otherwise; getCreatedFromResId gives
		// the resource id it was inflated from, which is compared with R.drawable constants.
		return shadowOf(v.getDrawable() != null ? v.getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	private static boolean shown(Activity a, int id) {
		// INVISIBLE and GONE both count as not shown, and the parent's visibility is not
		// considered.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void firstStartAsksSexAndAgeThenOpensMain() throws Exception {
		Activity welcome = start(WelcomeActivity.class, null);
		((ViewPager) welcome.findViewById(R.id.vp_welcome)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		welcome.findViewById(R.id.tv_tiyan).performClick();
		Activity q = next(welcome);
		assertTrue(q instanceof HealthQuestionAndAnswerActivity);
		q.findViewById(R.id.bt_submit).performClick();
		// An empty form must give only a toast: no screen is started and health_30_key stays
		// false, which shows the check runs before anything is saved.
		assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(q).getNextStartedActivity());
		assertFalse(sp().getBoolean("health_30_key", false));
		((RadioButton) q.findViewById(R.id.rb_female)).setChecked(true);
		((EditText) q.findViewById(R.id.et_age)).setText("30");
		q.findViewById(R.id.bt_submit).performClick();
		// A valid form opens SlideMenuActivity and finishes the questionnaire, storing the sex as
		// "female" and the age as the typed string.
		started(q, SlideMenuActivity.class);
		assertTrue(q.isFinishing());
		assertTrue(sp().getBoolean("health_30_key", false));
		assertEquals("female", sp().getString("health_30_sex", ""));
		assertEquals("30", sp().getString("health_30_age", ""));
	}

	@Test
	public void homeShowsServerDataAndOpensItsEntries() throws Exception {
		loggedInAs("u1001", "张明", "true");
		SlideMenuActivity main = start(SlideMenuActivity.class, null);
		ViewGroup docs = main.findViewById(R.id.ll_horizontalView1), groups = main.findViewById(R.id.ll_horizontalView2);
		ViewPager banners = main.findViewById(R.id.viewpager), ticker = main.findViewById(R.id.vertical_viewpager);
		// Every part of the home screen loads in the background, so the test waits for all of
		// them, including the server seeing the request for the background image.
		waitFor(() -> docs.getChildCount() > 0 && groups.getChildCount() > 0 && ticker.getAdapter() != null
				&& banners.getChildCount() > 0 && sp().contains("last_tizhi_id_name") && server.paths.contains("/img/bg.png"));
		assertEquals("王国医\n陈国医\n刘医生\n", texts(docs));
		assertEquals("示例国医馆\n仁和中医诊所\n", texts(groups));
		assertEquals(4, ticker.getAdapter().getCount());
		assertTrue(texts(ticker).contains("饭后胃胀，嗳气。"));
		assertEquals("阳虚质", sp().getString("last_tizhi_id_name", ""));
		// iv_banner is hidden once ads arrive; the next test shows it stays visible when the ads
		// list is empty.
		assertFalse(shown(main, R.id.iv_banner));
		// two ads without "yizhen": two dots, pages of a1 and a3 only
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_viewgroup)).getChildCount());
		// A TreeSet makes the check independent of page order; 春 has a lower char value than 艾, so
		// the a1 entry is listed first.
		Set<String> ads = new TreeSet<>();
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
			Intent ad = started(main, AdvertisesUserDetailActivity.class);
			ads.add(ad.getStringExtra("title") + " " + ad.getStringExtra("url"));
			// Only the first ad's detail is opened; its WebView must load the ad url with the host
			// replaced by the local server's host and port.
			if (i == 0) {
				Activity detail = start(AdvertisesUserDetailActivity.class, ad);
				assertEquals(ad.getStringExtra("title"), ((TextView) detail.findViewById(R.id.tv_title)).getText());
				assertEquals(ad.getStringExtra("url").replace("203.0.113.10", "127.0.0.1:8765"),
						shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
			}
		}
		assertEquals("[春季养生 http://203.0.113.10/advertises/html/a1, 艾灸特惠 http://203.0.113.10/advertises/html/a3]",
				ads.toString());
		// The first doctor opens DoctorExpertInfoActivity with gid and fromWhere, while the third
		// opens DoctorExpertDetailActivity with flag 2, so the target depends on the entry.
		docs.getChildAt(0).performClick();
		Intent jm = started(main, DoctorExpertInfoActivity.class);
		assertEquals("王国医 g1 FamousDoctorActivity", ((AskDoctorExpertInfo) jm.getSerializableExtra("info")).name + " "
				+ jm.getStringExtra("gid") + " " + jm.getStringExtra("fromWhere"));
		docs.getChildAt(2).performClick();
		Intent other = started(main, DoctorExpertDetailActivity.class);
		assertEquals("刘医生", ((AskDoctorExpertInfo) other.getSerializableExtra("info")).name);
		assertEquals(2, other.getIntExtra("flag", 0));
		groups.getChildAt(1).performClick();
		Intent g = started(main, GroupDetailActivity.class);
		assertEquals("仁和中医诊所 g2", g.getStringExtra("title") + " " + g.getStringExtra("gid"));
		// While logged in, tv_personal leads to FamousDoctorActivity; the logged-out test expects
		// LoginActivity for the same id.
		clicks(main, new int[] { R.id.tv_look_doc, R.id.tv_find_group, R.id.tv_acupuncture, R.id.tv_free_ask,
				R.id.tv_tizhi_self, R.id.tv_baike, R.id.tv_doctor_more, R.id.tv_group_more, R.id.tv_personal,
				R.id.tv_zunxiang_pic, R.id.center_img }, FamousDoctorActivity.class, GroupOrDepartmentListActivity.class,
				AcupunctureService.class, AskDoctorSubmitActivity.class, ConstitutionSelfActivity.class,
				ChineseCyclopediaActivity.class, FamousDoctorActivity.class, GroupOrDepartmentListActivity.class,
				FamousDoctorActivity.class, VipPrivilegeActivity.class, TehuiActivity.class);
		// The menu view is found through mSlidingMenu's id and only becomes visible after iv_back
		// is clicked.
		assertFalse(shown(main, main.mSlidingMenu.getMenuId()));
		main.findViewById(R.id.iv_back).performClick();
		assertTrue(shown(main, main.mSlidingMenu.getMenuId()));
	}

	@Test
	public void homeWithoutAdsKeepsItsBanner() throws Exception {
		// Restarts the server with the ads response set to an empty JSON array.
		restartWith("ads", "[]");
		SlideMenuActivity main = start(SlideMenuActivity.class, null);
		waitFor(() -> server.paths.contains("/advertises/user/"));
		// waitFor only proves the request arrived; the sleep and idle give the response time to
		// post its UI update to the main thread.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(shown(main, R.id.iv_banner));
		assertFalse(shown(main, R.id.viewpager));
	}

	@Test
	public void loggedOutAsksLoginAndLoginTurnsScreensLoggedIn() throws Exception {
		// No loggedInAs here, so the screen starts logged out; the controller is kept so the
		// screen can be paused and resumed around the login.
		ActivityController<SlideMenuActivity> c = Robolectric.buildActivity(SlideMenuActivity.class).setup();
		SlideMenuActivity main = c.get();
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_horizontalView1)).getChildCount() > 0);
		// Logged out, the home screen must never request testrecords.
		assertFalse(server.paths.toString().contains("testrecords"));
		assertTrue(shown(main, R.id.ll_unlogin) && !shown(main, R.id.ll_login));
		// Every personal entry sends a logged-out user to LoginActivity, except register and
		// setting, which open their own screens.
		clicks(main, new int[] { R.id.tv_personal, R.id.tv_zunxiang_pic, R.id.center_img, R.id.iv_photo, R.id.rl_vip,
				R.id.rl_my_order, R.id.rl_my_question, R.id.bt_register, R.id.rl_my_setting }, LoginActivity.class,
				LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class,
				LoginActivity.class, RegisterActivity.class, SettingActivity.class);
		main.findViewById(R.id.bt_login).performClick();
		Intent li = started(main, LoginActivity.class);
		// Pausing main now lets the resume after login run its resume code with the new login
		// state.
		c.pause();
		Activity login = start(LoginActivity.class, li);
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A wrong password toasts, keeps the login screen open and writes no uuid.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", sp().getString("uuid", ""));
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		// The trailing empty field proves login_vip_title was written as an empty string; a
		// missing key would show the "?" default.
		assertEquals("u1002 李芳 false ", sp().getString("uuid", "") + " " + sp().getString("login_user", "") + " "
				+ sp().getString("login_vip", "") + " " + sp().getString("login_vip_title", "?"));
		c.resume();
		// After resume the user is cached in SQLite and iv_sex switches to the female drawable.
		waitFor(() -> new SQLiteManager(app).getUserInfo("u1002") != null && res(main, R.id.iv_sex) == R.drawable.female);
		assertEquals("李芳", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(shown(main, R.id.ll_login) && !shown(main, R.id.ll_unlogin) && !shown(main, R.id.tv_vip_bottom));
		// The same two ids that led to LoginActivity before login now open their real screens.
		clicks(main, new int[] { R.id.tv_personal, R.id.rl_my_order }, FamousDoctorActivity.class,
				MyOrderPayListActivity.class);
	}

	@Test
	public void menuShowsCachedUserVipAndMarkersAndOpensEntries() throws Exception {
		// Registers this service instance's binder, so a bindService call for ChatService from the
		// menu connects to it.
		ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
				chat.get().onBind(null));
		loggedInAs("u1001", "张明", "true");
		// The stored VIP title is built into the tv_vip_bottom greeting checked below.
		sp().edit().putString("login_vip_title", "钻石").commit();
		ActivityController<SlideMenuActivity> c = Robolectric.buildActivity(SlideMenuActivity.class).setup();
		SlideMenuActivity main = c.get();
		waitFor(() -> res(main, R.id.iv_sex) == R.drawable.male);
		assertEquals("张明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("欢迎！钻石VIP贵宾", ((TextView) main.findViewById(R.id.tv_vip_bottom)).getText().toString());
		assertTrue(shown(main, R.id.tv_vip_bottom) && shown(main, R.id.ll_login));
		// server_version must reach 2 before iv_tishi2 shows; iv_tishi stays hidden until replies
		// arrive.
		waitFor(() -> main.server_version == 2);
		assertTrue(shown(main, R.id.iv_tishi2));
		assertFalse(shown(main, R.id.iv_tishi));
		// Robolectric records a started service without running it, so the test takes the intent
		// and calls onStartCommand itself.
		c.pause().resume();
		// the service the menu started polls: 2 unread replies
		Intent si = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), si.getComponent().getClassName());
		chat.get().onStartCommand(si, 0, 1);
		waitFor(() -> shown(main, R.id.iv_tishi));
		// With unread replies, iv_back switches to the left_menu2 drawable.
		assertEquals(R.drawable.left_menu2, res(main, R.id.iv_back));
		// The pause and resume must not fetch the user again: getinfo is requested exactly once.
		assertEquals(1, Collections.frequency(server.paths, "/getinfo/u1001"));
		main.findViewById(R.id.iv_photo).performClick();
		Intent p = started(main, PersonalDataActivity.class);
		assertEquals("张明 male 35 http://127.0.0.1:8765/img/u1001.png", p.getStringExtra("name") + " "
				+ p.getStringExtra("sex") + " " + p.getStringExtra("age") + " " + p.getStringExtra("img"));
		// The personal data screen shows the "male" extra as 男.
		assertEquals("个人资料\n张明\n男\n35\n", texts(start(PersonalDataActivity.class, p).getWindow().getDecorView()));
		clicks(main, new int[] { R.id.rl_vip, R.id.rl_my_cardPassword, R.id.rl_my_question, R.id.rl_my_collect,
				R.id.rl_my_tizhi, R.id.rl_my_yuyue, R.id.rl_my_order, R.id.rl_my_chongzhi, R.id.rl_my_private_doctor,
				R.id.rl_my_setting }, VipPrivateClinicActivity.class, MyServiceCardActivity.class,
				MyQuestionActivity.class, MyCollectListActivity.class, MyPhysicalChangesActivity.class,
				MySubscribeActivity.class, MyOrderPayListActivity.class, AccountPasswordActivity.class,
				MyPrivateDoctorActivity.class, SettingActivity.class);
	}

	@Test
	public void chatServiceStoresRepliesAndBroadcastsScansOnce() throws Exception {
		loggedInAs("u1001", "张明", "true");
		// Both scans are posted before the service starts, so its first poll finds two replies.
		scan("{\"type\":\"moxibust\",\"orderId\":\"o08\",\"uid\":\"u1001\",\"rcode\":\"731264\"}");
		scan("{\"type\":\"clinicshop\",\"orderId\":\"o07\",\"uid\":\"u1001\",\"rcode\":\"482913\"}");
		ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
		List<Object> told = new ArrayList<>();
		((ChatService.ChatBinder) chat.get().onBind(null)).addCallback(told::add);
		// The callback receives the reply count; the first call reports 2, matching the rows
		// stored in SQLite.
		waitFor(() -> told.size() == 1);
		assertEquals(2, told.get(0));
		assertEquals(2, new SQLiteManager(app).getReplyCount());
		String b = "";
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			b += i.getAction() + " " + i.getStringExtra("whitchOrderType") + " " + i.getStringExtra("oid") + ";";
		}
		// One broadcast per scan, in scan order, each carrying its order type and order id.
		assertEquals("com.pull.chatService ScanMoxbust o08;com.pull.chatService ScanClinicShop o07;", b);
		// Moving the clock 10 seconds runs the next poll; it calls back again but adds no
		// broadcast, so a scan is announced only once.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(() -> told.size() == 2);
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		// Without a uuid, the next poll stops the service.
		sp().edit().remove("uuid").commit();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(shadowOf(chat.get()).isStoppedBySelf());
	}

	@Test
	public void unknownUserGetsTheServerErrorAndNothingCached() throws Exception {
		loggedInAs("u9999", "王五", "false");
		SlideMenuActivity main = start(SlideMenuActivity.class, null);
		// testrecords and getinfo both answer E0000001
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Only the last toast is readable, and both requests fail the same way; nothing is cached,
		// the name still comes from preferences and no constitution key is stored.
		assertEquals("不存在", ShadowToast.getTextOfLatestToast());
		assertNull(new SQLiteManager(app).getUserInfo("u9999"));
		assertEquals("王五", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertFalse(sp().contains("last_tizhi_id_name"));
	}

	/** The clinic scans an order's QR code. */
	private static void scan(String qr) throws Exception {
		// Posts the QR text as a URL-encoded form field, as the clinic side would.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/clinic/scan").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("qr=" + URLEncoder.encode(qr, "UTF-8")).getBytes("UTF-8"));
		}
		// Reading the response makes sure the request has finished before the test goes on.
		c.getInputStream().close();
	}
}
