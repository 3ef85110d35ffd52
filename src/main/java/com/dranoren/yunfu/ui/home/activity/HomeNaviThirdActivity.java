/*
 * Shows the brands of one navigation entry, each with its products. initData reads the id from the
 * intent and sends the request, and each response replaces the adapter's contents with the
 * returned brand list. Pull-to-refresh repeats the same request. Click listeners handed to the
 * adapter open a brand's home page, open a product's detail page, or show a short toast from the
 * "more" control.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviThirdAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviThirdModel;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.squareup.okhttp.Request;

public class HomeNaviThirdActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = HomeNaviThirdActivity.class.getSimpleName();
    private LoaderRecyclerView recyclerView;
    private HomeNaviThirdAdapter adapter;

    /**
     * Set from the navigation_id extra in initData; null if the activity started without extras.
     */
    private String navigationId;


    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_layout;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.home_navi_third_activity));
        recyclerView = (LoaderRecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeNaviThirdAdapter(this);
        recyclerView.setAdapter(adapter);
        initData();
        adddListener();
    }

    private void initData(){
        // Without extras nothing is requested and the wait dialog never appears.
        if(getIntent() != null && getIntent().getExtras() != null){
            navigationId = getIntent().getStringExtra("navigation_id");
            showWaitDialog();
            sendRequest();
        }
    }

    private void adddListener(){
        recyclerView.setRefreshListener(this);
        adapter.setOnCovertListener(onCovetListener);
        adapter.setOnBrandListener(onBrandListener);
        adapter.setOnMoreListener(onMoreListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The adapter is not cleared here; onResponse clears it only once new data arrives, so a
        // failed refresh keeps the old rows on screen.
        sendRequest();
    }

    private void sendRequest(){
        HomeNaviThirdModel.sendBrandChoiceRequest("app/navigate/getNavigate",
                navigationId, new OkHttpClientManager.ResultCallback<HomeNaviThirdModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(HomeNaviThirdModel response) {
                        hideWaitDialog();
                        if(response != null && response.getData() != null){
                            // Clearing before adding makes every response replace the list, so
                            // repeated refreshes never show a brand twice.
                            adapter.clear();
                            adapter.addAll(response.getData().getBrandVoList());
                        }
                    }
                });
    }

    /**
     * The clicked view's tag holds a brand bean, and its brand id opens the brand home page.
     */
    private View.OnClickListener onCovetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeNaviThirdModel.DataBean.BrandVoListBean data = (HomeNaviThirdModel.DataBean.BrandVoListBean) v.getTag();
            BrandHomeActivity.newInstance(HomeNaviThirdActivity.this,data.getBrandId());
        }
    };

    /**
     * Here the tag holds a product bean within a brand, and its product id opens the goods detail
     * page.
     */
    private View.OnClickListener onBrandListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeNaviThirdModel.DataBean.BrandVoListBean.ProductListBean data = (HomeNaviThirdModel.DataBean.BrandVoListBean.ProductListBean) v.getTag();
                GoodsDetailActivity.newInstance(HomeNaviThirdActivity.this,data.getProductId());
            }
        };

    private View.OnClickListener onMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always answers with the same toast; no further page is loaded.
            showShortToast("没有更多了~");
        }
    };

    public static void newInstance(Context context,String navigationId){
        Intent intent = new Intent(context,HomeNaviThirdActivity.class);
        intent.putExtra("navigation_id",navigationId);
        context.startActivity(intent);
    }
}
