/*
 * Builds a header row by inflating one child view per brand, up to seven, into a container, each
 * showing a cover image and a name. Every child's click goes to the adapter's onIsNew listener,
 * with the brand as the view's tag. The adapter passed on the latest bind is the one that clicks
 * use.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviSecondAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviSecondModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeNaviSecondHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LinearLayout llContainer;
    private HomeNaviSecondAdapter adapter;

    public HomeNaviSecondHeadHolder(View itemView) {
        super(itemView);
        llContainer = (LinearLayout) itemView.findViewById(R.id.ll_home_second_container);
    }

    public void bindData(List<HomeNaviSecondModel.DataBean.BrandVoListBean> headerData, HomeNaviSecondAdapter adapter) {
        this.adapter = adapter;
        // The holder can be rebound; clearing first stops children from a previous bind piling up
        // with the new ones.
        llContainer.removeAllViews();
        int limitCount = 0;
        // Caps the children at seven: 3 brands give 3 children, 10 give 7 with the rest not shown,
        // and an empty list gives none.
        if (headerData.size() <= 7) {
            limitCount = headerData.size();
        } else {
            limitCount = 7;
        }
        for (int i = 0; i < limitCount; i++) {
            // Inflated with no parent, so the item layout's root layout_ attributes are not
            // applied; addView gives it the container's default layout params.
            View childView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_home_second_header_new_item, null);
            RelativeLayout rlParent = (RelativeLayout) childView.findViewById(R.id.rl_home_second_header_new_item);
            SimpleDraweeView iv = (SimpleDraweeView) childView.findViewById(R.id.iv_home_second_header_new_item);
            TextView tvName = (TextView) childView.findViewById(R.id.tv_home_second_header_new_item);
            // Each child's tag is its brand bean, which the onIsNew listener reads to know which
            // brand was tapped.
            rlParent.setTag(headerData.get(i));
            rlParent.setOnClickListener(this);

            // The cover is 150dp wide and 150dp / 1.06 tall, about 142dp.
            FrescoTool.loadImage(iv, Constants.ImageResource.BRAND_IMG_URL + headerData.get(i).getCoverPath(), Tools.dip2px(iv.getContext(), 150.0F), Tools.dip2px(iv.getContext(), 150.0F) / 1.06);
            tvName.setText(headerData.get(i).getName());
            llContainer.addView(childView);
        }
    }

    @Override
    public void onClick(View v) {
        if (adapter != null && adapter.getOnIsNewListener() != null) {
            adapter.getOnIsNewListener().onClick(v);
        }
    }
}
