/*
 * Holds app-wide constants: a preference key, the database name, three configurable server bases,
 * and the endpoint and web-page URLs derived from them. The bases are read once from JVM system
 * properties when the class initializes, falling back to built-in defaults. Every other URL field
 * is built during that same initialization by concatenating a path onto one of the bases. Static
 * initializers run in textual order, so each derived field captures whatever its base held at that
 * moment; assigning IP or IMG_IP later changes no URL already built.
 */
package com.taldelix;

/**
 * 常量集合
 *
 *
 */
public class Constants {

    // 全局的SharePreferences
    public static final String IS_FIRST_RUN = "isFirstRun";

    // 数据库名称
    public static final String DB_NAME = "yaodu.db";

	/**
	 * Read once at class initialization; if the system property api.ip is unset, the default is
	 * used. The default ends in the query parameter "s=Api", so each API_ path appended below is
	 * added after it, e.g. the banner endpoint becomes the base followed by "/AppBanner/banner".
	 */
	public static String IP = System.getProperty("api.ip", "https://api.herbmarket.example/index.php?s=Api");
	/**
	 * Base for the share, sign and market web pages below; replaced by the api.img_ip property
	 * when set.
	 */
	public static String IMG_IP = System.getProperty("api.img_ip", "http://m.herbmarket.example");
	/**
	 * Has its own property, api.share_ip, so within this class HERBAL_IP can point at a different
	 * host from the IMG_IP pages.
	 */
	public static String SHARE_IP = System.getProperty("api.share_ip", "http://m.herbmarket.example");
	/**
	 * Ends with "?id=", so callers append the record id directly: HERBAL_IP + "42" yields the
	 * herbal page for id 42. It must stay below SHARE_IP, because the compiler rejects a forward
	 * reference to a static field in an initializer.
	 */
	public static String HERBAL_IP = SHARE_IP + "/webApp/html/herbal.html?id=";
	/**
	 * Callers append a market id after the trailing "market_id="; unlike HERBAL_IP it is built on
	 * IMG_IP, so overriding only api.share_ip leaves it unchanged.
	 */
	public static String MARKET_IP = IMG_IP + "/webApp/html/hangqing.html?market_id=";

	/**
	 * The three share pages below all sit on IMG_IP and end in "?id=", expecting the record id
	 * appended.
	 */
	public static String IP_SHARE_TEST = IMG_IP + "/webApp/html/share/checking.html?id=";
	public static String IP_SHARE_DELIVERY = IMG_IP + "/webApp/html/share/delivery.html?id=";
	public static String IP_SHARE_STORE = IMG_IP + "/webApp/html/share/store.html?id=";
	/**
	 * The id appended after "?id=" selects the record; the "15" in the path matches the API_SIGN
	 * routes further down.
	 */
	public static String IP_SIGN = IMG_IP + "/sign15?id=";


	/**
	 * From here on every field is IP plus a route path. None of these fields are final, so
	 * reassigning one at runtime affects only that field, not related ones.
	 */
	public static String API_BANNER_COMMON = IP + "/AppBanner/banner"; // 首页通用轮播图
	public static String API_HOME_NOTICE = IP+"/AppBroadcast/Broadcast"; //首页公告
	public static String API_HOME_RECOMMEND = IP+"/AppSupply/getSupplyData"; // 首页推荐行情


	public static String API_MARKET_RECOMMEND = IP+"/Market/getRecMarket"; // 行情推荐
	/**
	 * Same route string as API_MARKET_TTHQ; the two are built separately, so editing one does not
	 * change the other.
	 */
	public static String API_MARKET_COMMON = IP+"/Market/getMarkets"; // 行情常规列表
	public static String API_MARKET_LETTER = IP+"/AppHerbal/getGoodsByLetter"; // 药材字母表
	/**
	 * Identical to API_MARKET_COMMON; any difference between the two lists must come from the
	 * request parameters.
	 */
	public static String API_MARKET_TTHQ = IP+"/Market/getMarkets"; //特色行情


	public static String API_BAIKE_LINECHART = IP+"/AppPrice/baikePrice"; //百科药材行情折线图



