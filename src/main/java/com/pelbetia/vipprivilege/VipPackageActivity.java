/*
 * Lists the service packages of the VIP card passed in as "info". The user can pick exactly one
 * package, then either pay for it through PaymentListActivity or redeem it with a 16-character
 * card password. Pull-down loads the first page and pull-up loads the next page, keyed on the last
 * item's updatetime. Both are GET requests whose replies reach handler through Message.what, and
 * flag tells handler whether to replace or append the list. The adapter's checkbox listener writes
 * the chosen package's pid, gid and formatted price into activity fields, which buy() and the
 * card-password POST read later.
 */
package com.pelbetia.vipprivilege;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.info.VipCardmealsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zjtr.client.android.R;

public class VipPackageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	/**
	 * Backing list for MyAdapter. Each item's selected flag drives its checkbox and the "is
	 * anything chosen" checks in onClick.
	 */
	private List<VipCardmealsInfo> vipCardList = new ArrayList<VipCardmealsInfo>();
	private MyAdapter myAdapter;
	private LinearLayout ll_public_no_data, ll_need_hide;
	private ImageView iv_back;
	private TextView tv_title, tv_buy, tv_vip_code;
	private NewcardsInfo info;
	/**
	 * Hold the values of the last item that was checked; unchecking does not reset them.
	 */
	private String price = "", gid = "", pid = "";
	/**
	 * Set just before each list request: 0 makes the reply replace vipCardList, 1 makes it append.
	 */
	private int flag = 0;
	/**
	 * Placed in Message.what so handler can tell which reply it has received.
	 */
	private final int users_query_cardmeals = 1,
			user_cardmeal_pay_meal_cardpass = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_package);
		// Its type picks the title and its _id goes into the list query path.
		info = (NewcardsInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home shortcut is shown only when activityCount, inherited from BaseActivity, is at
		// least 3 or is -1.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		
		ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
		ll_public_no_data.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		ll_need_hide = (LinearLayout) findViewById(R.id.ll_need_hide);
		if (info != null) {
			if (!TextUtils.isEmpty(info.type)
					&& info.type.equals("platinum-card")) {
				tv_title.setText("铂金卡详情");
			} else if (!TextUtils.isEmpty(info.type)
					&& info.type.equals("diamond-card")) {
				tv_title.setText("钻石卡详情");
			}
		}

		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_vip_code = (TextView) findViewById(R.id.tv_vip_code);
		tv_buy.setOnClickListener(this);
		tv_vip_code.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload from the start) and pull-up (next page), routed to the
		// two OnRefreshListener2 callbacks.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		mPullRefreshListView.setOnRefreshListener(this);
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		startpullDown();
	}

	private void startpullDown() {
		Handler handler = new Handler();
		// Defers the call by 300 ms so it runs after onCreate has returned; the refresh it starts
		// is the screen's first load.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshingStart();
			}
		}, 300);
	}

	/**
	 * Builds the path from uuid and the card's _id. The time segment is added only when paging, so
	 * an empty time asks for the first page.
	 */
	private void users_query_cardmeals(String time) {
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_cardmeals;
		if (!TextUtils.isEmpty(time)) {
			requestData(Request.Method.GET, "http://203.0.113.1/users/query_cardmeals/" + uuid + "/"
					+ info._id + "/" + time, null, msgMessage);
		} else {
			requestData(Request.Method.GET, "http://203.0.113.1/users/query_cardmeals/" + uuid + "/"
					+ info._id, null, msgMessage);
		}
	}

	/**
	 * Sends pid and the text of et_visit, so it can run only after showCursomDialog has created
	 * et_visit. The progress dialog shown here is dismissed by handler when any reply arrives.
	 */
	private void user_cardmeal_pay_meal_cardpass() {
		showDialogFragment("");
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = user_cardmeal_pay_meal_cardpass;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		map.put("cardno", et_visit.getText().toString());
		requestData(Request.Method.POST, "http://203.0.113.1/users/cardmeal/pay_meal_cardpass/" + uuid, map, msgMessage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			// The loop returns on the first selected item; reaching the toast means nothing is
			// chosen, including when the list is empty.
			for (int i = 0; i < vipCardList.size(); i++) {
				if (vipCardList.get(i).selected) {
					buy();
					return;
				}
			}
			ToastUtil.show(mContext, "您未选择商品", true);
			break;
		case R.id.tv_vip_code:
			for (int i = 0; i < vipCardList.size(); i++) {
				if (vipCardList.get(i).selected) {
					showCursomDialog();
					return;
				}
			}
			ToastUtil.show(mContext, "您未选择商品", true);
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.ll_public_no_data:
			// Tapping the empty-state view retries the load.
			mPullRefreshListView.onRefreshingStart();
			break;

		default:
			break;
		}
	}

	private void buy() {
		Intent intent = new Intent(mContext, PaymentListActivity.class);
		intent.putExtra("f_type", 9);
		intent.putExtra("price", price);
		intent.putExtra("gid", gid);
		intent.putExtra("productValue", pid);
		// Request code 2 is matched in onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// Any returned data intent closes this screen; a null result, as after pressing back,
			// keeps it open.
			if (data != null) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 会员卡密输入弹窗
	 */
	private EditText et_visit;
	/**
	 * Replaced each time showCursomDialog runs; et_visit is read later by
	 * user_cardmeal_pay_meal_cardpass.
	 */
	private Button bt_cancel, bt_sure;

	private void showCursomDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_vip_private_clinic, null);
		et_visit = (EditText) view.findViewById(R.id.et_visit);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		tv_title.setText("会员卡密");
		et_visit.setHint("请输入会员卡密");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_sure = (Button) view.findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty and wrong-length input get the same toast. Only exactly 16 characters send
				// the request, and the dialog closes right after sending, before the reply
				// arrives.
				if (TextUtils.isEmpty(et_visit.getText().toString())) {
					ToastUtil.show(mContext, "请输入16位卡密", true);
				} else if (et_visit.getText().toString().length() != 16) {
					ToastUtil.show(mContext, "请输入16位卡密", true);
				} else {
					user_cardmeal_pay_meal_cardpass();
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		// Only the two buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive once the activity is finishing are dropped.
			if (!isFinishing()) {
				Object object;
				String result = msg.obj.toString();
				LogUtils.log("vip服务包卡list++++", result);
				// Runs for every reply, which also covers the progress dialog of the card-password
				// request.
				dismissDialogFragment();
				switch (msg.what) {
				case users_query_cardmeals:
					object = onHandleErrorMessage(ParserManager
							.getVipCardmealsInfo(result));
					// The refresh indicator stops even when the parsed result is null and the list
					// is left unchanged.
					mPullRefreshListView.onRefreshComplete();
					if (object != null) {
						List<VipCardmealsInfo> list = (List<VipCardmealsInfo>) object;
						// Example: a pull-down returning 5 items followed by a pull-up returning 3
						// gives 8 rows; a later pull-down returning 2 gives 2.
						if (flag == 0) {
							vipCardList.clear();
						}
						vipCardList.addAll(list);
						if (vipCardList.size() == 0) {
							ll_public_no_data.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
						} else {
							ll_public_no_data.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
						}
						myAdapter.notifyDataSetChanged();
						// Once hidden, ll_need_hide is not shown again by this code.
						if (vipCardList.size() == 0) {
							ll_need_hide.setVisibility(View.GONE);
						}
					}
					break;
				case user_cardmeal_pay_meal_cardpass:
					object = onHandleErrorMessage(ParserManager
							.isTrueOrFalse(result));
					if (object != null) {
						Boolean isTrue = (Boolean) object;
						// Only a true result closes the screen; otherwise the dialog is already
						// gone and the screen stays.
						if (isTrue) {
							ToastUtil.show(mContext, "卡密激活成功", true);
							finish();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		flag = 0;
		users_query_cardmeals("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (vipCardList.isEmpty()) {
			// 还没有数据时没有分页的 time，只结束刷新
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		// The last loaded item's updatetime is the paging cursor for the next request.
		flag = 1;
		users_query_cardmeals(vipCardList.get(vipCardList.size() - 1).updatetime
				+ "");
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return vipCardList != null ? vipCardList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return vipCardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vip_package_list_item, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_package_name);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_package_content);
				viewHolder.gname = (TextView) convertView
						.findViewById(R.id.tv_package_gname);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.tv_package_address);
				viewHolder.rbButton = (CheckBox) convertView
						.findViewById(R.id.rb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Shadows the activity's info field; this is the package for this row.
			final VipCardmealsInfo info = vipCardList.get(position);
			viewHolder.title.setText(info.name);
			StringBuilder sb = new StringBuilder();
			// Joins the item descriptions with newlines and none after the last; for example,
			// descs a, b and c give "a\nb\nc".
			for (int i = 0; i < info.items.size(); i++) {
				sb.append(info.items.get(i).desc);
				if (i < info.items.size() - 1) {
					sb.append("\n");
				}
			}
			// Set from the model on every bind, because recycled rows keep the checkbox state of
			// their previous item.
			if (info.selected) {
				viewHolder.rbButton.setChecked(true);
			} else {
				viewHolder.rbButton.setChecked(false);
			}
			final ViewHolder holder = viewHolder;
			viewHolder.rbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The listener runs after the CheckBox has toggled itself, so isChecked is the
					// new state.
					if (holder.rbButton.isChecked()) {
						info.selected = true;
						pid = info.product._id;
						gid = info.gid;
						try {
							// Amount is divided by 100; "#.##" drops trailing zeros, so 2990 gives
							// "￥29.9" and 3000 gives "￥30".
							float fl = info.product.amount / 100f;
							DecimalFormat format = new DecimalFormat("#.##");
							price = "￥" + format.format(fl);
						} catch (Exception e) {
						}
					} else {
						info.selected = false;
					}
					// single selection: clear every other item
					for (int i = 0; i < vipCardList.size(); i++) {
						if (i != position) {
							vipCardList.get(i).selected = false;
						}
					}
					// Redraws all rows so the checkboxes that were cleared in the model uncheck on
					// screen.
					notifyDataSetChanged();
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the checkbox and runs the same selection
					// listener.
					holder.rbButton.performClick();
				}
			});
			viewHolder.content.setText(sb.toString());
			viewHolder.gname.setText("服务医馆：" + info.gname);
			viewHolder.address.setText("地址：" + info.addr);
			return convertView;
		}
	}

	class ViewHolder {
		TextView title, content, gname, address;
		CheckBox rbButton;
	}
}
