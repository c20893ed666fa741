/*
 * Shows a pull-to-refresh list of moxibustion groups fetched from the server, and opens a detail
 * screen for a tapped row. Pulling down calls queryMox with an empty time and flag 0, which
 * replaces the list. Pulling up calls it with the last item's updatetime and flag 1, which appends
 * the next page. The request reply comes back through the handler, which filters errors with
 * onHandleErrorMessage, updates the list that the adapter shares, and switches between the list
 * and the no-data view.
 */
package com.pelbetia.acupuncture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.adapter.AcupunctureAdapter;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 *@功能描述: 艾灸列表
 */
public class AcupunctureService extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
	/**
	 * Mode of the request in flight: 0 replaces the list, 1 appends to it. queryMox sets it and
	 * the handler reads it, so it always reflects the most recent call.
	 */
	private int flag = 0;
	private ListView listview;
	private PullToRefreshListView mPullRefreshListView; 
	private LinearLayout ll_public_no_data;
	private AcupunctureAdapter myAdapter;
	private List<GroupExpertInfo> list = new ArrayList<GroupExpertInfo>();
	private ImageView iv_back;
	private TextView tv_title;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acupuncture_service);
		initView();
	}
	
	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home icon is shown only when activityCount is at least 3 or equals -1; otherwise it
		// keeps its layout visibility.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("艾灸");
		tv_title.setVisibility(View.VISIBLE);
		
		ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
		ll_public_no_data.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload) and pull-up (next page), which map to the two
		// OnRefreshListener2 callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		
		myAdapter = new AcupunctureAdapter(mContext, list);
		listview.setAdapter(myAdapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen opens only when isStartLogin(true) returns false.
				if (!isStartLogin(true)) {
					Intent intent = new Intent(AcupunctureService.this,AcupunctureDetailActivity.class);
					// Row positions are offset by one against the list, so position 1 reads
					// list.get(0).
					intent.putExtra("gid", list.get(position-1).uuid);
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position-1).moxgood.title);
					bundle.putString("orgnization", list.get(position-1).orgnization);
					bundle.putString("city", list.get(position-1).city);
					bundle.putString("sketch", list.get(position-1).moxgood.sketch);
					// The "#.##" pattern prints at most two decimals and drops trailing zeros.
					bundle.putString("price", "￥"+new DecimalFormat("#.##").format(list.get(position-1).moxgood.price/100));
					bundle.putString("desc", list.get(position-1).moxgood.desc);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
		mPullRefreshListView.setOnRefreshListener(this);
		// The first refresh starts 300 ms after setup rather than straight away.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshingStart();
			}
		}, 300);
	}

	/**
	 * Message code that tags list replies. It shares its name with the method below, which Java
	 * allows.
	 */
	private final int queryMox = 1;
	/**
	 * Shows the list and hides the empty view before the request. The reply is delivered later to
	 * handler with what set to queryMox.
	 */
	private void queryMox(String time, int flag) {
		this.flag = flag;
		mPullRefreshListView.setVisibility(View.VISIBLE);
		ll_public_no_data.setVisibility(View.GONE);
		try {
			String url = "";
			// An empty time asks for the first page. Otherwise the time is appended to the path as
			// the paging cursor.
			if (TextUtils.isEmpty(time)) {
				url = "http://203.0.113.1/users/query_moxibust_groups";
			} else {
				url = "http://203.0.113.1/users/query_moxibust_groups/"
						+ time;
			}
			Message msg = handler.obtainMessage();
			msg.what = queryMox;
			requestData(Request.Method.GET, url, null, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity has started finishing are dropped without
			// touching any views.
			if (AcupunctureService.this.isFinishing())
				return;
			String str = msg.obj.toString();
			Object object;
			LogUtils.log("艾灸+++", str);
			switch (msg.what) {
			case queryMox:
				mPullRefreshListView.onRefreshComplete();
				object = ParserManager.getGroups(str);
				object = onHandleErrorMessage(object);
				if (object != null) {
					List<GroupExpertInfo> list_find = (List<GroupExpertInfo>) object;

					// Only a pull-down reply (flag 0) clears the old rows; a pull-up reply is
					// added after them.
					if (AcupunctureService.this.flag == 0) {
						list.clear();
					}
					AcupunctureService.this.list.addAll(list_find);
					// An empty result after the merge swaps the list for the no-data view. That
					// view is clickable to retry.
					if (AcupunctureService.this.list.size() == 0) {
						ll_public_no_data.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					} else {
						ll_public_no_data.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
					myAdapter.setData(AcupunctureService.this.list);
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.ll_public_no_data:
			// Tapping the no-data view starts a new refresh, the same as a pull-down.
			mPullRefreshListView.onRefreshingStart();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// An empty time with flag 0 reloads from the first page.
		queryMox("" , 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no rows there is no updatetime to page from, so the refresh spinner is just
		// stopped.
		if (list.size() != 0) {
			queryMox(list.get(list.size() - 1).updatetime + "" , 1);
		}else{
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * 处理错误信息
	 */
	@Override
	public Object onHandleErrorMessage(Object object) {
		// Returns null when the parsed result is null or an ErrorInfo, and shows a toast for the
		// ErrorInfo case. Any other object passes through unchanged, so callers only need a null
		// check.
		if (object == null) {
			return object;
		}
		if (object instanceof ErrorInfo) {
			ToastUtil.show(mContext, "获取数据错误", true);
			object = null;
		}
		return object;
	}
}