	/**
	 * The AppCompany group below covers certified merchants; list, detail and the three
	 * per-merchant feeds are separate routes under one controller.
	 */
	public static String API_FIND_TEST_LIST = IP+ "/AppCompany/checklist"; // 质检报告列表
	public static String API_BUSINESS_LIST_HOME = IP + "/AppCompany/authlist"; // 商户店铺列表（首页）
	public static String API_BUSINESS_DETAIL = IP+ "/AppCompany/authinfo"; // 认证商户详情
	public static String API_BUSINESS_SUPPLY = IP+ "/AppCompany/authSupply"; // 认证商户现货
	public static String API_BUSINESS_PRODUCT = IP + "/AppCompany/authProduct"; // 认证商户产地
	public static String API_BUSINESS_DEMAND = IP + "/AppCompany/authGeneralDemand"; // 认证商户求购


	/**
	 * This route uses the "Supply" controller, while publishing and editing below use "AppSupply".
	 */
	public static String API_SUPPLY_FEEDBACK = IP+ "/Supply/feedback"; //我要反馈
	public static String API_SUPPLY_CONFIG = IP+ "/AppSupply/getSupplyConf"; // 获取发布现货信息配置项
	public static String API_SUPPLY_RELEASE = IP+ "/AppSupply/publish"; // 发布现货信息
	public static String API_SUPPLY_EDIT = IP+ "/AppSupply/savelist"; // 修改现货信息
	public static String API_SUPPLY_EDIT_DETAIL = IP+ "/AppSupply/supply_detail"; // 现货挂单编辑获取详情

	/**
	 * The public supply list and detail use the "Supply" controller; the user's own list and
	 * deletion go through "AppUser".
	 */
	public static String API_SPOT_SUPPLY_LIST = IP+"/Supply/getSupplys"; //现货供应列表
	public static String API_MY_SUPPLY_LIST = IP+"/AppUser/user_supply_list"; //我的现货供应列表
	public static String API_DELETE_SUPPLY = IP+"/AppUser/del_supply"; // 删除供应或产地

	public static String API_SPOT_SUPPLY_DETAIL = IP+"/Supply/getDetail"; //现货供应详情




	public static String API_ORIGIN_PICUPLOAD = IP+ "/AppDirect/upload_pic"; // 产地上传图片
	public static String API_ORIGIN_RELEASE = IP+ "/AppDirect/publish"; // 发布产地信息

	/**
	 * Public origin listing and detail use "Direct"; uploading, publishing and editing use
	 * "AppDirect", and the user's own list goes through "AppUser".
	 */
	public static String API_ORIGIN_SUPPLY_LIST = IP+ "/Direct/getDirects"; // 产地供应网页版列表

	public static String API_ORIGIN_SUPPLY_DETAIL = IP+ "/Direct/getDetail"; // 产地列表详情
	public static String API_MY_ORIGIN_LIST = IP+ "/AppUser/uesr_Direct_list"; // 我的产地列表
	public static String API_DELETE_ORIGIN = IP+ "/AppUser/del_direct"; // 删除产地
	public static String API_EDIT_ORIGIN = IP + "/AppDirect/savelist"; // 编辑产地
	public static String API_EDIT_ORIGIN_DETAIL = IP + "/AppDirect/Direct_detail"; // 产地编辑 查询详情


	/**
	 * Demand routes are split between "AppGeneralDemand" for publishing and editing and "AppUser"
	 * for the user's own list, detail and deletion.
	 */
	public static String API_DEMAND_RELEASE = IP+ "/AppGeneralDemand/publish"; // 发布求购信息
	public static String API_DEMAND_LIST = IP+ "/AppGeneralDemand/General_lists"; // 获取求购列表
	public static String API_MY_DEMAND_LIST = IP+ "/AppUser/user_General_list"; // 获取我的求购列表
	public static String API_DELETE_DEMAND = IP+ "/AppUser/del_general"; //  删除求购
	public static String API_EDIT_DEMAND = IP + "/AppGeneralDemand/savelist"; // 编辑求购
	public static String API_DEMAND_DETAIL = IP + "/AppUser/user_General_detalis"; // 我的求购详情
	public static String API_EDIT_DEMAND_DETAIL = IP + "/AppGeneralDemand/general_details"; // 求购编辑获取详情



