/*
 * Static request helpers for the server calls that answer with a single string. Each helper builds
 * a parameter map and hands it to OkHttpClientManager. GET is used for the cart count,
 * free-shipping amount, video length and user protocol, multipart for the one file upload, and a
 * form POST for the rest. Gson fills the private fields from the server's envelope. The client
 * already turns an envelope with "success" false into onError, so onResponse only sees answers
 * that did not report failure, and callers read the result through getData. Relative paths resolve
 * against the client's base URL, and a null value in a posted map goes out as an empty field.
 */
package com.dranoren.yunfu.model;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;

import java.io.File;
import java.util.HashMap;

/**
 * The server's plain envelope, for the calls whose data is one string (a count, a file name, a
 * text). The json arguments below are JSON arrays built by the callers and sent as they are.
 */
public class BaseModel {

    /**
     * Filled by Gson from the envelope's "message"; getMessage exposes it for screens that show
     * the server's text after a successful call.
     */
    private String message;
    /**
     * Filled by Gson but read nowhere in this class; the client decides success from the raw
     * "success" key before this object is built.
     */
    private int statusCode;
    /**
     * Always true or absent when onResponse receives this object, because a false value was
     * already routed to onError by the client.
     */
    private boolean success;
    /**
     * The envelope's single string result, whose meaning depends on the call: a count, an amount,
     * a file name, a prompt or HTML, as each method's note says.
     */
    private String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * 取消品牌收藏，json: [{"id": collectId}]
     */
    public static void sendCancelBrandRequest(String accountId, String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // The json array is sent verbatim as one form field; nothing here validates its shape, so
        // a malformed array is reported only by the server.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.COLLECT_BRAND_DELETE_URL, params, callback);
    }

    /**
     * 取消商品收藏，json: [{"collectId": id}]
     */
    public static void sendCancelGoodsRequest(String accountId, String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Same layout as the brand call, but the array holds collect ids under "collectId" rather
        // than "id", and it posts to the goods endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.COLLECT_GOOD_DELETE_URL, params, callback);
    }

    /**
     * 购物车商品数量，data 为数量
     */
    public static void sendNotifyCarNumRequest(String accountId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Read-only count, so it goes out as a GET with accountId in the query string; data holds
        // the number as a string.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        OkHttpClientManager.getAsyn(Constants.Api.NOTIFY_CAR_NUM, params, callback);
    }

    /**
     * 购物车已查看，清除角标
     */
    public static void sendResetCarNumRequest(String accountId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // A POST although it carries only the account, because it changes server state by clearing
        // the badge count.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        OkHttpClientManager.postAsyn(Constants.Api.RESET_CAR_NUM, params, callback);
    }

    /**
     * 删除购物车商品，json: [{"carId": id}]
     */
    public static void sendDeleteCarRequest(String accountId, String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // The json array may name several cart rows, so one call can delete a multi-row selection.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.DELETE_CAR, params, callback);
    }

