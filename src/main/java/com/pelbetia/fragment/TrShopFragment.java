/*
 * Lists shop products for a tag in a pull-to-refresh list that loads in both directions. A pull
 * down asks for the first page with flag "0" and replaces the list; a pull up asks for items after
 * the last item's updatetime with flag "1" and appends them. The flag travels in the request
 * message's bundle to the handler, which parses the reply, filters out errors through
 * onHandleErrorMessage, updates the shared list and adapter, and switches between the list and the
 * empty view. setTag must be called before the first load, which is started 300 ms after the view
 * is built.
 */
package com.pelbetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.adapter.TrShopAdapter;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ShopProductsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.shop.TrShopDetailActivity;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

public class TrShopFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
	private PullToRefreshListView pull_refresh_list;
	private ListView listView;
	private TrShopAdapter adapter;
	private LinearLayout ll_public_no_data;
	/**
	 * Empty by default; URL-encoded into the request path on each load.
	 */
	private String tag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trshop, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pull_refresh_list = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		ll_public_no_data = (LinearLayout) view
				.findViewById(R.id.ll_public_no_data);
		ll_public_no_data.setOnClickListener(this);
		// BOTH enables pull down for reload and pull up for paging.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pull_refresh_list.getRefreshableView();
		pull_refresh_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		pull_refresh_list.setOnRefreshListener(this);
		// The adapter is given the same list instance that the handler fills.
		adapter = new TrShopAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getActivity(),
						TrShopDetailActivity.class);
				// The position counts the header row that the pull-to-refresh list adds, so one is
				// subtracted to index into list.
				intent.putExtra("info", list.get(position-1));
				getActivity().startActivity(intent);
			}
		});
		// Starts the first load 300 ms after the view is built.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_refresh_list.onRefreshingStart();
			}
		}, 300);
	}

	private void getData(String flag, String time) {
		String url = "";
		try {
			// An empty time selects the first page; otherwise the time is appended as the paging
			// cursor.
			if (TextUtils.isEmpty(time)) {
				url = "http://203.0.113.1/users/query_shop_products/" + uuid + "/"
						+ URLEncoder.encode(tag, "UTF-8");
			} else {
				url = "http://203.0.113.1/users/query_shop_products/" + uuid + "/"
						+ URLEncoder.encode(tag, "UTF-8") + "/" + time;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.log("url", url);
		// The flag rides in the message bundle so the handler knows whether to replace or append.
		Message message = handler.obtainMessage();
		message.what = users_query_shop_products;
		Bundle bundle = new Bundle();
		bundle.putString("flag", flag);
		message.setData(bundle);
		requestData(Request.Method.GET, url, null, message);
	}

	@Override
	public Object onHandleErrorMessage(Object object) {
		dismissDialogFragment();
		if (object == null) {
			return null;
		} else if (object instanceof ErrorInfo) {
			ToastUtil.show(getActivity(), "获取数据错误", true);
			return null;
		}
		return object;
	}

	private final int users_query_shop_products = 1;
	private List<ShopProductsInfo> list = new ArrayList<ShopProductsInfo>();
	/**
	 * Receives the finished request; it returns early if the fragment is no longer attached.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null || getActivity().isFinishing()
					|| !isAdded()) {
				return;
			}
			// The refresh indicator is stopped before parsing, so it ends even when the reply
			// turns out to be an error.
			pull_refresh_list.onRefreshComplete();
			LogUtils.log("shop++", msg.obj.toString());
			dismissDialogFragment();
			switch (msg.what) {
			case users_query_shop_products:
				Object object = onHandleErrorMessage(ParserManager
						.getShopProductsParser(msg.obj.toString()));
				if (object != null) {
					@SuppressWarnings("unchecked")
					List<ShopProductsInfo> mList = (List<ShopProductsInfo>) object;
					// "0" replaces the contents and "1" appends, e.g. 20 shown items plus a page
					// of 10 gives 30.
					if (msg.getData().getString("flag").equals("0")) {
						list.clear();
						list.addAll(mList);
					} else if (msg.getData().getString("flag").equals("1")) {
						list.addAll(mList);
					}
					adapter.setData(list);
					// With nothing to show, the empty view replaces the list, and tapping it
					// starts a reload.
					if (list.size() == 0) {
						ll_public_no_data.setVisibility(View.VISIBLE);
						pull_refresh_list.setVisibility(View.GONE);
					} else {
						ll_public_no_data.setVisibility(View.GONE);
						pull_refresh_list.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData("0", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// An empty list has no cursor, so the pull up just ends without a request.
		if (list.size() != 0) {
			// The last item's updatetime is the cursor for the next page.
			getData("1", list.get(list.size() - 1).updatetime + "");
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_public_no_data:
			// Swaps the empty view back for the list and restarts loading after 300 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_public_no_data.setVisibility(View.GONE);
					pull_refresh_list.setVisibility(View.VISIBLE);
					pull_refresh_list.onRefreshingStart();
				}
			}, 300);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes effect on the next getData call; it does not reload by itself.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		pull_refresh_list.onRefreshComplete();
	}
}
