/*
 * Shows a pull-to-refresh list of group goods, either the specials list or the discount list
 * depending on the "flag" intent extra, and opens a detail screen for a tapped row. A pull-down
 * calls users_group_goods_discount with no cursor and sets flag to 0. A pull-up sends the last
 * row's updatetime as the cursor and sets flag to 1. Each request carries a Message obtained from
 * handler, whose handleMessage parses the JSON, screens it through onHandleErrorMessage, and then
 * replaces or extends list. The shared list feeds MyAdapter and the row click listener, and its
 * size decides whether the list or the empty-data panel is shown. The first load starts on its own
 * 300 ms after initView.
 */
package com.pelbetia.vipprivilege;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.VipGroupgoodInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.NumberToChinese;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

public class TehuiActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener{
    private PullToRefreshListView mPullRefreshListView;
    private ListView listview;
    private MyAdapter myAdapter;
    private List<VipGroupgoodInfo> list = new ArrayList<VipGroupgoodInfo>();
    private LinearLayout ll_public_no_data;
    // 0: reload from the start, 1: append the next page
    private int flag = 0;
    /**
     * Message code given to every request and matched by the only case in handleMessage.
     */
    private final int users_group_goods_discount = 1;
    private TextView tv_title;
    private ImageView iv_back;
    // 2 selects the specials list, anything else the discount list
    private int flag2 = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tehui);
        // A missing extra gives 0, which selects the discount list.
        flag2 = getIntent().getIntExtra("flag", 0);
        initView();
    }
    private void initView(){
    	ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home shortcut is made visible only when the inherited activityCount is 3 or more, or
        // exactly -1; otherwise it keeps its layout visibility.
        if (activityCount >= 3 || activityCount == -1) {
            iv_home.setVisibility(View.VISIBLE);
        }
        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(this.getIntent().getStringExtra("title"));
        iv_back = (ImageView)findViewById(R.id.iv_back);
	    iv_back.setVisibility(View.VISIBLE);
	    iv_back.setOnClickListener(this);
	    
    	ll_public_no_data = (LinearLayout)findViewById(R.id.ll_public_no_data);
    	ll_public_no_data.setOnClickListener(this);
    	mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    	listview = mPullRefreshListView.getRefreshableView();
    	mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
    	mPullRefreshListView.setOnRefreshListener(this);
    	myAdapter = new MyAdapter();
    	listview.setAdapter(myAdapter);
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the pull-to-refresh header
				VipGroupgoodInfo info = list.get(position-1);
				Intent intent= new Intent(mContext, TehuiDetailActivity.class);
				intent.putExtra("desc", info.desc);
				intent.putExtra("pid", info.product._id);
				intent.putExtra("flag", info.flag);
				intent.putExtra("gid", info.product.gid);
				// The price passed on is the stored value divided by 100. Specials rows and
				// non-members get product.amount/100.0, so 1999 gives 19.99. Members on other rows
				// get the group discount applied, so price 5000 with discount 85 gives
				// 5000*85/100/100.0 = 42.5.
				if(list.get(position-1).tag.equals("specials")){
					intent.putExtra("price", info.product.amount/100.0);
				}else{
					// vip is the inherited membership value held as a string; only the exact text
					// "true" counts as a member here.
					if (vip.equals("true")) {
						intent.putExtra("price", info.price*info.group.discount/100/100.0);
					}else{
						intent.putExtra("price", info.product.amount/100.0);
					}
				}
				startActivity(intent);
			}
		});
    	// Starts the first load without any user action.
    	startpullDown();
    }
    /**
     * Builds the request from flag2 and the cursor. An empty time asks for the first page, and a
     * non-empty one is appended as an extra path segment. The Message is taken from handler before
     * the request so it can carry the what code that handleMessage checks.
     */
    private void users_group_goods_discount(String time){
    	Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_group_goods_discount;
		if (flag2==2) {
			if (!TextUtils.isEmpty(time)) {
				requestData(Request.Method.GET, "http://203.0.113.10/users/group_goods/specials/" +time,null, msgMessage);
			}else{
				requestData(Request.Method.GET, "http://203.0.113.10/users/group_goods/specials",null, msgMessage);
			}
		}else{
			if (!TextUtils.isEmpty(time)) {
				requestData(Request.Method.GET, "http://203.0.113.10/users/group_goods/discount/" +time,null, msgMessage);
			}else{
				requestData(Request.Method.GET, "http://203.0.113.10/users/group_goods/discount",null, msgMessage);
			}
		}
    }
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive once the activity is finishing are ignored, so views of a
			// closing screen are not touched.
			if (!isFinishing()) {
			    String json = msg.obj.toString();
                LogUtils.log("特惠list++++", json);
                switch(msg.what){
				case users_group_goods_discount:
					// A null result here means the parser gave null or an ErrorInfo, and
					// onHandleErrorMessage has already shown the empty state for it.
					Object result = onHandleErrorMessage(ParserManager.getVipGroupgoodInfo(json));
					if (result != null) {
						List<VipGroupgoodInfo> data = (List<VipGroupgoodInfo>)result;
						// A pull-down (flag 0) replaces the rows, while a pull-up (flag 1) keeps
						// them and adds the new page after them.
						if (flag == 0) {
							list.clear();
						}
						list.addAll(data);
						 mPullRefreshListView.onRefreshComplete();
						 // The empty panel depends on the merged list, so a pull-up that returns
						 // no rows still leaves the earlier rows on screen.
						 if (list.size()==0) {
	                            ll_public_no_data.setVisibility(View.VISIBLE);
	                            mPullRefreshListView.setVisibility(View.GONE);
	                        }
						 else {
	                            ll_public_no_data.setVisibility(View.GONE);
	                            mPullRefreshListView.setVisibility(View.VISIBLE);
	                     }
						myAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
        	this.onBackPressed();
            break;
        case R.id.ll_public_no_data:
        	// Tapping the empty panel starts a new refresh, which lets the user retry.
        	mPullRefreshListView.onRefreshingStart();
            break;
        }
    }
    /**
     * new Handler() binds to the looper of the calling thread, which is the main thread inside
     * initView; the refresh starts 300 ms later.
     */
    private void startpullDown() {
		 new Handler().postDelayed(new Runnable() {
		        public void run() {
		        	mPullRefreshListView.onRefreshingStart();
		        }
		    }, 300);
	}
	@Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Ends the spinner on a network error; the rows and the empty panel stay as they were.
        mPullRefreshListView.onRefreshComplete();
    }
    @Override
    public Object onHandleErrorMessage(Object object) {
        if (object != null) {
            if (object instanceof ErrorInfo) {
            	ll_public_no_data.setVisibility(View.VISIBLE);
        		mPullRefreshListView.onRefreshComplete();
        		mPullRefreshListView.setVisibility(View.GONE);
        		list.clear();
				myAdapter.notifyDataSetChanged();
                object = null;
            }
        }else{
        	mPullRefreshListView.onRefreshComplete();
        	ll_public_no_data.setVisibility(View.VISIBLE);
    		mPullRefreshListView.setVisibility(View.GONE);
    		list.clear();
			myAdapter.notifyDataSetChanged();
        }
        return object;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    	flag = 0;
    	users_group_goods_discount("");
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    	if (list.isEmpty()) {
    		// Nothing loaded yet, so there is no cursor: the pull-up just ends the refresh.
    		mPullRefreshListView.onRefreshComplete();
    		return;
    	}
    	flag = 1;
    	// The last row's updatetime, turned into text, becomes the cursor path segment for the
    	// next page.
    	users_group_goods_discount(list.get(list.size()-1).updatetime+"");
    }
    
    
    /**
     * Reads rows straight from list and keeps no copy of its own, so notifyDataSetChanged must
     * follow every change to list.
     */
    class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list!=null ? list.size() : 0;
			
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener finds rows by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Inflates a row and caches its views only when there is nothing to recycle; a
			// recycled row reuses the ViewHolder stored in its tag.
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_tehui_list_item, null);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
				viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				viewHolder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
				viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				viewHolder.tv_dz_price = (TextView)convertView.findViewById(R.id.tv_dz_price);
				viewHolder.tv_group_name = (TextView)convertView.findViewById(R.id.tv_group_name);
				viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
				viewHolder.tag_textview = (TextView)convertView.findViewById(R.id.tag_textview);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			VipGroupgoodInfo info = list.get(position);
			ImageLoaderUtils.displayImage(info.image, viewHolder.img, getResources().getDrawable(R.drawable.pic_nomal));
			viewHolder.tv_title.setText(info.title);
			viewHolder.tv_desc.setText(info.sketch);
			// Specials rows show priceshow as the old price and price as the current one. In each
			// label the first two characters get the black style, and the currency sign plus
			// amount get the red one; for example, priceshow 2500 prints 25.0.
			if (info.tag.equals("specials")) {
				String Str = "原价￥"+info.priceshow/100.0;
	            SpannableString styledText = new SpannableString(Str);
	            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_red), 2, Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_black), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            viewHolder.tv_price.setText(styledText, TextView.BufferType.SPANNABLE);
	            
	            String Str2 = "现价￥"+info.price/100.0;
	            SpannableString styledText2 = new SpannableString(Str2);
	            styledText2.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_red), 2, Str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            styledText2.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_black), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            viewHolder.tv_dz_price.setText(styledText2, TextView.BufferType.SPANNABLE);
			}else{
				// Discount rows show price as the old price and the member price with the group
				// discount applied; price 5000 with discount 85 gives 42.5. This label has a
				// five-character prefix, so its spans split at index 5.
				if (info.tag.equals("discount")) {
					String Str = "原价￥"+info.price/100.0;
		            SpannableString styledText = new SpannableString(Str);
		            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_red), 2, Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_black), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            viewHolder.tv_price.setText(styledText, TextView.BufferType.SPANNABLE);
		            
		            String Str2 = "会员折扣价￥"+(info.price*info.group.discount/100/100.0);
		            SpannableString styledText2 = new SpannableString(Str2);
		            styledText2.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_red), 5, Str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            styledText2.setSpan(new TextAppearanceSpan(mContext, R.style.style_scard_black), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            viewHolder.tv_dz_price.setText(styledText2, TextView.BufferType.SPANNABLE);
		            viewHolder.tag_textview.setVisibility(View.VISIBLE);
				}
			}
			viewHolder.tv_group_name.setText(info.group.orgnization);
			viewHolder.tv_address.setText(info.group.city);
			// The discount label is filled in for every row from the group discount passed as text
			// to NumberToChinese.getDiscount.
			viewHolder.tag_textview.setText(NumberToChinese.getDiscount(info.group.discount+"")+"折优惠");
			return convertView;
		}
		
	}
    /**
     * Holds one row's views so getView looks them up only once per inflated row.
     */
    class ViewHolder{
    	ImageView img;
    	TextView tv_title;
    	TextView tv_desc;
    	TextView tv_price;
    	TextView tv_dz_price;
    	TextView tv_group_name;
    	TextView tv_address;
    	TextView tag_textview;
    }
    
}
