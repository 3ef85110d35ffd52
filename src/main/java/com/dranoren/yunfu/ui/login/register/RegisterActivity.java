/*
 * Collects a mobile number, checks its format locally, then asks the server at
 * app/account/verifyLoginName whether it can be used. On status code 1 it opens
 * RegisterMsgActivity for result with request code 0x170. When that screen returns RESULT_OK, the
 * returned Intent becomes this activity's own result and the screen closes, so the registration
 * data reaches whoever started this activity. The back arrow hides the keyboard and closes, and
 * the agreement link opens UserProtocolActivity.
 */
package com.dranoren.yunfu.ui.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.UserProtocolActivity;
import com.dranoren.yunfu.ui.login.model.PhoneMsgModel;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity{
    private ImageView return_login;
    private Button rnext;
    private EditText phone_nb;
    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        return_login = (ImageView) findViewById(R.id.return_login);
        rnext = (Button) findViewById(R.id.register_next);
        phone_nb  = (EditText) findViewById(R.id.phone_nb);
        regnext();

    }

    private void regnext() {
        rnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the response callback can pass the same number on to the
                // next screen.
                final String phone = phone_nb.getText().toString();
                // Empty input, a wrong length and a wrong second digit all fail here and all get
                // the same toast.
                if(!isMobileNO(phone)){
                    showShortToast("手机号码位数不正确");
                }else{
                    showWaitDialog();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("loginName",phone);
                    // The wait dialog shown above is hidden in both callbacks, so each request
                    // path ends it.
                    PhoneMsgModel.PhoneMsg("app/account/verifyLoginName",params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            Toast.makeText(BaseApplication.getContext(), e, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(PhoneMsgModel response) {
                            hideWaitDialog();
                            showShortToast(response.getMessage());
                            //1表示 成功
                            if (response.getStatusCode()==1){
                                // The request code must equal the 0x170 checked in
                                // onActivityResult, or the returned data is not forwarded.
                                RegisterMsgActivity.newInstance(RegisterActivity.this, phone, 0x170);
                            }
                        }
                    });

                }
            }
        });
        return_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // 强制隐藏键盘
                if (imm.isActive()) {
                    // Hides the soft keyboard before finishing so it does not stay up after this
                    // screen closes.
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
            }
        });
        findViewById(R.id.costume_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.newInstance(RegisterActivity.this);
            }
        });
    }


    public static boolean isMobileNO(String mobiles) {

        // Full-string match: 11 digits made of a leading 1, then 3, 4, 5, 7 or 8, then nine more
        // digits. For example 13812345678 passes, while 12812345678 (bad second digit) and
        // 1381234567 (ten digits) fail.
        String telRegex = "[1][34578]\\d{9}";

        // Null or empty input is rejected before matching, so matches() is never called on null.
        if (TextUtils.isEmpty(mobiles))return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Left empty; clicks are handled by the per-view listeners attached in regnext.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the 0x170 flow is passed back to this activity's caller;
        // any other request or result code goes to the superclass.
        if (requestCode == 0x170 && resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
