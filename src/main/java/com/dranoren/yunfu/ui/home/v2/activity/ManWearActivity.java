/*
 * Shows a paged product list for one style, with pull-to-refresh and load-more on a
 * LoaderRecyclerView. init sets the adapter's more/no-more footers and its item listener, reads
 * the style id and titles from the intent, and then fetches page 1. pageNo is the shared page
 * counter: onLoadMore advances it, onRefresh resets it to 1 and clears the adapter, and
 * getManWearData requests its current value. Each callback compares pageNo with the page it was
 * sent for, so late responses are dropped. A row tap opens GoodsDetailActivity for the tagged
 * item's product id.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.app.Activity;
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
import com.dranoren.yunfu.ui.home.v2.adapter.ManWearAdapter;
import com.dranoren.yunfu.ui.home.v2.model.ManWearModel;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

public class ManWearActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private LoaderRecyclerView lrv_manwear_v2;
    private ManWearAdapter adapter;
    private String styleId;

    /**
     * A 1-based page number for the latest request. While a load-more is pending, it is one ahead
     * of the pages already shown.
     */
    private int pageNo=1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manwear_v2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "首页侧边栏详情页";
        lrv_manwear_v2 = (LoaderRecyclerView) findViewById(R.id.lrv_manwear_v2);
        lrv_manwear_v2.getRecyclerView().setHasFixedSize(true);
        lrv_manwear_v2.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        adapter = new ManWearAdapter(this);
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        setOnListener();
        lrv_manwear_v2.setAdapter(adapter);
        lrv_manwear_v2.setRefreshListener(this);

        if (getIntent() != null) {
            styleId = getIntent().getStringExtra("style_id");
            String title = getIntent().getStringExtra("title");
            String englishTitle=getIntent().getStringExtra("english_title");

            // Both titles are joined with three spaces for display, when an English title is given.
            setTitle(englishTitle == null ? title : title+"   "+englishTitle);
            showWaitDialog();
            getManWearData();
        } else {
            showShortToast("传参出错~");
        }
    }

    private void getManWearData() {
        // Captures the page this call asks for, so the callbacks can tell whether pageNo moved on,
        // by refresh or another load, before they arrive.
        final int requestPage = pageNo;
        ManWearModel.sendManWearRequest(styleId,pageNo, new OkHttpClientManager.ResultCallback<ManWearModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // Rolls back a failed load-more so the next one retries the same page. For
                // example, if page 3 fails while pageNo is still 3, pageNo returns to 2 and the
                // next onLoadMore asks for 3 again. Page 1 is never decremented.
                if (requestPage == pageNo && pageNo > 1) pageNo--;
                showShortToast(e);
            }

            @Override
            public void onResponse(ManWearModel response) {
                hideWaitDialog();
                // Drops stale responses. For example, page 2 arriving after a refresh has reset
                // pageNo to 1 is ignored, so old rows are not appended to the refreshed list.
                if (requestPage != pageNo) return;
                adapter.addAll(response.getData());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // Increments before requesting, because getManWearData reads pageNo for the page to send.
        pageNo++;
        getManWearData();
    }

    @Override
    public void onRefresh() {
        // The reset and the clear come before the request, so its page-1 response is the first
        // content added.
        pageNo=1;
        adapter.clear();
        getManWearData();
    }

    private void setOnListener() {
        adapter.setOnManWearItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManWearModel.DataBean item= (ManWearModel.DataBean) v.getTag();
                GoodsDetailActivity.newInstance(ManWearActivity.this,item.getProductId());
            }
        });
    }

    public static void newInstance(Context context, String styleId, String title, String englishTitle) {
        Intent intent = new Intent(context, ManWearActivity.class);
        intent.putExtra("style_id", styleId);
        intent.putExtra("title", title);
        intent.putExtra("english_title",englishTitle);
        context.startActivity(intent);
    }

    /**
     * No english_title extra is set, so init shows only the title. The caller receives the result
     * under requestCode when this activity finishes.
     */
    public static void newInstance(Activity activity, String styleId, String title, int requestCode) {
        Intent intent = new Intent(activity, ManWearActivity.class);
        intent.putExtra("style_id", styleId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent,requestCode);
    }
}
