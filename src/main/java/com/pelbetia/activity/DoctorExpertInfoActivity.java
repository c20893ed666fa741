/*
 * Shows a doctor's profile from a serialized record passed in the launching Intent. For some entry
 * screens it also adds a button to book an appointment or to assign the doctor to a service card.
 * onCreate picks the layout from the record's mark and the fromWhere extra, sets up the header
 * through initView, fills the fields through setData and then wires the extra buttons. Booking and
 * assigning send requests whose replies reach the shared handler, keyed by the yuyue and zhiding
 * codes. The handler parses the JSON, screens it through onHandleErrorMessage, and then opens the
 * slot dialog or returns to the main screen.
 */
package com.pelbetia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.AskDoctorExpertInfo.Group;
import com.pelbetia.info.DoctorYuYueInfo;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.SubscribeDialog;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zjtr.client.android.R;

/**
 * The activity is the click listener for its own buttons and for the dialogs it builds, so onClick
 * dispatches on view ids from the page, the slot dialog and the group picker.
 */
public class DoctorExpertInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_hospital;
	private TextView tv_skill;
	private TextView tv_brief;
	private TextView tv_title;
	private TextView tv_doctorType ;
	private AskDoctorExpertInfo info;
	private Button bt_yuyue;
	private Button bt_zhiding;
	
	/**
	 * Name of the launching screen; onCreate, initJMViewExtra and onClick compare it to choose the
	 * layout and which button actions apply.
	 */
	private String fromWhere;
	private SubscribeDialog subscribeDialog;
	private Dialog dialog;

	/**
	 * Slots from the last booking query, stored reversed; the confirm branch reads the entry at
	 * the dialog's selected position.
	 */
	private List<DoctorYuYueInfo> list;
	/**
	 * Group id from the Intent, used in the slot query URL and passed on to
	 * SubscribeDetailActivity.
	 */
	private String gid = "";
	private ServiceCardInfo servicecard;
	private String card_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before any layout is set because the layout choice depends on them.
		fromWhere = getIntent().getStringExtra("fromWhere");
		gid = getIntent().getStringExtra("gid");
		info = (AskDoctorExpertInfo) getIntent().getSerializableExtra("info");
		if(info != null) {
			// The jm layout is chosen when the mark is "jm" or the page came from the group expert
			// or service card detail screens; the same test later decides whether initJMViewExtra
			// runs, so both tests must stay identical.
			if(info.mark.equals("jm") || OthersUtils.isEquals(fromWhere, "GroupZhuanjiaDetailActivity") 
					|| OthersUtils.isEquals(fromWhere, "ServiceCardDetailActivity")) {
				setContentView(R.layout.activity_ask_doctor_info_jm);
			}else{
				setContentView(R.layout.activity_ask_doctor_info);
			}
		}
		
		// initView assigns tv_title, so it must run before the title is set below.
		initView();
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_brief = (TextView) findViewById(R.id.tv_brief);
		tv_doctorType = (TextView) findViewById(R.id.tv_doctorType);
		
		if(info != null) {
			tv_title.setText(info.name);
			// An empty title hides the doctor type view instead of leaving a blank line.
			if(!TextUtils.isEmpty(info.title)){
				tv_doctorType.setText(info.title);
			}else{
				tv_doctorType.setVisibility(View.GONE);
			}
			setData(info);
			if(info.mark.equals("jm") || OthersUtils.isEquals(fromWhere, "GroupZhuanjiaDetailActivity") 
					|| OthersUtils.isEquals(fromWhere, "ServiceCardDetailActivity")) {
				initJMViewExtra();
			}
		}
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button is shown only when the inherited activityCount is at least 3 or equals
		// -1.
		if(activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(DoctorExpertInfoActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DoctorExpertInfoActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	public void setData(AskDoctorExpertInfo info) {
		// updatetime is added as a query string, so a changed updatetime gives a different image
		// URL.
		ImageLoaderUtils.displayImage("http://portal-images.example/" + info.uuid + "?" + info.updatetime, iv_image, R.drawable.pic_nomal);
		tv_name.setText(info.name);
		// Subjects are joined with "、" and the trailing separator is cut: ["A","B"] gives "A、B、",
		// then "org/A、B"; an empty list shows the organization alone.
		String str = "";
		for (String subject : info.subject) {
			str += subject+"、";
		}
		if(str.length() <= 0){
			tv_hospital.setText(info.orgnization);
		}else{
			tv_hospital.setText(info.orgnization + "/" + str.substring(0, str.length() - 1));
		}
		tv_skill.setText(info.skill);
		tv_brief.setText(info.brief);
	}
	
	@Override
	public Object onHandleErrorMessage(Object msgObj) {
		dismissDialogFragment();
		Object obj = null;
		if (msgObj == null) {
			obj = null;
		} else {
			if (msgObj instanceof ErrorInfo) {
				ToastUtil.show(mContext, "获取数据错误", true);
				obj = null;
				return obj;
			} else {
				return msgObj;
			}
		}
		return obj;
	}
	
	/**
	 * From the service card detail screen, the booking button is hidden and the assign button is
	 * shown in its place.
	 */
	private void initJMViewExtra() {
		bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
		bt_yuyue.setOnClickListener(this);
		if("ServiceCardDetailActivity".equals(fromWhere)){
			bt_yuyue.setVisibility(View.GONE);
			bt_zhiding = (Button) findViewById(R.id.bt_zhiding);
			bt_zhiding.setVisibility(View.VISIBLE);
			bt_zhiding.setOnClickListener(this);
		}
		
		TextView tv_chuzhen = (TextView) findViewById(R.id.tv_chuzhen);
		tv_chuzhen.setText(info.visit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.triangle:
			// The triangle icon forwards its tap to the spinner inside the slot dialog.
			subscribeDialog.performClickSpinner();
			break;
		case R.id.bt_yuyue:
			// A true result from isStartLogin ends the click without any booking action.
			if(isStartLogin(true)) return;
			if(OthersUtils.isEquals(fromWhere, "FamousDoctorActivity") || OthersUtils.isEquals(fromWhere, "SearchDocByNameActivity")) {
				// With more than one group a picker is shown; otherwise the first group's gid
				// opens its detail page directly.
				if(info.grouplist.size() > 1) {
					alert(info.grouplist);
				}else{
					Intent toGroupDetail = new Intent(this, GroupDetailActivity.class);
					toGroupDetail.putExtra("gid", info.grouplist.get(0).gid);
					startActivity(toGroupDetail);
				}
			}else if(OthersUtils.isEquals(fromWhere, "GroupZhuanjiaDetailActivity")) {
				getData();
			}
			
			break;
		case R.id.bt_zhiding:
			getZhiding();
			break;
		case R.id.quxiao:
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.cancel:
			if (subscribeDialog!=null && subscribeDialog.isShowing()) {
				subscribeDialog.dismiss();
			}
			break;
		case com.baidu.wallet.R.id.confirm:
			// Remaining slots are number minus yuyuenumber for the selected entry, e.g. 10 - 10 =
			// 0, which blocks booking with a toast.
			int number = list.get(subscribeDialog.getPosition()).number - list.get(subscribeDialog.getPosition()).yuyuenumber;
			if(number == 0) {
				ToastUtil.show(mContext, "剩余预约号为空，不能预约", true);
				return;
			}
			Intent intent = new Intent(mContext, SubscribeDetailActivity.class);
			intent.putExtra("info", list.get(subscribeDialog.getPosition()));
			intent.putExtra("gid", gid);
			intent.putExtra("doctorInfo", info);
			// The detail screen is started with request code 1; when it returns, onActivityResult
			// reloads the slots.
			startActivityForResult(intent, 1);
			if (subscribeDialog!=null && subscribeDialog.isShowing()) {
				subscribeDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent triggers a reload, whatever the request or result code.
		if(data != null) {
			getData();
		}
	}
	
	private void getData(){
		showDialogFragment("");
		// The path carries the user uuid, the group id and the doctor's uuid, in that order.
		String url = "http://203.0.113.10/query/group/yuyue_v2/" + uuid + "/" + gid + "/" + info.uuid;
		Message msgMessage = handler.obtainMessage();
		// The what code routes the response to the yuyue branch of the handler.
		msgMessage.what = yuyue;
		requestData(Request.Method.GET, url, null, msgMessage);
	}

	private void getZhiding(){
		// The card extras are read at click time, not in onCreate.
		servicecard = (ServiceCardInfo) getIntent().getSerializableExtra("servicecard");
		card_no = getIntent().getStringExtra("card_no");
		showDialogFragment("");
		String url = "http://203.0.113.10/user/scard/choose_scard_supplier";
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uuid);
		map.put("dgid", info.uuid);
		// Card ids are sent only when a card record was passed, and card_no only when it is
		// non-empty; dgtype is always "doctor".
		if(servicecard != null) {
			map.put("cid1", servicecard.pid);
			map.put("cid2", servicecard._id);
		}
		if(!TextUtils.isEmpty(card_no)) {
			map.put("card_no", card_no);
		}
		map.put("dgtype", "doctor");
		LogUtils.log("指定医生++", map.toString());
		Message msg = handler.obtainMessage();
		msg.what = zhiding;
		requestData(Request.Method.POST, url, map, msg );
	}
	
	/**
	 * Message codes that tell the two request types apart in the handler.
	 */
	private final int yuyue = 1;
	private final int zhiding = 2;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A response that arrives while the activity is finishing is dropped, so no dialog or
			// toast appears on a closing screen.
			if(isFinishing()) return;
			dismissDialogFragment();
			String json = msg.obj.toString();
			LogUtils.log("指定医生科室||  预约。。。", json);
			switch (msg.what) {
			case yuyue:
				Object yuyueObj = onHandleErrorMessage(ParserManager.getQueryJMYuyue(json));
				if(yuyueObj != null){
					list = (List<DoctorYuYueInfo>) yuyueObj;
					if (list.size() > 0) {
						// The list field keeps the reversed order, so the dialog positions and
						// list indexes match.
						Collections.reverse(list);
						alertSubscribe(list);
					} else {
						ToastUtil.show(DoctorExpertInfoActivity.this, "无可用预约", true);
					}
				}
				break;
			case zhiding:
				Object zhidingObj = onHandleErrorMessage(ParserManager.isTrueOrFalse(json));
				if(zhidingObj != null) {
					if((Boolean)zhidingObj){
						// On success the app returns to the main screen and then shows the toast.
						screenManager.backMainActivity();
						ToastUtil.show(mContext, "指定成功", true);
					}else{
						ToastUtil.show(mContext, "指定失败", true);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * One label is built per slot from its date and time, in list order, so the spinner position
	 * indexes the list directly.
	 */
	private void alertSubscribe(final List<DoctorYuYueInfo> list){
		String[] strings = new String[list.size()];
		for(int i=0;i<list.size();i++){
			strings[i] = OthersUtils.getWeekDateTime(list.get(i).date, list.get(i).time);
		}
		subscribeDialog = new SubscribeDialog(this, this, new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				float f = 0;
				try {
					// The price is divided by 100 and formatted with "#.##": 2550 shows " ￥25.5"
					// and 3000 shows " ￥30".
					f = (float) ((double)list.get(position).price / 100);
				} catch (Exception e) {
				}
				
				subscribeDialog.setAmount(" ￥" + new DecimalFormat("#.##").format(f));
				subscribeDialog.setNumber(" " + list.get(position).number + "个");
				// Stores the selection that the confirm branch of onClick reads.
				subscribeDialog.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				TextView tv = (TextView) parent.findViewById(R.id.tv_content);
				tv.setText("当前没有可以预约的时间。");
				subscribeDialog.setAmount("");
				subscribeDialog.setNumber("");
			}
		},strings);
		Window win = subscribeDialog.getWindow();
		// The window padding is removed and the width set to match the parent, so the dialog spans
		// the screen with its height fitted to its content.
		win.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams lp = win.getAttributes();
		lp.horizontalMargin = OthersUtils.Dp2Px(mContext, 200.0F);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		subscribeDialog.show();
	}
	
	/**
	 * Lists each group's organization; tapping a row opens that group's detail page, and the
	 * cancel view is handled by the quxiao case in onClick.
	 */
	public void alert(final List<Group> groupList) {
		String[] datas = new String[groupList.size()];
		for(int i=0; i<groupList.size(); i++) {
			datas[i] = groupList.get(i).orgnization;
		}
		dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_group, null);
		dialog.setContentView(view);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_item_textview, datas));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent toGroupDetail = new Intent(DoctorExpertInfoActivity.this, GroupDetailActivity.class);
				toGroupDetail.putExtra("gid", groupList.get(position).gid);
				startActivity(toGroupDetail);
			}
		});
		
		TextView cancel = (TextView) view.findViewById(R.id.quxiao);
		cancel.setOnClickListener(this);
		dialog.show();
	}
}
