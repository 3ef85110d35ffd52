/*
 * Gives fragments toasts, a wait dialog and analytics page tracking like BaseActivity's, skipping
 * the toast without a context and the dialog when the activity is gone or finishing.
 */
package com.dranoren.yunfu.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dranoren.yunfu.widget.WaitDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: toasts, the wait dialog and page tracking under mPageName.
 */
public class BaseFragment extends Fragment {
    protected String mPageName;
    private WaitDialog mWaitDialog;

    public void showShortToast(String msg) {
        // A detached fragment has no context, and the toast is dropped then.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showWaitsDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(getActivity());
        }
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page is tracked here; MobclickAgent.onResume and onPause are not called.
        if (mPageName != null) {
            MobclickAgent.onPageStart(mPageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageName != null) {
            MobclickAgent.onPageEnd(mPageName);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed together with the view so it does not outlive it.
        hideWaitDialog();
        super.onDestroyView();
    }
}
