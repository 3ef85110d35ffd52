/*
 * Settings hub that toggles the push service, opens the profile, feedback and about screens, and
 * shows and clears the application cache. initView must run before initData and addListener, which
 * both use the looked-up views. The cache size is recomputed in onResume, so it refreshes whenever
 * the user returns. Clearing runs in a background AsyncTask that shows a wait dialog before
 * deleting and resets the size label afterwards.
 */
package com.dranoren.yunfu.ui.user.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.utils.CacheClearTools;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 个人设置
 */
public class SettingActivity extends BaseActivity {

    private TextView tv_personal_data;
    private TextView tv_clear_chat_record;
    private TextView tv_clear_cache;
    private TextView tv_feedback;
    private TextView tv_about_us;
    private RelativeLayout rlClearCache;
    private TextView tv_version;
    private ImageButton ic_message_open;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "个人设置";
        this.setTitle("个人设置");

        initView();
        initData();
        addListener();

    }

    private void initView() {
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        ic_message_open = (ImageButton) findViewById(R.id.ic_message_open);
        tv_personal_data = (TextView) findViewById(R.id.tv_personal_data);
        tv_clear_chat_record = (TextView) findViewById(R.id.tv_clear_chat_record);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    private void initData() {

        // The icon reflects the push SDK's current state rather than a stored preference.
        if (PushAgent.getInstance(this).isEnabled()) {

            ic_message_open.setBackgroundResource(R.mipmap.ic_message_open);
        } else {
            ic_message_open.setBackgroundResource(R.mipmap.ic_message_close);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so the size label also updates after returning from the other
        // settings screens.
        File file = new File(Tools.getApplicationCache(this));
        tv_clear_cache.setText(CacheClearTools.getFormatSize(CacheClearTools.getFolderSize(file)));

    }

    private void addListener() {
        tv_version.setText(Tools.getVersion(this));
        tv_feedback.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        ic_message_open.setOnClickListener(this);
        tv_personal_data.setOnClickListener(this);
        tv_clear_chat_record.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ic_message_open:

                // Checks the SDK's state at tap time, so the icon and the service are flipped
                // together from whatever state they are actually in.
                if (PushAgent.getInstance(this).isEnabled()) {

                    ic_message_open.setBackgroundResource(R.mipmap.ic_message_close);
                    PushAgent.getInstance(this).disable(); // 这行代码，SDK会将推送服务关掉，即不再接收推送
                } else {

                    ic_message_open.setBackgroundResource(R.mipmap.ic_message_open);
                    PushAgent.getInstance(this).enable(); // 这行代码打开推送服务
                }

                break;

            case R.id.tv_personal_data:

                Intent msgIntent = new Intent(this, MsgEdiActivity.class);
                startActivity(msgIntent);

                break;

            case R.id.tv_clear_chat_record:

                showShortToast("聊天功能暂未开放，敬请期待");
                break;

            case R.id.rl_clear_cache:

                Log.e("setting", "cachePath : " + Tools.getApplicationCache(this));

                // Passes the activity as the Context that doInBackground uses to resolve the cache
                // path off the main thread.
                new ClearCacheTask().execute(this);

                break;
            case R.id.tv_feedback:

                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about_us:

                Intent intent_1 = new Intent(this, AboutActivity.class);
                startActivity(intent_1);

                break;

            default:
                break;
        }

    }

    /**
     * Inner (non-static) class so it can call the activity's dialog and toast helpers and update
     * tv_clear_cache; onPreExecute and onPostExecute run on the main thread, and only the delete
     * runs in the background.
     */
    class ClearCacheTask extends AsyncTask<Context, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Context... params) {
            // Deletes under the same path that onResume measures.
            CacheClearTools.deleteFolderFile(Tools.getApplicationCache(params[0]), false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideWaitDialog();
            showShortToast("缓存清除成功");
            // The label is set to a fixed zero rather than re-measured; the next onResume replaces
            // it with the measured size.
            tv_clear_cache.setText("0 KB");
        }
    }
}
