/*
 * Shows the user's collected goods in a two-column grid, loads them from the server on every
 * resume and pull-to-refresh, and lets the user choose items in edit mode and cancel them. Edit
 * mode is switched by the "com.aitem.collect_edit" broadcast: EditorReceiver sets the edit flag on
 * each item and shows or hides the bottom bar. Before each load, sendRequest broadcasts false to
 * leave edit mode. The choose flags on each DataBean and isAll hold the selection, and the
 * select-all and per-item listeners keep them in step. Deleting sends the chosen collect ids as a
 * JSON array and then reloads.
 */
package com.dranoren.yunfu.ui.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.activity.CollectionActivity;
import com.dranoren.yunfu.ui.home.adapter.CollectGoodsAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCollectSingleModel;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectSingleItemFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = CollectSingleItemFragment.class.getSimpleName();
    private String userId;
    /**
     * Set in onAttach by casting the host, so the fragment can only be attached to a
     * CollectionActivity; its isEdit field is written directly in sendRequest.
     */
    private CollectionActivity parentActivity;
    private RecyclerView recyclerView;
    private TextView tvAll, tvDelete;
    /**
     * Bottom bar holding the select-all and delete controls; it is visible only while edit mode is
     * on.
     */
    public RelativeLayout rlBottom;
    private EditorReceiver receiver;
    public CollectGoodsAdapter adapter;
    /**
     * True when the select-all control is on. The select-all listener toggles it, the per-item
     * listener recomputes it, and each reload clears it.
     */
    private boolean isAll;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        userId = SPCache.getString("user_id", "");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_collect);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_collect_bottom);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_collect);
        tvAll = (TextView) view.findViewById(R.id.tv_collect);
        tvDelete = (TextView) view.findViewById(R.id.iv_collect_delete);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new CollectGoodsAdapter();
        // Starting with an empty list lets the click handlers and the receiver loop over the
        // adapter's data before the first response arrives.
        adapter.setData(new ArrayList<HomeCollectSingleModel.DataBean>());
        recyclerView.setAdapter(adapter);
        tvDelete.setOnClickListener(this);
        adapter.setOnItemListener(onItemListener);
        adapter.setOnChooseListener(onItemChooseListener);
        tvAll.setOnClickListener(onAllCheckListener);
        rlBottom.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (CollectionActivity) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check means one receiver per fragment instance is registered on the activity;
        // it is unregistered in onDestroy.
        if (receiver == null) {
            receiver = new EditorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.aitem.collect_edit");
            parentActivity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the fragment comes back to the foreground,
        // for example after returning from the goods detail screen.
        showWaitsDialog();
        sendRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        parentActivity.unregisterReceiver(receiver);
    }

    /**
     * Resets selection and edit state, then fetches the collection for userId; the wait dialog and
     * the refresh spinner are both cleared in either callback.
     */
    private void sendRequest() {
        isAll = false;
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
        parentActivity.isEdit = false;
        // The broadcast reaches every receiver registered for this action, including this
        // fragment's EditorReceiver, which clears each item's edit flag and hides the bottom bar.
        Intent intent = new Intent("com.aitem.collect_edit");
        intent.putExtra("is_edit", false);
        parentActivity.sendBroadcast(intent);
        HomeCollectSingleModel.sendCollectSingleRequest(userId, new OkHttpClientManager.ResultCallback<HomeCollectSingleModel>() {

            @Override
            public void onError(Request request, String e) {
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeCollectSingleModel response) {
                hideWaitDialog();
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // On a null response or null data the current list is kept unchanged.
                if (response != null && response.getData() != null) {
                    adapter.setData(response.getData());
                }
            }
        });
    }

    /**
     * Despite the parameter name, the value passed in is the JSON array text built in onClick,
     * such as [{"collectId":…},{"collectId":…}].
     */
    private void sendDeleteRequest(String goodsId) {
        showWaitsDialog();
        BaseModel.sendCancelGoodsRequest(userId, goodsId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                // The wait dialog is left showing here; the sendRequest that follows hides it when
                // the reload finishes.
                showShortToast(response.getMessage());
                sendRequest();
            }
        });
    }


    private View.OnClickListener onAllCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With isAll false, the first tap sets every item's choose flag and the second clears
            // them all. On an empty list only the icon changes.
            isAll = !isAll;
            if (!isAll) {
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(false);
                }
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                adapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(true);
                }
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Handles the delete control: it gathers the collectId of each chosen item and, if none are
     * chosen, shows a toast instead of sending a request.
     */
    @Override
    public void onClick(View v) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (HomeCollectSingleModel.DataBean dataBean : adapter.getDataBeanList()) {
                if (dataBean.isChoose()) {
                    object = new JSONObject();
                    object.put("collectId", dataBean.getCollectId());
                    array.put(object);
                }
            }
            if (array.length() > 0) {
                sendDeleteRequest(array.toString());
            } else {
                showShortToast("请先选择要取消收藏的商品");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CollectGoodsHolder puts the item's DataBean itself on the row as its tag, so no
            // position lookup is needed here.
            HomeCollectSingleModel.DataBean dataBean = (HomeCollectSingleModel.DataBean) v.getTag();
            GoodsDetailActivity.newInstance(getActivity(), dataBean.getProduct().getProductId());
        }
    };

    class EditorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the receiver leaves edit mode.
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            if (adapter != null) {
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
            }
        }
    }

    private View.OnClickListener onItemChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set by the holder at bind time, used to index the
            // adapter's list.
            int position = (Integer) v.getTag();
            adapter.getDataBeanList().get(position).setChoose(!adapter.getDataBeanList().get(position).isChoose());
            adapter.notifyDataSetChanged();
            // For example, with three items where two are chosen, tapping the third leaves none
            // unchosen, so isAll becomes true; tapping it again makes isAll false.
            boolean isAllCheck = true;
            for (HomeCollectSingleModel.DataBean dataBean : adapter.getDataBeanList()) {
                if (!dataBean.isChoose()) {
                    isAllCheck = false;
                    break;
                }
            }
            isAll = isAllCheck;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
        }
    };

    @Override
    public void onRefresh() {
        // sendRequest resets select-all and its icon as well.
        isAll = false;
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
        sendRequest();
    }
}
