/*
 * Collects, as string constants, every server path the client requests, plus a base address and
 * two complete addresses. Callers build a request address by joining base_url with one of the
 * relative paths. Paths that end in a slash can take further text as another path segment.
 * HealthCardActivityActivity, for instance, sends a GET to base_url + users_vip_activities. There
 * is no other state and there are no methods, so no call order applies.
 */
package com.pelbetia.utils;

/**
 * Every field is a public static final String set from a literal, so each one is a compile-time
 * constant that Java copies into the classes that read it; after a value changes, those classes
 * must be recompiled or they keep the old text.
 */
public class URLUtils {

	/**
	 * Ends with a slash, and the relative paths below do not start with one, so plain
	 * concatenation gives the full address; base_url + users_vip_activities yields base_url
	 * followed directly by users/vip_activities.
	 */
	public static final String base_url = "https://203.0.113.10/";


	/*登录注册界面*/
	public final static String sms_yuyuecode = "sms/yuyuecode";//验证手机号------

	/**
	 * Has no trailing slash, so it names a whole path and is used without anything appended after
	 * it.
	 */
	public final static String signup = "signup/promo";//用户注册

	public final static String login = "login";//用户登录

	/*设置界面*/
	public static final String change_pass="change_pass";

	/**
	 * crash, feedback and version are single bare segments, so each one joined to base_url forms a
	 * top-level path.
	 */
	public static final String crash="crash";

	public static final String feedback="feedback";
	public static final String version="version";
	/**
	 * Holds a complete address of its own rather than a path under base_url, so prefixing base_url
	 * to it would not give a usable address.
	 */
	public static final String agent_update = "http://www.clinic.example/download/agents/";

	/**
	 * The trailing slash means text appended by a caller becomes the next path segment, for
	 * example get_healthinfo/ followed by a value gives get_healthinfo/value.
	 */
	public static final String get_healthinfo = "get_healthinfo/";

	public final static String save_review="user/save_review";

	/*问医生模块——提问信息完善*/
	public final static String ask_doctors_getinfo="doctor/getinfo/";//问医生完善信息

	//疾病根据科室查询疾病完善表的问题信息
	public final static String ask_doctor_indicator="categories/question";//问医生显示问题请问

	/**
	 * The spelling classfication is part of the path sent to the server, so renaming the text
	 * changes the request rather than just the name.
	 */
	public final static String ask_doctor_classfication_list="query/messages/classfication/";//问专家疾病问题分类列表

	public final static String ask_doctor_category_list = "query/messages/category/";//问中医问题分类列表

	public final static String ask_query_doctors_category="query/doctors/category/";//问中医查询专家

	/**
	 * Extends query_doctors_category with a further bybought/ segment, so the two reach different
	 * paths even though one string starts with the other.
	 */
	public final static String ask_query_doctors_category_bybought="query/doctors/category/bybought/";//跳转转诊功能

	/*问医生模块——好友圈信息*/
	public final static String ask_group_getinfo="group/getinfo/";//查询是否已完善好友信息

	/*问中医模块——栏目*/
	public final static String herbalist_categories_article = "categories/article";//问中医栏目

	public final static String herbalist_query_articles_category = "query/articles/category/";//问中医栏目文章列表 分级

	public final static String herbalist_query_article="article/";//文章内容

	/*登录以后的事情-推荐*/
	public final static String query_doctors_call_price = "query/doctors/call/price/";//获取医生接听电话-------------

	public static final String call_yuyue="call_yuyue";

	/**
	 * A separate path from call_yuyue, not a parameter of it; choosing between them means choosing
	 * which constant to join to base_url.
	 */
	public static final String call_yuyue_v2="call_yuyue_v2";

	public static final String my_message = "query/messages/";

	/**
	 * Mirrors my_message with groupmessages in place of messages; the same split between single
	 * and group forms recurs in later pairs such as doctor_free_comment and
	 * doctor_free_group_comment.
	 */
	public static final String my_group_message="query/groupmessages/";

	public static final String chk_message = "chk_message/";//发单条评论

	public static final String doctor_chuzhen = "doctor/chuzhen/";

	public static final String message = "message/";

	public static final String message_close = "message/close";

	public static final String comments = "comments/";

	public static final String online = "online/";

	public static final String post_portal = "post_portal/";

