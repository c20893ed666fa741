package com.pelbetia.myservicecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.List;

import zjtr.client.android.R;

/**
 * 我的服务卡：每行一个卡号，点击进入该卡的医生
 */
public class MyServiceCardActivity extends BaseActivity {

	private ListView listView;
	private List<ServiceCardInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleBar("我的服务卡");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ServiceCardDetailActivity.class);
				intent.putExtra("servicecard", list.get(position));
				intent.putExtra("card_no", list.get(position).card_no);
				startActivity(intent);
			}
		});
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.users_query_my_scard + uuid, null, handler.obtainMessage());
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			Object obj = onHandleErrorMessage(ParserManager.getServiceCards(msg.obj.toString()));
			if (obj != null) {
				list = (List<ServiceCardInfo>) obj;
				String[] cardNos = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					cardNos[i] = list.get(i).card_no;
				}
				listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.dialog_item_textview, cardNos));
				findViewById(R.id.ll_public_no_data).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	};
}
