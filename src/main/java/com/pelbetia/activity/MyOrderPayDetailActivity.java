/*
 * Shows the details of one order passed in through the intent and lets the user pay for it, ask a
 * question, call, or show a QR code to be scanned. initData fills the views from the
 * OrderListInfo, then picks which countdown, pay button, question button and QR code are visible
 * from category, sub_category, paystatus and status. Network calls all go through requestData with
 * a Message whose what code tells the shared handler which parser and branch to run. Paying
 * fetches a charge, opens the payment activity with request code 2 and reads its outcome in
 * onActivityResult. Between onStart and onStop a broadcast receiver marks the order finished when
 * its QR code is scanned.
 */
package com.pelbetia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelbetia.info.AcupunctureDetail;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GroupGoodInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.OrderListInfo;
import com.pelbetia.info.OrderMessageInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.TimeUtils;
import com.pelbetia.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zjtr.client.android.R;

public class MyOrderPayDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order shown on this page, read from the "info" extra in onCreate; nearly every method
	 * reads it, so it must be set before initView and initData run.
	 */
	private OrderListInfo info;
	private String tizhi;
	private Button bt_pay, bt_question;
	private ImageView iv_image, iv_qr;
	private ImageView iv_back, iv_home;
	private TextView tv_name, tv_hospital, tv_title, tv_doctorType, tv_price, tv_buy, tv_content, tv_paynumber, tv_pay_time, tv_status;
	private RatingBar rg_bar;
	private TextView tv_time_count;
	private LinearLayout ll_time_count;
	private TextView tv_group_name, tv_group_address;
	private LinearLayout ll_sometimes;
	private TextView tv_content2;
	/**
	 * Scans left before a moxibust order counts as finished. It starts from info.qrtimes and each
	 * matching scan broadcast lowers it by one.
	 */
	public int qrtimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_detail);
		// The caller must supply the order under "info", because the next line reads a field from
		// it at once.
		info = (OrderListInfo) getIntent().getSerializableExtra("info");
		tizhi = getIntent().getStringExtra("tizhi");
		qrtimes = info.qrtimes;
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		// The home shortcut appears only when activityCount is at least 3 or equals -1; otherwise
		// it keeps its layout visibility.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的订单");
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_doctorType = (TextView) findViewById(R.id.tv_doctorType);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		rg_bar = (RatingBar) findViewById(R.id.rg_bar);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_paynumber = (TextView) findViewById(R.id.tv_paynumber);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time_count = (TextView) findViewById(R.id.tv_time_count);
		ll_time_count = (LinearLayout) findViewById(R.id.ll_time_count);
		iv_qr = (ImageView) findViewById(R.id.iv_qr);
		bt_question = (Button) findViewById(R.id.bt_question);
		bt_question.setOnClickListener(this);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
		findViewById(R.id.bt_dialphone).setOnClickListener(this);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_address = (TextView) findViewById(R.id.tv_group_address);
		ll_sometimes = (LinearLayout) findViewById(R.id.ll_sometime);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
	}

	/**
	 * Works in stages: the header, which for moxibust and clinicshop orders arrives later from a
	 * request; then price, rating, order number and time; then status text; then, per category,
	 * the countdown, the pay and question buttons and the QR code.
	 */
	private void initData() {

		// 设置文字
		if (info.category.equals("moxibust")) {

			// The header for this category is filled in when the users_get_mox_good reply reaches
			// the handler.
			getmox_good();

		} else if (info.category.equals("clinicshop")) {
			query_product_group_good();
		} else {
			// updatetime goes into the query string, so the image URL changes whenever the order's
			// update time does.
			ImageLoaderUtils.displayImage("http://portal-bucket.example/" + info.doctorInfo.uuid + "?"
					+ info.updatetime, iv_image, R.drawable.pic_nomal);
			// A group id means a group order, so the organisation and area are shown. A doctor id
			// shows the doctor's name and organisation. If both are empty, the name fields keep
			// their layout text.
			if (!TextUtils.isEmpty(info.gid)) {
				tv_name.setText(info.doctorInfo.orgnization);
				tv_hospital.setText(info.doctorInfo.area);
				tv_doctorType.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(info.did)) {
				tv_name.setText(info.doctorInfo.name);
				tv_hospital.setText(info.doctorInfo.orgnization);
				if (TextUtils.isEmpty(info.doctorInfo.title)) {
					tv_doctorType.setVisibility(View.GONE);
				} else {
					tv_doctorType.setText(info.doctorInfo.title);
				}
			}
		}

		try {
			String price = info.amount;
			// amount is in hundredths of the currency unit. For example, "1990" becomes 19.9 and
			// prints as "19.9", and "2000" prints as "20". A missing or non-numeric amount throws,
			// and the price keeps its layout text.
			float fl = Float.parseFloat(price) / 100;
			tv_price.setText("￥" + new DecimalFormat("#.##").format(fl));
		} catch (Exception e) {
		}

		tv_buy.setText(info.doctorInfo.bought + "人购买");
		try {
			float d = 0.0f;
			// The rating is the total rate divided by the number of ratings. For example, rate
			// "45" and rated "10" give 4.5 stars. Empty fields or zero ratings leave 0, and a
			// parse error leaves the bar untouched.
			if (!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if (Integer.parseInt(info.doctorInfo.rated) != 0) {
					d = Integer.parseInt(info.doctorInfo.rate) / Float.parseFloat(info.doctorInfo.rated);
				}
			}
			rg_bar.setRating(d);
		} catch (Exception e) {
		}

		tv_content.setText(info.doctorInfo.skill);

		// 设置支付内容 时间
		if (!TextUtils.isEmpty(info._id) && info._id.length() > 6) {
			String value = info._id.substring(0, 6);
			tv_paynumber.setText(value);
		} else {
			tv_paynumber.setText(info._id);
		}
		tv_pay_time.setText(TimeUtils.millisToDate(info.updatetime + ""));

		// 订单状态判断 主订单状态
		if ("new".equalsIgnoreCase(info.paystatus)) {
			tv_status.setText("未付款");
			tv_status.setTextColor(Color.parseColor("#f90000"));
		} else if ("complete".equalsIgnoreCase(info.paystatus)) {
			if ("new".equalsIgnoreCase(info.status)) {
				tv_status.setText("进行中");
				tv_status.setTextColor(Color.parseColor("#ffae00"));
			} else if ("inprocess".equalsIgnoreCase(info.status)) {
				tv_status.setText("进行中");
				tv_status.setTextColor(Color.parseColor("#ffae00"));
			} else if ("complete".equalsIgnoreCase(info.status)) {
				tv_status.setText("已完成");
				tv_status.setTextColor(Color.parseColor("#919191"));
				iv_qr.setVisibility(View.GONE);
			} else if ("cancel".equalsIgnoreCase(info.status)) {
				tv_status.setText("已关闭");
				tv_status.setTextColor(Color.parseColor("#919191"));
				iv_qr.setVisibility(View.GONE);
			}
		} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
			tv_status.setText("已关闭");
			tv_status.setTextColor(Color.parseColor("#919191"));
			iv_qr.setVisibility(View.GONE);
		}

		// Family doctor orders, for a doctor or a group, take the last branch and never show the
		// QR code. Every other order is split by category, then by sub_category.
		if ((!info.category.equalsIgnoreCase("familydoctor")) && (!info.category.equalsIgnoreCase("gfamilydoctor"))) {

			if (info.category.equalsIgnoreCase("moxibust")) {
				if ("new".equalsIgnoreCase(info.paystatus)) {
					// 设置1小时前的订单 info.createtime
					ll_time_count.setVisibility(View.VISIBLE);
					tv_time_count.setVisibility(View.VISIBLE);
					bt_pay.setVisibility(View.VISIBLE);
					try {
						// The deadline is one hour (3600000 ms) after createtime. An order created
						// 20 minutes ago counts down from 2400000 ms. A deadline already past
						// gives a negative length, which CountDownTimer finishes at once, so
						// onFinish shows the order as closed.
						mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
						mc.start();
					} catch (Exception e) {
					}
				} else if ("complete".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				}
				tv_doctorType.setVisibility(View.GONE);

				bt_question.setVisibility(View.GONE);
				// The QR payload is a JSON object with type, orderId, the user's uuid and the
				// order's rcode, drawn on a 200 dp square. If encoding fails, iv_qr keeps its
				// layout image.
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "moxibust");
				map.put("orderId", info._id);
				map.put("uid", uuid);
				map.put("rcode", info.rcode);
				try {
					Bitmap qrBitmap = OthersUtils.CreateTwoDCode(new JSONObject(map).toString(), OthersUtils.Dp2Px(mContext, 200),
							OthersUtils.Dp2Px(mContext, 200));
					iv_qr.setImageBitmap(qrBitmap);
				} catch (Exception e) {
				}

			} else if (info.category.equalsIgnoreCase("clinicshop")) {
				// 订单状态判断 主订单状态
				if ("new".equalsIgnoreCase(info.paystatus)) {
					// 设置1小时前的订单 info.createtime
					ll_time_count.setVisibility(View.VISIBLE);
					tv_time_count.setVisibility(View.VISIBLE);
					bt_pay.setVisibility(View.VISIBLE);
					try {
						mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
						mc.start();
					} catch (Exception e) {
					}
				} else if ("complete".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				}
				bt_question.setVisibility(View.GONE);
				tv_doctorType.setVisibility(View.GONE);
				// Same payload as the moxibust branch, but with type "clinicshop".
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "clinicshop");
				map.put("orderId", info._id);
				map.put("uid", uuid);
				map.put("rcode", info.rcode);
				try {
					Bitmap qrBitmap = OthersUtils.CreateTwoDCode(new JSONObject(map).toString(), OthersUtils.Dp2Px(mContext, 200),
							OthersUtils.Dp2Px(mContext, 200));
					iv_qr.setImageBitmap(qrBitmap);
				} catch (Exception e) {
				}

			} else if (info.sub_category.equalsIgnoreCase("platinum-card")) {
				// 订单状态判断 主订单状态
				if ("new".equalsIgnoreCase(info.paystatus)) {
					// 设置1小时前的订单 info.createtime
					ll_time_count.setVisibility(View.VISIBLE);
					tv_time_count.setVisibility(View.VISIBLE);
					bt_pay.setVisibility(View.VISIBLE);
					try {
						mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
						mc.start();
					} catch (Exception e) {
					}
				} else if ("complete".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
					users_get_mealorder();
				} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				}
				bt_question.setVisibility(View.GONE);
				tv_doctorType.setVisibility(View.GONE);
			} else if (info.sub_category.equalsIgnoreCase("diamond-card")) {
				// 订单状态判断 主订单状态
				if ("new".equalsIgnoreCase(info.paystatus)) {
					// 设置1小时前的订单 info.createtime
					ll_time_count.setVisibility(View.VISIBLE);
					tv_time_count.setVisibility(View.VISIBLE);
					bt_pay.setVisibility(View.VISIBLE);
					try {
						mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
						mc.start();
					} catch (Exception e) {
					}
				} else if ("complete".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
					users_get_mealorder();
				} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
					ll_time_count.setVisibility(View.GONE);
					tv_time_count.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				}
				bt_question.setVisibility(View.GONE);
				tv_doctorType.setVisibility(View.GONE);
			} else {
				if ("new".equalsIgnoreCase(info.paystatus)) {
					// 设置1小时前的订单 info.createtime
					tv_time_count.setVisibility(View.VISIBLE);
					ll_time_count.setVisibility(View.VISIBLE);
					bt_question.setVisibility(View.GONE);
					bt_pay.setVisibility(View.VISIBLE);
					try {
						mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
						mc.start();

					} catch (Exception e) {
					}
				} else if ("complete".equalsIgnoreCase(info.paystatus)) {
					tv_time_count.setVisibility(View.GONE);
					ll_time_count.setVisibility(View.GONE);
					bt_question.setVisibility(View.VISIBLE);
					bt_pay.setVisibility(View.GONE);
				} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
					tv_time_count.setVisibility(View.GONE);
					ll_time_count.setVisibility(View.GONE);
					bt_question.setVisibility(View.GONE);
					bt_pay.setVisibility(View.GONE);
				}
			}
		} else {
			if ("new".equalsIgnoreCase(info.paystatus)) {
				// 设置1小时前的订单 info.createtime
				tv_time_count.setVisibility(View.VISIBLE);
				ll_time_count.setVisibility(View.VISIBLE);
				bt_question.setVisibility(View.GONE);
				bt_pay.setVisibility(View.VISIBLE);
				try {
					mc = new MyTimercount(info.createtime + 3600000 - System.currentTimeMillis(), 1000);
					mc.start();

				} catch (Exception e) {
				}
			} else if ("complete".equalsIgnoreCase(info.paystatus)) {
				tv_time_count.setVisibility(View.GONE);
				ll_time_count.setVisibility(View.GONE);
				bt_question.setVisibility(View.GONE);
				bt_pay.setVisibility(View.GONE);
			} else if ("cancel".equalsIgnoreCase(info.paystatus)) {
				tv_time_count.setVisibility(View.GONE);
				ll_time_count.setVisibility(View.GONE);
				bt_question.setVisibility(View.GONE);
				bt_pay.setVisibility(View.GONE);
			}
			iv_qr.setVisibility(View.GONE);
		}

	}

	/**
	 * The only pay countdown, set when an unpaid order is shown. It is cancelled in onDestroy so
	 * its ticks stop updating this page's views.
	 */
	private MyTimercount mc;

	@Override
	protected void onDestroy() {
		// 离开页面时停止付款倒计时
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Ticks every 1000 ms and writes the remaining time through getTimeCount. On finish it shows
	 * 00:00, hides the pay and question buttons and shows the order as closed; it changes only the
	 * display, not info.
	 */
	class MyTimercount extends CountDownTimer {

		public MyTimercount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_time_count.setText(" 请在" + OthersUtils.getTimeCount(millisUntilFinished) + "内支付");
		}

		@Override
		public void onFinish() {
			tv_time_count.setText("00:00");
			bt_question.setVisibility(View.GONE);
			bt_pay.setVisibility(View.GONE);
			tv_status.setText("已关闭");
			tv_status.setTextColor(Color.parseColor("#919191"));
		}

	}

	/**
	 * Pay, question and dial each show a loading dialog and send a request. The reply arrives in
	 * the handler, which dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_question:// 跳转
			getMsgId();
			break;
		case R.id.bt_dialphone:
			dialPhone();
			break;
		case R.id.bt_pay:

			getChargeInfo();// 支付
			break;
		case R.id.iv_home:
			screenManager.backMainActivity();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Request codes put in Message.what so the handler can tell the replies apart; they must stay
	 * distinct.
	 */
	private final int msgid = 1;
	private final int chargeinfo = 2;
	private final int dialPhone = 3;
	private final int users_get_mox_good = 4;
	private final int users_query_product_group_good = 5;
	private final int users_get_mealorder = 6;

	/**
	 * Looks up the moxibust product by user, group id and sub_category so that the header can show
	 * it.
	 */
	private void getmox_good() {
		showDialogFragment("");
		String url = "http://203.0.113.10/users/get_mox_good/" + uuid + "/" + info.gid + "/" + info.sub_category;
		Message message = handler.obtainMessage();
		message.what = users_get_mox_good;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Fetches the meal order that belongs to this card order; its reply supplies the id and rcode
	 * for the QR code.
	 */
	private void users_get_mealorder() {
		showDialogFragment("");
		String url = "http://203.0.113.10/users/get_mealorder/" + uuid + "/" + info._id;
		Message message = handler.obtainMessage();
		message.what = users_get_mealorder;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Looks up the clinic product by this order's id; the reply replaces the doctor header.
	 */
	private void query_product_group_good() {
		showDialogFragment("");
		String url = "http://203.0.113.10/users/query_product_group_good/" + uuid + "/" + info._id;
		Message message = handler.obtainMessage();
		message.what = users_query_product_group_good;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Asks for the payment charge of this order. The reply's "charge" field is handed to the
	 * payment activity.
	 */
	private void getChargeInfo() {
		showDialogFragment("");
		String url = "https://203.0.113.10/query/order/" + uuid + "/" + info._id;
		Message message = handler.obtainMessage();
		message.what = chargeinfo;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Request code 2 is the payment activity started from the chargeinfo reply. No data back
	 * counts as a failure and shows the pay button again. The resultCode checks below run for
	 * every request code, not only 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && data != null) {

		} else if (requestCode == 2 && data == null) {// 用户取消付款
			bt_pay.setVisibility(View.VISIBLE);
			ToastUtil.show(mContext, "付款失败", true);
		}
		// pay_result may be success, cancel or fail; any other value is only logged. Success
		// returns result code 13 to the caller and closes the page.
		if (resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
			LogUtils.log("payment", "付款状态：" + result + "---" + errorMsg + "---" + extraMsg);
			if ("success".equalsIgnoreCase(result.trim())) {
				ToastUtil.show(mContext, "付款成功", true);
				setResult(13);
				finish();
			} else if ("cancel".equalsIgnoreCase(result.trim())) {
				ToastUtil.show(mContext, "取消付款", true);
			} else if ("fail".equalsIgnoreCase(result.trim())) {
				ToastUtil.show(mContext, "付款失败", true);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			ToastUtil.show(mContext, "取消付款", true);
		}
	}

	/**
	 * Listens for scan broadcasts on the pullReceiver action and ignores any whose oid is a
	 * different order.
	 */
	class PullBroadcastReceiver extends BroadcastReceiver {

		@Override
		/**
		 *  先通过intent判断扫描哪种订单的二维码 moxbust || clincshop
		 *  
		 *  只能通过oid查询 moxibust(存qrtimes)和clinicshop(不用管) 的订单状况 
		 */
		public void onReceive(Context arg0, Intent intent) {
			if (!info._id.equalsIgnoreCase(intent.getStringExtra("oid"))) {
				return;// 别的订单被扫码
			}

			if (intent.getStringExtra("whitchOrderType").equalsIgnoreCase("ScanMoxbust")) {// 灸灸的二维码
				// Each moxibust scan uses up one visit. With qrtimes at 3, the third scan brings
				// it to 0, marks the order finished and sets result code 3 for the caller. The
				// count lives only in this activity and restarts from info.qrtimes in onCreate.
				--qrtimes;
				if (qrtimes <= 0 && intent.getStringExtra("oid").equalsIgnoreCase(info._id)) {
					tv_status.setText("已完成");
					tv_status.setTextColor(Color.parseColor("#919191"));
					iv_qr.setVisibility(View.GONE);
					MyOrderPayDetailActivity.this.setResult(3);
				}
			} else if (intent.getStringExtra("whitchOrderType").equalsIgnoreCase("ScanClinicShop")) {
				tv_status.setText("已完成");
				tv_status.setTextColor(Color.parseColor("#919191"));
				iv_qr.setVisibility(View.GONE);
				MyOrderPayDetailActivity.this.setResult(3);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);

	}

	/**
	 * Passes a parsed reply through unless it is an ErrorInfo. In that case it shows a toast and
	 * returns null, so callers must check for null.
	 */
	public Object onHandleOrderMessageError(Object object) {
		if (!(object instanceof ErrorInfo)) {
			return object;
		}
		ToastUtil.show(mContext, "您的预约不存在", true);
		return null;
	}

	/**
	 * Receives every reply from requestData. Once the activity is finishing, replies are dropped
	 * without dismissing the dialog. msg.obj holds the reply text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (!isFinishing()) {
				dismissDialogFragment();
				String str = msg.obj.toString();
				LogUtils.log("dsff", str);
				switch (msg.what) {

				case msgid:
					// An empty msgid means no conversation exists yet, so a new question is opened
					// to the doctor or the group. Otherwise the existing chat opens. The page then
					// closes either way.
					Object _message = onHandleOrderMessageError(ParserManager.getOrderMessageParser(str));
					if (_message != null) {
						OrderMessageInfo msgInfo = (OrderMessageInfo) _message;
						if (TextUtils.isEmpty(msgInfo.msgid)) {
							// 新的聊天
							if (!TextUtils.isEmpty(info.did)) {
								Intent intent = new Intent(mContext, AskDoctorSubmitActivity.class);
								intent.putExtra("doctorInfo", info.doctorInfo);
								intent.putExtra("flag", 2);
								intent.putExtra("payid", info._id);
								startActivity(intent);
							} else if (!TextUtils.isEmpty(info.gid)) {

								Intent intent = new Intent(mContext, AskGroupSubmitActivity.class);
								intent.putExtra("flag", 2);
								intent.putExtra("payid", info._id);
								intent.putExtra("groupid", info.gid);
								intent.putExtra("title", info.doctorInfo.orgnization);
								startActivityForResult(intent, 3);
							}
						} else {
							// 再次提问
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("msgId", msgInfo.msgid);
							startActivity(intent);
						}

						finish();
					}
					break;
				// Starts the payment entry activity inside this package by an explicit component,
				// passing the charge under the payment SDK's extra key. Request code 2 ties it to
				// onActivityResult, and a reply that isn't valid JSON shows a failure toast.
				case chargeinfo:
					try {
						JSONObject obj = new JSONObject(str);
						String charge = obj.optString("charge");
						Intent intent = new Intent();
						String packageName = getPackageName();
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
						startActivityForResult(intent, 2);
					} catch (Exception e) {
						ToastUtil.show(mContext, "付款失败", true);
					}
					break;
				// The dial reply parses to a Boolean. True starts a direct call to a fixed number;
				// false reports that the booking does not exist.
				case dialPhone:
					Object dialResult = onHandleErrorMessage(ParserManager.dialNumber(str));
					if (dialResult != null) {
						Boolean canDial = (Boolean) dialResult;
						if (canDial) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
							startActivity(intent);
						} else {
							ToastUtil.show(mContext, "您的预约不存在", true);
						}
					}
					break;
				// Replaces the doctor header with the product's title, sketch and image, hides the
				// buyer count and rating, and shows the clinic's name, address and city from the
				// order's doctorInfo.
				case users_get_mox_good:
					Object _mox = onHandleErrorMessage(ParserManager.getAcupunctureDetail(str));
					if (_mox != null) {
						AcupunctureDetail ainfo = (AcupunctureDetail) _mox;
						/** 隐藏购买信息 显示诊所信息 */
						tv_content2.setVisibility(View.VISIBLE);
						tv_buy.setVisibility(View.GONE);
						rg_bar.setVisibility(View.GONE);
						tv_name.setText(ainfo.title);
						tv_hospital.setText(ainfo.sketch);
						tv_content2.setText(info.doctorInfo.city);
						ll_sometimes.setVisibility(View.VISIBLE);
						tv_group_name.setText("诊所：" + info.doctorInfo.orgnization);
						tv_group_address.setText("地址：" + info.doctorInfo.area);
						ImageLoaderUtils.displayImage(ainfo.image, iv_image, R.drawable.pic_nomal);
					}
					break;
				// Same layout change as the moxibust reply, filled from the clinic product.
				case users_query_product_group_good:
					Object _groupGood = onHandleErrorMessage(ParserManager.getGroup_good(str));
					if (_groupGood != null) {
						GroupGoodInfo ginfo = (GroupGoodInfo) _groupGood;
						/** 隐藏购买信息 显示诊所信息 */
						tv_content2.setVisibility(View.VISIBLE);
						tv_buy.setVisibility(View.GONE);
						rg_bar.setVisibility(View.GONE);
						tv_name.setText(ginfo.title);
						tv_hospital.setText(ginfo.sketch);
						tv_content2.setText(info.doctorInfo.city);
						ll_sometimes.setVisibility(View.VISIBLE);
						tv_group_name.setText("诊所：" + info.doctorInfo.orgnization);
						tv_group_address.setText("地址：" + info.doctorInfo.area);
						ImageLoaderUtils.displayImage(ginfo.image, iv_image, R.drawable.pic_nomal);
					}
					break;
				case users_get_mealorder:
					Object _mealorder = onHandleErrorMessage(ParserManager.query_mealorder(str));
					if (_mealorder != null) {
						// This local info hides the order field, so the _id and rcode below come
						// from the meal order, not from the order on the page.
						MealorderInfo info = (MealorderInfo) _mealorder;
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "vipmanager");
						map.put("orderId", info._id);
						map.put("uid", uuid);
						map.put("rcode", info.rcode);
						try {
							Bitmap qrBitmap = OthersUtils.CreateTwoDCode(new JSONObject(map).toString(), OthersUtils.Dp2Px(mContext, 200),
									OthersUtils.Dp2Px(mContext, 200));
							iv_qr.setImageBitmap(qrBitmap);
						} catch (Exception e) {
						}

					}
					break;
				}
			}
		};
	};

	/**
	 * A new receiver is made in each onStart and removed in onStop, so scan updates arrive only
	 * while the page is visible.
	 */
	private PullBroadcastReceiver pr;
	/**
	 * Senders must broadcast this action. From API 33 the receiver is registered as not exported,
	 * so other apps' broadcasts do not reach it.
	 */
	public static final String pullReceiver = "com.pull.chatService";

	@Override
	protected void onStart() {
		// 接收扫码广播，更新订单显示状态
		pr = new PullBroadcastReceiver();
		IntentFilter ifFilter = new IntentFilter();
		ifFilter.addAction(pullReceiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(pr, ifFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(pr, ifFilter);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(pr);
		super.onStop();
	}

	/**
	 * Turns any ErrorInfo into null after a toast. Two codes get the call-window messages, one
	 * gets product not found, and any other code gets a generic data error. The dial, moxibust,
	 * clinic product and meal order replies go through here.
	 */
	@Override
	public Object onHandleErrorMessage(Object object) {
		if (!(object instanceof ErrorInfo)) {
			return object;
		}
		ErrorInfo errorInfo = (ErrorInfo) object;
		if (errorInfo.code.equals("E010009E")) {
			ToastUtil.show(mContext, "电话预约拨打的时间已过期", true);
		} else if (errorInfo.code.equals("E010009F")) {
			ToastUtil.show(mContext, "还未到达电话预约拨打的时间", true);
		} else if (errorInfo.code.equals("E0000001")) {
			ToastUtil.show(mContext, "产品不存在", true);
		} else {
			ToastUtil.show(mContext, "获取数据错误", true);
		}
		return null;
	}

	/**
	 * Asks whether this order already has a conversation; the handler chooses between a new
	 * question and the existing chat.
	 */
	private void getMsgId() {
		showDialogFragment("");
		String url = "http://203.0.113.10/query/order/message/" + uuid + "/" + info._id;
		Message message = handler.obtainMessage();
		message.what = msgid;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * The POST body depends on the category: doctor orders send the doctor's uuid, and group
	 * orders send the group id. Any other category sends only orderid.
	 */
	private void dialPhone() {
		showDialogFragment("");
		String url = "http://203.0.113.10/users/save_cache_callno/" + uuid;
		Message message = handler.obtainMessage();
		message.what = dialPhone;
		Map<String, String> map = new HashMap<String, String>();
		if (info.category.equalsIgnoreCase("call")) {
			map.put("dgid", info.doctorInfo.uuid);
			map.put("dgtype", "doctor");
			map.put("calltype", "call");
		} else if (info.category.equalsIgnoreCase("gcall")) {
			map.put("dgid", info.doctorInfo.groupid);
			map.put("dgtype", "group");
			map.put("calltype", "gcall");
		} else if (info.category.equalsIgnoreCase("familydoctor")) {
			map.put("dgid", info.doctorInfo.uuid);
			map.put("dgtype", "doctor");
			map.put("calltype", "familydoctor");
		} else if (info.category.equalsIgnoreCase("gfamilydoctor")) {
			map.put("dgid", info.doctorInfo.groupid);
			map.put("dgtype", "group");
			map.put("calltype", "gfamilydoctor");
		}
		map.put("orderid", info._id);
		LogUtils.log("map+++",map.toString());
		requestData(Request.Method.POST, url, map, message);
	}

}
