/*
 * Binds the header of a brand home list: a brand cover image above a container of product cells.
 * bindData loads the brand's advert picture, empties the container, and inflates one cell for each
 * of the first seven products at most. Each cell shows image, name and price, carries its product
 * as the tag, and sends clicks to the adapter's new-item listener. setData does nothing; bindData
 * does all binding.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.adapter.BrandHomeFraAdapter;
import com.dranoren.yunfu.ui.brand.model.BrandHomeFraModel;
import com.dranoren.yunfu.ui.brand.model.BrandHomeModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BrandHomeFraHeaderHolder extends BaseViewHolder<List<BrandHomeFraModel.DataBean.ProductListBean>> implements View.OnClickListener {

    private SimpleDraweeView ivCovert;
    private LinearLayout llContainer;
    private BrandHomeFraAdapter adapter;

    public BrandHomeFraHeaderHolder(View itemView, BrandHomeFraAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.ivCovert = (SimpleDraweeView) itemView.findViewById(R.id.iv_brand_home_item);
        this.llContainer = (LinearLayout) itemView.findViewById(R.id.ll_brand_home_container);
    }

    public void bindData(BrandHomeModel.DataBean dataBean) {
        // The cover address is the brand folder plus the advert path. The resize target is screen
        // width by screen height / 3.02, so a 1920-pixel-high screen gives about 635.8.
        FrescoTool.loadImage(ivCovert, Constants.ImageResource.BRAND_IMG_URL + dataBean.getBrand().getAdvertPath(), Tools.getScreenWidth(ivCovert.getContext()), Tools.getScreenHeight(ivCovert.getContext()) / 3.02);
        // The cell count is the smaller of the list size and 7: ten products give 7 cells, three
        // give 3, and an empty list gives none.
        int limitCounter;
        if (dataBean.getProductList().size() > 7) {
            limitCounter = 7;
        } else {
            limitCounter = dataBean.getProductList().size();
        }
        // Clearing first makes a rebind of a recycled holder replace the old cells instead of
        // appending to them.
        llContainer.removeAllViews();
        for (int i = 0; i < limitCounter; i++) {
            // Each bind inflates fresh cell views rather than reusing the removed ones.
            View childView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_home_navigate_item, null);
            SimpleDraweeView iv = (SimpleDraweeView) childView.findViewById(R.id.iv_home_navi_third_item);
            TextView tvName = (TextView) childView.findViewById(R.id.tv_home_navi_third_name);
            TextView tvPrice = (TextView) childView.findViewById(R.id.tv_home_navi_third_price);
            // The cell image target is 100dp converted to pixels, with height that value / 1.03:
            // at density 3, 300 by about 291.3.
            FrescoTool.loadImage(iv, Constants.ImageResource.GOODS_IMG_URL + dataBean.getProductList().get(i).getPicturePath(), Tools.dip2px(iv.getContext(), 100), Tools.dip2px(iv.getContext(), 100) / 1.03);
            tvName.setText(dataBean.getProductList().get(i).getProductName());
            tvPrice.setText("¥" + dataBean.getProductList().get(i).getPrice());
            // The tag lets the click listener know which product's cell was tapped.
            childView.setTag(dataBean.getProductList().get(i));
            childView.setOnClickListener(this);
            llContainer.addView(childView);
        }
    }

    @Override
    public void setData(List<BrandHomeFraModel.DataBean.ProductListBean> data) {

    }

    @Override
    public void onClick(View view) {
        if (adapter != null && adapter.getOnNewItemListener() != null) {
            adapter.getOnNewItemListener().onClick(view);
        }
    }
}
