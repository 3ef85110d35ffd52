/*
 * Shows one style's page: a header image, brand sections with their products, a row of sort
 * categories, and a paged product list laid out two per row. Loading is a chain. The header
 * request starts the sort request on success, and the sort request adds the header views and then
 * starts the list request. The wait dialog shown at the start is hidden by whichever step fails or
 * returns no data, or else by the list response. Paging, pull-to-refresh and the sort buttons all
 * reuse sendStyleListRequest with the shared styeId, typeId and pager fields, and each list
 * response is split into pairs by a background task before it reaches the adapter.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.model.HomeStyleHeaderModel;
import com.dranoren.yunfu.ui.home.model.HomeStyleListModel;
import com.dranoren.yunfu.ui.home.model.HomeStyleSortModel;
import com.dranoren.yunfu.ui.home.view.StyleHeaderView;
import com.dranoren.yunfu.ui.home.view.StyleSecondView;
import com.dranoren.yunfu.ui.home.view.StyleThirdView;
import com.dranoren.yunfu.utils.log.Log;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class HomeStyleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RecyclerArrayAdapter.OnLoadMoreListener{
    private final String TAG = HomeStyleActivity.class.getSimpleName();

    private LoaderRecyclerView loaderRecyclerView;
    private HomeStyleAdapter adapter;

    /**
     * Style id sent with all three requests. It is first read from the database row whose
     * is_select is 1, then replaced by the style_id intent extra when extras exist.
     */
    private String styeId;
    /**
     * Sort category filter for the list request; it starts empty and is set by onSortListener.
     */
    private String typeId = "";
    /**
     * One-based page number of the list. onLoadMore increments it, and refresh and sorting reset
     * it to 1.
     */
    private int pager = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_style;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.style_activity));

        Cursor cursor = getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI,
                null,"is_select = 1",null,null);
        // An empty query result leaves styeId null until the intent is read below.
        if(cursor.moveToFirst()){
            styeId = cursor.getString(cursor.getColumnIndex("type_id"));
        }
        cursor.close();

        loaderRecyclerView = (LoaderRecyclerView)findViewById(R.id.loader_recycler_view_style);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeStyleAdapter(this);
        // Footer layouts for the end of the list and for loading more; the load-more footer calls
        // onLoadMore on this activity.
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setMore(R.layout.view_more,this);
        loaderRecyclerView.setAdapter(adapter);
        loaderRecyclerView.setRefreshListener(this);

        // Without extras only a toast is shown and no request is sent, so the page stays empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            styeId = getIntent().getStringExtra("style_id");
            sendStyleHeaderRequest();
        }else{
            showShortToast("传参出错...");
        }

        addListener();
    }

    private void sendStyleHeaderRequest(){
        showWaitDialog();
        HomeStyleHeaderModel.sendHomeStyleHeaderRequest(styeId, new OkHttpClientManager.ResultCallback<HomeStyleHeaderModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeStyleHeaderModel response) {
                // The sort request starts only after a usable header response, because its
                // callback needs this DataBean to build the header views.
                if(response != null && response.getData() != null){
                    sendStyleSortRequest(response.getData());
                }else{
                    hideWaitDialog();
                }
            }
        });
    }

    private void sendStyleSortRequest(final HomeStyleHeaderModel.DataBean dataBean){
        HomeStyleSortModel.sendStyleSortRequest(styeId, new OkHttpClientManager.ResultCallback<HomeStyleSortModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeStyleSortModel response) {
                if(response != null && response.getData() != null){
                    // Headers are added only once both header and sort data are present, in this
                    // order: one StyleHeaderView, one StyleSecondView per brand, then
                    // StyleThirdView. With an empty brand list, neither the brand sections nor the
                    // sort row are added.
                    adapter.addHeader(new StyleHeaderView(dataBean.getPath()));
                    if(dataBean.getBrandList() !=null && dataBean.getBrandList().size() > 0){
                        for(HomeStyleHeaderModel.DataBean.BrandListBean item : dataBean.getBrandList()){
                            adapter.addHeader(new StyleSecondView(item,adapter));
                        }
                        adapter.addHeader(new StyleThirdView(response.getData(),adapter));
                    }
                    // The list is fetched last, so its rows appear below the headers already in
                    // place.
                    sendStyleListRequest();
                }else{
                    hideWaitDialog();
                }
            }
        });
    }

    private void sendStyleListRequest(){
        HomeStyleListModel.sendStyleListRequest(styeId, typeId, pager, new OkHttpClientManager.ResultCallback<HomeStyleListModel>() {
            @Override
            public void onError(Request request, String e) {
                // Rolls back the increment from onLoadMore so the failed page is requested again
                // next time. For example, a failure while loading page 3 leaves pager at 2, and
                // the next load-more asks for page 3 again. Page 1 is never decremented.
                if(pager > 1){
                    pager--;
                }
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeStyleListModel response) {
                hideWaitDialog();
                if(response != null && response.getData() != null ){
                    new MyTaskDividerData().execute(response.getData());
                }
            }
        });
    }

    private void addListener(){
        adapter.setOnAdListener(onAdListener);
        adapter.setOnConverListener(onCovertListener);
        adapter.setOnConvertItemListener(onCovertItemListener);
        adapter.setOnSortListener(onSortListener);
        adapter.setOnGoodsListener(onGoodsListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, and onError undoes it on failure.
        pager++;
        sendStyleListRequest();
    }

    @Override
    public void onRefresh() {
        // Refetches only the list from page 1 with the current typeId; the header views are not
        // requested again.
        pager = 1;
        adapter.clear();
        sendStyleListRequest();
    }

    private  View.OnClickListener onAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener onCovertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener onCovertItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeStyleHeaderModel.DataBean.BrandListBean.ProductListBean item = (HomeStyleHeaderModel.DataBean.BrandListBean.ProductListBean) v.getTag();
            GoodsDetailActivity.newInstance(HomeStyleActivity.this,item.getProductId());
        }
    };

    private View.OnClickListener onSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeStyleSortModel.DataBean item = (HomeStyleSortModel.DataBean) v.getTag();
            // Switching category restarts paging at page 1 and clears the current rows before the
            // new list arrives.
            typeId = item.getTypeId();
            pager = 1;
            adapter.clear();
            showWaitDialog();
            sendStyleListRequest();
        }
    };

    private View.OnClickListener onGoodsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeStyleListModel.DataBean item = (HomeStyleListModel.DataBean)v.getTag();
            GoodsDetailActivity.newInstance(HomeStyleActivity.this,item.getProductId());
        }
    };

    public static void newInstance(Context context,String stylId){
        Intent intent = new Intent(context,HomeStyleActivity.class);
        intent.putExtra("style_id",stylId);
        context.startActivity(intent);
    }

    /**
     * 异步处理数据，变成一配二的结构
     */
    class MyTaskDividerData extends AsyncTask<List<HomeStyleListModel.DataBean>,Void,List<List<HomeStyleListModel.DataBean>>>{

        /**
         * Groups the flat list into rows of two in order, with a single-item last row when the
         * count is odd. Example: 5 items give count 2 and remainder 1, so the rows are [0,1],
         * [2,3] and [4]. 4 items give just two full rows. A null or empty list yields an empty
         * list of rows.
         */
        @Override
        protected List<List<HomeStyleListModel.DataBean>> doInBackground(List<HomeStyleListModel.DataBean>... params) {
            List<List<HomeStyleListModel.DataBean>> data = new ArrayList<List<HomeStyleListModel.DataBean>>();
            if(params[0] != null && params[0].size() > 0){
                int count = params[0].size() / 2;
                int remainder = params[0].size() % 2;

                int i;
                for(i = 0; i < count ; ++i){
                    List<HomeStyleListModel.DataBean> temp = new ArrayList<HomeStyleListModel.DataBean>();
                    temp.add(params[0].get(i*2));
                    temp.add(params[0].get(i*2 + 1));
                    data.add(temp);
                }

                // After the loop i always equals count, so this check reduces to whether an item
                // is left over, and i*2 is then the index of the last item.
                if(i == count &&  remainder > 0){
                    List<HomeStyleListModel.DataBean> temp = new ArrayList<HomeStyleListModel.DataBean>();
                    temp.add(params[0].get(i*2));
                    data.add(temp);
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<List<HomeStyleListModel.DataBean>> lists) {
            Log.e("HmeStyleActivity","lists counter :" + lists.size());
            // Runs on the main thread. Each inner list becomes one adapter row, appended after any
            // rows already loaded.
            adapter.addAll(lists);
        }
    }
}
