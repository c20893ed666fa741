/*
 * Shows a screen titled 中医理疗 that displays a QR code built from the current user's uuid, and has a
 * row that opens a list of member groups. onCreate sets the layout and calls initView, which wires
 * the home, back and to_vip_group views and draws the code. onClick then handles back and the list
 * navigation.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.GroupOrDepartmentListActivity;
import com.pelbetia.utils.OthersUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zjtr.client.android.R;

/**
 *
 *  中医理疗界面
 */
public class ChineseLiLiaoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back,iv_qr;

    private TextView tv_title;

    private RelativeLayout to_vip_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chinese_li_liao);

        initView();
    }

    private void initView() {

        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);

        // When neither condition holds, the button keeps the visibility set in the layout file,
        // but its click listener is attached either way.
        if (activityCount >= 3 || activityCount == -1)//界面层级较深时显示“主页”按钮
            iv_home.setVisibility(View.VISIBLE);

        iv_home.setOnClickListener(new View.OnClickListener() {//“主页”设置点击事件，返回主页面

            @Override
            public void onClick(View v) {

                screenManager.backMainActivity();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("中医理疗");// 设置title显示内容
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);// 返回键，返回上级界面

        iv_qr = (ImageView) findViewById(R.id.iv_qr);

        to_vip_group = (RelativeLayout) findViewById(R.id.to_vip_group);
        to_vip_group.setOnClickListener(this);

        // The map becomes the QR payload, a JSON object with the keys type and uid, such as
        // {"type":"free_cure","uid":...}; because the source is a HashMap, the key order in that
        // text is not fixed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "free_cure");
        params.put("uid", uuid);
        try {
            // The code is generated 200dp square, converted to pixels for the device, and any
            // exception during generation is swallowed, so the screen still opens and iv_qr keeps
            // its layout image.
            iv_qr.setImageBitmap(OthersUtils.CreateTwoDCode(new JSONObject(params).toString(), OthersUtils.Dp2Px(mContext, 200.0F),
                    OthersUtils.Dp2Px(mContext, 200.0F)));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.to_vip_group:

                // Opens GroupOrDepartmentListActivity with a title extra and a fromWhere extra of
                // group_more, the only data passed to that screen.
                Intent intent = new Intent(mContext, GroupOrDepartmentListActivity.class);
                intent.putExtra("title", "会员医馆");
                intent.putExtra("fromWhere", "group_more");
                startActivity(intent);

                break;

            default:
                break;
        }
    }
}
