/*
 * Shows a list of users in a full-width popup window and forwards the adapter's item clicks and
 * delete clicks to listeners that the caller sets, closing the popup after either click.
 */
package com.dranoren.yunfu.ui.login.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.login.adapter.UserListAdapter;

public class UserListPop extends PopupWindow {
    private Context context;
    private View root;
    private RecyclerView recyclerView;
    private OnClickListener onItemListener;

    private OnClickListener onItemDelListener;

    public void setOnItemDelListener(OnClickListener onItemDelListener) {
        this.onItemDelListener = onItemDelListener;
    }

    public void setOnItemListener(OnClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Builds the popup around an adapter supplied by the caller. The popup, not the caller, takes
     * the adapter's click slots, so any listener the caller set on the adapter directly is
     * replaced here.
     */
    public UserListPop(Context context, UserListAdapter adapter) {
        this.context = context;
        // The layout is inflated with no parent, so the layout params of its root are ignored; the
        // window size set below decides the popup's width and height.
        root = LayoutInflater.from(context).inflate(R.layout.pop_user_list, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_user_list_pop);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // These wrappers read the outer listener field each time a click happens. A listener set
        // after construction is therefore still used, and a null listener still lets the popup
        // close.
        adapter.setOnItemListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onClick(v);
                }
                dismiss();
            }
        });
        adapter.setOnItemDelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDelListener != null) {
                    onItemDelListener.onClick(v);
                }
                dismiss();
            }
        });
        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background is drawn.
        ColorDrawable background = new ColorDrawable(0);
        setBackgroundDrawable(background);
        // Touches outside the popup are not delivered to it, so in the shown code it closes only
        // through the two adapter callbacks.
        setOutsideTouchable(false);
    }
}
