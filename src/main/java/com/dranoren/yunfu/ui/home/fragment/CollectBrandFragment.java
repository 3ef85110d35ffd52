/*
 * Lists the user's collected brands and supports an edit mode for choosing and removing them. Edit
 * mode is driven by the "com.aitem.collect_edit" broadcast with an "is_edit" extra. EditorReceiver
 * is registered on the parent CollectionActivity in onActivityCreated and unregistered in
 * onDestroy; it sets every item's edit flag and shows or hides the bottom bar. isAll tracks the
 * select-all state and is kept in step by single-item choose clicks and the select-all button. The
 * delete button sends the chosen ids as a JSON array and reloads afterwards. Each load first
 * resets select-all and broadcasts is_edit=false, so edit mode is left before new data arrives.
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.home.activity.CollectionActivity;
import com.dranoren.yunfu.ui.home.adapter.CollectBrandAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCollectBrandModel;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBrandFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Public, and read by the receiver and every listener through getDataBeanList.
     */
    public CollectBrandAdapter adapter;
    public RelativeLayout rlBottom;
    private TextView tvAll,tvDelete;
    /**
     * Set by a cast in onAttach, so the host activity must be a CollectionActivity or attaching
     * throws ClassCastException.
     */
    private CollectionActivity parentActivity;
    private String userId;
    private EditorReceiver receiver;
    /**
     * True only when every listed item is chosen; it is reset to false on each load.
     */
    private boolean isAll;

    /**
     * Pull-to-refresh resets select-all before reloading. sendRequest repeats the same reset and
     * also leaves edit mode.
     */
    @Override
    public void onRefresh() {
        isAll = false;
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg,0,0,0);
        sendRequest();
    }

    class EditorReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as false and leaves edit mode.
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            // The adapter is created in onViewCreated, and this check skips broadcasts that arrive
            // before it exists.
            if(adapter!=null){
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
                // One full refresh after all flags change, so every row redraws in or out of edit
                // mode.
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The user id is read once per view creation and is an empty string when none is stored.
        userId = SPCache.getString("user_id","");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_collect);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_collect_bottom);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_collect);
        tvAll = (TextView) view.findViewById(R.id.tv_collect);
        tvDelete = (TextView) view.findViewById(R.id.iv_collect_delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectBrandAdapter();
        // Starting with an empty list lets the listeners iterate getDataBeanList before the first
        // response arrives.
        adapter.setData(new ArrayList<HomeCollectBrandModel.DataBean>());
        recyclerView.setAdapter(adapter);
        tvDelete.setOnClickListener(this);
        adapter.setOnItemListener(onItemListener);
        adapter.setOnChooseListener(onChooseListener);
        tvAll.setOnClickListener(onAllListener);
        // The bottom bar stays hidden until a broadcast with is_edit true arrives.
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
        // The null check registers the receiver only once per fragment instance, matching the
        // single unregister in onDestroy.
        if (receiver == null) {
            receiver = new EditorReceiver();
            IntentFilter filter = new IntentFilter();
            // sendRequest broadcasts this same action, so this fragment's own receiver also sees
            // is_edit false on every load.
            filter.addAction("com.aitem.collect_edit");
            parentActivity.registerReceiver(receiver,filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list and drops edit mode through sendRequest.
        showWaitsDialog();
        sendRequest();
    }

    @Override
    public void onDestroy() {
        parentActivity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private View.OnClickListener onItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag holds the row position as an Integer, which is unboxed and
            // used to index the adapter's list.
            int position = (int) view.getTag();
            BrandHomeActivity.newInstance(getActivity(),adapter.getDataBeanList().get(position).getBrandId());
        }
    };

    private View.OnClickListener onChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Flips the chosen flag, then the loop below decides whether every item is now chosen.
            adapter.getDataBeanList().get(position).setChoose(!adapter.getDataBeanList().get(position).isChoose());
            adapter.notifyDataSetChanged();
            boolean temp = true;
            // Example: with 3 items and 2 chosen, the loop finds an unchosen item and isAll
            // becomes false; choosing the third makes it true. With an empty list the loop does
            // not run and temp stays true.
            for (HomeCollectBrandModel.DataBean item : adapter.getDataBeanList()) {
                if(!item.isChoose()){
                    temp = false;
                    break;
                }
            }
            isAll = temp;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll?R.mipmap.ic_car_choose_bg:R.mipmap.ic_car_unchoose_bg,0,0,0);
        }
    };

    private View.OnClickListener onAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the select-all state, then applies it to every item and updates the icon to
            // match.
            isAll = !isAll;
            if (isAll) {
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(true);
                }
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg,0,0,0);
                adapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < adapter.getDataBeanList().size(); i++) {
                    adapter.getDataBeanList().get(i).setChoose(false);
                }
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg,0,0,0);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Handles only the delete text view, the one view given this fragment as its listener.
        // Chosen items with ids a and b produce [{"id":a},{"id":b}].
        try {
            JSONArray array = new JSONArray();
            for (HomeCollectBrandModel.DataBean item : adapter.getDataBeanList()) {
                if (item.isChoose()) {
                    JSONObject object = new JSONObject();
                    object.put("id", item.getId());
                    array.put(object);
                }
            }
            // With nothing chosen no request is sent; the toast asks the user to pick brands
            // first.
            if (array.length() > 0) {
                sendDeleteRequest(array.toString());
            } else {
                showShortToast("请先选择要取消收藏的品牌");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRequest() {
        // Resetting here makes every load start with nothing selected and the select-all icon
        // cleared.
        isAll = false;
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg,0,0,0);
        // Clears the parent's edit flag and broadcasts is_edit false, which reaches EditorReceiver
        // to clear item edit flags and hide the bottom bar.
        parentActivity.isEdit = false;
        Intent intent = new Intent("com.aitem.collect_edit");
        intent.putExtra("is_edit",false);
        parentActivity.sendBroadcast(intent);
        HomeCollectBrandModel.sendCollectBrandRequest(userId, new OkHttpClientManager.ResultCallback<HomeCollectBrandModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeCollectBrandModel response) {
                hideWaitDialog();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null response or null data leaves the current list unchanged.
                if (response != null && response.getData() != null) {
                    adapter.setData(response.getData());
                }
            }
        });
    }

    /**
     * The dialog shown here is hidden in onError. On success it stays until the reload in
     * sendRequest hides it.
     */
    private void sendDeleteRequest(String jsonData) {
        showWaitsDialog();
        BaseModel.sendCancelBrandRequest(userId, jsonData, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                // Shows the server's message, then reloads so the list reflects what the server
                // now holds.
                showShortToast(response.getMessage());
                sendRequest();
            }
        });
    }
}
