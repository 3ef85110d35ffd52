/*
 * Binds a product card with the same layout ids, sizing and behavior as the first navigation
 * holder: picture, name, remark, ¥ price and a buy button. Taps on the buy button go to the
 * adapter's buy listener with the product as the button's tag.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeNaviFirstAdapter;
import com.dranoren.yunfu.ui.home.model.HomeNaviFirstModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class HomeNaviFirstTwoHolder extends BaseViewHolder<HomeNaviFirstModel.DataBean.BrandVoListBean.ProductListBean> implements View.OnClickListener {
    private SimpleDraweeView ivBg;
    private TextView tvName, tvRemark, tvPrice, tvBuy;
    private HomeNaviFirstAdapter adapter;

    public HomeNaviFirstTwoHolder(View itemView, HomeNaviFirstAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ivBg = (SimpleDraweeView) $(R.id.iv_home_navi_first_item);
        tvName = (TextView) $(R.id.tv_home_navi_first_item_title);
        tvRemark = (TextView) $(R.id.tv_home_navi_first_item_descri);
        tvPrice = (TextView) $(R.id.tv_home_navi_first_item_price);
        tvBuy = (TextView) $(R.id.tv_home_navi_first_item_buy);
    }

    @Override
    public void setData(HomeNaviFirstModel.DataBean.BrandVoListBean.ProductListBean data) {
        super.setData(data);
        // Half the screen width wide and that width / 0.79 tall, e.g. 540 by about 684 on a 1080px
        // screen.
        FrescoTool.loadImage(ivBg, Constants.ImageResource.GOODS_IMG_URL + data.getPicturePath(), Tools.getScreenWidth(ivBg.getContext()) / 2, Tools.getScreenWidth(ivBg.getContext()) / 2 / 0.79);
        tvName.setText(data.getProductName());
        tvRemark.setText(data.getRemark());
        // The price string is shown after the ¥ sign without formatting.
        tvPrice.setText("¥" + data.getPrice());
        // The product tag is what the buy listener reads to identify the item.
        tvBuy.setTag(data);
        tvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is read per tap; a missing adapter or listener makes the tap a no-op.
        if (adapter != null && adapter.getOnBuyItemListener() != null) {
            adapter.getOnBuyItemListener().onClick(v);
        }
    }
}
