package com.pelbetia.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelbetia.info.AcupunctureDetail;
import com.pelbetia.info.ActivityInfo;
import com.pelbetia.info.AdvertisesUserInfo;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.AskDoctorMessageInfo;
import com.pelbetia.info.DoctorPackPriceInfo;
import com.pelbetia.info.DoctorPackageInfo;
import com.pelbetia.info.DoctorYuYueInfo;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.info.GroupGoodInfo;
import com.pelbetia.info.MealorderInfo;
import com.pelbetia.info.NewcardsInfo;
import com.pelbetia.info.OrderListInfo;
import com.pelbetia.info.OrderMessageInfo;
import com.pelbetia.info.PhysicalChangesInfo;
import com.pelbetia.info.ProductReview;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.info.ShopProductsInfo;
import com.pelbetia.info.UserInfo;
import com.pelbetia.info.VipCardmealsInfo;
import com.pelbetia.info.VipGroupgoodInfo;

import java.util.List;

/**
 * 解析服务器返回的JSON；含 code 的对象或无法解析时返回 ErrorInfo
 */
public class ParserManager {
	private static final Gson gson = new Gson();

	/** key 不为空时取对象中该字段；list 为 true 时解析为 List&lt;c&gt; */
	private static Object parse(String json, String key, Class<?> c, boolean list) {
		try {
			JsonElement e = JsonParser.parseString(json);
			if (e.isJsonObject() && e.getAsJsonObject().has("code")) {
				return gson.fromJson(e, ErrorInfo.class);
			}
			if (key != null) {
				e = e.getAsJsonObject().get(key);
			}
			return gson.fromJson(e, list ? TypeToken.getParameterized(List.class, c).getType() : c);
		} catch (Exception ex) {
			return new ErrorInfo();
		}
	}

	public static Object getGroups(String json) {
		return parse(json, null, GroupExpertInfo.class, true);
	}

	public static Object getGroupExpertInfos(String json) {
		return parse(json, null, GroupExpertInfo.class, true);
	}

	public static Object getShopProductsParser(String json) {
		return parse(json, null, ShopProductsInfo.class, true);
	}

	public static Object getUserParse(String json) {
		return parse(json, null, UserInfo.class, false);
	}

	public static Object getadvertisesUser(String json) {
		return parse(json, null, AdvertisesUserInfo.class, true);
	}

	/** 背景图地址 */
	public static Object getadvertises_background(String json) {
		return parse(json, "image", String.class, false);
	}

	public static Object getPhysicalParser(String json) {
		return parse(json, null, PhysicalChangesInfo.class, true);
	}

	public static Object getDoctors(String json) {
		return parse(json, null, AskDoctorExpertInfo.class, true);
	}

	public static Object getAskDoctorListParser(String json) {
		return parse(json, null, AskDoctorMessageInfo.class, true);
	}

	public static Object getReview(String json) {
		return parse(json, null, ProductReview.class, true);
	}

	public static Object getQueryJMYuyue(String json) {
		return parse(json, null, DoctorYuYueInfo.class, true);
	}

	public static Object isTrueOrFalse(String json) {
		return parse(json, "result", Boolean.class, false);
	}

	public static Object dialNumber(String json) {
		return parse(json, "result", Boolean.class, false);
	}

	public static Object getOrderMessageParser(String json) {
		return parse(json, null, OrderMessageInfo.class, false);
	}

	public static Object getAcupunctureDetail(String json) {
		return parse(json, null, AcupunctureDetail.class, false);
	}

	public static Object getGroup_good(String json) {
		return parse(json, null, GroupGoodInfo.class, false);
	}

	public static Object query_mealorder(String json) {
		return parse(json, null, MealorderInfo.class, false);
	}

	public static Object query_mealorders(String json) {
		return parse(json, null, MealorderInfo.class, true);
	}

	public static Object getVip_activity(String json) {
		return parse(json, null, ActivityInfo.class, true);
	}

	public static Object getNewcardsInfo(String json) {
		return parse(json, null, NewcardsInfo.class, true);
	}

	public static Object getVipCardmealsInfo(String json) {
		return parse(json, null, VipCardmealsInfo.class, true);
	}

	public static Object getVipGroupgoodInfo(String json) {
		return parse(json, null, VipGroupgoodInfo.class, true);
	}

	/** 服务器版本号 Integer */
	public static Object getVersion(String json) {
		return parse(json, "version", Integer.class, false);
	}

	/** 在线医生的 uuid */
	public static Object getOnline(String json) {
		return parse(json, null, String.class, true);
	}

	public static Object getDoctorPackages(String json) {
		return parse(json, "packs", DoctorPackageInfo.class, true);
	}

	public static Object getDoctorPackPrices(String json) {
		return parse(json, "prices", DoctorPackPriceInfo.class, true);
	}

	public static Object getOrderList(String json) {
		return parse(json, null, OrderListInfo.class, true);
	}

	public static Object getOrderInfo(String json) {
		return parse(json, null, OrderListInfo.class, false);
	}

	public static Object getServiceCards(String json) {
		return parse(json, null, ServiceCardInfo.class, true);
	}
}
