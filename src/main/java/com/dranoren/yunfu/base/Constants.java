/*
 * Collects the constants the app shares: server URLs, relative endpoint paths, image directory
 * URLs, intent actions, broadcast and preference keys, and chat settings. HOST is read from the
 * yunfu.host system property when Constants is first initialized. Every URL below, and
 * SharePreference.CUSTOM_SERVER, is built from HOST at that moment, so the property must be set
 * before the class loads to take effect. Most fields are final. The non-final ones can be
 * reassigned at runtime, but finals already built from them keep their initial values.
 */
package com.dranoren.yunfu.base;

import android.os.Environment;

public class Constants {

    /**
     * The shop's server: the system property yunfu.host, or the address the app was built for.
     */
    private static final String HOST = System.getProperty("yunfu.host", "203.0.113.10");

    /**
     * Not a compile-time constant, because HOST is read at runtime, so other classes read this
     * field rather than an inlined copy. It ends in a slash so a relative path from Api joins
     * directly: BASE_URL + LOGIN_URL puts exactly one separator between rest and app.
     */
    public static final String BASE_URL = "http://" + HOST + ":8081/yffs/rest/";
    /**
     * Non-final and, unlike BASE_URL, has no port and no trailing slash; reassigning it changes
     * what every later reader sees.
     */
    public static String BASE_IM_URL = "http://" + HOST + "/atenPro";
    /**
     * Starts equal to BASE_IM_URL but is a separate field, so reassigning one leaves the other as
     * it was.
     */
    public static String BASE_IM_IMG_URL = "http://" + HOST + "/atenPro";
    public static String HELP_JID = "helpdesk@im.example";

    /**
     * Non-final; the two intent actions below copy its value during class initialization, so a
     * later reassignment leaves them unchanged.
     */
    public static String packageName = "com.dranoren.yunfu";
    /**
     * Resolves to "com.dranoren.yunfu.intent.action.exitapp". A sender and a receiver only match if
     * both read this same field.
     */
    public static final String INTENT_ACTION_EXIT_APP = packageName + ".intent.action.exitapp";
    /**
     * Built the same way as the exit action, so both carry packageName's initial value as their
     * prefix.
     */
    public static final String INTENT_ACTION_NET_ERROR = packageName + ".intent.action.neterror";
    public static final String NOTIFY_ID = "id";
    public static final String ROST = "roster";

    /**
     * A compile-time constant, like every literal final here, so other classes compile its value
     * into themselves; a change takes effect there only after they are recompiled.
     */
    public static final int CANCEL_WAIT_DIALOG = 10001;
    /**
     * Non-final int shared across the app; a reassignment is seen by every later read.
     */
    public static int FACE_HEIGHT = 60;

    /**
     * everything is album
     */
    public static class ImageResource {
        /**
         * Full URLs of the server's upload directories, one per kind of image, each ending in a
         * slash. They repeat the host and port of BASE_URL rather than reading it, so a port
         * change must also be made on every line here.
         */
        public static final String GOODS_IMG_URL = "http://" + HOST + ":8081/yffs/upload/product/";
        public static final String STYLE_IMG_URL = "http://" + HOST + ":8081/yffs/upload/style/";
        public static final String BRAND_IMG_URL = "http://" + HOST + ":8081/yffs/upload/brand/";
        public static final String COUPON_IMG_URL = "http://" + HOST + ":8081/yffs/upload/coupon/";
        public static final String CUSTOME_IMG_URL = "http://" + HOST + ":8081/yffs/upload/customer/";
        public static final String CATEGORY_IMG_URL = "http://" + HOST + ":8081/yffs/upload/type/";
        public static final String HEADPIC_IMG_URL = "http://" + HOST + ":8081/yffs/upload/account/head/";
        public static final String BASE_AD_URL = "http://" + HOST + ":8081/yffs/upload/advert/";
        public static final String BASE_NAVIGATION_URL = "http://" + HOST + ":8081/yffs/upload/navigate/";
    }

    /**
     * API List
     */
    public static class Api {
        /**
         * 接口地址
         */
        public static final String VERSION_URL = "app/version/getVersion";

