/*
 * Shows the subcategories of one top-level type in a vertical list, fetched from the server by
 * type id, with each category's children laid out in rows of four. initData sends the request, and
 * a successful reply hands the category list to MyDividerTask. The task groups the children off
 * the main thread, then installs a new SortCategoryAdapter on the UI thread. The wait dialog shown
 * before each request is hidden on error, on an empty reply, or after the adapter is set. A child
 * click opens GoodsListActivity for that subcategory.
 */
package com.dranoren.yunfu.ui.home.v2.fragment;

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
import com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity;
import com.dranoren.yunfu.ui.home.adapter.SortCategoryAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */

public class SortFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = SortFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SortCategoryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String appStyleId ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hom_sort_category,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments carrying type_id and type_name; the id is sent with every request,
        // refreshes included.
        appStyleId =  bundle.getString("type_id");


        // The page name is the type name followed by a fixed suffix; a missing type_name puts the
        // text null before the suffix.
        mPageName = bundle.getString("type_name")+"分类页";

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_category);

        //设置刷新时进度条的颜色变化，至少两种颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
//        设置recyclerView的对齐方式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
//设置刷新的监听器
        swipeRefreshLayout.setOnRefreshListener(this);

        showWaitsDialog();
        initData();
    }

    private void initData() {
        HomeCategoryModel.sendCategoryRequest(
                "app/type/getType",
                appStyleId,
                new OkHttpClientManager.ResultCallback<HomeCategoryModel>(){
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }
                    @Override
                    public void onResponse(HomeCategoryModel response) {
                        // With data present the dialog stays up and is hidden in onPostExecute,
                        // hence the early return. A null reply or null list hides it here and
                        // leaves the current adapter as it was.
                        if (response != null ){
                            if (response.getData() != null){
                                List<HomeCategoryModel.DataBean> homeCategoryModel = response.getData();
                                new MyDividerTask().execute(homeCategoryModel);
                                return;
                            }
                        }
                        hideWaitDialog();
                    }
                });
    }



    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and the blocking wait dialog stands in for it while
        // data reloads.
        swipeRefreshLayout.setRefreshing(false);//去掉刷新的圈儿

        showWaitsDialog();
        initData();
    }

    /**
     * Shared click handler passed to each new adapter. It expects the clicked view's tag to be a
     * ProductTypeVoListBean and opens that type's goods list with an empty first argument.
     */
    private View.OnClickListener onItemListener =new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HomeCategoryModel.DataBean.ProductTypeVoListBean item = (HomeCategoryModel.DataBean.ProductTypeVoListBean) v.getTag();
            GoodsListActivity.newInstance(getActivity(),"",item.getTypeId(),item.getTypeName());
        }
    };

    /**
     * Regroups the reply in place: each DataBean gets its child list filled with sublists, and the
     * same list object is returned.
     */
    class MyDividerTask extends AsyncTask<List<HomeCategoryModel.DataBean>,Void,List<HomeCategoryModel.DataBean>> {

        @Override
        protected List<HomeCategoryModel.DataBean> doInBackground(List<HomeCategoryModel.DataBean>... params) {
            int counter =0;
            //        将每个分类的子项按每组4个拆分
            for (HomeCategoryModel.DataBean itemData : params[0]){
                List<List<HomeCategoryModel.DataBean.ProductTypeVoListBean>> data = new ArrayList<>();
                // Splits into full groups plus a leftover. Ten children give count 2 and yushu 2,
                // so the rows hold indices 0-3, 4-7, then 8 and 9. Zero children give no rows.
                // getProductTypeVoList must be non-null.
                int count = itemData.getProductTypeVoList().size() / 4;
                int yushu =itemData.getProductTypeVoList().size() % 4;
                int i =0;
                for (; i< count; i++ ){
                    List<HomeCategoryModel.DataBean.ProductTypeVoListBean> child = new ArrayList<>();
                    child.add(itemData.getProductTypeVoList().get(i * 4));
                    child.add(itemData.getProductTypeVoList().get(i * 4+1));
                    child.add(itemData.getProductTypeVoList().get(i * 4+2));
                    child.add(itemData.getProductTypeVoList().get(i * 4+3));
                    data.add(child);
                }
                // After the loop i equals count, so the trailing partial row starts at index count
                // * 4 and is added only when there is a remainder.
                if (i == count){
                    if (yushu > 0){
                        List<HomeCategoryModel.DataBean.ProductTypeVoListBean> child = new ArrayList<>();
                        for (int j=0; j < yushu; j++){
                            child.add(itemData.getProductTypeVoList().get(i * 4 + j));
                        }
                        data.add(child);
                    }
                }
//                把数据放到你的javabean中
                itemData.setChildList(data);
                // counter feeds only the log line below and ends equal to the number of
                // categories.
                counter++;
            }

            Log.e(TAG, "counter : " + counter );
            return params[0];

        }

        @Override
        protected void onPostExecute(List<HomeCategoryModel.DataBean> dataBeen) {
//            构造适配器,setAdapter(适配器)
            adapter = new SortCategoryAdapter(dataBeen);
            recyclerView.setAdapter(adapter);
            //               多条目之间加入点击事件逻辑
            adapter.setOnChildItemListener(onItemListener);
            hideWaitDialog();

        }
    }


}