	public static final String post_message = "post_message";

	public final static String yuyue_v2 = "yuyue_v2";

	public static final String post_file = "post_file";

	/**
	 * Differs from post_file by the v2/ prefix and by a trailing slash, so it can take an appended
	 * segment while post_file cannot.
	 */
	public static final String v2_post_file = "v2/post_file/";

	public static final String attach_file = "attach_file";

	public static final String post_rating = "post_rating";

	public final static String query_group_yuyue_v2_vip = "query/group/yuyue_v2/vip/";

	public final static String query_groupmessages_vip = "query/groupmessages/vip/";

	public final static String query_group_yuyue_v2 = "query/group/yuyue_v2/";

	public final static String group_message_close = "group/message/close";

	public final static String query_vipgroupareas="query/vipgroupareas";//查询急速地区

	public final static String query_list_vipgroups = "/query/list/vipgroups/";//急速门诊列表

	public final static String group_message = "group/message/";//获取门诊信息

	public final static String query_vipgroupdoctor="query/vipgroupdoctor/";//急速门诊获取更多

	public final static String group_comments = "group/comments/";

	public final static String query_groupdoctor="query/groupdoctor/";

	public final static String group_comment = "group/post_comment";

	public final static String group_post_rating = "group/post_rating";

	public final static String query_groupareas="query/groupareas";

	public final static String query_doctorareas="query/doctorareas";

	public final static String query_list_groups = "/query/list/groups/";//门诊列表

	public final static String query_groups_byarea = "query/groups/byarea/";

	public final static String group_post_message = "group/post_message";

	public final static String query_groups_news_street = "query/groups/news/street/";

	public final static String query_groups_news_studio = "query/groups/news/studio/";

	public final static String group_baseinfo_brief = "group/baseinfo/brief/";

	public final static String group_baseinfo_skill = "group/baseinfo/skill/";

	public final static String query_groups_free="query/groups/free";

	public final static String vip_promo="vip/promo";//vip功能

	public final static String vip_system="vip/system/";

	//参加活动——vip--通过地区获取用户信息列表
	public final static String query_vip_free_familydoctors = "query/vip_free/familydoctors/";

	public final static String query_familydoctors = "query/familydoctors/";

	public final static String vip_choose_familydoctor = "vip/choose_familydoctor";

	/**
	 * The value is get_custom/ with no dingzhi part, and get_custom_baogao below points under
	 * query/vipservice, so the value, not the name, shows which path is reached.
	 */
	public final static String get_custom_dingzhi = "get_custom/";

	/**
	 * Despite the name, this reads from query/messages/bydid/, a deeper path under the same prefix
	 * as my_message.
	 */
	public final static String doctor_free_comment = "query/messages/bydid/";

	public final static String doctor_free_group_comment = "query/groupmessages/bygid/";

	/**
	 * Holds exactly the same text as query_familydoctors, so both names reach the same path, and
	 * changing one does not change the other.
	 */
	public final static String query_famillydoctors = "query/familydoctors/";

	public final static String save_healthinfo = "save_healthinfo";

	public final static String save_health_counseling = "save_health_counseling";

	public final static String save_custom_baogao = "save_custom/baogao";

	/**
	 * Reads the latest entry under query/vipservice, while query_vipservice_baogao reads from the
	 * plain baogao path; only save_custom_baogao writes under save_custom.
	 */
	public final static String get_custom_baogao = "query/vipservice/latest_baogao/";

	public final static String users_add_stardoctor = "users/add_stardoctor/";

	public final static String save_custom_chayin = "save_custom/chayin";

	public final static String save_custom_gaofang = "save_custom/gaofang";

	public final static String query_vipservice_baogao = "query/vipservice/baogao/";

	public final static String query_vipservice_latest_health = "query/vipservice/latest_health/";

	public final static String save_base_family = "users/save_base_family";

	public final static String query_scardservice_baogao = "query/scardservice/baogao/";

	public final static String query_scardservice_health = "query/scardservice/health/";

	public final static String my_vip = "vip/";

	public final static String order_list = "order/list/all/";

	public final static String order_list_zx = "order/list/question/";

	public final static String order_list_ysfa = "order/list/ysfa/";

	public final static String order_list_call = "order/list/call/";