        /**
         * 上传文件
         */
        public static String UPLOAD_CHAT_FILE = "/app/upload/uploadChatFile";
        /**
         * This path and the two after it, like UPLOAD_CHAT_FILE above, begin with a slash while
         * every other Api path does not, so they join cleanly only to a base with no trailing
         * slash, such as BASE_IM_URL.
         */
        public static String UPLOAD_CHAT_PIC = "/app/index/addPic";
        public static String UPLOAD_CHAT_AUDIO = "/app/upload/uploadChatAudio";
        public static String UPLOAD_CHAT_VIDIO = "/app/upload/uploadChatVideo";

        /**
         * 模特相关
         */
        public static final String MODEL_PLAYER_APPLY = "mt/mtmodel/addAppModel"; //模特报名
        public static final String MODEL_VIDEO_UPLOAD = "mt/mtmodel/addAppVideo"; //视频上传
        public static final String MODEL_VIDEO_LENGTH = "mt/mtmodel/getSize"; //视频要求上传长度


        /**
         * 注册，登陆，个人资料，返现，优惠券
         */
        public static final String PHONENUMBER_URL = "app/smslog/getCode";
        public static final String YZMYZJK_URL = "app/smslog/verifyCodeByLoginName";
        public static final String PHONEYZM_URL = "app/smslog/verifyCode";
        public static final String LOGIN_URL = "app/account/login";
        public static final String NAMEPASS_URL = "app/account/regist";
        /**
         * Requests a code by login name; YZMYZJK_URL above is the matching verify-by-login-name
         * path.
         */
        public static final String RESETPASSLONGINNAME_URL = "app/smslog/getCodeByLoginName";
        public static final String RESETLOGINGNAMEYZ_URL = "app/account/resetLoginName";
        public static final String RESETUSERPASS_URL = "app/account/resetPassWord";
        public static final String LOGINNAME_url = "app/account/verifyLoginName";
        public static final String SIGNINCOUNT_URL = "app/sign/getSignCount";
        /**
         * Holds the same path as NAMEPASS_URL, so both constants reach one endpoint, and editing
         * one leaves the other on the old path.
         */
        public static final String USERREGIST_URL = "app/account/regist";
        public static final String HEAD_PIC_URL = "app/account/updatePic";
        public static final String NICKNAME_XIUGAI_URL = "app/account/updateNickName";
        public static final String SEX_URL = "app/account/updateSex";
        public static final String AREA_URL = "app/area/getArea";
        public static final String MY_BALANCE_URL = "app/account/getBalance";
        public static final String MONEY_RECORD_URL = "app/account/getStatement";
        /**
         * Non-final, unlike most paths here, as are COUPON_COUNT and LOGISTICS_DETAILS; each can
         * be reassigned at runtime.
         */
        public static String COUPON_LIST = "app/coupon/getCouponList";
        public static String COUPON_COUNT = "app/coupon/countUserCouponType";
        /**
         * Despite its name, this is the area service's country path; the province and city paths
         * follow it.
         */
        public static final String ROAD_URL = "app/area/getCountry";
        public static final String PROVINCE_URL = "app/area/getProvince";
        public static final String CITY_URL = "app/area/getCity";
        public static final String PASSWORD_XIUGAI_URL = "app/account/updatePassWord";


        /**
         * 地址
         */
        public static final String MY_ADDRESS_URL = "app/address/getAddress";
        public static final String ADD_ADDRESS_URL = "app/address/addAddress";
        public static final String DELETE_ADDRESS_URL = "app/address/deleteAddress";
        public static final String UPDATE_ADDRESS_URL = "app/address/updateAddress";

        /**
         * 分销相关
         */
        public static final String SHARE_MODEL_HOME = "app/coupon/userShareAddCoupon";
        public static final String SHARE_MODEL_DETAIL = "app/coupon/addCoupon";

        /**
         * 签到活动地址
         */
        public static final String STARTSIGNIN_URL = "app/sign/isSign";
        public static final String SIGNINITEMS_URL = "app/sign/getSign";
        public static final String ADDSIGNIN_URL = "app/sign/addSign";

        /**
         * 首页列表以及商品详情
         */
        public static final String HOME_HEADER = "app/index/getIndex";
        public static final String HOT_WORDS = "app/index/getHotSearch";
        public static final String HOME_DATA = "app/product/indexProduct";
        public static final String GOODS_DETAIL = "app/product/getProductDetail";
        public static final String GOODS_LIST = "app/product/searchProduct";
        /**
         * Adds a product to the collection; the read and delete paths for collected products are
         * COLLECT_GOOD_ADD_URL and COLLECT_GOOD_DELETE_URL further down.
         */
        public static final String GOODS_COLLECT = "app/collect/addCollect";
        public static final String GOODS_COMMENT_LIST = "app/comments/getComment";
        public static final String GOODS_COMMENT = "app/comments/addComments";
        public static final String GOODS_DETAILS_BY_NUMBER = "app/product/getDetailByNumber";


