/*
 * Shows a brand's home page: header content from the "brand_home" argument, followed by the
 * brand's products, loaded page by page in rows of two. initData builds the adapter with the
 * header data and sends the first request. onLoadMore advances pager and fetches the next page,
 * and each successful response is paired on a background task and appended. There are two click
 * listeners that open goods details, one for header products and one for paged products, and each
 * reads its own item type from the view tag.
 */
package com.dranoren.yunfu.ui.brand.fragment;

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
import com.dranoren.yunfu.ui.brand.adapter.BrandHomeFraAdapter;
import com.dranoren.yunfu.ui.brand.model.BrandHomeFraModel;
import com.dranoren.yunfu.ui.brand.model.BrandHomeModel;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class BrandHomeFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {
    public LoaderRecyclerView loaderRecyclerView;
    private BrandHomeFraAdapter adapter;
    private String brandId;
    private BrandHomeModel.DataBean dataBean;
    /**
     * Next page to request. Nothing here resets it or clears the list, so it only grows apart from
     * the rollback in onError.
     */
    private int pager = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_home, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPageName = "商家首页";
        loaderRecyclerView = (LoaderRecyclerView) view.findViewById(R.id.loader_recycler_view);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initData();
        addListener();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            brandId = bundle.getString("brand_id");
            // The header data comes from the arguments, not from the network, and goes straight
            // into the adapter constructor.
            dataBean = bundle.getParcelable("brand_home");
            adapter = new BrandHomeFraAdapter(getActivity(), dataBean);
            adapter.setMore(R.layout.view_more, this);
            adapter.setNoMore(R.layout.view_nomore);
            // The adapter and its load-more footer are set up before the first request, so the
            // response has an adapter to append to.
            loaderRecyclerView.setAdapter(adapter);
            showWaitsDialog();
            sendRequest();
        }
    }

    private void addListener() {
        adapter.setOnNewItemListener(onNewListener);
        adapter.setOnGoodsItemListener(onGoodsListener);
    }

    /**
     * Expects the clicked view's tag to be a BrandHomeFraModel product entry, the type appended
     * from the paged request.
     */
    private OnClickListener onGoodsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BrandHomeFraModel.DataBean.ProductListBean item = (BrandHomeFraModel.DataBean.ProductListBean) v.getTag();
            GoodsDetailActivity.newInstance(getActivity(), item.getProductId());
        }
    };

    /**
     * Expects a BrandHomeModel product entry in the tag, the type carried by the header data from
     * the arguments, so the two listeners are not interchangeable.
     */
    private OnClickListener onNewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BrandHomeModel.DataBean.ProductListBean item = (BrandHomeModel.DataBean.ProductListBean) v.getTag();
            GoodsDetailActivity.newInstance(getActivity(), item.getProductId());

        }
    };

    private void sendRequest() {
        // Only brandId and pager are sent; this page keeps no sort or filter state.
        BrandHomeFraModel.sendBrandHomeFraRequest("app/brand/getProduct", brandId, pager, new OkHttpClientManager.ResultCallback<BrandHomeFraModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // Rolls back the page that onLoadMore advanced, so a retry fetches the same page.
                // Page 1 is never decremented.
                if (pager > 1) {
                    pager--;
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(BrandHomeFraModel response) {
                hideWaitDialog();
                if (response != null && response.getData() != null) {
                    // Only the response's product list is paired and appended. A null response or
                    // null data adds nothing.
                    new MyTaskDividerData().execute(response.getData().getProductList());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        pager++;
        sendRequest();
    }

    /**
     * Same pairing as the goods list: 3 products give count 1 and rem 1, so the rows are
     * [[0,1],[2]].
     */
    class MyTaskDividerData extends AsyncTask<List<BrandHomeFraModel.DataBean.ProductListBean>, Void, List<List<BrandHomeFraModel.DataBean.ProductListBean>>> {

        @Override
        protected List<List<BrandHomeFraModel.DataBean.ProductListBean>> doInBackground(List<BrandHomeFraModel.DataBean.ProductListBean>... params) {
            List<List<BrandHomeFraModel.DataBean.ProductListBean>> data = new ArrayList<List<BrandHomeFraModel.DataBean.ProductListBean>>();
            int count = params[0].size() / 2;
            int rem = params[0].size() % 2;
            int i = 0;
            for (i = 0; i < count; i++) {
                List<BrandHomeFraModel.DataBean.ProductListBean> temp = new ArrayList<BrandHomeFraModel.DataBean.ProductListBean>();
                temp.add(params[0].get(i * 2));
                temp.add(params[0].get(i * 2 + 1));
                data.add(temp);
            }
            // After the loop i equals count, so i*2 indexes the one product left over from an odd
            // count.
            if (i == count && rem > 0) {
                List<BrandHomeFraModel.DataBean.ProductListBean> temp = new ArrayList<BrandHomeFraModel.DataBean.ProductListBean>();
                temp.add(params[0].get(i * 2));
                data.add(temp);
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<List<BrandHomeFraModel.DataBean.ProductListBean>> temps) {
            // Runs on the main thread and appends the new pairs below the rows already shown.
            adapter.addAll(temps);
        }
    }
}