	/**
	 * The five history-price routes all live under "AppPrice", as does the encyclopedia line chart
	 * above.
	 */
	public static String API_HISTORY_PRICE_MARKET = IP+ "/AppPrice/getMarket"; // 历史价格-所有药材所在市场
	public static String API_HISTORY_PRICE_FORM = IP+ "/AppPrice/MonthPrice";  // 历史价格--月份表
	public static String API_HISTORY_PRICE_LINE_CHAR= IP+ "/AppPrice/historyPrice"; // 历史价格-- 折线图
	public static String API_HISTORY_PRICE_ROSE = IP+ "/AppPrice/priceWave"; // 历史价格-- -升跌排行
	public static String API_HISTORY_PRICE_LIST = IP+ "/AppPrice/historyPrice2"; // 历史价格--列表数据

	/**
	 * Account routes mostly use the "User" controller, while profile edits go through "AppUser"
	 * and WeChat binding through "WeixinBinding".
	 */
	public static String API_REGISTER = IP + "/User/register"; // 注册
	public static String API_LOGIN = IP + "/User/login"; // 登录
	public static String API_WX_LOGIN = IP + "/User/weixin_login"; // 微信登录
	public static String API_LOGOUT = IP + "/User/loginOut"; // 注销
	/**
	 * The only API route here carrying a ".html" suffix; the suffix is part of the path the server
	 * receives.
	 */
	public static String API_MOBILECODE = IP + "/User/mobileCode.html"; // 获取手机验证码
	public static String API_USER = IP + "/User/getPersonal"; // 个人信息
	public static String API_HEAD = IP + "/AppUser/user_herd"; // 修改头像
	public static String API_REALNAME = IP + "/AppUser/user_nickname"; // 修改昵称
	public static String API_PASSWORD = IP + "/AppUser/user_password"; // 修改密码
	public static String API_FIND_PASSWORD = IP + "/user/find_password"; // 找回密码
	public static String API_USER_ATTEN = IP + "/Follow/follow_lists"; // 个人行情关注状态
	public static String API_USER_LOCATION = IP + "/AppUser/user_address"; // 个人地址
	public static String API_BIND_IS = IP + "/WeixinBinding/weixinBinding"; // 微信绑定
	public static String API_BIND_NO = IP + "/WeixinBinding/weixinRegisterBinding"; // 微信注册绑定

	/**
	 * Supply image upload; API_MARKET_PIC and API_ORIGIN_PICUPLOAD post to different controllers,
	 * so each upload must use the route for its own feature.
	 */
	public static String API_UPLOADPIC = IP + "/AppSupply/upload_pic"; // 上传图片

	public static String API_MARKET_PIC = IP + "/AppMarket/upload_pic"; // 上传图片
	public static String API_MARKET_RELEASE = IP + "/AppMarket/add_Market"; // 添加发现
	public static String API_MARKET_MY = IP + "/AppMarket/user_market"; // 我的发现列表
	public static String API_COMMENT_RELEASE = IP + "/AppMarket/add_comment"; // 添加评论
	/**
	 * Topic list and detail use "Market", while posting, comments and deletion use "AppMarket".
	 */
	public static String API_MARKET = IP + "/Market/getTopics"; // 市场主题
	public static String API_MARKET_DETAIL = IP + "/Market/getTopic"; // 行情详情
	public static String API_COMMENT_LIST = IP + "/AppMarket/market_comment"; // 评论列表
	public static String API_MARKET_DELETE = IP + "/AppMarket/del_market"; // 删除发布
	public static String API_MY_COMMENT_LIST = IP + "/AppMarket/user_comment"; // 我的评论列表
	/**
	 * Recharge, cash-out, reward and pay-password routes all share the "AppReward" controller,
	 * except the per-topic reward list, which uses "AppMarket".
	 */
	public static String API_RECHARGE_LIST = IP + "/AppReward/recharge_list"; // 充值列表
	public static String API_CASH_LIST = IP + "/AppReward/get_cash_list"; // 兑换列表
	public static String API_MY_REWARD = IP + "/AppReward/reward_list"; // 打赏列表
	public static String API_REWARD_ME = IP + "/AppReward/be_reward_list"; // 我的打赏
	public static String API_CASH = IP + "/AppReward/get_cash"; // 兑现
	public static String API_CASH_INFO = IP + "/AppReward/is_card"; // 获取兑现信息
	public static String API_REWARD = IP + "/AppReward/reward"; // 打赏
	public static String API_PAY_PASSWORD = IP + "/AppReward/set_pay_pass";//该接口用于设置和修改兑现密码
	public static String API_REWARD_LIST = IP + "/AppMarket/reward_list";//获取行情打赏列表
	public static String API_HAVE_PASSWORD = IP + "/AppReward/is_pay";//是否设置兑现了密码


