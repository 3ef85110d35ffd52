/*
 * Displays one system message whose title, content, time and entry source arrive as Intent extras
 * from either newInstance variant and are read back in init. When the entry extra is "notify",
 * isNotify is set, and onBackPressed then opens HomeActivity and finishes instead of using the
 * default back behaviour.
 */
package com.dranoren.yunfu.ui.user.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.utils.Tools;

public class SystemMsgDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    /**
     * True only when the screen was opened with entry "notify"; onBackPressed reads it.
     */
    private boolean isNotify;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_msg_detail;
    }

    /**
     * BaseActivity中的初始化方法
     */
    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "系统消息详情页";
        setTitle("系统消息");
        this.tvTitle = ((TextView) findViewById(R.id.tv_system_msg_detail_title));
        this.tvContent = ((TextView) findViewById(R.id.tv_system_msg_detail_content));
        this.tvTime = ((TextView) findViewById(R.id.tv_system_msg_detail_time));
        if(getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                String msgContent = bundle.getString("msg_content");
                String msgTitle = bundle.getString("msg_title");
                // getLong returns 0 when this extra is missing, so in that case the time is
                // formatted from 0.
                long msgTime = bundle.getLong("msg_time");
                String entry = bundle.getString("msg_entry");
                // The constant comes first in the comparison, so a missing (null) entry just
                // leaves isNotify false.
                if("notify".equals(entry)){
                    isNotify = true;
                }
                // A null or empty title falls back to the default announcement title.
                this.tvTitle.setText(TextUtils.isEmpty(msgTitle)?"系统公告":msgTitle);
                // Four tab characters are prepended as an indent. A missing content extra becomes
                // the text 'null' after the tabs through string concatenation.
                String temp = "\t\t\t\t"+msgContent;
                this.tvContent.setText(temp);
                this.tvTime.setText(Tools.DataForString("yyyy年MM月dd日", msgTime));
            }else{
                // Without extras, the views keep their layout text and isNotify stays false.
                showShortToast("传参出错~");
            }
        }else{
            showShortToast("传参出错~");
        }
    }

    /**
     * BaseActivtiy中的点击方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

    }

    public static void newInstance(Context context,String msgTitle,String msgContent,long msgTime,String msgEntry){
        Intent intent = new Intent(context,SystemMsgDetailActivity.class);
        intent.putExtra("msg_title",msgTitle);
        intent.putExtra("msg_content",msgContent);
        intent.putExtra("msg_time",msgTime);
        intent.putExtra("msg_entry",msgEntry);
        context.startActivity(intent);
    }
    /**
     * Sets the same extras as the five-argument variant and also adds intent flags with addFlags,
     * for example Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller's context
     * is not an Activity.
     */
    public static void newInstance(Context context,String msgTitle,String msgContent,long msgTime,String msgEntry,int flag){
        Intent intent = new Intent(context,SystemMsgDetailActivity.class);
        intent.putExtra("msg_title",msgTitle);
        intent.putExtra("msg_content",msgContent);
        intent.putExtra("msg_time",msgTime);
        intent.putExtra("msg_entry",msgEntry);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(isNotify){
            // Opens HomeActivity and then finishes, so back from a "notify" entry lands on the
            // home screen rather than on whatever lies beneath in the task.
            HomeActivity.newIntent(this);
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
