/*
 * Shows a three-tab section header (new, hot, special) in the home list. It highlights the chosen
 * tab and tells the HomePinnedRecyclerAdapter which tab was picked. Views come from the root kept
 * by onCreateView, so onCreateView must run before onBindView. onBindView must in turn run before
 * reflushView or any click.
 */
package com.dranoren.yunfu.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class HomeFouthView implements RecyclerArrayAdapter.ItemView, View.OnClickListener {

    /**
     * Only the first bind selects tab 0. Later rebinds leave the current highlight alone, so a
     * recycled header does not jump back to the first tab.
     */
    private boolean isFrist = true;
    /**
     * onBindView reads its views from this field, not from its argument. The field therefore
     * points to the view made by the most recent onCreateView.
     */
    private View root;
    private TextView tvNew;
    private TextView tvHot;
    private TextView tvSpecial;
    private HomePinnedRecyclerAdapter adapter;

    public HomeFouthView(HomePinnedRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_section_item, parent, false);
        return root;
    }

    @Override
    public void onBindView(View headerView) {
        tvNew = (TextView) root.findViewById(R.id.tv_home_header_section_1);
        tvHot = (TextView) root.findViewById(R.id.tv_home_header_section_2);
        tvSpecial = (TextView) root.findViewById(R.id.tv_home_header_section_3);
        if (isFrist) {
            reflushView(0);
            isFrist = false;
        }

        tvNew.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        tvSpecial.setOnClickListener(this);

    }

    /**
     * A tab first updates the highlight and then calls the listener that the outer adapter holds
     * for that tab. If the adapter or the listener is null, only the highlight changes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_header_section_1:
                reflushView(0);
                if (adapter != null && adapter.getOnNewListener() != null) {
                    adapter.getOnNewListener().onClick(view);
                }
                break;
            case R.id.tv_home_header_section_2:
                reflushView(1);
                if (adapter != null && adapter.getOnHotListener() != null) {
                    adapter.getOnHotListener().onClick(view);
                }
                break;
            case R.id.tv_home_header_section_3:
                reflushView(2);
                if (adapter != null && adapter.getOnSpecialListener() != null) {
                    adapter.getOnSpecialListener().onClick(view);
                }
                break;
        }
    }

    /**
     * Resets all three tabs to dimgray with no drawable, then marks one tab with colorPrimary and
     * a bottom drawable. Index 0 marks the new tab and 1 the hot tab. Any other value marks the
     * special tab, so 2 or 5 both select it. The tab fields are assigned in onBindView, so a call
     * before that throws a NullPointerException.
     */
    public void reflushView(int index) {
        tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
        tvHot.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
        tvSpecial.setTextColor(tvNew.getContext().getResources().getColor(R.color.dimgray));
        // Clears every compound drawable, so only the tab chosen below is left with the
        // selected-tab background.
        tvNew.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvSpecial.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (index == 0) {
            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.colorPrimary));
            // The drawable goes into the fourth (bottom) slot, which puts it under the text as an
            // underline.
            tvNew.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tvNew.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
        } else if (index == 1) {
            tvHot.setTextColor(tvHot.getContext().getResources().getColor(R.color.colorPrimary));
            tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tvHot.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
        } else {
            tvSpecial.setTextColor(tvSpecial.getContext().getResources().getColor(R.color.colorPrimary));
            tvSpecial.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tvSpecial.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
        }
    }

}
