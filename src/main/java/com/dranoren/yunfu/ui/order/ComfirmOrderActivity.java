/*
 * Builds the order confirmation screen for either one product SKU or a list of shopping-cart
 * items, then creates the order and pays for it. Loading is a chain of three requests: the
 * free-postage threshold, then the default address, then the payment ways. Only when all three
 * succeed are the screen filled, the two dialogs created and the click listeners attached. Paying
 * follows a fixed order: the order is created, the pay-way dialog is shown, a way is picked, the
 * pay dialog is shown, and the password is confirmed. The shared fields totalPrice, postage and
 * couponValue feed both the displayed prices and the submitted order.
 */
package com.dranoren.yunfu.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.home.v2.activity.NoUserCouponActivity;
import com.dranoren.yunfu.ui.order.model.ComfirmOrderModel;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.ui.order.view.PayDialog;
import com.dranoren.yunfu.ui.order.view.PayWayDialog;
import com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity;
import com.dranoren.yunfu.ui.user.model.MyaddressModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmOrderActivity extends BaseActivity {
    private final String TAG = ComfirmOrderActivity.class.getSimpleName();

    private RelativeLayout rlAddressChoose;
    private RelativeLayout rlCoupon;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private TextView tvUserAddress;
    private TextView tvTotalNum;
    private TextView tvGoodsName;
    private TextView tvGoodsBrand;
    private TextView tvGoodsAtt01;
    private TextView tvGoodsPrice;
    private TextView tvGoodsTotal;
    private TextView tvCouponPrice;
    private TextView tvConveryPrice;
    private TextView tvRealPrice;
    private TextView tvFinalPrice;
    private TextView tvPay;
    private SimpleDraweeView ivGoods;
    private TextView tvPostage;
    private TextView tvPlanPrice;
    private TextView tvOrderPrice;
    private LinearLayout llDetail;
    private LinearLayout llShoppingCar;
    private View vDetail;

    /**
     * Request codes that tell apart the screens whose results come back to onActivityResult.
     */
    private final int ORDER_REQUEST = 1020; // 订单
    private final int ADDRESS_REQUEST = 1023; // 收货地址数据返回码
    private final int CHOOSE_COUPON = 1024; // 优惠券返回码
    /**
     * Null until an address is loaded or picked; the pay button refuses to create an order while
     * it is null.
     */
    private MyaddressModel.DataBean addressData; // 地址数据
    /**
     * Non-null only when the screen was opened from a product page; initData uses it to choose
     * between the single-SKU layout and the cart layout.
     */
    private GoodsDetailModel.DataBean.SkuListBean sku; // 订单中的商品数据
    /**
     * Non-null only in cart mode; sendComfirmOrderRequest builds the order lines from this list
     * whenever it is present.
     */
    private ArrayList<CarListModelV2.DataBean.CarVoListBean> carData; // 订单中购物车的数据
    private int payMunber; // 购买个数
    private PayDialog payDialog; // 支付对话框
    private PayWayDialog payWayDialog; // 支付方式选择框
    private String addressId; // 地址主键
    private String userId;
    private String addressStr; // 选择的收货地址
    /**
     * Latitude and longitude stay 0.0 unless both location permissions are granted; they are sent
     * with the pay request.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Amount of the chosen coupon, taken off totalPrice in the shown real price and in the
     * submitted realPrice.
     */
    private double couponValue = 0.0;
    /**
     * Shipping fee added to totalPrice; it starts at 0.0 so the cart loop's maximum is never below
     * zero, and it is sent with the order as text.
     */
    private Double postage = 0.0d;
    /**
     * Set once the server returns the created order; from then on leaving the screen reports
     * RESULT_OK to the caller.
     */
    private boolean alreadyAdd; // 商品是否已经添加到订单
    private String couponId; // 优惠券id
    private String deviceId; // 设备号
    /**
     * Order amount from which shipping is free, as text; it is filled before initData runs, with
     * "0.00" when the server sends none.
     */
    private String postagePrice; // 商品满减运费最低限额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comfirm_order;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        initView();
        sendPostagePriceRequest();
    }

    private void initView() {
        mPageName = "确认订单";
        setTitle(getString(R.string.comfirm_order_activity));

        rlAddressChoose = (RelativeLayout) findViewById(R.id.rl_comfirm_order_address_choose);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_comfirm_order_coupon);

        tvUserName = (TextView) findViewById(R.id.tv_comfirm_order_user_name);
        tvUserPhone = (TextView) findViewById(R.id.tv_comfirm_order_user_phone);
        tvUserAddress = (TextView) findViewById(R.id.tv_comfirm_order_user_address);

        tvTotalNum = (TextView) findViewById(R.id.tv_comfirm_order_goods_total);
        tvGoodsName = (TextView) findViewById(R.id.tv_comfirm_order_goods_name);
        tvGoodsBrand = (TextView) findViewById(R.id.tv_comfirm_order_goods_brand);
        tvGoodsAtt01 = (TextView) findViewById(R.id.tv_comfirm_order_goods_att01);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_comfirm_order_goods_price);
        tvGoodsTotal = (TextView) findViewById(R.id.tv_comfirm_order_goods_num);

        tvCouponPrice = (TextView) findViewById(R.id.tv_comfirm_order_coupon_price);
        tvConveryPrice = (TextView) findViewById(R.id.tv_comfirm_order_carriage_price);
        tvRealPrice = (TextView) findViewById(R.id.tv_comfirm_order_real_price);
        tvFinalPrice = (TextView) findViewById(R.id.tv_comfirm_order_price);

        tvPay = (TextView) findViewById(R.id.tv_comfirm_order_pay);
        tvPostage = (TextView) findViewById(R.id.tv_comfirm_order_postage_price);
        tvPlanPrice = (TextView) findViewById(R.id.tv_comfirm_order_plan_price);
        tvOrderPrice = (TextView) findViewById(R.id.tv_comfirm_order_total_price);
        ivGoods = (SimpleDraweeView) findViewById(R.id.tv_comfirm_order_goods);
        llDetail = (LinearLayout) findViewById(R.id.ll_comfirm_order_goods_detail);
        llShoppingCar = (LinearLayout) findViewById(R.id.ll_comfirm_order_shopping_car);
        vDetail = findViewById(R.id.v_comfirm_order_goods_detail);

        // An empty user id is passed on unchanged to the address and order requests.
        userId = SPCache.getString("user_id", "");

        // Both permissions must be granted before Tools.getLocation is called; if either is
        // missing the position falls back to 0.0, 0.0.
        int fineLocationRes = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int CoarseLocationRes = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (CoarseLocationRes == PackageManager.PERMISSION_GRANTED && fineLocationRes == PackageManager.PERMISSION_GRANTED) {
            double[] location = Tools.getLocation(ComfirmOrderActivity.this);
            latitude = location[0];
            longitude = location[1];
        } else {
            latitude = 0.0;
            longitude = 0.0;
        }
        deviceId = Tools.getDeviceId(ComfirmOrderActivity.this);
        Log.e(TAG, "deviceId :" + deviceId);
    }

    /**
     * Called once, after both the address and pay-way requests succeed, so postagePrice is already
     * set when the postage rules below read it.
     */
    private void initData(List<MyaddressModel.DataBean> addresss) {
        // 获取地址数据

        if (addresss.size() > 0) {
            // Only the first address in the list is used; an empty list leaves addressData null,
            // so paying is blocked until one is picked.
            addressId = addresss.get(0).getId();
            addressData = addresss.get(0);
            // City and area are skipped when empty, and the parts are joined with no separator;
            // the result is both shown and sent as the order address.
            addressStr = addressData.getProvinceName() +
                    (TextUtils.isEmpty(addressData.getCityName()) ? "" : addressData.getCityName()) +
                    (TextUtils.isEmpty(addressData.getAreaName()) ? "" : addressData.getAreaName()) +
                    addressData.getAddress();
            tvUserName.setText(addressData.getConsignee());
            tvUserPhone.setText(addressData.getMobile());
            tvUserAddress.setText(addressStr);
        }

        // 获取订单商品详情
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                sku = bundle.getParcelable("sku_data");

                if (sku != null) {
                    llDetail.setVisibility(View.VISIBLE);
                    vDetail.setVisibility(View.VISIBLE);
                    llShoppingCar.setVisibility(View.GONE);

                    // 商品详情页面跳转过来的订单页面
                    String brandName = bundle.getString("brand_name");
                    // getInt falls back to 0 when the extra is absent, which makes every amount
                    // below zero.
                    payMunber = bundle.getInt("number");
                    String productImg = bundle.getString("product_img");

                    tvTotalNum.setText("共" + payMunber + "件");
                    FrescoTool.loadImage(ivGoods, Constants.ImageResource.GOODS_IMG_URL + productImg, Tools.dip2px(ComfirmOrderActivity.this, 100), Tools.dip2px(ComfirmOrderActivity.this, 100));

                    tvGoodsName.setText(sku.getProductName());
                    tvGoodsBrand.setText(brandName);
                    tvGoodsAtt01.setText("颜色：" + sku.getColorName()
                            + "   尺码：" + sku.getSizeName());
                    tvGoodsPrice.setText("¥" + sku.getPrice());

                    // A missing postage is stored back as "0.00" so that parseDouble below does
                    // not fail on empty text.
                    if (TextUtils.isEmpty(sku.getPostage())) {
                        sku.setPostage("0.00");
                    }
                    postage = Double.parseDouble(sku.getPostage());
                    tvPostage.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(postagePrice)) {
                        Double postage1 = Double.parseDouble(postagePrice);
                        // Free shipping applies when price times count reaches the threshold.
                        // Example: price 50 and count 2 give 100; with a threshold of 99 the
                        // postage becomes 0 and totalPrice is 100.
                        int compare = Double.compare(Double.parseDouble(sku.getPrice()) * payMunber, postage1);
                        if (compare >= 0) {
                            postage = 0.0d;
                        } else {
                            postage = Double.parseDouble(sku.getPostage());
                        }
                    }
                    // totalPrice includes postage but not the coupon; the coupon is subtracted
                    // only when it is shown and when the order is sent.
                    totalPrice = payMunber * Double.parseDouble(sku.getPrice()) + postage;
                    tvConveryPrice.setText("¥" + String.format("%.2f", postage));
                    tvGoodsTotal.setText("x" + payMunber);
                    // Order price is the goods alone; plan, real and final prices all start equal
                    // to goods plus postage until a coupon is picked.
                    tvOrderPrice.setText("¥" + String.format("%.2f", payMunber * Double.parseDouble(sku.getPrice())));
                    tvPlanPrice.setText("¥" + String.format("%.2f", totalPrice));
                    tvRealPrice.setText("¥" + String.format("%.2f", totalPrice));
                    tvFinalPrice.setText("¥" + String.format("%.2f", totalPrice));
                } else {
                    // 购物车
                    llDetail.setVisibility(View.GONE);
                    vDetail.setVisibility(View.GONE);
                    llShoppingCar.setVisibility(View.VISIBLE);

                    // Cart mode: the list is read only when no SKU was passed.
                    carData = bundle.getParcelableArrayList("car_data");

                    if (carData != null) {
                        int totalNum = 0;
                        double total = 0L;
                        for (CarListModelV2.DataBean.CarVoListBean carItem : carData) {
                            if (TextUtils.isEmpty(carItem.getPostage())) {
                                carItem.setPostage("0.00");
                            }

                            // 取购物车中最高的运费
                            if (Double.compare(Double.parseDouble(carItem.getPostage()), postage) > 0) {
                                postage = Double.parseDouble(carItem.getPostage());
                            }

                            // One row view is inflated per cart item and appended to
                            // llShoppingCar, so the rows follow the list order.
                            View childView = LayoutInflater.from(ComfirmOrderActivity.this).inflate(R.layout.list_comfirm_order_item, null);
                            SimpleDraweeView ivGoods = (SimpleDraweeView) childView.findViewById(R.id.tv_comfirm_order_goods_item);
                            TextView tvGoodsName = (TextView) childView.findViewById(R.id.tv_comfirm_order_goods_name_item);
                            TextView tvGoodsBrand = (TextView) childView.findViewById(R.id.tv_comfirm_order_goods_brand_item);
                            TextView tvGoodsAtt01 = (TextView) childView.findViewById(R.id.tv_comfirm_order_goods_att01_item);
                            TextView tvGoodsNumber = (TextView) childView.findViewById(R.id.tv_comfirm_order_goods_num_item);
                            TextView tvGoodsPrice = (TextView) childView.findViewById(R.id.tv_comfirm_order_goods_price_item);

                            FrescoTool.loadImage(ivGoods, Constants.ImageResource.GOODS_IMG_URL + carItem.getPicturePath(), Tools.dip2px(ComfirmOrderActivity.this, 100), Tools.dip2px(ComfirmOrderActivity.this, 100));
                            tvGoodsName.setText(carItem.getProductName());
                            tvGoodsBrand.setText(carItem.getBrandName());
                            tvGoodsAtt01.setText("颜色：" + carItem.getColorName() + "   尺码：" + carItem.getSizeName());

                            totalNum += carItem.getNum();
                            // Each item's price is parsed as a double and multiplied by its count;
                            // the sum is the goods total used for the free-shipping check.
                            total += carItem.getNum() * Double.parseDouble(carItem.getPrice());
                            tvGoodsNumber.setText("x" + carItem.getNum());
                            tvGoodsPrice.setText("¥" + carItem.getPrice());
                            llShoppingCar.addView(childView);
                        }

                        tvPostage.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(postagePrice)) {
                            Double postage1 = Double.parseDouble(postagePrice);
                            // Unlike the single-SKU branch, this branch only clears postage when
                            // the threshold is met and otherwise keeps the maximum fee found
                            // above.
                            int compare = Double.compare(total, postage1);
                            if (compare >= 0) {
                                postage = 0.0d;
                            }
                        }
                        // Example: goods total 120 and maximum fee 8 give 128 when the threshold
                        // is 150; a threshold of 100 makes postage 0 and the total 120.
                        totalPrice = total + postage;
                        tvConveryPrice.setText("¥" + String.format("%.2f", postage));
                        tvTotalNum.setText("共" + totalNum + "件");
                        tvOrderPrice.setText("¥" + String.format("%.2f", total));
                        tvPlanPrice.setText("¥" + String.format("%.2f", totalPrice));
                        tvRealPrice.setText("¥" + String.format("%.2f", totalPrice));
                        tvFinalPrice.setText("¥" + String.format("%.2f", totalPrice));
                    } else {
                        showShortToast("传参出错");
                    }
                }
            } else {
                showShortToast("传参出错");
            }
        } else {
            showShortToast("传参出错");
        }
    }

    /**
     * Needs payDialog and payWayDialog to exist, so it runs only after both are built in the
     * pay-way callback.
     */
    private void addListener() {
        rlAddressChoose.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
        tvPay.setOnClickListener(this);

        // These three listeners carry the pay flow inside the dialogs: confirm with password,
        // switch to way choice, and cancel.
        payDialog.setOnPayDialogComfirmListener(onPayComfirmListener);
        payDialog.setOnPayDialogWayListener(onPayWayListener);
        payDialog.setOnPayCancelListener(onPayCancelListener);
        payWayDialog.setOnWayListener(onWayListener);

        // Dismissing the pay dialog ends the screen, and reports RESULT_OK when an order was
        // already created. The pay flow moves between dialogs with hide(), which does not call
        // this listener.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (alreadyAdd) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        // Same exit rule for the way dialog: dismissing it, rather than hiding it, closes the
        // screen.
        payWayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (alreadyAdd) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private void sendDefalutAddressRequest() {
        // Second link of the loading chain. Its error hides the wait dialog and stops the chain; a
        // null response or null data gives an empty address list instead.
        MyaddressModel.sendDefaultAddressRequest(userId, new OkHttpClientManager.ResultCallback<MyaddressModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(final MyaddressModel responseAddress) {
                final List<MyaddressModel.DataBean> addresss = new ArrayList<MyaddressModel.DataBean>();
                if (responseAddress != null && responseAddress.getData() != null) {
                    addresss.addAll(responseAddress.getData());
                }
                // Third link. Only its success calls initData, builds the dialogs and attaches
                // listeners, so a failure here leaves the screen unfilled and without click
                // handling.
                PayWayModel.sendPayWayRequest(new OkHttpClientManager.ResultCallback<PayWayModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(PayWayModel response) {
                        hideWaitDialog();

                        initData(addresss);
                        payDialog = new PayDialog(ComfirmOrderActivity.this);
                        // The way dialog is built from the pay ways the server returned.
                        payWayDialog = new PayWayDialog(ComfirmOrderActivity.this, response.getData());
                        addListener();
                    }
                });
            }
        });
    }

    /**
     * From the pay dialog, the user goes back to choosing a way: the way dialog is shown and the
     * pay dialog is hidden, not dismissed, so the screen does not finish.
     */
    private View.OnClickListener onPayWayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (payWayDialog != null) {
                payWayDialog.show();
                payDialog.hide();
            }
        }
    };

    private ItemClickListener onPayComfirmListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            // The created order is read from the clicked view's tag; the list position is passed
            // on as the pay type and the data as the password text.
            ComfirmOrderModel.DataBean item = (ComfirmOrderModel.DataBean) view.getTag();
            String password = (String) data;
            int type = position;

            // An empty password only shows a message; no request is sent and the dialog stays
            // open.
            if (TextUtils.isEmpty(password)) {
                showShortToast("密码不能为空，请输入支付密码");
            } else {
                sendPayRequest(type, item, password);
            }
        }
    };

    public void sendPayRequest(final int type, ComfirmOrderModel.DataBean item, String password) {
        showWaitDialog();
        // Confirm is disabled while the request runs so it cannot be sent twice; each callback
        // branch turns it back on except a success with a null response.
        payDialog.setComfirmEnable(false);
        // The total amount is sent as text, together with the position and device id that initView
        // collected.
        BaseModel.sendPayRequest(item.getAccountId(), item.getOrderId(), item.getTotalAmount() + "", type, password, latitude, longitude, deviceId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
                // On failure the dialog stays open and errorData is called, so the user can try
                // again.
                payDialog.errorData();
                payDialog.setComfirmEnable(true);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                payDialog.clearData();

                if (response != null) {
                    showShortToast(response.getMessage());
                    payDialog.setComfirmEnable(true);
                    // Opens the order list, then dismisses the pay dialog; the dismiss listener
                    // then finishes this screen with RESULT_OK because alreadyAdd is true.
                    OrderListActivity.newInstance(ComfirmOrderActivity.this);
                }
                payDialog.dismiss();

            }
        });
    }

    private View.OnClickListener onPayCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The order exists by now: leave as back does, with RESULT_OK.
            onBackPressed();
        }
    };


    private View.OnClickListener onWayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chosen pay way comes from the clicked view's tag and is handed to the pay dialog
            // before it is shown.
            PayWayModel.DataBean item = (PayWayModel.DataBean) view.getTag();
            if (payWayDialog != null) {
                // hide() is used instead of dismiss() so the way dialog's dismiss listener, which
                // finishes the screen, does not run.
                payWayDialog.hide();
                payDialog.setWayData(item);
                payDialog.show();
            }
        }
    };

    /**
     * 获取商品 满减运费的最低限额
     */
    private void sendPostagePriceRequest() {
        // First link of the loading chain. On error the wait dialog is hidden, the message is shown
        // and no further request runs, so the screen stays empty and without listeners.
        showWaitDialog();

        BaseModel.sendGoodsPostageRequest(new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(final BaseModel response) {
                // An empty value becomes "0.00", which means any order total reaches the threshold
                // and shipping is always free.
                if (!TextUtils.isEmpty(response.getData())) {
                    postagePrice = response.getData();
                } else {
                    postagePrice = "0.00";
                }

                // The address request starts only after postagePrice is set, so initData sees the
                // final threshold.
                sendDefalutAddressRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_comfirm_order_address_choose:
                // 选择收货地址
                if (TextUtils.isEmpty(addressId)) {
                    addressId = "";
                }
                MyAddressActivity.newIntance(ComfirmOrderActivity.this, addressId, ADDRESS_REQUEST);
                break;

            case R.id.rl_comfirm_order_coupon:
                // 选择优惠券
                NoUserCouponActivity.newInstance(ComfirmOrderActivity.this, totalPrice + "", CHOOSE_COUPON);
                break;

            case R.id.tv_comfirm_order_pay:
                // 支付订单
                if (addressData != null) {
                    sendComfirmOrderRequest();
                } else {
                    showShortToast("请先选择收货地址");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read with no null check, so this branch relies on the address screen always
        // returning an Intent with RESULT_OK.
        if (requestCode == ADDRESS_REQUEST && resultCode == RESULT_OK) {
            // 收货地址
            boolean isDelete = data.getBooleanExtra("is_delete", false);
            // A deleted address clears both the field and the labels, which blocks paying until
            // another address is picked.
            if (isDelete) {
                addressData = null;
                addressStr = "";
                tvUserName.setText("");
                tvUserPhone.setText("");
                tvUserAddress.setText(addressStr);
            } else {
                // The picked address uses a different MyaddressModel class, so its fields are
                // copied one by one into addressData; a null zip code is stored as "".
                com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel.DataBean temp = data.getParcelableExtra("address");
                if (addressData == null) {
                    addressData = new MyaddressModel.DataBean();
                }
                if (TextUtils.isEmpty(temp.getZipCode())) {
                    addressData.setZipCode("");
                } else {
                    addressData.setZipCode(temp.getZipCode());
                }
                addressId = temp.getId();
                addressData.setMobile(temp.getMobile());
                addressData.setConsignee(temp.getConsignee());
                // The address text is rebuilt by the same rule as in initData: empty city or area
                // parts are left out.
                addressStr = temp.getProvinceName() +
                        (TextUtils.isEmpty(temp.getCityName()) ? "" : temp.getCityName()) +
                        (TextUtils.isEmpty(temp.getAreaName()) ? "" : temp.getAreaName()) +
                        temp.getAddress();
                tvUserName.setText(addressData.getConsignee());
                tvUserPhone.setText(addressData.getMobile());
                tvUserAddress.setText(addressStr);
            }
        } else if (requestCode == ORDER_REQUEST && resultCode == RESULT_OK) {
            // 订单页面返回结果
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == CHOOSE_COUPON && resultCode == RESULT_OK) {
            // 选择优惠券

            String couponStr = data.getStringExtra("coupon_amount");
            // An empty amount counts as no discount. Example: totalPrice 128 and coupon "20" show
            // 108.00 as real and final price.
            if (TextUtils.isEmpty(couponStr)) {
                couponValue = 0.00D;
            } else {
                couponValue = Double.parseDouble(couponStr);
            }
            // The coupon id is sent with the order; the coupon name, not its amount, is shown in
            // the coupon row.
            couponId = data.getStringExtra("coupon_id");
            String couponName = data.getStringExtra("coupon_name");
            tvCouponPrice.setText(couponName);
            tvRealPrice.setText("¥" + String.format("%.2f", totalPrice - couponValue));
            tvFinalPrice.setText("¥" + String.format("%.2f", totalPrice - couponValue));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set only by initData; the coupon picker, the coupon display and the order request all read
     * it.
     */
    private double totalPrice;


    private void sendComfirmOrderRequest() {
        showWaitDialog();

        String jsonStr = "";
        JSONArray array = new JSONArray();
        String productName = "";
        try {
            // Cart data wins when present; otherwise the order is built from the single SKU and
            // payMunber.
            if (carData != null) {
                // 购物车的数据
                ArrayList<String> produs = new ArrayList<>();
                for (CarListModelV2.DataBean.CarVoListBean item : carData) {
                    JSONObject object = new JSONObject();
                    object.put("skuId", item.getSkuId());
                    object.put("num", item.getNum());
                    object.put("productId", item.getProductId());
                    // Each line's amount is count times unit price, computed on the client and
                    // sent as a number.
                    object.put("amount", item.getNum() * Double.parseDouble(item.getPrice()));
                    array.put(object);

                    // Product names are collected once each, in first-seen order, joined with
                    // commas. Example: items named A, B, A give "A,B,", then the trailing comma is
                    // cut to give "A,B".
                    if (!produs.contains(item.getProductName())) {
                        produs.add(item.getProductName());
                        productName += item.getProductName() + ",";
                    }
                }

                productName = productName.substring(0, productName.length() - 1);
            } else {
                // 商品详情过来的
                JSONObject object = new JSONObject();
                object.put("skuId", sku.getSkuId());
                object.put("num", payMunber);
                object.put("productId", sku.getProductId());
                object.put("amount", payMunber * Double.parseDouble(sku.getPrice()));
                productName = sku.getProductName();
                array.put(object);
            }

            // If a JSONException is thrown, jsonStr stays empty and the order request is still
            // sent.
            jsonStr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // planPrice is goods plus postage; realPrice also takes off the coupon. Both are rounded
        // to two decimals as text.
        String planPrice = String.format("%.2f", totalPrice);
        String realPrice = String.format("%.2f", totalPrice - couponValue);
        ComfirmOrderModel.sendAddOrderRequest(userId, addressData.getConsignee(), addressStr, addressData.getZipCode(),
                addressData.getMobile(), productName, postage + "", jsonStr, realPrice, planPrice, couponId,
                new OkHttpClientManager.ResultCallback<ComfirmOrderModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);

                    }

                    @Override
                    public void onResponse(final ComfirmOrderModel response) {
                        hideWaitDialog();
                        // The coupon message is shown on every successful response when a coupon
                        // id is set, even when the response has no data.
                        if (!TextUtils.isEmpty(couponId)){
                            // 使用过优惠券
                            showShortToast("优惠券已消费，请去订单详情查看");
                        }

                        if (response != null && response.getData() != null) {
                            // Only a response with data marks the order as created and starts the
                            // pay dialogs: first the way dialog, whose choice then opens the pay
                            // dialog.
                            alreadyAdd = true;

                            payDialog.setData(response.getData());
                            payWayDialog.show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back and cancel both finish the screen; RESULT_OK is set only once an order was created,
        // so the caller can react to it.
        if (alreadyAdd) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Opens the screen in single-SKU mode; initData reads these four extras, and the result is
     * delivered to the fragment.
     */
    public static void newInstance(Fragment fragment, GoodsDetailModel.DataBean.SkuListBean data, int number, String
            brandName, String productImg, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ComfirmOrderActivity.class);
        intent.putExtra("sku_data", data);
        intent.putExtra("brand_name", brandName);
        intent.putExtra("number", number);
        intent.putExtra("product_img", productImg);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in cart mode; without "sku_data", initData reads the item list from
     * "car_data".
     */
    public static void newInstance(Activity activity, ArrayList<CarListModelV2.DataBean.CarVoListBean> data, int requestCode) {
        Intent intent = new Intent(activity, ComfirmOrderActivity.class);
        intent.putParcelableArrayListExtra("car_data", data);
        activity.startActivityForResult(intent, requestCode);
    }
}
