/*
 * Binds one style item inside a home page category: price with its tag, name, optional English
 * name, a banner image and a new badge. The bound item is kept as the row's tag. Row clicks go to
 * the HomeAdapter's category listener, which can read the item back from the clicked view.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeCategoryDataHolder extends RecyclerView.ViewHolder {
    private TextView tvPrice;
    private TextView tvPriceTag;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private SimpleDraweeView sdv;
    private ImageView ivNew;

    public HomeCategoryDataHolder(View itemView) {
        super(itemView);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_home_price_item);
        tvPriceTag = (TextView) itemView.findViewById(R.id.tv_home_price_tag_item);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_home_title_item);
        tvSubTitle = (TextView) itemView.findViewById(R.id.tv_home_subtitle_item);
        sdv = (SimpleDraweeView) itemView.findViewById(R.id.sdv_home_item);
        ivNew = (ImageView) itemView.findViewById(R.id.iv_home_isnew_item);
    }

    public void bindData(HomeCategoryModel.DataBean.StyleListBean data, final HomeAdapter adapter) {
        // The price and its tag label appear and vanish together; an empty or null amount hides
        // both.
        if (!TextUtils.isEmpty(data.getAmount())) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceTag.setVisibility(View.VISIBLE);
            tvPrice.setText(data.getAmount());
        } else {
            tvPrice.setVisibility(View.GONE);
            tvPriceTag.setVisibility(View.GONE);
        }
        tvTitle.setText(data.getName());
        // The subtitle line is hidden, rather than left blank, when there is no English name.
        if (!TextUtils.isEmpty(data.getEnglishName())) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(data.getEnglishName());
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        // The image is screen wide with height width / 2.53; on a 1080 px screen that is about
        // 426.9 px.
        FrescoTool.loadImage(sdv, Constants.ImageResource.STYLE_IMG_URL + data.getPath(), Tools.getScreenWidth(sdv.getContext()), Tools.getScreenWidth(sdv.getContext()) / 2.53);
        // Only an isNew of 0 hides the badge; any other number shows it.
        ivNew.setVisibility(data.getIsNew() == 0 ? View.GONE : View.VISIBLE);
        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, the click is ignored.
                if (adapter != null && adapter.getOnCategoryListener() != null) {
                    adapter.getOnCategoryListener().onClick(v);
                }
            }
        });
    }

}
