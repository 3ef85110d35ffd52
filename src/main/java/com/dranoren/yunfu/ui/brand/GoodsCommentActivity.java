/*
 * Lists a product's comments one page at a time in a loader recycler view. Pull-to-refresh
 * restarts at page 1, and reaching the "more" footer requests the next page. The pager field is
 * shared by all three paths: onLoadMore raises it before requesting, and a failed request lowers
 * it again when it is above 1, so the same page is asked for next time. Each successful page is
 * appended to the adapter.
 */
package com.dranoren.yunfu.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.adapter.GoodsCommentAdapter;
import com.dranoren.yunfu.ui.brand.model.GoodsCommentModel;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

public class GoodsCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    private LoaderRecyclerView loaderRecyclerView;
    private GoodsCommentAdapter adapter;
    /**
     * Replaced by the intent's product_id extra, which is null when that extra is absent.
     */
    private String productId = "-1";
    private int pager = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_comment;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "商品评价页";
        setTitle("全部评价");

        loaderRecyclerView = (LoaderRecyclerView)findViewById(R.id.recycler_view);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loaderRecyclerView.setRefreshListener(this);
        adapter = new GoodsCommentAdapter(this);

        // Footer layouts: the "more" view calls onLoadMore on this activity, and the no-more view
        // is shown once loading ends.
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setMore(R.layout.view_more, this);

        loaderRecyclerView.setAdapter(adapter);

        // With no intent, only a toast is shown and no page is requested.
        if(getIntent() != null){
            productId = getIntent().getStringExtra("product_id");
            sendGoodsCommentRequest(pager);
        }else {
            showShortToast("传参出错");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        pager++;
        sendGoodsCommentRequest(pager);
    }

    @Override
    public void onRefresh() {
        pager = 1;
        // Cleared before the request so that the fresh page 1 replaces the old items instead of
        // being appended to them.
        adapter.clear();
        sendGoodsCommentRequest(pager);
    }

    /**
     * The parameter hides the field, so the error handler names GoodsCommentActivity.this.pager to
     * roll back the shared counter.
     */
    private void sendGoodsCommentRequest(int pager){
        GoodsCommentModel.sendGoodsCommentRequest(pager, productId, new OkHttpClientManager.ResultCallback<GoodsCommentModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // Example: load-more moved the pager from 2 to 3 and the request failed, so it
                // goes back to 2; a failed page 1 stays at 1.
                if (GoodsCommentActivity.this.pager > 1) {
                    GoodsCommentActivity.this.pager--;
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(GoodsCommentModel response) {
                hideWaitDialog();
                // A null data object or null list adds nothing, and the pager is not rolled back
                // in that case.
                if(response.getData() != null && response.getData().getCommentsVoList() != null) {
                    adapter.addAll(response.getData().getCommentsVoList());
                }
            }
        });
    }

    public static void newInstance(Context context, String productId){
        Intent intent = new Intent(context,GoodsCommentActivity.class);
        intent.putExtra("product_id",productId);
        context.startActivity(intent);
    }
}
