/*
 * Lists VIP activities as image rows and opens a detail screen for the row that is tapped.
 * onCreate sets the layout and calls initView, which builds the list and then calls
 * users_vip_activities to start a GET request while a dialog shows. The reply arrives in handler,
 * which dismisses the dialog and parses the JSON into ActivityInfo objects. When parsing yields a
 * list, handler replaces the list field and refreshes MyAdapter. The adapter and the item click
 * listener both read that shared list field.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ActivityInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.URLUtils;

import java.util.List;

import zjtr.client.android.R;

public class HealthCardActivityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener{

    private PullToRefreshListView mPullRefreshListView;

    private ListView listview;

    private MyAdapter myAdapter;

    private ImageView iv_back;

    private TextView tv_title;

    /**
     * Message code for the activity-list request; the handler's switch matches msg.what against
     * it, so a request and its reply must use the same value.
     */
    private final int users_vip_activities = 1;

    /**
     * Stays null until the first successful reply, and MyAdapter.getCount returns 0 while it is
     * null.
     */
    private List<ActivityInfo> list;

    private Handler handler = new Handler(){

        public void handleMessage(android.os.Message msg) {

            // Ignores replies that arrive after the screen has started finishing, so a closed
            // screen is not touched; in that case the loading dialog is also left as it is.
            if(isFinishing()){
                return;
            }

            // Reads msg.obj before the switch, so every message sent here must carry an object, or
            // toString throws.
            String strJson = msg.obj.toString();
            LogUtils.log("活动list++++", strJson);
            dismissDialogFragment();

            switch (msg.what){
                case users_vip_activities:

                    // When the result is null, list and the display stay unchanged; otherwise the
                    // whole list is replaced rather than added to.
                    List<ActivityInfo> infos = (List<ActivityInfo>) onHandleErrorMessage(ParserManager.getVip_activity(strJson));
                    if (infos != null){
                        list = infos;
                        myAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_card_bm);

        initView();
    }

    private void initView() {

        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);

        if(activityCount>=3 || activityCount == -1)//界面层级较深时显示“主页”按钮
            iv_home.setVisibility(View.VISIBLE);

        iv_home.setOnClickListener(new View.OnClickListener() {//“主页”设置点击事件，返回主页面

            @Override
            public void onClick(View v) {

                screenManager.backMainActivity();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("活动列表");// 设置title显示内容
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);// 返回键，返回上级界面

        /**
         * 活动列表
         */
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // 不可下拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Mode.DISABLED turns off both pull gestures, so the list only shows the data fetched once
        // in initView.
        listview = mPullRefreshListView.getRefreshableView();
        // 最后item可见状态监听器
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        mPullRefreshListView.setOnRefreshListener(this);// 下拉刷新、上拉加载
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext, HealthCardBaoMActivity.class);
                // Positions here are one ahead of list indices, which matches a header row placed
                // before the items; tapping the first card arrives as position 1 and passes
                // list.get(0) as the info extra.
                intent.putExtra("info", list.get(position-1));
                startActivity(intent);
            }
        });

        // 请求活动列表
        users_vip_activities();
    }

    /**
     * 初始化数据
     */
    private void users_vip_activities(){

        // The dialog opened here is closed by handler when the reply arrives.
        showDialogFragment("");

        Message msgMessage = handler.obtainMessage();
        msgMessage.what = users_vip_activities;
        // Sends no parameters; handler later reads msgMessage's what to pick the parser and its
        // obj as the JSON text.
        requestData(Request.Method.GET, URLUtils.base_url + URLUtils.users_vip_activities, null, msgMessage);
    }

    /**
     * 按钮监听事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * list刷新监听事件
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * list加载更多监听事件
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from position alone, so these ids
            // are never relied on.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Inflates a row only when there is no recycled view, and keeps its ImageView in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.healthcard_activity_item, null);
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ActivityInfo info = list.get(position);
            // Only the image is shown per row, scaled with CENTER_INSIDE, and pic_nomal is passed
            // as the fallback drawable.
            ImageLoaderUtils.displayImage(info.image, viewHolder.iv_img, ImageView.ScaleType.CENTER_INSIDE, R.drawable.pic_nomal);

            return convertView;
        }
    }

    /**
     * Holds the one view each row updates, stored as the row's tag.
     */
    class ViewHolder{
        ImageView iv_img;
    }
}
