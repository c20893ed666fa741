/*
 * Binds moxibustion group entries to list rows showing an image, title, sketch, price,
 * organization and city. It holds the list reference it is given, so rows added to that list show
 * up after notifyDataSetChanged. Row views are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

public class AcupunctureAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Same list object the activity passes in, not a copy, until setData swaps the reference.
	 */
	private List<GroupExpertInfo> list;

	public AcupunctureAdapter(Context context, List<GroupExpertInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing reference and redraws. Passing the activity's own list just triggers a
	 * redraw.
	 */
	public void setData(List<GroupExpertInfo> listall) {
		this.list = listall;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no view to recycle. Otherwise the cached holder
		// from the tag is reused, so no findViewById calls repeat.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(context).inflate(R.layout.acupuncture_list_item, null);
			viewHolder.iv_acupuncture = (ImageView) convertView
					.findViewById(R.id.iv_acupuncture);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tv_sketch = (TextView) convertView
					.findViewById(R.id.tv_sketch);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.tv_group = (TextView) convertView
					.findViewById(R.id.tv_group);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GroupExpertInfo info = list.get(position);
		viewHolder.title.setText(info.moxgood.title );
		viewHolder.tv_sketch.setText(info.moxgood.sketch);
		float fl = info.moxgood.price / 100;
		viewHolder.price.setText("￥"
				+ new DecimalFormat("#.##").format(fl));
		// Appending updatetime as a query string gives a new image URL whenever the entry's
		// updatetime changes. pic_nomal is the placeholder image.
		ImageLoaderUtils.displayImage("http://images.example/"
				+ info.uuid + "?" + info.updatetime, viewHolder.iv_acupuncture,
				ImageView.ScaleType.CENTER_INSIDE, R.drawable.pic_nomal);
		viewHolder.tv_group.setText(info.orgnization);
		viewHolder.tv_address.setText(info.city);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_acupuncture;
		TextView title;
		TextView tv_sketch;
		TextView price;
		TextView tv_group;
		TextView tv_address;
	}

}
