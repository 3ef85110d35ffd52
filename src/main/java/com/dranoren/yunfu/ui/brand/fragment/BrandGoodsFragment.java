/*
 * Shows a brand's goods as a paged list of two-item rows, filtered and sorted by the control the
 * user picked last. The new, hot, price-sort and filter actions each set condition (plus sort or
 * the price range), reset pager to 1, clear the adapter and call sendRequest. onLoadMore only
 * advances pager and requests again. Each request sends brandId, pager, condition, sort and the
 * price range, and a successful page is split into pairs on a background task before being
 * appended.
 */
package com.dranoren.yunfu.ui.brand.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.brand.adapter.BrandHomeGoodsAdapter;
import com.dranoren.yunfu.ui.brand.model.BrandGoodsModel;
import com.dranoren.yunfu.utils.log.Log;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class BrandGoodsFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {
    private final String TAG = BrandGoodsFragment.class.getSimpleName();
    /**
     * Request code for the price filter screen; onActivityResult handles only results that carry
     * it.
     */
    private final int requestCode = 10101;
    public LoaderRecyclerView loaderRecyclerView;
    private BrandHomeGoodsAdapter adapter;
    private String brandId;
    // 分页
    private int pager = 1;
    // 点击condition类型：1新品推荐，2热门推荐，3默认，4按价格排序，5按最后一次选中的筛选条件进行筛选
    private int condition = 1;
    // 排序方式：“0”为升序，“1”为降序
    private int sort = 0;
    // 筛选商品的最小和最大价格
    private String minPrice;
    private String maxPrice;

    /**
     * Clearing the list before the request keeps rows from the previous condition from mixing with
     * page 1 of the new one.
     */
    private OnClickListener onNewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            condition = 1;
            pager = 1;
            adapter.clear();
            sendRequest();

        }
    };

    private OnClickListener onHotListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            condition = 2;
            pager = 1;
            adapter.clear();
            sendRequest();
        }
    };

    private OnClickListener onPriceSortListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            condition = 4;
            pager = 1;
            adapter.clear();
            // Flips the sort on each press: 0 becomes 1 and anything else becomes 0. Since sort
            // starts at 0, the first press sends 1 (descending, per the field comment) and the
            // next press sends 0.
            sort = sort != 0 ? 0 : 1;
            sendRequest();
        }
    };

    /**
     * The condition, page and rows change in onActivityResult once a price range comes back, so a
     * cancelled filter leaves the current list and its paging as they are.
     */
    private OnClickListener onFilterListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PriceFilterActivity.newInstance(BrandGoodsFragment.this, requestCode);
        }
    };

    private OnClickListener onGoodsItemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold a BrandGoodsModel.DataBean; any other tag
            // makes this cast throw.
            BrandGoodsModel.DataBean dataBean = (BrandGoodsModel.DataBean) v.getTag();
            GoodsDetailActivity.newInstance(getActivity(), dataBean.getProductId());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_goods, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPageName = "商家所有商品";
        loaderRecyclerView = (LoaderRecyclerView) view.findViewById(R.id.loader_recycler_view);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BrandHomeGoodsAdapter(getActivity());
        // setMore registers this fragment as the load-more callback along with the footer layout,
        // which is what drives onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        loaderRecyclerView.setAdapter(adapter);
        initData();
        addListener();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            brandId = bundle.getString("brand_id");
            // The wait dialog is shown only for the first load, but hideWaitDialog runs on every
            // response, load-more ones included.
            showWaitsDialog();
            sendRequest();
        }

    }

    private void addListener() {
        adapter.setOnNewListener(onNewListener);
        adapter.setOnHotListener(onHotListener);
        adapter.setOnPriceSortListener(onPriceSortListener);
        adapter.setOnFilterListener(onFilterListener);
        adapter.setOnGoodsItemListener(onGoodsItemListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The filter screen returns the range as "min-max", so "100-300" gives minPrice "100"
            // and maxPrice "300". The two values stay in the fields and are sent with later
            // requests under every condition, not just condition 5.
            String price = data.getStringExtra("filter_price");
            String[] split = price.split("-");
            minPrice = split[0];
            maxPrice = split[1];
            condition = 5;
            pager = 1;
            Log.e(TAG, "maxPrice :" + maxPrice + ", minPrice: " + minPrice);
            adapter.clear();
            sendRequest();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendRequest() {
        BrandGoodsModel.sendAllGoodsRequest("app/brand/searchProduct", brandId, pager, condition, sort, minPrice, maxPrice, new OkHttpClientManager.ResultCallback<BrandGoodsModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // onLoadMore has already advanced pager, so a failed page is rolled back and the
                // next load-more asks for the same page again. Page 1 is never rolled back.
                if (pager > 1) {
                    pager--;
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(BrandGoodsModel response) {
                hideWaitDialog();
                if (response != null && response.getData() != null) {
                    // Rows are built off the main thread, and the adapter is touched only in
                    // onPostExecute. A null response or null data adds nothing.
                    new MyTaskDividerData().execute(response.getData());
                }
            }
        });
    }

    /**
     * Turns a flat page of goods into rows of two for the adapter. With 5 items, count is 2 and
     * rem is 1, giving [[0,1],[2,3],[4]]; an empty page gives an empty list.
     */
    class MyTaskDividerData extends AsyncTask<List<BrandGoodsModel.DataBean>, Void, List<List<BrandGoodsModel.DataBean>>> {

        @Override
        protected List<List<BrandGoodsModel.DataBean>> doInBackground(List<BrandGoodsModel.DataBean>... params) {
            List<List<BrandGoodsModel.DataBean>> data = new ArrayList<List<BrandGoodsModel.DataBean>>();
            int count = params[0].size() / 2;
            int rem = params[0].size() % 2;
            int i = 0;
            for (i = 0; i < count; i++) {
                List<BrandGoodsModel.DataBean> temp = new ArrayList<BrandGoodsModel.DataBean>();
                temp.add(params[0].get(i * 2));
                temp.add(params[0].get(i * 2 + 1));
                data.add(temp);
            }
            // After the loop i equals count, so index i*2 is the single leftover item of an
            // odd-sized page.
            if (i == count && rem > 0) {
                List<BrandGoodsModel.DataBean> temp = new ArrayList<BrandGoodsModel.DataBean>();
                temp.add(params[0].get(i * 2));
                data.add(temp);
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<List<BrandGoodsModel.DataBean>> temps) {
            // Runs on the main thread and appends rather than replaces, so pages build up until a
            // condition change clears the adapter.
            adapter.addAll(temps);
        }
    }

    @Override
    public void onLoadMore() {
        // pager is advanced before the request, and onError undoes the step if the request fails.
        pager++;
        sendRequest();
    }
}
