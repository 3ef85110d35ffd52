/*
 * Shows one full-width advertising image whose path is appended to the navigation image base URL.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeNaviSecondAdHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView simpleDraweeView;

    public HomeNaviSecondAdHolder(View itemView) {
        super(itemView);
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_second_header_ad_item);
    }

    public void bindData(String imgUrl) {
        // Height is screen width / 2.16, so a 1080px screen gives 500px. This holder sets no click
        // handling.
        FrescoTool.loadImage(simpleDraweeView, Constants.ImageResource.BASE_NAVIGATION_URL + imgUrl, Tools.getScreenWidth(simpleDraweeView.getContext()), Tools.getScreenWidth(simpleDraweeView.getContext()) / 2.16);
    }
}
