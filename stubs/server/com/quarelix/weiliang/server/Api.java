// 后台替身 (stubs/server)：代替无法获得的微靓真实后台 http://api.example/，见 README。
package com.quarelix.weiliang.server;

import static com.quarelix.weiliang.server.Store.get;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * 后台替身的接口：WebService/&lt;Handler&gt;.ashx?action=&lt;Name&gt; 的全部实现 (契约见项目的 README)。
 * 每个回复由 Store 的数据和请求参数算出；标记为加密的接口整段回复做 AES+Base64。
 */
final class Api {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final String LOGIN = "请先登录";
	private static final SecureRandom RANDOM = new SecureRandom();

	private interface Handler {
		JsonObject call(Map<String, String> p);
	}

	private record Route(boolean encrypted, Handler handler) {
	}

	private final Store db;
	private final Map<String, Route> routes = new HashMap<>();

	Api(Store db) {
		this.db = db;
		// 用户
		add("Login.ashx", "LoginChecking", true, this::login);
		add("Register.ashx", "yz", true, this::registerCode);
		add("Register.ashx", "AddList", true, this::register);
		add("UserPass.ashx", "code", true, this::userCode);
		add("UserPass.ashx", "User_code", true, this::forgetCode);
		add("UserPass.ashx", "PassUpdata", true, p -> setPassword(p, "pass", "密码修改成功"));
		add("UserPass.ashx", "PaymentPass", true, p -> setPassword(p, "paypass", "支付密码设置成功"));
		add("UserPass.ashx", "UserPassUpdata", true, this::forgetPassword);
		add("PersonalCenter.ashx", "GetList", true, this::userCenter);
		// 首页、城市、公告
		add("Banner.ashx", "BannerList", false, this::banners);
		add("City.ashx", "GetList", false, this::cities);
		add("News.ashx", "NewsList", false, this::news);
		add("News.ashx", "NewsDetails", false, this::newsDetails);
		// 商家
		add("BusinessList.ashx", "Businesslist", false, this::shops);
		add("StoreList.ashx", "search", false, this::search);
		add("StoreList.ashx", "StoreDetails", false, this::shopDetails);
		add("Synopsis.ashx", "Synopsis", false, this::synopsis);
		add("StoreStyle.ashx", "Style", false, this::styles);
		// 技师与作品
		add("Technician.ashx", "TechnicianList", false, this::shopTechnicians);
		add("Technician.ashx", "CityTechnicianList", false, this::cityTechnicians);
		add("Technician.ashx", "Introduction", false, this::technician);
		add("Technician.ashx", "technicianworklist", false, this::works);
		add("Technician.ashx", "teachnicianworkdetail", false, this::workDetails);
		add("Technician.ashx", "detailtechnicianlist", false, this::masters);
		// 服务项目
		add("ProductList.ashx", "ProductList", false, p -> products(p, false));
		add("Timelimit.ashx", "TimelimitList", false, p -> products(p, true));
		add("ProductList.ashx", "Details", false, this::productDetails);
		// 订单与余额
		add("Consume_Coupon.ashx", "User_Consume", true, this::payFromBalance);
		add("Consume_Coupon.ashx", "confirmOrder", true, p -> moveOrder(p, "1", "2", "确认消费成功"));
		add("Consume.ashx", "chargeback", true, p -> moveOrder(p, "1", "3", "退款申请已提交"));
		add("Comment.ashx", "commentAdd", true, this::comment);
		add("PersonalCenter.ashx", "Expenditure", true, this::orders);
		add("Recharge.ashx", "Add", true, this::recharge);
		add("Wxapi.ashx", "Submit", true, this::wxpay);
		// 收藏、优惠券、粉丝、积分
		add("PersonalCenter.ashx", "Collection", false, this::collect);
		add("PersonalCenter.ashx", "CollectionList", false, this::collections);
		add("Coupon.ashx", "CouponList", false, this::coupons);
		add("Coupon.ashx", "Receive_Coupon", false, this::receiveCoupon);
		add("PersonalCenter.ashx", "CouponList", true, this::myCoupons);
		add("Recommend.ashx", "RecommendList", true, this::fans);
		add("Recommend.ashx", "CountRecommend", true, this::fansCount);
		add("Personal/Integral.ashx", "IntegralList", true, p -> userRows(p, "integral"));
		add("Personal/Integral.ashx", "StocklList", true, p -> userRows(p, "options"));
		add("Personal/Integral.ashx", "BrokerageLis", true, p -> userRows(p, "brokerage"));
	}