	/**
	 * The value has no health prefix, just save_testrecord, and it pairs with testrecords/ for
	 * reading.
	 */
	public final static String health_save_testrecord = "save_testrecord";

	public final static String testrecords = "testrecords/";

	public final static String favorite_status = "favorite_status/";

	public final static String save_favorite = "save_favorite";

	public final static String remove_favorite = "remove_favorite";

	public final static String regcode = "sms/regcode";//找回密码验证昵称

	public final static String sms_resetpwcode = "sms/resetpwcode";//验证手机密码

	public final static String reset_pass = "reset_pass";//重置密码

	public final static String saveinfo = "saveinfo";//完善用户资料

	public final static String getinfo = "getinfo/";//获取用户资料

	public final static String user_apply_health = "user/apply_health";//检查名额

	/**
	 * The value is the single segment comment, which is distinct from the comments/ path used for
	 * listing.
	 */
	public final static String client_comment = "comment";//评论新增

	public final static String user_scard_choose_scard_supplier = "user/scard/choose_scard_supplier";//选择供应商

	public final static String yuyue = "yuyue";

	public final static String yuyue_cancel = "yuyue/cancel";

	public final static String yuyue_list = "yuyue/list/";

	public final static String query_call_yuyue = "query/call_yuyue/";

	public final static String query_call_yuyue_bydid = "query/call_yuyue/bydid/";

	public final static  String query_familyservice_health = "query/familyservice/health/";

	public final static  String query_familyservice_latest_health = "query/familyservice/latest_health/";

	public final static  String query_familyservice_baogao = "query/familyservice/baogao/";

	public final static String query_familyservice_latest_baogao = "query/familyservice/latest_baogao/";

	public final static String query_is_familydoctor = "query/is_familydoctor/";

	public final static String query_doctor_call = "query/doctor/call/";

	public final static String query_doctor_call_v2 = "query/doctor/call_v2/";
	/**
	 * The value lives under users/doctor/packs/, not under query/ as the name suggests, and
	 * query_group_packages follows the same pattern for groups.
	 */
	public final static String query_doctor_packages = "users/doctor/packs/";
	public final static String query_group_packages = "users/group/packs/";

	public final static String query_doctor_yuyue = "query/doctor/yuyue/";

	public final static String query_doctor_yuyue_v2 = "query/doctor/yuyue_v2/";

	public final static String query_product_call = "query/product/call/";

	public final static String query_product_question = "query/product/question/";
	public final static String query_product_question_group = "query/product/question/group/";

	public final static String query_group_yuyue = "query/group/yuyue/";

	public final static String query_group_call = "query/group/call/";

	public final static String query_product_ysfa = "query/product/ysfa/";

	public final static String query_product_familydoctor = "query/product/familydoctor/";
    public final static String query_product_familydoctor_group = "query/product/familydoctor/group/";

	public final static String users_is_used_scardpass = "users/is_used_scardpass/";

	public final static String query_review = "query/review/";

	public final static String get_favorite="get_favorite";

	public static final String order_show="order/show/";

	public static final String order_preorder="order/preorder";

	public static final String order_charge="order/charge";

	public static final String query_order="query/order/";

	public static final String query_charge="query/charge/";

	public static final String query_order_message = "query/order/message/";

	public static final String users_get_ask_pager_answer = "users/get_askpager_answer/";

	public final static String query_order_count_moxibust = "query/order/count/moxibust/";

	public final static String query_order_usable_question = "query/order/usable/question/";

	public final static String query_order_usable_ysfa = "query/order/usable/ysfa/";

	public final static String query_order_usable_gquestion = "query/order/usable/gquestion/";

	public final static String query_order_usable_familydoctor_sub_category = "query/order/usable/familydoctor/sub_category/";
	public final static String query_order_usable_gfamilydoctor_sub_category="query/order/usable/gfamilydoctor/sub_category/";

    public final static String users_query_my_activitys = "users/query_my_activitys/";

	public final static String users_get_ask_pager = "users/get_ask_pager/";

	/**
	 * The last segment, android, is fixed in the text, so this constant always requests the
	 * android variant of the load page.
	 */
	public final static String splash = "ui/loadpage/android";

	public final static String users_save_cache_callno = "users/save_cache_callno/";

    /**
     * The value is users/active_cardpass/, so the name does not match the path segment it sends.
     */
    public final static String users_card_password = "users/active_cardpass/";

