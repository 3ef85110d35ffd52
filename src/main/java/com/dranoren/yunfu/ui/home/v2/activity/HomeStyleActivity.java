/*
 * Shows the product list for one home-page style in a LoaderRecyclerView backed by
 * HomeStyleAdapter. init reads the intent extras and picks a request: by style name when entry is
 * "ad", by style id otherwise, and it remembers a "notify" entry for back handling. Both request
 * callbacks hide the wait dialog and append the returned product list to the adapter.
 * Pull-to-refresh clears the adapter and repeats the same choice of request. Tapping a row reads
 * the product bean from the view tag and opens GoodsDetailActivity for its product id; the static
 * newInstance overloads write the extras that initData reads.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeStyleModelV2;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.squareup.okhttp.Request;

public class HomeStyleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String styleId;
    private String title;
    /**
     * Entry mode from the intent: "ad" selects the by-name request and "notify" also sets
     * isNotify; any other value, including null, uses the id request.
     */
    private String entry;
    /**
     * Set only in initData for a "notify" entry, and read by onBackPressed.
     */
    private boolean isNotify;

    private LoaderRecyclerView loaderRecyclerView;

    private HomeStyleAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_style_v2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "首页风格页";
        // Order matters: initView creates the adapter before initData starts a request whose
        // callback adds to it, and before addListener sets the item listener on it.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        loaderRecyclerView = (LoaderRecyclerView) findViewById(R.id.recycler_view);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeStyleAdapter(this);
        loaderRecyclerView.setAdapter(adapter);
        loaderRecyclerView.setRefreshListener(this);
    }

    private void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                styleId = bundle.getString("style_id");
                title = bundle.getString("style_name");
                entry = bundle.getString("entry");
                // The dialog is shown before either request, and every callback of both requests
                // hides it.
                showWaitDialog();
                if ("ad".equals(entry)) {
                    setTitle(title);
                    // Ad entries are looked up by name, so the passed title is both displayed and
                    // sent; styleId is not used on this path.
                    sendRequestByName(title);
                } else if ("notify".equals(entry)) {
                    setTitle(title);
                    sendRequest(styleId);
                    isNotify = true;
                } else {
                    // No title is set here; the id request's response sets it from the returned
                    // style name.
                    sendRequest(styleId);
                }
            } else {
                showShortToast("传参出错~");
            }
        } else {
            showShortToast("传参出错~");
        }
    }

    private void addListener() {
        adapter.setOnItemListener(onItemListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Clearing first keeps the refreshed rows from being appended after the old ones. A
        // "notify" entry falls through to the id request, like the default case.
        adapter.clear();
        if("ad".equals(entry)){
            sendRequestByName(title);
        }else{
            sendRequest(styleId);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification: return to the home screen instead
        if (isNotify) {
            HomeActivity.newIntent(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void sendRequest(String styleId) {
        HomeStyleModelV2.sendHomeStyleRequest(styleId, new OkHttpClientManager.ResultCallback<HomeStyleModelV2>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeStyleModelV2 response) {
                hideWaitDialog();
                // A response with no data or no product list leaves the title and the list
                // unchanged.
                if (response.getData() != null && response.getData().getProductList() != null) {
                    setTitle(response.getData().getName());
                    adapter.addAll(response.getData().getProductList());
                }
            }
        });
    }

    private void sendRequestByName(String styleName) {
        HomeStyleModelV2.sendHomeStyleByNameRequest(styleName, new OkHttpClientManager.ResultCallback<HomeStyleModelV2>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeStyleModelV2 response) {
                hideWaitDialog();
                if (response.getData() != null && response.getData().getProductList() != null) {
                    adapter.addAll(response.getData().getProductList());
                }
            }
        });
    }


    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on the adapter tagging each clickable view with its ProductListBean.
            HomeStyleModelV2.DataBean.ProductListBean item = (HomeStyleModelV2.DataBean.ProductListBean) v.getTag();
            GoodsDetailActivity.newInstance(HomeStyleActivity.this, item.getProductId());
        }
    };

    /**
     * Only style_id is set, so entry is null and the id request runs; the title then comes from
     * the response.
     */
    public static void newInstance(Context context, String styleId) {
        Intent intent = new Intent(context, HomeStyleActivity.class);
        intent.putExtra("style_id", styleId);
        context.startActivity(intent);
    }

    public static void newInstance(Context context, String styleId, String title, String entry) {
        Intent intent = new Intent(context, HomeStyleActivity.class);
        intent.putExtra("style_id", styleId);
        intent.putExtra("style_name", title);
        intent.putExtra("entry", entry);
        context.startActivity(intent);
    }

    /**
     * Same extras as the three-argument overload, with flag added to the intent's flags before
     * starting.
     */
    public static void newInstance(Context context, String styleId, String title, String entry, int flag) {
        Intent intent = new Intent(context, HomeStyleActivity.class);
        intent.putExtra("style_id", styleId);
        intent.putExtra("style_name", title);
        intent.putExtra("entry", entry);
        intent.addFlags(flag);
        context.startActivity(intent);
    }
}
