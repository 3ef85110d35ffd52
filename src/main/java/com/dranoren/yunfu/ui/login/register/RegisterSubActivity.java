/*
 * Takes the login name passed in as login_name and lets the user enter a password. Once the
 * password is 6 to 16 characters long and contains at least one letter and one digit, it returns
 * both values as the extras login_name and pwd with RESULT_OK and closes. No network call happens
 * here; when started from RegisterMsgActivity, that screen forwards the result to its own caller.
 * An eye icon toggles whether the password is shown, and PASSSEE holds the current state.
 */
package com.dranoren.yunfu.ui.login.register;

import android.annotation.TargetApi;
import android.app.Activity;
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

public class RegisterSubActivity extends BaseActivity {

    private ImageView return_login,bt_pass;
    private Button postpass;
    private EditText et_pass;
    private String loginName;
    /**
     * True while the password is shown in clear text; the bt_pass listener flips it.
     */
    private boolean PASSSEE=false;
    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_register_sub;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "快速注册";
        return_login = (ImageView) findViewById(R.id.return_login_3);
        bt_pass = (ImageView) findViewById(R.id.bt_pass);
        postpass = (Button) findViewById(R.id.postpass);
        et_pass= (EditText) findViewById(R.id.et_pass);
        // Without extras no listeners are attached, so neither the submit button, the back arrow
        // nor the eye icon responds.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            loginName = bundle.getString("login_name");
            regnext();
        } else {
            showShortToast("传参出错");
        }
    }

    private void regnext() {
        postpass.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                String pwd = et_pass.getText().toString();
                // Length is checked first, so a 5-character entry gets the length toast even if it
                // mixes letters and digits.
                if (pwd.length() >= 6 && pwd.length() <= 16) {
                    if (isPassNo(pwd)) {
                        Intent intent = new Intent();
                        intent.putExtra("login_name", loginName);
                        // The password is returned exactly as typed in the result Intent.
                        intent.putExtra("pwd", pwd);
                        setResult(RESULT_OK, intent);
                        finish();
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
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // 强制隐藏键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
            }

        });

        bt_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the toggle so the cursor can be moved back to the end afterwards.
                String str = et_pass.getText().toString();
                if(!PASSSEE){
                    //密码显示样式
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //这里记得重新设置图片，否则图片不会改变
                    bt_pass.setImageResource(R.mipmap.nolook);
                    PASSSEE=true;
                }else{
                    //密码隐藏样式
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //这里记得重新设置图片，否则图片不会改变
                    bt_pass.setImageResource(R.mipmap.look);
                    PASSSEE=false;
                }
                if (!TextUtils.isEmpty(str)){
                    // Changing the transformation method can move the cursor, so it is put back
                    // after the last character.
                    et_pass.setSelection(str.length());
                }
            }
        });

    }


    @Override
    public void onClick(View v) {

    }

    //用正则来判断
    public static boolean isPassNo(String password) {

        // Requires a letter before a digit or a digit before a letter, which means at least one of
        // each anywhere, and other characters are allowed. For example abc123 and 1a pass, while
        // abcdef and 123456 fail.
        String passRegex = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";

        if (TextUtils.isEmpty(password))
            return false;
        else
            return password.matches(passRegex);
    }

    /**
     * 启动
     *
     * @param activity
     */
    public static void newInstance(Activity activity, String loginName, int requstCode) {
        // The extra key must match the login_name key that init reads.
        Intent intent = new Intent(activity, RegisterSubActivity.class);
        intent.putExtra("login_name", loginName);
        activity.startActivityForResult(intent, requstCode);
    }


}
