/*
 * Final step of a password reset: it reads the login name and verification code from the launching
 * Intent, checks the new password the user types, hashes it with MD5 and posts code, login name
 * and hash to "app/account/resetPassWord". On status code 1 it sets RESULT_OK and finishes, so the
 * caller that started it through newInstance gets the result. Button listeners are attached only
 * when the Intent carries extras; otherwise only an error toast appears. A separate toggle
 * switches the password field between masked and plain text, tracked in PASSSEE.
 */
package com.dranoren.yunfu.ui.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.ui.login.model.PhoneMsgModel;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity {

    private ImageView return_login,bt_pass;
    private Button postpass;
    private EditText et_pass;
    /**
     * True while bt_pass has switched the field to plain text; each tap on bt_pass flips it.
     */
    private boolean PASSSEE = false;
    /**
     * Both come from the "login_name" and "code" extras written by newInstance and are sent
     * unchanged with the reset request.
     */
    private String loginName, code;

    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName="重置密码";
        return_login = (ImageView) findViewById(R.id.return_login_3);
        bt_pass = (ImageView) findViewById(R.id.bt_pass);
        postpass = (Button) findViewById(R.id.postpass);
        et_pass = (EditText) findViewById(R.id.et_pass);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                loginName = bundle.getString("login_name");
                code = bundle.getString("code");
                // Listeners are set only on this path; the return skips the error toast, so
                // without extras the buttons do nothing.
                regnext();
                return;
            }
        }
        showShortToast("传参出错");
    }

    private void regnext() {
        postpass.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                String password = et_pass.getText().toString();

                // Length is checked first and the range is inclusive: 5 or 17 characters get the
                // length toast even if they mix letters and digits, while 6 and 16 pass on to
                // isPassNo.
                if (password.length() >= 6 && password.length() <= 16) {

                    if (isPassNo(password)) {
                        //密码加密
                        password = MD5.Md5Encrypt(password);
                        // Only the MD5 hash of the new password is sent, never the typed text.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("code", code);
                        params.put("loginName", loginName);
                        params.put("passWord", password);
                        // The wait dialog is shown before the request, and both callbacks hide it
                        // again.
                        showWaitDialog();
                        PhoneMsgModel.PhoneMsg("app/account/resetPassWord", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
                            @Override
                            public void onError(Request request, String e) {
                                hideWaitDialog();
                                showShortToast(e);
                            }

                            @Override
                            public void onResponse(PhoneMsgModel response) {
                                hideWaitDialog();
                                showShortToast(response.getMessage());
                                // The server message is shown for every response, but only status
                                // 1 closes the screen with RESULT_OK; any other code leaves it
                                // open for another try.
                                if (response.getStatusCode() == 1) {
                                    setResult(Activity.RESULT_OK);//重置密码成功
                                    finish();
                                }
                            }
                        });
                    } else {
                        showShortToast("密码必须是数字和字母");
                    }

                } else {
                    showShortToast("密码长度不正确");
                }
            }
        });

        return_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only if the input method is active; finish then runs
                // without setResult, so the caller sees RESULT_CANCELED.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
            }
        });



        bt_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read first so the cursor can be put back at its end after the
                // display mode changes.
                String str = et_pass.getText().toString();

                // Switches between HideReturnsTransformationMethod (plain) and
                // PasswordTransformationMethod (masked) and swaps the icon so it matches the new
                // state.
                if (PASSSEE == false) {
                    //设置EditText文本为可见的
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    //切换为可见状态的图标
                    bt_pass.setImageResource(R.mipmap.nolook);
                    PASSSEE = true;
                } else {

                    //设置EditText文本为隐藏的
                    et_pass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    //切换为隐藏状态的图标
                    bt_pass.setImageResource(R.mipmap.look);
                    PASSSEE = false;
                }
                // With empty text there is no end position to move to, so the selection is left
                // alone.
                if (!TextUtils.isEmpty(str)) {
                    //光标移到末尾
                    et_pass.setSelection(str.length());
                }
            }
        });
    }



    /**
     * Each view gets its own listener in regnext, so this shared handler has nothing to do.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * Returns true when the text has at least one ASCII letter and one digit, in either order, and
     * other characters may appear as well: "abc123" and "1a!" pass, "abcdef" and "123456" fail.
     * Null or empty text returns false.
     */
    public static boolean isPassNo(String tmpStr) {
        String strPatten = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";
        if (TextUtils.isEmpty(tmpStr)) {
            return false;
        } else {
            return tmpStr.matches(strPatten);
        }
    }

    /**
     * Starts the screen for a result; the caller matches requestCode and RESULT_OK to know the
     * password was reset.
     */
    public static void newInstance(Activity activity, String loginName, String code, int requestCode) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra("login_name", loginName);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent,requestCode);
    }
}
