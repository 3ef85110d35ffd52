/*
 * Shows the products of one navigation entry, fetched by its id. newInstance puts the id in the
 * intent, and init wires a LoaderRecyclerView to the adapter. initData then reads the id back and
 * sends the request. The response adds the first brand as a header view and that brand's products
 * as list rows. Pull-to-refresh drops the header and rows and repeats the same request, and
 * tapping a product's buy control opens its goods detail screen.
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
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviFirstAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviFirstModel;
import com.dranoren.yunfu.ui.home.view.HomeNaviFirstView;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.squareup.okhttp.Request;

public class HomeNaviFirstActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = HomeNaviFirstActivity.class.getSimpleName();
    private LoaderRecyclerView loaderRecyclerView;
    private HomeNaviFirstAdapter adapter;
    /**
     * Id sent with every request. It is set only in initData from the navigation_id extra, so it
     * stays null when the activity was started without extras.
     */
    private String navigationId;

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_layout;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.home_navi_first_activity));
        loaderRecyclerView = (LoaderRecyclerView)findViewById(R.id.recycler_view);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeNaviFirstAdapter(this);
        loaderRecyclerView.setAdapter(adapter);
        loaderRecyclerView.setRefreshListener(this);
        initData();
        addListener();
    }

    private void initData(){
        // Without extras no request is sent and no wait dialog is shown, so the list stays empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            navigationId = getIntent().getStringExtra("navigation_id");
            showWaitDialog();
            sendRequest();
        }
    }

    private void addListener(){
        adapter.setOnBuyItemListener(onItemBuyListener);
    }

    private void sendRequest(){
        HomeNaviFirstModel.sendHomeNaviFirstRequest("app/navigate/getNavigate",
                navigationId, new OkHttpClientManager.ResultCallback<HomeNaviFirstModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(HomeNaviFirstModel response) {
                        hideWaitDialog();
                        // Only the first brand in the list is used. An empty or missing list
                        // leaves the screen unchanged, with the wait dialog already hidden.
                        if(response != null && response.getData() != null && response.getData().getBrandVoList() != null
                                && response.getData().getBrandVoList().size() > 0){
                            adapter.addHeader(new HomeNaviFirstView(response.getData().getBrandVoList().get(0)));
                            adapter.addAll(response.getData().getBrandVoList().get(0).getProductList());
                        }
                    }
                });
    }

    private View.OnClickListener onItemBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the adapter to have set the clicked view's tag to a product bean; the
            // product id passed on comes from that tag.
            HomeNaviFirstModel.DataBean.BrandVoListBean.ProductListBean item = (HomeNaviFirstModel.DataBean.BrandVoListBean.ProductListBean) v.getTag();
            GoodsDetailActivity.newInstance(HomeNaviFirstActivity.this,item.getProductId());
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Each successful response adds a header, so the old header and rows are removed first;
        // otherwise a refresh would show the brand header twice and append the products again.
        adapter.removeAllHeader();
        adapter.clear();
        sendRequest();
    }

    public static void newInstance(Context context,String navigationId){
        Intent intent = new Intent(context,HomeNaviFirstActivity.class);
        // The key must match the one initData reads back.
        intent.putExtra("navigation_id",navigationId);
        context.startActivity(intent);
    }
}
