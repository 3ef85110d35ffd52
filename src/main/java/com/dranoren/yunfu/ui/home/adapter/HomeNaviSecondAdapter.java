/*
 * Feeds a RecyclerView with a fixed layout: an ad row at position 0, one header row at position 1
 * that shows the whole header list, and then one row per main-list entry from position 2 on.
 * setData stores all three inputs and refreshes the list. getItemViewType, onBindViewHolder and
 * getItemCount all rely on the same offset of two, so changing one means changing all three. Each
 * holder is passed the adapter itself along with its data.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.HomeNaviSecondAdHolder;
import com.dranoren.yunfu.ui.home.holder.HomeNaviSecondHeadHolder;
import com.dranoren.yunfu.ui.home.holder.HomeNaviSecondHolder;
import com.dranoren.yunfu.ui.home.model.HomeNaviSecondModel;

import java.util.ArrayList;
import java.util.List;

public class HomeNaviSecondAdapter extends RecyclerView.Adapter {

    /**
     * Bound as a single row at position 1; stored without a null check, so the header holder may
     * receive null.
     */
    private List<HomeNaviSecondModel.DataBean.BrandVoListBean> headerData;
    /**
     * Null until setData runs, and never null after it; its size alone decides how many rows
     * exist.
     */
    private List<HomeNaviSecondModel.DataBean.BrandVoListBean> dataBean;
    private String imgAd;

    /**
     * View type codes; they only need to differ from each other.
     */
    private final int AD = 1;
    private final int HEADER = 2;
    private final int NORMAL = 3;

    private View.OnClickListener onIsNewListener;
    private View.OnClickListener onIsOddListener;

    public View.OnClickListener getOnIsNewListener() {
        return onIsNewListener;
    }

    public void setOnIsNewListener(View.OnClickListener onIsNewListener) {
        this.onIsNewListener = onIsNewListener;
    }

    public View.OnClickListener getOnIsOddListener() {
        return onIsOddListener;
    }

    public void setOnIsOddListener(View.OnClickListener onIsOddListener) {
        this.onIsOddListener = onIsOddListener;
    }

    /**
     * 设置品牌列表数据
     *
     * @param headerData 品牌列表
     * @param dataBean   商品列表
     */
    public void setData(String imgAd, List<HomeNaviSecondModel.DataBean.BrandVoListBean> headerData, List<HomeNaviSecondModel.DataBean.BrandVoListBean> dataBean) {
        this.imgAd = imgAd;
        this.headerData = headerData;
        // A null list becomes an empty one, so getItemCount returns 0 instead of showing stale
        // rows.
        if (dataBean != null) {
            this.dataBean = dataBean;
        } else {
            this.dataBean = new ArrayList<>();
        }
        // A full refresh is needed because the ad, the header and every item can change together.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives AD, position 1 gives HEADER, and position 5 gives NORMAL.
        return position == 0 ? AD : (position == 1 ? HEADER : NORMAL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_navi_second_ad_item, parent, false);
            return new HomeNaviSecondAdHolder(view);
        } else if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_navi_second_new_item, parent, false);
            return new HomeNaviSecondHeadHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_navi_second_item, parent, false);
        return new HomeNaviSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These branches match getItemViewType, so each cast meets the holder class that
        // onCreateViewHolder built for that position.
        if (position == 0) {
            ((HomeNaviSecondAdHolder) holder).bindData(imgAd);
        } else if (position == 1) {
            ((HomeNaviSecondHeadHolder) holder).bindData(headerData, this);
        } else {
            ((HomeNaviSecondHolder) holder).bindData(dataBean.get(position - 2), this);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 entries give 5 rows, and the last row (position 4) binds dataBean index 2. An
        // empty or null main list hides the ad and header rows too, even when headerData has
        // items.
        return (dataBean == null || dataBean.size() == 0) ? 0 : dataBean.size() + 2;
    }


}
