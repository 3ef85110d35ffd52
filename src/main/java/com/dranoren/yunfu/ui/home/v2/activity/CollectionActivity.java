/*
 * Shows the saved goods for the stored user id in a pull-to-refresh list and lets the user select
 * and remove entries. Each resume or pull runs sendRequest, which clears the edit and selection
 * state and replaces the adapter's list with the server's. The toolbar's right button toggles an
 * edit mode that reveals a bottom bar. In edit mode the row and checkbox listeners toggle an
 * entry's choose flag, while number counts chosen entries and isAll drives the select-all icon.
 * The delete button sends the chosen collect ids, and a successful delete reloads the list.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.activity.BaseHomeActivity;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;
import com.dranoren.yunfu.ui.home.v2.adapter.CollectGoodsAdapter;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品收藏页
 */
public class CollectionActivity extends BaseHomeActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = CollectionActivity.class.getSimpleName();
    private String userId;

    /**
     * True while the toolbar's edit mode is on; sendRequest turns it off again.
     */
    public boolean isEdit;
    /**
     * Count of entries whose choose flag is set, shown in tvNum; the toggle handlers keep it in
     * step, and it is reset to 0 by sendRequest and by clearing all.
     */
    private int number = 0;
    private boolean isAll = true; //true: 未全选  false: 全选
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlBottom;
    private RelativeLayout rlEmpty;
    private TextView tvAll, tvDelete, tvNum;
    private RecyclerView recyclerView;
    private CollectGoodsAdapter adapter;

    /**
     * Row click handler; the row view's tag holds its DataBean. In edit mode the click toggles
     * that entry's selection, otherwise it opens the goods detail page for the entry's product id.
     */
    private ItemClickListener onItemListener = new ItemClickListener() {
        @Override
        public void onItemListener(View v, int position, Object obj) {
            HomeCollectSingleModel.DataBean collectModel = (HomeCollectSingleModel.DataBean) v.getTag();
            if (collectModel.isEdit()) {
                if (adapter.getDataBeanList().get(position).isChoose()) {
                    adapter.getDataBeanList().get(position).setChoose(false);
                    number--;
                    tvNum.setText(number + "");
                } else {
                    adapter.getDataBeanList().get(position).setChoose(true);
                    number++;
                    tvNum.setText(number + "");
                }
                adapter.notifyDataSetChanged();
                // Recomputes the flag from scratch and does not adjust it step by step: with 3
                // entries and 2 chosen it is true and the unchosen icon shows, and choosing the
                // third makes it false.
                boolean isAll = false;
                for (HomeCollectSingleModel.DataBean temp : adapter.getDataBeanList()) {
                    if (!temp.isChoose()) {
                        isAll = true;
                        break;
                    }
                }
                CollectionActivity.this.isAll = isAll;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_unchoose_bg : R.mipmap.ic_car_choose_bg, 0, 0, 0);
            } else {
                GoodsDetailActivity.newInstance(CollectionActivity.this, collectModel.getProduct().getProductId());
            }
        }
    };

    /**
     * Checkbox click handler; unlike the row handler, the tag here is the Integer position, and
     * the toggle runs without checking edit mode.
     */
    private View.OnClickListener onItemChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (adapter.getDataBeanList().get(position).isChoose()) {
                adapter.getDataBeanList().get(position).setChoose(false);
                number--;
                tvNum.setText(number + "");
            } else {
                adapter.getDataBeanList().get(position).setChoose(true);
                number++;
                tvNum.setText(number + "");
            }
            adapter.notifyDataSetChanged();
            boolean isAll = false;
            for (HomeCollectSingleModel.DataBean temp : adapter.getDataBeanList()) {
                if (!temp.isChoose()) {
                    isAll = true;
                    break;
                }
            }
            CollectionActivity.this.isAll = isAll;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_unchoose_bg : R.mipmap.ic_car_choose_bg, 0, 0, 0);
        }
    };
    /**
     * Select-all toggle: flipping isAll from false to true clears every entry, and flipping it
     * from true to false chooses every entry.
     */
    private View.OnClickListener onAllCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On a null or empty list it only shows a toast and leaves isAll unchanged.
            if (adapter.getDataBeanList() == null || adapter.getDataBeanList().size() == 0) {
                showShortToast("您还没有收藏任何商品");
                return;
            }
            isAll = !isAll;
            if (isAll) {
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(false);
                }
                number = 0;
                tvNum.setText(number + "");
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                adapter.notifyDataSetChanged();
            } else {
                // Subtracting the already chosen entries and then adding one per entry leaves
                // number equal to the list size: with 5 entries and 2 chosen, 2 becomes 0, then 5.
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    if (adapter.getDataBeanList().get(i).isChoose()) {
                        number--;
                    }
                }
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(true);
                    number++;
                }
                tvNum.setText(number + "");
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front instead
     * of stacking a new one.
     */
    public static void newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        packageContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_v2;
    }


    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        initView();
    }

    private void initView() {
        mPageName = "商品收藏页";
        setTitle("商品收藏");
        setNoBack();
        // The toolbar's right image is the edit toggle; onClick handles it under the
        // iv_main_toolbar_right id.
        setBarRightImg(R.mipmap.ic_address_edit);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.collection_srl);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_collect_bottom);
        recyclerView = (RecyclerView) findViewById(R.id.collection_rv);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_collect_empty);
        tvAll = (TextView) findViewById(R.id.tv_collect);
        tvDelete = (TextView) findViewById(R.id.iv_collect_delete);
        tvNum = (TextView) findViewById(R.id.tv_choose_num);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectGoodsAdapter();
        // Seeded with an empty list so the handlers that walk getDataBeanList have a list before
        // the first response arrives.
        adapter.setData(new ArrayList<HomeCollectSingleModel.DataBean>());
        recyclerView.setAdapter(adapter);
        // The delete button goes to this activity's onClick, while row, checkbox and select-all
        // clicks use the listener fields above.
        tvDelete.setOnClickListener(this);
        adapter.setOnItemListener(onItemListener);
        adapter.setOnChooseListener(onItemChooseListener);
        tvAll.setOnClickListener(onAllCheckListener);
        // The bottom bar stays hidden until edit mode is switched on.
        rlBottom.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        isAll = true;
        // Stops the swipe spinner at once; the wait dialog shows progress instead until the
        // request callback hides it.
        swipeRefreshLayout.setRefreshing(false);
        showWaitDialog();
        sendRequest();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_collect_delete:

                try {
                    // Builds one object with a collectId key per chosen entry; the array is sent
                    // to the server as a JSON string.
                    JSONArray dataS = new JSONArray();
                    for (HomeCollectSingleModel.DataBean temp : adapter.getDataBeanList()) {
                        if (temp.isChoose()) {
                            JSONObject jo = new JSONObject();
                            jo.put("collectId", temp.getCollectId());
                            dataS.put(jo);
                        }
                    }
                    // With nothing chosen, no request is made and a toast asks the user to pick
                    // items first.
                    if (dataS.length() > 0) {
                        sendDeleteRequest(dataS.toString());
                    } else {
                        showShortToast("请先选择要取消收藏的商品");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_main_toolbar_right:
                // Edit mode is set by the edit flag on every entry, which the row handler checks
                // to decide between selecting and opening the detail page. Choose flags and number
                // are kept across toggles, so tvNum shows the running count again.
                isEdit = !isEdit;
                if (isEdit) {
                    for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                        adapter.getDataBeanList().get(i).setEdit(true);
                    }
                    rlBottom.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                        adapter.getDataBeanList().get(i).setEdit(false);
                    }
                    rlBottom.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                tvNum.setText(number + "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id is re-read and the list reloaded on every resume, so returning to this
        // screen always shows fresh data for whichever id is stored.
        userId = SPCache.getString("user_id", "");
        // tvCollection is not declared here, so it comes from BaseHomeActivity; it is marked
        // selected for this screen.
        tvCollection.setSelected(true);
        showWaitDialog();
        sendRequest();
    }

    private void sendRequest() {
        // Resets selection and edit state before the request because the response replaces the
        // whole list; the callback sets the select-all icon back to unchosen to match isAll being
        // true.
        isAll = true;
        isEdit = false;
        number = 0;
        rlBottom.setVisibility(View.GONE);
        HomeCollectSingleModel.sendCollectSingleRequest(userId, new OkHttpClientManager.ResultCallback<HomeCollectSingleModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeCollectSingleModel response) {
                hideWaitDialog();
                // A null response, null data or an empty list all show the empty view and leave
                // the adapter holding an empty list.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                    adapter.setData(response.getData());
                } else {
                    adapter.setData(new ArrayList<HomeCollectSingleModel.DataBean>());
                    swipeRefreshLayout.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);

            }
        });
    }

    private void sendDeleteRequest(String dataS) {
        showWaitDialog();
        BaseModel.sendCancelGoodsRequest(userId, dataS, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                // The wait dialog shown above stays up through the reload, whose callback hides
                // it; the reload also leaves edit mode.
                showShortToast(response.getMessage());
                sendRequest();
            }
        });
    }
}