	private void add(String handler, String action, boolean encrypted, Handler h) {
		routes.put(key(handler, action), new Route(encrypted, h));
	}

	private static String key(String handler, String action) {
		return (handler + "?" + action).toLowerCase(Locale.ROOT);
	}

	/** 回复正文：handler 为 WebService/ 之后的路径 (如 "Personal/Integral.ashx")。整个状态由本对象的锁保护。 */
	synchronized String answer(String handler, String action, Map<String, String> p) {
		Route r = routes.get(key(handler, action == null ? "" : action));
		if (r == null) {
			return GSON.toJson(fail("未知接口"));
		}
		String json = GSON.toJson(r.handler.call(p));
		return r.encrypted ? Crypto.encrypt(json) : json;
	}

	// ---------------------------------------------------------------- 回复与参数的公用部分

	static JsonObject ok(Object msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		o.add("msg", msg instanceof JsonElement ? (JsonElement) msg : new JsonPrimitive(String.valueOf(msg)));
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "0");
		o.addProperty("msg", msg);
		return o;
	}

	/** 参数值 (去空白)，缺失时 "" */
	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** 复制指定字段，全是字符串，缺失时 "" */
	private static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, get(row, k));
		}
		return o;
	}

	private static JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonObject> item) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			a.add(item.apply(row));
		}
		return a;
	}

	/** 分页：pageindex 从 1 起，pagesize 缺省 10；越过末页得空表 */
	private static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int index = Math.max(1, num(s(p, "pageindex"), 1));
		int size = num(s(p, "pagesize"), 10);
		if (size <= 0) {
			size = 10;
		}
		long from = (long) (index - 1) * size;
		if (from >= rows.size()) {
			return new ArrayList<>();
		}
		return rows.subList((int) from, (int) Math.min(rows.size(), from + size));
	}

	/** 分页后的列表回复 */
	private static JsonObject pagedList(List<JsonObject> rows, Map<String, String> p, Function<JsonObject, JsonObject> item) {
		return ok(array(page(rows, p), item));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static BigDecimal money(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 截止日期 (yyyy-MM-dd...) 已过 */
	private static boolean expired(JsonObject row) {
		String end = get(row, "expiredatetime");
		return !end.isEmpty() && end.substring(0, Math.min(10, end.length())).compareTo(LocalDate.now().toString()) < 0;
	}

	private static boolean isPhone(String v) {
		return v.matches("1\\d{10}");
	}

	/**
	 * The code is only printed to standard output. Nothing reaches the phone, unlike a real SMS
	 * verification service.
	 */
	private static void sms(String phone, String code) {
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** 生成 6 位验证码，按手机号记下 (表 sms，后发的替换先发的) 并发出 */
	private JsonObject sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject row = db.find("sms", "phone", phone);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("phone", phone);
			db.insert("sms", row);
		}
		row.addProperty("code", code);
		sms(phone, code);
		return ok("验证码已发送");
	}

	/** 参数 code 是否为发给该手机号的验证码；相符则用掉 */
	private boolean useCode(String phone, Map<String, String> p) {
		JsonObject row = db.find("sms", "phone", phone);
		if (row == null || !get(row, "code").equals(s(p, "code"))) {
			return false;
		}
		db.table("sms").remove(row);
		return true;
	}

	private JsonObject user(Map<String, String> p, String key) {
		return db.byId("users", s(p, key));
	}

	// ---------------------------------------------------------------- 用户

	private JsonObject login(Map<String, String> p) {
		JsonObject u = db.find("users", "username", s(p, "username"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!Crypto.md5("Acme" + get(u, "pass")).equals(s(p, "pass"))) {
			return fail("密码错误");
		}
		return ok(get(u, "id"));
	}

	private JsonObject registerCode(Map<String, String> p) {
		String phone = s(p, "username");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号");
		}
		if (db.find("users", "username", phone) != null) {
			return fail("该手机号已注册");
		}
		return sendCode(phone);
	}

	private JsonObject register(Map<String, String> p) {
		String phone = s(p, "username");
		if (!isPhone(phone)) {
			return fail("请输入正确的手机号");
		}
		if (s(p, "pass").isEmpty()) {
			return fail("密码不能为空");
		}
		if (db.find("users", "username", phone) != null) {
			return fail("该手机号已注册");
		}
		if (!useCode(phone, p)) {
			return fail("验证码错误");
		}
		JsonObject u = new JsonObject();
		u.addProperty("username", phone);
		u.addProperty("pass", s(p, "pass"));
		u.addProperty("paypass", "");
		u.addProperty("balance", "0.00");
		u.addProperty("referrer", "");
		u.addProperty("source", s(p, "source"));
		u.addProperty("addtime", now());
		db.insert("users", u);
		return ok("注册成功");
	}

	/** 修改登录密码、设置支付密码前的短信：手机号由 userid 查得 */
	private JsonObject userCode(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		return sendCode(get(u, "username"));
	}

	private JsonObject forgetCode(Map<String, String> p) {
		JsonObject u = db.find("users", "username", s(p, "username"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		return sendCode(get(u, "username"));
	}

	private JsonObject setPassword(Map<String, String> p, String field, String done) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		if (s(p, "pass").isEmpty()) {
			return fail("密码不能为空");
		}
		if (!useCode(get(u, "username"), p)) {
			return fail("验证码错误");
		}
		u.addProperty(field, s(p, "pass"));
		return ok(done);
	}

	private JsonObject forgetPassword(Map<String, String> p) {
		JsonObject u = db.find("users", "username", s(p, "username"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (s(p, "pass").isEmpty()) {
			return fail("密码不能为空");
		}
		if (!useCode(get(u, "username"), p)) {
			return fail("验证码错误");
		}
		u.addProperty("pass", s(p, "pass"));
		return ok("密码重置成功");
	}

	private JsonObject userCenter(Map<String, String> p) {
		JsonObject u = user(p, "id");
		return u == null ? fail(LOGIN) : ok(pick(u, "balance", "username"));
	}

	// ---------------------------------------------------------------- 首页、城市、公告

	private JsonObject banners(Map<String, String> p) {
		String city = s(p, "ctyid");
		return ok(array(db.where("banners", b -> get(b, "ctyid").equals(city)), b -> pick(b, "img", "link_url", "type")));
	}

	/** 平铺：省 (parentID "0") 后跟它的城市 */
	private JsonObject cities(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonObject prov : db.where("cities", c -> get(c, "parentID").equals("0"))) {
			a.add(pick(prov, "id", "name", "parentID"));
			for (JsonObject city : db.where("cities", c -> get(c, "parentID").equals(get(prov, "id")))) {
				a.add(pick(city, "id", "name", "parentID"));
			}
		}
		return ok(a);
	}

	private JsonObject news(Map<String, String> p) {
		String city = s(p, "ctyid"), type = s(p, "typeid");
		List<JsonObject> rows = db.where("news", n -> (city.isEmpty() || get(n, "ctyid").equals(city))
				&& (type.isEmpty() || get(n, "typeid").equals(type)));
		rows.sort(Comparator.comparing((JsonObject n) -> get(n, "time")).reversed());
		return pagedList(rows, p, n -> pick(n, "id", "name", "time"));
	}

	private JsonObject newsDetails(Map<String, String> p) {
		JsonObject n = db.byId("news", s(p, "id"));
		return n == null ? fail("该公告不存在") : ok(pick(n, "name", "text", "author", "time"));
	}

	// ---------------------------------------------------------------- 商家

	/** 坐标值，""、"0" 或非数字为 null */
	private static Double coord(String v) {
		try {
			double d = Double.parseDouble(v);
			return d == 0 ? null : d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 请求坐标到商家的距离 (km, haversine)；任一方无坐标为 null */
	private static Double distanceKm(Map<String, String> p, JsonObject shop) {
		Double lat1 = coord(s(p, "latitude")), lng1 = coord(s(p, "longitude"));
		Double lat2 = coord(get(shop, "latitude")), lng2 = coord(get(shop, "longitude"));
		if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
			return null;
		}
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	private static JsonObject shopItem(JsonObject shop, Map<String, String> p) {
		JsonObject o = pick(shop, "id", "name", "img", "latitude", "longitude");
		Double km = distanceKm(p, shop);
		o.addProperty("distance", km == null ? "" : yuan(BigDecimal.valueOf(km)));
		return o;
	}

	/** 请求带坐标时按距离由近到远 (无坐标的商家在后) */
	private static void sortByDistance(List<JsonObject> shops, Map<String, String> p) {
		if (coord(s(p, "latitude")) != null && coord(s(p, "longitude")) != null) {
			shops.sort(Comparator.comparing((JsonObject shop) -> distanceKm(p, shop),
					Comparator.nullsLast(Comparator.naturalOrder())));
		}
	}

	private JsonObject shops(Map<String, String> p) {
		String city = s(p, "ctyid"), type = s(p, "typeid");
		List<JsonObject> rows = db.where("shops", sh -> (city.isEmpty() || get(sh, "ctyid").equals(city))
				&& (type.isEmpty() || get(sh, "typeid").equals(type)));
		sortByDistance(rows, p);
		return pagedList(rows, p, sh -> shopItem(sh, p));
	}

	/** type 0 搜商家 (名称含 name)，type 1 搜服务 (packagename 含 name)；不分城市 */
	private JsonObject search(Map<String, String> p) {
		String name = s(p, "name");
		switch (s(p, "type")) {
		case "0":
			List<JsonObject> shops = db.where("shops", sh -> get(sh, "name").contains(name));
			sortByDistance(shops, p);
			return pagedList(shops, p, sh -> shopItem(sh, p));
		case "1":
			return pagedList(db.where("products", pr -> get(pr, "packagename").contains(name)), p, this::productItem);
		default:
			return fail("搜索类型不正确");
		}
	}

	private JsonObject shopDetails(Map<String, String> p) {
		JsonObject shop = db.byId("shops", s(p, "id"));
		if (shop == null) {
			return fail("该商家不存在");
		}
		JsonObject o = pick(shop, "id", "name", "img", "log_img", "phone", "address", "latitude", "longitude");
		o.addProperty("state", collection(s(p, "userid"), get(shop, "id")) == null ? "0" : "1");
		o.addProperty("collectioncount", String.valueOf(db.where("collections", c -> get(c, "shopid").equals(get(shop, "id"))).size()));
		return ok(o);
	}

	private JsonObject synopsis(Map<String, String> p) {
		JsonObject shop = db.byId("shops", s(p, "merchantId"));
		if (shop == null) {
			return fail("该商家不存在");
		}
		JsonObject o = pick(shop, "name");
		o.addProperty("txt", get(shop, "synopsis"));
		return ok(o);
	}

	private JsonObject styles(Map<String, String> p) {
		String shop = s(p, "merchantid");
		return pagedList(db.where("styles", st -> get(st, "merchantid").equals(shop)), p, st -> pick(st, "id", "img"));
	}

	// ---------------------------------------------------------------- 技师与作品

	private static JsonObject technicianItem(JsonObject t) {
		return pick(t, "id", "name", "tximg");
	}

	private static JsonObject workItem(JsonObject w) {
		return pick(w, "id", "opusname", "img", "hairid", "merchantid");
	}

	private List<JsonObject> worksOf(JsonObject t) {
		return db.where("works", w -> get(w, "technicianid").equals(get(t, "id")));
	}

	/** 行里 "services" 字段 (逗号分隔的服务 id) 对应的服务 */
	private List<JsonObject> services(JsonObject row) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : get(row, "services").split(",")) {
			JsonObject pr = db.byId("products", id.trim());
			if (pr != null) {
				out.add(pr);
			}
		}
		return out;
	}

	private JsonObject shopTechnicians(Map<String, String> p) {
		String shop = s(p, "id");
		return pagedList(db.where("technicians", t -> get(t, "merchantId").equals(shop)), p, Api::technicianItem);
	}

	private JsonObject cityTechnicians(Map<String, String> p) {
		String city = s(p, "ctyid");
		return pagedList(db.where("technicians",
				t -> city.isEmpty() || get(db.byId("shops", get(t, "merchantId")), "ctyid").equals(city)), p, Api::technicianItem);
	}

	/** 技师详情：msg 之外还有顶层 album (作品) 与 technician_service (服务) */
	private JsonObject technician(Map<String, String> p) {
		JsonObject t = db.byId("technicians", s(p, "id"));
		if (t == null) {
			return fail("该技师不存在");
		}
		JsonObject shop = db.byId("shops", get(t, "merchantId"));
		JsonObject msg = pick(t, "name", "img", "synopsis");
		msg.addProperty("merchantimg", get(shop, "img"));
		msg.addProperty("merchant_name", get(shop, "name"));
		msg.addProperty("address", get(shop, "address"));
		msg.addProperty("phone", get(shop, "phone"));
		JsonObject o = ok(msg);
		o.add("album", array(worksOf(t), Api::workItem));
		o.add("technician_service", array(services(t), this::productItem));
		return o;
	}

	private JsonObject works(Map<String, String> p) {
		JsonObject t = db.byId("technicians", s(p, "id"));
		return t == null ? fail("该技师不存在") : pagedList(worksOf(t), p, Api::workItem);
	}

	/** 作品详情：msg 为数组 (该作品)，顶层 service 为相关服务 */
	private JsonObject workDetails(Map<String, String> p) {
		JsonObject w = db.byId("works", s(p, "id"));
		if (w == null) {
			return fail("该作品不存在");
		}
		JsonArray msg = new JsonArray();
		msg.add(workItem(w));
		JsonObject o = ok(msg);
		o.add("service", array(services(w), this::productItem));
		return o;
	}

	/** 名师名作：本店技师及其作品图 album [{img}] */
	private JsonObject masters(Map<String, String> p) {
		JsonObject shop = db.byId("shops", s(p, "id"));
		if (shop == null) {
			return fail("该商家不存在");
		}
		return pagedList(db.where("technicians", t -> get(t, "merchantId").equals(get(shop, "id"))), p, t -> {
			JsonObject o = pick(t, "id", "name", "tximg", "merchantId");
			o.addProperty("merchant_name", get(shop, "name"));
			o.addProperty("address", get(shop, "address"));
			o.addProperty("merchantimg", get(shop, "img"));
			o.add("album", array(worksOf(t), w -> pick(w, "img")));
			return o;
		});
	}

	// ---------------------------------------------------------------- 服务项目

	/** BeautyTabParam：id 与 productid 同为服务 id，name 同 packagename，address 为商家地址 */
	private JsonObject productItem(JsonObject pr) {
		JsonObject o = pick(pr, "id", "packagename", "img", "price", "sales", "expiredatetime");
		o.addProperty("productid", get(pr, "id"));
		o.addProperty("name", get(pr, "packagename"));
		o.addProperty("address", get(db.byId("shops", get(pr, "merchantId")), "address"));
		return o;
	}

	/** 服务列表：merchantId 优先于 ctyid；typeid 过滤；compositor 1 = 最新发布；limited = 限时特惠 (有截止日期且未过期) */
	private JsonObject products(Map<String, String> p, boolean limited) {
		String shop = s(p, "merchantId"), city = s(p, "ctyid"), type = s(p, "typeid");
		List<JsonObject> rows = db.where("products", pr -> (!shop.isEmpty() ? get(pr, "merchantId").equals(shop)
				: city.isEmpty() || get(pr, "ctyid").equals(city))
				&& (type.isEmpty() || get(pr, "typeid").equals(type))
				&& (!limited || !get(pr, "expiredatetime").isEmpty() && !expired(pr)));
		if (s(p, "compositor").equals("1")) {
			rows.sort(Comparator.comparing((JsonObject pr) -> get(pr, "addtime")).reversed());
		}
		return pagedList(rows, p, this::productItem);
	}

	private JsonObject productDetails(Map<String, String> p) {
		JsonObject pr = db.byId("products", s(p, "id"));
		if (pr == null) {
			return fail("该服务不存在");
		}
		JsonObject shop = db.byId("shops", get(pr, "merchantId"));
		JsonObject o = pick(pr, "id", "img", "packagename", "sales", "price", "permtype", "hairdye", "serviceprocess", "synopsis",
				"expiredatetime");
		o.addProperty("name", get(shop, "name"));
		o.addProperty("address", get(shop, "address"));
		return ok(o);
	}

	// ---------------------------------------------------------------- 订单与余额

	/** 成交单价：有特价 sales 用 sales，否则 price */
	private static BigDecimal unitPrice(JsonObject pr) {
		BigDecimal v = money(get(pr, get(pr, "sales").isEmpty() ? "price" : "sales"));
		return v == null ? BigDecimal.ZERO : v;
	}

	private JsonObject newOrder(JsonObject u, JsonObject pr, String name, BigDecimal unit, int number, BigDecimal price, String state) {
		JsonObject o = new JsonObject();
		o.addProperty("userid", get(u, "id"));
		o.addProperty("productid", get(pr, "id"));
		o.addProperty("img", get(pr, "img"));
		o.addProperty("packagename", name);
		o.addProperty("unitprice", yuan(unit));
		o.addProperty("number", String.valueOf(number));
		o.addProperty("price", yuan(price));
		o.addProperty("state", state);
		o.addProperty("submit_time", now());
		db.insert("orders", o);
		o.addProperty("ordernumber", LocalDateTime.now().format(ORDER_NO) + String.format("%04d", Integer.parseInt(get(o, "id"))));
		return o;
	}

	/** 余额支付：核对支付密码、优惠券 (本人持有、未用、未过期) 与余额，扣款并生成已付款订单 (state 1) */
	private JsonObject payFromBalance(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		JsonObject pr = db.byId("products", s(p, "productid"));
		if (pr == null) {
			return fail("该服务不存在");
		}
		if (get(u, "paypass").isEmpty()) {
			return fail("请先设置支付密码");
		}
		if (!get(u, "paypass").equals(s(p, "pass"))) {
			return fail("支付密码错误");
		}
		BigDecimal unit = unitPrice(pr), pay = unit;
		JsonObject held = null;
		if (!s(p, "couponid").isEmpty()) {
			held = heldCoupon(get(u, "id"), s(p, "couponid"));
			JsonObject c = db.byId("coupons", s(p, "couponid"));
			if (held == null || c == null || get(held, "used").equals("1")) {
				return fail("该优惠券不可用");
			}
			if (expired(c)) {
				return fail("该优惠券已过期");
			}
			BigDecimal off = money(get(c, "money"));
			pay = pay.subtract(off == null ? BigDecimal.ZERO : off).max(BigDecimal.ZERO);
		}
		BigDecimal balance = money(get(u, "balance"));
		if (balance == null || balance.compareTo(pay) < 0) {
			return fail("余额不足");
		}
		u.addProperty("balance", yuan(balance.subtract(pay)));
		if (held != null) {
			held.addProperty("used", "1");
		}
		newOrder(u, pr, get(pr, "packagename"), unit, 1, pay, "1");
		return ok("支付成功");
	}

	private JsonObject userOrder(Map<String, String> p, String key) {
		JsonObject o = db.byId("orders", s(p, key));
		return o != null && get(o, "userid").equals(s(p, "userid")) ? o : null;
	}

	/** 订单状态迁移：确认消费 1→2，申请退款 1→3 (退款中) */
	private JsonObject moveOrder(Map<String, String> p, String from, String to, String done) {
		if (user(p, "userid") == null) {
			return fail(LOGIN);
		}
		JsonObject o = userOrder(p, "id");
		if (o == null) {
			return fail("该订单不存在");
		}
		if (!get(o, "state").equals(from)) {
			return fail("该订单当前状态不能进行此操作");
		}
		o.addProperty("state", to);
		return ok(done);
	}

	/** 评论：订单 2→4 (已评论)，评论与评分存入 comments */
	private JsonObject comment(Map<String, String> p) {
		if (user(p, "userid") == null) {
			return fail(LOGIN);
		}
		JsonObject o = userOrder(p, "consumeid");
		if (o == null) {
			return fail("该订单不存在");
		}
		if (!get(o, "state").equals("2")) {
			return fail("该订单当前不能评论");
		}
		JsonObject c = new JsonObject();
		for (String k : new String[] { "userid", "type", "consumeid", "prodcut_content", "merchant_content", "prodcut_score",
				"merchant_score" }) {
			c.addProperty(k, s(p, k));
		}
		c.addProperty("productid", get(o, "productid"));
		c.addProperty("addtime", now());
		db.insert("comments", c);
		o.addProperty("state", "4");
		return ok("评论成功");
	}

	/** 我的订单：无 state 为全部，新的在前 */
	private JsonObject orders(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		String state = s(p, "state");
		List<JsonObject> rows = db.where("orders", o -> get(o, "userid").equals(get(u, "id"))
				&& (state.isEmpty() || get(o, "state").equals(state)));
		rows.sort(Comparator.comparing((JsonObject o) -> get(o, "submit_time"))
				.thenComparing(o -> Integer.parseInt(get(o, "id"))).reversed());
		return pagedList(rows, p,
				o -> pick(o, "id", "img", "packagename", "unitprice", "number", "price", "ordernumber", "submit_time", "state"));
	}

	/** 充值：生成待付款的充值订单 → {number} */
	private JsonObject recharge(Map<String, String> p) {
		JsonObject u = user(p, "id");
		if (u == null) {
			return fail(LOGIN);
		}
		BigDecimal m = money(s(p, "money"));
		if (m == null || m.signum() <= 0) {
			return fail("请输入正确的充值金额");
		}
		JsonObject item = new JsonObject();
		item.addProperty("img", "Upload/recharge.png");
		JsonObject o = newOrder(u, item, "微靓账户充值", m, 1, m, "0");
		o.addProperty("remarks", s(p, "remarks"));
		JsonObject msg = new JsonObject();
		msg.addProperty("number", get(o, "ordernumber"));
		return ok(msg);
	}

	/** 微信支付参数 (order_id = 订单号)。没有任何东西会完成这笔支付。 */
	private JsonObject wxpay(Map<String, String> p) {
		if (user(p, "userid") == null) {
			return fail(LOGIN);
		}
		JsonObject o = db.find("orders", "ordernumber", s(p, "order_id"));
		if (o == null || !get(o, "userid").equals(s(p, "userid"))) {
			return fail("该订单不存在");
		}
		if (!get(o, "state").equals("0")) {
			return fail("该订单已支付");
		}
		JsonObject m = new JsonObject();
		// appid and partnerid are fixed values, and prepayid is built here from the current time
		// and an MD5 of the order number. In WeChat Pay, the prepay id is issued by WeChat's own
		// ordering service.
		m.addProperty("appid", "wxweiliang00000000");
		m.addProperty("noncestr", Crypto.md5(UUID.randomUUID().toString()));
		m.addProperty("package", "Sign=WXPay");
		m.addProperty("partnerid", "1000000001");
		m.addProperty("prepayid", "wx" + LocalDateTime.now().format(ORDER_NO) + Crypto.md5(get(o, "ordernumber")).substring(0, 12));
		m.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder sign = new StringBuilder();
		for (String k : m.keySet()) {
			sign.append(k).append('=').append(get(m, k)).append('&');
		}
		// The keys were added in ascending order, and JsonObject keeps insertion order, so the
		// signed string lists the pairs sorted by key as WeChat Pay's MD5 signature expects. The
		// key appended here, though, is a fixed string and not a merchant's API key.
		m.addProperty("sign", Crypto.md5(sign + "key=WeiliangPayKey").toUpperCase(Locale.ROOT));
		return ok(m);
	}

	// ---------------------------------------------------------------- 收藏、优惠券、粉丝、积分

	private JsonObject collection(String userid, String shopid) {
		for (JsonObject c : db.where("collections", c -> get(c, "userid").equals(userid))) {
			if (get(c, "shopid").equals(shopid)) {
				return c;
			}
		}
		return null;
	}

	/** 收藏商家：actiontype 0 收藏，1 取消 */
	private JsonObject collect(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		if (!s(p, "type").isEmpty() && !s(p, "type").equals("0")) {
			return fail("暂不支持该收藏类型");
		}
		JsonObject shop = db.byId("shops", s(p, "collectionitemid"));
		if (shop == null) {
			return fail("该商家不存在");
		}
		JsonObject c = collection(get(u, "id"), get(shop, "id"));
		switch (s(p, "actiontype")) {
		case "0":
			if (c != null) {
				return fail("您已收藏过该商家");
			}
			c = new JsonObject();
			c.addProperty("userid", get(u, "id"));
			c.addProperty("shopid", get(shop, "id"));
			c.addProperty("addtime", now());
			db.insert("collections", c);
			return ok("收藏成功");
		case "1":
			if (c == null) {
				return fail("您还没有收藏该商家");
			}
			db.table("collections").remove(c);
			return ok("已取消收藏");
		default:
			return fail("操作类型不正确");
		}
	}

	/** 我收藏的商家，最近收藏的在前 */
	private JsonObject collections(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		List<JsonObject> shops = new ArrayList<>();
		for (JsonObject c : db.where("collections", c -> get(c, "userid").equals(get(u, "id")))) {
			JsonObject shop = db.byId("shops", get(c, "shopid"));
			if (shop != null) {
				shops.add(0, shop);
			}
		}
		return pagedList(shops, p, sh -> shopItem(sh, p));
	}

	private JsonObject heldCoupon(String userid, String couponid) {
		for (JsonObject h : db.where("usercoupons", h -> get(h, "userid").equals(userid))) {
			if (get(h, "couponid").equals(couponid)) {
				return h;
			}
		}
		return null;
	}

	private static JsonObject couponItem(JsonObject c) {
		return pick(c, "id", "name", "money", "expiredatetime");
	}

	/** 可领取的优惠券 (state 过滤，未过期) */
	private JsonObject coupons(Map<String, String> p) {
		String state = s(p, "state");
		return pagedList(db.where("coupons", c -> (state.isEmpty() || get(c, "state").equals(state)) && !expired(c)), p,
				Api::couponItem);
	}

	private JsonObject receiveCoupon(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		JsonObject c = db.byId("coupons", s(p, "couponid"));
		if (c == null || !get(c, "state").equals("0")) {
			return fail("该优惠券不存在");
		}
		if (expired(c)) {
			return fail("该优惠券已过期");
		}
		if (heldCoupon(get(u, "id"), get(c, "id")) != null) {
			return fail("您已领取过该优惠券");
		}
		JsonObject h = new JsonObject();
		h.addProperty("userid", get(u, "id"));
		h.addProperty("couponid", get(c, "id"));
		h.addProperty("used", "0");
		h.addProperty("addtime", now());
		db.insert("usercoupons", h);
		return ok("领取成功");
	}

	/** 我的优惠券：type 0 未使用 (且未过期)，1 已使用，其他为全部；id 为优惠券 id */
	private JsonObject myCoupons(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		String type = s(p, "type");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject h : db.where("usercoupons", h -> get(h, "userid").equals(get(u, "id")))) {
			JsonObject c = db.byId("coupons", get(h, "couponid"));
			boolean used = get(h, "used").equals("1");
			if (c != null && (type.equals("0") ? !used && !expired(c) : !type.equals("1") || used)) {
				rows.add(c);
			}
		}
		return pagedList(rows, p, Api::couponItem);
	}

	private List<JsonObject> fansOf(Set<String> referrers) {
		return db.where("users", x -> referrers.contains(get(x, "referrer")));
	}

	/** 粉丝：state 0 一级 (我推荐的人)，1 二级 (他们推荐的人) */
	private List<JsonObject> fans(JsonObject u, boolean second) {
		List<JsonObject> one = fansOf(Set.of(get(u, "id")));
		if (!second) {
			return one;
		}
		Set<String> ids = new HashSet<>();
		for (JsonObject f : one) {
			ids.add(get(f, "id"));
		}
		return fansOf(ids);
	}

	private JsonObject fans(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		return pagedList(fans(u, s(p, "state").equals("1")), p, f -> pick(f, "id", "username", "addtime"));
	}

	private JsonObject fansCount(Map<String, String> p) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		JsonObject o = new JsonObject();
		o.addProperty("one", String.valueOf(fans(u, false).size()));
		o.addProperty("two", String.valueOf(fans(u, true).size()));
		return ok(o);
	}

	/** 积分、期权、分润明细 (MyIntegralListParam {name, number, addtime})，新的在前 */
	private JsonObject userRows(Map<String, String> p, String table) {
		JsonObject u = user(p, "userid");
		if (u == null) {
			return fail(LOGIN);
		}
		List<JsonObject> rows = db.where(table, r -> get(r, "userid").equals(get(u, "id")));
		rows.sort(Comparator.comparing((JsonObject r) -> get(r, "addtime")).reversed());
		return pagedList(rows, p, r -> pick(r, "id", "name", "number", "addtime"));
	}
}
