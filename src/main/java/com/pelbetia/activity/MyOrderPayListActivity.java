/*
 * Shows the logged-in user's orders in a pull-to-refresh list that pages by timestamp. A pull down
 * reloads from the first page; a pull up requests the page after the last loaded order's
 * updatetime and appends it. The handler switches between the list and the empty view by item
 * count. Returning from an order's detail screen reloads the list, and the flag field tells each
 * reply how to merge.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.adapter.OrderPayListAdapter;
import com.pelbetia.info.OrderListInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 我的订单：分页列表，点击进入订单详情，详情返回后重新加载
 */
public class MyOrderPayListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mPullRefreshListView;
	private View ll_public_no_data;
	private List<OrderListInfo> list = new ArrayList<OrderListInfo>();
	private OrderPayListAdapter adapter;
	// 0：下拉重新加载，1：上拉加载下一页
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderpaylist);
		initTitleBar("我的订单");
		ll_public_no_data = findViewById(R.id.ll_public_no_data);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		ListView listview = mPullRefreshListView.getRefreshableView();
		adapter = new OrderPayListAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 含下拉刷新的头部
				Intent intent = new Intent(mContext, MyOrderPayDetailActivity.class);
				// The first order sits at position 1 and maps to list index 0.
				intent.putExtra("info", list.get(position - 1));
				startActivityForResult(intent, 1);
			}
		});
		mPullRefreshListView.onRefreshingStart();
	}

	private void getOrders(String time) {
		// time is "" or "/" plus a cursor, giving order_list, then uuid, then the optional cursor.
		// uuid comes from BaseActivity and is empty when logged out.
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.order_list + uuid + time, null, handler.obtainMessage(1));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies after finishing are ignored so no views are touched.
			if (isFinishing()) return;
			mPullRefreshListView.onRefreshComplete();
			Object obj = onHandleErrorMessage(ParserManager.getOrderList(msg.obj.toString()));
			if (obj != null) {
				// A pull-down reply replaces the list, a pull-up reply is appended.
				if (flag == 0) list.clear();
				list.addAll((List<OrderListInfo>) obj);
				// Visibility follows the whole list, not this page, so an empty later page keeps
				// the list shown.
				ll_public_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				mPullRefreshListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload runs for any request and result code, including a plain Back, since the
		// detail screen's outcome is not inspected.
		super.onActivityResult(requestCode, resultCode, data);
		// 付款、扫码后订单状态会变
		mPullRefreshListView.onRefreshingStart();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Stops the spinner after the base toast so the list can be pulled again.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		flag = 0;
		// No cursor means the first page.
		getOrders("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The cursor comes from the last order, so paging needs at least one loaded item.
		if (list.isEmpty()) {
			// 还没有数据时没有分页的 time，只结束刷新
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		flag = 1;
		// If the last order's updatetime is 1700, the path gains "/1700".
		getOrders("/" + list.get(list.size() - 1).updatetime);
	}
}