        /**
         * 用户访问网络限制文件获取
         */

        public static final String USER_PROTOCOL = "app/index/getProtocol";
        public static final String USER_MSG_NOTIFY = "app/account/getAccountRead";
        public static final String USER_MSG_RESET = "app/order/readOrderByAccount";

        /**
         * 首页banner 图标分类
         */
        public static final String HOME_AD = "app/advert/getAdvertList";
        /**
         * Reads top-level types from the same type service that SORT_TITLE_DATA uses through
         * getTypeTop.
         */
        public static final String HOME_DRAW = "app/type/getTopType";
        public static final String HOME_CATEGORY_LIST = "app/index/getIndexType";
        public static final String HOME_NEWS_LIST = "app/index/getNewStyle";

        /**
         * 品牌相关
         */
        public static final String BRAND_HOME = "app/brand/getBrandIndex";
        public static final String BRAND_NEW_GOODS = "app/brand/getProduct";
        public static final String BRAND_ALL_GOODS = "app/brand/searchProduct";

        /**
         * 风格相关
         */
        public static final String STYLE_SORT = "app/style/getStyleType";
        public static final String STYLE_LIST_BY_NAME = "app/style/getDetailByName";
        public static final String STYLE_HEADER = "app/style/getStyleDetail";
        public static final String STYLE_LIST = "app/style/getProduct";

        /**
         * 分类
         */
        public static final String SORT_BRAND = "app/brand/getBrand";
        public static final String SORT_TITLE_DATA = "app/type/getTypeTop";
        public static final String MANWER_URL = "app/index/getProductByTopType";
        public static final String SORT_CATEGORY = "app/type/getType";

        //精选页面
        public static final String BRAND_CHOICE = "app/navigate/getNavigate";

        //搜索
        public static final String SEARCH_CONTENT = "app/type/getTypeLikeName";

        //品牌
        public static final String COLLECT_BRAND = "app/brand/addLikeBrand";
        public static final String COLLECT_BRAND_DELETE_URL = "app/brand/deleteLikeBrand";
        /**
         * The name says add, but the path reads liked brands; adding goes through COLLECT_BRAND.
         */
        public static final String COLLECTBRANDADD_URL = "app/brand/getLikeBrand";

        //商品
        public static final String COLLECT_GOOD_DELETE_URL = "app/collect/deleteCollect";
        /**
         * The name says add, but the path fetches collected products; adding goes through
         * GOODS_COLLECT.
         */
        public static final String COLLECT_GOOD_ADD_URL = "app/collect/getCollect";

        //意见
        public static final String OPINION_URL = "app/opinion/addOpinion";

        //邮费
        public static final String GOODS_POSTAGE = "app/index/getPostage";

        //购物车

        public static final String ADD_CAR = "app/car/addCar";
        public static final String MODIFY_CAR_GOODS_NUM = "app/car/updateCarNum";
        public static final String MODIFY_CAR_GOODS_ATT = "app/car/updateCar";
        public static final String CAR_LIST = "app/car/getCar";
        public static final String DELETE_CAR = "app/car/deleteCar";
        /**
         * Goes to updateState, not to a count path; NOTIFY_CAR_NUM below is the selectCount query.
         */
        public static final String RESET_CAR_NUM = "app/car/updateState";
        public static final String NOTIFY_CAR_NUM = "app/car/selectCount";
        public static final String JUDGE_CAR_NUM = "app/product/judgeProduct";


        //退换货
        public static final String REFUND_LIST = "app/order/getReturnOrder";
        public static final String APPLY_GOODS = "app/order/returnOrder";
        public static final String APPLY_GOODS_PIC = "app/order/addPic";
        public static final String SUMBIT_ORDER_CODE = "app/order/submitReturnOrder";
        public static final String CANCEL_REFUND = "app/order/cancelReturnOrder";
        public static final String COMFIRM_REFUND = "app/order/confirmChange";

