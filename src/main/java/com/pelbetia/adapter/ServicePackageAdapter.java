/*
 * Lists a doctor's or group's service packages with each package's weekly price, and opens a
 * detail screen when a row is tapped. The package list and the price list are set separately; each
 * row finds its price by matching a price entry's pkid to the package's _id with unit "week". The
 * click handler forwards the package, its image, the whole price list and the owning object to
 * ServicePackageDetailActivity.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.activity.ServicePackageDetailActivity;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.DoctorPackPriceInfo;
import com.pelbetia.info.DoctorPackageInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

public class ServicePackageAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Owner of the packages; onClick sends it as "doctorInfo" when it is an AskDoctorExpertInfo
	 * and otherwise casts it to GroupExpertInfo.
	 */
	private Object object;
	private List<DoctorPackageInfo> doclist;
	private List<DoctorPackPriceInfo> packpricelist;
	
	public ServicePackageAdapter(Context mcontext,Object mobject,List<DoctorPackageInfo> mdoclist){
		this.context = mcontext;
		this.object = mobject;
		this.doclist = mdoclist;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows redraw only on the next
	 * notify or layout.
	 */
	public void setData(List<DoctorPackageInfo> mlists){
		this.doclist = mlists;
	}
	
	/**
	 * Appends to the current list object in place, so the list last passed in grows too; it must
	 * be non-null.
	 */
	public void updateData(List<DoctorPackageInfo> mlists){
		this.doclist.addAll(mlists);
		notifyDataSetChanged();
	}
	
	public void setPackPrice(List<DoctorPackPriceInfo> mlists){
		this.packpricelist = mlists;
	}
	
	/**
	 * Appends only when a price list was already set; before setPackPrice the new prices are
	 * dropped.
	 */
	public void updatePackPrice(List<DoctorPackPriceInfo> mlists){
		if(this.packpricelist != null){
			this.packpricelist.addAll(mlists);
		}
	}
	
	@Override
	public int getCount() {
		return doclist.size();
	}

	@Override
	public Object getItem(int position) {
		return doclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_service_package_item, null);
			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_img_left);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_service_price = (TextView) convertView.findViewById(R.id.tv_service_price);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		ImageLoaderUtils.displayImage(doclist.get(position).image, holder.iv_left, context.getResources().getDrawable(R.drawable.pic_nomal));
		holder.tv_service_name.setText(doclist.get(position).name);
		// Price is cleared first so a recycled row never shows the previous package's price when
		// no weekly entry matches.
		holder.tv_service_price.setText("");
		if(packpricelist != null){
		for(int i = 0;i<packpricelist.size();i++){
			DoctorPackPriceInfo info = packpricelist.get(i);
			// Every entry is scanned, so if several weekly prices match the same package the last
			// one wins; price is in cents, e.g. 9900 gives "￥99/周".
			if(info.pkid.equals(doclist.get(position)._id) && info.unit.equals("week")){
				try {
					float price_left = info.price/100f;
					String price_right = new DecimalFormat("#.##")
							.format(price_left) + "/周";
					holder.tv_service_price.setText("￥"+price_right);
				} catch (Exception e) {
				}
			}
		}
		}
		// Position is captured as final, so each tap reads the package at the row's position when
		// the view was last bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ServicePackageDetailActivity.class);
				intent.putExtra("info", doclist.get(position));
				intent.putExtra("img_id", doclist.get(position).image);
				intent.putExtra("packpricelist", (Serializable)packpricelist);
				if (object instanceof AskDoctorExpertInfo) {
					intent.putExtra("doctorInfo", (AskDoctorExpertInfo)object);
				}else{
					intent.putExtra("groupInfo", (GroupExpertInfo)object);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class Holder{
		public ImageView iv_left;
		public TextView tv_service_name;
		public TextView tv_service_price;
	}

}
