/*
 * Shows one purchased VIP package order passed as "info": a title from ctype, the package name,
 * each item with its remaining count, the clinic name and address, and a call button. addChildView
 * inflates the detail layout, fills it and appends it to ll_content. The call button goes through
 * onClick to showPhoneDialog, which asks for confirmation before dialing the order's phone number.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.utils.CurstomAlertDiaLog;

import zjtr.client.android.R;

public class VipPackageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private MealorderInfo info;
	private LinearLayout ll_content;
	private CurstomAlertDiaLog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_package_detail);
		info = (MealorderInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		// Only platinum-card and diamond-card set a title; any other ctype leaves the layout's
		// default text.
		if (!TextUtils.isEmpty(info.ctype)
				&& info.ctype.equals("platinum-card")) {
			tv_title.setText("铂金卡详情");
		} else if (!TextUtils.isEmpty(info.ctype)
				&& info.ctype.equals("diamond-card")) {
			tv_title.setText("钻石卡详情");
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		if (info != null) {
			addChildView();
		}
	}

	private void addChildView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.vip_package_detail, null);
		TextView tv_package_name = (TextView) view
				.findViewById(R.id.tv_package_name);
		TextView tv_package_content = (TextView) view
				.findViewById(R.id.tv_package_content);
		TextView tv_package_gname = (TextView) view
				.findViewById(R.id.tv_packagegname);
		TextView tv_package_address = (TextView) view
				.findViewById(R.id.tv_package_address);
		Button btn_call = (Button) view.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		tv_package_name.setText(info.name);
		StringBuilder sb = new StringBuilder();
		// Each item shows its desc followed by "/(还剩N次)" with its remaining num, one item per
		// line; for example, two items give two lines and no trailing newline.
		for (int i = 0; i < info.items.size(); i++) {
			sb.append(info.items.get(i).desc);
			sb.append("/(还剩" + info.items.get(i).num + "次)");
			if (i < info.items.size() - 1) {
				sb.append("\n");
			}
		}
		tv_package_content.setText(sb.toString());
		tv_package_gname.setText("服务医馆:" + info.gname);
		tv_package_address.setText("地址:" + info.addr);
		// The inflated view is added without layout params, so ll_content applies its own
		// defaults.
		ll_content.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.btn_call:
			showPhoneDialog(info.phone);
			break;
		default:
			break;
		}
	}

	private void showPhoneDialog(final String phonevalue) {
		// The dialog is stored in a field so both button listeners can dismiss it.
		dialog = new CurstomAlertDiaLog(mContext, R.style.MyDialog, "是否拨打电话？"
				+ info.phone, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phonevalue));
				startActivity(intent);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
