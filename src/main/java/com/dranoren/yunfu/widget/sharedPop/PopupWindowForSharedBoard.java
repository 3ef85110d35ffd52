/*
 * Shows a share board as a pop-up built from a layout with four tappable rows. Each row's click is
 * passed to one of four listeners that callers supply through the setters. The click handlers read
 * their listener through its getter at tap time, so a listener may be set or replaced after the
 * view is built, but it must be non-null by the time its row is tapped. The base class gets no
 * data, and the board's view is built in generateCustomView.
 */
package com.dranoren.yunfu.widget.sharedPop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranoren.yunfu.R;

public class PopupWindowForSharedBoard extends BottomPushPopupWindow<Void> {
    private View.OnClickListener onQQListener;
    private View.OnClickListener onQZONEListener;
    private View.OnClickListener onWECHATListener;
    private View.OnClickListener onWXCIRCLEListener;
    private Activity activity;
    private RelativeLayout umeng_socialize_shareboard_qq;
    private RelativeLayout umeng_socialize_shareboard_qzone;
    private RelativeLayout umeng_socialize_shareboard_wechat;
    private RelativeLayout umeng_socialize_shareboard_wxcircle;

    public View.OnClickListener getOnQQListener() {
        return onQQListener;
    }

    public void setOnQQListener(View.OnClickListener onQQListener) {
        this.onQQListener = onQQListener;
    }

    public View.OnClickListener getOnQZONEListener() {
        return onQZONEListener;
    }

    public void setOnQZONEListener(View.OnClickListener onQZONEListener) {
        this.onQZONEListener = onQZONEListener;
    }

    public View.OnClickListener getOnWECHATListener() {
        return onWECHATListener;
    }

    public void setOnWECHATListener(View.OnClickListener onWECHATListener) {
        this.onWECHATListener = onWECHATListener;
    }

    public View.OnClickListener getOnWXCIRCLEListener() {
        return onWXCIRCLEListener;
    }

    public void setOnWXCIRCLEListener(View.OnClickListener onWXCIRCLEListener) {
        this.onWXCIRCLEListener = onWXCIRCLEListener;
    }


    /**
     * Passes null as the data because the type argument is Void, so generateCustomView receives
     * nothing to use.
     */
    public PopupWindowForSharedBoard(Context context) {
        super(context, null);
    }

    @Override
    protected View generateCustomView(Void data) {
        // Inflates the board without a parent, then finds the four rows by id and keeps them in
        // fields.
        View view = View.inflate(context, R.layout.popwindows_shared_board, null);
        umeng_socialize_shareboard_qq = (RelativeLayout) view.findViewById(R.id.umeng_socialize_shareboard_qq);
        umeng_socialize_shareboard_qzone = (RelativeLayout) view.findViewById(R.id.umeng_socialize_shareboard_qzone);
        umeng_socialize_shareboard_wechat = (RelativeLayout) view.findViewById(R.id.umeng_socialize_shareboard_wechat);
        umeng_socialize_shareboard_wxcircle = (RelativeLayout) view.findViewById(R.id.umeng_socialize_shareboard_wxcircle);
        // The listener is fetched only when the row is clicked, so the latest setter call takes
        // effect; the other three rows follow the same pattern.
        umeng_socialize_shareboard_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnQQListener().onClick(v);
            }
        });
        umeng_socialize_shareboard_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnQZONEListener().onClick(v);
            }
        });
        umeng_socialize_shareboard_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnWECHATListener().onClick(v);
            }
        });
        umeng_socialize_shareboard_wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnWXCIRCLEListener().onClick(v);
            }
        });
        return view;
    }
}
