/*
 * Shows a paged list of goods for a search name or type id taken from the launching Intent. The
 * user can reorder it by newest, hottest or price, or narrow it by a price range picked in
 * PriceFilterActivity. Each change of order, each filter result and each pull-to-refresh resets
 * pager to 1, clears the adapter and calls sendRequest, while reaching the end of the list calls
 * onLoadMore for the next page. Each request reads the shared fields condition, sort, pager and
 * the two prices, and listGeneration lets a callback tell whether it still belongs to the current
 * list.
 */
package com.dranoren.yunfu.ui.brand.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
 * 品牌商品列表
 */
public class GoodsListActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = GoodsListActivity.class.getSimpleName();
    /**
     * Identifies results from PriceFilterActivity, and onActivityResult handles only results
     * carrying it.
     */
    private final int requestCode = 1478;

    public LoaderRecyclerView loaderRecyclerView;
    private TextView tvNew, tvHot, tvPrice, tvFilter;
    private View vNew, vHot, vPrice, vFilter;
    private GoodsListAdapter adapter;
    private ImageView ivTop;
    private String searchName;
    private String typeId;
    private String maxPrice, minPrice;
    /**
     * Page to fetch, starting at 1. onLoadMore raises it before each request, and onError lowers
     * it again when a later page fails.
     */
    private int pager = 1;
    /**
     * Bumped each time a page 1 request restarts the list, so responses of older lists are ignored.
     */
    private int listGeneration = 0;
    private int condition = 1;// 1最新  2最热 4价格 5筛选
    /**
     * Kept across header taps, so a New or Hot request still sends the last price direction.
     */
    private int sort = 0;// 0升序 1降序

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list_v2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // initView must run first, because initData may call sendRequest and addlistener attaches
        // to the adapter, and both need views and the adapter that initView creates.
        initView();
        initData();
        addlistener();
    }

    private void initView() {
        tvNew = (TextView) findViewById(R.id.tv_brand_goods_header_new);
        vNew = findViewById(R.id.tv_brand_goods_header_divider_new);

        tvHot = (TextView) findViewById(R.id.tv_brand_goods_header_hot);
        vHot = findViewById(R.id.tv_brand_goods_header_divider_hot);

        tvPrice = (TextView) findViewById(R.id.tv_brand_goods_header_price);
        vPrice = findViewById(R.id.tv_brand_goods_header_divider_price);

        tvFilter = (TextView) findViewById(R.id.tv_brand_goods_header_filter);
        vFilter = findViewById(R.id.tv_brand_goods_header_divider_filter);

        ivTop = (ImageView) findViewById(R.id.iv_goods_list_top);

        loaderRecyclerView = (LoaderRecyclerView) findViewById(R.id.loader_recycler_view_goods_list);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsListAdapter(this);
        // Ties the view_more footer to this activity, so reaching it calls onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // Pulling the list down calls onRefresh.
        loaderRecyclerView.setRefreshListener(this);
        loaderRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        mPageName = "商品列表页";
        // The first page is requested only when the Intent carries extras; without them the list
        // stays empty until a refresh or a header tap.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                searchName = bundle.getString("search_name");
                typeId = bundle.getString("type_id");
                String productName = bundle.getString("product_name");
                // An empty or missing product name falls back to the generic search-results title.
                if (TextUtils.isEmpty(productName)) {
                    setTitle("搜索结果");
                } else {
                    setTitle(productName);
                }

                showWaitDialog();
                sendRequest();
            }
        }
    }

    private void addlistener() {
        findViewById(R.id.ll_brand_goods_header_new).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_hot).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_price).setOnClickListener(this);
        findViewById(R.id.ll_brand_goods_header_filter).setOnClickListener(this);

        adapter.setOnItemListener(onItemListener);
        loaderRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // The back-to-top button shows once the first visible row is at position 5 or
                    // later. For example, row 7 at the top shows it and row 4 hides it.
                    if (firstVisibleItemPosition >= 5) {
                        ivTop.setVisibility(View.VISIBLE);
                    } else {
                        ivTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        ivTop.setOnClickListener(onTopListener);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_brand_goods_header_new:
                // Each header tap restarts the list. It highlights the tab, sets condition,
                // returns to page 1 and clears the adapter before the request, so old rows never
                // mix with the new order.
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
                // Each price tap flips the direction. Starting from 0, the first tap sends 1 with
                // the down arrow and the second sends 0 with the up arrow, even if price was not
                // the active tab.
                sort = (sort == 0) ? 1 : 0;
                if (sort == 1) {
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_price_sort_down_bg, 0);
                } else {
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_price_sort_up_bg, 0);
                }
                sendRequest();
                break;

            case R.id.ll_brand_goods_header_filter:
                reflushTopView(3);

                // The list is neither cleared nor reloaded here, nor its condition and page
                // changed. That happens in onActivityResult once a price range comes back.
                PriceFilterActivity.newInstance(this, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The range comes back as one "min-max" string. For example, "100-500" gives minPrice
            // "100" and maxPrice "500", and both stay set and are sent with every later request,
            // whatever condition is chosen.
            String price = data.getStringExtra("filter_price");
            String[] priceArray = price.split("-");
            minPrice = priceArray[0];
            maxPrice = priceArray[1];
            condition = 5;
            pager = 1;
            Log.e(TAG, "maxPrice :" + maxPrice + ", minPrice: " + minPrice);
            adapter.clear();
            sendRequest();
        } else {
            // Results with other request codes, or a filter screen closed without RESULT_OK, go to
            // the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Positions 0 to 3 stand for New, Hot, Price and Filter. The chosen tab gets the primary color
     * and a visible underline, while the other three turn dim gray with their underlines hidden.
     * Any other value changes nothing.
     */
    private void reflushTopView(int position) {
        if (position == 0) {
            tvNew.setTextColor(getResources().getColor(R.color.colorPrimary));
            vNew.setVisibility(View.VISIBLE);
            vNew.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            tvHot.setTextColor(tvHot.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));

            vHot.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 1) {
            tvHot.setTextColor(getResources().getColor(R.color.colorPrimary));
            vHot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vHot.setVisibility(View.VISIBLE);

            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));

            vNew.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 2) {
            tvPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
            vPrice.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vPrice.setVisibility(View.VISIBLE);

            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvHot.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));

            vNew.setVisibility(View.GONE);
            vHot.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 3) {
            tvFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
            vFilter.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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
        // Only a page 1 request starts a new generation. For example, if a page 3 load is in
        // flight under generation 4 and the user taps Hot, the new request takes generation 5. The
        // page 3 reply is then dropped, and a failure of it leaves pager alone.
        if (pager == 1) listGeneration++;
        final int generation = listGeneration;
        // Captured so the callback knows which page it asked for, even if pager has changed by the
        // time it runs.
        final int page = pager;
        GoodsProductModel.sendGoodsListRequest(
                searchName,
                typeId,
                condition,
                sort, pager,
                maxPrice,
                minPrice,
                new OkHttpClientManager.ResultCallback<GoodsProductModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        // Hidden whatever the generation, so a stale callback also closes the
                        // dialog.
                        hideWaitDialog();
                        showShortToast(e);
                        // A failed later page of the current list steps pager back, so the next
                        // load-more asks for the same page again. For example, a failed page 3
                        // sets pager to 2, and onLoadMore then requests 3 again. A failed page 1
                        // leaves pager at 1.
                        if (generation == listGeneration && page > 1) pager = page - 1;
                    }

                    @Override
                    public void onResponse(GoodsProductModel response) {
                        hideWaitDialog();
                        // A reply from a list that has since been restarted is dropped, so its
                        // rows never land in the newly cleared adapter.
                        if (generation != listGeneration) return;
                        if (response != null && response.getData() != null) {
                            // Rows are appended, so a page 1 request depends on the caller having
                            // cleared the adapter before sendRequest.
                            adapter.addAll(response.getData());
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Advances before sending, and onError undoes this if that page of the current list fails.
        pager = pager + 1;
        sendRequest();
    }

    @Override
    public void onRefresh() {
        pager = 1;
        adapter.clear();
        sendRequest();
    }

    /**
     * Starts this screen with the three extras that initData reads. Any of them may be null, and a
     * blank productName gives the search-results title.
     */
    public static void newInstance(Context context, String searchName, String typeId, String productName) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("search_name", searchName);
        intent.putExtra("type_id", typeId);
        intent.putExtra("product_name", productName);
        context.startActivity(intent);
    }

    private View.OnClickListener onTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps straight to the first row without a smooth scroll.
            loaderRecyclerView.getRecyclerView().scrollToPosition(0);
        }
    };

    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Depends on the clicked row view carrying its DataBean as its tag, whose product id
            // opens the detail screen.
            GoodsProductModel.DataBean goods = (GoodsProductModel.DataBean) view.getTag();
            GoodsDetailActivity.newInstance(GoodsListActivity.this, goods.getProductId());
        }
    };


}
