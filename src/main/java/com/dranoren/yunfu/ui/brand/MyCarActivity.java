/*
 * Shows the signed-in user's shopping cart as a flat list of brand headers, each followed by its
 * cart items. It keeps a running total price and count of the chosen items, and lets the user
 * choose items, brands or everything. The user can edit quantities and attributes, delete items,
 * or check out. Cart data arrives through OkHttpClientManager callbacks. Small AsyncTasks then
 * flatten the data, collect the chosen items or build JSON payloads, and their onPostExecute sends
 * the next request or updates the views on the main thread. onResume always reloads the cart, and
 * onRefresh resets all selection and edit state before reloading, so local totals never outlive a
 * reload.
 */
package com.dranoren.yunfu.ui.brand;

import android.app.Activity;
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
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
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

public class MyCarActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = MyCarActivity.class.getSimpleName();
    /**
     * Request code passed to ComfirmOrderActivity; onActivityResult only treats a RESULT_OK reply
     * carrying this code as a finished payment.
     */
    private final int PAY_REQUEST = 0x18B3;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlEmpty;
    private TextView tvAll;
    private TextView tvTotalPrice;
    private TextView tvComplete;
    /**
     * Mirrors the select-all icon on tvAll; the click handlers recompute it after each change, and
     * onAllChooseListener flips it.
     */
    private boolean isAll;
    /**
     * Global edit mode: when true the bottom button reads "删除" (delete) and deletes chosen items,
     * otherwise it reads "结算" (checkout) with the chosen count.
     */
    private boolean isEditModel;
    /**
     * Running sum of price times quantity over chosen items, kept by incremental adds and
     * subtracts in the listeners. Example: choosing an item priced "12.50" with quantity 2 adds
     * 25.00.
     */
    private double totalPRice = 0;
    /**
     * Counts chosen cart lines, not units: each chosen item adds one whatever its quantity, so two
     * lines of quantity 3 give a count of 2.
     */
    private int totalNum = 0;
    private MyCarAdapter adapter;
    private String userId;
    /**
     * Set only when a payment result triggers deletion of the paid items, so the delete response
     * skips its toast once and then clears the flag.
     */
    private boolean isPay = false;
    /**
     * Holds the item list of the last checkout attempt, assigned by sendCarNumRequest.
     */
    private List<CarListModelV2.DataBean.CarVoListBean> ChooseData;

    private CarAttPopViewV2 carPop;
    /**
     * Window attributes reused to dim the screen to 0.4 alpha while the attribute popup is open,
     * and restored to 1 on dismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * The cart item whose attributes are being edited. The detail request, the tag building in
     * MyDataPackage and the popup confirm handler all read it.
     */
    private CarListModelV2.DataBean.CarVoListBean carBeen;
    private int carPos;
    private int carGoodsPos;
    /**
     * Size and colour tags the item currently has. MyDataPackage makes them the preselected tags
     * of the two attribute groups.
     */
    private GoodsTagModel sizeTag;
    private GoodsTagModel colorTag;
    /**
     * Product detail from the last detail request, handed to the attribute popup together with the
     * SKU-based groups.
     */
    private GoodsDetailModel.DataBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_car;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // Both the page name and the title come from the same string resource.
        mPageName = getString(R.string.car_shopping_activity);
        setTitle(getString(R.string.car_shopping_activity));
        // The toolbar's right text starts as "编辑" (edit). onClick toggles it with "完成" (done) when
        // it is tapped.
        setActionBarRight("编辑");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_shaoppingcar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_shoppingcar);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_shoppingcar_empty);
        tvAll = (TextView) findViewById(R.id.tv_shoppingcar_all_choose);
        tvTotalPrice = (TextView) findViewById(R.id.tv_carshopping_total_price);
        tvComplete = (TextView) findViewById(R.id.tv_carshopping_complete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shows the initial zero total, formatted to two decimals, as "¥0.00".
        tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
        userId = SPCache.getString("user_id", "");
        swipeRefreshLayout.setOnRefreshListener(this);
        // Keeps a reference to the window attributes so the popup code can change alpha on the
        // same object and write it back.
        lp = getWindow().getAttributes();
        // Broadcasts this action string so receivers registered elsewhere can react to the cart
        // page opening.
        sendBroadcast(new Intent("com.dranoren.resetcar"));
    }

    /**
     * Loads the cart. A non-empty response is flattened off the main thread by PackageData. An
     * empty one shows the empty layout instead. On that empty path, or on error, the wait dialog
     * is hidden here. On the non-empty path PackageData hides it.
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
                // An empty list and a null body are handled alike as an empty cart.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    new PackageData().execute(response.getData());
                } else {
                    hideWaitDialog();
                    if (adapter != null) {
                        // Clears any adapter left from an earlier load, so stale rows disappear
                        // when the cart becomes empty.
                        adapter.setData(new ArrayList<CarListItem>());
                    }
                    // addListener never runs on the empty path, so the two bottom views get their
                    // click listeners here. Select-all and checkout can then still answer with a
                    // toast.
                    tvAll.setOnClickListener(onAllChooseListener);
                    tvComplete.setOnClickListener(MyCarActivity.this);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes the screen.
     */
    private void sendResetCarNumRequest() {
        BaseModel.sendResetCarNumRequest(userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {

            }

            @Override
            public void onResponse(BaseModel response) {

            }
        });
    }

    /**
     * Called after each new adapter is built in PackageData, because every reload creates a fresh
     * adapter that has no listeners yet. Each listener reads its model object from the clicked
     * view's tag.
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
        tvComplete.setOnClickListener(MyCarActivity.this);


    }

    /**
     * Toggles a whole brand. Its items' choose flags are changed with it, and totalPRice and
     * totalNum are updated to match. The select-all state is then recomputed from brand headers
     * only.
     */
    private View.OnClickListener onCarChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarBrandModel item = (CarBrandModel) v.getTag();
            if (item.isChoose()) {
                item.setChoose(false);
                // Deselecting walks the whole list. It clears each item of this brand and takes
                // that item's price times quantity off the total, lowering the count by one.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    CarListItem tempItem = adapter.getDataBeen().get(i);
                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) tempItem).setChoose(false);
                        totalPRice -= (Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum());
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
                item.setChoose(true);
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    CarListItem tempItem = adapter.getDataBeen().get(i);
                    // Items of the brand that are already chosen are first taken off and then
                    // added back below, so each counts once. Example: A chosen at 10 x 1 and B
                    // unchosen at 5 x 2 gives -10 + 10 for A and +10 for B, a net rise of 10 and
                    // one in the count.
                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId()) && ((CarListModelV2.DataBean.CarVoListBean) tempItem).isChoose()) {
                        totalPRice -= (Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum());
                        totalNum--;
                    }
                    if (tempItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) tempItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) tempItem).setChoose(true);
                        totalPRice += (Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) tempItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) tempItem).getNum());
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
            // The local variable shadows the field and is written back to it below. Any unchosen
            // brand header makes select-all false.
            boolean isAll = true;
            for (CarListItem carListItem : adapter.getDataBeen()) {
                if (!(carListItem instanceof CarBrandModel)) {
                    continue;
                }
                if (!((CarBrandModel) carListItem).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            MyCarActivity.this.isAll = isAll;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Toggles edit mode for one brand and its items. Turning it on may switch on global edit mode
     * if everything is now in edit mode. Turning it off sends the brand's quantities to the server
     * through ModifyCarNum.
     */
    private View.OnClickListener onCarHandlerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarBrandModel item = (CarBrandModel) v.getTag();
            if (!item.isEditModel()) {
                item.setEditModel(true);
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(true);
                    }
                }
                // Global edit mode turns on only when every brand header and every item is in edit
                // mode; the first one found outside it stops the scan.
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
                item.setEditModel(false);
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean && item.getBrandId().equals(((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId())) {
                        ((CarListModelV2.DataBean.CarVoListBean) carListItem).setEditModel(false);
                    }
                }
                // isTemp starts false and no step sets it true, so leaving edit mode on any brand
                // turns global edit mode off.
                boolean isTemp = false;
                // Collects every item of this brand. Their current quantities go to the server in
                // one batch when the brand leaves edit mode.
                List<CarListModelV2.DataBean.CarVoListBean> goodsList = new ArrayList<CarListModelV2.DataBean.CarVoListBean>();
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
                new ModifyCarNum().execute(goodsList);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Toggles a single item, adjusts the totals by its price times quantity, and keeps its brand
     * header's choose flag consistent. It then recomputes select-all over both brand headers and
     * items.
     */
    private View.OnClickListener onItemChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            if (item.isChoose()) {
                item.setChoose(false);
                // Deselecting any item always clears its brand's choose flag; only the first
                // header with the same brand id is changed.
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (!(carListItem instanceof CarBrandModel)) {
                        continue;
                    }
                    if (((CarBrandModel) carListItem).getBrandId().equals(item.getBrandId())) {
                        ((CarBrandModel) carListItem).setChoose(false);
                        break;
                    }
                }
                // Example: price "8.00" with quantity 3 takes 24.00 off the total and one off the
                // count.
                totalPRice -= (Double.parseDouble(item.getPrice()) * item.getNum());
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
                totalPRice += (Double.parseDouble(item.getPrice()) * item.getNum());
                totalNum++;
                if (isEditModel) {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("删除");
                } else {
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                    tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                }
                boolean tag = true;
                // Scans this brand's items and stops at the first unchosen one.
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (!(carListItem instanceof CarListModelV2.DataBean.CarVoListBean)) {
                        continue;
                    }
                    if (((CarListModelV2.DataBean.CarVoListBean) carListItem).getBrandId().equals(item.getBrandId()) && !((CarListModelV2.DataBean.CarVoListBean) carListItem).isChoose()) {
                        tag = false;
                        break;
                    }
                }
                // every item of this brand is chosen, so the brand itself becomes chosen
                if (tag) {
                    for (CarListItem carListItem : adapter.getDataBeen()) {
                        if (!(carListItem instanceof CarBrandModel)) {
                            continue;
                        }
                        if (((CarBrandModel) carListItem).getBrandId().equals(item.getBrandId())) {
                            ((CarBrandModel) carListItem).setChoose(true);
                            break;
                        }
                    }
                }
            }

            // Unlike the brand handler, this recheck counts unchosen items as well as unchosen
            // brand headers.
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
            MyCarActivity.this.isAll = isAll;
            tvAll.setCompoundDrawablesWithIntrinsicBounds(isAll ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Deletes one item at once. It sends a one-element array such as [{"carId": ...}] in the same
     * shape GetDeleteData builds for several items. The wait dialog is shown before the request,
     * and sendDeleteCarRequest's callbacks hide it.
     */
    private View.OnClickListener onCarItemDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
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
    private View.OnClickListener onCarRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Opens the product detail page for the tapped item's product id.
     */
    private View.OnClickListener onCarItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            GoodsDetailActivity.newInstance(MyCarActivity.this, item.getProductId());
        }
    };
    /**
     * Starts attribute editing. It remembers the item and its current size and colour as
     * preselected tags, then fetches the product detail. MyDataPackage turns that detail into the
     * popup's choice lists.
     */
    private View.OnClickListener onCarEditAttListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            carBeen = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            sizeTag = new GoodsTagModel(carBeen.getSizeId(), carBeen.getSizeName());
            colorTag = new GoodsTagModel(carBeen.getColorId(), carBeen.getColorName());
            sendGoodsDetailRequest(carBeen.getProductId());
        }
    };

    /**
     * Adds one unit price to the total when the item is chosen; the item's quantity and totalNum
     * are not changed here.
     */
    private View.OnClickListener onCarGoodsAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            if (item.isChoose()) {
                totalPRice += Double.parseDouble(item.getPrice());
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
            }
        }
    };
    /**
     * Mirror of the add handler: takes one unit price off the total when the item is chosen.
     */
    private View.OnClickListener onCarGoodsSubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarListModelV2.DataBean.CarVoListBean item = (CarListModelV2.DataBean.CarVoListBean) v.getTag();
            if (item.isChoose()) {
                totalPRice -= Double.parseDouble(item.getPrice());
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
            }
        }
    };
    /**
     * Select-all toggle. Selecting rebuilds the total and count from scratch over every item;
     * deselecting clears every flag and zeroes both. With no adapter or an empty list it only
     * shows a toast telling the user to add goods first.
     */
    private View.OnClickListener onAllChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.getDataBeen().size() != 0) {
                isAll = !isAll;
                if (isAll) {
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                    // Totals are rebuilt rather than adjusted, so items that were already chosen
                    // are not counted twice.
                    totalPRice = 0;
                    totalNum = 0;
                    for (CarListItem carListItem : adapter.getDataBeen()) {
                        if (carListItem instanceof CarBrandModel) {
                            ((CarBrandModel) carListItem).setChoose(true);
                        } else if (carListItem instanceof CarListModelV2.DataBean.CarVoListBean) {
                            ((CarListModelV2.DataBean.CarVoListBean) carListItem).setChoose(true);
                            totalPRice += (Double.parseDouble(((CarListModelV2.DataBean.CarVoListBean) carListItem).getPrice()) * ((CarListModelV2.DataBean.CarVoListBean) carListItem).getNum());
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
            } else {
                showShortToast("请先去添加商品");
            }
        }
    };


    /**
     * A visible attribute popup is closed first; a second back press then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (carPop != null && carPop.isShowing()) {
            carPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Click handler for the toolbar's right text and the bottom button; init and addListener
     * register the activity itself as the bottom button's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_toolbar_right: {
                if (adapter == null || adapter.getDataBeen().size() == 0) {
                    showShortToast("请先去添加商品");
                } else {
                    // Entering edit mode marks every header and item. Leaving it clears them all
                    // and sends every item's quantity to the server in one ModifyCarNum batch.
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
                        tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                        tvMainToolbarRight.setText("编辑");
                        new ModifyCarNum().execute(data);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            case R.id.tv_carshopping_complete: {
                // In edit mode the bottom button deletes the chosen items; otherwise it checks
                // out, but only if at least one item is chosen.
                if (isEditModel) {
                    new GetDeleteData().execute(adapter.getDataBeen());
                } else {
                    if (totalNum > 0) {
                        showWaitDialog();
                        // The wait dialog shown here stays up while GetOrderData collects the
                        // chosen items. sendCarNumRequest's callbacks hide it.
                        new GetOrderData().execute(adapter.getDataBeen());
                    } else {
                        showShortToast("请先选择要结算的商品");
                    }
                }
            }
            break;
        }
    }

    /**
     * carId is a JSON array string of {"carId": ...} objects. On success all totals and selection
     * are reset and the cart is reloaded, so the list matches the server again.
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
                totalPRice = 0;
                tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                totalNum = 0;
                tvComplete.setText("结算" + (totalNum > 0 ? "(" + totalNum + ")" : ""));
                isAll = false;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                // After a payment the deletion is silent; isPay is cleared so later deletions show
                // the server message again.
                if (!isPay) {
                    showShortToast(response.getMessage());
                } else {
                    isPay = false;
                }
                onRefresh();
            }
        });
    }

    /**
     * Sends the JSON array of cart ids and quantities built by ModifyCarNum; its onPreExecute
     * showed the wait dialog that these callbacks close.
     */
    private void sendMofidyCarGoodsNumRequest(String str) {
        BaseModel.sendCarNumModifyRequest(str, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                // On failure the cart is reloaded, so the shown quantities match the server again,
                // with the totals reset. The reload also hides the wait dialog.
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
     * Asks the server to check the chosen items' quantities, sending a JSON array of {"productId",
     * "skuId", "num"} objects. Only on a successful response does it open the order confirmation
     * screen, which reports back through PAY_REQUEST.
     */
    private void sendCarNumRequest(final ArrayList<CarListModelV2.DataBean.CarVoListBean> data) {
        this.ChooseData = data;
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
            // The wait dialog shown by the checkout click is hidden on both outcomes.
            BaseModel.sendJudgeCarNumRequest(json, new OkHttpClientManager.ResultCallback<BaseModel>() {
                @Override
                public void onError(Request request, String e) {
                    hideWaitDialog();
                    showShortToast(e);
                }

                @Override
                public void onResponse(BaseModel response) {
                    hideWaitDialog();
                    ComfirmOrderActivity.newInstance(MyCarActivity.this, data, PAY_REQUEST);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the product detail so the attribute popup can offer the product's SKUs. The detail
     * is kept in dataBean, and its SKU list goes to MyDataPackage, which hides the wait dialog
     * once the popup is built.
     */
    private void sendGoodsDetailRequest(String productId) {
        showWaitDialog();
        GoodsDetailModel.sendGoodsDetailRequest("app/product/getProductDetail", SPCache.getString("user_id", ""), productId, new OkHttpClientManager.ResultCallback<GoodsDetailModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(GoodsDetailModel response) {
                // Without data no popup is shown; only the dialog is closed.
                if (response == null || response.getData() == null) {
                    hideWaitDialog();
                    return;
                }
                dataBean = response.getData();
                new MyDataPackage().execute(response.getData().getSkuList());
            }
        });
    }

    /**
     * Sends the new SKU for one cart line. On success the matching list entry is replaced by the
     * edited item, with its quantity capped at stock, and its new price times quantity is added to
     * the total. This pairs with the old amount taken off in the popup confirm handler. On failure
     * the cart is reloaded.
     */
    private void modifyCarGoodsAttRequest(final CarListModelV2.DataBean.CarVoListBean needData) {
        showWaitDialog();
        MofidyCarGoodsAttModel.sendCarModifyRequest(needData.getCarId(), needData.getSkuId(), new OkHttpClientManager.ResultCallback<MofidyCarGoodsAttModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
                onRefresh();
            }

            @Override
            public void onResponse(MofidyCarGoodsAttModel response) {
                hideWaitDialog();
                // counter tracks the list position of the current entry, headers included, so
                // set() can replace the entry found by carId.
                int counter = 0;
                for (CarListItem carListItem : adapter.getDataBeen()) {
                    if (!(carListItem instanceof CarListModelV2.DataBean.CarVoListBean)) {
                        counter++;
                        continue;
                    }
                    if (((CarListModelV2.DataBean.CarVoListBean) carListItem).getCarId().equals(needData.getCarId())) {
                        // Example: quantity 3 with stock 2 becomes 2. With a new price of 25.00
                        // and the item chosen, the total then gains 50.00.
                        if (needData.getNum() >= needData.getStore()) {
                            needData.setNum(needData.getStore());
                        }
                        if (needData.isChoose()) {
                            totalPRice += needData.getNum() * Double.parseDouble(needData.getPrice());
                            tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
                        }
                        adapter.getDataBeen().set(counter, needData);
                        break;
                    }
                    counter++;
                }
                adapter.notifyDataSetChanged();
                showShortToast(response.getMessage());
            }
        });
    }

    /**
     * Resets every piece of selection and edit state before reloading, since the reload builds a
     * fresh adapter from server data. The swipe indicator stops at once, while the wait dialog, if
     * shown, is closed by the load callbacks.
     */
    @Override
    public void onRefresh() {
        isAll = false;
        isEditModel = false;
        totalNum = 0;
        totalPRice = 0;
        tvMainToolbarRight.setText("编辑");
        tvTotalPrice.setText("¥" + String.format("%.2f", totalPRice));
        // Unlike the other handlers, this label always shows the count in brackets, so it reads
        // "结算(0)" after a reset.
        tvComplete.setText("结算" + "(" + totalNum + ")");
        tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
        swipeRefreshLayout.setRefreshing(false);
        sendRequest();
    }

    /**
     * Each return to the screen shows the wait dialog, reloads the cart and sends the cart-number
     * reset request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showWaitDialog();
        onRefresh();
        sendResetCarNumRequest();
    }

    /**
     * A successful payment deletes the items that are still chosen, and isPay keeps that deletion
     * from showing a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST && resultCode == Activity.RESULT_OK) {
            isPay = true;
            new GetDeleteData().execute(adapter.getDataBeen());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects the chosen items off the main thread, then passes them to sendCarNumRequest for the
     * stock check and checkout.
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
        protected void onPostExecute(ArrayList<CarListModelV2.DataBean.CarVoListBean> dataBeen) {
            sendCarNumRequest(dataBeen);
        }
    }

    /**
     * Builds the delete payload, a JSON array of {"carId": ...} for each chosen item, off the main
     * thread. An empty array only shows a toast.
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
            if (jsonArray != null && jsonArray.length() > 0) {
                showWaitDialog();
                sendDeleteCarRequest(jsonArray.toString());
            } else {
                showShortToast("请先选择要删除选项");
            }
        }
    }

    /**
     * Shows the wait dialog, then builds a JSON array of {"carid", "num"} objects from the given
     * items off the main thread and sends it through sendMofidyCarGoodsNumRequest.
     */
    class ModifyCarNum extends AsyncTask<List<CarListModelV2.DataBean.CarVoListBean>, Void, String> {
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected String doInBackground(List<CarListModelV2.DataBean.CarVoListBean>... params) {
            JSONArray array = new JSONArray();
            try {
                for (CarListModelV2.DataBean.CarVoListBean item : params[0]) {
                    JSONObject object = new JSONObject();
                    object.put("carid", item.getCarId());
                    object.put("num", item.getNum());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put fails, the objects added before it are still sent.
            return array.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            sendMofidyCarGoodsNumRequest(s);
        }
    }

    /**
     * Flattens the grouped response into the adapter's list: for each brand, a CarBrandModel
     * header followed by that brand's items, in response order. The result replaces the adapter
     * and listeners are bound again.
     */
    class PackageData extends AsyncTask<List<CarListModelV2.DataBean>, Void, List<CarListItem>> {

        @Override
        protected List<CarListItem> doInBackground(List<CarListModelV2.DataBean>... params) {
            List<CarListItem> result = new ArrayList<>();
            for (CarListModelV2.DataBean dataBean : params[0]) {
                CarBrandModel brandModel = new CarBrandModel(dataBean.getBrandId(), dataBean.getBrandName(), dataBean.isChoose(), dataBean.isEditModel());
                result.add(brandModel);
                for (CarListModelV2.DataBean.CarVoListBean item : dataBean.getCarVoList()) {
                    result.add(item);
                }
            }
            // Clearing the varargs slot drops the array's reference to the response list once it
            // has been flattened.
            params[0] = null;
            return result;
        }

        @Override
        protected void onPostExecute(List<CarListItem> carListItems) {
            hideWaitDialog();
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
            adapter = new MyCarAdapter(carListItems);
            recyclerView.setAdapter(adapter);
            addListener();
        }
    }

    /**
     * Turns the product's SKU list into two attribute groups, sizes and colours, each listing
     * unique tag ids in first-seen order. It then shows the attribute popup for carBeen with the
     * screen dimmed.
     */
    class MyDataPackage extends AsyncTask<List<GoodsDetailModel.DataBean.SkuListBean>, Void, List<GoodsAttModel>> {

        @Override
        protected List<GoodsAttModel> doInBackground(List<GoodsDetailModel.DataBean.SkuListBean>... params) {
            List<GoodsAttModel> atts = new ArrayList<>();
            GoodsAttModel sizeAtt = new GoodsAttModel("尺码");
            sizeAtt.setGoodsTag(sizeTag);
            GoodsAttModel colrAtt = new GoodsAttModel("颜色");
            colrAtt.setGoodsTag(colorTag);

            List<GoodsTagModel> sizeTags = new ArrayList<>();
            List<GoodsTagModel> colorTags = new ArrayList<>();

            for (GoodsDetailModel.DataBean.SkuListBean item : params[0]) {
                GoodsTagModel sizeTag = new GoodsTagModel();
                sizeTag.setId(item.getSizeId());
                sizeTag.setName(item.getSizeName());

                GoodsTagModel colorTag = new GoodsTagModel();
                colorTag.setId(item.getColorId());
                colorTag.setName(item.getColorName());

                // A size is added only if no tag with the same id is already in the list; the
                // colour list below follows the same rule.
                if (sizeTags.size() > 0) {
                    boolean isHash = false;
                    for (GoodsTagModel tag : sizeTags) {
                        if (tag.getId() == sizeTag.getId()) {
                            isHash = true;
                            break;
                        }
                    }
                    if (!isHash)
                        sizeTags.add(sizeTag);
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
                    if (isHash)
                        continue;
                    colorTags.add(colorTag);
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

        @Override
        protected void onPostExecute(List<GoodsAttModel> goodsAttModels) {
            hideWaitDialog();
            // The price is read before the popup is shown, so the confirm handler subtracts the
            // amount the item had before editing.
            final String preModifyPrice = carBeen.getPrice();
            carPop = new CarAttPopViewV2(MyCarActivity.this, goodsAttModels, dataBean, carBeen);
            lp.alpha = 0.4f;
            // Dimming needs both the alpha on lp and the dim flag; the dismiss listener undoes
            // both.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            carPop.showAtLocation((View) findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
            carPop.setOnComfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarListModelV2.DataBean.CarVoListBean needData = carPop.getNeedData();
                    // Only chosen items are in the total, so only they lose their old price times
                    // quantity before modifyCarGoodsAttRequest adds the new amount.
                    if (carBeen.isChoose()) {
                        totalPRice -= (Double.parseDouble(preModifyPrice) * carBeen.getNum());
                    }
                    MyCarActivity.this.modifyCarGoodsAttRequest(needData);
                }
            });
            carPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Starts this activity from any context with no extras; the user id is read from SPCache
     * rather than passed in.
     */
    public static void newIntent(Context context) {
        Intent intent = new Intent(context, MyCarActivity.class);
        context.startActivity(intent);
    }
}
