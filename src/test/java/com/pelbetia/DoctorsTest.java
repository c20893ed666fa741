/*
 * Drives the doctor screens against StubServer. It covers the paged doctor list, booking a slot
 * through a group and SubscribeDialog, server refusals, assigning a doctor to a service card, and
 * service packages. The helpers fetch a doctor straight from the server so screens get the same
 * object the app would pass, build list rows through the adapter, and read the latest toast. Each
 * test first saves a login with loggedInAs, because the server's answers change with the saved
 * user.
 */
package com.pelbetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.DoctorExpertDetailActivity;
import com.pelbetia.activity.DoctorExpertInfoActivity;
import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.activity.GroupDetailActivity;
import com.pelbetia.activity.ServicePackageDetailActivity;
import com.pelbetia.activity.SlideMenuActivity;
import com.pelbetia.activity.SubscribeDetailActivity;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.DoctorPackageInfo;
import com.pelbetia.info.DoctorYuYueInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.myservicecard.MyServiceCardActivity;
import com.pelbetia.parse.ParserManager;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zjtr.client.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorsTest extends ClinicTestBase {

	/** The doctor as the server lists it. */
	static AskDoctorExpertInfo doc(String id) throws Exception {
		// The \\A delimiter matches only at the start of input, so next() returns the whole
		// response as one token.
		String json = new Scanner(new URL("http://127.0.0.1:8765/query/list/doctors").openStream(), "UTF-8").useDelimiter("\\A").next();
		for (AskDoctorExpertInfo d : (List<AskDoctorExpertInfo>) ParserManager.getDoctors(json)) {
			if (d.uuid.equals(id)) return d;
		}
		// Returns null when no listed doctor has that uuid.
		return null;
	}

	static DoctorExpertInfoActivity info(String id, String gid, String from) throws Exception {
		// Passes the extras the way the app does: the doctor object, the group id, and the name of
		// the calling screen in fromWhere.
		return start(DoctorExpertInfoActivity.class, new Intent().putExtra("info", doc(id)).putExtra("gid", gid).putExtra("fromWhere", from));
	}

	static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row on each call. The row is freshly
		// bound but is not the view on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String toast() {
		// Idling first lets a toast posted to the main looper appear before its text is read.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void doctorListOnlineFirstWithTheAdaptersPriceAndRating() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity main = start(SlideMenuActivity.class, null), f = null;
		// Three main-menu entries must each lead to FamousDoctorActivity; f keeps the last one.
		for (int id : new int[] { R.id.tv_personal, R.id.tv_doctor_more, R.id.tv_look_doc }) {
			main.findViewById(id).performClick();
			f = next(main);
			assertTrue(f instanceof FamousDoctorActivity);
		}
		ListView lv = ((PullToRefreshListView) f.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Waits for at least 11 items and for the second doctor in row 2, so the first page has
		// loaded and bound.
		waitFor(() -> lv.getCount() >= 11 && texts(row(lv, 2)).contains("刘医生"));
		// Doctor rows start at 1. Online doctors come before booking-only ones, and each row lists
		// tag, name, state, title, clinic, buyers, price, service and speciality. Views that are
		// not visible add nothing.
		assertEquals("明星医生\n王国医\n (在线)\n主任医师\n示例国医馆\n120人购买\n￥0\n图文咨询\n脾胃病调理\n", texts(row(lv, 1)));
		assertEquals("明星医生\n刘医生\n (在线)\n副主任医师\n示例国医馆\n64人购买\n￥19.99\n图文咨询\n小儿咳嗽、厌食\n", texts(row(lv, 2)));
		// This doctor has no star tag, so the row starts with the name.
		assertEquals("孙医生\n (在线)\n主治医师\n仁和中医诊所\n33人购买\n￥25\n图文咨询\n颈肩腰腿痛\n", texts(row(lv, 3)));
		assertEquals("明星医生\n陈国医\n (预约)\n主任医师\n仁和中医诊所\n86人购买\n￥80\n图文咨询\n月经不调、不孕\n", texts(row(lv, 4)));
		// Row 1 shows ￥0 while this row shows 免费, so each row's price text is checked exactly as
		// the adapter writes it.
		assertEquals("赵医生\n (预约)\n主治医师\n康宁中医门诊\n210人购买\n免费\n图文咨询\n失眠、头痛\n", texts(row(lv, 5)));
		// This doctor has no title line.
		assertEquals("周医生\n (预约)\n示例国医馆\n5人购买\n￥30\n图文咨询\n体质调理\n", texts(row(lv, 6)));
		// The rating bar carries the doctor's score; a doctor with none shows 0.
		assertEquals(4.5f, ((RatingBar) row(lv, 1).findViewById(R.id.rg_bar)).getRating(), 0.01);
		assertEquals(0f, ((RatingBar) row(lv, 6).findViewById(R.id.rg_bar)).getRating(), 0.01);
		((FamousDoctorActivity) f).onPullUpToRefresh(null);
		// The pull-up callback, called directly just above, loads the next page and brings the
		// list to 13 items.
		waitFor(() -> lv.getCount() == 13);
		assertTrue(texts(row(lv, 12)).contains("林医生\n (预约)"));
		// Row 1 opens the info screen tagged with its caller. Row 2 opens the detail screen for
		// doctor d03. Each getNextStartedActivity consumes its intent, so the two are checked in
		// turn.
		row(lv, 1).performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(DoctorExpertInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("FamousDoctorActivity", i.getStringExtra("fromWhere"));
		row(lv, 2).performClick();
		i = shadowOf(f).getNextStartedActivity();
		assertEquals(DoctorExpertDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("d03", ((AskDoctorExpertInfo) i.getSerializableExtra("info")).uuid);
	}

	@Test
	public void bookingFromTheListOpensTheDoctorsGroup() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity a = info("d02", "", "FamousDoctorActivity");
		// The info screen's visible texts in order; the name appears in two views.
		assertEquals("陈国医\n陈国医\n主任医师\n仁和中医诊所/妇科、内科\n擅长\n月经不调、不孕\n简介\n国家级名老中医\n出诊时间\n周二全天\n预约\n",
				texts(a.getWindow().getDecorView()));
		// Doctor d02 belongs to two groups, so booking first opens a chooser dialog listing them.
		a.findViewById(R.id.bt_yuyue).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView groups = (ListView) d.findViewById(R.id.listView);
		assertEquals(2, groups.getCount());
		assertEquals("示例国医馆", groups.getItemAtPosition(1));
		// Picking position 1 starts the next screen with that group's gid, g1.
		groups.performItemClick(null, 1, 0);
		assertEquals("g1", shadowOf(a).getNextStartedActivity().getStringExtra("gid"));
		// quxiao dismisses the chooser.
		d.findViewById(R.id.quxiao).performClick();
		assertFalse(d.isShowing());
		// Doctor d01 belongs to one group, so booking skips the chooser and opens
		// GroupDetailActivity for g1 directly.
		a = info("d01", "", "FamousDoctorActivity");
		a.findViewById(R.id.bt_yuyue).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("g1", i.getStringExtra("gid"));
	}

	/** Shows the slots dialog of d01 at g1 and selects the given one. */
	static Dialog slots(Activity a, int pos) throws Exception {
		// The dialog appears only after an async load. Waiting for a showing dialog that has the
		// spinner tells SubscribeDialog apart from other dialogs.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.spinner)).setSelection(pos);
		// Idling delivers the spinner's selection callback, so the fee and count show the chosen
		// slot.
		ShadowLooper.idleMainLooper();
		return d;
	}

	@Test
	public void bookingFromHomesClinicTakesASlot() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity main = start(SlideMenuActivity.class, null);
		// The home screen's clinic strip is filled from the server; its first entry opens that
		// group's screen.
		ViewGroup groups = (ViewGroup) main.findViewById(R.id.ll_horizontalView2);
		waitFor(() -> groups.getChildCount() > 0);
		groups.getChildAt(0).performClick();
		Activity g = next(main);
		ListView lv = (ListView) g.findViewById(R.id.listView);
		waitFor(() -> lv.getCount() == 2);
		// Inside the group the doctor shows the booking price ￥50, where the doctor list showed
		// ￥0.
		assertEquals("示例国医馆\n明星医生\n王国医\n (预约)\n主任医师\n示例国医馆\n120人购买\n￥50\n脾胃病调理\n", texts(g.findViewById(R.id.tv_title)) + texts(row(lv, 0)));
		assertTrue(texts(row(lv, 1)).startsWith("明星医生\n陈国医\n"));
		row(lv, 0).performClick();
		Activity a = next(g);
		a.findViewById(R.id.bt_yuyue).performClick();
		// Slot 0 reads 5 numbers left, yet confirming it toasts that none remain.
		Dialog d0 = slots(a, 0);
		assertEquals("预约时间\n2030-01-07 星期一上午\n费用:\n ￥50\n号源:\n 5个\n取消\n确定\n", texts(d0.getWindow().getDecorView()));
		d0.findViewById(R.id.confirm).performClick();
		assertEquals("剩余预约号为空，不能预约", toast());
		// Slot 3 costs ￥45 and has one number left.
		Dialog d = slots(a, 3);
		assertTrue(texts(d.getWindow().getDecorView()).contains("2030-01-11 星期五下午\n费用:\n ￥45\n号源:\n 1个\n"));
		// Confirming slot 3 dismisses the dialog and starts the booking detail for a result, with
		// slot y6 and group g1.
		d.findViewById(R.id.confirm).performClick();
		assertFalse(d.isShowing());
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("y6", ((DoctorYuYueInfo) i.getSerializableExtra("info"))._id);
		assertEquals("g1", i.getStringExtra("gid"));
		Activity s = next(a);
		assertEquals("预约详情\n王国医\n2030-01-11 星期五下午\n￥45\n确认预约\n", texts(s.getWindow().getDecorView()));
		// Confirming books the slot: the detail screen finishes and toasts success.
		s.findViewById(R.id.bt_sure).performClick();
		waitFor(s::isFinishing);
		assertEquals("预约成功", toast());
		// Robolectric does not deliver results by itself, so the detail screen's result is handed
		// back to the info screen, which then loads a new dialog.
		shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// Comparing with d makes the test use the reloaded dialog, not the old one.
		waitFor(() -> ShadowDialog.getLatestDialog() != d);
		// With its one number taken, slot 3 is now refused.
		Dialog d2 = slots(a, 3);
		d2.findViewById(R.id.confirm).performClick();
		assertEquals("剩余预约号为空，不能预约", toast());
		// The triangle opens the spinner's popup.
		d2.findViewById(R.id.triangle).performClick();
		assertTrue(((Spinner) d2.findViewById(R.id.spinner)).isPopupShowing());
		// cancel dismisses the dialog.
		d2.findViewById(R.id.cancel).performClick();
		assertFalse(d2.isShowing());
	}

	@Test
	public void noSlotsAndTheServersErrors() throws Exception {
		loggedInAs("u1001", "张明", "true");
		// Doctor d07 in group g3 has no slots, so booking toasts 无可用预约.
		info("d07", "g3", "GroupZhuanjiaDetailActivity").findViewById(R.id.bt_yuyue).performClick();
		waitFor(() -> "无可用预约".equals(ShadowToast.getTextOfLatestToast()));
		// A slot built here with id y1 is booked directly. The server refuses with 预约号已满, and the
		// detail screen stays open.
		DoctorYuYueInfo full = new DoctorYuYueInfo();
		full._id = "y1";
		full.date = "20300107";
		Activity s = start(SubscribeDetailActivity.class, new Intent().putExtra("info", full).putExtra("gid", "g1").putExtra("doctorInfo", doc("d01")));
		s.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "预约号已满".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(s.isFinishing());
		// With user u9 saved as a non-VIP with an empty name, loading d01's slots fails with
		// 获取数据错误.
		loggedInAs("u9", "", "false");
		info("d01", "g1", "GroupZhuanjiaDetailActivity").findViewById(R.id.bt_yuyue).performClick();
		waitFor(() -> "获取数据错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void assigningACardsDoctorFromTheMenu() throws Exception {
		loggedInAs("u1001", "张明", "true");
		Activity main = start(SlideMenuActivity.class, null);
		// The menu opens the card list; user u1001 has one card, and its row shows only the card
		// number.
		main.findViewById(R.id.rl_my_cardPassword).performClick();
		Activity cards = next(main);
		ListView lv = (ListView) cards.findViewById(R.id.listView);
		waitFor(() -> lv.getCount() == 1);
		assertEquals("8800000000000001\n", texts(row(lv, 0)));
		// performItemClick fires the list's item listener without a real row view.
		lv.performItemClick(null, 0, 0);
		Activity card = next(cards);
		// The card's detail lists two doctors; the first row opens that doctor's info screen.
		ListView docs = (ListView) card.findViewById(R.id.listView);
		waitFor(() -> docs.getCount() == 2);
		row(docs, 0).performClick();
		Activity a = next(card);
		assertEquals("刘医生", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// Opened from a card, the info screen hides booking and offers the assign button.
		assertEquals(View.GONE, a.findViewById(R.id.bt_yuyue).getVisibility());
		// Assigning succeeds. The info, card detail and card list screens all finish, leaving only
		// the main screen.
		a.findViewById(R.id.bt_zhiding).performClick();
		waitFor(a::isFinishing);
		assertEquals("指定成功", toast());
		assertTrue(cards.isFinishing() && card.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noServiceCardsAndAnotherUsersCardRefused() throws Exception {
		loggedInAs("u1002", "李芳", "false");
		Activity cards = start(MyServiceCardActivity.class, null);
		// User u1002 has no cards: the no-data view shows and the list stays empty.
		waitFor(() -> cards.findViewById(R.id.ll_public_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) cards.findViewById(R.id.listView)).getCount());
		// The card is built by hand and sent with the card number test five lists for user u1001.
		ServiceCardInfo c = new ServiceCardInfo();
		c._id = "sc1";
		c.pid = "scp1";
		Activity a = start(DoctorExpertInfoActivity.class, new Intent().putExtra("info", doc("d03")).putExtra("fromWhere", "ServiceCardDetailActivity")
				.putExtra("servicecard", c).putExtra("card_no", "8800000000000001"));
		// The server refuses the assignment with 指定失败, and the screen stays open.
		a.findViewById(R.id.bt_zhiding).performClick();
		waitFor(() -> "指定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void packagesWithWeeklyPrices() throws Exception {
		loggedInAs("u1001", "张明", "true");
		// Started with flag 2, the detail screen lists d03's two service packages, each with its
		// name and weekly price.
		Activity a = start(DoctorExpertDetailActivity.class, new Intent().putExtra("info", doc("d03")).putExtra("flag", 2));
		ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> lv.getCount() == 2);
		assertEquals("调理服务包\n￥99/周\n", texts(row(lv, 0)));
		assertEquals("私人医生服务包\n￥199/周\n", texts(row(lv, 1)));
		// Clicking a package passes the package, its image url on the local server, its three
		// prices and the doctor.
		row(lv, 0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ServicePackageDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("pk1", ((DoctorPackageInfo) i.getSerializableExtra("info"))._id);
		assertEquals("http://127.0.0.1:8765/img/pk1.png", i.getStringExtra("img_id"));
		assertEquals(3, ((List) i.getSerializableExtra("packpricelist")).size());
		assertEquals("d03", ((AskDoctorExpertInfo) i.getSerializableExtra("doctorInfo")).uuid);
		// Built from that intent, the package screen shows the weekly and monthly prices and the
		// doctor.
		assertEquals("服务包详情\n调理服务包\n￥99/周\n￥299/月\n刘医生\n", texts(start(ServicePackageDetailActivity.class, i).getWindow().getDecorView()));
		// a row reused for a package with no weekly price shows none
		Activity b = start(DoctorExpertDetailActivity.class, new Intent().putExtra("info", doc("d05")).putExtra("flag", 2));
		// Doctor d05's second package has no weekly price.
		ListView lb = (ListView) b.findViewById(R.id.listView);
		waitFor(() -> lb.getCount() == 2);
		// Passing row 0 as convertView makes the adapter reuse it for package 2. The weekly price
		// that row 0 showed must not carry over.
		assertEquals("养生咨询包\n", texts(lb.getAdapter().getView(1, row(lb, 0), lb)));
	}
}
