/*
 * Builds a home screen from six GET requests that all reply to one Handler: an auto-scrolling
 * banner pager with indicator dots, a centre image, a vertically scrolling question pager, and two
 * horizontal rows of recommended doctors and groups. onCreateView binds the views first and then
 * starts the requests, so every response finds its target views ready. Each response's what code
 * chooses the parser and the view to fill. The requestCount field is set to the number of requests
 * sent, and the loading dialog closes when it reaches zero. Clicks on tiles, list items and banner
 * pages open other activities, some only after a login check.
 */
package com.pelbetia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.AdvertisesUserDetailActivity;
import com.pelbetia.activity.AskDoctorSubmitActivity;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.ChineseCyclopediaActivity;
import com.pelbetia.activity.ConstitutionSelfActivity;
import com.pelbetia.activity.DoctorExpertDetailActivity;
import com.pelbetia.activity.DoctorExpertInfoActivity;
import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.activity.FreeDoctorActivity;
import com.pelbetia.activity.GroupDetailActivity;
import com.pelbetia.activity.GroupOrDepartmentListActivity;
import com.pelbetia.acupuncture.AcupunctureService;
import com.pelbetia.adapter.SlideQuestionAdapter;
import com.pelbetia.adapter.SlidingContentAdapter;
import com.pelbetia.info.AdvertisesUserInfo;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.AskDoctorMessageInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.info.PhysicalChangesInfo;
import com.pelbetia.manager.SPManager;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.view.autoscrollviewpager.AutoScrollViewPager;
import com.pelbetia.view.verticalviewpager.AutoScrollVerticalViewPager;
import com.pelbetia.vipprivilege.TehuiActivity;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * Fragment that fills its views only from asynchronous responses delivered to its own handler; it
 * also works as the banner pager's page listener and as the click listener for every fixed tile.
 */
