/*
 * Binds one full-width brand advert row showing the brand's advert image and name, with the whole
 * item clickable. The brand bean is stored as the item view's tag. Clicks go to the onIsNew
 * listener's counterpart, onIsOdd, on the adapter passed in the latest bind.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviSecondAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviSecondModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeNaviSecondHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private SimpleDraweeView iv;
    private TextView tv;
    private HomeNaviSecondAdapter adapter;

    public HomeNaviSecondHolder(View itemView) {
        super(itemView);
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_second_header_item);
        tv = (TextView) itemView.findViewById(R.id.tv_second_header_name_item);
    }

    public void bindData(HomeNaviSecondModel.DataBean.BrandVoListBean dataBean,
                         HomeNaviSecondAdapter adapter) {
        this.adapter = adapter;
        // Height is screen width / 1.5, so 1080px wide gives 720px tall.
        FrescoTool.loadImage(iv, Constants.ImageResource.BRAND_IMG_URL + dataBean.getAdvertPath(), Tools.getScreenWidth(iv.getContext()), Tools.getScreenWidth(iv.getContext()) / 1.5);
        tv.setText(dataBean.getName());
        itemView.setTag(dataBean);
        // Putting the listener on itemView makes the entire row the touch target.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter != null && adapter.getOnIsOddListener() != null) {
            adapter.getOnIsOddListener().onClick(v);
        }
    }
}
