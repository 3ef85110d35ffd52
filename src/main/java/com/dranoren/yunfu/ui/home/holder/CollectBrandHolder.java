/*
 * Binds one collected-brand row: it loads the logo, sets the name, shows the choose mark only in
 * edit mode, and forwards taps to the listeners held by CollectBrandAdapter. Both clickable views
 * are tagged with the adapter position, and the adapter's listeners read that tag.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.CollectBrandAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCollectBrandModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectBrandHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rlParent;
    private SimpleDraweeView ivLog;
    private TextView tvName;
    private ImageView ivChoose;
    public CollectBrandHolder(View itemView) {
        super(itemView);
        rlParent = (RelativeLayout) itemView.findViewById(R.id.rl_collect_brand_item);
        ivLog = (SimpleDraweeView) itemView.findViewById(R.id.iv_collect_brand_item);
        tvName = (TextView) itemView.findViewById(R.id.tv_name_collect_brand_item);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_choose_collect_brand_item);
    }

    public void bindData(HomeCollectBrandModel.DataBean dataBean, final CollectBrandAdapter adapter, int position) {
        // Requests the logo at the width Tools.dip2px returns for 90, with the height that width
        // divided by 1.29; a width of 180 gives a height of about 139.5.
        FrescoTool.loadImage(ivLog, Constants.ImageResource.BRAND_IMG_URL + dataBean.getLogo(), Tools.dip2px(ivLog.getContext(),90), Tools.dip2px(ivLog.getContext(),90) / 1.29);
        tvName.setText(dataBean.getBrandName());
        ivChoose.setImageResource(dataBean.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.collectbrand_err2);
        if (dataBean.isEdit()) {
            ivChoose.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so the row layout stays the same whether edit mode
            // is on or off.
            ivChoose.setVisibility(View.INVISIBLE);
        }
        ivChoose.setTag(position);
        // Each bind sets a new listener, replacing the one from the row this recycled holder
        // showed before; the null checks make a tap do nothing if the adapter has no listener.
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnChooseListener() != null) {
                    adapter.getOnChooseListener().onClick(v);
                }
            }
        });
        // The row is tagged with its position, not the DataBean, so the item listener must look
        // the brand up by index.
        rlParent.setTag(position);
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnItemListener() != null) {
                    adapter.getOnItemListener().onClick(v);
                }
            }
        });
    }
}
