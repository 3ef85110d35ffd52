/*
 * Shows brand entries in a RecyclerView, one HomeBrandViewHolder per entry. It can also find the
 * first entry whose first-pinyin string starts with a given letter. The list from the constructor
 * is used as given and must not be null, because getItemCount reads its size. setData swaps the
 * list later and turns null into an empty list.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.HomeBrandViewHolder;
import com.dranoren.yunfu.ui.home.model.HomeSortBrandModel;

import java.util.ArrayList;
import java.util.List;

public class HomeSortBrandAdapter extends RecyclerView.Adapter<HomeBrandViewHolder> {

    private List<HomeSortBrandModel.DataBean> data;
    private View.OnClickListener onItemListener;

    public HomeSortBrandAdapter(List<HomeSortBrandModel.DataBean> data) {
        this.data = data;
    }

    public View.OnClickListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(View.OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public HomeBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item's root layout params are not resolved against the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.list_home_brand_item, null);
        return new HomeBrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeBrandViewHolder holder, int position) {
        HomeSortBrandModel.DataBean person = data.get(position);
        // The holder also gets the adapter and the row position with the entry.
        holder.setData(person, this, position);
    }

    /**
     * selection is compared as a char code. Example: 'B' (66) matches an entry whose pinyin "bai"
     * uppercases to "BAI". The first match from index 0 wins, or -1 is returned when none match. A
     * null or empty pinyin string throws.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < data.size(); i++) {
            String Fpinyin = data.get(i).getFirstPinYin();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<HomeSortBrandModel.DataBean> data){
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();

    }
}
