/*
 * Shows a doctor's profile from the serialized "info" extra and lists that doctor's service
 * packages. onCreate fills the text views, attaches an adapter with an empty list, opens the
 * loading dialog and requests the packages for info.uuid. The handler closes the dialog and, when
 * the parse is not an error, gives the adapter both the package list and the price list parsed
 * from the same response, then refreshes it.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.adapter.ServicePackageAdapter;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.DoctorPackPriceInfo;
import com.pelbetia.info.DoctorPackageInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 专家门诊：医生简介和他的服务包，点击服务包进入详情
 */
public class DoctorExpertDetailActivity extends BaseActivity {

	private ServicePackageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorexpertdetail);
		// The caller must pass "info"; every following line reads from it.
		AskDoctorExpertInfo info = (AskDoctorExpertInfo) getIntent().getSerializableExtra("info");
		initTitleBar(info.name);
		((TextView) findViewById(R.id.tv_name)).setText(info.name);
		((TextView) findViewById(R.id.tv_hospital)).setText(info.orgnization);
		((TextView) findViewById(R.id.tv_skill)).setText(info.skill);
		adapter = new ServicePackageAdapter(this, info, new ArrayList<DoctorPackageInfo>());
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		showDialogFragment("");
		// On failure the base onErrorResponse closes the dialog opened above and shows a toast.
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.query_doctor_packages + info.uuid, null, handler.obtainMessage(1));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply arriving after the screen started finishing is dropped without touching the
			// dialog or adapter.
			if (isFinishing()) return;
			dismissDialogFragment();
			String json = msg.obj.toString();
			Object packs = onHandleErrorMessage(ParserManager.getDoctorPackages(json));
			if (packs != null) {
				adapter.setData((List<DoctorPackageInfo>) packs);
				// Prices are parsed from the same JSON and not checked through
				// onHandleErrorMessage; only the package parse decides success.
				adapter.setPackPrice((List<DoctorPackPriceInfo>) ParserManager.getDoctorPackPrices(json));
				adapter.notifyDataSetChanged();
			}
		}
	};
}
