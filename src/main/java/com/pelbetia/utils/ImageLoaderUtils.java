/*
 * Loads a network image into an ImageView through Universal Image Loader. One placeholder shows
 * while loading, for an empty url and on failure. Every public overload builds the options, and
 * display sets caching on them and starts the load.
 */
package com.pelbetia.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示，加载中和失败时显示默认图
 */
public class ImageLoaderUtils {

	public static void displayImage(String url, ImageView imageView, int defaultRes) {
		// Type 0 keeps memory and disk caching on.
		displayImage(url, imageView, defaultRes, 0);
	}

	/**
	 * The scale type is set on the view before the load starts, so it also applies to the
	 * placeholder.
	 */
	public static void displayImage(String url, ImageView imageView, ScaleType scaleType, int defaultRes) {
		imageView.setScaleType(scaleType);
		displayImage(url, imageView, defaultRes, 0);
	}

	public static void displayImage(String url, ImageView imageView, Drawable defaultImage) {
		display(url, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage), true);
	}

	/** type为1时不缓存（同一地址内容会变的图片） */
	public static void displayImage(String url, ImageView imageView, int defaultRes, int type) {
		// Any type other than 1 caches; only 1 turns caching off.
		display(url, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes), type != 1);
	}

	private static void display(String url, ImageView imageView, DisplayImageOptions.Builder builder, boolean cache) {
		// One flag turns both the memory and the disk cache on or off together.
		ImageLoader.getInstance().displayImage(url, imageView, builder.cacheInMemory(cache).cacheOnDisk(cache).build());
	}
}
