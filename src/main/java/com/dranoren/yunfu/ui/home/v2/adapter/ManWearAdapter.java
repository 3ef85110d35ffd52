/*
 * Shows ManWearModel entries through the loaderrecyclerview RecyclerArrayAdapter base class; this
 * subclass only inflates list_manwear_item_v2 rows into ManWearHolder. Each holder receives the
 * adapter, so it can read the stored item click listener through getOnManWearItemListener.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.v2.holder.ManWearHolder;
import com.dranoren.yunfu.ui.home.v2.model.ManWearModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class ManWearAdapter extends RecyclerArrayAdapter<ManWearModel.DataBean> {
    private View.OnClickListener onManWearItemListener;

    public View.OnClickListener getOnManWearItemListener() {
        return onManWearItemListener;
    }

    public void setOnManWearItemListener(View.OnClickListener onManWearItemListener) {
        this.onManWearItemListener = onManWearItemListener;
    }

    public ManWearAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row's layout parameters
        // resolve while the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_manwear_item_v2, parent, false);
        return new ManWearHolder(itemView, this);
    }
}
