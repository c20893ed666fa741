/*
 * Shows the doctors of one group: the gid extra completes the request path, and the handler passes
 * the parsed doctor list to the adapter. The adapter also receives the gid, the title as group
 * name and a fixed mode string.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.volley.Request;
import com.pelbetia.adapter.AskDoctorExpertAdapter;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 诊所详情：该诊所的医生，点击进入医生信息并可预约；有诊所名称时以其为标题
 */
public class GroupDetailActivity extends BaseActivity {

	private AskDoctorExpertAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		String title = getIntent().getStringExtra("title");
		// Only the visible title falls back; the raw title, possibly null, still goes to
		// setGroupName below.
		initTitleBar(title == null ? "诊所详情" : title);
		String gid = getIntent().getStringExtra("gid");
		adapter = new AskDoctorExpertAdapter(this, new ArrayList<AskDoctorExpertInfo>(), "全部科室");
		adapter.setFlag("GroupZhuanjiaDetailActivity");
		adapter.setGid(gid);
		adapter.setGroupName(title);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// No loading dialog is shown, so a failure only brings the base toast. A missing gid is
		// concatenated as the text "null".
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.users_groupdoctors + gid, null, handler.obtainMessage());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			Object obj = onHandleErrorMessage(ParserManager.getDoctors(msg.obj.toString()));
			// On an error reply the toast appears and the list stays empty.
			if (obj != null) adapter.setData((List<AskDoctorExpertInfo>) obj, "全部科室");
		}
	};
}
