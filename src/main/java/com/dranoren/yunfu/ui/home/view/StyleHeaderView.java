/*
 * Header for the style list showing one full-width banner, whose path comes from the constructor
 * and is appended to the style image base URL.
 */
package com.dranoren.yunfu.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 款 header
 */

public class StyleHeaderView implements RecyclerArrayAdapter.ItemView {

    private SimpleDraweeView ivHeaer;
    private String imgUrl;

    public StyleHeaderView(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_style_header, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        ivHeaer = (SimpleDraweeView) headerView.findViewById(R.id.iv_style_header);
        // The request size is the screen width by that width divided by 2.16, so 1080 by 500 on a
        // 1080-wide screen.
        FrescoTool.loadImage(ivHeaer, Constants.ImageResource.STYLE_IMG_URL + imgUrl, Tools.getScreenWidth(ivHeaer.getContext()), Tools.getScreenWidth(ivHeaer.getContext()) / 2.16);
    }
}
