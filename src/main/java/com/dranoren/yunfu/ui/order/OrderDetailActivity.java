/*
 * Displays one order, fetched by the id passed in the launching intent, and lets the user act on
 * it according to its status: cancel, delete, pay, confirm receipt, rate items, or open
 * after-sales, logistics, product detail or customer service screens. init binds the views and
 * starts sendRequest. Its response stores dataModel and then renders the header, one row per
 * ordered item, and the bottom buttons, whose click handlers read dataModel and its status again
 * at click time. Actions that change the order set isHandler and then either reload through
 * onRefresh or finish, and isHandler makes back navigation return RESULT_OK to the caller. Paying
 * chains three steps: a pay-way list fetched once and cached in payWayDialog, the chosen way
 * handed to payDialog, and its password confirm calling sendPayRequest.
 */
package com.dranoren.yunfu.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.model.GoodsStatus;
import com.dranoren.yunfu.model.OrderStatus;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;
import com.dranoren.yunfu.ui.order.model.OrderDetailModel;
import com.dranoren.yunfu.ui.order.model.OrderHandlerModel;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.ui.order.view.OrderPayDialog;
import com.dranoren.yunfu.ui.order.view.PayWayDialog;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.dranoren.yunfu.widget.WaitDialog;
import com.dranoren.yunfu.widget.sharedPop.PopupWindowForSharedBoard;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * dataModel stays null until the first detail response arrives, and every renderer and
 * status-reading click handler relies on that response having come back.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Header text views filled by orderDetailHeader from the consignee, order number and postage
     * of dataModel.
     */
    private TextView order_detils_user_name;
    private TextView order_detils_user_phone;
    private TextView order_detils_user_address;
    private TextView order_detils_ddnumb;
    private TextView order_detil_yfmoney;
    //商品列表;
    private LinearLayout order_detils_items;
    //实付款;
    private TextView order_detil_money;

    /**
     * Its label text is set only in the DAI_FU_KUAN branch of orderStatusLoader; other statuses
     * leave the text from the layout.
     */
    private TextView order_detils_shifukuan;
    /**
     * These three rows are shown or hidden per status in orderStatusLoader, together with the text
     * views inside them that hold the pay way, delivery time and sign time.
     */
    private LinearLayout order_detils_wherepay_layout;
    private LinearLayout order_detils_fahuotime_layout;
    private LinearLayout order_detils_shouhuotime_layout;
    /**
     * Bottom buttons bound in initView to order_detils_bt_txfh, order_detils_bt_delete and
     * order_detils_bt_pay. Their text and role change with the order status, so their click
     * listeners switch on the status rather than assuming one role.
     */
    private TextView order_bt_01;
    private TextView order_bt_02;
    private TextView order_bt_red;
    private TextView order_detils_wherepay;
    private TextView order_detils_xiadantime;
    private TextView order_detils_fahuotime;
    private TextView order_detils_shouhuotime;
    private TextView order_detils_bt_ljpj;
    private TextView order_detil_title;
    private TextView order_detil_title_time;

    /**
     * One builder reference shared by every confirm dialog here. Each open replaces it, and the
     * cancel and confirm handlers dismiss whatever it holds when they run.
     */
    private CustomDialogBuilder customDialogBuilder;

    /**
     * Created lazily by updateYouMengProgress and placed in the static Config.dialog; onDestroy
     * clears that static only while it still points at this instance.
     */
    private WaitDialog dialog1;

    /**
     * Latest order detail from the server, replaced on each successful load before any rendering.
     */
    private OrderDetailModel.DataBean dataModel;

    /**
     * Read from the order_id extra, the key both newInstance helpers write, and sent with the
     * detail, cancel, confirm and delete requests.
     */
    private String orderId;

    //是否刷新页面;
    private boolean isHandler;

    /**
     * Filled from Tools.getLocation in init and sent with each pay request.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Read from SPCache under user_id in initView; used as the account for cancel, confirm and
     * comment requests and to tag share events.
     */
    protected String userId;

    /**
     * payDialog is built in initView before init attaches its listeners. payWayDialog is built
     * only after the first successful pay-way fetch and is then reused for later payments.
     */
    private OrderPayDialog payDialog;
    private PayWayDialog payWayDialog;

    private TextView tvCoupon;

    /**
     * Shows yfAmount when it is non-empty, otherwise the total amount; see orderDetailHeader.
     */
    private TextView tvPlanPrice;

    private ImageView iv_shopping_vouchers;

    private Animation shopping_vouchers_shared_anim;

    /**
     * Star count for the comment dialog currently open. Its rating bar writes it, and
     * sendGoodsCommmentRequest sends it as a string.
     */
    private int level = 0;//评论星级默认！

    /**
     * Device id from Tools.getDeviceId, sent with each pay request.
     */
    private String deviceId;

    /**
     * Three quarters of the screen width in pixels, computed with integer math in init and used as
     * the width of the confirm dialogs; a 1080 px screen gives 1080 * 3 / 4 = 810.
     */
    private int width;

    @Override
    protected int getLayoutId() {
        // Layout whose view ids initView looks up.
        return R.layout.order_detils_activity;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // initView must run first: it creates payDialog, which the next two statements configure,
        // and it sets userId and deviceId before any request reads them. initData then starts the
        // detail request.
        mPageName = "订单详情页";
        setTitle(mPageName);
        initView();
        initData();

        payDialog.setOnPayDialogComfirmListener(onPayComfirmListener);
        payDialog.setOnPayDialogWayListener(onPayWayListener);

        // Element 0 is taken as latitude and element 1 as longitude.
        double[] pos = Tools.getLocation(this);
        latitude = pos[0];
        longitude = pos[1];

        //获取屏幕分辨率的宽度
        width = Tools.getScreenWidth(this) * 3 / 4;
        // Runtime permission requests exist from API 23 (M), and older releases grant manifest
        // permissions at install, so the request is skipped there. Request code 100 has the same
        // value as REQUEST_PERM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};

            ActivityCompat.requestPermissions(this, mPermissionList, 100);
        }
    }

    private void initView() {
        // Created here so that init can attach the confirm and pay-way listeners right after this
        // method returns.
        payDialog = new OrderPayDialog(this);
        order_detils_items = (LinearLayout) findViewById(R.id.order_detils_items);
        order_detil_title = (TextView) findViewById(R.id.order_detil_title);
        order_detil_title_time = (TextView) findViewById(R.id.order_detil_title_time);
        order_detils_user_name = (TextView) findViewById(R.id.order_detils_user_name);
        order_detils_user_phone = (TextView) findViewById(R.id.order_detils_user_phone);
        order_detils_user_address = (TextView) findViewById(R.id.order_detils_user_address);
        order_detils_ddnumb = (TextView) findViewById(R.id.order_detils_ddnumb);
        order_detil_yfmoney = (TextView) findViewById(R.id.order_detil_yfmoney);
        order_detil_money = (TextView) findViewById(R.id.order_detil_money);
        order_detils_shifukuan = (TextView) findViewById(R.id.order_detils_shifukuan);
        order_detils_wherepay_layout = (LinearLayout) findViewById(R.id.order_detils_wherepay_layout);
        order_detils_fahuotime_layout = (LinearLayout) findViewById(R.id.order_detils_fahuotime_layout);
        order_detils_shouhuotime_layout = (LinearLayout) findViewById(R.id.order_detils_shouhuotime_layout);
        order_bt_01 = (TextView) findViewById(R.id.order_detils_bt_txfh);
        order_bt_02 = (TextView) findViewById(R.id.order_detils_bt_delete);
        order_bt_red = (TextView) findViewById(R.id.order_detils_bt_pay);
        order_detils_wherepay = (TextView) findViewById(R.id.order_detils_wherepay);
        order_detils_xiadantime = (TextView) findViewById(R.id.order_detils_xiadantime);
        order_detils_fahuotime = (TextView) findViewById(R.id.order_detils_fahuotime);
        order_detils_shouhuotime = (TextView) findViewById(R.id.order_detils_shouhuotime);
        tvCoupon = (TextView) findViewById(R.id.order_detil_coupon_price);
        tvPlanPrice = (TextView) findViewById(R.id.order_detils_plan_price);
        iv_shopping_vouchers = (ImageView) findViewById(R.id.iv_shopping_vouchers);

        userId = SPCache.getString("user_id", "");

        deviceId = Tools.getDeviceId(this);

        // Title, text, image and target url read by all four share listeners when they build a
        // ShareAction.
        url = "https://www.baidu.com/";
        shareimgUrl = new UMImage(this, "http://www.umeng.com/images/pic/social/integrated_3.png");
        shareTitle = "测试的";
        shareContent = "测试的";
    }

    private void initData() {
        // Without extras no request is sent, a toast is shown and dataModel stays null. The bottom
        // buttons then get no listeners, since those are bound at the end of orderStatusLoader.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("order_id");
            sendRequest();
        } else {
            showShortToast("传参出错");
        }
    }

    /**
     * 网络请求,获取订单详情;
     */
    private void sendRequest() {
        // The wait dialog is hidden in both callbacks. On error the previous dataModel and views
        // are left untouched, so a failed reload keeps showing the last loaded order.
        showWaitDialog();
        OrderDetailModel.sendOrderDetilRequest("app/order/getOrderDetailVo", orderId, new OkHttpClientManager.ResultCallback<OrderDetailModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(OrderDetailModel response) {
                hideWaitDialog();
                // dataModel must be assigned before the three renderers, which all read it, and
                // they run only on success.
                dataModel = response.getData();
                orderDetailHeader();//头部处理逻辑;
                orderItemAdd();//Item 逻辑
                orderStatusLoader();

            }
        });
    }

    private void orderDetailHeader() {
        order_detils_user_name.setText(dataModel.getConsignee());
        order_detils_user_phone.setText(dataModel.getConsigneeMobile());
        order_detils_user_address.setText(dataModel.getConsigneeAddress());
        order_detils_ddnumb.setText(dataModel.getOrderNumber());
        order_detil_yfmoney.setText("¥" + dataModel.getPostage());
        // Example: an empty yfAmount with totalAmount 99.0 gives ¥99.0, while a yfAmount of 89
        // gives ¥89 whatever the total is.
        tvPlanPrice.setText(TextUtils.isEmpty(dataModel.getYfAmount()) ? "¥" + dataModel.getTotalAmount() : "¥" + dataModel.getYfAmount());
        order_detil_money.setText("¥" + dataModel.getTotalAmount());
        // Creation time is formatted as year.month.day, three spaces, then 24-hour hours:minutes.
        // Delivery and sign times use the same pattern but arrive as strings and are parsed with
        // Long.parseLong first.
        order_detils_xiadantime.setText(DateFormat.format("yyyy.MM.dd   HH:mm", dataModel.getCreateTime()));
    }

    private void orderItemAdd() {
        // Cleared first because onRefresh reruns this on the same container; without it each
        // reload would append a second copy of every item row.
        order_detils_items.removeAllViews();
        // One row is inflated per entry of the order's detail list. The final item is captured by
        // the click listeners below, so each row acts on its own sku, product and detail ids.
        for (final OrderDetailModel.DataBean.OrderDetailVoListBean item : dataModel.getOrderDetailVoList()) {
            View OrderDetilItem = LayoutInflater.from(this).inflate(R.layout.list_order_detil_item, null);
            SimpleDraweeView iv = (SimpleDraweeView) OrderDetilItem.findViewById(R.id.Order_detil_item_pic);
            TextView Ordergoods = (TextView) OrderDetilItem.findViewById(R.id.Order_detil_item_goods);//名称;
            TextView Ordergoodsatt = (TextView) OrderDetilItem.findViewById(R.id.Order_detil_item_goods_att);//属性;
            TextView Ordeprice = (TextView) OrderDetilItem.findViewById(R.id.Order_detil_price_item);//价格;
            TextView Ordernumber = (TextView) OrderDetilItem.findViewById(R.id.Order_detil_number_item);//数量;
            TextView Ordershouhou = (TextView) OrderDetilItem.findViewById(R.id.Order_detil_item_shouhou);//售后;
            TextView orderComment = (TextView) OrderDetilItem.findViewById(R.id.tv_order_detail_comment);// 评价;
            TextView orderCarriage = (TextView) OrderDetilItem.findViewById(R.id.order_detil_item_carriage);//物流

            // The image url is the GOODS_IMG_URL prefix plus the item's productPath, loaded at 100
            // dp square converted to pixels for this screen.
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + item.getProductPath(),
                    Tools.dip2px(iv.getContext(), 100), Tools.dip2px(iv.getContext(), 100));

            Ordergoods.setText(item.getProductName());//商品名称;
            Ordergoodsatt.setText("颜色：" + item.getColorName() + ", 尺码：" + item.getSizeName());//商品属性;
            Ordeprice.setText("¥" + item.getPrice());//价格;
            Ordernumber.setText("x" + item.getNum());//数量;

            // Per-item buttons depend on the whole order's status, parsed from its string on every
            // row; a non-numeric status makes Integer.parseInt throw NumberFormatException. In
            // DAI_PING_JIA the after-sales button appears only when isReturn equals "1".
            if (OrderStatus.DAI_PING_JIA.getValue() == Integer.parseInt(dataModel.getStatus())) {
                if ("1".equals(dataModel.getIsReturn())) {
                    Ordershouhou.setVisibility(View.VISIBLE);//售后;
                } else {
                    Ordershouhou.setVisibility(View.GONE);
                }
                // isComment 1 means not yet rated, so the button is active. 2 means already rated,
                // so it is shown but disabled, and a disabled view receives no clicks. Any other
                // value hides it.
                if (item.getIsComment() == 1) {
                    orderComment.setVisibility(View.VISIBLE);//评价――未评过;
                    orderComment.setEnabled(true);
                    orderComment.setText("评价");
                } else if (item.getIsComment() == 2) {
                    orderComment.setVisibility(View.VISIBLE);//评价――已评输过;
                    orderComment.setEnabled(false);
                    orderComment.setText("已评价");
                } else {
                    orderComment.setVisibility(View.GONE);
                }
                // The item's own status picks the after-sales button text through
                // GoodsStatus.toString, and also its click target. The text is set even when
                // isReturn has hidden the button.
                GoodsStatus status = GoodsStatus.getStatusByValue(Integer.parseInt(item.getStatus()));
                Ordershouhou.setText(status.toString());
                orderCarriage.setVisibility(View.VISIBLE);
                // NORMAL opens the refund application with this item's sku, quantity and detail id
                // plus the order's number and pay way. A return or exchange in progress opens the
                // refund list instead. Both use REFUND_REQUEST, so a RESULT_OK reaches
                // onActivityResult and reloads the order. Other statuses attach no listener.
                switch (status) {
                    case NORMAL:
                        Ordershouhou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quantity is parsed from the item's num string before being
                                // passed as an int.
                                ApplyRefundActivity.newInstance(OrderDetailActivity.this,
                                        item.getSkuId(), Integer.parseInt(item.getNum()),
                                        item.getDetailId(), dataModel.getOrderNumber() ,dataModel.getPayWay(),
                                        REFUND_REQUEST);
                            }
                        });
                        break;
                    case ZHENG_ZAI_TUI_HUO:
                    case ZHENG_ZAI_HUAN_HUO:
                        Ordershouhou.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RefundListActivity.newInstance(OrderDetailActivity.this, REFUND_REQUEST);
                            }
                        });
                        break;
                    default:
                        break;
                }

            } else if (OrderStatus.DAI_SHOU_HUO.getValue() == Integer.parseInt(dataModel.getStatus())) {
                orderCarriage.setVisibility(View.VISIBLE);
                orderComment.setVisibility(View.GONE);
                Ordershouhou.setVisibility(View.GONE);
            } else {
                orderComment.setVisibility(View.GONE);//评价
                Ordershouhou.setVisibility(View.GONE);//售后;
            }

            // Every row's rating button gets this listener, but it can only fire where the status
            // branch above left the button visible and enabled.
            orderComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = View.inflate(OrderDetailActivity.this, R.layout.dialog_goods_comment_item, null);
                    RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_goods_comment_level_item);

                    // A new rating view is inflated per click, so the bar starts from its layout
                    // default. The builder is kept in the shared field so that
                    // sendGoodsCommmentRequest can dismiss it on success.
                    customDialogBuilder = CustomDialogBuilder.getInstance(OrderDetailActivity.this)
                            .setDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("商品评价")
                            .withMessageMiss(View.GONE)
                            .withCustomContentView(view)
                            .withCancelText("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            })
                            .withComfirmText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm does not dismiss the dialog. It stays open until the
                                    // comment request succeeds, so after a failure the user can
                                    // retry with the same rating.
                                    sendGoodsCommmentRequest(userId, item.getSkuId(), item.getProductId(), item.getDetailId());
                                }
                            });
                    // Every comment dialog writes into the one shared level field. It starts from
                    // this dialog's bar, so confirm sends the rating this bar shows.
                    level = (int) ratingBar.getRating();
                    // The float rating is truncated to int, so a bar value of 3.5 sends 3.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            level = (int) rating;
                        }
                    });
                    customDialogBuilder.show();//在设置完监听对话框之后显示对话框;
                }
            });
            // The carrier company and the tracking number must both be non-empty to open logistics
            // details; otherwise a toast is shown.
            orderCarriage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getCompany()) && !TextUtils.isEmpty(item.getSingleNumber())) {
                        LogisticsDetailsActivity.newInstance(OrderDetailActivity.this, item.getCompany(), item.getSingleNumber());
                    } else {
                        showShortToast("该订单暂无物流信息");
                    }
                }
            });
            // Tapping the product image opens its detail page by product id.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.newInstance(OrderDetailActivity.this, item.getProductId());
                }
            });
            order_detils_items.addView(OrderDetilItem);
        }
    }

    /**
     * 订单详情底部状态处理;
     */
    private void orderStatusLoader() {
        // Status is parsed and mapped again from dataModel on each load, so the buttons follow the
        // latest server state. Branches set visibility explicitly for the views they touch,
        // because a reload after an action reruns this on views that still carry the previous
        // status's state.
        int orderStatus = Integer.parseInt(dataModel.getStatus());
        OrderStatus status = OrderStatus.getStatusByValue(orderStatus);
        switch (status) {
            // Awaiting payment: all three buttons show, order_bt_01 as customer service,
            // order_bt_02 as cancel and order_bt_red as pay, while the pay way, delivery and sign
            // rows are hidden.
            case DAI_FU_KUAN:
                order_bt_01.setVisibility(View.VISIBLE);
                order_bt_02.setVisibility(View.VISIBLE);
                order_bt_red.setVisibility(View.VISIBLE);
                order_detils_wherepay_layout.setVisibility(View.GONE);
                order_detils_fahuotime_layout.setVisibility(View.GONE);
                order_detils_shouhuotime_layout.setVisibility(View.GONE);
                iv_shopping_vouchers.setVisibility(View.GONE);
                order_detils_shifukuan.setText("实付款");
                order_bt_01.setText("联系客服");
                order_detil_title.setText("买家未付款");
                order_bt_02.setText("取消订单");
                order_bt_red.setText("立即付款");
                break;
            // Awaiting shipment: only order_bt_02 remains, relabelled as customer service, and the
            // pay way row appears.
            case DAI_FA_HUO:
                order_bt_01.setVisibility(View.GONE);
                order_bt_red.setVisibility(View.GONE);
                order_bt_02.setVisibility(View.VISIBLE);
                order_detils_fahuotime_layout.setVisibility(View.GONE);
                order_detils_shouhuotime_layout.setVisibility(View.GONE);
                order_detils_wherepay_layout.setVisibility(View.VISIBLE);
                iv_shopping_vouchers.setVisibility(View.GONE);
                // A pay way of "0" selects the first label and any other value the second; the
                // same test repeats in the later branches.
                if (dataModel.getPayWay().equals("0")) {
                    order_detils_wherepay.setText("余额支付");
                } else {
                    order_detils_wherepay.setText("云支付");
                }

                order_detil_title.setText("买家已付款");
                order_bt_02.setText("联系客服");
                break;
            // Awaiting receipt: order_bt_red becomes confirm receipt, and the delivery time row
            // and a countdown line are shown.
            case DAI_SHOU_HUO:
                order_bt_01.setVisibility(View.GONE);
                order_detils_shouhuotime_layout.setVisibility(View.GONE);
                order_bt_02.setVisibility(View.GONE);
                order_bt_red.setVisibility(View.VISIBLE);
                order_detils_fahuotime_layout.setVisibility(View.VISIBLE);
                order_detils_wherepay_layout.setVisibility(View.VISIBLE);
                iv_shopping_vouchers.setVisibility(View.GONE);
                if (dataModel.getPayWay().equals("0")) {
                    order_detils_wherepay.setText("余额支付");
                } else {
                    order_detils_wherepay.setText("云支付");
                }

                if (!TextUtils.isEmpty(dataModel.getDeliveryTime())) {
                    // Delivery time arrives as a millisecond string, so it is parsed to long
                    // before formatting; an empty value shows a placeholder instead.
                    order_detils_fahuotime.setText(DateFormat.format("yyyy.MM.dd   HH:mm", Long.parseLong(dataModel.getDeliveryTime())));
                } else {
                    order_detils_fahuotime.setText("暂无发货时间");
                }
                order_detil_title.setText("卖家已发货");
                order_detil_title_time.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dataModel.getDeliveryTime())) {
                    //时间差为毫秒,换算成小时后从192小时中扣除;
                    long times = 192L - ((dataModel.getSysTime() - Long.parseLong(dataModel.getDeliveryTime())) / 3600000L);
                    // Example: 50 hours after delivery, times = 192 - 50 = 142, which gives 5 days
                    // (142 / 24) and 22 hours (142 % 24). The integer division floors elapsed time
                    // to whole hours, so 50.9 hours counts as 50.
                    int timeDay = (int) (times / 24);
                    int timehour = (int) (times % 24);
                    // Only when at least 24 hours remain is the day count shown. Otherwise only
                    // the hour remainder is shown.
                    if (times >= 24) {
                        order_detil_title_time.setText("还剩" + timeDay + "天" + timehour + "小时自动确认收货");
                    } else {
                        // For example, 180 hours after delivery leaves 12, which is shown without
                        // a day count.
                        order_detil_title_time.setText("还剩" + timehour + "小时自动确认收货");
                    }
                }
                order_bt_red.setText("确认收货");
                break;
            // Completed: all three buttons and the countdown are hidden, while the pay way,
            // delivery time and sign time rows are shown.
            case DAI_PING_JIA:
                order_bt_01.setVisibility(View.GONE);
                order_bt_02.setVisibility(View.GONE);
                //评价;
                order_bt_red.setVisibility(View.GONE);
                order_detil_title_time.setVisibility(View.GONE);
                order_detils_fahuotime_layout.setVisibility(View.VISIBLE);
                order_detils_shouhuotime_layout.setVisibility(View.VISIBLE);
                order_detils_wherepay_layout.setVisibility(View.VISIBLE);
                iv_shopping_vouchers.setVisibility(View.GONE);
                if (dataModel.getPayWay().equals("0")) {
                    order_detils_wherepay.setText("余额支付");
                } else {
                    order_detils_wherepay.setText("云支付");
                }
                if (!TextUtils.isEmpty(dataModel.getDeliveryTime())) {
                    order_detils_fahuotime.setText(DateFormat.format("yyyy.MM.dd   HH:mm", Long.parseLong(dataModel.getDeliveryTime())));
                } else {
                    order_detils_fahuotime.setText("暂无发货时间");
                }
                // Sign time follows the same rule as delivery time: it is parsed as milliseconds
                // when present, and a placeholder is shown otherwise.
                if (!TextUtils.isEmpty(dataModel.getSignTime())) {
                    order_detils_shouhuotime.setText(DateFormat.format("yyyy.MM.dd   HH:mm", Long.parseLong(dataModel.getSignTime())));
                } else {
                    order_detils_shouhuotime.setText("暂无收货时间");
                }
                order_detil_title.setText("交易成功");
                break;
            // Cancelled: only order_bt_02 remains, now labelled as delete.
            case QU_XIAO:
                order_bt_01.setVisibility(View.GONE);
                order_bt_red.setVisibility(View.GONE);
                order_bt_02.setVisibility(View.VISIBLE);
                order_detils_wherepay_layout.setVisibility(View.GONE);
                order_detils_fahuotime_layout.setVisibility(View.GONE);
                order_detils_shouhuotime_layout.setVisibility(View.GONE);
                iv_shopping_vouchers.setVisibility(View.GONE);


                order_detil_title.setText("订单已取消");
                order_bt_02.setText("删除订单");
                break;
            case GUAN_BI:
                // Closed: no buttons are shown, and the pay way and delivery rows are hidden.
                order_detil_title.setText("订单已关闭");
                order_bt_01.setVisibility(View.GONE);
                order_bt_02.setVisibility(View.GONE);
                order_bt_red.setVisibility(View.GONE);
                order_detils_wherepay_layout.setVisibility(View.GONE);
                order_detils_fahuotime_layout.setVisibility(View.GONE);
                order_detils_shouhuotime_layout.setVisibility(View.VISIBLE);
                iv_shopping_vouchers.setVisibility(View.GONE);
                if (dataModel.getPayWay().equals("0")) {
                    order_detils_wherepay.setText("余额支付");
                } else {
                    order_detils_wherepay.setText("云支付");
                }
                break;
            default:
                break;
        }
        //联系客服;
        order_bt_01.setOnClickListener(orderBt01Listener);
        //取消订单;
        order_bt_02.setOnClickListener(orderBt02Listener);
        //立刻付款;
        order_bt_red.setOnClickListener(orderBtRedListener);
        //解除角标;
        iv_shopping_vouchers.setOnClickListener(onShoppingVouchersListener);
    }

    /**
     * 联系客服button
     */
    private View.OnClickListener orderBt01Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens CustomerServiceActivity, the same screen order_bt_02 opens while an order
            // awaits shipment.
            Intent intent = new Intent(OrderDetailActivity.this, CustomerServiceActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener orderBt02Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action depends on the status at click time: cancel confirm while awaiting
            // payment, customer service while awaiting shipment, delete confirm once cancelled,
            // logistics while awaiting receipt or completed, and nothing when closed.
            int orderStatus = Integer.parseInt(dataModel.getStatus());
            OrderStatus status = OrderStatus.getStatusByValue(orderStatus);
            switch (status) {
                case DAI_FU_KUAN:
                    customDialogBuilder = CustomDialogBuilder.getInstance(OrderDetailActivity.this)
                            .setDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("取消订单")
                            .withMessage("是否取消订单？")
                            .withCancelText("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            })
                            .withComfirmText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the request, so only the wait
                                    // dialog is on screen while it runs.
                                    customDialogBuilder.dismiss();

                                    showWaitDialog();
                                    OrderHandlerModel.sendCancelOrdeRequest(userId, orderId,
                                            new OkHttpClientManager.ResultCallback<OrderHandlerModel>() {
                                                @Override
                                                public void onError(Request request, String e) {
                                                    hideWaitDialog();
                                                    showShortToast(e);
                                                }

                                                @Override
                                                public void onResponse(OrderHandlerModel response) {
                                                    hideWaitDialog();
                                                    // Cancelling keeps the user on this page: isHandler
                                                    // marks the change for the caller, and onRefresh
                                                    // reloads to show the cancelled state.
                                                    isHandler = true;
                                                    onRefresh();
                                                }
                                            });
                                }
                            });
                    customDialogBuilder.show();
                    break;
                case DAI_FA_HUO:
                    Intent intent = new Intent(OrderDetailActivity.this, CustomerServiceActivity.class);
                    startActivity(intent);
                    break;
                case GUAN_BI:
                    break;
                case QU_XIAO:
                    customDialogBuilder = CustomDialogBuilder.getInstance(OrderDetailActivity.this)
                            .setDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("删除订单")
                            .withMessage("是否删除该订单，删除之后不可恢复？")
                            .withCancelText("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            })
                            .withComfirmText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();

                                    showWaitDialog();
                                    // Delete uses its own endpoint path and sends only the order
                                    // id.
                                    BaseModel.sendDeleteOrderRequest("app/order/deleteOrderById", orderId,
                                            new OkHttpClientManager.ResultCallback<BaseModel>() {
                                                @Override
                                                public void onError(Request request, String e) {
                                                    hideWaitDialog();
                                                    showShortToast(e);
                                                }

                                                @Override
                                                public void onResponse(BaseModel response) {
                                                    hideWaitDialog();
                                                    showShortToast(response.getMessage());
                                                    isHandler = true;
                                                    // Since the page closes right away, RESULT_OK is set
                                                    // here rather than through onBackPressed.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                }
                            });
                    customDialogBuilder.show();
                    break;
                case DAI_SHOU_HUO:
                case DAI_PING_JIA:
                    // Uses the order-level carrier and tracking number rather than the per-item
                    // ones.
                    LogisticsDetailsActivity.newInstance(OrderDetailActivity.this, dataModel.getCompany(), dataModel.getSingleNumber());
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener orderBtRedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Awaiting payment starts the pay flow, awaiting receipt asks to confirm receipt, and
            // any other status does nothing.
            int orderStatus = Integer.parseInt(dataModel.getStatus());
            OrderStatus status = OrderStatus.getStatusByValue(orderStatus);
            switch (status) {
                case DAI_FU_KUAN:
                    // payDialog receives the current order first. The pay-way list is fetched only
                    // on the first payment, and the PayWayDialog built from it is cached for later
                    // taps.
                    payDialog.setData(dataModel);
                    if (payWayDialog != null) {
                        payWayDialog.show();
                    } else {
                        showWaitDialog();
                        PayWayModel.sendPayWayRequest(new OkHttpClientManager.ResultCallback<PayWayModel>() {
                            @Override
                            public void onError(Request request, String e) {
                                hideWaitDialog();
                                showShortToast(e);
                            }

                            @Override
                            public void onResponse(PayWayModel response) {
                                hideWaitDialog();
                                // onWayListener is attached so that picking a way hands it to
                                // payDialog.
                                payWayDialog = new PayWayDialog(OrderDetailActivity.this, response.getData());
                                payWayDialog.setOnWayListener(onWayListener);
                                payWayDialog.show();
                            }
                        });
                    }
                    break;
                case DAI_SHOU_HUO:

                    // This local width recomputes the same three-quarter screen width that the
                    // field holds.
                    final int width = Tools.getScreenWidth(OrderDetailActivity.this) * 3 / 4;

                    customDialogBuilder = CustomDialogBuilder.getInstance(OrderDetailActivity.this)
                            .setDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("确认收货")
                            .withMessage("是否确认收货？")
                            .withCancelText("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            })
                            .withComfirmText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                    showWaitDialog();
                                    OrderHandlerModel.sendComfirmOrdeRequest(userId, orderId,
                                            new OkHttpClientManager.ResultCallback<OrderHandlerModel>() {
                                                @Override
                                                public void onError(Request request, String e) {
                                                    hideWaitDialog();
                                                    showShortToast(e);
                                                }

                                                @Override
                                                public void onResponse(OrderHandlerModel response) {
                                                    hideWaitDialog();
                                                    showShortToast(response.getMessage());
                                                    isHandler = true;
                                                    // Success shows the server message, marks the change
                                                    // and reloads, and the reload lays the page out for
                                                    // whatever status the server now reports.
                                                    onRefresh();
                                                }
                                            });
                                }
                            });
                    customDialogBuilder.show();
                    break;
                default:
                    break;
            }
        }
    };

    //角标,取消Button;
    private View.OnClickListener onShoppingVouchersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only hides the badge; nothing is sent or stored, and the next reload's status branch
            // sets its visibility again.
            iv_shopping_vouchers.setVisibility(View.GONE);
        }
    };
    /*popupWindow分享面板*/
    private static final int REQUEST_PERM = 100;
    /**
     * Share content fields, set in initView and read by the four share listeners at click time.
     */
    private UMImage shareimgUrl = null;
    private String shareContent;
    private String shareTitle;
    private String url = "";
    private PopupWindowForSharedBoard pw = null;

    //QQ
    private View.OnClickListener onQQListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each share listener first calls pw.dismiss(), then logs a social event through
            // MobclickAgent tagged with userId, then shares the common title, text, image and
            // target url, with the outcome reported to umShareListener. The four listeners differ
            // only in their platform constants.
            pw.dismiss();

            UMPlatformData QQ = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
            MobclickAgent.onSocialEvent(OrderDetailActivity.this, QQ);

            new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(umShareListener)
                    .withTitle(shareTitle)
                    .withText(shareContent)
                    .withMedia(shareimgUrl)
                    .withTargetUrl(url)
                    .share();
        }
    };

    //QZONE
    private View.OnClickListener onQZONEListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pw.dismiss();

            // Logs TENCENT_QZONE and shares to SHARE_MEDIA.QZONE.
            UMPlatformData QQZone = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
            MobclickAgent.onSocialEvent(OrderDetailActivity.this, QQZone);

            new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener)
                    .withTitle(shareTitle)
                    .withText(shareContent)
                    .withMedia(shareimgUrl)
                    .withTargetUrl(url)
                    .share();
        }
    };

    //WECHAT
    private View.OnClickListener onWECHATListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pw.dismiss();

            // The event records WEIXIN_FRIENDS and the share goes to SHARE_MEDIA.WEIXIN, whatever
            // the local variable is called.
            UMPlatformData qqZone = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
            MobclickAgent.onSocialEvent(OrderDetailActivity.this, qqZone);

            new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener)
                    .withTitle(shareTitle)
                    .withText(shareContent)
                    .withMedia(shareimgUrl)
                    .withTargetUrl(url)
                    .share();
        }
    };

    //WXCIRCLE
    private View.OnClickListener onWXCIRCLEListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pw.dismiss();

            // Records WEIXIN_CIRCLE and shares to SHARE_MEDIA.WEIXIN_CIRCLE.
            UMPlatformData qqZone = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
            MobclickAgent.onSocialEvent(OrderDetailActivity.this, qqZone);

            new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener)
                    .withTitle(shareTitle)
                    .withText(shareContent)
                    .withMedia(shareimgUrl)
                    .withTargetUrl(url)
                    .share();
        }
    };

    /**
     * 显示分享面板
     */
    private void getForPopBoard() {

        // pw is created on the first call and reused after that. The window is dimmed to 0.4
        // before showing, the dismiss listener restores it to 1, and the click listeners are
        // reassigned on each call.
        if (pw == null) {
            pw = new PopupWindowForSharedBoard(OrderDetailActivity.this);
        }
        backgroundAlpha(0.4f);
        pw.setOnDismissListener(new poponDismissListener());
        /*QQ*/
        pw.setOnQQListener(onQQListener);
       /*为QZOME*/
        pw.setOnQZONEListener(onQZONEListener);
        /*WECHAT*/
        pw.setOnWECHATListener(onWECHATListener);
        /*WXCIRCLE*/
        pw.setOnWXCIRCLEListener(onWXCIRCLEListener);
        pw.show(OrderDetailActivity.this);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the window attributes fades the whole activity window, and the
        // attributes must be written back with setAttributes for the change to apply.
        // FLAG_DIM_BEHIND is added on each call and not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity when the share board closes, undoing the 0.4 set in
            // getForPopBoard.
            backgroundAlpha(1f);//恢复不透明;
        }
    }


    private void updateYouMengProgress() {
        // The WaitDialog is built once, and cancelling it calls cancelRequest. It is then handed
        // to the static Config.dialog of the Umeng socialize library.
        if (dialog1 == null) {
            dialog1 = new WaitDialog(this);
            dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }
        Config.dialog = dialog1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Config.dialog is static, so it would otherwise keep this destroyed activity's dialog.
        // The identity check leaves a dialog set by another screen in place.
        if (Config.dialog == dialog1) {
            Config.dialog = null;
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each callback toasts the platform name followed by a success, failure or cancel
            // message.
            showShortToast(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showShortToast(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast(platform + " 分享取消了");
        }
    };

    /**
     * 支付方式切换监听事件
     */
    private View.OnClickListener onPayWayListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Swaps from the password dialog to the way selector and rebinds onWayListener, so a
            // new pick returns to payDialog. Nothing happens before the first pay-way fetch has
            // built payWayDialog.
            if (payWayDialog != null) {
                payWayDialog.show();
                payDialog.hide();
                payWayDialog.setOnWayListener(onWayListener);
            } else if (payWayDialog != null) {
                payWayDialog.show();
            }
        }
    };

    /**
     * 支付确定按钮监听事件
     */
    private ItemClickListener onPayComfirmListener = new ItemClickListener() {

        @Override
        public void onItemListener(View view, int position, Object data) {
            // position carries the selected pay type and data the typed password string. An empty
            // password stops with a toast; otherwise the current dataModel is paid.
            String password = (String) data;
            int type = position;
            if (TextUtils.isEmpty(password)) {
                showShortToast("密码不能为空，请输入支付密码");
            } else {
                sendPayRequest(type, dataModel, password);
            }
        }
    };
    /**
     * 支付方式选择监听事件
     */
    private View.OnClickListener onWayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chosen way comes from the clicked view's tag as a PayWayModel.DataBean; the
            // selector is hidden and payDialog is shown with that way.
            PayWayModel.DataBean item = (PayWayModel.DataBean) view.getTag();
            if (payWayDialog != null) {
                payWayDialog.hide();
                payDialog.setWayData(item);
                payDialog.show();
            }
        }
    };
    /**
     * Request code for the ApplyRefundActivity and RefundListActivity launches; onActivityResult
     * reloads when either one returns RESULT_OK with it.
     */
    private final int REFUND_REQUEST = 1326;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refund result with RESULT_OK marks the change and reloads, and other results go to the
        // superclass. Results with any request code are also forwarded to UMShareAPI, which the
        // Umeng share API uses to complete share callbacks.
        if (requestCode == REFUND_REQUEST && resultCode == RESULT_OK) {
            isHandler = true;
            onRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 发送支付请求
     */
    public void sendPayRequest(int type, OrderDetailModel.DataBean dataBean, String pwd) {
        showWaitDialog();
        // Confirm is disabled while the request is pending and re-enabled in both callbacks, to
        // stop repeat taps from sending a second payment.
        payDialog.setComfirmEnable(false);

        // Sends the account id, order id, total amount as a string, pay type, password, location
        // and device id.
        BaseModel.sendPayRequest(dataBean.getAccountId(), dataBean.getOrderId(), dataBean.getTotalAmount() + "", type, pwd, latitude, longitude, deviceId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
                // On error payDialog.errorData runs and the dialog stays open for another attempt.
                payDialog.errorData();
                payDialog.setComfirmEnable(true);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // On success the password dialog is cleared and closed, then the page reloads to
                // show the new status.
                payDialog.clearData();
                payDialog.dismiss();
                payDialog.setComfirmEnable(true);
                isHandler = true;
                onRefresh();
            }
        });
    }


    /**
     * 商品评论
     */
    private void sendGoodsCommmentRequest(String account, String skuId, String productId, String detailId) {
        showWaitDialog();
        // level is sent as its decimal string, so 4 stars becomes "4". Success dismisses the
        // dialog held in customDialogBuilder, marks the change and reloads, which resets each
        // row's rating button from the server's isComment.
        BaseModel.sendGoodsCommentRequest(account, skuId, productId, detailId, level + "", new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                showShortToast(response.getMessage());
                customDialogBuilder.dismiss();
                isHandler = true;
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // If any change happened, the caller gets RESULT_OK so it can reload its own data;
        // otherwise default back handling applies.
        if (isHandler) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onRefresh() {
        // Reloads the detail; the renderers then overwrite the header, rebuild the item rows and
        // reset the buttons from the new dataModel.
        showWaitDialog();
        sendRequest();
    }

    public static void newInstance(Fragment fragment, String orderId, int requestCode) {
        // The Fragment variant starts for a result with the caller's code, so a RESULT_OK from
        // back or delete reaches that fragment.
        Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Activity activity, String orderId) {
        // The Activity variant uses startActivity, so the RESULT_OK set here is not delivered to
        // this caller.
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }
}
