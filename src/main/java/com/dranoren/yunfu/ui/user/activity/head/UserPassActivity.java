/*
 * Lets a signed-in user change the password: it reads the old password and two copies of the new
 * one, validates them on the client, hashes the old password and the first new copy with
 * MD5.Md5Encrypt, and posts them with the account id to app/account/updatePassWord through
 * LoginModel.LoginPost. init calls iniView before iniData, so the account id is read from SPCache
 * before the submit button is bound. The static isPassNo check decides whether a new password has
 * an accepted character mix, and newInstance is how other screens open this one.
 */
package com.dranoren.yunfu.ui.user.activity.head;

import android.content.Context;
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
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.model.LoginModel;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class UserPassActivity  extends BaseActivity {

    private ImageView msg_pass_return;
    private EditText user_oldpass;
    private EditText user_newpass1;
    private EditText user_newpass2;
    private Button password_post;

    private String oldpass;
    private String newpass1;
    private String newpass2;
    private String userid;



    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_user_pass;
    }
    @Override
    protected void init(Bundle saveInstanceState){
        mPageName = "密码修改";
        iniView();
        iniData();
    }

    private void iniView() {
        msg_pass_return = (ImageView) findViewById(R.id.msg_pass_return);
        user_oldpass = (EditText) findViewById(R.id.user_oldpass);
        user_newpass1 = (EditText) findViewById(R.id.user_newpass1);
        user_newpass2 = (EditText) findViewById(R.id.user_newpass2);
        password_post = (Button) findViewById(R.id.password_post);
        // 用户
        userid = SPCache.getString("user_id", "");

    }

    private void iniData() {

        msg_pass_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before closing; isActive keeps hide from being called
                // when the input method is not active.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
            }
        });

        password_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read again from the inputs on every tap, so hashes stored in them
                // by an earlier submit are replaced.
                oldpass = user_oldpass.getText().toString();
                newpass1 = user_newpass1.getText().toString();
                newpass2 = user_newpass2.getText().toString();
                Log.e("userid" + userid);

                // The checks run in a fixed order and only the first one that fails shows a toast:
                // empty fields, length, match, old equal to new, then the letter-and-digit rule.
                // For example, old 'abc123' with new 'abc12' typed twice stops at the length check
                // (5 < 6).
                if (oldpass == null || oldpass.equals("") || newpass1 == null || newpass1.equals("") ||
                        newpass2 == null || newpass2.equals("")) {
                    Toast.makeText(UserPassActivity.this, "原密码或新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (newpass1.length() < 6 || newpass1.length() > 16 || newpass2.length() < 6 || newpass2.length() > 16) {
                    Toast.makeText(UserPassActivity.this, "新密码长度不正确", Toast.LENGTH_SHORT).show();
                } else if (!newpass1.equals(newpass2)) {
                    Toast.makeText(UserPassActivity.this, "两次输入的密码必须一致", Toast.LENGTH_SHORT).show();
                } else if (oldpass.equals(newpass1)) {
                    Toast.makeText(UserPassActivity.this, "新旧密码不能相同", Toast.LENGTH_SHORT).show();
                } else if (isPassNo(newpass1)) {
                    // Both onError and onResponse hide this dialog, so every outcome of the
                    // request dismisses it.
                    showWaitDialog();
                    // 密码加密

                    oldpass = MD5.Md5Encrypt(oldpass);
                    // Only oldpass and newpass1 are hashed and sent; newpass2 has already been
                    // shown to equal newpass1.
                    newpass1 = MD5.Md5Encrypt(newpass1);

                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("accountId",userid);
                    params.put("oldPass",oldpass);
                    params.put("newPass",newpass1);
                    LoginModel.LoginPost("app/account/updatePassWord", params, new OkHttpClientManager.ResultCallback<LoginModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            showShortToast(e);
                        }
                        @Override
                        public void onResponse(LoginModel response) {
                            hideWaitDialog();

                            // Shows whatever message the server returns and closes the screen for
                            // every response; the response is not checked for success.
                            showShortToast(response.getMessage());
                            finish();
                        }
                    });
                } else {
                    showShortToast("密码必需使用英文+数字");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Returns true only when str has at least one ASCII letter and at least one ASCII digit, in
     * either order, because one alternative of the pattern covers letter-before-digit and the
     * other digit-before-letter. 'abc123' and '1a' match, while 'abcdef', '123456', an empty
     * string and null return false.
     */
    public static boolean isPassNo(String str) {

        String param = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";
        return TextUtils.isEmpty(str) ? false : str.matches(param);
    }

    /**
     * Starts the screen with no extras; its data comes from the inputs and SPCache.
     */
    public static void newInstance(Context conetxt) {
        Intent intent = new Intent(conetxt, UserPassActivity.class);

        conetxt.startActivity(intent);
    }
}