	/**
	 * First-level categories come from "goods_category" and second-level names from "goods_name",
	 * both under "Class".
	 */
	public static String API_SORTS = IP + "/Class/goods_category"; // 分类
	public static String API_SORTSCHILD = IP + "/Class/goods_name"; // 二级分类
	public static String API_SPEC = IP + "/Spec/spec"; // 获取尺寸
	public static String API_FOLLOW = IP + "/Follow/follow"; // 关注最新行情
	public static String API_CANCELFOLLOW= IP + "/Follow/cancel_follow"; // 取消关注最新行情
	public static String API_MEDICINE= IP + "/AppSupply/goods_attributes"; //现货发布药材动态属性
	public static String API_SEARCH= IP + "/AppSearch/search"; //药材搜索
	public static String API_SEARCH_HOT= IP + "/AppSearch/hot_search"; //热门搜索


	public static String API_HERBAL= IP + "/Market/getRegimens"; // 百科
	public static String API_SUGGEST= IP + "/AppUser/suggest"; //意见反馈


	public static String API_HOT_GOODS= IP + "/AppHot/goods_hot"; //热门药材配置


	/**
	 * Sign-in and its records use the "15"-suffixed routes; the records route is also reused by
	 * API_MINE_AWARD.
	 */
	public static String API_SIGN= IP + "/AppSign/sign15"; //签到
	public static String API_SIGN_DETAIL= IP + "/AppSign/records15"; //签到记录
	public static String API_DELIVERY_LIST= IP + "/AppCompany/deliveryList"; //承运商家列表
	public static String API_STORE_LIST= IP + "/AppCompany/storeList"; //仓储商家列表
	public static String API_STORE_INFO= IP + "/AppCompany/storeInfo"; //仓储商家详情
	public static String API_CHECK_INFO= IP + "/AppCompany/checkInfo"; //质检机构详情
	public static String API_DELIVERY_INFO= IP + "/AppCompany/deliveryInfo"; //承运商承运详情

	/**
	 * Version check route under "AppVersion".
	 */
	public static String API_VERSION= IP + "/AppVersion/tests_version"; //版本检测接口

	/**
	 * One list route serves several market kinds, and the matching detail route is under
	 * "AppGoodsPrice".
	 */
	public static String API_MARKET_DD= IP + "/AppHerbal/tthq_list"; //动态、电商和红品行情接口
	public static String API_MARKET_PRICE= IP + "/AppGoodsPrice/goods_price"; //电商/红品行情详情接口


	/**
	 * Same string as API_SIGN_DETAIL, built independently, so both must be edited if the route
	 * moves.
	 */
	public static String API_MINE_AWARD= IP + "/AppSign/records15"; //个人详情界面
	//我要认证

	public static String API_COMPANY_PIC = IP+ "/Company/upImg"; // 商家账户资质上传图片
	/**
	 * The Company group below follows one pattern per resource: a list route plus add, edit and
	 * delete routes with a one-letter prefix.
	 */
	public static String API_COMPANY_AUTHEN = IP + "/Company/authen"; // 商家认证
	public static String API_COMPANY_INFO = IP + "/Company/company"; // 商家认证详情
	public static String API_COMPANY_TEST_LIST = IP + "/Company/check"; // 质检机构列表
	public static String API_COMPANY_TEST_DELETE = IP + "/Company/cdel"; // 删除质检机构列表
	public static String API_COMPANY_TEST_ADD = IP + "/Company/cadd"; // 添加质检机构列表
	public static String API_COMPANY_TEST_DETAIL = IP + "/Company/cedit"; // 编辑质检机构列表
	public static String API_COMPANY_TEST_METHOD = IP + "/Company/cmethod"; // 获取质检方式列表

