/*
 * Binds one brand section: a full-width cover image, then up to seven product cells inflated into
 * a container, plus a "more" view when the brand has over seven products. A single onClick serves
 * all three kinds of view and picks the adapter listener by view id, so the more view, the cover
 * and each product cell reach different listeners. The adapter is fixed at construction and its
 * listeners are read at click time.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviThirdAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviThirdModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class HomeNaviThirdHolder extends BaseViewHolder<HomeNaviThirdModel.DataBean.BrandVoListBean> implements View.OnClickListener {
    private SimpleDraweeView ivHeader;
    private LinearLayout llContainer;
    private HomeNaviThirdAdapter adapter;

    public HomeNaviThirdHolder(View itemView, HomeNaviThirdAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ivHeader = (SimpleDraweeView) $(R.id.iv_home_navi_third_item);
        llContainer = (LinearLayout) $(R.id.ll_home_navi_third_container);
    }

    @Override
    public void setData(HomeNaviThirdModel.DataBean.BrandVoListBean data, int position) {

        // The cover is full screen width and width / 2.2 tall, so a 1080px screen gives about
        // 491px. The brand bean is its tag for the cover listener.
        FrescoTool.loadImage(ivHeader, Constants.ImageResource.BRAND_IMG_URL + data.getCoverPath(), Tools.getScreenWidth(ivHeader.getContext()), Tools.getScreenWidth(ivHeader.getContext()) / 2.2);
        ivHeader.setTag(data);
        ivHeader.setOnClickListener(this);

        llContainer.removeAllViews();
        // The product container is cleared on every bind and refilled only when the brand has at least one product.
        if (data != null && data.getProductList() != null && data.getProductList().size() > 0) {

            // At most seven cells are built: 5 products give 5 cells and 12 give 7.
            int limitCount = 0;
            if (data.getProductList().size() > 7) {
                limitCount = 7;
            } else {
                limitCount = data.getProductList().size();
            }
            for (int i = 0; i < limitCount; i++) {
                HomeNaviThirdModel.DataBean.BrandVoListBean.ProductListBean item = data.getProductList().get(i);
                // Every cell comes from the same layout, so all cell parents share one id and a
                // single switch case in onClick routes any of them.
                View child = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_home_navigate_item, null);
                LinearLayout llParent = (LinearLayout) child.findViewById(R.id.ll_home_navi_third_item);
                SimpleDraweeView ivChild = (SimpleDraweeView) child.findViewById(R.id.iv_home_navi_third_item);
                TextView tvName = (TextView) child.findViewById(R.id.tv_home_navi_third_name);
                TextView tvPrice = (TextView) child.findViewById(R.id.tv_home_navi_third_price);

                // The product image is 100dp wide and 100dp / 1.03 tall, about 97dp.
                FrescoTool.loadImage(ivChild, Constants.ImageResource.GOODS_IMG_URL + item.getPicturePath(), Tools.dip2px(ivChild.getContext(), 100.0F), Tools.dip2px(ivChild.getContext(), 100.0F) / 1.03);
                tvName.setText(item.getProductName());
                tvPrice.setText("¥" + item.getPrice());
                // The product bean as tag tells the brand listener which cell was tapped.
                llParent.setTag(item);
                llParent.setOnClickListener(this);
                llContainer.addView(child);
            }

            // The more view is added only when products were cut off, after the seven cells;
            // exactly 7 products give no more view. It gets no tag, so its listener sees only the
            // view.
            if (data.getProductList().size() > 7) {
                View child = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_home_header_3_item_more, null);
                llContainer.addView(child);
                TextView tvMore = (TextView) child.findViewById(R.id.tv_home_header_3_item_more);
                tvMore.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routing by id works because each clickable kind has its own id; a missing adapter or
        // listener drops the tap.
        switch (v.getId()) {
            case R.id.tv_home_header_3_item_more:
                if (adapter != null && adapter.getOnMoreListener() != null) {
                    adapter.getOnMoreListener().onClick(v);
                }
                break;
            case R.id.iv_home_navi_third_item:
                if (adapter != null && adapter.getOnCovertListener() != null) {
                    adapter.getOnCovertListener().onClick(v);
                }
                break;
            case R.id.ll_home_navi_third_item:
                if (adapter != null && adapter.getOnBrandListener() != null) {
                    adapter.getOnBrandListener().onClick(v);
                }
                break;
        }
    }

}
