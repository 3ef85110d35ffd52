/*
 * Shows the products for a search name or category type in a two-column grid that loads page by
 * page, with a header for sorting by newest, hottest or price, plus a price-range filter. The
 * search name and type id come from the launch extras, and every request sends them along with the
 * current condition, sort, page and price range. A page-1 request starts a new list generation,
 * and responses from an older generation are dropped. Load-more advances the page, refresh
 * restarts at page 1, and the filter result comes back through onActivityResult.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.home.adapter.GoodsListAdapter;
import com.dranoren.yunfu.ui.home.model.GoodsProductModel;
import com.dranoren.yunfu.utils.log.Log;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

/**
 * 分类 - 品牌商品列表
 */
public class GoodsListActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = GoodsListActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the result of PriceFilterActivity.
     */
    private final int requestCode = 1478;
    public LoaderRecyclerView loaderRecyclerView;
    private GoodsListAdapter adapter;
    private String searchName, typeId;
    /**
     * The 1-based page most recently requested; load-more increments it and every restart resets
     * it to 1.
     */
    private int pager = 1;
    /**
     * Bumped each time a page 1 request restarts the list, so responses of older lists are ignored.
     */
    private int listGeneration = 0;
    /**
     * Set to 1, 2, 4 or 5 by the header taps and the filter result, and sent as-is with each
     * request.
     */
    private int condition = 1;//排序规则
    /**
     * Flipped only by the price tap, but still sent with every request, whatever the condition.
     */
    private int sort = 0;//升降序
    /**
     * Both bounds are set only by the filter result and are kept afterwards, so later sorts still
     * send them.
     */
    private String minPrice;//价格范围
    private String maxPrice;//价格范围
    //TextView
    private TextView tvNew;
    private TextView tvHot;
    private TextView tvPrice;
    private TextView tvFilter;
    //下滑线
    private View vNew;
    private View vHot;
    private View vPrice;
    private View vFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.goods_list_activity));
        initView();
        initData();
        addlistener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvNew = (TextView) findViewById(R.id.tv_brand_goods_header_new);
        vNew = findViewById(R.id.tv_brand_goods_header_divider_new);
        tvHot = (TextView) findViewById(R.id.tv_brand_goods_header_hot);
        vHot = findViewById(R.id.tv_brand_goods_header_divider_hot);
        tvPrice = (TextView) findViewById(R.id.tv_brand_goods_header_price);
        vPrice = findViewById(R.id.tv_brand_goods_header_divider_price);
        tvFilter = (TextView) findViewById(R.id.tv_brand_goods_header_filter);
        vFilter = findViewById(R.id.tv_brand_goods_header_divider_filter);

        loaderRecyclerView = (LoaderRecyclerView) findViewById(R.id.loader_recycler_view_goods_list);
        loaderRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        // Reaching the "more" footer triggers onLoadMore; the no-more layout is shown once the
        // adapter is told no further data exists.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        loaderRecyclerView.setRefreshListener(this);
        loaderRecyclerView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Without extras no request is made and the grid stays empty.
            if (bundle != null) {
                searchName = bundle.getString("search_name");
                typeId = bundle.getString("type_id");
                // The wait dialog is shown only for the first load; both callbacks hide it.
                showWaitDialog();
                sendRequest();
            }
        }
    }

    /**
     * 添加监听
     */
    private void addlistener() {
        findViewById(R.id.ll_brand_goods_header_new).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_hot).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_price).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_filter).setOnClickListener(this);

        adapter.setOnItemListener(onItemListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_brand_goods_header_new:
                // Each header tap highlights its tab, resets to page 1 and clears the grid before
                // the request, so page 1 is not appended to old rows.
                reflushTopView(0);
                condition = 1;
                pager = 1;
                adapter.clear();
                sendRequest();
                break;
            case R.id.ll_brand_goods_header_hot:
                reflushTopView(1);
                condition = 2;
                pager = 1;
                adapter.clear();
                sendRequest();

                break;
            case R.id.ll_brand_goods_header_price:
                reflushTopView(2);
                condition = 4;
                pager = 1;
                adapter.clear();
                // Repeated price taps alternate the sort, e.g. 0 becomes 1 on the first tap and 0
                // again on the second.
                sort = (sort == 0 ? 1 : 0);
                sendRequest();
                break;
            case R.id.ll_brand_goods_header_filter:
                reflushTopView(3);
                // The list is not cleared or reloaded here, nor its condition and page changed.
                // That happens in onActivityResult once a price range comes back.
                PriceFilterActivity.newInstance(this, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            String price = data.getStringExtra("filter_price");
            // The result is read as "min-max", e.g. "100-500" gives min "100" and max "500".
            String[] split = price.split("-");
            minPrice = split[0];
            maxPrice = split[1];
            condition = 5;
            pager = 1;
            Log.e(TAG, "maxPrice :" + maxPrice + ", minPrice: " + minPrice);
            adapter.clear();
            sendRequest();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Positions 0 to 3 turn one header black with a visible underline and turn the other three
     * dimgray with their underlines hidden; any other value changes nothing.
     */
    private void reflushTopView(int position) {
        if (position == 0) {
            tvNew.setTextColor(Color.BLACK);
            vNew.setVisibility(View.VISIBLE);
            vNew.setBackgroundColor(Color.BLACK);
            tvHot.setTextColor(tvHot.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vHot.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 1) {
            tvHot.setTextColor(Color.BLACK);
            vHot.setBackgroundColor(Color.BLACK);
            vHot.setVisibility(View.VISIBLE);
            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 2) {
            tvPrice.setTextColor(Color.BLACK);
            vPrice.setBackgroundColor(Color.BLACK);
            vPrice.setVisibility(View.VISIBLE);
            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvHot.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vHot.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 3) {
            tvFilter.setTextColor(Color.BLACK);
            vFilter.setBackgroundColor(Color.BLACK);
            vFilter.setVisibility(View.VISIBLE);
            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvHot.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vHot.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
        }
    }

    private void sendRequest() {
        // E.g. a page-1 load runs as generation 3; the user then taps "hot", which starts
        // generation 4, so the late generation-3 response is ignored instead of mixing into the
        // new list.
        if (pager == 1) listGeneration++;
        final int generation = listGeneration;
        // The page is captured because pager may change before the callback runs.
        final int page = pager;
        GoodsProductModel.sendGoodsListRequest(searchName, typeId, condition, sort, pager, maxPrice, minPrice, new OkHttpClientManager.ResultCallback<GoodsProductModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
                // A failed load-more rolls the page back so the next load-more asks for the same
                // page again, e.g. page 3 fails, pager becomes 2, and the next call requests 3.
                // Stale failures and page-1 failures leave pager alone.
                if (generation == listGeneration && page > 1) pager = page - 1;
            }

            @Override
            public void onResponse(GoodsProductModel response) {
                // The dialog is hidden before the generation check, so stale responses still
                // dismiss it.
                hideWaitDialog();
                if (generation != listGeneration) return;
                if (response != null && response.getData() != null) {
                    // Results are appended; page 1 depends on the clear that comes before each
                    // restart.
                    adapter.addAll(response.getData());
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        pager++;
        sendRequest();
    }

    @Override
    public void onRefresh() {
        // Restarts the list but keeps the current condition, sort and price range.
        pager = 1;
        adapter.clear();
        sendRequest();
    }


    public static void newInstance(Context context, String searchName, String typeId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        // The keys must match the ones read in initData.
        intent.putExtra("search_name", searchName);
        intent.putExtra("type_id", typeId);
        context.startActivity(intent);
    }

    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's tag must hold that cell's DataBean; its product id opens the
            // detail screen.
            GoodsProductModel.DataBean item = (GoodsProductModel.DataBean) v.getTag();
            GoodsDetailActivity.newInstance(GoodsListActivity.this, item.getProductId());
        }
    };
}