        //付款
        public static final String PAY_WAY = "app/pay/getPayWay";
        public static final String PAY_ORDER = "app/pay/toPay";


        //订单页
        public static final String ORDER_LIST = "app/order/getList";
        public static final String ADD_ORDER = "app/order/addOrder";
        public static final String ORDER_DETAILS = "app/order/getOrderDetailVo";

        //确认订单
        public static final String DELETE_ORDER_URL = "app/order/deleteOrderById";
        public static final String CANCEL_ORDER = "app/order/cancelOrder";
        public static final String COMFIRM_ORDER = "app/order/confirmOrder";

        public static String LOGISTICS_DETAILS = "app/order/getSingle";

        /**
         * 消息请求解析
         */
        public static final String MSG_LIST_COUNT = "app/msg/getMsgCount";

        /**
         * Personal messages have list, mark-read and delete paths here, matched by the three
         * system-message paths below.
         */
        public static final String MSG_PERSIONAL_LIST = "app/msg/getPersonalMsg";

        public static final String SET_PERSONAL_MSG_READ = "app/msg/readPersonalMsg";

        public static final String DELETE_PERSONAL_MSG = "app/msg/deletePersonalMsg";

        public static final String MSG_SYS_LIST = "app/msg/getSysMsg";

        public static final String SET_SYSTOM_MSG_READ = "app/msg/readSysMsg";

        public static final String DELETE_SYSTEM_MSG = "app/msg/deleteSysMsg";
    }

    /**
     * 广播标识
     */
    public static class BroadcastAction {
        //新消息广播
        public static final String NEW_MSG = "com.dranoren.yunfu.im.newmsg";

    }

    /**
     * sharedPreference 标识
     */
    public static class SharePreference {
        /**
         * Keys into SharedPreferences; changing a value makes entries already stored under the old
         * key unreachable.
         */
        public static final String USER_NAME = "user_name";
        public static final String PASSWORD = "password";
        public static final String PHONE = "phone";
        public static final String ACCOUNT = "account";
        public static final String USER_HEAD_PIC = "user_head_pic";
        public static final String SEX = "sex";
        public static final String USER_ID = "user_id";
        public static final String APP_STYLE = "app_style";

        public final static String FOREGROUND = "foregroundService";
        public final static String MESSAGE_CARBONS = "carbons";
        public final static String AUTO_RECONNECT = "reconnect";
        public final static String AUTO_START = "auto_start";
        public final static String LEDNOTIFY = "led";
        public final static String SCLIENTNOTIFY = "ringtone";
        public final static String TICKER = "ticker";
        //个人账号和资源
        public final static String RESSOURCE = "Android";
        public final static String STATUS_MODE = "status_mode";
        public final static String STATUS_MESSAGE = "status_message";
        public final static String AVAILABLE = "available";
        //优先级
        public final static String PRIORITY = "account_prio";
        public final static String FIRST_COME = "first_come";
        /**
         * Takes HOST, so it follows the yunfu.host property along with the URLs above.
         */
        public final static String CUSTOM_SERVER = HOST;
        //默认端口
        public final static int DEFAULT_PORT_INT = 5322;

        /**
         * Same name as Api.SEARCH_CONTENT but a different value: this one is a preference key, not
         * a path.
         */
        public final static String SEARCH_CONTENT = "search_content";
        public final static String MODEL_VIDEO_LEN = "model_video";

        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_WIDTH = "screen_width";
    }


    /**
     * Its compile-time constants are inlined where they are used, so of its fields only
     * IMAGE_FOLDER starts this class's initialization when read.
     */
    public static class IM {
        public static final int NOTFRIENDREQUEST = 0;
        public static final String ACTION_REMINDMSG = "actionremindmsg";
        /**
         * Not the same value as BroadcastAction.NEW_MSG despite the shared name, so sender and
         * receiver must use the same one of the two.
         */
        public static final String NEW_MSG = "new_msg";
        public static final String NEW_MSG_COUNT = "new_msg_count";
        public static final String NEW_MSG_TIME = "new_msg_time";
        public static final String NEW_MSG_CONTENT = "new_msg_content";
        public static final String LOCALIMG = "localimg";
        /**
         * Resolved once, when IM is initialized, from the external storage root at that time; the
         * folder is only named here, not created.
         */
        public static final String IMAGE_FOLDER = Environment
                .getExternalStorageDirectory() + "/chat/yunfu";

    }
}
