/*
 * Shows one product's details in two tabs and offers a toolbar menu for going home, opening orders
 * or sharing. init reads the launch extras, and initData picks a request: by product number for
 * entry "ad", otherwise by product id. Any detail response with data is chained into a first-page
 * comment request. That comment response builds both fragments and fills the share fields. The
 * wait dialog stays up across both requests and is hidden on each path that ends them. The share
 * menu needs a cached user id and a non-empty share url before it opens a bottom board with four
 * share targets.
 */
package com.dranoren.yunfu.ui.brand;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.fragment.GoodsDetailFragment;
import com.dranoren.yunfu.ui.brand.fragment.GoodsHomeFragment;
import com.dranoren.yunfu.ui.brand.model.GoodsCommentModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.WaitDialog;
import com.dranoren.yunfu.widget.sharedPop.PopupWindowForSharedBoard;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * Request code sent with the runtime permission request in init.
     */
    private static final int REQUEST_PERM = 100;
    private Toolbar toolbar;
    private ImageView ivBarBack;
    private TabLayout tlGoodsDetail;
    private ViewPager vpContainer;
    private HomeSortFragmentAdapter tlAdapter;
    private GoodsHomeFragment goodsHomeFragment;
    private GoodsDetailFragment goodsDetailFragment;
    private ImageView ivBarMessager;
    /**
     * Toolbar menu popup. It is null until first opened and is set back to null when its content
     * is touched, so the next open builds it again.
     */
    private PopupWindow popupWindow;
    private TextView pop_home;
    private TextView pop_myorder;
    private TextView pop_shared;

    /**
     * The share fields stay at these defaults until the comment request succeeds; with url still
     * empty, the share entry only shows a toast.
     */
    private String shareTitle;
    private String shareContent;
    private String url = "";
    private UMImage shareimgUrl = null;
    //商品ID
    private String productId;
    //用户ID
    private String userId;
    private final String TAG = GoodsDetailActivity.class.getSimpleName();
    /**
     * Progress dialog handed to Config.dialog for sharing; created once on first share and then
     * reused.
     */
    private WaitDialog dialog;
    /**
     * Set only for entry "notify"; makes back navigation start HomeActivity before finishing.
     */
    private boolean isNotify;

    @Override
    protected int getLayoutId() {
        // 不显示ActionBar
        needActionBar = false;
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "商品详情页";
        // 统计页面时，参数设置为 false 必须通过原生的 onResume 和 onPause 手动添加统计
        MobclickAgent.openActivityDurationTrack(false);
        // 获取用户ID
        userId = SPCache.getString("user_id","").toString();
        // 初始化工具栏
        initActionBar();
        // 初始化数据
        initData();
        // Runtime permissions exist only from Android M on. The request is made after initData, so
        // the detail request is already running when the permission dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_PERM);
        }
    }

    /**
     * 初始化工具栏
     */
    private void initActionBar() {
        toolbar = (Toolbar) findViewById(R.id.bar_goods_detail);
        ivBarBack = (ImageView) findViewById(R.id.iv_goods_detail_left);
        tlGoodsDetail = (TabLayout) findViewById(R.id.tl_goods_detail);
        vpContainer = (ViewPager) findViewById(R.id.vp_goods_detail);
        ivBarMessager = (ImageView) findViewById(R.id.iv_goods_detail_message);
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        // 不显示标题
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        ivBarBack.setOnClickListener(this);
        ivBarMessager.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Every newInstance variant puts at least one extra, so extras are present when launched
        // through them. Without extras only a toast shows, no request is sent and the tabs stay
        // empty.
        if (getIntent() != null && getIntent().getExtras() != null) {

            productId = getIntent().getStringExtra("product_id");
            String entry = getIntent().getStringExtra("entry");
            String productNumber = getIntent().getStringExtra("product_number");

            // The constant-first equals handles a missing entry. For example, newInstance(ctx,
            // "123") puts no "entry", so entry is null, the else branch runs and the product is
            // loaded by id "123".
            if ("ad".equals(entry)) {
                // 广告条目
                sendRequestByNumber(productNumber);
            } else if ("notify".equals(entry)) {
                // 推送条目
                sendRequest();
                isNotify = true;
            } else {
                // 条目
                sendRequest();
            }

        } else {
            showShortToast("传参出错");
        }
    }

    /**
     * 发送网络请求   "app/product/getProductDetail"
     */

    private void sendRequest() {

        // The dialog is not hidden when the detail response has data; sendGoodsCommentRequest
        // hides it once comments arrive or fail.
        showWaitDialog();

        // The user id is read from the cache again here rather than taken from the userId field.
        GoodsDetailModel.sendGoodsDetailRequest("app/product/getProductDetail", SPCache.getString("user_id", ""), productId, new OkHttpClientManager.ResultCallback<GoodsDetailModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(GoodsDetailModel response) {
                // If there is no data, the dialog is closed without any message and no tabs are
                // built.
                if (response != null && response.getData() != null)
                    sendGoodsCommentRequest(response.getData());
                else
                    hideWaitDialog();
            }
        });
    }


    /**
     * 按商品编号发送网络请求
     */
    private void sendRequestByNumber(String productNumber) {

        showWaitDialog();

        // Same flow as sendRequest, but the product is looked up by number, as ad entries carry no
        // product id.
        GoodsDetailModel.sendGoodsDetailByNumberRequest(productNumber, SPCache.getString("user_id", ""), new OkHttpClientManager.ResultCallback<GoodsDetailModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(GoodsDetailModel response) {
                if (response != null && response.getData() != null)
                    sendGoodsCommentRequest(response.getData());
                else
                    hideWaitDialog();
            }
        });
    }

    /**
     * Uses the product id from the detail response, not from the intent, so the ad path, which
     * only knows a product number, still loads comments. The first argument asks for comment page
     * 1.
     */
    private void sendGoodsCommentRequest(final GoodsDetailModel.DataBean dataBean) {

        GoodsCommentModel.sendGoodsCommentRequest(1, dataBean.getProductId(), new OkHttpClientManager.ResultCallback<GoodsCommentModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);

            }

            @Override
            public void onResponse(final GoodsCommentModel response) {

                // Hidden before the tabs are built, so the dialog closes in both the success and
                // error callbacks.
                hideWaitDialog();

                ArrayList<Fragment> fragments = new ArrayList<Fragment>();
                ArrayList<String> titles = new ArrayList<String>();

                goodsHomeFragment = new GoodsHomeFragment();
                Bundle bundle = new Bundle();
                // The home tab receives both the detail bean and the comment data; the detail tab
                // gets only the describe text.
                bundle.putParcelable("goods_home", dataBean);
                bundle.putParcelable("goods_comment", response.getData());
                goodsHomeFragment.setArguments(bundle);
                // Titles and fragments are appended in matching order, so title i labels fragment
                // i: "商品" is tab 0 and "详情" is tab 1.
                titles.add("商品");
                fragments.add(goodsHomeFragment);

                goodsDetailFragment = new GoodsDetailFragment();
                Bundle bundle01 = new Bundle();
                bundle01.putString("goods_detail", dataBean.getDescribe());
                goodsDetailFragment.setArguments(bundle01);
                titles.add("详情");
                fragments.add(goodsDetailFragment);

                tlAdapter = new HomeSortFragmentAdapter(getSupportFragmentManager());
                tlAdapter.setData(fragments, titles);
                vpContainer.setAdapter(tlAdapter);
                // Called after setAdapter, so the tabs are created from the pager's adapter.
                tlGoodsDetail.setupWithViewPager(vpContainer);
                // 分享
                shareTitle = "示例商城";
                shareContent = dataBean.getProductName();
                // The image is set only when there is at least one picture, taking the first
                // picture's path after the image base url; otherwise shareimgUrl stays null.
                if (dataBean.getPictureList() != null && !dataBean.getPictureList().isEmpty())
                    shareimgUrl = new UMImage(GoodsDetailActivity.this, Constants.ImageResource.GOODS_IMG_URL + dataBean.getPictureList().get(0).getPath());
                // A null or empty share url makes the share menu item show "分享链接不存在" instead of
                // opening the board.
                url = dataBean.getShare();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back first closes the home fragment's popup if it is showing. Otherwise a push entry
        // opens the home screen before finishing, and any other entry just finishes.
        if (goodsHomeFragment != null && goodsHomeFragment.goodsPop != null && goodsHomeFragment.goodsPop.isShowing()) {
            goodsHomeFragment.goodsPop.dismiss();
        } else if (isNotify) {
            HomeActivity.newIntent(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both toolbar icons and the three popup items, because initPopForShared registers
        // this activity as their click listener.
        switch (view.getId()) {
            case R.id.iv_goods_detail_left:
                onBackPressed();
                break;
            case R.id.iv_goods_detail_message:
                getPopForShared(ivBarMessager);
                break;
            // 返回首页
            case R.id.pop_home:
                // Guarded because the touch handler may have set popupWindow to null.
                if (popupWindow != null)
                    popupWindow.dismiss();
                HomeActivity.newIntent(GoodsDetailActivity.this);
                break;
            // 我的订单
            case R.id.pop_myorder:
                if (popupWindow != null)
                    popupWindow.dismiss();
                // userId is read again from the cache here, so a login made meanwhile is seen.
                userId = SPCache.getString("user_id","").toString();
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    OrderListActivity.newInstance(this, false);
                }

                break;
            // 商城分享
            case R.id.pop_shared:
                if (popupWindow != null)
                    popupWindow.dismiss();
                userId = SPCache.getString("user_id","").toString();
                // Sharing requires a cached user id; without one the login screen opens instead of
                // the share board.
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(url)) {
                        showShortToast("分享链接不存在");
                        // This break leaves the whole switch, so no progress dialog or board is
                        // set up.
                        break;
                    }
                    // 设置友盟分享进度条dialog
                    updateYouMengProgress();
                    // 弹出底部分享版
                    getForPopBoard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the existing popup again when there is one and builds it only on first use or after
     * the touch handler cleared it. It is placed 60dp left of and 20dp below the anchor icon.
     */
    private void getPopForShared(View messagerImg) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(messagerImg, Tools.dip2px(this, -60), Tools.dip2px(this, 20));
        } else {
            initPopForShared(messagerImg);
        }
    }

    private void initPopForShared(View messagerImg) {

        View popView = View.inflate(this, R.layout.popwindows_shared, null);
        pop_home = (TextView) popView.findViewById(R.id.pop_home);
        pop_myorder = (TextView) popView.findViewById(R.id.pop_myorder);
        pop_shared = (TextView) popView.findViewById(R.id.pop_shared);

        // A fixed 100 by 120 dp popup, converted to pixels for this device.
        popupWindow = new PopupWindow(popView, Tools.dip2px(this, 100), Tools.dip2px(this, 120));
        // 设置pop能响应键盘事件
        popupWindow.setFocusable(true);
        //设置pop可以响应退出事件
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside can dismiss the popup, which older
        // Android versions only do when a background exists.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        //显示方式
        popupWindow.showAsDropDown(messagerImg, Tools.dip2px(this, -60), Tools.dip2px(this, 20));

        // Dismisses the popup and drops the reference, so the next tap on the icon rebuilds it;
        // returning false leaves the event unconsumed.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // 监听
        pop_home.setOnClickListener(this);
        pop_myorder.setOnClickListener(this);
        pop_shared.setOnClickListener(this);
    }

    /**
     * U-shareDialog
     */
    private void updateYouMengProgress() {

        // Built only once; cancelling it calls cancelRequest().
        if (dialog == null) {
            dialog = new WaitDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }

        // Assigned on every share so the share progress uses this activity's dialog; onDestroy
        // clears it again.
        Config.dialog = dialog;
    }

    /**
     * 弹出底部分享版
     */
    private void getForPopBoard() {
        // A new board is built on each share. Its dismiss listener is set before show, so every
        // way of closing it restores the window alpha to 1.
        final PopupWindowForSharedBoard pw = new PopupWindowForSharedBoard(GoodsDetailActivity.this);

        //控制背景变暗
        backgroundAlpha(0.4f);
        //设置pop关闭监听，用于改变背景透明
        pw.setOnDismissListener(new poponDismissListener());
        pw.setOnQQListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Each of the four target listeners follows the same steps: close the board,
                // record a social event with the cached user id, then share the same title, text,
                // image and url. They differ only in the UMedia and SHARE_MEDIA pair.
                UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, userId);
                MobclickAgent.onSocialEvent(GoodsDetailActivity.this, platform);
                new ShareAction(GoodsDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareContent)
                        .withMedia(shareimgUrl)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pw.setOnQZONEListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, userId);
                MobclickAgent.onSocialEvent(GoodsDetailActivity.this, platform);
                new ShareAction(GoodsDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareContent)
                        .withMedia(shareimgUrl)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pw.setOnWECHATListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, userId);
                MobclickAgent.onSocialEvent(GoodsDetailActivity.this, platform);
                new ShareAction(GoodsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareContent)
                        .withMedia(shareimgUrl)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pw.setOnWXCIRCLEListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, userId);
                MobclickAgent.onSocialEvent(GoodsDetailActivity.this, platform);
                new ShareAction(GoodsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareContent)
                        .withMedia(shareimgUrl)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pw.show(this);
    }


    /**
     * All three outcomes close the toolbar popup if it is still showing, then show a toast that
     * starts with the platform's name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showShortToast(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showShortToast(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showShortToast(platform + " 分享取消了");
        }
    };

    /**
     * Undoes the dimming from getForPopBoard when the share board closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window; the changed params take effect only through
        // setAttributes. FLAG_DIM_BEHIND is added on every call, including the restore to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the same result on to UMShareAPI after the base class has handled it, so the
        // share library sees results of the screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static field only when it still holds this activity's dialog, so a
        // dialog set by another screen is left as it is.
        if (Config.dialog == dialog) {
            Config.dialog = null;
        }
    }

    /**
     * 启动此activity
     *
     * @param context
     * @param productId
     */
    public static void newInstance(Context context, String productId) {
        // This variant sends no "entry" extra, so initData loads the product by id.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    public static void newInstance(Fragment fragment, String productId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), GoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        // Started through the fragment, so the result is delivered to that fragment with the given
        // request code.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 广告条 传参调用
     *
     * @param context
     * @param productNumber
     * @param entrytag
     */
    public static void newInstance(Context context, String productNumber, String entrytag) {
        // Used for ad entries: with entrytag "ad", initData looks the product up by number; any
        // other tag falls back to the product id, which this variant does not set.
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("product_number", productNumber);
        intent.putExtra("entry", entrytag);
        context.startActivity(intent);
    }

    /**
     * 推送条 传参调用
     *
     * @param context
     * @param productId
     * @param entrytag
     */
    public static void newInstance(Context context, String productId, String entrytag, int flag) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("entry", entrytag);
        // The given flag is added to the intent's flags before the activity starts.
        intent.addFlags(flag);
        context.startActivity(intent);
    }

}
