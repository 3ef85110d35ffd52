/*
 * Binds one home-list row that shows up to two products side by side, taken from the
 * HomeRealDataModel's data list as HomeDataModel.DataBean entries. Each product slot gets a
 * picture, a title and a price with a leading yen sign, and its collection label is hidden. Each
 * slot layout is tagged with its product. Taps on either slot go through onClick to the goods-item
 * listener of the HomePinnedRecyclerAdapter.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeDataModel;
import com.dranoren.yunfu.ui.home.model.HomeRealDataModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class HeaderDataHolder extends HomeBaseRecyclerHolder implements View.OnClickListener {

    /**
     * The same adapter the base class stores; kept here as well for use by onClick.
     */
    private HomePinnedRecyclerAdapter adapter;

    private LinearLayout ll01;
    private LinearLayout ll02;
    private SimpleDraweeView iv01;
    private SimpleDraweeView iv02;
    private TextView tvTitle01;
    private TextView tvTitle02;
    private TextView tvPrice01;
    private TextView tvPrice02;
    private TextView tvCollect01;
    private TextView tvCollect02;

    public HeaderDataHolder(View itemView, HomePinnedRecyclerAdapter adapter) {
        super(itemView, adapter);
        this.adapter = adapter;

        ll01 = (LinearLayout) itemView.findViewById(R.id.ll_home_main_normal_item_1);
        ll02 = (LinearLayout) itemView.findViewById(R.id.ll_home_main_normal_item_2);
        iv01 = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_main_normal_item_1);
        iv02 = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_main_normal_item_2);
        tvTitle01 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_title_1);
        tvTitle02 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_title_2);
        tvPrice01 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_price_1);
        tvPrice02 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_price_2);
        tvCollect01 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_collection_1);
        tvCollect02 = (TextView) itemView.findViewById(R.id.tv_home_main_normal_item_collection_2);
    }

    /**
     * Handles only one or two entries. With any other count no view is touched, so the row keeps
     * whatever an earlier bind left in it. Each entry must be a HomeDataModel.DataBean, or the
     * casts throw ClassCastException.
     */
    @Override
    public void bindItem(HomePinnedRecyclerAdapter adapter, HomeRealDataModel item, int position) {
        // One product: slot one is filled, and slot two is made INVISIBLE so its space stays
        // reserved but empty.
        if (item.getDataBeen().size() == 1) {
            ll01.setVisibility(View.VISIBLE);
            // The image is requested at half the screen width and that width divided by 0.73 tall;
            // on a 1080 px screen this is 540 by about 740.
            FrescoTool.loadImage(iv01, Constants.ImageResource.GOODS_IMG_URL + ((HomeDataModel.DataBean) item.getDataBeen().get(0)).getPicturePath(), Tools.getScreenWidth(iv01.getContext()) / 2, Tools.getScreenWidth(iv01.getContext()) / 2 / 0.73);
            tvTitle01.setText(((HomeDataModel.DataBean) item.getDataBeen().get(0)).getProductName());
            // The price is shown as given with a leading ¥, so a price of "12.50" becomes
            // "¥12.50".
            tvPrice01.setText("¥" + ((HomeDataModel.DataBean) item.getDataBeen().get(0)).getPrice());
            // The collection label is hidden in each slot that this method fills.
            tvCollect01.setVisibility(View.INVISIBLE);
            ll02.setVisibility(View.INVISIBLE);

            // The tag carries the product so the goods listener can tell which one was tapped.
            ll01.setTag(item.getDataBeen().get(0));
            ll01.setOnClickListener(this);
        } else if (item.getDataBeen().size() == 2) {
            // Two products: both slots are made visible before they are filled, which undoes an
            // INVISIBLE left by an earlier one-product bind.
            ll01.setVisibility(View.VISIBLE);
            ll02.setVisibility(View.VISIBLE);
            FrescoTool.loadImage(iv01, Constants.ImageResource.GOODS_IMG_URL + ((HomeDataModel.DataBean) item.getDataBeen().get(0)).getPicturePath(), Tools.getScreenWidth(iv01.getContext()) / 2, Tools.getScreenWidth(iv01.getContext()) / 2 / 0.73);
            tvTitle01.setText(((HomeDataModel.DataBean) item.getDataBeen().get(0)).getProductName());
            tvPrice01.setText("¥" + ((HomeDataModel.DataBean) item.getDataBeen().get(0)).getPrice());
            tvCollect01.setVisibility(View.INVISIBLE);

            ll01.setTag(item.getDataBeen().get(0));
            ll01.setOnClickListener(this);

            FrescoTool.loadImage(iv02, Constants.ImageResource.GOODS_IMG_URL + ((HomeDataModel.DataBean) item.getDataBeen().get(1)).getPicturePath(), Tools.getScreenWidth(iv01.getContext()) / 2, Tools.getScreenWidth(iv01.getContext()) / 2 / 0.73);
            tvTitle02.setText(((HomeDataModel.DataBean) item.getDataBeen().get(1)).getProductName());
            tvPrice02.setText("¥" + ((HomeDataModel.DataBean) item.getDataBeen().get(1)).getPrice());
            tvCollect02.setVisibility(View.INVISIBLE);

            ll02.setTag(item.getDataBeen().get(1));
            ll02.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Both slots share this handler. It forwards the tapped slot layout and drops the tap when
        // no adapter or no listener is set.
        if (adapter != null && adapter.getOnGoodsItemListener() != null) {
            adapter.getOnGoodsItemListener().onClick(view);
        }
    }
}
