/*
 * Fills one row per paid or unpaid order in a list, from a List of OrderListInfo handed in by the
 * owner through the constructor or setData. getView picks a layout branch from the order's
 * category (or, when no category matches, its sub_category), shows either the ll_orderlist_need
 * block or the ll_content block, and fills the doctor or shop fields. It then formats the amount
 * from cents and maps paystatus and status to a coloured status label. Row views are recycled
 * through the Holder stored as the view tag, and img_srcs supplies the service-type icons by
 * index.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetia.info.OrderListInfo;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

public class OrderPayListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderListInfo> list;
	/**
	 * Keeps the given list by reference; getCount and getView read it directly, so it must be
	 * non-null before the first layout pass.
	 */
	public OrderPayListAdapter(Context mContext,List<OrderListInfo> mlist) {
		this.context = mContext;
		this.list = mlist;
	}

	/**
	 * Swaps in a new list and asks the attached ListView to rebuild its rows.
	 */
	public void setData(List<OrderListInfo> mlist) {
		this.list = mlist;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null, so rows cannot be looked up through the adapter; only getView reads list
	 * entries.
	 */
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
		// A fresh row is inflated only when there is no recycled view, and its looked-up children
		// are cached in the Holder tag so later calls skip findViewById.
		Holder holder;
		OrderListInfo info = list.get(position);
		if(convertView == null) {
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
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			// The status label is looked up by the tv_time id but kept in tv_status.
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_orderlist_need = (RelativeLayout)convertView.findViewById(R.id.ll_orderlist_need);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.categroy_tv = (TextView)convertView.findViewById(R.id.categroy_tv);
			holder.order_time_tv = (TextView)convertView.findViewById(R.id.order_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The online marker is hidden for every order type.
		holder.tv_online.setVisibility(View.GONE);
		// The query part carries doctorInfo.updatetime, so the URL changes whenever that value
		// changes; doctorInfo must be non-null for every row, since it is read before any branch.
		ImageLoaderUtils.displayImage(
				"http://images.example/"+info.doctorInfo.uuid
				+"?"+info.doctorInfo.updatetime,
				holder.iv_image, R.drawable.pic_nomal);
		//个人中医服务、图文咨询、电话咨询
		if("question".equalsIgnoreCase(info.category) || "familydoctor".equalsIgnoreCase(info.category) || "call".equalsIgnoreCase(info.category)) {
			// Single-doctor orders use the card header (icon, type label, order time) and hide the
			// ll_content block; icons come from img_srcs indices 0, 3 and 1.
			holder.ll_orderlist_need.setVisibility(View.VISIBLE);
			holder.ll_content.setVisibility(View.GONE);
			if("question".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[0]);
				holder.categroy_tv.setText("图文咨询");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}else if("familydoctor".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[3]);
				holder.categroy_tv.setText("私人中医");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}else if("call".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[1]);
				holder.categroy_tv.setText("电话咨询");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}
			holder.tv_name.setText(info.doctorInfo.name);
			holder.tv_hospital.setText(info.doctorInfo.orgnization);
			if (TextUtils.isEmpty(info.doctorInfo.title)) {
				holder.tv_doctorType.setVisibility(View.GONE);
			} else {
				holder.tv_doctorType.setVisibility(View.VISIBLE);
				holder.tv_doctorType.setText(info.doctorInfo.title);
			}
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.rg_bar.setVisibility(View.VISIBLE);
			holder.tv_buy.setText(info.doctorInfo.bought + "人购买");
			// Average rating is rate / rated as a float, e.g. rate "45" and rated "10" give 4.5
			// stars; an empty field leaves 0, rated "0" gives 0, and a non-numeric value makes
			// parseInt or parseFloat throw out of getView.
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_status.setVisibility(View.VISIBLE);
		} else if("gquestion".equalsIgnoreCase(info.category) || "gfamilydoctor".equalsIgnoreCase(info.category) || "gcall".equalsIgnoreCase(info.category)) {
			
			// Group orders ("g" prefix) reuse the same header icons and labels as their
			// single-doctor counterparts, but show the organisation as the name, the area under it
			// and no title.
			holder.ll_orderlist_need.setVisibility(View.VISIBLE);
			holder.ll_content.setVisibility(View.GONE);
			if("gquestion".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[0]);
				holder.categroy_tv.setText("图文咨询");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}else if("gfamilydoctor".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[3]);
				holder.categroy_tv.setText("私人中医");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}else if("gcall".equalsIgnoreCase(info.category)){
				holder.img.setImageResource(img_srcs[1]);
				holder.categroy_tv.setText("电话咨询");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			}
			holder.tv_name.setText(info.doctorInfo.orgnization);
			holder.tv_hospital.setText(info.doctorInfo.area);
			holder.tv_doctorType.setVisibility(View.GONE);
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.rg_bar.setVisibility(View.VISIBLE);
			holder.tv_buy.setText(info.doctorInfo.bought + "人购买");
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_status.setVisibility(View.VISIBLE);
		} else if("clinicshop".equalsIgnoreCase(info.category)) {
			// Shop orders use the ll_content block with the order time in tv_time2 and hide both
			// the purchase count and the rating bar.
			holder.ll_orderlist_need.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.VISIBLE);
			holder.tv_name.setText(info.doctorInfo.orgnization);
			holder.tv_hospital.setText(info.description);
			holder.tv_doctorType.setVisibility(View.GONE);
			holder.tv_time2.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			holder.tv_buy.setVisibility(View.GONE);
			holder.rg_bar.setVisibility(View.GONE);
			// The rating is computed and set here even though rg_bar was hidden just above.
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_content.setText("商品");
			holder.tv_status.setVisibility(View.VISIBLE);
		} else if("moxibust".equalsIgnoreCase(info.category)) {
			// Moxibustion orders show the remaining-use count (qrtimes) in tv_buy instead of a
			// purchase count.
			holder.ll_orderlist_need.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.VISIBLE);
			holder.tv_name.setText(info.doctorInfo.orgnization);
			holder.tv_hospital.setText(info.subject);
			holder.rg_bar.setVisibility(View.GONE);
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.tv_buy.setText("剩余次数：" + info.qrtimes);
			holder.tv_time2.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			holder.tv_doctorType.setVisibility(View.GONE);
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_content.setText("灸服务");
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if("diamond-card".equalsIgnoreCase(info.sub_category)){
			// Sub_category is checked only when category matched none of the eight values above;
			// the diamond card uses icon index 6 and the platinum card below uses index 5.
			holder.ll_orderlist_need.setVisibility(View.VISIBLE);
			holder.ll_content.setVisibility(View.GONE);
				holder.img.setImageResource(img_srcs[6]);
				holder.categroy_tv.setText("会员尊享");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			holder.tv_name.setText(info.doctorInfo.name);
			holder.tv_hospital.setText(info.doctorInfo.orgnization);
			if (TextUtils.isEmpty(info.doctorInfo.title)) {
				holder.tv_doctorType.setVisibility(View.GONE);
			} else {
				holder.tv_doctorType.setVisibility(View.VISIBLE);
				holder.tv_doctorType.setText(info.doctorInfo.title);
			}
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.rg_bar.setVisibility(View.VISIBLE);
			holder.tv_buy.setText(info.doctorInfo.bought + "人购买");
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if("platinum-card".equalsIgnoreCase(info.sub_category)){
			holder.ll_orderlist_need.setVisibility(View.VISIBLE);
			holder.ll_content.setVisibility(View.GONE);
				holder.img.setImageResource(img_srcs[5]);
				holder.categroy_tv.setText("会员尊享");
				holder.order_time_tv.setText("下单："+TimeUtils.millisToDate(info.createtime+""));
			holder.tv_name.setText(info.doctorInfo.name);
			holder.tv_hospital.setText(info.doctorInfo.orgnization);
			if (TextUtils.isEmpty(info.doctorInfo.title)) {
				holder.tv_doctorType.setVisibility(View.GONE);
			} else {
				holder.tv_doctorType.setVisibility(View.VISIBLE);
				holder.tv_doctorType.setText(info.doctorInfo.title);
			}
			holder.tv_buy.setVisibility(View.VISIBLE);
			holder.rg_bar.setVisibility(View.VISIBLE);
			holder.tv_buy.setText(info.doctorInfo.bought + "人购买");
			float rate = 0;
			if(!TextUtils.isEmpty(info.doctorInfo.rated) && !TextUtils.isEmpty(info.doctorInfo.rate)) {
				if(Integer.parseInt(info.doctorInfo.rated) == 0) {
					rate = 0;
				} else {
					rate = Integer.parseInt(info.doctorInfo.rate)/Float.parseFloat(info.doctorInfo.rated);
				}
			}
			holder.rg_bar.setRating(rate);
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if("diamond-card".equalsIgnoreCase(info.sub_category)){
			
		}
		// Amount is a string in cents, e.g. "12345" becomes "￥123.45" and "1200" becomes "￥12"; a
		// null or non-numeric amount makes parseFloat throw, and the catch blanks the price
		// instead.
		try {
			String price = info.amount;
			float fPrice = Float.parseFloat(price);
			holder.tv_price.setText("￥"+new DecimalFormat("#.##").format((fPrice/100)));
		} catch(Exception e) {
			holder.tv_price.setText("");
		}
		// Paystatus "new" shows unpaid (未付款) in red; "complete" defers to status (new or inprocess
		// → in progress, complete → done, cancel → closed); a cancelled payment shows closed in
		// grey.
		if("new".equalsIgnoreCase(info.paystatus)) {
			holder.tv_status.setText("未付款");
			holder.tv_status.setTextColor(Color.parseColor("#f90000"));
		} else if("complete".equalsIgnoreCase(info.paystatus)) {
			if("new".equalsIgnoreCase(info.status)) {
				holder.tv_status.setText("进行中");
				holder.tv_status.setTextColor(Color.parseColor("#ffae00"));
			} else if("inprocess".equalsIgnoreCase(info.status)) {
				holder.tv_status.setText("进行中");
				holder.tv_status.setTextColor(Color.parseColor("#ffae00"));
			} else if("complete".equalsIgnoreCase(info.status)) {
				holder.tv_status.setText("已完成");
				holder.tv_status.setTextColor(Color.parseColor("#919191"));
			} else if("cancel".equalsIgnoreCase(info.status)) {
				holder.tv_status.setText("已关闭");
				holder.tv_status.setTextColor(Color.parseColor("#919191"));
			}
		} else if("cancel".equalsIgnoreCase(info.paystatus)) {
			holder.tv_status.setText("已关闭");
			holder.tv_status.setTextColor(Color.parseColor("#919191"));
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Caches a row's child views so a recycled row can be refilled without repeated lookups.
	 */
	private class Holder {
		public RatingBar rg_bar;
		public TextView tv_time2;
		public TextView tv_content;
		public TextView tv_buy;
		public TextView tv_price;
		public TextView tv_doctorType;
		public TextView tv_hospital;
		public TextView tv_online;
		public TextView tv_name;
		public ImageView iv_image;
		public LinearLayout ll_content;
		public TextView tv_status;
		public RelativeLayout ll_orderlist_need;
		public ImageView img;
		public TextView categroy_tv;
		public TextView order_time_tv;
	}
	
	/**
	 * Icon table indexed by getView: 0, 1 and 3 for the service types, 5 and 6 for the two member
	 * cards; index 2 and 4 are not read here.
	 */
	private int[] img_srcs = new int[]{R.drawable.servicecard_zixun,R.drawable.servicecard_phone,R.drawable.servicecard_report,R.drawable.servicecard_personal,R.drawable.vip_health_pic,R.drawable.vip_pt_pic,R.drawable.vip_diamond_pic};
}
