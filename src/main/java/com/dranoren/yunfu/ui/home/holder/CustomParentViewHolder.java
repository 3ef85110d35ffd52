/*
 * Shows the header banner of one expandable category group. bind loads the group's logo into a
 * full-width image and tags the view with the group item. Expansion behaviour is inherited
 * unchanged from ParentViewHolder.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.annotation.SuppressLint;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class CustomParentViewHolder extends ParentViewHolder {

    public SimpleDraweeView homeSortHeader;
    public HomeCategoryModel.DataBean dataBean;

    public CustomParentViewHolder(View itemView) {
        super(itemView);

        homeSortHeader = (SimpleDraweeView) itemView.findViewById(R.id.home_sort_header);
    }

    public void bind(HomeCategoryModel.DataBean parentListItem) {
        // The image is requested at screen width wide by width / 2.53 tall, for example 1080 by
        // about 427 on a 1080 px screen.
        FrescoTool.loadImage(homeSortHeader, Constants.ImageResource.CATEGORY_IMG_URL + parentListItem.getLogo(), Tools.getScreenWidth(BaseApplication.getContext()), Tools.getScreenWidth(BaseApplication.getContext()) / 2.53);
        // The tag exposes the bound group to any code that holds the header view.
        homeSortHeader.setTag(parentListItem);
    }

    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
    }
}
