/*
 * Shows one brand's page: it reads the stored user id and the launching intent's brand id, fetches
 * the brand data, then fills the header image, names and collect button and builds two tabs. The
 * response's data object, kept in dataBean, is shared state. The collect button reads its flag to
 * choose between a collect and a cancel request, and each callback flips that flag and restyles
 * the button. Until the first response arrives, a logged-in user's tap on collect does nothing.
 * Callers open the page through newInstance, which puts the brand id into the intent.
 */
package com.dranoren.yunfu.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;
import com.dranoren.yunfu.ui.brand.fragment.BrandGoodsFragment;
import com.dranoren.yunfu.ui.brand.fragment.BrandHomeFragment;
import com.dranoren.yunfu.ui.brand.model.BrandHomeModel;
import com.dranoren.yunfu.ui.brand.model.CollectBrandModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandHomeActivity extends BaseActivity {


    private final String TAG = BrandHomeActivity.class.getSimpleName();
    private Toolbar toolBar;
    private TabLayout tbLayout;
    private ViewPager viewPager;
    private HomeSortFragmentAdapter tlAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    private BrandHomeFragment homeFragment;
    private BrandGoodsFragment goodsFragment;
    private SimpleDraweeView ivHeader;
    private SimpleDraweeView ivBg;
    private TextView tvName, tvEnglishName;
    private TextView tvContact, tvCollect;
    private String brandId;
    private String userId;

    private BrandHomeModel.DataBean dataBean;


    @Override
    protected int getLayoutId() {
        // Cleared here, alongside returning the layout, because this screen supplies its own
        // Toolbar in init.
        needActionBar = false;
        return R.layout.activity_brand_home;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "商家首页";
        MobclickAgent.openActivityDurationTrack(false);

        toolBar = (Toolbar) findViewById(R.id.tb_brand_home);
        // Installing the toolbar first is what makes getSupportActionBar on the next line return
        // it.
        setSupportActionBar(toolBar);

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_back_arrow_bg);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        tbLayout = (TabLayout) findViewById(R.id.tl_brand_home);
        viewPager = (ViewPager) findViewById(R.id.vp_brand_home);

        // Created empty here; it gets its fragments and is attached to the pager only after the
        // brand data arrives.
        tlAdapter = new HomeSortFragmentAdapter(getSupportFragmentManager());
        ivBg = (SimpleDraweeView) findViewById(R.id.vi_home_brand_bg);
        ivHeader = (SimpleDraweeView) findViewById(R.id.iv_home_brand_header_bg);

        tvName = (TextView) findViewById(R.id.tv_home_brand_name);
        tvEnglishName = (TextView) findViewById(R.id.tv_home_brand_englisg_name);

        tvContact = (TextView) findViewById(R.id.tv_home_brand_contact);
        tvCollect = (TextView) findViewById(R.id.tv_home_brand_collect);

        // Both taps go to this activity's onClick, which tells them apart by view id.
        tvContact.setOnClickListener(this);
        tvCollect.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // An empty string stands for "not logged in"; onClick checks for it, and it is also sent
        // with every request.
        userId = SPCache.getString("user_id", "");

        // Without extras no request is made, so brandId stays null, no tabs appear and dataBean
        // stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            brandId = getIntent().getStringExtra("brand_id");
            fragments = new ArrayList<>();
            titles = new ArrayList<>();

            // Hidden again in both callbacks of sendRequest.
            showWaitDialog();
            sendRequest();
        }
    }

    private void sendRequest() {
        BrandHomeModel.sendBrandHomeData(userId, brandId, new OkHttpClientManager.ResultCallback<BrandHomeModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BrandHomeModel response) {

                hideWaitDialog();
                // If the data is missing, no tabs are built and dataBean stays null, so later
                // collect taps are ignored.
                if (response != null && response.getData() != null) {
                    Log.e(TAG, response.getData().getBrand().getCoverPath() + "!!");
                    dataBean = response.getData();
                    // The URL is the brand image base constant plus the cover path, and the image
                    // is requested at 80dp square, converted to pixels for this screen.
                    FrescoTool.loadImage(ivHeader, Constants.ImageResource.BRAND_IMG_URL + response.getData().getBrand().getCoverPath(),
                            Tools.dip2px(ivHeader.getContext(), 80), Tools.dip2px(ivHeader.getContext(), 80));
                    tvName.setText(response.getData().getBrand().getName());
                    tvEnglishName.setText(response.getData().getBrand().getEnglishName());

                    // The first styling follows the server's flag; the collect and cancel
                    // callbacks reapply these same two looks.
                    if (dataBean.isCollect()) {
                        tvCollect.setBackgroundResource(R.drawable.shape_transform_background_primary_no_corner);
                        tvCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_collect_selected_bg), null, null, null);
                        tvCollect.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvCollect.setBackgroundResource(R.drawable.shape_transform_background_no_corner);
                        tvCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_collect_bg), null, null, null);
                        tvCollect.setTextColor(Color.WHITE);
                    }

                    homeFragment = new BrandHomeFragment();
                    goodsFragment = new BrandGoodsFragment();

                    // The goods tab gets only brand_id, while the home tab also gets the whole
                    // data object as a Parcelable.
                    Bundle bundle = new Bundle();
                    Bundle bundle1 = new Bundle();
                    bundle.putString("brand_id", brandId);
                    bundle1.putString("brand_id", brandId);
                    bundle1.putParcelable("brand_home", response.getData());
                    homeFragment.setArguments(bundle1);
                    fragments.add(homeFragment);
                    titles.add("首页");
                    goodsFragment.setArguments(bundle);
                    fragments.add(goodsFragment);
                    titles.add("所有商品");
                    // Order of the adds sets tab order, home at index 0 and all goods at 1; titles
                    // must stay parallel to fragments, and the pager needs its adapter before the
                    // TabLayout is linked.
                    tlAdapter.setData(fragments, titles);
                    viewPager.setAdapter(tlAdapter);
                    tbLayout.setupWithViewPager(viewPager);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_brand_contact:
                showShortToast("客服功能暂未开放");
                break;
            case R.id.tv_home_brand_collect:
                // The login check comes first, so a logged-out user gets the prompt even before
                // the data has loaded.
                if (TextUtils.isEmpty(userId)) {
                    showShortToast("请先登录");
                } else if (dataBean != null) {
                    // Cancelling sends a one-element JSON array of the form [{"id": collectId}],
                    // built from the collect id stored on dataBean.
                    if (dataBean.isCollect()) {

                        try {
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("id", dataBean.getCollectId());
                            array.put(object);
                            sendCancelBrandRequest(array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Collects using the brand id from the response data, not the intent's
                        // brandId field.
                        sendCollectBrandRequest(dataBean.getBrand().getBrandId());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendCollectBrandRequest(String brandId) {
        // Each collect or cancel request shows the wait dialog; both callbacks hide it.
        showWaitDialog();
        CollectBrandModel.sendCollectBrandRequest(userId, brandId, new OkHttpClientManager.ResultCallback<CollectBrandModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(CollectBrandModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // The returned id is stored so that a later cancel can name this collect record.
                dataBean.setCollectId(response.getData().getId());

                // The flag is flipped rather than set, while the styling below is always the
                // collected look.
                dataBean.setCollect(!dataBean.isCollect());
                tvCollect.setBackgroundResource(R.drawable.shape_transform_background_primary_no_corner);
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_collect_selected_bg), null, null, null);
                tvCollect.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
    }

    private void sendCancelBrandRequest(String json) {
        showWaitDialog();
        BaseModel.sendCancelBrandRequest(userId, json, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // Flipped back after a successful cancel, and the button is given the plain look
                // again.
                dataBean.setCollect(!dataBean.isCollect());
                tvCollect.setBackgroundResource(R.drawable.shape_transform_background_no_corner);
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_collect_bg), null, null, null);
                tvCollect.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * The brand_id extra written here is the one initData reads.
     */
    public static void newInstance(Context context, String brandId) {
        Intent intent = new Intent(context, BrandHomeActivity.class);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }
}
