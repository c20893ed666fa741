/*
 * Shows shop products in a list, each row with subject, description, current and market prices, an
 * image and the seller's name. Rows are recycled through a ViewHolder kept as the view tag, and
 * the list comes from the constructor or setData.
 */
package com.pelbetia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.pelbetia.info.ShopProductsInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

public class TrShopAdapter extends BaseAdapter{
    private List<ShopProductsInfo> list;
    private Context context;

    public TrShopAdapter(Context context, List<ShopProductsInfo> list) {
        this.context=context;
        this.list=list;
        
    }
    /**
     * Swaps the list and asks the attached view to rebuild its rows; the list must be non-null
     * since getCount reads its size.
     */
    public void setData(List<ShopProductsInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.trshop_list_item, null);
            viewHolder.imageView=(ImageView) convertView.findViewById(R.id.image);
            viewHolder.tv_name=(TextView) convertView.findViewById(R.id.title);
            viewHolder.tv_explain=(TextView) convertView.findViewById(R.id.explain);
            viewHolder.tv_price=(TextView) convertView.findViewById(R.id.price);
            viewHolder.tv_mprice=(TextView) convertView.findViewById(R.id.mprice);
            viewHolder.tv_seller=(TextView) convertView.findViewById(R.id.seller);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        ShopProductsInfo info=list.get(position);
        viewHolder.tv_name.setText(info.subject);
        viewHolder.tv_explain.setText(info.description);
        // Prices are stored in cents and shown with at most two decimals, e.g. 1990 becomes
        // "￥19.9" and 2000 becomes "￥20"; sgood and seller must be non-null for every product.
        float f1=info.sgood.price/100f;
        viewHolder.tv_price.setText("￥"+new DecimalFormat("#.##").format(f1));
        float f2=info.sgood.mprice/100f;
        viewHolder.tv_mprice.setText("市场价"+new DecimalFormat("#.##").format(f2));
        // Adds the strike-through to the paint's other flags (anti-aliasing among them).
        viewHolder.tv_mprice.getPaint().setFlags(viewHolder.tv_mprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoaderUtils.displayImage(info.sgood.image, viewHolder.imageView, ScaleType.CENTER_INSIDE, R.drawable.shopitem_pic);
        viewHolder.tv_seller.setText("提供商："+info.seller.name);
        return convertView;
    }
    /**
     * Static so it holds no reference to the adapter; it only caches the six child views of a row.
     */
    static class ViewHolder{
    ImageView imageView;
    TextView tv_name;
    TextView tv_explain;
    TextView tv_price;
    TextView tv_mprice;
    TextView tv_seller;
    
}
}
