/*
 * Lets the user submit feedback text: init reads the stored user id and wires the submit button,
 * and onClick checks the text, shows a wait dialog and posts it through OpinionModel. Both
 * callback paths hide the dialog and show a toast, but only success closes the screen, so after an
 * error the typed text stays for another try.
 */
package com.dranoren.yunfu.ui.user.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.model.SettingModel.OpinionModel;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private Button bt_submit;
    private EditText submit_content;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "意见反馈";
        this.setTitle("意见反馈");
        // Read once here, so the id sent is the one cached when the screen opened, not when the
        // button is pressed.
        userId = SPCache.getString("user_id", "");

        submit_content = (EditText) findViewById(R.id.submit_content);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_submit:

                // Only an empty field is rejected; whitespace-only text passes this check and is
                // sent.
                if (TextUtils.isEmpty(submit_content.getText().toString())) {

                    showShortToast("请输入反馈内容，谢谢！");
                    return;
                }

                // The dialog must be hidden in both callbacks below, otherwise it stays on screen.
                showWaitDialog();
                OpinionModel.SendOpinionPost(userId, submit_content.getText().toString(), new OkHttpClientManager.ResultCallback<OpinionModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        Toast.makeText(FeedbackActivity.this, "反馈提交失败！！！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(OpinionModel response) {
                        hideWaitDialog();
                        Toast.makeText(FeedbackActivity.this, "反馈提交成功，我们会尽快处理你的意见，谢谢！！", Toast.LENGTH_SHORT).show();
                        FeedbackActivity.this.finish();
                    }
                });

                break;

            default:
                break;
        }
    }

}
