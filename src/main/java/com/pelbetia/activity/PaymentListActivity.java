/*
 * Runs a two-step payment. A tap posts a preorder with user, product, type, group and price; the
 * handler stores the returned order and requests that order's details. From that reply it takes
 * the charge string and starts the payment activity for a result. onActivityResult checks
 * pay_result: only "success" in any letter case reports RESULT_OK to the caller and closes, and
 * any other outcome leaves the screen open for another tap.
 */
package com.pelbetia.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.info.OrderListInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zjtr.client.android.R;

/**
 * 支付：先下单（order/preorder），再取订单的charge交给支付界面，付款成功返回结果数据
 */
public class PaymentListActivity extends BaseActivity implements View.OnClickListener {

	// 调用方传来的价格文字，如 "￥19.99"
	private String price;
	// 下好的单
	private OrderListInfo order;
	/**
	 * Message what codes that tell the handler which step replied.
	 */
	private final int preorder = 1, chargeinfo = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentlist);
		initTitleBar("确认支付");
		// preorder drops the first character and parses the rest, so the text needs exactly one
		// leading symbol followed by a number, or it throws.
		price = getIntent().getStringExtra("price");
		((TextView) findViewById(R.id.tv_price)).setText(price);
		findViewById(R.id.bt_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		preorder();
	}

	private void preorder() {
		showDialogFragment("");
		String gid = getIntent().getStringExtra("gid");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uuid);
		map.put("pid", getIntent().getStringExtra("productValue"));
		// A missing f_type is sent as "0".
		map.put("f_type", getIntent().getIntExtra("f_type", 0) + "");
		// A missing gid is sent as an empty string.
		map.put("gid", gid == null ? "" : gid);
		// 以分提交："￥19.99" 为 1999
		map.put("price", Math.round(Double.parseDouble(price.substring(1)) * 100) + "");
		requestData(Request.Method.POST, URLUtils.base_url + URLUtils.order_preorder, map, handler.obtainMessage(preorder));
	}

	private void getChargeInfo() {
		showDialogFragment("");
		// This runs only after a successful preorder, so order is set; the path is query_order,
		// uuid, "/", then the order id.
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.query_order + uuid + "/" + order._id, null, handler.obtainMessage(chargeinfo));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			// Each step closes its dialog here; getChargeInfo then opens a new one for the second
			// step.
			dismissDialogFragment();
			String json = msg.obj.toString();
			switch (msg.what) {
			case preorder:
				Object obj = onHandleErrorMessage(ParserManager.getOrderInfo(json));
				if (obj != null) {
					order = (OrderListInfo) obj;
					getChargeInfo();
				}
				break;
			case chargeinfo:
				try {
					// A missing charge yields an empty string; a reply that is not JSON throws and
					// ends in the failure toast.
					String charge = new JSONObject(json).optString("charge");
					Intent intent = new Intent();
					String packageName = getPackageName();
					// The target class is resolved inside the app's own package, and if it cannot
					// be started the catch shows the failure toast.
					intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
					// Request code 2 is not checked on return; any result goes through
					// onActivityResult.
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					ToastUtil.show(mContext, "付款失败", true);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent from the payment screen counts as a failure.
		if (data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
			ToastUtil.show(mContext, "付款成功", true);
			// An empty intent with RESULT_OK tells the caller that payment succeeded.
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			ToastUtil.show(mContext, "付款失败", true);
		}
	}
}
