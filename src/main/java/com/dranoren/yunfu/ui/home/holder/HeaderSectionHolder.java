/*
 * Binds the section bar of the home list, which has three tappable text sections. Each bind sets
 * this holder as the click handler of all three. onClick then sends a tap to that section's own
 * listener on the adapter stored by the base class.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeRealDataModel;

public class HeaderSectionHolder extends HomeBaseRecyclerHolder implements View.OnClickListener {

    private TextView tvNew;
    private TextView tvHot;
    private TextView tvSpecial;

    public HeaderSectionHolder(View itemView, HomePinnedRecyclerAdapter adapter) {
        super(itemView, adapter);
        tvNew = (TextView) itemView.findViewById(R.id.tv_home_header_section_1);
        tvHot = (TextView) itemView.findViewById(R.id.tv_home_header_section_2);
        tvSpecial = (TextView) itemView.findViewById(R.id.tv_home_header_section_3);
    }

    /**
     * The item and position are ignored. Binding only wires the three listeners, so the bar looks
     * the same whatever data it is given.
     */
    @Override
    public void bindItem(HomePinnedRecyclerAdapter adapter, HomeRealDataModel item, int position) {
        tvNew.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        tvSpecial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each section has a separate listener on the adapter. If the adapter or that listener is
        // missing, the tap does nothing.
        switch (view.getId()) {
            case R.id.tv_home_header_section_1:
                // 新品专区
                if (adapter != null && adapter.getOnNewListener() != null)
                    adapter.getOnNewListener().onClick(view);
                break;
            case R.id.tv_home_header_section_2:
                // 热卖专区
                if (adapter != null && adapter.getOnHotListener() != null)
                    adapter.getOnHotListener().onClick(view);
                break;
            case R.id.tv_home_header_section_3:
                // 特惠专区
                if (adapter != null && adapter.getOnSpecialListener() != null)
                    adapter.getOnSpecialListener().onClick(view);
                break;
        }
    }
}
