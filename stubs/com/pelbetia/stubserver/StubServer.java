// 诊所服务器的替身：在 127.0.0.1 上应答 App 的全部请求，状态全在内存里，初值来自 JSON 数据文件（默认类路径上的 /server-data.json）。
package com.pelbetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	/** 错误应答 {"code","message"} */
	static class Err extends RuntimeException {
		final String code;

		Err(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final List<String> CALLS = Arrays.asList("call", "gcall", "familydoctor", "gfamilydoctor");
	private final HttpServer mHttp;
	private final JsonObject mData;
	/** 每个用户待取的扫码记录 */
	private final Map<String, JsonArray> mScans = new HashMap<String, JsonArray>();
	/** 收到的请求路径，按到达顺序（测试用来看请求发没发） */
	public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	private final Random mRandom = new Random();
	/** 当前请求路径里 * 位置的参数和分页的 time */
	private String[] mA;
	private long mTime;

	/** 在 127.0.0.1:port 上启动；dataFile 为 null 时读类路径上的 /server-data.json */
	public static StubServer start(int port, String dataFile) throws IOException {
		InputStream in = dataFile == null ? StubServer.class.getResourceAsStream("/server-data.json") : new FileInputStream(dataFile);
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new StubServer(port, JsonParser.parseReader(r).getAsJsonObject());
		}
	}

	/** 参数：数据文件 [端口，默认 8765] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		start(port, args.length > 0 ? args[0] : null);
		System.out.println("StubServer: http://127.0.0.1:" + port + "/");
	}

	private StubServer(int port, JsonObject data) throws IOException {
		mData = data;
		for (JsonElement e : all("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!o.has("sub_category")) o.addProperty("sub_category", "");
			if (!o.has("doctorInfo")) o.add("doctorInfo", doctorInfo(str(o, "gid"), str(o, "did")));
		}
		for (JsonElement e : all("groupgoods")) {
			e.getAsJsonObject().add("group", get("groups", "uuid", str(e.getAsJsonObject().getAsJsonObject("product"), "gid")));
		}
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this);
		mHttp.start();
	}

	public void stop() {
		mHttp.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String type = "application/json; charset=utf-8";
		Object r;
		paths.add(ex.getRequestURI().getRawPath());
		try {
			r = route(ex.getRequestURI().getRawPath(), form(ex.getRequestBody()));
			if (r instanceof String) type = "text/html; charset=utf-8";
			if (r instanceof byte[]) type = "image/png";
		} catch (Err e) {
			r = error(e.code, e.getMessage());
		} catch (Exception e) {
			r = error("E0000000", e.toString());
		}
		byte[] b = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** /img/ 下的图片：8x8 的 PNG，一种颜色，由文件名而定 */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() * 0x9E3779B1 >>> 24) / 256f, 0.6f, 0.9f);
		for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private Object route(String path, final Map<String, String> f) throws IOException {
		String[] s = path.replaceFirst("^/+", "").split("/", -1);
		for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], "UTF-8");
		if (is(s, "img/*")) return png(mA[0]);
		if (is(s, "login")) {
			JsonObject u = get("users", "phone", f.get("phone"));
			if (u == null || !str(u, "password").equals(f.get("password"))) throw new Err("E0000002", "手机号或密码错误");
			return pub(u);
		}
		if (is(s, "version")) return obj("version", mData.get("version"));
		if (is(s, "getinfo/*")) return pub(user(mA[0]));
		if (is(s, "online")) return mData.get("online");
		if (is(s, "query/list/doctors")) return page(all("doctors"), "updatetime", 10);
		if (is(s, "users/query_tuijian_doctors")) return where(all("doctors"), "tuijian", "true");
		if (is(s, "users/query_tuijian_groups")) return where(all("groups"), "tuijian", "true");
		if (is(s, "advertises/user")) return page(all("ads"), "updatetime", 10);
		if (is(s, "advertises/background")) return obj("image", mData.get("background"));
		if (is(s, "advertises/html/*")) {
			JsonObject ad = find("ads", "_id", mA[0]);
			return "<html><head><meta charset=\"utf-8\"><title>" + str(ad, "title") + "</title></head><body><h3>" + str(ad, "title")
					+ "</h3><img src=\"" + str(ad, "image") + "\" width=\"100%\"/><p>" + str(ad, "content") + "</p></body></html>";
		}
		if (is(s, "query/messages/classfication/all/all")) return page(all("messages"), "updatetime", 10);
		if (is(s, "testrecords/*")) return page(mine("testrecords"), "updatetime", 10);
		if (is(s, "users/doctor/packs/*")) {
			find("doctors", "uuid", mA[0]);
			JsonArray packs = where(all("packs"), "did", mA[0]);
			final List<String> ids = new ArrayList<String>();
			for (JsonElement e : packs) ids.add(str(e.getAsJsonObject(), "_id"));
			JsonObject r = obj("packs", packs);
			r.add("prices", filter(all("packprices"), p -> ids.contains(str(p, "pkid"))));
			return r;
		}
		if (is(s, "query/group/yuyue_v2/*/*/*")) {
			user(mA[0]);
			return page(filter(all("slots"), y -> str(y, "gid").equals(mA[1]) && str(y, "did").equals(mA[2])), "updatetime", Integer.MAX_VALUE);
		}
		if (is(s, "yuyue_v2")) {
			user(f.get("uid"));
			JsonObject y = find("slots", "_id", f.get("yid"));
			int n = y.get("yuyuenumber").getAsInt();
			if (n >= y.get("number").getAsInt()) throw new Err("E0000005", "预约号已满");
			y.addProperty("yuyuenumber", n + 1);
			return obj("result", true);
		}
		if (is(s, "user/scard/choose_scard_supplier")) {
			JsonObject dg = get("group".equals(f.get("dgtype")) ? "groups" : "doctors", "uuid", f.get("dgid"));
			JsonObject sc = f.containsKey("cid2") ? get("scards", "_id", f.get("cid2")) : get("scards", "card_no", f.get("card_no"));
			if (dg == null || sc == null || !str(sc, "uid").equals(f.get("uid"))) return obj("result", false);
			sc.addProperty("dgid", f.get("dgid"));
			sc.addProperty("dgtype", f.get("dgtype"));
			return obj("result", true);
		}
		if (is(s, "users/groupdoctors/*")) {
			find("groups", "uuid", mA[0]);
			return filter(all("doctors"), d -> where(d.getAsJsonArray("grouplist"), "gid", mA[0]).size() > 0);
		}
		if (is(s, "users/query_my_scard/*")) return mine("scards");
		if (is(s, "users/query_scard_doctors/*")) {
			JsonArray ids = find("scardproducts", "_id", mA[0]).getAsJsonArray("doctors");
			return filter(all("doctors"), d -> ids.contains(d.get("uuid")));
		}
		if (is(s, "order/list/all/*")) return page(mine("orders"), "updatetime", 10);
		if (is(s, "order/preorder")) return preorder(f);
		if (is(s, "query/order/message/*/*")) return obj("msgid", str(order(mA[0], mA[1]), "msgid"));
		if (is(s, "query/order/*/*")) {
			JsonObject o = order(mA[0], mA[1]), c = obj("id", "ch_" + mA[1]);
			c.addProperty("order_no", mA[1]);
			c.addProperty("amount", Integer.parseInt(str(o, "amount")));
			c.addProperty("subject", str(o, "subject"));
			return obj("charge", c.toString());
		}
		if (is(s, "users/save_cache_callno/*")) {
			JsonObject o = order(mA[0], f.get("orderid")), t = o.getAsJsonObject("calltime");
			if (!"complete".equals(str(o, "paystatus")) || !CALLS.contains(str(o, "category"))) return obj("result", false);
			long now = System.currentTimeMillis();
			if (t != null && now < t.get("start").getAsLong()) throw new Err("E010009F", "还未到拨打时间");
			if (t != null && now > t.get("end").getAsLong()) throw new Err("E010009E", "拨打时间已过");
			return obj("result", true);
		}
		if (is(s, "users/get_mox_good/*/*/*")) {
			user(mA[0]);
			JsonObject m = find("groups", "uuid", mA[1]).getAsJsonObject("moxgood");
			if (m == null || !str(m, "sub_category").equals(mA[2])) throw new Err("E0000001", "产品不存在");
			return m;
		}
		if (is(s, "users/query_product_group_good/*/*")) return product(str(order(mA[0], mA[1]), "pid"));
		if (is(s, "users/get_mealorder/*/*")) {
			user(mA[0]);
			return need(first(all("mealorders"), m -> str(m, "uid").equals(mA[0]) && (mA[1].equals(str(m, "oid")) || mA[1].equals(str(m, "_id")))));
		}
		if (is(s, "users/vip_activities")) return page(all("activities"), "updatetime", 10);
		if (is(s, "users/query_all_newcards/*")) return mine("cards");
		if (is(s, "users/query_mealorders/*/*")) return page(where(mine("mealorders"), "ctype", mA[1] + "-card"), "updatetime", 10);
		if (is(s, "users/query_cardmeals/*/*")) {
			need(first(mine("cards"), c -> str(c, "_id").equals(mA[1])));
			return page(where(all("cardmeals"), "cid", mA[1]), "updatetime", 10);
		}
		if (is(s, "users/cardmeal/pay_meal_cardpass/*")) return payMealCardpass(user(mA[0]), f.get("pid"), f.get("cardno"));
		if (is(s, "users/group_goods/*")) return page(where(all("groupgoods"), "tag", mA[0]), "updatetime", 10);
		if (is(s, "users/query_moxibust_groups")) return page(filter(all("groups"), g -> g.has("moxgood")), "updatetime", 10);
		if (is(s, "users/query_shop_products/*/*")) return page(where(all("shopproducts"), "tag", mA[1]), "updatetime", 10);
		if (is(s, "query/review/*")) {
			product(mA[0]);
			return page(where(all("reviews"), "pid", mA[0]), "createtime", 10);
		}
		if (is(s, "clinic/scan")) return scan(JsonParser.parseString(f.get("qr")).getAsJsonObject());
		if (is(s, "users/news/*")) {
			JsonObject r = obj("replies", user(mA[0]).get("replies"));
			JsonArray scans = mScans.remove(mA[0]);
			r.add("scans", scans == null ? new JsonArray() : scans);
			return r;
		}
		throw new Err("E0000000", "未知的请求：" + path);
	}

	/**
	 * 下单（未付款）。类别按 f_type：9 会员卡套餐为 vipcard（sub_category 为卡的类型）；10 特惠/折扣商品取商品的 flag
	 * （moxibust 时 sub_category、qrtimes 取自商品，否则 clinicshop）；其余（6 商城商品）为 clinicshop
	 */
	private JsonObject preorder(Map<String, String> f) {
		JsonObject u = user(f.get("uid")), p = product(f.get("pid")), o = obj("_id", id());
		String ft = f.get("f_type"), gid = str(p, "gid");
		String cat = "9".equals(ft) ? "vipcard" : "10".equals(ft) && "moxibust".equals(str(p, "flag")) ? "moxibust" : "clinicshop";
		JsonObject g = get("groups", "uuid", gid);
		int amount = p.get("amount").getAsInt();
		if ("discount".equals(str(p, "tag")) && "true".equals(str(u, "vip"))) amount = amount * g.get("discount").getAsInt() / 100;
		long now = System.currentTimeMillis();
		o.addProperty("uid", str(u, "uuid"));
		o.addProperty("pid", f.get("pid"));
		o.addProperty("category", cat);
		o.addProperty("sub_category", "clinicshop".equals(cat) ? "" : str(p, "sub_category"));
		o.addProperty("paystatus", "new");
		o.addProperty("status", "new");
		o.addProperty("amount", amount + "");
		o.addProperty("gid", gid);
		o.addProperty("did", "");
		o.addProperty("subject", str(p, "title"));
		o.addProperty("description", str(p, "sketch"));
		o.addProperty("rcode", rcode());
		o.addProperty("qrtimes", "moxibust".equals(cat) ? p.get("qrtimes").getAsInt() : 0);
		o.addProperty("createtime", now);
		o.addProperty("updatetime", now);
		o.add("doctorInfo", doctorInfo(gid, ""));
		all("orders").add(o);
		return o;
	}

	/** 用 16 位卡密开通套餐：卡密只能用一次，开通后生成该用户的套餐订单 */
	private JsonObject payMealCardpass(JsonObject u, final String pid, String cardno) {
		JsonObject m = need(first(all("cardmeals"), x -> str(x.getAsJsonObject("product"), "_id").equals(pid)));
		JsonObject pass = get("cardpasses", "no", cardno), g = get("groups", "uuid", str(m, "gid"));
		if (pass == null || pass.get("used").getAsBoolean()) throw new Err("E0000006", "卡密无效或已使用");
		pass.addProperty("used", true);
		JsonObject mo = obj("_id", id());
		mo.addProperty("uid", str(u, "uuid"));
		mo.addProperty("rcode", rcode());
		mo.addProperty("ctype", str(get("cards", "_id", str(m, "cid")), "type"));
		mo.addProperty("name", str(m, "name"));
		mo.addProperty("gname", str(m, "gname"));
		mo.addProperty("addr", str(m, "addr"));
		mo.addProperty("phone", str(g, "phone"));
		mo.add("items", m.get("items").deepCopy());
		mo.addProperty("updatetime", System.currentTimeMillis());
		all("mealorders").add(mo);
		return obj("result", true);
	}

	/** 诊所扫订单的二维码：灸服务减一次（减到 0 完成），诊所商品完成；扫码记录留给该用户的 news */
	private JsonObject scan(JsonObject q) {
		String type = str(q, "type"), uid = str(q, "uid");
		JsonObject o = find("orders", "_id", str(q, "orderId"));
		if (!uid.equals(str(o, "uid")) || !str(o, "rcode").equals(str(q, "rcode")) || !type.equals(str(o, "category"))
				|| !type.equals("moxibust") && !type.equals("clinicshop")) throw new Err("E0000003", "二维码无效");
		if (type.equals("moxibust")) {
			int n = o.get("qrtimes").getAsInt();
			if (n <= 0) throw new Err("E0000004", "次数已用完");
			o.addProperty("qrtimes", --n);
			if (n == 0) o.addProperty("status", "complete");
		} else {
			o.addProperty("status", "complete");
		}
		JsonObject r = obj("type", type);
		r.addProperty("oid", str(o, "_id"));
		if (!mScans.containsKey(uid)) mScans.put(uid, new JsonArray());
		mScans.get(uid).add(r);
		return obj("result", true);
	}

	/** pid 对应的商品（商城商品、特惠/折扣商品或会员卡套餐），统一成 title、sketch、image、amount、gid 等 */
	private JsonObject product(final String pid) {
		JsonObject o = get("shopproducts", "_id", pid), r;
		if (o != null) {
			r = o.getAsJsonObject("sgood").deepCopy();
			r.add("title", r.get("name"));
			r.add("amount", o.get("amount"));
			r.add("gid", o.get("gid"));
			return r;
		}
		o = first(all("groupgoods"), x -> str(x.getAsJsonObject("product"), "_id").equals(pid));
		if (o == null) o = need(first(all("cardmeals"), x -> str(x.getAsJsonObject("product"), "_id").equals(pid)));
		r = o.getAsJsonObject("product").deepCopy();
		for (String k : new String[] { "title", "sketch", "image", "flag", "tag" }) {
			if (o.has(k)) r.add(k, o.get(k));
		}
		if (o.has("cid")) {
			r.add("title", o.get("name"));
			r.addProperty("sub_category", str(get("cards", "_id", str(o, "cid")), "type"));
		}
		return r;
	}

	/** 订单的 doctorInfo：医生，或写成 AskDoctorExpertInfo 的机构 */
	private JsonObject doctorInfo(String gid, String did) {
		JsonObject d = get("doctors", "uuid", did), g = get("groups", "uuid", gid);
		if (d != null) return d;
		if (g == null) return new JsonObject();
		g = g.deepCopy();
		g.addProperty("groupid", gid);
		g.addProperty("name", str(g, "orgnization"));
		g.remove("moxgood");
		return g;
	}

	/** 路径与 pattern 相符（* 处的参数放进 mA），可多一段 time（放进 mTime） */
	private boolean is(String[] s, String pattern) {
		String[] p = pattern.split("/");
		if (s.length < p.length || s.length > p.length + 1) return false;
		List<String> a = new ArrayList<String>();
		for (int i = 0; i < p.length; i++) {
			if (p[i].equals("*")) a.add(s[i]);
			else if (!p[i].equals(s[i])) return false;
		}
		mA = a.toArray(new String[0]);
		mTime = s.length > p.length && !s[p.length].isEmpty() ? Long.parseLong(s[p.length]) : Long.MAX_VALUE;
		return true;
	}

	/** key 小于 mTime 的行，按 key 从新到旧，最多 max 行 */
	private JsonArray page(JsonArray rows, final String key, int max) {
		JsonArray r = new JsonArray();
		StreamSupport.stream(rows.spliterator(), false).map(JsonElement::getAsJsonObject).filter(o -> o.get(key).getAsLong() < mTime)
				.sorted(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed()).limit(max).forEach(r::add);
		return r;
	}

	private JsonArray all(String name) {
		if (!mData.has(name)) mData.add(name, new JsonArray());
		return mData.getAsJsonArray(name);
	}

	/** 路径里的用户（mA[0]）的行 */
	private JsonArray mine(String name) {
		return where(all(name), "uid", str(user(mA[0]), "uuid"));
	}

	private JsonObject user(String uuid) {
		return find("users", "uuid", uuid);
	}

	private JsonObject order(final String uid, final String oid) {
		user(uid);
		return need(first(all("orders"), o -> str(o, "_id").equals(oid) && str(o, "uid").equals(uid)));
	}

	/** 去掉密码等私有字段的用户资料 */
	private static JsonObject pub(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("password");
		r.remove("replies");
		return r;
	}

	private JsonObject get(String name, final String key, final String value) {
		return first(all(name), o -> str(o, key).equals(value));
	}

	private JsonObject find(String name, String key, String value) {
		return need(get(name, key, value));
	}

	private static JsonObject need(JsonObject o) {
		if (o == null) throw new Err("E0000001", "不存在");
		return o;
	}

	private static JsonObject first(JsonArray rows, Predicate<JsonObject> p) {
		JsonArray r = filter(rows, p);
		return r.size() == 0 ? null : r.get(0).getAsJsonObject();
	}

	private static JsonArray where(JsonArray rows, final String key, final String value) {
		return filter(rows, o -> str(o, key).equals(value));
	}

	private static JsonArray filter(JsonArray rows, Predicate<JsonObject> p) {
		JsonArray r = new JsonArray();
		for (JsonElement e : rows) {
			if (p.test(e.getAsJsonObject())) r.add(e);
		}
		return r;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof JsonElement) o.add(key, (JsonElement) value);
		else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
		else o.addProperty(key, (String) value);
		return o;
	}

	private static String error(String code, String message) {
		JsonObject o = obj("code", code);
		o.addProperty("message", message);
		return o.toString();
	}

	private String id() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	private String rcode() {
		return String.valueOf(100000 + mRandom.nextInt(900000));
	}

	private static Map<String, String> form(InputStream in) throws UnsupportedEncodingException {
		Map<String, String> f = new HashMap<String, String>();
		Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
		for (String kv : (sc.hasNext() ? sc.next() : "").split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return f;
	}
}
