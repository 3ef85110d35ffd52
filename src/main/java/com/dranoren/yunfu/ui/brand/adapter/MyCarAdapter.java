/*
 * Shows a shopping-cart list in a single RecyclerView that mixes brand header rows with goods
 * rows, and draws each goods row in either a normal or an edit layout. getItemViewType picks the
 * row kind from each item's runtime class and, for goods, from its edit-mode flag.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the item to its
 * holder together with this adapter. Callers set nine click listeners on the adapter, which
 * exposes them through getters to whoever holds it. setData swaps the whole list and redraws every
 * row.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.holder.CarListChildHolder;
import com.dranoren.yunfu.ui.brand.holder.CarListEditChildHolder;
import com.dranoren.yunfu.ui.brand.holder.CarListParentHolder;
import com.dranoren.yunfu.ui.brand.model.CarBrandModel;
import com.dranoren.yunfu.ui.brand.model.CarListItem;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;

import java.util.ArrayList;
import java.util.List;

public class MyCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = MyCarAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, so the three
     * values must stay distinct.
     */
    private final int BRAND_TYPE = 0;
    private final int GOODS_NORMAL_TYPE = 1;
    private final int GOODS_EDIT_TYPE = 2;
    /**
     * Never null after construction or setData, so size and get calls need no null check. The
     * caller's list is kept by reference, not copied.
     */
    private List<CarListItem> dataBeen;

    private OnClickListener onCarChooseListener;  // 全选的按钮监听
    private OnClickListener onCarItemChooseListener;  // 产品Item选择按钮监听
    private OnClickListener onCarItemDeleteListener;  // 产品删除按钮监听
    private OnClickListener onCarHandlerListener;  // 管理、完成按钮监听
    private OnClickListener onCarRightListener;  // 结算区域的按钮监听
    private OnClickListener onCarItemListener;  // 商品详情按钮监听了

    private OnClickListener onCarEditAttListener;  //购物车编辑—规格
    private OnClickListener onGoodsNumAddListener;  // 购物车编辑—自增
    private OnClickListener onGoodsNumSubListener;  // 购物车编辑—自减

    public MyCarAdapter(List<CarListItem> dataBeen) {
        // A null list becomes an empty one, so the adapter shows zero rows instead of failing in
        // getItemCount.
        if (dataBeen != null) {
            this.dataBeen = dataBeen;
        } else {
            this.dataBeen = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public OnClickListener getOnCarChooseListener() {
        return onCarChooseListener;
    }

    public void setOnCarChooseListener(OnClickListener onCarChooseListener) {
        this.onCarChooseListener = onCarChooseListener;
    }

    public OnClickListener getOnCarItemChooseListener() {
        return onCarItemChooseListener;
    }

    public void setOnCarItemChooseListener(OnClickListener onCarItemChooseListener) {
        this.onCarItemChooseListener = onCarItemChooseListener;
    }

    public OnClickListener getOnCarItemDeleteListener() {
        return onCarItemDeleteListener;
    }

    public void setOnCarItemDeleteListener(OnClickListener onCarItemDeleteListener) {
        this.onCarItemDeleteListener = onCarItemDeleteListener;
    }

    public OnClickListener getOnCarHandlerListener() {
        return onCarHandlerListener;
    }

    public void setOnCarHandlerListener(OnClickListener onCarHandlerListener) {
        this.onCarHandlerListener = onCarHandlerListener;
    }

    public OnClickListener getOnCarRightListener() {
        return onCarRightListener;
    }

    public void setOnCarRightListener(OnClickListener onCarRightListener) {
        this.onCarRightListener = onCarRightListener;
    }

    public OnClickListener getOnCarItemListener() {
        return onCarItemListener;
    }

    public void setOnCarItemListener(OnClickListener onCarItemListener) {
        this.onCarItemListener = onCarItemListener;
    }

    public OnClickListener getOnCarEditAttListener() {
        return onCarEditAttListener;
    }

    public void setOnCarEditAttListener(OnClickListener onCarEditAttListener) {
        this.onCarEditAttListener = onCarEditAttListener;
    }

    public OnClickListener getOnGoodsNumAddListener() {
        return onGoodsNumAddListener;
    }

    public void setOnGoodsNumAddListener(OnClickListener onGoodsNumAddListener) {
        this.onGoodsNumAddListener = onGoodsNumAddListener;
    }

    public OnClickListener getOnGoodsNumSubListener() {
        return onGoodsNumSubListener;
    }

    public void setOnGoodsNumSubListener(OnClickListener onGoodsNumSubListener) {
        this.onGoodsNumSubListener = onGoodsNumSubListener;
    }

    /**
     * Returns the live list, so edits made through it change what the adapter shows once it is
     * notified.
     */
    public List<CarListItem> getDataBeen() {
        return dataBeen;
    }

    /**
     * Replaces the list by reference and redraws every row. Later changes to that same list appear
     * only after another notify call.
     */
    public void setData(List<CarListItem> dataBeen) {
        if (dataBeen != null) {
            this.dataBeen = dataBeen;
        } else {
            this.dataBeen = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A CarBrandModel maps to BRAND_TYPE, and a CarVoListBean whose isEditModel() is true maps
        // to GOODS_EDIT_TYPE. Every other item, including a CarVoListBean that is not in edit
        // mode, maps to GOODS_NORMAL_TYPE. For example, a goods item switched into edit mode gets
        // type 2 and is rebuilt with the edit layout on the next refresh.
        return dataBeen.get(position) instanceof CarBrandModel ? BRAND_TYPE :
                dataBeen.get(position) instanceof CarListModelV2.DataBean.CarVoListBean &&
                        ((CarListModelV2.DataBean.CarVoListBean) dataBeen.get(position)).isEditModel() ?
                        GOODS_EDIT_TYPE : GOODS_NORMAL_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than BRAND_TYPE and GOODS_EDIT_TYPE falls through to the normal
        // goods layout.
        if (viewType == BRAND_TYPE) {
            // Inflating against the parent with attachToRoot false keeps the row XML's layout
            // params and leaves attaching the view to the RecyclerView.
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_shappingcar_item, parent, false);
            holder = new CarListParentHolder(parentView);
        } else if (viewType == GOODS_EDIT_TYPE) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_shoppingcar_item_edit, parent, false);
            holder = new CarListEditChildHolder(childView);
        } else {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_shoppingcar_item_normal, parent, false);
            holder = new CarListChildHolder(childView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts below rely on getItemViewType and onCreateViewHolder agreeing: a brand holder
        // is made only for a CarBrandModel. Any holder that is neither a parent holder nor a
        // normal child holder is treated as the edit holder.
        if (holder instanceof CarListParentHolder) {
            // Passes this adapter along with the item, which gives the holder access to the
            // listener getters.
            CarBrandModel parentModel = (CarBrandModel) dataBeen.get(position);
            ((CarListParentHolder) holder).bindData(parentModel, this);
        } else if (holder instanceof CarListChildHolder) {
            CarListModelV2.DataBean.CarVoListBean childModel = (CarListModelV2.DataBean.CarVoListBean) dataBeen.get(position);
            ((CarListChildHolder) holder).bindData(childModel, this);
        } else {
            CarListModelV2.DataBean.CarVoListBean childModel = (CarListModelV2.DataBean.CarVoListBean) dataBeen.get(position);
            ((CarListEditChildHolder) holder).bindData(childModel, this);
        }
    }

    @Override
    public int getItemCount() {
        return dataBeen.size();
    }

}
