package com.pelbetia.application;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pelbetia.utils.OthersUtils;
import com.pelbetia.utils.URLUtils;

/**
 * 全应用共用一个请求队列；代码里写死的服务器地址换成配置中的server
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	private static final String[] hosts = { "http://203.0.113.10/", "http://203.0.113.1/", URLUtils.base_url };
	private static String server;

	public static void init(Context context) {
		server = OthersUtils.getNetConfigProperties().getProperty("server");
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				return RequestManager.rewriteUrl(url);
			}
		}));
	}

	public static String rewriteUrl(String url) {
		for (String host : hosts) {
			if (url.startsWith(host)) {
				return server + url.substring(host.length());
			}
		}
		return url;
	}

	public static void addRequest(Request<?> request) {
		mRequestQueue.add(request);
	}
}
