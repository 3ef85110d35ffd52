/*
 * Binds one row of a cursor-backed, selectable type list. Each bind copies the cursor's current
 * row into a new DataBean, colors the row by its is_select flag, and shows the type name beside
 * the English name. Clicks go to the adapter's item listener with the row position and the bean.
 * bindData must have supplied the adapter before a click does anything, though its order relative
 * to bindCursor does not matter.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.adapter.RecyclerViewCursorViewHolder;
import com.dranoren.yunfu.ui.home.adapter.HomeDrawAdapter;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;

public class HomeDrawHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener {

    private LinearLayout llStyle;
    private TextView tvTip;
    private HomeDrawAdapter adapter;
    /**
     * Row index captured at bind time and reported with each click.
     */
    private int position;

    public HomeDrawHolder(View itemView) {
        super(itemView);
        llStyle = (LinearLayout) itemView.findViewById(R.id.ll_style_item);
        tvTip = (TextView) itemView.findViewById(R.id.tv_home_draw_item);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        // getPosition gives the row the cursor is on during this bind, which is stored so later
        // clicks report it.
        position = cursor.getPosition();
        HomeDrawModel.DataBean dataBean = new HomeDrawModel.DataBean();
        dataBean.setTypeId(cursor.getString(cursor.getColumnIndex("type_id")));
        dataBean.setTypeName(cursor.getString(cursor.getColumnIndex("type_name")));
        dataBean.setEnglishName(cursor.getString(cursor.getColumnIndex("english_name")));
        dataBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
        dataBean.setpName(cursor.getString(cursor.getColumnIndex("p_name")));
        dataBean.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
        dataBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        dataBean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        // is_select is stored as an integer; any nonzero value, not just 1, counts as selected.
        dataBean.setSelected(cursor.getInt(cursor.getColumnIndex("is_select")) != 0);

        // Both branches set text color and background, so a recycled row never keeps the highlight
        // of the row it showed before.
        if (dataBean.isSelected()) {
            tvTip.setTextColor(tvTip.getContext().getResources().getColor(R.color.colorPrimary));
            llStyle.setBackgroundColor(llStyle.getContext().getResources().getColor(R.color.line));
        } else {
            tvTip.setTextColor(Color.BLACK);
            llStyle.setBackgroundColor(llStyle.getContext().getResources().getColor(R.color.gray_background));
        }

        tvTip.setText(dataBean.getTypeName() + "      " + dataBean.getEnglishName());
        // The bean rides as the tag so the listener receives it as its third argument.
        llStyle.setTag(dataBean);
        llStyle.setOnClickListener(this);
    }

    public void bindData(HomeDrawAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // If bindData was never called, or no listener is set, the click is dropped.
        if (adapter != null && adapter.getOnItemListener() != null) {
            adapter.getOnItemListener().onItemListener(v, position, v.getTag());
        }
    }
}
