/*
 * Shows the list of member cards and routes taps on them. On creation it requests all cards for
 * the current uuid, and the handler turns the response into one inflated row per card. Tapping a
 * health card opens its detail directly. Tapping a platinum or diamond card stores it in
 * clickedCard and requests that tier's meal orders. The handler's second branch then opens the
 * package detail if an order exists, or the package screen otherwise. Both requests share one
 * Handler, told apart by msg.what, and each shows a dialog that the handler dismisses.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;

import java.util.List;

import zjtr.client.android.R;

/**
 * 会员尊享列表界面
 */
public class VipPrivilegeActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ll_vip_container;
	private final int users_query_all_newcards = 1;
	private final int users_query_mealorders = 2;
	private List<NewcardsInfo> list;
	/**
	 * Set by a platinum or diamond row's click listener just before the meal-order request. It is
	 * read only in the handler's no-order branch, so it always holds the most recently tapped
	 * card.
	 */
	private NewcardsInfo clickedCard;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Responses that arrive after the activity has begun finishing are dropped before any
			// view update or navigation.
			if (VipPrivilegeActivity.this.isFinishing()) {
				return;
			}
			String jsonString = msg.obj.toString();
			LogUtils.log("会员尊享list++++", jsonString);
			dismissDialogFragment();
			switch (msg.what) {
			case users_query_all_newcards:
				// When onHandleErrorMessage yields null, the branch does nothing and no rows are
				// added.
				Object object = onHandleErrorMessage(ParserManager.getNewcardsInfo(jsonString));
				if (object != null) {
					list = (List<NewcardsInfo>) object;
					// Rows are appended in list order, and the container is not cleared first.
					for (int i = 0; i < list.size(); i++) {
						addView(list.get(i), i);
					}
				}
				break;
			case users_query_mealorders:
				Object object2 = onHandleErrorMessage(ParserManager.query_mealorders(jsonString));
				if (object2 != null) {
					List<MealorderInfo> list2 = (List<MealorderInfo>) object2;
					// A non-empty result means an order already exists for the tier; only its
					// first entry is passed to the detail screen.
					if (list2.size() > 0) {
						Intent intent = new Intent(mContext, VipPackageDetailActivity.class);
						intent.putExtra("info", list2.get(0));
						startActivity(intent);
					} else {// 不是会员
						Intent intent = new Intent(mContext, VipPackageActivity.class);
						intent.putExtra("info", clickedCard);
						startActivity(intent);
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_privilege);
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button is made visible only when activityCount is at least 3 or equals -1;
		// otherwise it keeps the visibility set in the layout.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				screenManager.backMainActivity();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("会员尊享");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		ll_vip_container = (LinearLayout) findViewById(R.id.ll_vip_container);
		query_all_newcards();
	}

	/** 查询全部会员卡 */
	private void query_all_newcards() {
		showDialogFragment("");
		android.os.Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_all_newcards;
		requestData(Request.Method.GET, "http://203.0.113.1/users/query_all_newcards/" + uuid, null, msgMessage);
	}

	/** 查询会员套餐订单 */
	private void users_query_mealorders(String card) {
		showDialogFragment("");
		android.os.Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_mealorders;
		// card is the tier string passed by addView ("platinum" or "diamond"), appended as the
		// path segment after uuid.
		requestData(Request.Method.GET, "http://203.0.113.1/users/query_mealorders/" + uuid + "/" + card, null, msgMessage);
	}

	/** 添加会员卡 */
	private void addView(final NewcardsInfo info, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vip_privilege_item, null);
		LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		StringBuilder stringBuilder = new StringBuilder();
		for (int j = 0; j < info.items.size(); j++) {
			NewcardsInfo.Items item = info.items.get(j);
			stringBuilder.append(item.value);
			stringBuilder.append("\n");
		}
		// Health-card styling is the default. A type matching none of the three strings keeps
		// these resources and gets no click listener, so its row does nothing on tap.
		int drawableId = R.drawable.vip_privilege_01;
		int colorId = R.color.health_card;
		if (info.type.equals("health-card")) {
			drawableId = R.drawable.vip_privilege_01;
			colorId = R.color.health_card;
			ll_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, HealthCardDetailActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
			});
		} else if (info.type.equals("platinum-card")) {
			drawableId = R.drawable.vip_privilege_02;
			colorId = R.color.pt_card;
			ll_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the request so the handler can pass this card on if the order
					// list comes back empty.
					clickedCard = info;
					users_query_mealorders("platinum");
				}
			});
		} else if (info.type.equals("diamond-card")) {
			drawableId = R.drawable.vip_privilege_03;
			colorId = R.color.diamond_card;
			ll_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedCard = info;
					users_query_mealorders("diamond");
				}
			});
		}
		tv_name.setText(info.name);
		Drawable drawable = getResources().getDrawable(drawableId);
		// setCompoundDrawables needs explicit bounds, unlike the intrinsic-bounds variant, or the
		// icon would not be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_name.setCompoundDrawables(drawable, null, null, null);
		tv_name.setTextColor(getResources().getColor(colorId));
		tv_name.setCompoundDrawablePadding(OthersUtils.Dp2Px(mContext, 10));
		// The price is divided by 100 to show the amount in yuan, and the result is appended after
		// the item lines.
		stringBuilder.append("（价值：" + (info.price / 100) + "元）");
		tv_content.setText(stringBuilder.toString());
		ll_vip_container.addView(view);
		// The row is attached before its layout params are read. The cast assumes ll_item sits
		// inside a LinearLayout in the item layout, and the 10dp top margin spaces consecutive
		// rows.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
		layoutParams.setMargins(0, OthersUtils.Dp2Px(mContext, 10), 0, 0);
		ll_item.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		}
	}

}
