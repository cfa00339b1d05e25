package com.quarelix.weiliang.tools;

/**
 * 全局变量
 */
public class AppStatic {
	/** 返回数据的 AES 密钥（与服务端一致，16 位） */
	public static final String AES_KEY = "WedEgjzaPgdCyp75";
	/** 已不用：短信验证码由后台生成，并在注册、改密码时由后台核对 */
	public static String CHECK_CODE = "";
	/** 账户余额 */
	public static String USER_BALANCE_MONEY = "";
	/** 用户名 */
	public static String USER_NAME = "";
	/** 定位经纬度（HomeAct 用 == "" 判断，必须是字面量 ""） */
	public static String latitude = "";
	/**
	 * Follows the same literal "" rule as latitude. These are shared statics, so any screen can
	 * overwrite them.
	 */
	public static String longitude = "";
	/** 搜索关键字 */
	public static String search_name = "";
	/** 店铺服务（"" = 特惠专区） */
	public static String shopservice = "";
	/** 特惠列表接口 */
	public static String URL_DEALS = "";
	/** 店铺技师 / 店铺介绍：店铺 id */
	public static String shoptechnician = "";
	/**
	 * Holds the shop id for the shop description, like shoptechnician.
	 */
	public static String shopdescription = "";
	/** 首页限时特惠商品 id */
	public static String HOME_TIME_ID = "";
}
