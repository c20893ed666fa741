/*
 * Binds doctor entries to list rows and routes a row tap to the matching doctor screen. A second
 * list of online doctor uuids, given through setStringData, marks each entry online or offline.
 * The entries are then sorted so that online doctors come first. The host screen sets a flag
 * string with setFlag, along with optional gid, group name, card number and service card. These
 * values change how the hospital and price text are shown and which screen, with which extras, a
 * tap opens.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbetia.activity.DoctorExpertDetailActivity;
import com.pelbetia.activity.DoctorExpertInfoActivity;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.view.TagTextView2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zjtr.client.android.R;

public class AskDoctorExpertAdapter extends BaseAdapter{
	private Context context;
	private List<AskDoctorExpertInfo> list ;	//全部专家
	/**
	 * Uuids of doctors who are online. An entry counts as online only when its uuid appears here.
	 */
	private List<String> list_doctor = new ArrayList<String>();	//在线国医
	private String category;
	
	/**
	 * Names the host screen. It defaults to "", which matches none of the special cases in
	 * getView.
	 */
	private String flag = "";
	private String gid = "";
	private String groupName = "";//团队名称
	private String card_no;
	private ServiceCardInfo servicecard;
	

	public AskDoctorExpertAdapter(Context mContext , List<AskDoctorExpertInfo> mlist,String category) {
		context = mContext;
		list = mlist;
		this.category = category;
	}
	
	/**
	 * Marks each entry's isOnline as "1" or "0" against list_doctor, then sorts the caller's list
	 * in place.
	 */
	public void setData(List<AskDoctorExpertInfo> mlist , String category){
		list = mlist;
		this.category = category;
		for (int i = 0; i < list.size(); i++) {
			if(list_doctor.contains(list.get(i).uuid)){
				list.get(i).isOnline = "1";
			}else{
				list.get(i).isOnline = "0";
			}
		}
		Collections.sort(list,comparator);		//排序
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps the online-uuid list and marks and re-sorts the current entries against it. The
	 * adapter's list must already be set.
	 */
	public void setStringData(List<String> mlist){
		list_doctor = mlist;
		for (int i = 0; i < list.size(); i++) {
			if(list_doctor.contains(list.get(i).uuid)){
				list.get(i).isOnline = "1";
			}else{
				list.get(i).isOnline = "0";
			}
		}
		Collections.sort(list,comparator);		//排序
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AskDoctorExpertInfo info = list.get(position);
		Holder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_ask_expert_item, parent, false);
			holder = new Holder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.tv_doctorType = (TextView) convertView.findViewById(R.id.tv_doctorType);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.rg_bar = (RatingBar) convertView.findViewById(R.id.rg_bar);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			
			holder.tv_tuwen = (TextView) convertView.findViewById(R.id.tv_tuwen);
			holder.tv_tag = (TagTextView2) convertView.findViewById(R.id.iv_left);
			
			convertView.setTag(holder);
			
		}else{
			holder = (Holder) convertView.getTag();
		}

		// 明星医生标志
		if(info.tuijian){
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText("明星医生");
		}else{
			holder.tv_tag.setVisibility(View.GONE);
		}
		
		holder.tv_time2.setVisibility(View.GONE);
		
		// 在线标志
		 if(list_doctor == null){
			 holder.tv_online.setVisibility(View.GONE);
		 }else if(list_doctor.contains(info.uuid)){
			 holder.tv_online.setText(" (在线)");
			 holder.tv_online.setTextColor(Color.parseColor("#27BCE4"));
		 }else{
			 holder.tv_online.setText(" (预约)");
			 holder.tv_online.setTextColor(Color.BLACK);
		 }
		
		ImageLoaderUtils.displayImage("http://images.example/"+info.uuid+"?"+info.updatetime, holder.iv_image,R.drawable.pic_nomal);
		holder.tv_name.setText(info.name);
		
		// In group mode the doctor's organization is replaced by groupName when any entry in
		// grouplist has the same organization. The doctor's own organization is kept only when
		// none match.
		if(flag.equals("GroupZhuanjiaDetailActivity")){
			boolean isHospitalDoc = true;
			for (int i = 0; i < info.grouplist.size(); i++) {
				if(info.grouplist.get(i).orgnization.equals(info.orgnization)){
					isHospitalDoc = false;
				}
			}
			if (isHospitalDoc) {
				holder.tv_hospital.setText(info.orgnization);
			} else {
				holder.tv_hospital.setText(groupName);
			}
			
		} else {
			holder.tv_hospital.setText(info.orgnization);
		}
		
		if(TextUtils.isEmpty(info.title)){
			holder.tv_doctorType.setVisibility(View.GONE);
		} else {
			holder.tv_doctorType.setVisibility(View.VISIBLE);
			holder.tv_doctorType.setText(info.title);
		}
		
		
		try {
			String price = info.price;
			// Handles an empty or "0" price: VIP entries (any case of "true") show ￥0 and all
			// others show 免费. A parse error is swallowed.
			if(TextUtils.isEmpty(price) || price.equals("0")){
				if("true".equalsIgnoreCase(info.vip)){
					holder.tv_price.setText("￥0");
				}else{
					holder.tv_price.setText("免费");
				}
			} else {
				// Prices are in cents: "1250" becomes 12.5 and shows as ￥12.5, while "1200" shows
				// as ￥12.
				float fl = Float.parseFloat(price) / 100;
				holder.tv_price.setText("￥"+new DecimalFormat("#.##").format(fl));
			}
		} catch (Exception e) {		}

		
		// Group mode overwrites the price set above with yuyueprice/100. Famous-doctor mode shows
		// the picture-and-text consult label.
		if(OthersUtils.isEquals(flag, "GroupZhuanjiaDetailActivity")){
			holder.tv_price.setText("￥"+info.yuyueprice/100);
		}else if(OthersUtils.isEquals(flag, "FamousDoctorActivity")){
			holder.tv_tuwen.setVisibility(View.VISIBLE);
		}
		
		try {
			float d = 0;
			// The average rating is rate divided by rated. For example, rate "45" over rated "10"
			// gives 4.5 stars. With rated empty or "0" the bar shows 0.
			if (!TextUtils.isEmpty(info.rated) && !TextUtils.isEmpty(info.rate) && Integer.parseInt(info.rated) != 0) {
				d = Integer.parseInt(info.rate)/Float.parseFloat(info.rated);
			}
			holder.rg_bar.setRating(d);
		} catch (Exception e) {		}
		holder.tv_buy.setText(info.bought +"人购买");
		holder.tv_content.setText(info.skill);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换界面
				if(info.mark.equals("jm") && flag.equals("FamousDoctorActivity")){
					Intent toDoctorInfo=  new Intent(context,DoctorExpertInfoActivity.class);
					toDoctorInfo.putExtra("info", info);
					toDoctorInfo.putExtra("gid",gid);
					toDoctorInfo.putExtra("fromWhere", "FamousDoctorActivity");
					context.startActivity(toDoctorInfo);
				}else if(info.mark.equals("jm") && flag.equals("SearchDocByNameActivity")){
					Intent toDoctorInfo=  new Intent(context,DoctorExpertInfoActivity.class);
					toDoctorInfo.putExtra("info", info);
					toDoctorInfo.putExtra("gid",gid);
					toDoctorInfo.putExtra("fromWhere", "SearchDocByNameActivity");
					context.startActivity(toDoctorInfo);
				} else if (info.mark.equals("jm") || flag.equals("GroupZhuanjiaDetailActivity")) {
					Intent toDoctorInfo=  new Intent(context,DoctorExpertInfoActivity.class);
					toDoctorInfo.putExtra("info", info);
					toDoctorInfo.putExtra("gid",gid);
					toDoctorInfo.putExtra("fromWhere", "GroupZhuanjiaDetailActivity");
					context.startActivity(toDoctorInfo);
				} else if (flag.equals("ServiceCardDetailActivity")) {
					Intent toDoctorInfo=  new Intent(context,DoctorExpertInfoActivity.class);
					toDoctorInfo.putExtra("info", info);
					toDoctorInfo.putExtra("gid",gid);
					toDoctorInfo.putExtra("card_no", card_no);
					toDoctorInfo.putExtra("servicecard", servicecard);
					toDoctorInfo.putExtra("fromWhere", "ServiceCardDetailActivity");
					context.startActivity(toDoctorInfo);
				} else {
					Intent intent = new Intent(context,DoctorExpertDetailActivity.class);
					// 全部科室时未传科室标识，只能手动设置一下
					if ("全部科室".equals(category.trim())) {
						info.categary = "";
					} else {
						info.categary = category;
					}
					intent.putExtra("info", info);
					intent.putExtra("flag", 2);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setsCardInfo(ServiceCardInfo sCardInfo) {
		servicecard = sCardInfo;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * Compares isOnline in reverse, so "1" (online) sorts before "0". Collections.sort is stable,
	 * so the order within each group is kept.
	 */
	public Comparator<AskDoctorExpertInfo> comparator=new Comparator<AskDoctorExpertInfo>() {
		public int compare(AskDoctorExpertInfo info0, AskDoctorExpertInfo info1) {
			//在线的排在前面
			return info1.isOnline.compareTo(info0.isOnline);
		}
	};
	

	private class Holder{
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_online;
		public TextView tv_hospital;
		public TextView tv_doctorType;
		public TextView tv_price;
		
		public TextView tv_buy;		//已购
		public RatingBar rg_bar;	//评分
		public TextView tv_content;	//擅长什么疾病
		public TextView tv_time2;
		public TextView tv_tuwen;	//图文咨询时显示
		
		public TagTextView2 tv_tag;
	}
}
