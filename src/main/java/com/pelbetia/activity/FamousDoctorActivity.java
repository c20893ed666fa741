/*
 * Lists doctors in a pull-to-refresh list that pages by timestamp. A pull down clears the cursor
 * and replaces the list; a pull up keeps the cursor and appends. Each successful page stores the
 * last doctor's updatetime as the next cursor, then requests the online doctors, whose ids go to
 * the adapter. flag, time and list are shared between the pull callbacks and the handler, so a
 * reply is merged according to the most recent pull.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.adapter.AskDoctorExpertAdapter;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 名医列表：分页加载医生，每次加载后取在线医生，在线的排在前面
 */
public class FamousDoctorActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mPullRefreshListView;
	private List<AskDoctorExpertInfo> list = new ArrayList<AskDoctorExpertInfo>();
	private AskDoctorExpertAdapter adapter;
	// 0：下拉重新加载，1：上拉加载下一页
	private int flag = 0;
	// 上一页最后一位医生的updatetime（列表按在线排序后不再是时间顺序）
	private String time = "";
	/**
	 * Message what codes that tell the handler which request replied.
	 */
	private final int doctor_list = 1, online = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famousdoctor);
		initTitleBar("名医");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		adapter = new AskDoctorExpertAdapter(this, list, "全部科室");
		adapter.setFlag("FamousDoctorActivity");
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullRefreshListView.onRefreshingStart();
	}

	private void getDoctors() {
		// The cursor is appended to the URL as is; it is empty for the first page.
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.doctor_list + time, null, handler.obtainMessage(doctor_list));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			String json = msg.obj.toString();
			switch (msg.what) {
			case doctor_list:
				mPullRefreshListView.onRefreshComplete();
				Object obj = onHandleErrorMessage(ParserManager.getDoctors(json));
				if (obj != null) {
					List<AskDoctorExpertInfo> data = (List<AskDoctorExpertInfo>) obj;
					// A pull-down reply replaces the list, a pull-up reply is added after it.
					if (flag == 0) list.clear();
					list.addAll(data);
					// An empty page leaves the cursor unchanged, so the next pull up repeats the
					// same request.
					if (data.size() > 0) time = data.get(data.size() - 1).updatetime + "";
					adapter.setData(list, "全部科室");
					// Online status is fetched again after every page so it covers the whole list;
					// this uses the handler's own obtainMessage since it runs inside it.
					requestData(Request.Method.GET, URLUtils.base_url + URLUtils.online, null, obtainMessage(online));
				}
				break;
			case online:
				Object onlineObj = onHandleErrorMessage(ParserManager.getOnline(json));
				if (onlineObj != null) adapter.setStringData((List<String>) onlineObj);
				break;
			}
		}
	};

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Stops the spinner after the base toast; a failed online request also lands here.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		flag = 0;
		// Clearing the cursor makes the request fetch the first page again.
		time = "";
		getDoctors();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// time is kept, so this asks for the page after the last loaded doctor.
		flag = 1;
		getDoctors();
	}
}
