/*
 * Shows one product's detail page and lets the user mark it as a favourite, pick a SKU, add it to
 * the cart or go to checkout. The product and its comments come in as fragment arguments;
 * onViewCreated runs initView, initData and addListener in that order. paySkuId, payNumber and
 * attChoose are shared between the button handlers, the SKU pop-up's confirm listener and the
 * request methods, so a choice made in the pop-up carries on into the action that opened it. The
 * pop-up is built once, on a background task, and then reused. The cart badge is refreshed on
 * every resume while logged in, and after each add-to-cart.
 */
package com.dranoren.yunfu.ui.brand.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsCommentActivity;
import com.dranoren.yunfu.ui.brand.GoodsDescriActivity;
import com.dranoren.yunfu.ui.brand.MyCarActivity;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.ui.brand.adapter.GoodsAdAdapter;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsCollectModel;
import com.dranoren.yunfu.ui.brand.model.GoodsCommentModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.brand.model.GoodsTagModel;
import com.dranoren.yunfu.ui.brand.view.GoodsAttPopView;
import com.dranoren.yunfu.ui.home.model.AddCarModel;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.shinebutton.ShineButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every view registered in addListener; the carousel and the pop-up's confirm
 * button use their own listener fields instead.
 */
public class GoodsHomeFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = GoodsHomeFragment.class.getSimpleName();
    private ScrollView scrollView;
    private RollPagerView rollPagerView;    // 轮播图View
    private ImageView ivSaleOut;
    private TextView tvTitle, tvPrice, tvCycler, tvCollect, tvAtt, tvContact, tvAddCar, tvCar, tvPay, tvCarNum, tvPostage,
            tvPostageTag, tvShelfDown, tvCommentCount, tvCommentAll, tvCommentNoData, tvGoodsDetail;
    private LinearLayout llAttChoose, llCollect, llGoodsComment;
    private ShineButton sbCollect;
    /**
     * Stays null until the first MyDataPackage run finishes; showAttPop uses that null to choose
     * between building the pop-up and reopening it.
     */
    public GoodsAttPopView goodsPop;
    /**
     * The activity window's attribute object, fetched once in initView; its alpha drops to 0.4
     * while the pop-up is open and goes back to 1 on dismiss.
     */
    private WindowManager.LayoutParams lp;

    private GoodsDetailModel.DataBean dataBean;
    private GoodsCommentModel.DataBean commentBean;
    private GoodsAdAdapter adAdapter;

    /**
     * paySkuId stays empty until a SKU is confirmed in the pop-up; once it is set, the cart and
     * buy buttons act at once instead of opening the pop-up.
     */
    private String paySkuId, priceSrt;
    /**
     * Request code for the order confirmation screen, checked again in onActivityResult.
     */
    private final int PAY_REQUEST = 1230;
    private int payNumber = 1;  // 选中的个数
    private int attChoose = 0;  // 0: 选择属性, 1: 购买, 2: 加入购物车
    /**
     * Set to true just before an add-to-cart, so that the next cart-count response shows the
     * success toast once; it is cleared after that toast, on pop-up dismiss and on every buy path.
     */
    private boolean showAddSuccess = false;
    /**
     * Holds the picture paths in the same order as the carousel adapter's list, so a clicked
     * slide's position indexes straight into it for the preview screen.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * Read once at the end of initData; an empty value counts as logged out and blocks favourites,
     * cart, buying and the cart-count refresh.
     */
    private String userId;
    /**
     * Y position of the last ACTION_DOWN on the scroll view, used on ACTION_UP to measure how far
     * the finger moved.
     */
    private float oldY = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageName = "商品首页";
        // The order matters: initData fills views found by initView, and addListener sets a
        // listener on the adapter that initData creates.
        initView(view);
        initData();
        addListener();
    }

    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.dsv_goods_home);
        rollPagerView = (RollPagerView) view.findViewById(R.id.rpv_goods_ad);
        ivSaleOut = (ImageView) view.findViewById(R.id.iv_goods_sale_out);
        tvTitle = (TextView) view.findViewById(R.id.tv_goods_detail_title);
        tvPrice = (TextView) view.findViewById(R.id.tv_goods_detail_price);
        tvCycler = (TextView) view.findViewById(R.id.tv_goods_detail_cycler);
        tvCollect = (TextView) view.findViewById(R.id.tv_goods_detail_collect);
        tvAtt = (TextView) view.findViewById(R.id.tv_goods_att_choose);
        tvContact = (TextView) view.findViewById(R.id.tv_goods_contact);
        tvAddCar = (TextView) view.findViewById(R.id.tv_goods_car);
        tvCar = (TextView) view.findViewById(R.id.tv_goods_detail_car);
        tvPay = (TextView) view.findViewById(R.id.tv_goods_detail_pay);
        llAttChoose = (LinearLayout) view.findViewById(R.id.ll_goods_att_choose);
        llGoodsComment = (LinearLayout) view.findViewById(R.id.ll_goods_home_container);
        tvCarNum = (TextView) view.findViewById(R.id.tv_goods_car_num);
        tvPostage = (TextView) view.findViewById(R.id.tv_goods_detail_postage);
        tvPostageTag = (TextView) view.findViewById(R.id.tv_goods_detail_postage_tag);
        tvShelfDown = (TextView) view.findViewById(R.id.tv_goods_detail_shelf_down);
        tvCommentCount = (TextView) view.findViewById(R.id.tv_goods_home_comment_counter);
        tvCommentAll = (TextView) view.findViewById(R.id.tv_goods_home_comment_all);
        tvCommentNoData = (TextView) view.findViewById(R.id.tv_goods_home_comment_nodata);
        tvGoodsDetail = (TextView) view.findViewById(R.id.tv_goods_home_detail);
        llCollect = (LinearLayout) view.findViewById(R.id.ll_goods_detail_collect);
        sbCollect = (ShineButton) view.findViewById(R.id.sb_goods_detail_collect);
        sbCollect.init(getActivity());
        // Keeps a reference to the window's own attributes so the dim and undim steps can change
        // alpha and write it back.
        lp = getActivity().getWindow().getAttributes();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both parcelables are used below without a null check, so the caller has to put them
            // under exactly these keys.
            dataBean = bundle.getParcelable("goods_home");
            commentBean = bundle.getParcelable("goods_comment");
            // 以下是轮播图设置
            rollPagerView.setPlayDelay(5000);
            rollPagerView.setAnimationDurtion(1000);
            adAdapter = new GoodsAdAdapter(rollPagerView, dataBean.getPictureList());
            rollPagerView.setAdapter(adAdapter);
            // The indicator dots use the primary colour and white.
            rollPagerView.setHintView(new ColorPointHintView(getActivity(), getContext().getResources().getColor(R.color.colorPrimary), Color.WHITE));
            // Built from the same picture list that was handed to the adapter, so the indexes
            // match.
            for (GoodsDetailModel.DataBean.PictureListBean item : dataBean.getPictureList()) {
                imgs.add(item.getPath());
            }
            // 商品信息
            tvTitle.setText(dataBean.getProductName());
            // This is the product's base price; the confirm listener later swaps in the chosen
            // SKU's price when it has one.
            tvPrice.setText("¥" + dataBean.getPrice());
            // The production-cycle line appears only when a cycle is given; for a cycle of "7" it
            // reads as a 7-day cycle.
            if (!TextUtils.isEmpty(dataBean.getCycle())) {
                tvCycler.setVisibility(View.VISIBLE);
                tvCycler.setText("生产周期" + dataBean.getCycle() + "天");
            } else {
                tvCycler.setVisibility(View.GONE);
            }
            // Any non-empty postage that is not numerically zero is shown as an amount; empty, "0"
            // and "0.00" all show free shipping. A non-empty value has to parse as a double.
            if (!TextUtils.isEmpty(dataBean.getPostage()) && Double.compare(Double.parseDouble(dataBean.getPostage()), 0) != 0) {
                tvPostage.setText("快递：¥" + dataBean.getPostage());
            } else {
                tvPostage.setText("快递：免邮费");
            }
            // The postage tag is always hidden on this screen.
            tvPostageTag.setVisibility(View.GONE);
            // Sets the starting favourite look from the parcel: the shine animation and primary
            // colour when favourited, the cancelled state and secondary colour when not.
            if (dataBean.isCollect()) {
                sbCollect.showAnim();
                tvCollect.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvCollect.setText("已收藏");
            } else {
                sbCollect.setCancel();
                tvCollect.setTextColor(getResources().getColor(R.color.txt_color_second));
                tvCollect.setText("收藏");
            }
            // The shelf-down label shows for any status other than 1, and the sold-out image shows
            // whenever total stock is zero or below.
            tvShelfDown.setVisibility(dataBean.getStatus() == 1 ? View.GONE : View.VISIBLE);
            ivSaleOut.setVisibility(dataBean.getTotalNum() <= 0 ? View.VISIBLE : View.GONE);
            // Buying needs both conditions. For example, status 1 with a stock of 0 shows the
            // sold-out image and disables the attribute row and both buy buttons, greyed by the
            // colours set below.
            if (dataBean.getStatus() == 1 && dataBean.getTotalNum() > 0) {
                llAttChoose.setEnabled(true);
                tvCar.setTextColor(Color.BLACK);
                tvPay.setTextColor(Color.WHITE);
                tvCar.setEnabled(true);
                tvPay.setEnabled(true);
            } else {
                llAttChoose.setEnabled(false);
                tvCar.setTextColor(getResources().getColor(R.color.txt_color_999));
                tvPay.setTextColor(getResources().getColor(R.color.txt_color_e94e02));
                tvCar.setEnabled(false);
                tvPay.setEnabled(false);
            }

            // 评论信息填充
            tvCommentCount.setText("商品评价（" + commentBean.getSum() + "）");
            // With no comments, the "see all" link and the comment container are hidden and only
            // the placeholder text shows.
            if (commentBean.getSum() == 0) {
                tvCommentAll.setVisibility(View.GONE);
                llGoodsComment.setVisibility(View.GONE);
                tvCommentNoData.setVisibility(View.VISIBLE);
            } else {
                llGoodsComment.setVisibility(View.VISIBLE);
                tvCommentNoData.setVisibility(View.GONE);
                // Clears any earlier rows so the container never shows duplicates.
                llGoodsComment.removeAllViews();
                View child;
                SimpleDraweeView userImg;
                TextView tvUserNick, tvCommentTime, tvCommentSku;
                RatingBar rbLevel;
                // When there are more than two comments, only the first two get a row and the "see
                // all" link is shown; this branch reads indexes 0 and 1, so the list must hold at
                // least two entries. With one or two comments, every list entry gets a row and the
                // link keeps whatever visibility the layout gave it.
                if (commentBean.getSum() > 2) {
                    tvCommentAll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 2; i++) {
                        child = View.inflate(getActivity(), R.layout.list_goods_comment_item, null);
                        userImg = (SimpleDraweeView) child.findViewById(R.id.sdv_goods_comment_item);
                        tvUserNick = (TextView) child.findViewById(R.id.tv_goods_comment_username_item);
                        tvCommentTime = (TextView) child.findViewById(R.id.tv_goods_comment_time_item);
                        tvCommentSku = (TextView) child.findViewById(R.id.tv_goods_comment_sku_item);
                        rbLevel = (RatingBar) child.findViewById(R.id.rb_goods_comment_level_item);
                        // An empty avatar falls back to a default head picture on the same image
                        // base URL; both cases load at 40dp square, converted to pixels.
                        if (TextUtils.isEmpty(commentBean.getCommentsVoList().get(i).getAccountPic())) {
                            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png", Tools.dip2px(getActivity(), 40), Tools.dip2px(getActivity(), 40));
                        } else {
                            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + commentBean.getCommentsVoList().get(i).getAccountPic(),
                                    Tools.dip2px(getActivity(), 40), Tools.dip2px(getActivity(), 40));
                        }
                        // An empty nickname is shown as a fixed placeholder name.
                        if (TextUtils.isEmpty(commentBean.getCommentsVoList().get(i).getNickName())) {
                            tvUserNick.setText("云粉");
                        } else {
                            tvUserNick.setText(commentBean.getCommentsVoList().get(i).getNickName());
                        }
                        // The creation time is formatted with the pattern yyyy-MM-dd.
                        tvCommentTime.setText(Tools.DataForString("yyyy-MM-dd", commentBean.getCommentsVoList().get(i).getCreateTime()));
                        // Shows the colour name and size name of the SKU that was reviewed.
                        tvCommentSku.setText("颜色分类：" + commentBean.getCommentsVoList().get(i).getColorName() + "，" + "尺寸："
                                + commentBean.getCommentsVoList().get(i).getSizeName());
                        rbLevel.setRating(commentBean.getCommentsVoList().get(i).getStarLevel());
                        llGoodsComment.addView(child);
                    }
                } else {
                    // Same row building as above, but over every entry in the list.
                    for (int i = 0; i < commentBean.getCommentsVoList().size(); i++) {
                        child = View.inflate(getActivity(), R.layout.list_goods_comment_item, null);
                        userImg = (SimpleDraweeView) child.findViewById(R.id.sdv_goods_comment_item);
                        tvUserNick = (TextView) child.findViewById(R.id.tv_goods_comment_username_item);
                        tvCommentTime = (TextView) child.findViewById(R.id.tv_goods_comment_time_item);
                        tvCommentSku = (TextView) child.findViewById(R.id.tv_goods_comment_sku_item);
                        rbLevel = (RatingBar) child.findViewById(R.id.rb_goods_comment_level_item);
                        if (TextUtils.isEmpty(commentBean.getCommentsVoList().get(i).getAccountPic())) {
                            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png", Tools.dip2px(getActivity(), 40), Tools.dip2px(getActivity(), 40));
                        } else {
                            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + commentBean.getCommentsVoList().get(i).getAccountPic(),
                                    Tools.dip2px(getActivity(), 40), Tools.dip2px(getActivity(), 40));
                        }
                        if (TextUtils.isEmpty(commentBean.getCommentsVoList().get(i).getNickName())) {
                            tvUserNick.setText("云粉");
                        } else {
                            tvUserNick.setText(commentBean.getCommentsVoList().get(i).getNickName());
                        }
                        tvCommentTime.setText(Tools.DataForString("yyyy-MM-dd", commentBean.getCommentsVoList().get(i).getCreateTime()));
                        tvCommentSku.setText("颜色分类：" + commentBean.getCommentsVoList().get(i).getColorName() + "，" + "尺寸："
                                + commentBean.getCommentsVoList().get(i).getSizeName());
                        rbLevel.setRating(commentBean.getCommentsVoList().get(i).getStarLevel());
                        llGoodsComment.addView(child);
                    }
                }
            }
            // Read here, after the UI is filled, so onResume and the click handlers see the login
            // state from when the page opened.
            userId = SPCache.getString("user_id", "");
        } else {
            // Without arguments only a toast appears, and dataBean, commentBean and adAdapter stay
            // null.
            showShortToast("传参出错");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the cart or the order screen brings the badge up
        // to date.
        if (!TextUtils.isEmpty(userId)) {
            sendNofityCarNum();
        }
    }

    private void addListener() {
        tvCollect.setOnClickListener(this);
        llAttChoose.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        tvAddCar.setOnClickListener(this);
        tvCar.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvCommentAll.setOnClickListener(this);
        // The carousel's slide clicks go to adItemListener and not to this fragment's onClick.
        adAdapter.setOnAdItemListener(adItemListener);
        // Opens the description screen when the user pulls up past the bottom of the page.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        View childView = scrollView.getChildAt(0);
                        if (null != childView) {
                            // The first test is true once the scroll view is at or past its
                            // bottom. The second needs the finger to end more than 200 pixels
                            // above where it went down: from 900 to 650 gives -250 and opens the
                            // screen, while 900 to 750 gives -150 and does nothing.
                            if (childView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()
                                    && event.getY() - oldY < -200) {
                                GoodsDescriActivity.newInstance(getActivity(), dataBean.getDescribe());
                                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the ScrollView go on handling the touch, so normal
                // scrolling still works.
                return false;
            }
        });
        sbCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case is chosen by the id of the view that was tapped.
        switch (view.getId()) {
            case R.id.sb_goods_detail_collect:
                // Marking a favourite only shows a toast when logged out; unlike cart and buy, it
                // does not open the login screen.
                if (TextUtils.isEmpty(userId)) {
                    showShortToast("请先登录才能收藏商品");
                } else {
                    // Removing a favourite sends a one-element JSON array holding the current
                    // collectId; adding one sends the product id and user id.
                    if (dataBean.isCollect()) {
                        try {
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("collectId", dataBean.getCollectId());
                            array.put(object);
                            sendGoodsCancelCollectRequest(array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sendGoodsCollectRequest();  // 商品收藏
                    }
                }
                break;
            case R.id.ll_goods_att_choose:
                // Mode 0 makes the pop-up's confirm only store the choice and show it in the
                // attribute row.
                attChoose = 0;
                showAttPop();
                break;
            case R.id.tv_goods_home_comment_all:
                GoodsCommentActivity.newInstance(getActivity(), dataBean.getProductId());
                break;
            case R.id.tv_goods_contact:
                Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_goods_car:
                MyCarActivity.newIntent(getActivity());   // 进入购物页
                break;
            case R.id.tv_goods_detail_car:
                // The mode is set before the login and SKU checks, so if the pop-up opens, its
                // confirm goes on to add to the cart.
                attChoose = 2;
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(paySkuId)) {
                        // With a SKU already chosen, the item is added directly, and the success
                        // toast is queued for the cart-count response.
                        showAddSuccess = true;
                        sendAddCarRequest();
                    } else {
                        showAttPop();
                    }
                } else {
                    LoginActivity.newIntent(getActivity());   // 进入登录页
                }
                break;
            case R.id.tv_goods_detail_pay:
                // Mode 1 makes a later confirm in the pop-up go to checkout; with a SKU already
                // chosen, checkout opens at once.
                attChoose = 1;
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(paySkuId)) {
                        showAddSuccess = false;
                        sendPayGoodsRequest();
                    } else {
                        showAttPop();
                    }
                } else {
                    LoginActivity.newIntent(getActivity());   // 进入登录页
                }
                break;
            default:
                break;
        }
    }

    private void showAttPop() {
        // On first use the attribute groups are built on a background task, whose onPostExecute
        // creates, dims and shows the pop-up. Later calls dim the window and reopen the same
        // pop-up.
        if (goodsPop == null) {
            new MyDataPackage().execute(dataBean.getSkuList());
        } else {
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
            // Passes the last confirmed quantity and SKU so the reopened pop-up shows the current
            // choice.
            goodsPop.setNumber(payNumber, paySkuId);
            // The pop-up sits at the bottom, anchored to the view with id start in this fragment's
            // layout.
            goodsPop.showAtLocation((View) getView().findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 轮播图点击事件
     */
    private View.OnClickListener adItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked slide's tag has to hold an Integer position, and that position indexes
            // imgs.
            int pos = (int) v.getTag();
            PreImageActivity.newInstance(getActivity(), imgs, pos);
        }
    };

    /**
     * 商品收藏
     */
    private void sendGoodsCollectRequest() {
        showWaitsDialog();
        // A wait dialog is shown first; both callbacks hide it.
        GoodsCollectModel.sendGoodsCollectRequest(dataBean.getProductId(), userId, new OkHttpClientManager.ResultCallback<GoodsCollectModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(GoodsCollectModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // Only a response that carries data changes the state: the flag is flipped and the
                // returned collectId is stored as an int for a later removal. That id has to parse
                // as an integer.
                if (response != null && response.getData() != null) {
                    // 请求成功后相关操作
                    dataBean.setCollect(!dataBean.isCollect());
                    dataBean.setCollectId(Integer.parseInt(response.getData().getCollectId()));
                    if (dataBean.isCollect()) {  // 已收藏
                        sbCollect.showAnim();
                        tvCollect.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvCollect.setText("已收藏");
                    } else {
                        sbCollect.setCancel();
                        tvCollect.setTextColor(getResources().getColor(R.color.txt_color_second));
                        tvCollect.setText("收藏");
                    }
                }
            }
        });
    }

    /**
     * 商品取消收藏
     *
     * @param json: 格式形如： [{"collectId": "1"},{}]
     */
    private void sendGoodsCancelCollectRequest(String json) {
        showWaitsDialog();
        // Takes the JSON array built in onClick; userId is sent alongside it.
        BaseModel.sendCancelGoodsRequest(userId, json, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // Any response, whatever its content, flips the favourite flag and redraws the
                // button and label.
                dataBean.setCollect(!dataBean.isCollect());
                if (dataBean.isCollect()) {  // 已收藏
                    sbCollect.showAnim();
                    tvCollect.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvCollect.setText("已收藏");
                } else {
                    sbCollect.setCancel();
                    tvCollect.setTextColor(getResources().getColor(R.color.txt_color_second));
                    tvCollect.setText("收藏");
                }
            }
        });
    }

    /**
     * 加入购物车请求
     */
    private void sendAddCarRequest() {
        showWaitsDialog();
        // Sends the chosen SKU, the quantity and the product's brand id.
        AddCarModel.sendAddCarRequest(userId, paySkuId, payNumber, dataBean.getBrandId(), new OkHttpClientManager.ResultCallback<AddCarModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(AddCarModel response) {
                // The wait dialog opened above is not hidden here; the cart-count callback hides
                // it and, since showAddSuccess is set, shows the success toast.
                sendNofityCarNum();
            }
        });
    }

    /**
     * 发送购买请求
     */
    private void sendPayGoodsRequest() {
        // Looks for the first SKU whose id equals paySkuId; if none matches, null is passed on to
        // the order screen.
        GoodsDetailModel.DataBean.SkuListBean needData = null;
        for (GoodsDetailModel.DataBean.SkuListBean item : dataBean.getSkuList()) {
            if (item.getSkuId().equals(paySkuId)) {
                needData = item;
                break;
            }
        }
        // Started through the fragment with PAY_REQUEST, so the result comes back to this
        // fragment's onActivityResult.
        ComfirmOrderActivity.newInstance(this, needData, payNumber, dataBean.getBrandName(), dataBean.getPicturePath(),PAY_REQUEST);
    }

    private void sendNofityCarNum() {
        // This method opens no wait dialog of its own; the hide calls in both callbacks close the
        // one opened by an add-to-cart.
        BaseModel.sendNotifyCarNumRequest(userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                // The data field carries the cart count as a string. It is broadcast under
                // com.dranoren.notifycar with the extra car_notify_num so other screens can update
                // their badges. A count of 0 hides this badge.
                if (!TextUtils.isEmpty(response.getData())) {
                    // The data string has to parse as an int.
                    int num = Integer.parseInt(response.getData());
                    Intent intent = new Intent("com.dranoren.notifycar");
                    intent.putExtra("car_notify_num", num);
                    BaseApplication.getContext().sendBroadcast(intent);
                    if (num == 0) {
                        tvCarNum.setVisibility(View.GONE);
                    } else {
                        tvCarNum.setVisibility(View.VISIBLE);
                        tvCarNum.setText(num + "");
                    }
                } else {
                    tvCarNum.setVisibility(View.GONE);
                }
                // The toast prepends an icon to the toast's own view, a LinearLayout. A text toast
                // has no view of its own from targetSdk 30 on, so it then shows the text alone.
                if (showAddSuccess) {
                    // Cleared before the toast is built, so one add-to-cart shows at most one
                    // toast.
                    showAddSuccess = false;
                    Toast toast = Toast.makeText(getActivity(), "购物车添加成功", Toast.LENGTH_LONG);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(getActivity());
                    imageCodeProject.setImageResource(R.mipmap.ic_car_choose_bg);
                    if (toastView != null) {
                        toastView.addView(imageCodeProject, 0);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful order result (PAY_REQUEST with RESULT_OK) is consumed here with no further
        // action; every other result is passed to the superclass.
        if (requestCode != PAY_REQUEST || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 规格选择确认
     */
    private View.OnClickListener onComfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pop-up puts a map on the view's tag with the keys sku_id, pay_number, sku_att
            // and sku_price; pay_number has to parse as an int.
            HashMap<String, String> params = (HashMap<String, String>) view.getTag();
            paySkuId = params.get("sku_id");
            payNumber = Integer.parseInt(params.get("pay_number"));
            String attStr = params.get("sku_att");
            priceSrt = params.get("sku_price");
            // An empty SKU price falls back to the product's base price.
            if (!TextUtils.isEmpty(priceSrt)) {
                tvPrice.setText("¥" + priceSrt);
            } else {
                tvPrice.setText("¥" + dataBean.getPrice());
            }
            if (!TextUtils.isEmpty(userId)) {    // 已登录
                // Logged in but no SKU chosen: a toast shows and the pop-up reopens, and attChoose
                // is kept, so the next confirm carries on the same action.
                if (TextUtils.isEmpty(paySkuId)) {
                    showShortToast("请选择商品规格才能添加购买");
                    showAttPop();
                } else {    // 购买、添加购物车、选择相关操作
                    // attChoose records which button opened the pop-up: 1 goes to checkout, 2 adds
                    // to the cart, anything else only writes the chosen attributes into the
                    // attribute row.
                    if (attChoose == 1) {   // 购买
                        showAddSuccess = false;
                        sendPayGoodsRequest();
                    } else if (attChoose == 2) {    // 添加购物车
                        showAddSuccess = true;
                        sendAddCarRequest();
                    } else {
                        showAddSuccess = false;
                        tvAtt.setText(attStr);
                    }
                }
            } else {
                // When logged out, the login screen opens, but the SKU, quantity and price chosen
                // above are kept.
                LoginActivity.newIntent(getActivity());
            }
        }
    };

    /**
     * Async线程
     */
    class MyDataPackage extends AsyncTask<List<GoodsDetailModel.DataBean.SkuListBean>, Void, List<GoodsAttModel>> {

        @Override
        protected List<GoodsAttModel> doInBackground(List<GoodsDetailModel.DataBean.SkuListBean>... params) {
            List<GoodsAttModel> atts = new ArrayList<>();
            GoodsAttModel sizeAtt = new GoodsAttModel("尺码");    // 尺码
            GoodsAttModel colrAtt = new GoodsAttModel("颜色");    // 颜色
            List<GoodsTagModel> sizeTags = new ArrayList<>();
            List<GoodsTagModel> colorTags = new ArrayList<>();
            // 整理标签
            for (GoodsDetailModel.DataBean.SkuListBean item : dataBean.getSkuList()) {
                GoodsTagModel sizeTag = new GoodsTagModel();
                sizeTag.setId(item.getSizeId());
                sizeTag.setName(item.getSizeName());
                GoodsTagModel colorTag = new GoodsTagModel();
                colorTag.setId(item.getColorId());
                colorTag.setName(item.getColorName());
                // 对规格进行去重处理
                if (sizeTags.size() > 0) {
                    boolean isHash = false;
                    for (GoodsTagModel tag : sizeTags) {
                        if (tag.getId() == sizeTag.getId()) {
                            isHash = true;
                            break;
                        }
                    }
                    if (!isHash) {
                        sizeTags.add(sizeTag);
                    }
                } else {
                    sizeTags.add(sizeTag);
                }
                if (colorTags.size() > 0) {
                    boolean isHash = false;
                    for (GoodsTagModel tag : colorTags) {
                        if (tag.getId() == colorTag.getId()) {
                            isHash = true;
                            break;
                        }
                    }
                    if (!isHash) {
                        colorTags.add(colorTag);
                    }
                } else {
                    colorTags.add(colorTag);
                }
            }

            // 设置数据
            sizeAtt.setTags(sizeTags);
            colrAtt.setTags(colorTags);
            atts.add(sizeAtt);
            atts.add(colrAtt);
            return atts;
        }

        @Override
        protected void onPostExecute(List<GoodsAttModel> goodsAttModels) {
            // Runs on the main thread; the pop-up gets the groups and the whole product, so it can
            // match a size and colour pair to a SKU.
            goodsPop = new GoodsAttPopView(getActivity(), goodsAttModels, dataBean);
            goodsPop.setNumber(payNumber, paySkuId);
            // The confirm listener reads the chosen values from the clicked view's tag and carries
            // out the action stored in attChoose.
            goodsPop.setOnComfirmListener(onComfirmListener);
            goodsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the dimming and drops any pending success toast whenever the pop-up
                    // closes.
                    lp.alpha = 1f;
                    showAddSuccess = false;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            // The same dimming steps as in showAttPop's reuse path, applied before this first
            // show.
            lp.alpha = 0.4f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
            goodsPop.showAtLocation((View) getView().findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
        }
    }
}
