/*
 * Drives an expandable category list with the bignerdranch ExpandableRecyclerView library. Each
 * parent row is a HomeCategoryModel.DataBean. Each child row receives one object, which is cast to
 * a list of ProductTypeVoListBean and bound as a whole. Parent holders get only their bean, while
 * child holders also get the adapter, which holds the child click listener.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.holder.CustomChildViewHolder;
import com.dranoren.yunfu.ui.home.holder.CustomParentViewHolder;
import com.dranoren.yunfu.ui.home.model.HomeCategoryModel;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class SortCategoryAdapter extends ExpandableRecyclerAdapter<CustomParentViewHolder, CustomChildViewHolder> {

    /**
     * 第二级标题点击事件
     */
    private View.OnClickListener onChildItemListener;

    public View.OnClickListener getOnChildItemListener() {
        return onChildItemListener;
    }

    public void setOnChildItemListener(View.OnClickListener onChildItemListener) {
        this.onChildItemListener = onChildItemListener;
    }

    /**
     * The list must not be null, and every item in it must be a HomeCategoryModel.DataBean,
     * because parent binding casts to that type.
     */
    public SortCategoryAdapter(@NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
    }

    @Override
    public CustomParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // Parent rows use the header layout and child rows use the child layout; the library calls
        // these two methods separately.
        View recipeView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.list_home_sort_header, parentViewGroup, false);
        return new CustomParentViewHolder(recipeView);
    }

    @Override
    public CustomChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ingredientView = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.list_home_sort_child_item, childViewGroup, false);
        return new CustomChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(CustomParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Any other ParentListItem type in the list throws a ClassCastException here.
        HomeCategoryModel.DataBean parent = (HomeCategoryModel.DataBean) parentListItem;
        parentViewHolder.bind(parent);

    }

    @Override
    public void onBindChildViewHolder(CustomChildViewHolder childViewHolder, int position, Object childListItem) {
        // The cast checks only that the child is a List; its element types are not checked here,
        // so a list of other objects would fail later, when its elements are read as
        // ProductTypeVoListBean.
        List<HomeCategoryModel.DataBean.ProductTypeVoListBean> children = (List<HomeCategoryModel.DataBean.ProductTypeVoListBean>) childListItem;
        childViewHolder.bind(children, this);
    }
}
