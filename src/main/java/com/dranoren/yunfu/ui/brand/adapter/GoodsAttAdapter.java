/*
 * Lists a product's attribute groups for choosing a SKU. setData stores the groups with the SKU
 * list and redraws. Each row is bound by a holder that receives its group, this adapter, the SKU
 * list and its position. clearAtts resets every group's tag and selected id and redraws.
 */
package com.dranoren.yunfu.ui.brand.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.brand.holder.GoodsAttHolder;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttAdapter extends RecyclerView.Adapter<GoodsAttHolder> {

    private List<GoodsAttModel> data;
    /**
     * Item click callback; null until setOnItemListener is called.
     */
    private ItemClickListener onItemListener;

    private List<GoodsDetailModel.DataBean.SkuListBean> skuList;

    /**
     * A null attribute list becomes an empty one; the SKU list is stored as given, null included.
     */
    public void setData(List<GoodsAttModel> data, List<GoodsDetailModel.DataBean.SkuListBean> skuList) {
        if (data != null){
            this.data = data;
        }else {
            this.data = new ArrayList<>();
        }
        this.skuList = skuList;
        notifyDataSetChanged();
    }

    public List<GoodsAttModel> getData() {
        return data;
    }

    public ItemClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(ItemClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public GoodsAttHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_goods_att_item, parent, false);
        return new GoodsAttHolder(root);
    }

    @Override
    public void onBindViewHolder(GoodsAttHolder holder, int position) {
       // The holder gets the adapter and its own position as well as the row data.
       holder.setData(data.get(position), this, skuList, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Clears every group's choice, setting the tag to null and the selected id to 0, then redraws
     * all rows so they show no selection.
     */
    public void clearAtts() {
        for (GoodsAttModel item : data){
            item.setGoodsTag(null);
            item.setSelecId(0);
        }
        notifyDataSetChanged();
    }
}
