/*
 * Holds process-wide settings as static fields of one class: default screen size, the current user
 * id and city number, request parameter names, intent extra keys and result codes, and the
 * server's endpoint paths. Every field is static, so all code that reads or assigns one shares a
 * single value. Most fields are not final and can be reassigned at run time. The values built by
 * concatenation (URL_HOST, URL_CHECKVERSION, APP_CATALOGUE) are computed once when the class
 * initializes and do not follow later changes to their parts.
 */
package com.quarelix.weiliang.vo;

public class BaseParam {
	public static boolean localData = false;
	
	/**
	 * Default dimensions of 1280 by 720; they are not final, so code can overwrite them with the
	 * real display size.
	 */
	public static int mWinheight = 1280; //屏幕高度（像素）
	public static int mWinwidth = 720;   //屏幕宽度（像素）
	public static String versionName = "微靓V1.0";
	public static String IMAGE_PATH = "ztcaifu";
	
	/**
	 * Stays null until some code assigns it.
	 */
	public static RealInfoParam REALINFOPARAM;
	/**
	 * Starts as an empty string, not null.
	 */
	public static String uid = "";
	public static String cityNumber = "2";//保存所在的城市编号
	
	/**
	 * Holds the same value, "uid", as PREFERENCES_UID below.
	 */
	public static final String PARAM_SIGNA = "uid";
	public static final String PARAM_APPKEY = "appkey";
	public static final String PARAM_TS = "ts";
	public static final String PREFERENCES_UID = "uid";
	public static final String RESMSG = "resMsg";
	
	public static String ACT_INTENT_PARAM_USERNAME = "username";
	public static String ACT_INTENT_PARAM_PWD = "code";
	public static String ACT_INTENT_PARAM_PRODUCT = "product";
	/**
	 * The request code and the result code are both 1.
	 */
	public static int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 1;
	public static int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 1;
	public static String URL_REPLACE = "openapi/oauth/refresh_token.html";
	
	/**
	 * Static initializers run in source order, so IMAGE_PATH is already set here: the result is
	 * "/rd/ztcaifu/cache/icon/". Reassigning IMAGE_PATH later leaves this final value unchanged.
	 */
	public final static String APP_CATALOGUE = "/rd/" + IMAGE_PATH + "/cache/icon/";
	public static String APP_EMAIL = "";
	public static String USER_NAME = "";
	public static String USER_ACC_USEMONEY = "";
	
	public static String URL_BANK = "WebService/";
	public static String URL = "https://api.example/";
	public static String URL_HOST = URL + URL_BANK;
	/**
	 * This and URL_HOST are full addresses. The endpoint strings below carry no scheme or host,
	 * only a handler path and query.
	 */
	public static String URL_CHECKVERSION = URL + "Update/Android_version.txt";
	/**
	 * A single handler file serves several operations, chosen by the action query value;
	 * StoreList.ashx, for example, appears with StoreList, BusinessList, search and StoreDetails.
	 */
	public static String URL_LAND = "Login.ashx?action=LoginChecking";
	public static String URL_INVEST_INDEX = "Banner.ashx?action=BannerList";
	public static String URL_PHONE_CODE = "Register.ashx?action=yz";
	public static String URL_PHONE_REGISTER = "Register.ashx?action=AddList";
	public static String URL_USER_RECHARGE = "Recharge.ashx?action=Add";//充值
	public static String URL_USER_CENTER = "PersonalCenter.ashx?action=GetList";//个人中心
	public static String URL_WXPAY_PARA = "Wxapi.ashx?action=Submit";//充值
	public static String URL_PAY_BALANCE = "Consume_Coupon.ashx?action=User_Consume";
	public static String URL_AREA_DEALS_BEAUTY = "ProductList.ashx?action=GetList";//热门服务
	public static String URL_NEW_SERVICE_LIST = "ProductList.ashx?action=ProductList";//全部服务
	public static String URL_TIME_LIMIT_DEALS = "Timelimit.ashx?action=TimelimitList";//限时特卖
	
