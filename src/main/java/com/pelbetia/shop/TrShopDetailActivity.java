/*
 * Shows one shop product taken from the "info" intent extra and then loads that product's reviews.
 * onCreate binds and fills the views in initView, then getreview shows a progress dialog and sends
 * a GET request tagged with a handler message. The handler parses the reply, drops error results
 * through onHandleErrorMessage and replaces the shared review list that MyAdapter draws from. The
 * buy button opens PaymentListActivity with the product id, type 6 and the formatted amount. The
 * plus and minus icons change a local quantity, and onResume/onPause report page and time
 * statistics.
 */
package com.pelbetia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ProductReview;
import com.pelbetia.info.ShopProductsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.TimeUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zjtr.client.android.R;

public class TrShopDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_back, plus, minus, head_img;
	private TextView sketch, name, price, mprice, seller, stock, freight, number, desc_text, size;
	private ScrollView myscrollView;
	private Button bt_sure;
	private ShopProductsInfo info;
	private MyListView myListView;
	private MyAdapter myAdapter;
	private ImageView desc_img;
	/**
	 * Shared by the handler and MyAdapter. The handler swaps in a whole new list object, but the
	 * adapter reads this field on every call, so it sees the replacement.
	 */
	private List<ProductReview> list = new ArrayList<ProductReview>();

	/**
	 * Quantity shown in the number view, starting at 1; the minus branch clamps it so it never
	 * goes below 1.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trshop_detail);

		// Without this extra, no view is bound, no listener is set and no reviews are requested,
		// so the screen keeps its layout defaults.
		info = (ShopProductsInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			initView();
			getreview();
		}
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if ((activityCount >= 3) || (activityCount == -1))
			iv_home.setVisibility(View.VISIBLE);
		iv_home.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("天人商城详情");

		myscrollView = (ScrollView) findViewById(R.id.myscrollView);
		sketch = (TextView) findViewById(R.id.sketch);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		mprice = (TextView) findViewById(R.id.mprice);
		head_img = (ImageView) findViewById(R.id.head_img);
		freight = (TextView) findViewById(R.id.freight);
		stock = (TextView) findViewById(R.id.stock);
		seller = (TextView) findViewById(R.id.seller);
		desc_text = (TextView) findViewById(R.id.desc_text);
		desc_img = (ImageView) findViewById(R.id.desc_img);
		plus = (ImageView) findViewById(R.id.plus);
		minus = (ImageView) findViewById(R.id.minus);
		number = (TextView) findViewById(R.id.number);
		
		myListView= (MyListView) findViewById(R.id.myListView);
		myAdapter = new MyAdapter();
		myListView.setAdapter(myAdapter);
		size = (TextView) findViewById(R.id.size);

		plus.setOnClickListener(this);
		minus.setOnClickListener(this);

		// Money fields hold hundredths and are shown with at most two decimals, trailing zeros
		// dropped.
		float priceValue =  info.sgood.price / 100;
		price.setText( "￥" + new DecimalFormat("#.##").format(priceValue));
		float mpriceValue =  info.sgood.mprice / 100;
		mprice.setText("￥" + new DecimalFormat("#.##").format(mpriceValue));
		
		name.setText(info.sgood.name);
		sketch.setText(info.sgood.sketch);
		seller.setText("提供商: " + info.seller.name);
		// Remaining stock is stock minus sold, e.g. 50 stocked and 12 sold shows 38.
		stock.setText("库存数量: " + (info.sgood.stock - info.sgood.sold));
		// Example: a freight of 850 gives 8.5 and shows as "运费: ￥8.5".
		float freightValue = (float) (info.sgood.freight / 100.0);
		freight.setText("运费: ￥" + new DecimalFormat("#.##").format(freightValue));
		ImageLoaderUtils.displayImage(info.sgood.image, head_img, ImageView.ScaleType.FIT_XY, R.drawable.shopitem_pic);

		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);

		// desc is a JSON array of objects with optional "img" and "p" keys. There is only one
		// image view and one text view, so each non-empty value replaces the one before and the
		// last non-empty of each remains. Malformed JSON is logged and leaves both views as they
		// were.
		try {
			JSONArray jsonArray = new JSONArray(info.sgood.desc);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String url = jsonObject.optString("img");
				String paragraph = jsonObject.optString("p");
				if (!TextUtils.isEmpty(url)) {
					ImageLoaderUtils.displayImage(url, desc_img, ImageView.ScaleType.FIT_XY, R.drawable.shopitem_pic);
				}
				if (!TextUtils.isEmpty(paragraph)) {
					desc_text.setText(paragraph);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			Intent intent = new Intent(this, PaymentListActivity.class);
			intent.putExtra("productValue", info._id);// 购买的商品id
			intent.putExtra("f_type", 6);
			// amount is in hundredths too, e.g. 12345 becomes "￥123.45"; 1000 becomes "￥10".
			intent.putExtra("price","￥" + (new DecimalFormat("#.##").format( info.amount / 100.0)));
			startActivityForResult(intent, 1);
			break;
		case R.id.plus:
			num++;
			number.setText(num + "");
			break;
		case R.id.minus:
			num = Math.max(1, num - 1);
			number.setText(num + "");
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking must be paired: onPageStart here, onPageEnd in onPause, with the same page
		// name.
		MobclickAgent.onPageStart(TrShopDetailActivity.class.getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TrShopDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	
	private final int query_review = 1, save_review = 2;

	private void getreview() {
		// The dialog is closed at the start of handleMessage, so any reply that reaches the
		// handler closes it.
		showDialogFragment("");

		String url = "http://203.0.113.10/query/review/" + info._id;
		LogUtils.log("url", url);

		// The message comes from this activity's handler and carries query_review in what. The
		// handler reads the reply text from obj.
		Message message = handler.obtainMessage();
		message.what = query_review;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			dismissDialogFragment();

			String json = msg.obj.toString();
			LogUtils.log("json", json);

			switch (msg.what) {
			case query_review:
				// onHandleErrorMessage turns an ErrorInfo into null after a toast. Only a
				// non-null, non-error result is cast to the review list and shown. The count label
				// is set in both branches, e.g. "(0)" for no reviews.
				Object object = onHandleErrorMessage(ParserManager.getReview(json));
				if (object != null) {
					list = (List<ProductReview>) object;
					if (list.size() > 0) {
						size.setText("(" + list.size() + ")");
						myAdapter.notifyDataSetChanged();
					}else{
						size.setText("(" + list.size() + ")");
					}
					myscrollView.smoothScrollTo(0, 0);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public Object onHandleErrorMessage(Object object) {
		if ((object != null) && (object instanceof ErrorInfo)) {
			ToastUtil.show(mContext, "获取数据错误", true);
			object = null;
		}
		return object;
	}
	
	/**
	 * Draws the activity's current review list, one shop_product_review row per review, reusing
	 * rows through a ViewHolder kept in the view tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductReview pr = list.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(TrShopDetailActivity.this).inflate(R.layout.shop_product_review, null);
				viewHolder.username = (TextView) convertView.findViewById(R.id.username);
				viewHolder.review = (TextView) convertView.findViewById(R.id.review);
				viewHolder.createtime = (TextView) convertView.findViewById(R.id.createtime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.username.setText(pr.username);
			viewHolder.review.setText(pr.review);
			// createtime is turned into a string before formatting, because millisToDateTime takes
			// its milliseconds as text.
			viewHolder.createtime.setText(TimeUtils.millisToDateTime(pr.createtime + ""));

			return convertView;
		}
		
		class ViewHolder {
			TextView username;
			TextView review;
			TextView createtime;
		}
	}
}