	public final static String advertises_background = "advertises/background";

	public final static String advertises_html = "advertises/html/";

	public final static String advertises_user = "advertises/user/";

	/**
	 * Another complete address, independent of base_url, like agent_update.
	 */
	public static final String photo = "http://photos.example/";

	public static final String health_search_messages_tizhi = "search/messages/tizhi/";

	public static final String doctor_list = "query/list/doctors/";

	public final static String doctor_free_list = "query/doctors/free/";

	public final static String users_vip_activities = "users/vip_activities";

	public final static String users_is_have_activity = "users/is_have_activity/";

	public final static String users_free_tiyan = "users/free_tiyan/";

	public final static String users_query_doctor_syspacks = "users/query_doctor_syspacks/";

	public final static String users_query_group_syspacks = "users/query_group_syspacks/";

	public final static String users_groupdoctors = "users/groupdoctors/";

	public final static String users_query_group_diypacks = "users/query_group_diypacks/";

	public final static String users_query_doctor_diypacks = "users/query_doctor_diypacks/";

	public final static String users_query_my_scard = "users/query_my_scard/";

	public final static String users_query_scard_doctors = "users/query_scard_doctors/";

	public final static String users_query_scard_groups = "users/query_scard_groups/";

	public final static String users_query_scard_items = "users/query_scard_items/";

	public final static String users_query_scards = "users/query_scards/";

	/**
	 * Despite the name, the path is users/query_vip_doctor/, and it ends in a slash so a further
	 * segment can follow it.
	 */
	public final static String query_doctor_by_name= "users/query_vip_doctor/";

	public final static String users_add_actuser= "users/add_actuser/";

	/**
	 * Points at the same query/vipservice tree as query_vipservice_latest_health, but without the
	 * latest_ segment.
	 */
	public final static String query_healthinfoes= "query/vipservice/health/";

	public final static String users_is_unused_scardpass= "users/is_unused_scardpass/";

	public final static String users_query_family_doctors= "users/query_family_doctors";

	public final static String users_query_tuijian_doctors= "users/query_tuijian_doctors";

	public final static String users_query_tuijian_groups= "users/query_tuijian_groups";

	public final static String users_get_mox_good= "users/get_mox_good/";

	public final static String users_get_mealorder= "users/get_mealorder/";

	public final static String users_query_moxibust_groups= "users/query_moxibust_groups";

	public final static String users_query_health_groups= "users/query_health_groups/";

	public final static String users_group_goods_all= "users/group_goods/all";

	public final static String users_group_goods_specials= "users/group_goods/specials";

	public final static String users_group_goods_discount= "users/group_goods/discount";

	public final static String users_query_group_goods= "users/query_group_goods/";

	public final static String users_cardmeal_pay_meal_cardpass= "users/cardmeal/pay_meal_cardpass/";//套餐购买

	/**
	 * users_query_cardmeals and users_query_mealorders carry the same Chinese note but use
	 * different paths, so they reach different endpoints.
	 */
	public final static String users_query_cardmeals= "users/query_cardmeals/";//套餐详情

	public final static String users_query_mealorders= "users/query_mealorders/";//套餐详情

	public final static String users_add_answer_pager= "users/add_answer_pager/";//保存问题完善答案

	public final static String users_query_answer_pager= "users/query_answer_pager/";//查询完善的问题

	public final static String users_query_askpager_status= "users/query_askpager_status/";//查询套餐的完善问题情况

	public final static String users_query_product_group_good= "users/query_product_group_good/";//同类比较

	public final static String users_query_shop_cates= "users/query_shop_cates/";

	public final static String users_query_shop_products= "users/query_shop_products/";

	public final static String users_query_pack_products_group= "users/query_pack_products/group/";

	public final static String users_query_pack_products_doctor= "users/query_pack_products/doctor/";

	public final static String users_query_sorder_items= "users/query_sorder_items/";

	public final static String users_query_all_newcards= "users/query_all_newcards/";

	public final static String users_query_moxibust_detail= "users/query_moxibust_detail/";

	/**
	 * Holds the same text as users_cardmeal_pay_meal_cardpass; the names differ only by users
	 * versus user.
	 */
	public final static String user_cardmeal_pay_meal_cardpass= "users/cardmeal/pay_meal_cardpass/";

}
