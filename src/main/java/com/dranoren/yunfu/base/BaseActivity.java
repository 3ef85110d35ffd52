/*
 * Frames every screen in onCreate. It asks getLayoutId first, then either nests that layout under
 * the shared toolbar or, when needActionBar is false by then, uses it alone. It then registers the
 * exit receiver and calls init. The toolbar setters work only on screens that have the bar,
 * because the fields they use are set in initToolbar. One wait dialog is created on first use and
 * shared by the show, hide and cancel calls, and analytics tracking runs in onResume and onPause.
 */
package com.dranoren.yunfu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.widget.WaitDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every screen. getLayoutId() runs first; a screen that sets needActionBar to false
 * there brings its own bar, any other gets the app's toolbar (back arrow, title, a right text or
 * picture) above its layout. Then init() sets the screen up. Clicks of the toolbar's own views
 * go to the screen's onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Analytics page name; while it stays null no page is tracked for the screen.
     */
    protected String mPageName;
    /**
     * It is read right after getLayoutId, so a subclass must change it there or in a field
     * initializer; changing it in init comes too late.
     */
    protected boolean needActionBar = true;
    protected ActionBar actionbar;
    protected TextView tvMainToolbarRight;
    private Toolbar mToolbar;
    private TextView tvMainToolbarTitle;
    private ImageView ivMainToolbarLeft;
    private ImageView ivMainToolbarRight;
    private WaitDialog mWaitDialog;
    /**
     * Finishes this screen when the app broadcasts its exit action; every screen registers one, so
     * a single broadcast closes all of them.
     */
    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected abstract int getLayoutId();

    protected abstract void init(Bundle saveInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before needActionBar is read, which lets getLayoutId decide about the bar.
        int layoutId = getLayoutId();
        if (needActionBar) {
            setContentView(R.layout.activity_base);
            // The screen's layout is attached inside the base layout's content frame, under the
            // toolbar.
            LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(R.id.fl_base_content), true);
            initToolbar();
        } else {
            setContentView(layoutId);
        }
        // Registered before init and released in onDestroy, one receiver per screen.
        registerReceiver(mExitReceiver, new IntentFilter(Constants.INTENT_ACTION_EXIT_APP));
        init(savedInstanceState);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        tvMainToolbarTitle = (TextView) findViewById(R.id.tv_main_toolbar_title);
        tvMainToolbarRight = (TextView) findViewById(R.id.tv_main_toolbar_right);
        ivMainToolbarLeft = (ImageView) findViewById(R.id.iv_main_toolbar_left);
        ivMainToolbarRight = (ImageView) findViewById(R.id.iv_main_toolbar_right);
        // The toolbar becomes the support action bar, but its own title is hidden so that
        // tvMainToolbarTitle shows the title.
        setSupportActionBar(mToolbar);
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.ic_back_arrow_bg);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All three views send their clicks to the subclass's onClick, which tells them apart by
        // id.
        tvMainToolbarRight.setOnClickListener(this);
        ivMainToolbarLeft.setOnClickListener(this);
        ivMainToolbarRight.setOnClickListener(this);
    }

    /**
     * Screens without the bar have no title view and fall back to the window title.
     */
    public void setTitle(String title) {
        if (tvMainToolbarTitle != null) {
            tvMainToolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Needs the bar: tvMainToolbarRight, like the other views these setters use, is set only by
     * initToolbar.
     */
    public void setActionBarRight(String text) {
        tvMainToolbarRight.setVisibility(View.VISIBLE);
        tvMainToolbarRight.setText(text);
    }

    public void setNoBack() {
        mToolbar.setNavigationIcon(null);
    }

    /**
     * The left picture replaces the back arrow; its click goes to the screen's onClick.
     */
    public void setBarLeftImg(int resId) {
        mToolbar.setNavigationIcon(null);
        ivMainToolbarLeft.setVisibility(View.VISIBLE);
        ivMainToolbarLeft.setImageResource(resId);
    }

    public void setBarRightImg(int resId) {
        ivMainToolbarRight.setVisibility(View.VISIBLE);
        ivMainToolbarRight.setImageResource(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, where a screen shows it, acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showWaitDialog() {
        showWaitDialog(null);
    }

    public void showWaitDialog(String msg) {
        // No dialog is shown for a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this);
        }
        // showWaitDialog() passes null here; the message is replaced even when the dialog is
        // already up.
        mWaitDialog.setMessage(msg);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    public boolean isWaitShow() {
        return mWaitDialog != null && mWaitDialog.isShowing();
    }

    /**
     * Drops the requests that are still running and the wait dialog that stands for them.
     */
    public void cancelRequest() {
        OkHttpClientManager.cancelAll();
        hideWaitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name.
        if (mPageName != null) {
            MobclickAgent.onPageStart(mPageName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPageName != null) {
            MobclickAgent.onPageEnd(mPageName);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the receiver registered in
        // onCreate is released.
        hideWaitDialog();
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }
}
