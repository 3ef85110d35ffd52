/*
 * Shows product categories, each with its sub-types grouped into rows of four. Both onResume and
 * pull-to-refresh call initData, which requests the types using the stored "app_style" value. Both
 * callbacks close the wait dialog and stop the refresh spinner. On success, MyDividerTask splits
 * each category's sub-type list into rows on a worker thread. onPostExecute then builds a new
 * adapter, attaches it and wires the child click listener, which opens the goods list for the
 * tapped type id.
 */
package com.dranoren.yunfu.ui.home.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.activity.GoodsListActivity;
import com.dranoren.yunfu.ui.home.adapter.SortCategoryAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag used for the counter log in MyDividerTask.
     */
    private final String TAG = CategoryFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SortCategoryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hom_sort_category, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_category);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A pull gesture calls onRefresh, which reloads through initData without showing the wait
        // dialog.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showWaitsDialog();
        initData();
    }

    private void initData() {
        // "app_style" is read on every request and defaults to an empty string when nothing is
        // stored.
        HomeCategoryModel.sendCategoryRequest("app/type/getType", SPCache.getString("app_style", ""), new OkHttpClientManager.ResultCallback<HomeCategoryModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // The spinner is stopped only if it is running, so both a resume load and a pull
                // refresh end cleanly.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeCategoryModel response) {
                hideWaitDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (response != null && response.getData() != null) {
                    homeCategoryModel = response.getData();
                    new MyDividerTask().execute(homeCategoryModel);
                }
            }
        });
    }

    /**
     * The category list from the last response; MyDividerTask mutates these same items in place.
     */
    private List<HomeCategoryModel.DataBean> homeCategoryModel;


    /**
     * Returns the same list it was given, with each category's child list set to its rows of
     * sub-types.
     */
    class MyDividerTask extends AsyncTask<List<HomeCategoryModel.DataBean>, Void, List<HomeCategoryModel.DataBean>> {
        @Override
        protected List<HomeCategoryModel.DataBean> doInBackground(List<HomeCategoryModel.DataBean>... lists) {

            int counter = 0;
            for (HomeCategoryModel.DataBean itemData : lists[0]) {
                List<List<HomeCategoryModel.DataBean.ProductTypeVoListBean>> data = new ArrayList<>();   //新一级集合
                // Example: 10 sub-types give count 2 and remainder 2, so the rows are items 0-3,
                // 4-7 and 8-9. 8 give two full rows, and 0 give an empty child list.
                int count = itemData.getProductTypeVoList().size() / 4;   //得到行数
                int remainder = itemData.getProductTypeVoList().size() % 4; //得到余数
                int i;
                for (i = 0; i < count; i++) {
                    List<HomeCategoryModel.DataBean.ProductTypeVoListBean> child = new ArrayList<>();  //循环得到该一级下的二级集合
                    child.add(itemData.getProductTypeVoList().get(i * 4));
                    child.add(itemData.getProductTypeVoList().get(i * 4 + 1));
                    child.add(itemData.getProductTypeVoList().get(i * 4 + 2));
                    child.add(itemData.getProductTypeVoList().get(i * 4 + 3));
                    data.add(child);   //将二级集合添加进去
                }
                // After the loop i equals count, so i * 4 + j indexes the leftover items that
                // follow the last full row.
                if (i == count && remainder > 0) {
                    List<HomeCategoryModel.DataBean.ProductTypeVoListBean> child = new ArrayList<>();
                    for (int j = 0; j < remainder; j++) {
                        child.add(itemData.getProductTypeVoList().get(i * 4 + j));
                    }
                    data.add(child);
                }
                itemData.setChildList(data);
                // The counter only counts categories for the log line below.
                counter++;
            }
            Log.e(TAG, "counter : " + counter);
            return lists[0];
        }

        @Override
        protected void onPostExecute(List<HomeCategoryModel.DataBean> dataBeen) {
            // A new adapter is built on every load and replaces the previous one. addListener must
            // follow because it reads this field.
            adapter = new SortCategoryAdapter(dataBeen);
            recyclerView.setAdapter(adapter);
            addListener();
        }
    }

    private void addListener() {
        // The adapter is null until the first successful load, which is why this runs only from
        // onPostExecute.
        adapter.setOnChildItemListener(onItemListener);

    }

    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each child view's tag is cast to the sub-type item it shows; its type id opens the
            // goods list, with an empty string as the other argument.
            HomeCategoryModel.DataBean.ProductTypeVoListBean item = (HomeCategoryModel.DataBean.ProductTypeVoListBean) view.getTag();
            GoodsListActivity.newInstance(getActivity(),"",item.getTypeId());
        }
    };

    @Override
    public void onRefresh() {
        initData();
    }
}