	public static String URL_AREA_DEALS_BEAUTY_DETAIL = "ProductList.ashx?action=Details";
	public static String URL_GETSHOP = "StoreList.ashx?action=StoreList";//获取门店
	public static String URL_NEW_GETSHOP = "BusinessList.ashx?action=Businesslist";//获取门店  新接口
	public static String URL_GETNEARSHOP = "StoreList.ashx?action=BusinessList";//获取门店（附近门店）
	public static String URL_SEARCH = "StoreList.ashx?action=search";//搜索
	public static String URL_GETSHOPDETAIL = "StoreList.ashx?action=StoreDetails";//获取门店详情
	public static String URL_USER_CONSUME = "Consume_Coupon.ashx?action=Consumeadd";//优惠券消费记录API
	public static String URL_SHOP_TECHNICIAN = "Technician.ashx?action=TechnicianList";
	public static String URL_SHOP_STYLE = "StoreStyle.ashx?action=Style";
	public static String URL_TECHNICIAN_DETAIL = "Technician.ashx?action=TechnicianDetails";//技师详情
	public static String URL_NEW_TECHNICIAN_DETAIL = "Technician.ashx?action=Introduction";//技师详情
	public static String URL_STAR_TECHNICIAN = "Technician.ashx?action=CityTechnicianList";//技师类表
	public static String URL_TECHNICIAN_WORK = "Technician.ashx?action=technicianworklist";//技师作品类表
	public static String URL_TECHNICIAN_WORK_DETAIL = "Technician.ashx?action=teachnicianworkdetail";//技师作品详情
	public static String URL_SHOP_SYNOPSIS = "Synopsis.ashx?action=Synopsis";
	public static String URL_CITY_LIST = "City.ashx?action=GetList";
	public static String URL_NEWS_LIST = "News.ashx?action=NewsList";//获取新闻
	public static String URL_NEWS_DETAIL = "News.ashx?action=NewsDetails";//获取新闻详情
	public static String URL_SHOP_MASTER = "Technician.ashx?action=detailtechnicianlist";
	public static String URL_MY_ORDER = "PersonalCenter.ashx?action=Expenditure";
	/**
	 * These relative paths include a "Personal/" directory in front of the handler name.
	 */
	public static String URL_MY_INTEGRAL = "Personal/Integral.ashx?action=IntegralList";
	public static String URL_MY_OPTIONS = "Personal/Integral.ashx?action=StocklList";
	public static String URL_MY_RUNSUB = "Personal/Integral.ashx?action=BrokerageLis";
	public static String URL_COLLECT = "PersonalCenter.ashx?action=Collection";//加入收藏
	public static String URL_COLLECT_LIST = "PersonalCenter.ashx?action=CollectionList";
	public static String URL_COMMENT_SUBMIT = "Comment.ashx?action=commentAdd";
	public static String URL_CHANGE_CODE = "UserPass.ashx?action=code";//发送验证码
	public static String URL_CHANGE_PWD_SURE = "UserPass.ashx?action=PassUpdata";
	public static String URL_PAY_PWD_SURE = "UserPass.ashx?action=PaymentPass";
	public static String URL_CONFIRM_ORDER = "Consume_Coupon.ashx?action=confirmOrder";
	public static String URL_CHARGE_BACK = "Consume.ashx?action=chargeback";	
	public static String URL_MY_FANS = "Recommend.ashx?action=RecommendList";
	public static String URL_MY_FANS_NUM = "Recommend.ashx?action=CountRecommend";
	public static String URL_FORGET_CODE = "UserPass.ashx?action=User_code";//发送验证码
	public static String URL_FORGET_PWD_SURE = "UserPass.ashx?action=UserPassUpdata";
	public static String URL_MY_COUPON = "PersonalCenter.ashx?action=CouponList";//领取的优惠券
	public static String URL_COUPON_SURE = "Coupon.ashx?action=CouponList";//确认领取优惠券
	public static String URL_COUPON_SURE_GOTO = "Coupon.ashx?action=Receive_Coupon";

}
