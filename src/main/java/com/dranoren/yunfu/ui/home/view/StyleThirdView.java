/*
 * Builds a row of sort tabs, one per entry in the list given to the constructor. Each tab is a
 * label with a marker image showing that entry's checked flag. Tapping a tab makes it the only
 * checked entry in that shared list, then passes the tab to the adapter's sort listener.
 */
package com.dranoren.yunfu.ui.home.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomeStyleAdapter;
import com.dranoren.yunfu.ui.home.model.HomeStyleSortModel;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 款第三排戏
 */

public class StyleThirdView implements RecyclerArrayAdapter.ItemView {

    private List<HomeStyleSortModel.DataBean> dataBean;
    private HomeStyleAdapter adapter;
    private LinearLayout llThird;

    public StyleThirdView(List<HomeStyleSortModel.DataBean> dataBean, HomeStyleAdapter adapter) {
        this.dataBean = dataBean;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_style_third, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        llThird = (LinearLayout) headerView.findViewById(R.id.ll_style_third);
        if (dataBean != null && dataBean.size() > 0) {
            // Rebinding replaces the previous tabs instead of appending to them.
            llThird.removeAllViews();
            for (final HomeStyleSortModel.DataBean item : dataBean) {
                View chidView = LayoutInflater.from(headerView.getContext()).inflate(R.layout.view_text_style, null);
                TextView tvStyleSort = (TextView) chidView.findViewById(R.id.tv_content_view);
                ImageView ivStyleSort = (ImageView) chidView.findViewById(R.id.iv_content_view);
                tvStyleSort.setTag(item);
                tvStyleSort.setText(item.getTypeName());
                // A checked tab gets the primary color and the selected marker. Other tabs get
                // black text and no image, since resource id 0 clears it.
                if (item.isCheck()) {
                    tvStyleSort.setTextColor(tvStyleSort.getContext().getResources().getColor(R.color.colorPrimary));
                    ivStyleSort.setImageResource(R.mipmap.ic_style_tab_seleted);
                } else {
                    tvStyleSort.setTextColor(Color.BLACK);
                    ivStyleSort.setImageResource(0);
                }

                tvStyleSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unchecks every entry first, so after the tap only the tapped entry is
                        // checked.
                        for (HomeStyleSortModel.DataBean bean : dataBean) {
                            bean.setCheck(false);
                        }

                        // Only the flags change here; the tab colors and markers show them the
                        // next time onBindView runs. The tapped view's tag holds this entry for
                        // the listener.
                        item.setCheck(true);
                        if (adapter != null && adapter.getOnSortListener() != null) {
                            adapter.getOnSortListener().onClick(v);
                        }

                    }
                });
                llThird.addView(chidView);
            }
        }
    }
}
