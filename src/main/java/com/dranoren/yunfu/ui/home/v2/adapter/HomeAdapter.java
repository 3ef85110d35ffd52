/*
 * Builds the home screen list from one mixed list of HomeExpansionModel items, where each item's
 * runtime class picks its row kind: ad banner, news title, news entry, category title or category
 * style entry. getItemViewType maps the class to one of the five type codes, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then checks the
 * holder's class and casts the item at that position to the model that holder expects. Every
 * holder is handed the adapter, so it can reach the four click listeners stored here. setData must
 * run before layout, since the list starts null.
 */
package com.dranoren.yunfu.ui.home.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;
import com.dranoren.yunfu.ui.home.v2.holder.HomeAdHolder;
import com.dranoren.yunfu.ui.home.v2.holder.HomeCategoryDataHolder;
import com.dranoren.yunfu.ui.home.v2.holder.HomeCategoryTitleHolder;
import com.dranoren.yunfu.ui.home.v2.holder.HomeNewDataHolder;
import com.dranoren.yunfu.ui.home.v2.holder.HomeNewTitleHolder;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;
import com.dranoren.yunfu.ui.home.v2.model.HomeCategoryModel;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsModel;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsTitleModel;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Codes for the five row kinds; the two title kinds share one layout, as do the two data
     * kinds, yet they stay separate codes so a recycled holder is only reused for its own kind.
     */
    public final int AD = 0;
    public final int NEWS_TITLE = 1;
    public final int NEWS_DATA = 2;
    public final int CATEGORY_TITLE = 3;
    public final int CATEGORY_DATA = 4;
    /**
     * Null until setData runs; afterwards never null.
     */
    private List<HomeExpansionModel> data;
    private View.OnClickListener onAdItemListener;
    private View.OnClickListener onNewsListener;
    private View.OnClickListener onCategoryListener;
    private View.OnClickListener onSignInListener;

    public View.OnClickListener getOnAdItemListener() {
        return onAdItemListener;
    }

    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    public View.OnClickListener getOnNewsListener() {
        return onNewsListener;
    }

    public void setOnNewsListener(View.OnClickListener onNewsListener) {
        this.onNewsListener = onNewsListener;
    }

    public View.OnClickListener getOnCategoryListener() {
        return onCategoryListener;
    }

    public void setOnCategoryListener(View.OnClickListener onCategoryListener) {
        this.onCategoryListener = onCategoryListener;
    }

    public View.OnClickListener getOnSignInListener() { return onSignInListener; }

    public void setOnSignInListener(View.OnClickListener onSignInListener) { this.onSignInListener = onSignInListener; }

    /*
    提供数据到适配器
    @param data 数据集合
    */
    public void setData(List<HomeExpansionModel> data) {
        // A null argument becomes an empty list so getItemCount returns 0.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /*
    获取不同类型的视图
    @param position
    @return
    */

    public int getItemViewType(int position) {
        // Checks run in order and the first match wins: a HomeCategoryModel.DataBean gives
        // CATEGORY_TITLE (3), each HomeCategoryModel.DataBean.StyleListBean gives CATEGORY_DATA
        // (4). An item of any other class gives -1, for which onCreateViewHolder builds no holder.
        return data.get(position) instanceof HomeAdModelV2 ? AD :
                data.get(position) instanceof HomeNewsTitleModel ? NEWS_TITLE :
                        data.get(position) instanceof HomeNewsModel.DataBean ? NEWS_DATA :
                                data.get(position) instanceof HomeCategoryModel.DataBean ? CATEGORY_TITLE :
                                        data.get(position) instanceof HomeCategoryModel.DataBean.StyleListBean ? CATEGORY_DATA : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the five codes.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == AD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_header_1, parent, false);
            viewHolder = new HomeAdHolder(rootView);
        } else if (viewType == NEWS_TITLE) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_title_item, parent, false);
            viewHolder = new HomeNewTitleHolder(rootView);
        } else if (viewType == NEWS_DATA) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_data_item_v2, parent, false);
            viewHolder = new HomeNewDataHolder(rootView);
        } else if (viewType == CATEGORY_TITLE) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_title_item, parent, false);
            viewHolder = new HomeCategoryTitleHolder(rootView);
        } else if (viewType == CATEGORY_DATA) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_data_item_v2, parent, false);
            viewHolder = new HomeCategoryDataHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold only while the item at this position has the class that chose this
        // holder's type, so the list must not change without a notify call in between.
        Object itemData = data.get(position);
        if (holder instanceof HomeAdHolder) {
            // The ad holder receives the model's inner ad list, not the model itself.
            HomeAdModelV2 ad = (HomeAdModelV2) itemData;
            ((HomeAdHolder) holder).bindData(ad.getData(), this);
        } else if (holder instanceof HomeNewTitleHolder) {
            // Both title holders also get the whole item list along with their own model, unlike
            // the data holders.
            HomeNewsTitleModel model = (HomeNewsTitleModel) itemData;
            ((HomeNewTitleHolder) holder).bindData(model, data, this);
        } else if (holder instanceof HomeNewDataHolder) {
            HomeNewsModel.DataBean newsModel = (HomeNewsModel.DataBean) itemData;
            ((HomeNewDataHolder) holder).bindData(newsModel, this);
        } else if (holder instanceof HomeCategoryTitleHolder) {
            HomeCategoryModel.DataBean categoryData = (HomeCategoryModel.DataBean) itemData;
            ((HomeCategoryTitleHolder) holder).bindData(categoryData, data, this);
        } else if (holder instanceof HomeCategoryDataHolder) {
            HomeCategoryModel.DataBean.StyleListBean categoryData = (HomeCategoryModel.DataBean.StyleListBean) itemData;
            ((HomeCategoryDataHolder) holder).bindData(categoryData, this);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so this fails if setData was never called.
        return data.size();
    }
}
