/*
 * Shows the brands of one navigation entry in two groups, those flagged new and those with the
 * odds flag set, together with an advertisement image. The request callback stores the ad path and
 * hands the brand list to a background task that sorts the brands into the two lists. When the
 * task finishes, it gives the ad path and both lists to the adapter in one call. The swipe layout
 * is disabled, so data loads once per launch. Clicking a brand in either group opens its brand
 * home page by brand id.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviSecondAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviSecondModel;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class HomeNaviSecondActivity extends BaseActivity{
    private final String TAG = HomeNaviSecondActivity.class.getSimpleName();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Brands whose isNew flag is 1; rebuilt by MyTask on each run and read in its onPostExecute.
     */
    private List<HomeNaviSecondModel.DataBean.BrandVoListBean> isNews;
    /**
     * Brands whose isOdds flag is 1; same lifecycle as isNews.
     */
    private List<HomeNaviSecondModel.DataBean.BrandVoListBean> isOdds;

    private HomeNaviSecondAdapter adapter;
    private String navigationId;
    /**
     * Advertisement path from the last response, stored before MyTask starts so onPostExecute can
     * pass it along with the two lists.
     */
    private String adImg;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_for_reflush_view;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.home_navi_second_activity_title));

        initView();
        initData();
        addListener();
    }

    private void initView(){
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swip_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        // Pull-to-refresh is turned off, and this screen has no onRefresh handler.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeNaviSecondAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        if(getIntent() != null && getIntent().getExtras() != null){
            navigationId = getIntent().getStringExtra("navigation_id");
            showWaitDialog();
            sendRequest();
        }
    }

    private void addListener(){
        adapter.setOnIsNewListener(onIsNewListener);
        adapter.setOnIsOddListener(onIsOddListener);
    }

    @Override
    public void onClick(View v) {

    }

    private void sendRequest(){
        HomeNaviSecondModel.sendNaviSecondRequest("app/navigate/getNavigate",
                navigationId, new OkHttpClientManager.ResultCallback<HomeNaviSecondModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(HomeNaviSecondModel response) {
                        hideWaitDialog();
                        // An empty brand list still goes through MyTask, which gives the adapter
                        // two empty lists plus the ad path.
                        if(response != null && response.getData() != null && response.getData().getBrandVoList() != null){
                            adImg = response.getData().getAdvertPath();
                            new MyTask().execute(response.getData().getBrandVoList());
                        }
                    }
                });
    }

    /**
     * Splits the brand list off the main thread; onPostExecute then runs on the main thread, where
     * the adapter is updated.
     */
    class MyTask extends AsyncTask<List<HomeNaviSecondModel.DataBean.BrandVoListBean>,Void,Void>{
        @Override
        protected Void doInBackground(List<HomeNaviSecondModel.DataBean.BrandVoListBean>... params) {
            isNews = new ArrayList<HomeNaviSecondModel.DataBean.BrandVoListBean>();
            isOdds = new ArrayList<HomeNaviSecondModel.DataBean.BrandVoListBean>();
            // The two checks are independent, so a brand with both flags at 1 lands in both lists
            // and a brand with neither lands in none. Example: flag pairs (1,0), (1,1), (0,0) give
            // isNews two items and isOdds one.
            for (HomeNaviSecondModel.DataBean.BrandVoListBean item : params[0]){
                if(item.getIsNew() == 1){
                    isNews.add(item);
                }
                if(item.getIsOdds() == 1){
                    isOdds.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter.setData(adImg,isNews,isOdds);
        }
    }

    public static void newInstance(Context context,String navigationId){
        Intent intent = new Intent(context,HomeNaviSecondActivity.class);
        intent.putExtra("navigation_id",navigationId);
        context.startActivity(intent);
    }

    /**
     * This listener and onIsOddListener do the same thing; the adapter gets one per group. Each
     * reads a brand bean from the clicked view's tag.
     */
    private View.OnClickListener onIsNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeNaviSecondModel.DataBean.BrandVoListBean item = (HomeNaviSecondModel.DataBean.BrandVoListBean) v.getTag();
            BrandHomeActivity.newInstance(HomeNaviSecondActivity.this,item.getBrandId());
        }
    };

    private View.OnClickListener onIsOddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeNaviSecondModel.DataBean.BrandVoListBean item = (HomeNaviSecondModel.DataBean.BrandVoListBean) v.getTag();
            BrandHomeActivity.newInstance(HomeNaviSecondActivity.this,item.getBrandId());
        }
    };
}
