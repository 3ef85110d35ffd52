/*
 * Shows the user's shopping cart as one flat list in which each brand header row is followed by
 * its goods rows, and keeps a running total price and a count of chosen goods rows as the user
 * picks rows. Loading flows from onRefresh to sendRequest, then to PackageData, which flattens the
 * server groups off the UI thread, installs a new adapter and calls addListener to reattach every
 * row callback. The click listeners share and change totalPRice, totalNum, isAll and isEditModel,
 * and onRefresh resets all four before each reload. The bottom button deletes the chosen rows in
 * edit mode. Otherwise it checks stock and opens order confirmation, and a successful order then
 * deletes the ordered rows without a toast.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.adapter.MyCarAdapter;
import com.dranoren.yunfu.ui.brand.model.CarBrandModel;
import com.dranoren.yunfu.ui.brand.model.CarListItem;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.brand.model.GoodsTagModel;
import com.dranoren.yunfu.ui.brand.model.MofidyCarGoodsAttModel;
import com.dranoren.yunfu.ui.brand.view.CarAttPopViewV2;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面类
 **/

public class ShoppingCarActivity extends BaseHomeActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used by the Log.e calls in the row listeners and delete tasks.
     */
    private final String TAG = ShoppingCarActivity.class.getSimpleName();
    /**
     * tvComplete is the bottom button: it reads 删除 in edit mode and 结算, optionally with the
     * chosen-row count, otherwise; onClick decides its action from isEditModel, not from its text.
     */
    private TextView tvAll, tvTotalPrice, tvComplete;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlEmpty;
    private RecyclerView recyclerView;

    /**
     * Replaced by a new instance on every successful load in PackageData.onPostExecute, so
     * listeners set on an older adapter are lost and must be set again through addListener.
     */
    private MyCarAdapter adapter;
    /**
     * Refreshed from SPCache on every onResume; used by the delete and reset-count requests, while
     * sendRequest and the goods-detail request read SPCache themselves.
     */
    private String userId;

    /**
     * 是否全选标记
     */
    private boolean isAll;

    /**
     * 是否处于编辑模式
     */
    private boolean isEditModel;

    /**
     * Request code passed to ComfirmOrderActivity and matched in onActivityResult to detect a
     * finished order.
     */
    private final int PAY_REQUEST = 6323;

    /**
     * True only between a successful order result and the delete response that follows it; it
     * makes sendDeleteCarRequest skip its toast and is cleared there.
     */
    private boolean isPay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_car;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        mPageName = "购物车";
        setTitle(getString(R.string.car_shopping_activity));
        setNoBack();
        // The right toolbar text is switched between 编辑 and 完成 by the edit-mode logic in onClick,
        // onCarHandlerListener and onRefresh.
        setActionBarRight("编辑");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_shaoppingcar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_shoppingcar);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_shoppingcar_empty);
        tvAll = (TextView) findViewById(R.id.tv_shoppingcar_all_choose);
        tvTotalPrice = (TextView) findViewById(R.id.tv_carshopping_total_price);
        tvComplete = (TextView) findViewById(R.id.tv_carshopping_complete);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // totalPRice is still 0 here, so the label starts as ¥0.00; every later update uses the
        // same two-decimal format.
        tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
        swipeRefreshLayout.setOnRefreshListener(this);

        // Placeholder that is not attached to the RecyclerView; it keeps adapter non-null when
        // onResume calls onRefresh before any data has arrived.
        adapter = new MyCarAdapter(new ArrayList<CarListItem>());

        // Kept so the attribute popup can dim the window by changing alpha and later restore it.
        lp = getWindow().getAttributes();
    }

    /**
     * Loads the cart. A non-empty result goes to PackageData, which hides the wait dialog; a null
     * or empty result hides the dialog here and shows the empty layout instead of the list.
     */
    private void sendRequest() {
        CarListModelV2.sendCarListRequest(SPCache.getString("user_id", ""), new OkHttpClientManager.ResultCallback<CarListModelV2>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(CarListModelV2 response) {
                // Null response, null data and an empty list all take the empty-cart branch.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    new PackageData().execute(response.getData());
                } else {
                    hideWaitDialog();
                    if (adapter != null)
                        adapter.setData(new ArrayList<CarListItem>());
                    // addListener never runs for an empty cart, so the two bottom buttons are
                    // wired here so they still respond with their own toasts.
                    tvAll.setOnClickListener(onAllChooseListener);
                    tvComplete.setOnClickListener(ShoppingCarActivity.this);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Flattens the server groups into the adapter's single list: each brand becomes a
     * CarBrandModel header followed by its goods rows. Example: brand A with a1 and a2 and brand B
     * with b1 give [A, a1, a2, B, b1]. Brand and goods rows share brandId, which the listeners use
     * to find a brand's rows.
     */
    class PackageData extends AsyncTask<List<CarListModelV2.DataBean>, Void, List<CarListItem>> {


        @Override
        protected List<CarListItem> doInBackground(List<CarListModelV2.DataBean>... params) {
            List<CarListItem> result = new ArrayList<>();
            for (CarListModelV2.DataBean dataBean : params[0]) {
                // The header row copies the brand's chosen and edit flags from the server data.
                CarBrandModel brandModel = new CarBrandModel(dataBean.getBrandId(), dataBean.getBrandName(), dataBean.isChoose(), dataBean.isEditModel());
                result.add(brandModel);
                for (CarListModelV2.DataBean.CarVoListBean item : dataBean.getCarVoList()) {
                    result.add(item);
                }
            }
            params[0] = null;
            return result;
        }

        @Override
        protected void onPostExecute(List<CarListItem> carListItems) {
            hideWaitDialog();
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
            // A new adapter rather than setData, which is why addListener must follow.
            adapter = new MyCarAdapter(carListItems);
            recyclerView.setAdapter(adapter);
            // Must be called after each new adapter, otherwise row buttons and the bottom buttons
            // would do nothing.
            addListener();
        }
    }

    /**
     * recycler的item的子控件监听回调集合
     */
    private void addListener() {
        adapter.setOnCarChooseListener(onCarChooseListener);
        adapter.setOnCarHandlerListener(onCarHandlerListener);
        adapter.setOnCarItemChooseListener(onItemChooseListener);
        adapter.setOnCarItemDeleteListener(onCarItemDeleteListener);
        adapter.setOnCarRightListener(onCarRightListener);
        adapter.setOnCarItemListener(onCarItemListener);
        adapter.setOnCarEditAttListener(onCarEditAttListener);
        adapter.setOnGoodsNumAddListener(onCarGoodsAddListener);
        adapter.setOnGoodsNumSubListener(onCarGoodsSubListener);
        tvAll.setOnClickListener(onAllChooseListener);
        tvComplete.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open attribute popup, which also restores the window dimming
        // through its dismiss listener.
        if (carPop != null && carPop.isShowing()) {
            carPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        // The base class handles its own views first; this switch then handles the bottom button
        // and the right toolbar button.
        super.onClick(view);
        switch (view.getId()) {
            // Bottom button: in edit mode it deletes the chosen goods rows; otherwise it checks
            // stock for the chosen rows and opens order confirmation.
            case R.id.tv_carshopping_complete:

                if (isEditModel) { //删除
                    // GetDeleteData shows a toast instead of sending anything when no goods row is
                    // chosen.
                    new GetDeleteData().execute(adapter.getDataBeen());
                } else {  //结算
                    // totalNum counts chosen goods rows, not units, so one chosen row with
                    // quantity 3 gives 1.
                    if (totalNum > 0) {
                        showWaitDialog();
                        new GetOrderData().execute(adapter.getDataBeen());
                    } else {
                        showShortToast("请先选择要结算的商品");
                    }
                }
                break;

            // Right toolbar button toggles edit mode for the whole list.
            case R.id.tv_main_toolbar_right:

                if (adapter == null || adapter.getDataBeen().size() == 0) {
                    showShortToast("请先去添加商品");
                    return;
                }
                // Entering edit mode flags every brand and goods row so each row draws its edit
                // controls.
                if (!isEditModel) {
                    for (CarListItem carListItem : adapter.getDataBeen()) {
                        if (carListItem instanceof CarBrandModel) {
                            ((CarBrandModel) carListItem).setEditModel(true);
                        } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                            ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(true);
                        }
                    }
                    isEditModel = true;
                    tvComplete.setText("删除");
                    tvMainToolbarRight.setText("完成");
                } else {

                    // Leaving edit mode clears every row's flag and collects all goods rows,
                    // chosen or not, so their current quantities can be saved.
                    List<CarListModelV2.DataBean.CarVoListBean> data = new ArrayList<>();
                    for (CarListItem carListItem : adapter.getDataBeen()) {
                        if (carListItem instanceof CarBrandModel) {
                            ((CarBrandModel) carListItem).setEditModel(false);
                        } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                            ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(false);
                            data.add((CarListModelV2.DataBean.CarVoListBean) carListItem);
                        }
                    }
                    isEditModel = false;

                    // Label shows the count only when it is positive, e.g. 结算(2), or plain 结算 for
                    // 0.
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                    tvMainToolbarRight.setText("编辑");
                    // ModifyCarNum shows the wait dialog and sends the quantities; the response
                    // handler hides it.
                    new ModifyCarNum().execute(data);
                }

                // Redraws every row in its new mode.
                adapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    /**
     * 点击选择按钮回调
     */
    private View.OnClickListener onCarChooseListener = new View.OnClickListener() {
        // Brand header choose button; the tag is the CarBrandModel. Unchoosing clears every goods
        // row of that brand and subtracts price × num and one count for each of them. Choosing
        // marks every goods row of the brand and adds it.
        @Override
        public void onClick(View view) {

            // The tag is cast to CarBrandModel, so this listener must only be set on brand header
            // views.
            CarBrandModel item = (CarBrandModel) view.getTag();
            if (item.isChoose()) {
                item.setChoose(false);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    CarListItem tempItem = adapter.getDataBeen().get(i);
                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) tempItem).setChoose(false);
                        // Price arrives as a string and is parsed on each use; a non-numeric price
                        // would throw NumberFormatException here.
                        totalPRice = totalPRice - Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum();
                        totalNum--;
                    }

                }

                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }

                isAll = false;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
            } else {
                // Each goods row of the brand is first removed from the totals if it was already
                // chosen, then added back as chosen, so already chosen rows are not counted twice.
                // Example: a1 chosen at 10 × 2 and a2 unchosen at 5 × 1 give a1 −20 then +20 and
                // a2 +5, so the total rises by 5 and the count by 1.
                item.setChoose(true);

                for (int i = 0; i < adapter.getItemCount(); i++) {
                    CarListItem tempItem = adapter.getDataBeen().get(i);
                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId()) && ((CarListModelV2.DataBean.CarVoListBean) tempItem).isChoose()) {
                        totalPRice = totalPRice - Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum();
                        totalNum--;
                    }

                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) tempItem).setChoose(true);
                        totalPRice = totalPRice + Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum();
                        totalNum++;
                    }
                }

                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }
            }
            // Select-all holds only when every brand header is chosen. This local shadows the
            // field and is copied to it below, overriding the isAll = false set in the first
            // branch.
            boolean isAll = true;
            for (CarListItem carListItem : adapter.getDataBeen()) {
                if (carListItem instanceof CarBrandModel) {
                    if (!((CarBrandModel) carListItem).isChoose()) {
                        isAll = false;
                        break;
                    }
                }
            }
            ShoppingCarActivity.this.isAll = isAll;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 点击管理按钮回调
     */
    private View.OnClickListener onCarHandlerListener = new View.OnClickListener() {
        // Brand manage button toggles edit mode for one brand and its goods rows. The page-wide
        // edit mode and the labels then follow from whether the whole list is in edit mode.
        @Override
        public void onClick(View view) {


            CarBrandModel item = (CarBrandModel) view.getTag();

            if (!item.isEditModel()) {
                item.setEditModel(true);

                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(true);
                    }
                }

                // isTemp stays true only if every brand and goods row is now in edit mode.
                // Example: brands A and B, with A just switched on and B still off, give false, so
                // the page stays in checkout mode.
                boolean isTemp = true;
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarBrandModel) {
                        if (!((CarBrandModel) carListItem).isEditModel()) {
                            Log.e(TAG, "item.isEditModel() 非编辑: " + item.isEditModel());
                            isTemp = false;
                            break;
                        }
                    } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                        if (!((CarListModelV2.DataBean.CarVoListBean) carListItem).isEditModel()) {
                            Log.e(TAG, "item.isEditModel() 非编辑: " + item.isEditModel());
                            isTemp = false;
                            break;
                        }
                    }
                }
                if (isTemp) {
                    isEditModel = true;
                    tvMainToolbarRight.setText("完成");
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    isEditModel = false;
                    tvMainToolbarRight.setText("编辑");
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }
            } else {
                // Leaving edit mode for one brand clears its rows and collects its goods rows to
                // save their quantities.
                item.setEditModel(false);

                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(false);
                    }
                }

                // isTemp starts false and is only ever set to false in this loop, so the else
                // branch below always runs and the page leaves edit mode.
                boolean isTemp = false;
                List<CarListModelV2.DataBean.CarVoListBean> goodsList = new ArrayList<>();
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId())) {
                        if (((CarListModelV2.DataBean.CarVoListBean) carListItem).isEditModel()) {
                            Log.e(TAG, "item.isEditModel() 编辑: " + item.isEditModel());
                            isTemp = false;
                        }
                        goodsList.add((CarListModelV2.DataBean.CarVoListBean) carListItem);
                    }
                }

                if (isTemp) {
                    isEditModel = true;
                    tvMainToolbarRight.setText("完成");
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    isEditModel = false;
                    tvMainToolbarRight.setText("编辑");
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }
                // Only this brand's goods rows are sent, with their current quantities.
                new ModifyCarNum().execute(goodsList);

            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 点击item中的选择按钮回调
     */
    private View.OnClickListener onItemChooseListener = new View.OnClickListener() {
        // Goods row choose button; the tag is the goods row. It updates the totals by price × num
        // and keeps the brand header's chosen flag in step with its goods rows.
        @Override
        public void onClick(View view) {

            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) view.getTag();

            if (item.isChoose()) {
                item.setChoose(false);
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    // Unchoosing one goods row also unchooses its brand header; break stops at the
                    // first header with that brandId.
                    if (carListItem instanceof CarBrandModel && ((CarBrandModel) carListItem).getBrandId().equals(item.getBrandId())) {
                        ((CarBrandModel) carListItem).setChoose(false);
                        break;
                    }
                }
                // Example: price "12.50" and num 2 subtract 25.00 and one count.
                totalPRice = totalPRice - Double.parseDouble(item.getPrice()) * item.getNum();
                totalNum--;

                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }

                isAll = false;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
            } else {

                item.setChoose(true);
                totalPRice = totalPRice + Double.parseDouble(item.getPrice()) * item.getNum();
                totalNum++;

                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }

                // tag stays true only if every goods row of this brand is now chosen; only then is
                // the brand header marked chosen.
                boolean tag = true;
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && ((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId().equals(item.getBrandId())) {
                        if (!((CarListModelV2.DataBean.CarVoListBean) carListItem).isChoose()) {
                            tag = false;
                            break;
                        }
                    }
                }

                if (tag) {
                    for (CarListItem carListItem : adapter.getDataBeen()) {
                        if (carListItem instanceof CarBrandModel && ((CarBrandModel) carListItem).getBrandId().equals(item.getBrandId())) {
                            ((CarBrandModel) carListItem).setChoose(true);
                            break;
                        }
                    }
                }
            }

            // Here select-all needs every brand and every goods row chosen, a stricter check than
            // the brand listener's headers-only check.
            boolean isAll = true;
            for (CarListItem carListItem : adapter.getDataBeen()) {
                if (carListItem instanceof CarBrandModel) {
                    if (!((CarBrandModel) carListItem).isChoose()) {
                        isAll = false;
                        break;
                    }
                } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                    if (!((CarListModelV2.DataBean.CarVoListBean) carListItem).isChoose()) {
                        isAll = false;
                        break;
                    }
                }
            }
            ShoppingCarActivity.this.isAll = isAll;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg, 0, 0, 0);

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * carId is a JSON array string of {"carId": ...} objects, from one row or from all chosen
     * rows. On success the selection state is reset and the cart reloaded, so the deleted rows
     * disappear.
     */
    private void sendDeleteCarRequest(String carId) {
        BaseModel.sendDeleteCarRequest(userId, carId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                // Totals are zeroed before the reload because onRefresh resets them too and the
                // reloaded rows start uncounted.
                totalPRice = 0;
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                totalNum = 0;
                tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                isAll = false;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);

                // After an order the delete runs quietly; the flag is consumed so later deletes
                // show the server message again.
                if (!isPay) {
                    showShortToast(response.getMessage());
                } else {
                    isPay = false;
                }
                // onRefresh reloads through sendRequest, whose completion hides the wait dialog
                // shown by the caller.
                onRefresh();
            }
        });
    }

    /**
     * item中删除按钮监听
     */
    private View.OnClickListener onCarItemDeleteListener = new View.OnClickListener() {
        // Per-row delete: builds a one-element array in the same form GetDeleteData builds and
        // sends it at once, without a confirmation step.
        @Override
        public void onClick(View view) {

            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) view.getTag();
            showWaitDialog();

            try {
                JSONObject object = new JSONObject();
                object.put("carId", item.getCarId());
                JSONArray array = new JSONArray();
                array.put(object);
                Log.e(TAG, array.toString());
                sendDeleteCarRequest(array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * item左滑显示右边按钮的监听，暂时屏蔽
     */
    private View.OnClickListener onCarRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * 商品item监听回调，跳转商品详情
     */
    private View.OnClickListener onCarItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the goods detail screen for the row's product id.
            final CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            GoodsDetailActivity.newInstance(ShoppingCarActivity.this, item.getProductId());
        }
    };

    /**
     * Attribute popup for the row being edited; created anew in MyDataPackage.onPostExecute each
     * time.
     */
    private CarAttPopViewV2 carPop;

    /**
     * 修改商品点击后回调
     */
    private View.OnClickListener onCarEditAttListener = new View.OnClickListener() {
        // Edit-attributes button: saves the row and its current size and color as tags in fields,
        // then loads the product detail. MyDataPackage reads these fields, so they must be set
        // before the request.
        @Override
        public void onClick(View view) {

            carBeen = (CarListModelV2.DataBean.CarVoListBean) view.getTag();
            sizeTag = new GoodsTagModel(carBeen.getSizeId(), carBeen.getSizeName());
            colorTag = new GoodsTagModel(carBeen.getColorId(), carBeen.getColorName());
            sendGoodsDetailRequest(carBeen.getProductId());
        }
    };

    /**
     * On success stores the detail in dataBean for the popup and builds the size and color options
     * from its skuList; MyDataPackage then hides the wait dialog. A null response or data only
     * hides the dialog, with no message.
     */
    private void sendGoodsDetailRequest(String productId) {
        showWaitDialog();
        GoodsDetailModel.sendGoodsDetailRequest("app/product/getProductDetail",
                SPCache.getString("user_id", ""), productId, new OkHttpClientManager.ResultCallback<GoodsDetailModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(GoodsDetailModel response) {
                        if (response != null && response.getData() != null) {
                            dataBean = response.getData();
                            new MyDataPackage().execute(response.getData().getSkuList());
                        } else {
                            hideWaitDialog();
                        }
                    }
                });
    }

    /**
     * item 添加监听
     */
    private View.OnClickListener onCarGoodsAddListener = new View.OnClickListener() {
        // Plus button: when the row is chosen, one unit price is added to the total; totalNum is
        // unchanged because it counts rows. Example: price "8.00" moves ¥16.00 to ¥24.00.
        @Override
        public void onClick(View v) {

            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            if (item.isChoose()) {

                totalPRice = totalPRice + Double.parseDouble(item.getPrice());
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));

            }

        }
    };

    /**
     * item 减少监听
     */
    private View.OnClickListener onCarGoodsSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Minus button: mirror of the plus listener, subtracting one unit price when the row
            // is chosen.
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            if (item.isChoose()) {
                totalPRice = totalPRice - Double.parseDouble(item.getPrice());
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
            }

        }
    };

    /**
     * Saves quantities on the server; json is the array built by ModifyCarNum. Success hides the
     * wait dialog shown by ModifyCarNum.onPreExecute and shows the server message.
     */
    private void sendMofidyCarGoodsNumRequest(String json) {

        BaseModel.sendCarNumModifyRequest(json, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                // On failure the cart is reloaded so the quantities shown match the server, with
                // the totals reset. sendRequest hides the wait dialog on every path.
                showShortToast(e);
                onRefresh();
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
            }
        });
    }

    /**
     * Builds the quantity JSON off the UI thread, then sends it from onPostExecute on the UI
     * thread.
     */
    class ModifyCarNum extends AsyncTask<List<CarListModelV2.DataBean.CarVoListBean>, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog shows before the work
            // starts.
            showWaitDialog();
        }

        @Override
        protected String doInBackground(List<CarListModelV2.DataBean.CarVoListBean>... params) {
            JSONArray array = new JSONArray();
            try {

                // Produces [{"carid": ..., "num": ...}, ...], using key carid in lowercase. An
                // empty list still gives "[]", which is sent.
                for (CarListModelV2.DataBean.CarVoListBean item : params[0]) {
                    JSONObject object = new JSONObject();
                    object.put("carid", item.getCarId());
                    object.put("num", item.getNum());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return array.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            sendMofidyCarGoodsNumRequest(s);
        }
    }

    /**
     * 全选按钮监听
     */
    private View.OnClickListener onAllChooseListener = new View.OnClickListener() {
        // Select-all toggle. Selecting recomputes the totals from zero over every goods row, so
        // earlier picks are not counted twice. Example: rows 10 × 2 and 5 × 3 give ¥35.00 and
        // count 2. Deselecting clears every row and zeroes both totals.
        @Override
        public void onClick(View v) {

            // A null or empty adapter has nothing to select, so the toggle stays unchanged.
            if (adapter == null || adapter.getDataBeen().size() == 0) {
                showShortToast("请先去添加商品");
                return;
            }
            isAll = !isAll;
            if (isAll) {
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                totalPRice = 0;
                totalNum = 0;
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarBrandModel) {
                        ((CarBrandModel) carListItem).setChoose(true);
                    } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setChoose(true);
                        totalPRice += Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) carListItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) carListItem).getNum();
                        totalNum++;
                    }
                }

                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }

            } else {
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarBrandModel) {
                        ((CarBrandModel) carListItem).setChoose(false);
                    } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setChoose(false);
                    }
                }
                totalPRice = 0;
                totalNum = 0;
                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }
            }
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Collects the carId of each chosen goods row into a JSON array. Used both by the edit-mode
     * delete button and after a successful order.
     */
    class GetDeleteData extends AsyncTask<List<CarListItem>, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(List<CarListItem>... dataBeen) {

            JSONArray array = new JSONArray();
            for (CarListItem carListItem : dataBeen[0]) {
                if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && ((CarListModelV2.DataBean.CarVoListBean) carListItem).isChoose()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("carId", ((CarListModelV2.DataBean.CarVoListBean) carListItem).getCarId());
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            return array;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {

            Log.e(TAG, "jsonArray : " + jsonArray.toString());
            // An empty array sends nothing and shows a toast instead; otherwise the wait dialog
            // stays up until the delete response.
            if (jsonArray != null && jsonArray.length() > 0) {
                showWaitDialog();
                sendDeleteCarRequest(jsonArray.toString());
            } else {
                showShortToast("请先选择要删除选项");
            }

        }
    }

    /**
     * Collects the chosen goods rows in list order for the stock check and the order screen.
     */
    class GetOrderData extends AsyncTask<List<CarListItem>, Void, ArrayList<CarListModelV2.DataBean.CarVoListBean>> {

        @Override
        protected ArrayList<CarListModelV2.DataBean.CarVoListBean> doInBackground(List<CarListItem>... dataBeen) {
            ArrayList<CarListModelV2.DataBean.CarVoListBean> dataItem = new ArrayList<>();
            for (CarListItem carListItem : dataBeen[0]) {

                if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && ((CarListModelV2.DataBean.CarVoListBean) carListItem).isChoose()) {
                    dataItem.add((CarListModelV2.DataBean.CarVoListBean) carListItem);
                }
            }

            return dataItem;
        }

        @Override
        protected void onPostExecute(ArrayList<CarListModelV2.DataBean.CarVoListBean> data) {

            // The wait dialog shown in onClick stays open until the stock check responds.
            ShoppingCarActivity.this.sendCarNumRequest(data);
        }
    }

    /**
     * Keeps the chosen rows in ChooseData and asks the server to check them. Each row is sent as
     * productId, skuId and num. Success opens ComfirmOrderActivity with the same rows and
     * PAY_REQUEST; failure only shows the message.
     */
    private void sendCarNumRequest(final ArrayList<CarListModelV2.DataBean.CarVoListBean> data) {

        ChooseData = data;

        try {
            JSONArray array = new JSONArray();
            for (CarListModelV2.DataBean.CarVoListBean item : data) {
                JSONObject object = new JSONObject();
                object.put("productId", item.getProductId());
                object.put("skuId", item.getSkuId());
                object.put("num", item.getNum());
                array.put(object);
            }
            String json = array.toString();
            BaseModel.sendJudgeCarNumRequest(json, new OkHttpClientManager.ResultCallback<BaseModel>() {
                @Override
                public void onError(Request request, String e) {

                    hideWaitDialog();
                    showShortToast(e);
                }

                @Override
                public void onResponse(BaseModel response) {

                    hideWaitDialog();
                    ComfirmOrderActivity.newInstance(ShoppingCarActivity.this, data, PAY_REQUEST);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int carPos, carGoodsPos;
    /**
     * Goods row currently being edited in the attribute popup, set by onCarEditAttListener.
     */
    private CarListModelV2.DataBean.CarVoListBean carBeen;
    /**
     * Product detail passed to the popup; set by sendGoodsDetailRequest before MyDataPackage runs.
     */
    private GoodsDetailModel.DataBean dataBean;
    private WindowManager.LayoutParams lp;
    /**
     * The edited row's current size and color, used as the preset tag of each attribute group.
     */
    private GoodsTagModel sizeTag, colorTag;

    /**
     * Builds two option groups, size and color, from the product's SKU list, keeping each size id
     * and each color id once in first-seen order. Example: SKUs (S, red), (M, red) and (S, blue)
     * give sizes [S, M] and colors [red, blue].
     */
    class MyDataPackage extends AsyncTask<List<GoodsDetailModel.DataBean.SkuListBean>, Void, List<GoodsAttModel>> {

        @Override
        protected List<GoodsAttModel> doInBackground(List<GoodsDetailModel.DataBean.SkuListBean>... lists) {

            List<GoodsAttModel> atts = new ArrayList<>();
            GoodsAttModel sizeAtt = new GoodsAttModel("尺码");
            sizeAtt.setGoodsTag(sizeTag);
            GoodsAttModel colrAtt = new GoodsAttModel("颜色");
            colrAtt.setGoodsTag(colorTag);
            List<GoodsTagModel> sizeTags = new ArrayList<>();
            List<GoodsTagModel> colorTags = new ArrayList<>();
            for (GoodsDetailModel.DataBean.SkuListBean item : lists[0]) {
                // These locals shadow the sizeTag and colorTag fields; the fields were used only
                // for setGoodsTag above.
                GoodsTagModel sizeTag = new GoodsTagModel();
                sizeTag.setId(item.getSizeId());
                sizeTag.setName(item.getSizeName());
                GoodsTagModel colorTag = new GoodsTagModel();
                colorTag.setId(item.getColorId());
                colorTag.setName(item.getColorName());
                // A tag is added only if no tag already in the list has the same id.
                if (sizeTags.size() > 0) {
                    boolean isHash = false;
                    for (GoodsTagModel tag : sizeTags) {
                        if (tag.getId() == sizeTag.getId()) {
                            isHash = true;
                            break;
                        }
                    }
                    if (!isHash) {
                        sizeTags.add(sizeTag);
                    }
                } else {
                    sizeTags.add(sizeTag);
                }

                if (colorTags.size() > 0) {
                    boolean isHash = false;
                    for (GoodsTagModel tag : colorTags) {
                        if (tag.getId() == colorTag.getId()) {
                            isHash = true;
                            break;
                        }
                    }
                    if (!isHash) {
                        colorTags.add(colorTag);
                    }
                } else {
                    colorTags.add(colorTag);
                }
            }
            sizeAtt.setTags(sizeTags);
            sizeAtt.setSelecId(carBeen.getColorId());
            colrAtt.setTags(colorTags);
            colrAtt.setSelecId(carBeen.getSizeId());
            atts.add(sizeAtt);
            atts.add(colrAtt);

            return atts;
        }

        /**
         * Shows the popup at the bottom and dims the window. The dismiss listener undoes the
         * dimming, so every way of closing the popup restores the window.
         */
        @Override
        protected void onPostExecute(List<GoodsAttModel> goodsAttModels) {

            hideWaitDialog();
            // The old price is captured before the popup opens, because confirming must subtract
            // the old line total while the request adds the new one.
            final String preModifyPrice = carBeen.getPrice();
            carPop = new CarAttPopViewV2(ShoppingCarActivity.this, goodsAttModels, dataBean, carBeen);
            lp.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            carPop.showAtLocation((View) findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
            carPop.setOnComfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarListModelV2.DataBean.CarVoListBean needData = carPop.getNeedData();
                    if (carBeen.isChoose()) {
                        // Removes the old price × num from the total; modifyCarGoodsAttRequest
                        // adds the new one on success. Example: old 20 × 2 and new price 25 give
                        // −40 then +50, a net +10. On failure onRefresh resets the totals.
                        totalPRice -= Double.parseDouble(preModifyPrice) * carBeen.getNum();
                    }
                    modifyCarGoodsAttRequest(needData);
                }
            });

            carPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Sends the new SKU for the cart row. On success the matching goods row is replaced by
     * needData, and its line total is added back when it is chosen; on failure the cart is
     * reloaded.
     */
    private void modifyCarGoodsAttRequest(final CarListModelV2.DataBean.CarVoListBean needData) {
        showWaitDialog();
        MofidyCarGoodsAttModel.sendCarModifyRequest(needData.getCarId()
                , needData.getSkuId(), new OkHttpClientManager.ResultCallback<MofidyCarGoodsAttModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                        onRefresh();
                    }

                    @Override
                    public void onResponse(MofidyCarGoodsAttModel response) {
                        hideWaitDialog();
                        int counter = 0;
                        for (CarListItem carListItem : adapter.getDataBeen()) {
                            // The goods row with the same carId is replaced. counter is its
                            // index in the flattened list, brand rows included.
                            // Example: in [brandA, g1, g2], replacing g2 gives index 2.
                            if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && ((CarListModelV2.DataBean.CarVoListBean) carListItem).getCarId().equals(needData.getCarId())) {

                                // Quantity is capped at the stock of the new SKU. Example: num 5
                                // with store 3 becomes 3.
                                if (needData.getNum() >= needData.getStore()) {
                                    needData.setNum(needData.getStore());
                                }

                                if (needData.isChoose()) {
                                    totalPRice += Double.parseDouble(needData.getPrice()) * needData.getNum();
                                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                                }
                                adapter.getDataBeen().set(counter, needData);
                                adapter.getDataBeen().set(counter, needData);
                                break;
                            } else {
                                counter++;
                            }
                        }
                        // Redraws the list so the replaced row shows its new attributes, price and
                        // quantity.
                        adapter.notifyDataSetChanged();
                        showShortToast(response.getMessage());
                    }
                });
    }

    private void sendResetCarNumRequest() {

        BaseModel.sendResetCarNumRequest(userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            // Failure is ignored: the badge and broadcast stay unchanged.
            @Override
            public void onError(Request request, String e) {
            }

            @Override
            public void onResponse(BaseModel response) {

                tvCarNum.setVisibility(View.GONE);
                sendBroadcast(new Intent("com.dranoren.resetcar"));
            }
        });
    }


    /**
     * Sum of price × num over the chosen goods rows, kept as a double, updated step by step by the
     * listeners and shown with two decimals.
     */
    private double totalPRice = 0;
    /**
     * Number of chosen goods rows, not units.
     */
    private int totalNum = 0;
    /**
     * Last list of rows sent to the stock check.
     */
    private List<CarListModelV2.DataBean.CarVoListBean> ChooseData;

    /**
     * Resets selection, edit mode, totals and labels, then reloads the cart. Runs on swipe, on
     * each resume, after a delete and after failed modify requests. The swipe spinner stops at
     * once instead of waiting for the response.
     */
    @Override
    public void onRefresh() {

        isAll = false;
        isEditModel = false;
        totalNum = 0;
        totalPRice = 0;
        adapter.setData(null);
        tvMainToolbarRight.setText("编辑");
        tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
        // Unlike the other label updates, this one shows the count even when it is 0, as 结算(0).
        tvComplete.setText("结算(" + totalNum + ")");
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
        swipeRefreshLayout.setRefreshing(false);
        sendRequest();
    }


    @Override
    protected void onResume() {
        // Each resume shows the wait dialog and reloads, so the cart is fresh after returning from
        // detail or order screens.
        super.onResume();
        tvShoppingCar.setSelected(true);
        userId = SPCache.getString("user_id", "");
        showWaitDialog();
        onRefresh();
        // When the server reset succeeds, the tvShoppingCar badge is hidden and the
        // com.dranoren.resetcar broadcast is sent.
        sendResetCarNumRequest();
    }


    /**
     * Runs just before onResume. After a confirmed order, GetDeleteData removes the rows still
     * marked chosen; isPay silences that delete's toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {
            isPay = true;
            new GetDeleteData().execute(adapter.getDataBeen());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the cart screen, bringing an existing instance forward instead of creating another
     * one, because of FLAG_ACTIVITY_REORDER_TO_FRONT.
     */
    public static void newIntent(Context context) {
        Intent intent = new Intent(context, ShoppingCarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
