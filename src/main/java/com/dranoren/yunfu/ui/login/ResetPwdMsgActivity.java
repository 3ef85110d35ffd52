/*
 * Verification step of a password reset. On opening it asks the server to send a code for the
 * login name passed in "login_name", signing the request with an MD5 token, and starts a 60-second
 * countdown on the resend button. The code the user enters is checked against
 * "app/smslog/verifyCodeByLoginName". On success it opens ResetPwdActivity with request code 369,
 * and when that returns RESULT_OK this screen also sets RESULT_OK and finishes, passing success
 * back to its own caller. The static timejs flag, cleared on each countdown tick and set again
 * when the countdown ends, blocks resends while a countdown runs.
 */
package com.dranoren.yunfu.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.ui.login.model.PhoneMsgModel;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ResetPwdMsgActivity extends BaseActivity {


    private ImageView return_login2;
    private Button rnext, starTime;
    private TextView textView;
    private EditText yzm_phone;
    private String loginName;
    /**
     * Created in timedown's success callback; null until the first code request gets a response.
     */
    private TimeCount time;
    /**
     * 1 means a code may be requested, 0 while a countdown runs. Because it is static, its value
     * is shared by every instance and outlives a finished activity.
     */
    private static int timejs = 1;

    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_reset_pwd_msg;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName="重置密码";
        // Views and listeners are set up only when extras exist; otherwise the screen shows just
        // the error toast.
        if (getIntent() != null &&
                getIntent().getExtras() != null) {
            loginName = getIntent().getStringExtra("login_name");
            return_login2 = (ImageView) findViewById(R.id.return_login_2);
            rnext = (Button) findViewById(R.id.register_next2);
            starTime = (Button) findViewById(R.id.timedown1);
            textView = (TextView) findViewById(R.id.tv);
            yzm_phone = (EditText) findViewById(R.id.et_code);
            // Runs right away so a code is requested as soon as the screen opens; loginName must
            // already be set, since it goes into both the params and the token.
            timedown();
            regnext();
            textcolor();
            startTime();
        } else {
            showShortToast("传参出错");
        }
    }


    private void textcolor() {
        // The text needs at least 7 characters, because the span covers indexes 2 to 6 (the end
        // index 7 is exclusive); shorter text makes setSpan throw.
        String str = textView.getText().toString();
        SpannableString snbs = new SpannableString(str);
        snbs.setSpan(new TextAppearanceSpan(this, R.style.style1), 2, 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 给第2到第7个字符设置样式
        textView.setText(snbs, TextView.BufferType.SPANNABLE);
    }

    private void regnext() {
        rnext.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                final String yzm_phone_nb = yzm_phone.getText().toString();
                // Only emptiness is checked here; whether the code is right is left to the server.
                if (TextUtils.isEmpty(yzm_phone_nb)) {
                    showShortToast("验证码不能为空");
                } else {
                    {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("loginName", loginName);
                        params.put("code", yzm_phone_nb);
                        showWaitDialog();
                        PhoneMsgModel.PhoneMsg("app/smslog/verifyCodeByLoginName", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                            @Override
                            public void onError(Request request, String e) {
                                hideWaitDialog();
                                showShortToast(e);
                            }

                            @Override
                            public void onResponse(PhoneMsgModel response) {
                                hideWaitDialog();
                                showShortToast(response.getMessage());
                                if(response.getStatusCode()==1){
                                    // The entered code goes to ResetPwdActivity, which sends it
                                    // again with the new password; 369 is the value
                                    // onActivityResult checks for. This screen stays open
                                    // underneath.
                                    ResetPwdActivity.newInstance(ResetPwdMsgActivity.this,loginName, yzm_phone_nb, 369);
                                }
                            }
                        });
                    }
                }
            }
        });
        return_login2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void timedown() {
        // timejs starts at 1, so the first request goes out; once the countdown ticks it is 0
        // until onFinish.
        if (timejs == 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("loginName", loginName);
            // The token is the MD5 hash of loginName followed by a fixed suffix, so it differs for
            // each account.
            String token= MD5.Md5Encrypt(loginName+"20160430");
            params.put("token",token);
            showWaitDialog();
            PhoneMsgModel.PhoneMsg("app/smslog/getCodeByLoginName", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                @Override
                public void onError(Request request, String e) {
                    hideWaitDialog();
                    showShortToast(e);
                }

                @Override
                public void onResponse(PhoneMsgModel response) {
                    hideWaitDialog();
                    showShortToast(response.getMessage());
                    // The countdown starts on any response, whatever its status code, but not on
                    // error, so after a failure timejs stays 1 and a resend is allowed at once.
                    // 60000 ms with 1000 ms steps gives about one tick per second.
                    time = new TimeCount(60000, 1000);
                    time.start();// 开始计时
                }
            });
        } else
            showShortToast("请不要频繁操作");
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reset from the screen opened with 369 closes this one with RESULT_OK;
        // all other results go to the base class.
        if(requestCode==369&&resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);//重置密码成功
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An inner, non-static class so that it can update starTime and the shared timejs.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            timejs = 1;// 计时完毕时触发
            // Gives the resend button a new label and makes it clickable again.
            starTime.setText("重新验证");
            starTime.setClickable(true);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The first tick fires as soon as the timer starts, so the gate closes at once and the
            // button is disabled. The label uses integer division: 59500 ms left shows "59秒后重发".
            timejs = 0;
            starTime.setClickable(false);//防止重复点击
            starTime.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    private void startTime() {
        starTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend tap goes through the same timejs check as the first request.
                timedown();
            }
        });
    }

    /**
     * The caller receives RESULT_OK only after the whole reset, including the new password, has
     * succeeded.
     */
    public static void newInstance(Activity activity, String loginName, int requestCode) {
        Intent intent = new Intent(activity, ResetPwdMsgActivity.class);
        intent.putExtra("login_name", loginName);
        activity.startActivityForResult(intent,requestCode);
    }
}
