/*
 * Sends an SMS code to the number passed in as login_name and checks the code the user types.
 * Opening the screen immediately requests a code from app/smslog/getCode and starts a 60-second
 * TimeCount. The timedown1 button can request another code once the countdown ends, and timejs,
 * shared between the timer callbacks and timedown, records whether a countdown is running. A
 * correct code (status 1 from app/smslog/verifyCode) opens RegisterSubActivity for result, and its
 * RESULT_OK reply is passed back unchanged as this activity's result.
 */
package com.dranoren.yunfu.ui.login.register;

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
import android.view.inputmethod.InputMethodManager;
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

public class RegisterMsgActivity extends BaseActivity{

    private ImageView return_login2;
    private Button rnext,starTime;
    private EditText yzm_phone;
    private String loginName;
    private TextView phone,textView;
    /**
     * Current countdown, kept so onDestroy can cancel it.
     */
    private TimeCount time;
    /**
     * 1 while no countdown is running and 0 during one; TimeCount sets it and timedown reads it to
     * decide whether to send a new request.
     */
    private int timejs=1;


    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_register_msg;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName="快速注册";
        return_login2 = (ImageView) findViewById(R.id.return_login_2);
        starTime = (Button) findViewById(R.id.timedown1);
        phone = (TextView) findViewById(R.id.tv_nb);
        textView = (TextView) findViewById(R.id.tv);
        yzm_phone = (EditText) findViewById(R.id.et_code);
        rnext = (Button) findViewById(R.id.register_next2);
        // Without extras nothing is wired up, including the back arrow, and no code is requested.
        if(getIntent()==null || getIntent().getExtras()==null){
            showShortToast("传参出错");
        }else{
            loginName = getIntent().getStringExtra("login_name");
            // Shown with a +86 prefix, but loginName itself is sent to the server without it.
            phone.setText("+86  "+loginName);
            // Runs only after loginName has been read, because timedown puts it in the request.
            timedown();
            regnext();
            textcolor();
            startTime();
        }
    }

    private void textcolor() {
        String str = textView.getText().toString();

        // Characters at indexes 2 to 6 get style1 (the end index 7 is exclusive), so the text in
        // tv must have at least 7 characters or setSpan throws.
        SpannableString snbs = new SpannableString(str);
        //第3到第7个字使用style1样式
        snbs.setSpan(new TextAppearanceSpan(this,R.style.style1),
                2,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(snbs, TextView.BufferType.SPANNABLE);
    }

    private void regnext() {
        rnext.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; the server decides whether the code is
                // correct.
                String yzm_phone_nb = yzm_phone.getText().toString();
                if(TextUtils.isEmpty(yzm_phone_nb)){
                    showShortToast("验证码不能为空");
                }else {
                    showWaitDialog();
                    //对接post数据
                    HashMap<String,String> params = new HashMap<>();
                    // The code is sent together with the same mobile number that was used when the
                    // code was requested.
                    params.put("mobile",loginName);
                    params.put("code", yzm_phone_nb);
                    PhoneMsgModel.PhoneMsg("app/smslog/verifyCode", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            showShortToast(e);
                        }
                        @Override
                        public void onResponse(PhoneMsgModel response) {
                            hideWaitDialog();
                            showShortToast(response.getMessage());
                            if(response.getStatusCode() == 1){
                                // Uses 0x170 as the request code so onActivityResult below
                                // forwards the password screen's result.
                                RegisterSubActivity.newInstance(RegisterMsgActivity.this,loginName,0x170);
                            }
                        }
                    });
                }
            }
        });
        return_login2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // 强制隐藏键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void timedown(){
        // A request is sent only when no countdown is running; otherwise the user gets a warning
        // instead.
        if (timejs==1){
            showWaitDialog();
            HashMap<String,String> params = new HashMap<>();
            params.put("mobile",loginName);
            // The token is loginName with a fixed suffix appended, passed through MD5.Md5Encrypt.
            params.put("token",MD5.Md5Encrypt(loginName+"20160430"));
            PhoneMsgModel.PhoneMsg("app/smslog/getCode", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                @Override
                public void onError(Request request, String e) {
                    hideWaitDialog();
                    showShortToast(e);
                }
                @Override
                public void onResponse(PhoneMsgModel response) {
                    hideWaitDialog();
                    showShortToast(response.getMessage());
                }
            });
        }else{
            showShortToast("请不要频繁操作");
        }
        // A new 60 s timer with 1 s ticks is created on every call, whichever branch ran, and its
        // reference replaces the one held in time.
        time = new TimeCount(60000, 1000);
        time.start();

    }

    private void startTime() {
        starTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button can normally be pressed only after onFinish, because onTick makes it
                // unclickable during the countdown.
                timedown();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the password screen's data on to the activity that started this one and then
        // closes this screen.
        if (requestCode == 0x170 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * starttime for reg
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Marks the countdown as over so the next timedown call sends a request again.
            timejs=1;
            starTime.setText("重新验证");
            starTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set again on every tick, which keeps timejs at 0 for the whole countdown.
            timejs=0;
            starTime.setClickable(false);
            // Shows whole seconds left, truncated; for example 45500 ms remaining shows 45.
            starTime.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    /**
     * The caller must handle this result under the same request code to receive the password data.
     */
    public static void newInstance(Activity activity, String loginname, int code) {
        Intent intent = new Intent(activity, RegisterMsgActivity.class);
        intent.putExtra("login_name",loginname);
        activity.startActivityForResult(intent, code);
    }



}