    /**
     * 修改购物车商品数量，json: [{"carid": id, "num": n}]
     */
    public static void sendCarNumModifyRequest(String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // No accountId is sent; the server identifies rows only by the "carid" entries inside the
        // json array.
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.MODIFY_CAR_GOODS_NUM, params, callback);
    }

    /**
     * 结算前检查库存，json: [{"productId", "skuId", "num"}]
     */
    public static void sendJudgeCarNumRequest(String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Meant to run before checkout; a stock shortage comes back as "success" false and reaches
        // the callback's onError with the server message.
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.JUDGE_CAR_NUM, params, callback);
    }

    /**
     * 删除订单，path 由调用方给出
     */
    public static void sendDeleteOrderRequest(String path, String orderId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // The caller supplies the endpoint path, so the same helper serves every delete endpoint
        // that takes only orderId; fullUrl resolves a relative path against the base URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        OkHttpClientManager.postAsyn(path, params, callback);
    }

    /**
     * 商品评价
     */
    public static void sendGoodsCommentRequest(String accountId, String skuId, String productId, String detailId, String starLevel, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // All five values are strings here, so starLevel must already be formatted by the caller,
        // for example "5".
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("skuId", skuId);
        params.put("productId", productId);
        params.put("detailId", detailId);
        params.put("starLevel", starLevel);
        OkHttpClientManager.postAsyn(Constants.Api.GOODS_COMMENT, params, callback);
    }

    /**
     * 付款
     */
    public static void sendPayRequest(String accountId, String orderId, String totalAmount, int payWay, String password, double latitude, double longitude, String deviceId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Numbers are turned into text by string concatenation: payWay 2 becomes "2", and latitude
        // 30.5 becomes "30.5". An unknown location of 0.0 is sent as "0.0", not left out. A null
        // password or deviceId is sent as an empty field.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("orderId", orderId);
        params.put("totalAmount", totalAmount);
        params.put("payWay", payWay + "");
        params.put("password", password);
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        params.put("deviceId", deviceId);
        OkHttpClientManager.postAsyn(Constants.Api.PAY_ORDER, params, callback);
    }

    /**
     * 订单消息已读，status 为订单列表的状态
     */
    public static void sendUserMsgResetRequest(String accountId, int status, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // status is an int concatenated to text, for example 3 becomes "3", and it selects which
        // order list's messages are marked read.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("status", status + "");
        OkHttpClientManager.postAsyn(Constants.Api.USER_MSG_RESET, params, callback);
    }

    /**
     * 包邮金额，data 为金额
     */
    public static void sendGoodsPostageRequest(OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // An empty map adds no query parameters, so the request is the bare GET of the postage
        // endpoint.
        OkHttpClientManager.getAsyn(Constants.Api.GOODS_POSTAGE, new HashMap<String, String>(), callback);
    }

    /**
     * 退换货：填写物流，company 为物流公司代码
     */
    public static void sendSubmitRefundRequest(String accountId, String returnId, String company, String logisticsNumber, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // company is the carrier's code and logisticsNumber its tracking number, both forwarded
        // unchanged as form fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("returnId", returnId);
        params.put("company", company);
        params.put("logisticsNumber", logisticsNumber);
        OkHttpClientManager.postAsyn(Constants.Api.SUMBIT_ORDER_CODE, params, callback);
    }

    /**
     * 退换货：取消申请
     */
    public static void sendCancelRefundRequest(String accountId, String returnId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Only the account and the return request id are needed to withdraw an application.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("returnId", returnId);
        OkHttpClientManager.postAsyn(Constants.Api.CANCEL_REFUND, params, callback);
    }

    /**
     * 退换货：确认收到换货
     */
    public static void sendComfirmRefundRequest(String accountId, String returnId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Same two fields as the cancel call, posted to the confirm endpoint once the exchanged
        // goods arrive.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("returnId", returnId);
        OkHttpClientManager.postAsyn(Constants.Api.COMFIRM_REFUND, params, callback);
    }

    /**
     * 删除系统消息，json: [{"id", "accountId"}]
     */
    public static void sendDeleteSysmsgRequest(String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Each array entry carries both the message id and the accountId, so no separate account
        // field is posted.
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.DELETE_SYSTEM_MSG, params, callback);
    }

    /**
     * 删除个人消息，json: [{"id", "accountId"}]
     */
    public static void sendDeletePermsgRequest(String json, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Same array layout as the system-message delete, posted to the personal-message endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        OkHttpClientManager.postAsyn(Constants.Api.DELETE_PERSONAL_MSG, params, callback);
    }

    /**
     * 系统消息设为已读
     */
    public static void sendSetSystomMsgReadRequest(String accountId, String id, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Marks one system message by id, scoped to the account given.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("id", id);
        OkHttpClientManager.postAsyn(Constants.Api.SET_SYSTOM_MSG_READ, params, callback);
    }

    /**
     * 个人消息设为已读
     */
    public static void sendSetPersonalMstReadRequest(String id, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Unlike the system-message call, only the message id is sent, without an account.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpClientManager.postAsyn(Constants.Api.SET_PERSONAL_MSG_READ, params, callback);
    }

    /**
     * 签到：isSign (data "0" 为今天未签)、getSignCount (data 为次数)、addSign，path 由调用方给出
     */
    public static void sendStartSignInRequest(String path, String accountId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // One helper serves three sign-in endpoints because each takes only accountId; the caller
        // reads data differently per path.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        OkHttpClientManager.postAsyn(path, params, callback);
    }

    /**
     * 模特大赛主页分享，data 为提示语
     */
    public static void sendModelHomeShareRequest(String accountId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // data carries the text the screen shows after sharing.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        OkHttpClientManager.postAsyn(Constants.Api.SHARE_MODEL_HOME, params, callback);
    }

    /**
     * 模特详情分享，data 为提示语
     */
    public static void sendModelDetailShareRequest(String accountId, String modelId, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Adds modelId so the server knows which contestant's page was shared.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("modelId", modelId);
        OkHttpClientManager.postAsyn(Constants.Api.SHARE_MODEL_DETAIL, params, callback);
    }

    /**
     * 模特报名，personPic 为已上传的个人照文件名，以逗号分隔
     */
    public static void sendModelApplyRequest(String accountId, String name, int male, String age, int education, String height, String weight, String bust, String waist, String hipline, String declaration, String videoPath, String videoPic, String personPic, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // male and education are int codes turned into text by concatenation, for example 1
        // becomes "1". The video and photo fields must hold file names returned earlier by
        // sendModelVideoRequest, not local paths.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("name", name);
        params.put("male", male + "");
        params.put("age", age);
        params.put("education", education + "");
        params.put("height", height);
        params.put("weight", weight);
        params.put("bust", bust);
        params.put("waist", waist);
        params.put("hipline", hipline);
        params.put("declaration", declaration);
        params.put("videoPath", videoPath);
        params.put("videoPic", videoPic);
        params.put("personPic", personPic);
        OkHttpClientManager.postAsyn(Constants.Api.MODEL_PLAYER_APPLY, params, callback);
    }

    /**
     * 上传视频、视频截图或个人照，data 为服务器保存的文件名
     */
    public static void sendModelVideoRequest(File file, OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // Uses the multipart overload; the empty map adds no fields, so the body is just the
        // "file" part named after the local file.
        OkHttpClientManager.postAsyn(Constants.Api.MODEL_VIDEO_UPLOAD, new HashMap<String, String>(), file, callback);
    }

    /**
     * 视频最长秒数，data 为秒数
     */
    public static void sendModelVideoLength(OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // The returned seconds value is a string in data; callers parse it before limiting
        // recording length.
        OkHttpClientManager.getAsyn(Constants.Api.MODEL_VIDEO_LENGTH, new HashMap<String, String>(), callback);
    }

    /**
     * 用户协议，data 为 HTML
     */
    public static void sendUserProtocolRequest(OkHttpClientManager.ResultCallback<BaseModel> callback) {
        // data is HTML text, so the caller renders it rather than showing it as plain text.
        OkHttpClientManager.getAsyn(Constants.Api.USER_PROTOCOL, new HashMap<String, String>(), callback);
    }
}
