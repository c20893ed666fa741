/*
 * Shows one discounted product: the HTML description from the intent is rendered in a WebView, and
 * the pay button forwards the product id, group id, flag and price to the payment list screen.
 * onCreate reads every value from the intent before initView runs, because initView loads desc
 * right away and onClick relies on the other fields.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.PaymentListActivity;

import zjtr.client.android.R;

public class TehuiDetailActivity extends BaseActivity implements View.OnClickListener{
    private WebView myWebView;
    private String desc;
    private ImageView iv_back;
    private TextView tv_title;
    private Button bt_pay;
    private double price;
    private String pid,gid,flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tehui_detail);
        desc =  getIntent().getStringExtra("desc");
        pid =  getIntent().getStringExtra("pid");
        // A missing price extra becomes 0.
        price =  getIntent().getDoubleExtra("price", 0);
        gid =  getIntent().getStringExtra("gid");
        flag =  getIntent().getStringExtra("flag");
        initView();
    }
    private void initView(){
    	ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // The home shortcut appears only when the inherited activityCount is 3 or more, or -1.
        if (activityCount >= 3 || activityCount == -1) {
            iv_home.setVisibility(View.VISIBLE);
        }
        iv_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
    	iv_back = (ImageView)findViewById(R.id.iv_back);
	    iv_back.setVisibility(View.VISIBLE);
	    iv_back.setOnClickListener(this);
	    
	    tv_title = (TextView)findViewById(R.id.tv_title);
	    tv_title.setText("特惠产品详情");
	    tv_title.setVisibility(View.VISIBLE);
    	myWebView = (WebView) findViewById(R.id.wv_tehuiDetail);
    	bt_pay = (Button)findViewById(R.id.bt_pay);
    	bt_pay.setOnClickListener(this);
        myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // desc holds the product description as HTML; loadDataWithBaseURL takes it as it is, '#' and '%' included
        myWebView.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
        	this.onBackPressed();
            break;
        case R.id.bt_pay:
        	// The price is sent as text built by joining the currency sign and the double, so 42.5
        	// becomes ￥42.5 and 19 becomes ￥19.0. f_type 10 and request code 2 are fixed for this
        	// screen.
        	Intent intent = new Intent(mContext, PaymentListActivity.class);
        	intent.putExtra("productValue",pid);
        	intent.putExtra("f_type", 10);
        	intent.putExtra("price", "￥"+price);
        	intent.putExtra("gid", gid);
        	intent.putExtra("flag", flag);
        	startActivityForResult(intent, 2);
			break;
        }
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results from the payment screen are only passed up to the base class; no request code is
        // checked here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
