package com.pelbetia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbetia.info.AdvertisesUserInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 首页广告轮播：页数无限，第 i 页显示 imgs.get(i % imgs.size())
 */
public class SlidingContentAdapter extends PagerAdapter {
	private List<View> imgs;

	public SlidingContentAdapter(List<View> imgs, List<AdvertisesUserInfo> list) {
		this.imgs = imgs;
		// imgs 是跳过 image 为 yizhen 的广告后按顺序（可能重复多遍）生成的
		List<AdvertisesUserInfo> ads = new ArrayList<AdvertisesUserInfo>();
		for (AdvertisesUserInfo info : list) {
			if (!info.image.equals("yizhen")) {
				ads.add(info);
			}
		}
		for (int i = 0; i < imgs.size(); i++) {
			ImageLoaderUtils.displayImage(ads.get(i % ads.size()).image,
					(ImageView) imgs.get(i), R.drawable.pic_nomal);
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 图片视图循环复用：先从原来的位置拿下来
		View view = imgs.get(position % imgs.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图可能已被别的页复用，留给 instantiateItem 移走
	}
}
