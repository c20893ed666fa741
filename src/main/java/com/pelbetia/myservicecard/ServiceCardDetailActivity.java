package com.pelbetia.myservicecard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.adapter.AskDoctorExpertAdapter;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 服务卡详情：卡的产品所含的医生，点击进入医生信息并可指定
 */
public class ServiceCardDetailActivity extends BaseActivity {

	private AskDoctorExpertAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleBar("服务卡详情");
		ServiceCardInfo servicecard = (ServiceCardInfo) getIntent().getSerializableExtra("servicecard");
		adapter = new AskDoctorExpertAdapter(this, new ArrayList<AskDoctorExpertInfo>(), "全部科室");
		adapter.setFlag("ServiceCardDetailActivity");
		adapter.setCard_no(getIntent().getStringExtra("card_no"));
		adapter.setsCardInfo(servicecard);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.users_query_scard_doctors + servicecard.pid, null, handler.obtainMessage());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			Object obj = onHandleErrorMessage(ParserManager.getDoctors(msg.obj.toString()));
			if (obj != null) adapter.setData((List<AskDoctorExpertInfo>) obj, "全部科室");
		}
	};
}
