package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.DoctorYuYueInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

import zjtr.client.android.R;

/**
 * 预约确认：显示医生、时间、价格，确认后向服务器预约，成功返回结果数据
 */
public class SubscribeDetailActivity extends BaseActivity implements View.OnClickListener {

	private DoctorYuYueInfo info;
	private AskDoctorExpertInfo doctorInfo;
	private String gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribedetail);
		info = (DoctorYuYueInfo) getIntent().getSerializableExtra("info");
		gid = getIntent().getStringExtra("gid");
		doctorInfo = (AskDoctorExpertInfo) getIntent().getSerializableExtra("doctorInfo");
		initTitleBar("预约详情");
		((TextView) findViewById(R.id.tv_name)).setText(doctorInfo.name);
		((TextView) findViewById(R.id.tv_time)).setText(OthersUtils.getWeekDateTime(info.date, info.time));
		OthersUtils.setPrice((TextView) findViewById(R.id.tv_price), info.price);
		findViewById(R.id.bt_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		showDialogFragment("");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uuid);
		map.put("yid", info._id);
		map.put("gid", gid);
		map.put("did", doctorInfo.uuid);
		requestData(Request.Method.POST, URLUtils.base_url + URLUtils.yuyue_v2, map, handler.obtainMessage(1));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			dismissDialogFragment();
			Object obj = onHandleErrorMessage(ParserManager.isTrueOrFalse(msg.obj.toString()));
			if (obj != null) {
				if ((Boolean) obj) {
					ToastUtil.show(mContext, "预约成功", true);
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					ToastUtil.show(mContext, "预约失败", true);
				}
			}
		}
	};
}