@SuppressLint("ValidFragment")
public class SlidingContentFragment2 extends BaseFragment implements
		OnPageChangeListener, OnClickListener {
	/**
	 * Values for Message.what; the handler's switch uses them to route each response to its parser
	 * and target view.
	 */
	private final static int advertises_user = 1, ask_doctor_classfication = 2,
			users_query_tuijian_doctors = 4, users_query_tuijian_groups = 5,
			advertises_background = 6, getJieqi = 7;

	/**
	 * Creates a listener, keeps it in updateListener and returns it; each update() call re-reads
	 * the reply count, so the menu icon always reflects the current value.
	 */
	public SlidingLeftFragment.OnChangeUpdateListener getListener() {
		updateListener = new SlidingLeftFragment.OnChangeUpdateListener() {
			public void update() {
				// A count of zero shows the plain menu icon; any other count shows the second
				// drawable.
				if (sqliteManager.getReplyCount() == 0) {
					iv_back.setBackgroundResource(R.drawable.left_menu);
				} else {
					iv_back.setBackgroundResource(R.drawable.left_menu2);
				}
			}
		};
		return updateListener;
	}

	private View view;
	private AutoScrollViewPager viewpager;
	private TextView tv_title;
	private List<View> imgs;
	private LinearLayout ll_viewgroup;
	private ImageView[] tips;
	private ImageView iv_banner, iv_back, center_img;
	private AutoScrollVerticalViewPager verticalViewPager;
	private List<AskDoctorExpertInfo> askList = new ArrayList<AskDoctorExpertInfo>();
	private List<GroupExpertInfo> groupList = new ArrayList<GroupExpertInfo>();
	private TextView tv_personal, tv_acupuncture, tv_find_group, tv_look_doc,
			tv_free_ask, tv_tizhi_self, tv_baike, tv_zunxiang_pic,
			tv_doctor_more, tv_group_more;// 首页的几个textview
	private int requestCount = 0;
	/**
	 * Only assigned by getListener(); stays null until that method has been called.
	 */
	private SlidingLeftFragment.OnChangeUpdateListener updateListener = null;
	HorizontalScrollView Hview;
	private LinearLayout ll_horizontalView1, ll_horizontalView2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because the response handlers write into the views it
		// binds.
		view = inflater.inflate(R.layout.fragment_content2, null);

		initView(view);
		initData();
		return view;
	}

	/**
	 * Finds every view and registers this fragment as the click listener for the fixed tiles;
	 * onClick tells them apart by view id.
	 */
	private void initView(View view) {
		viewpager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
		verticalViewPager = (AutoScrollVerticalViewPager) view
				.findViewById(R.id.vertical_viewpager);
		ll_viewgroup = (LinearLayout) view.findViewById(R.id.ll_viewgroup);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		// Starts with the plain menu icon until an update() call from getListener's listener
		// replaces it.
		iv_back.setBackgroundResource(R.drawable.left_menu);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("示例医馆");

		tv_personal = (TextView) view.findViewById(R.id.tv_personal);
		tv_personal.setOnClickListener(this);
		tv_acupuncture = (TextView) view.findViewById(R.id.tv_acupuncture);
		tv_acupuncture.setOnClickListener(this);
		tv_find_group = (TextView) view.findViewById(R.id.tv_find_group);
		tv_find_group.setOnClickListener(this);
		tv_look_doc = (TextView) view.findViewById(R.id.tv_look_doc);
		tv_look_doc.setOnClickListener(this);
		tv_free_ask = (TextView) view.findViewById(R.id.tv_free_ask);
		tv_free_ask.setOnClickListener(this);
		tv_tizhi_self = (TextView) view.findViewById(R.id.tv_tizhi_self);
		tv_tizhi_self.setOnClickListener(this);
		tv_zunxiang_pic = (TextView) view.findViewById(R.id.tv_zunxiang_pic);
		tv_zunxiang_pic.setOnClickListener(this);
		tv_baike = (TextView) view.findViewById(R.id.tv_baike);
		tv_baike.setOnClickListener(this);
		center_img = (ImageView) view.findViewById(R.id.center_img);
		center_img.setOnClickListener(this);
		tv_doctor_more = (TextView) view.findViewById(R.id.tv_doctor_more);
		tv_group_more = (TextView) view.findViewById(R.id.tv_group_more);
		tv_doctor_more.setOnClickListener(this);
		tv_group_more.setOnClickListener(this);
		ll_horizontalView1 = (LinearLayout) view
				.findViewById(R.id.ll_horizontalView1);
		ll_horizontalView2 = (LinearLayout) view
				.findViewById(R.id.ll_horizontalView2);
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		iv_banner.setOnClickListener(this);
	}

	/**
	 * 
	 * 添加横向滑动的医生列表
	 * 
	 */
	private void initHorizontalView() {
		// Inflates one item per recommended doctor and appends it to the first row; the row is
		// never cleared, so each call adds to what is already there.
		for (int i = 0; i < askList.size(); i++) {
			final AskDoctorExpertInfo info = askList.get(i);
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.horizontal_list_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_tuijian_doc);
			TextView textView = (TextView) view
					.findViewById(R.id.text_tuijian_doc);
			textView.setText(info.name);

			// The image URL ends with the record's update time as a query string, so a changed
			// update time produces a new URL.
			ImageLoaderUtils.displayImage("http://portal.example/" + info.uuid + "?"
					+ info.updatetime, imageView, R.drawable.pic_nomal);
			final int j = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click reads askList at click time through index j, not the captured
					// info; an entry whose mark is "jm" opens the info screen with its group id,
					// and any other entry opens the detail screen with flag 2.
					if (askList.get(j).mark.equals("jm")) {
						// 进入名老中医页面
						Intent toDoctorInfo = new Intent(getActivity(),
								DoctorExpertInfoActivity.class);
						toDoctorInfo.putExtra("info", askList
								.get(j));
						toDoctorInfo.putExtra("gid", askList.get(j).groupid);
						toDoctorInfo.putExtra("fromWhere",
								"FamousDoctorActivity");
						startActivity(toDoctorInfo);

					} else {
						// 进入专家门诊页面
						Intent intent = new Intent(getActivity(),
								DoctorExpertDetailActivity.class);
						intent.putExtra("info", askList.get(j));
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				}

			});

			// Items are appended in list order, so the row's order matches the server response.
			ll_horizontalView1.addView(view);
		}
	}

	/**
	 * 
	 * 添加横向的机构列表
	 * 
	 */
	private void initHorizontalGroupView() {
		// Same pattern as initHorizontalView, for groups: the organisation name is the label and
		// the group uuid is passed as gid.
		for (int i = 0; i < groupList.size(); i++) {
			final GroupExpertInfo info = groupList.get(i);
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.horizontal_list_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_tuijian_doc);
			TextView textView = (TextView) view
					.findViewById(R.id.text_tuijian_doc);
			textView.setText(info.orgnization);
			ImageLoaderUtils.displayImage("http://portal.example/" + info.uuid + "?"
					+ info.updatetime, imageView, R.drawable.pic_nomal);
			final int j = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							GroupDetailActivity.class);
					// Along with the whole record, the group's organisation name goes as the title
					// and its uuid goes as gid.
					intent.putExtra("tag", 0);
					intent.putExtra("info", groupList.get(j));
					intent.putExtra("title", groupList.get(j).orgnization);
					intent.putExtra("gid", groupList.get(j).uuid);
					startActivity(intent);
				}
			});

			ll_horizontalView2.addView(view);
		}
	}

	/**
	 * Sends every home-screen request and shows the loading dialog; requestCount must equal the
	 * number of responses expected, or the dialog closes early or stays open.
	 */
	private void initData() {
		// Six requests when logged in (jieqi, banner, centre image, questions, doctors, groups);
		// without login the jieqi request is skipped, so the count drops to five.
		requestCount = 6;
		if (isLogin) {
			getJieqi();
		} else {
			requestCount = 5;
		}
		// The dialog is shown before any request goes out, so even a fast response finds it open
		// when requestCount reaches zero.
		showDialogFragment(null, "");
		getImageUrls();
		getCenterImgUrl();
		getQuestionData();
		getTuijian_doctors();
		getTuijian_groups();
	}

	/**
	 * Requests the test records for the current uuid; the handler stores part of the first record
	 * in shared preferences.
	 */
	private void getJieqi() {
		Message message = handler.obtainMessage();
		message.what = getJieqi;
		requestData(Request.Method.GET, "http://203.0.113.10/testrecords/" + uuid, null, message);
	}

	private void getCenterImgUrl() {
		String url = "http://203.0.113.10/advertises/background";
		Message message = handler.obtainMessage();
		message.what = advertises_background;
		requestData(Request.Method.GET, url, null, message);
	}

	private void getTuijian_doctors() {
		String url = "http://203.0.113.10/users/query_tuijian_doctors";
		Message message = handler.obtainMessage();
		message.what = users_query_tuijian_doctors;
		requestData(Request.Method.GET, url, null, message);
	}

	private void getTuijian_groups() {
		String url = "http://203.0.113.10/users/query_tuijian_groups";
		Message message = handler.obtainMessage();
		message.what = users_query_tuijian_groups;
		requestData(Request.Method.GET, url, null, message);
	}

	/**
	 * Shows the banner pager instead of the static banner, fills it with one page per usable
	 * advert, and builds one indicator dot per distinct advert.
	 */
	private void initViewpager(List<AdvertisesUserInfo> list) {
		iv_banner.setVisibility(View.GONE);
		viewpager.setVisibility(View.VISIBLE);
		// Auto-scroll every 4000 ms, in a cycle.
		viewpager.setInterval(4000);
		viewpager.setDirection(1);
		viewpager.setCycle(true);
		viewpager.startAutoScroll();
		viewpager
				.setSlideBorderMode(1);
		imgs = new ArrayList<View>();
		addImages(list);
		// If every advert was skipped by addImages, the pager is hidden and the static banner
		// comes back; no dots are created in that case.
		if (imgs.isEmpty()) {
			// 没有可显示的广告图：仍显示默认横幅
			iv_banner.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.GONE);
			return;
		}
		// 图片不足4张时重复添加，jiabei记录重复的倍数
		int jiabei = 1;
		while (imgs.size() < 4) {
			jiabei++;
			addImages(list);
		}
		viewpager.setAdapter(new SlidingContentAdapter(imgs, list));
		// Starts at a large multiple of the page count; because the page count is jiabei times the
		// dot count, that position leaves remainder 0 against the dot count, which matches the
		// first dot being selected below.
		viewpager.setCurrentItem(imgs.size() * 1000);
		viewpager.setOnPageChangeListener(this);
		// 设置滚动的指示点
		tips = new ImageView[imgs.size() / jiabei];
		for (int i = 0; i < imgs.size() / jiabei; i++) {
			ImageView imageView = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(OthersUtils.Dp2Px(getActivity(), 3), 0, 0, 0);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.first_top_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.first_top_normal);
			}
			ll_viewgroup.addView(imageView);
		}
	}

	/**
	 * Appends one clickable page per advert, skipping entries whose image field is "yizhen";
	 * initViewpager calls it repeatedly, so it must not reset imgs.
	 */
	private void addImages(List<AdvertisesUserInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).image.equals("yizhen")) {
				final ImageView imageView = (ImageView) getActivity()
						.getLayoutInflater().inflate(
								R.layout.fragment_content_image, null);
				// The page's URL and title are fixed here when the page is built, so each copy of
				// a repeated advert opens the same detail page.
				final String urlString = "http://203.0.113.10/advertises/html/"+ list.get(i)._id;
				final String title = list.get(i).title;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AdvertisesUserDetailActivity.class);
						intent.putExtra("url", urlString);
						intent.putExtra("title", title);
						getActivity().startActivity(intent);
					}
				});
				imgs.add(imageView);
			}
		}
	}

	private void getImageUrls() {
		String url = "http://203.0.113.10/advertises/user/";
		Message message = handler.obtainMessage();
		message.what = advertises_user;
		requestData(Request.Method.GET, url, null, message);
	}

	private void initQuestionPager() {
		verticalViewPager.setVisibility(View.VISIBLE);
		// Uses the list field, so the handler must assign it before calling this method.
		verticalViewPager.setAdapter(new SlideQuestionAdapter(list, getActivity()));
		verticalViewPager.setInterval(4000);
		verticalViewPager.setDirection(1);
		verticalViewPager.setCycle(true);
		verticalViewPager.startAutoScroll();
		verticalViewPager
				.setSlideBorderMode(1);
	}

	/**
	 * Question entries shown by the vertical pager; replaced by the ask_doctor_classfication
	 * response.
	 */
	List<AskDoctorMessageInfo> list = new ArrayList<AskDoctorMessageInfo>();
	/**
	 * All six requests reply here on the main thread; msg.obj carries the raw response text that
	 * the parsers read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Returns before touching views if the fragment has lost its activity, the activity is
			// finishing, or the fragment is detached.
			if (getActivity() == null) {
				return;
			}
			if (getActivity().isFinishing()) {
				return;
			}
			if (!isAdded()) {
				return;
			}
			String json = msg.obj.toString();
			LogUtils.log("json++444", json);
			// Each response that reaches this point counts down once; with six requests, the
			// dialog closes on the sixth, whatever order they arrive in.
			requestCount--;
			if (requestCount <= 0) {
				dismissDialogFragment();
			}
			Object data = null;
			switch (msg.what) {
			case advertises_user:
				// Each branch passes the parsed result through onHandleErrorMessage and updates
				// views only when that returns non-null.
				data = onHandleErrorMessage(ParserManager
						.getadvertisesUser(json));
				if (data != null) {
					List<AdvertisesUserInfo> list_banner = (List<AdvertisesUserInfo>) data;
					initViewpager(list_banner);
				}
				break;
			case advertises_background:
				data = onHandleErrorMessage(ParserManager
						.getadvertises_background(msg.obj.toString()));
				if (data != null) {
					ImageLoaderUtils.displayImage(data.toString(), center_img,
							R.drawable.pic_nomal, 1);
				}
				break;
			case getJieqi:
				data = onHandleErrorMessage(ParserManager
						.getPhysicalParser(json));
				if (data != null) {
					List<PhysicalChangesInfo> mList = (List<PhysicalChangesInfo>) data;
					if (mList.size() > 0) {
						// Only the first record is used, and only when the list is not empty.
						SharedPreferences share = getActivity()
								.getSharedPreferences(SPManager.sp_name,
										Context.MODE_PRIVATE);
						Editor edit = share.edit();
						// Drops the first two characters of the first record's tizhi before
						// storing it under last_tizhi_id_name.
						edit.putString("last_tizhi_id_name", mList.get(0).tizhi
								.substring(2));
						edit.commit();
					}
				}
				break;

			case users_query_tuijian_doctors:
				data = onHandleErrorMessage(ParserManager.getDoctors(msg.obj
						.toString()));
				if (data != null) {
					// Replaces the list before building the row, because the row's click handlers
					// read askList by index.
					askList = (List<AskDoctorExpertInfo>) data;
					initHorizontalView();
				}
				break;
			case users_query_tuijian_groups:
				data = onHandleErrorMessage(ParserManager
						.getGroupExpertInfos(msg.obj.toString()));
				if (data != null) {
					groupList = (List<GroupExpertInfo>) data;
					initHorizontalGroupView();
				}
				break;
			case ask_doctor_classfication:
				// Unlike the other branches, this one calls the hosting activity's error handler,
				// which relies on the host being a BaseActivity.
				data = ((BaseActivity) getActivity())
						.onHandleErrorMessage(ParserManager
								.getAskDoctorListParser(msg.obj.toString()));
				if (data != null) {
					list = (List<AskDoctorMessageInfo>) data;
					initQuestionPager();
				}
				break;
			}
		};
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager reports raw positions far beyond the dot count, so setImageBackground reduces
		// them modulo the dot count.
		setImageBackground(position);
	}

	/**
	 * 设置顶部的指示点
	 * 
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot is selected: the one at position modulo the dot count, e.g. position
		// 4001 with 3 dots selects dot 2.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems % tips.length) {
				tips[i].setBackgroundResource(R.drawable.first_top_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.first_top_normal);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case is chosen by view id; the banner, the fixed tiles and the menu button all
		// share this listener.
		switch (v.getId()) {
		case R.id.iv_banner:
			// 跳转到免费问一问
			Intent intent1 = new Intent(mActivity, FreeDoctorActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_find_group:
			Intent intent8 = new Intent(mActivity,
					GroupOrDepartmentListActivity.class);
			intent8.putExtra("title", "诊所");
			startActivity(intent8);
			break;
		case R.id.tv_look_doc:
			Intent intent2 = new Intent(mActivity, FamousDoctorActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_personal:
			// Opens the screen only when isStartLogin(true) returns false; the same gate protects
			// the zunxiang tile and the centre image.
			if (!mActivity.isStartLogin(true)) {
				Intent intent9 = new Intent(mActivity, FamousDoctorActivity.class);
				intent9.putExtra("fromWhere", "personal");
				startActivity(intent9);	
			}
			break;
		case R.id.tv_acupuncture:
			// 针灸
			Intent intent10 = new Intent(getActivity(),
					AcupunctureService.class);
			startActivity(intent10);
			break;
		case R.id.tv_free_ask:
			Intent intent4 = new Intent(mActivity, AskDoctorSubmitActivity.class);
			intent4.putExtra("flag", 1);
			startActivity(intent4);
			break;
		case R.id.tv_tizhi_self:
			Intent intent5 = new Intent(mActivity, ConstitutionSelfActivity.class);
			intent5.putExtra("fromWhere", "SlidingContentFragment2");
			startActivity(intent5);
			break;
		case R.id.tv_baike:
			Intent intent6 = new Intent(mActivity,
					ChineseCyclopediaActivity.class);
			startActivity(intent6);
			break;
		case R.id.tv_zunxiang_pic:
			if (!mActivity.isStartLogin(true)) {
			Intent intent7 = new Intent(getActivity(),
					VipPrivilegeActivity.class);
			getActivity().startActivity(intent7);
			}
			break;
		case R.id.center_img:
			// This check uses the fragment's own isStartLogin, while the other two gated cases use
			// the activity's.
			if (!isStartLogin(true)) {
				Intent intent3 = new Intent(mActivity, TehuiActivity.class);
				intent3.putExtra("flag", 2);
				intent3.putExtra("title", "特惠保健产品");
				startActivity(intent3);
			}
			break;
		case R.id.tv_doctor_more:
			Intent intent11 = new Intent(mActivity, FamousDoctorActivity.class);
			intent11.putExtra("fromWhere", "doctor_more");
			startActivity(intent11);
			break;
		case R.id.tv_group_more:
			Intent intent12 = new Intent(mActivity,GroupOrDepartmentListActivity.class);
			intent12.putExtra("title", "会员医馆");
			intent12.putExtra("fromWhere", "group_more");
			startActivity(intent12);
			break;
		case R.id.iv_back:
			// Opens the sliding menu held by the host activity.
			mActivity.mSlidingMenu.showMenu();
			break;
		}
	}

	/**
	 * Unlike the other requests, this one goes through the activity's requestData, but its message
	 * still comes from this fragment's handler, so the reply arrives in the same switch.
	 */
	private void getQuestionData() {
		String url = "http://203.0.113.10/"
				+ "query/messages/classfication/all/all";
		Message msg = handler.obtainMessage();
		msg.what = ask_doctor_classfication;
		mActivity.requestData(Request.Method.GET, url, null, msg);
	}

}
