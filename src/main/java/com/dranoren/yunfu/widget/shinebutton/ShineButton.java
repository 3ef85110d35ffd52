package com.dranoren.yunfu.widget.shinebutton;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranoren.yunfu.R;

/**
 * Collect button: shows the plain or the collected icon, and on showAnim() a burst of rays around
 * itself. The rays are drawn by a ShineView laid over the activity's window, so init(Activity)
 * must be called first; without it the icon still changes but no rays show.
 */
public class ShineButton extends ImageView {

    private Activity activity;
    private boolean checked;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the collected state and plays the rays once.
     */
    public void showAnim() {
        setChecked(true);
        if (activity != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(new ShineView(activity, this),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Back to the plain state, without animation.
     */
    public void setCancel() {
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    private void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.mipmap.ic_collect_selected_bg : R.mipmap.ic_collect_bg);
    }
}