	/**
	 * Logistics uses the "l" prefix for delete, add and edit.
	 */
	public static String API_COMPANY_DELIVERY = IP+ "/Company/logistics"; // 物流配送列表
	public static String API_COMPANY_DELIVERY_DELETE = IP+ "/Company/ldel"; // 物流配送删除
	public static String API_COMPANY_DELIVERY_ADD = IP + "/Company/ladd"; // 物流配送添加
	public static String API_COMPANY_DELIVERY_DETAIL = IP + "/Company/ledit"; // 物流配送详情

	/**
	 * Store routes use the "s" prefix, plus a separate image upload route.
	 */
	public static String API_COMPANY_STORE_LIST = IP + "/Company/store"; // 仓库信息
	public static String API_COMPANY_STORE_DETAIL = IP + "/Company/sedit"; // 仓库信息详情
	public static String API_COMPANY_STORE_ADD = IP + "/Company/sadd"; // 仓库信息添加
	public static String API_COMPANY_STORE_DELETE = IP + "/Company/sdel"; // 仓库信息删除
	public static String API_COMPANY_STORE_PIC = IP+ "/Company/upstore"; // 仓库图片上传

	/**
	 * Contacts use the "con" prefix and self-made products the "pro" prefix.
	 */
	public static String API_COMPANY_CONTACT_LIST = IP + "/Company/contacts"; // 联系人列表
	public static String API_COMPANY_CONTACT_ADD = IP + "/Company/conadd"; // 联系人添加
	public static String API_COMPANY_CONTACT_DETAIL = IP + "/Company/conedit"; // 联系人详情
	public static String API_COMPANY_CONTACT_DELETE = IP + "/Company/condel"; // 联系人删除
	public static String API_COMPANY_PRODUCTS_LIST = IP + "/Company/products"; // 自产产品列表
	public static String API_COMPANY_PRODUCTS_ADD = IP + "/Company/proadd"; // 自产产品列表添加
	public static String API_COMPANY_PRODUCTS_DETAIL = IP + "/Company/proedit"; // 自产产品详情
	public static String API_COMPANY_PRODUCTS_DELETE = IP + "/Company/prodel"; // 自产产品删除
	// MY CENTER
	public static String API_BROWSE_RECORD_LIST = IP + "/User/getHistory"; // 浏览记录列表
	/**
	 * Browsing history and collections use the "User" controller; collections have separate cancel
	 * and delete routes.
	 */
	public static String API_BROWSE_RECORD_DELETE = IP + "/User/delHistory"; // 浏览记录删除
	public static String API_COLLECTION_ADD = IP + "/User/setCollection"; // 我的收藏添加
	public static String API_COLLECTION_CANCEL = IP + "/User/cancelCollection"; // 我的收藏取消
	public static String API_COLLECTION_DELETE = IP + "/User/delCollection"; // 我的收藏删除
	public static String API_COLLECTION_LIST = IP + "/User/getCollection"; // 我的收藏列表
	// find

	public static String API_FIND_LISTS = IP + "/Market/discover"; // 发现列表

	/**
	 * User messages and system messages come from two separate "User" routes.
	 */
	public static String API_MESSAGE_LIST = IP + "/User/getMess"; // 获取消息列表
	public static String API_SYSMESSAGE_LIST = IP + "/User/getMessages"; // 获取系统信息

// 数据库目录名称
    String HOME = "yaodu_app";
    /**
     * HOME and FILE_DIR lack the static modifier, so unlike every other field they belong to each
     * instance and are reachable only through a Constants object. FILE_DIR evaluates to
     * "yaodu_app/files/", a relative path whose trailing slash lets a file name be appended
     * directly.
     */
    String FILE_DIR = HOME + "/files/";
}
