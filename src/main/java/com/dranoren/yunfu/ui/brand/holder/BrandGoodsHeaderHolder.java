/*
 * A header row of four tabs: new, hot, price and filter. A click on a tab's container first
 * restyles all four tabs through reflushView, then passes the click to the matching listener on
 * the adapter. No field records which tab is chosen; that state lives only in the label colors and
 * indicator visibility. setData does nothing, so binding leaves the tab styling as it was.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.adapter.BrandHomeGoodsAdapter;
import com.dranoren.yunfu.ui.brand.model.BrandGoodsModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BrandGoodsHeaderHolder extends BaseViewHolder<List<BrandGoodsModel.DataBean>> implements View.OnClickListener {

    /**
     * Each tab pairs a label with an indicator view, and reflushView always switches the two
     * together.
     */
    private TextView tvNew;
    private View vNew;
    private TextView tvHot;
    private View vHot;
    private TextView tvPrice;
    private View vPrice;
    private TextView tvFilter;
    private View vFilter;
    /**
     * The source of the four tab listeners, looked up on each click.
     */
    private BrandHomeGoodsAdapter adapter;

    public BrandGoodsHeaderHolder(View itemView, BrandHomeGoodsAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.tvNew = (TextView) itemView.findViewById(R.id.tv_brand_goods_header_new);
        this.vNew = itemView.findViewById(R.id.tv_brand_goods_header_divider_new);

        this.tvHot = (TextView) itemView.findViewById(R.id.tv_brand_goods_header_hot);
        this.vHot = itemView.findViewById(R.id.tv_brand_goods_header_divider_hot);

        this.tvPrice = (TextView) itemView.findViewById(R.id.tv_brand_goods_header_price);
        this.vPrice = itemView.findViewById(R.id.tv_brand_goods_header_divider_price);

        this.tvFilter = (TextView) itemView.findViewById(R.id.tv_brand_goods_header_filter);
        this.vFilter = itemView.findViewById(R.id.tv_brand_goods_header_divider_filter);

        // Clicks are set on the ll_ containers, not on the labels, so onClick switches on the
        // container ids.
        itemView.findViewById(R.id.ll_brand_goods_header_new).setOnClickListener(this);
        itemView.findViewById(R.id.ll_brand_goods_header_hot).setOnClickListener(this);
        itemView.findViewById(R.id.ll_brand_goods_header_price).setOnClickListener(this);
        itemView.findViewById(R.id.ll_brand_goods_header_filter).setOnClickListener(this);
    }

    @Override
    public void setData(List<BrandGoodsModel.DataBean> data) {

    }

    @Override
    public void onClick(View view) {
        // A view id outside the four containers falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.ll_brand_goods_header_new:
                // The highlight changes before the listener runs, so the listener sees the new tab
                // already styled as selected.
                reflushView(0);
                if (adapter != null && adapter.getOnNewListener() != null) {
                    adapter.getOnNewListener().onClick(view);
                }
                break;
            case R.id.ll_brand_goods_header_hot:
                reflushView(1);
                if (adapter != null && adapter.getOnHotListener() != null) {
                    adapter.getOnHotListener().onClick(view);
                }
                break;
            case R.id.ll_brand_goods_header_price:
                reflushView(2);
                if (adapter != null && adapter.getOnPriceSortListener() != null) {
                    adapter.getOnPriceSortListener().onClick(view);
                }
                break;
            case R.id.ll_brand_goods_header_filter:
                reflushView(3);
                if (adapter != null && adapter.getOnFilterListener() != null) {
                    adapter.getOnFilterListener().onClick(view);
                }
                break;
        }
    }

    /**
     * Positions 0 to 3 stand for new, hot, price and filter; any other value changes nothing. The
     * chosen tab gets black label text and a black indicator set to VISIBLE. The other three get
     * dimgray text and their indicators set to GONE, so only one indicator shows at a time.
     */
    private void reflushView(int position){
        if (position == 0) {
            tvNew.setTextColor(Color.BLACK);
            vNew.setVisibility(View.VISIBLE);
            vNew.setBackgroundColor(Color.BLACK);

            tvHot.setTextColor(tvHot.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            // GONE takes the hidden indicators out of the layout entirely rather than just hiding
            // them.
            vHot.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);

        } else if (position == 1) {
            tvHot.setTextColor(Color.BLACK);
            vHot.setBackgroundColor(Color.BLACK);
            vHot.setVisibility(View.VISIBLE);

            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 2) {
            tvPrice.setTextColor(Color.BLACK);
            vPrice.setBackgroundColor(Color.BLACK);
            vPrice.setVisibility(View.VISIBLE);

            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            // The color is looked up through another label's context. All four labels come from
            // the same item view, so the resolved color matches.
            tvHot.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvFilter.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vHot.setVisibility(View.GONE);
            vFilter.setVisibility(View.GONE);
        } else if (position == 3) {
            tvFilter.setTextColor(Color.BLACK);
            vFilter.setBackgroundColor(Color.BLACK);
            vFilter.setVisibility(View.VISIBLE);

            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
            // As above, the context used for the lookup does not change the color; only the target
            // label matters.
            tvHot.setTextColor(tvPrice.getContext().getResources().getColor(R.color.dimgray));
            tvPrice.setTextColor(tvFilter.getContext().getResources().getColor(R.color.dimgray));
            vNew.setVisibility(View.GONE);
            vHot.setVisibility(View.GONE);
            vPrice.setVisibility(View.GONE);
        }
    }
}
