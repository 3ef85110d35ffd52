/*
 * Login screen. It fills its fields from the most recently used stored account, lets the user pick
 * or delete other stored accounts from a drop-down, and posts the credentials to the login
 * endpoint. A cursor loader keeps the drop-down adapter fed with stored users, newest login first.
 * After a successful login, or after the registration screen returns and the account is
 * registered, the same steps run: the account goes to shared preferences and is upserted into the
 * user table; an app style matching the stored sex is marked selected; push aliases are set; the
 * XMPP service is started; the user screen opens and this one finishes.
 */
package com.dranoren.yunfu.ui.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.im.xinterface.IConnectionStatusCallback;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.ui.login.adapter.UserListAdapter;
import com.dranoren.yunfu.ui.login.model.LoginModel;
import com.dranoren.yunfu.ui.login.model.MD5;
import com.dranoren.yunfu.ui.login.register.RegisterActivity;
import com.dranoren.yunfu.ui.login.view.UserListPop;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        IConnectionStatusCallback {
    public static final String LOGIN_ACTION = "com.dranoren.yunfu.im.LOGIN";
    /**
     * Request code for the registration screen; onActivityResult matches it to post the returned
     * credentials to the registration endpoint.
     */
    public static final int QUICKLY_REGISTER_REQUEST = 368;
    /**
     * Request code that ForgetPwdActivity passes on when it opens the reset-message screen and
     * later checks in its own onActivityResult.
     */
    public static final int FORGET_PASSWORD_REQUEST = 369;
    private Button btnLogin;
    private EditText et_name, et_pass;
    private ImageView ivLoginYzf, ivArrow, bt_pass;
    private CheckBox cbPwd;
    /**
     * Drop-down of stored accounts; it shows whatever rows the adapter currently holds.
     */
    private UserListPop userListPop;
    /**
     * Receives cursors from the loader, and a fresh query after each account delete.
     */
    private UserListAdapter adapter;
    /**
     * Holds the open delete-confirmation dialog so that its button handlers can dismiss it.
     */
    private CustomDialogBuilder customDialogBuilder;
    /**
     * Width for the confirmation dialog, three quarters of the screen width, set in init.
     */
    private int width;
    /**
     * Account id of the account now in the fields. A delete compares against it to decide whether
     * the fields must be cleared.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "用户登录";
        // Multiplies before dividing, so the integer divide works on the larger number. Example: a
        // 1080-pixel screen gives 3240 / 4 = 810.
        width = Tools.getScreenWidth(this) * 3 / 4;
        // Starts loader 0. onCreateLoader builds its query and onLoadFinished hands the rows to
        // the adapter.
        getSupportLoaderManager().initLoader(0, null, this);
        btnLogin = (Button) findViewById(R.id.login_bt_1);
        cbPwd = (CheckBox) findViewById(R.id.cb_remenber_pwd);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pass = (EditText) findViewById(R.id.et_pass);
        bt_pass = (ImageView) findViewById(R.id.bt_pass);
        ivLoginYzf = (ImageView) findViewById(R.id.iv_login_yunzhifu);
        ivArrow = (ImageView) findViewById(R.id.iv_login_name);
        adapter = new UserListAdapter(this);
        userListPop = new UserListPop(this, adapter);
        // One-off query, newest login first, used only to prefill the fields from the top row. The
        // cursor is closed right after.
        Cursor cursor = getContentResolver().query(DBContent.DBUser.CONTENT_URI, null, null, null, "user_login_time desc");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex("user_id"));
            et_name.setText(cursor.getString(cursor.getColumnIndex("user_login")));
            String pwd = cursor.getString(cursor.getColumnIndex("user_pwd"));
            // An account stored with an empty password was saved with the remember box off, so the
            // password field stays blank.
            if (!TextUtils.isEmpty(pwd)) {
                et_pass.setText(pwd);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Colors the remember box for its initial state; the checked-change listener keeps the
        // color in step afterwards.
        cbPwd.setTextColor(cbPwd.isChecked() ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.txt_gray));
        addListener();
    }

    private void addListener() {
        // These views all route to this activity's onClick, which switches on the view id.
        bt_pass.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        et_name.setOnClickListener(this);
        et_pass.setOnClickListener(this);

        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);

        userListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On every dismissal the tag is reset to false and the arrow turns from 180 back
                // to 0 degrees around its center over 500 ms. fillAfter keeps it at the final
                // angle.
                ivArrow.setTag(false);
                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                ivArrow.startAnimation(animation);
                userListPop.dismiss();
            }
        });

        userListPop.setOnItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its account as a LoginModel.DataBean tag. Picking a row fills
                // the fields and records the row's id as the current account.
                LoginModel.DataBean data = (LoginModel.DataBean) v.getTag();
                userId = data.getAccountId();
                et_name.setText(data.getLoginName());
                // An account saved with a password turns the remember box on. One saved without a
                // password clears both the field and the box.
                if (!TextUtils.isEmpty(data.getPassword())) {
                    et_pass.setText(data.getPassword());
                    cbPwd.setChecked(true);
                } else {
                    et_pass.setText("");
                    cbPwd.setChecked(false);
                }
            }
        });

        userListPop.setOnItemDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the row tag is the account id string, not the bean used for item clicks.
                // The final local shadows the field of the same name.
                final String userId = (String) v.getTag();
                // Confirmation dialog that cannot be cancelled by touching outside, so only its
                // two buttons close it.
                customDialogBuilder = CustomDialogBuilder.getInstance(LoginActivity.this)
                        .setDialogWindows(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("删除帐号")
                        .withMessage("是否删除帐号，删除之后不可恢复")
                        .withCancelText("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialogBuilder.dismiss();
                            }
                        })
                        .withComfirmText("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the stored row for that id. The fields are cleared only
                                // when the deleted account is the one now filled in.
                                getContentResolver().delete(DBContent.DBUser.CONTENT_URI, "user_id = " + userId, null);
                                if (userId.equals(LoginActivity.this.userId)) {
                                    et_name.setText("");
                                    et_pass.setText("");
                                }
                                // Requeries the table, newest login first, and swaps the fresh
                                // cursor into the drop-down so the deleted row disappears.
                                adapter.swapCursor(getContentResolver().query(DBContent.DBUser.CONTENT_URI, null, null, null, "user_login_time desc"));
                                customDialogBuilder.dismiss();
                            }
                        });
                customDialogBuilder.show();
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the account name also empties the password, so a remembered password is
                // not left behind for a different name.
                if (TextUtils.isEmpty(s.toString())) {
                    et_pass.setText("");
                }
            }
        });
        cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbPwd.setTextColor(isChecked ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.txt_gray));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down; only the next press leaves the screen.
        if (userListPop.isShowing()) {
            userListPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_name:
            case R.id.et_pass:
                // Tapping either text field closes the drop-down if it is open.
                if (userListPop.isShowing()) {
                    userListPop.dismiss();
                }
                break;
            case R.id.iv_login_name: {
                // The arrow toggles the drop-down. Opening it turns the arrow from 0 to 180
                // degrees and shows the list 10 dp below the name field. Closing it goes through
                // the dismiss listener, which turns the arrow back.
                if (userListPop.isShowing()) {
                    userListPop.dismiss();
                } else {
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    ivArrow.startAnimation(animation);
                    userListPop.showAsDropDown(et_name, 0, Tools.dip2px(this, 10));
                }
                break;
            }
            case R.id.bt_pass:
                // The text is read before the transformation changes, so its length can be used to
                // place the cursor afterwards.
                String pass = et_pass.getText().toString();
                // Switches between plain and masked text and swaps the eye icon; isPasswordVisible
                // records which mode is active.
                if (!isPasswordVisible) {
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bt_pass.setImageResource(R.mipmap.nolook);
                    isPasswordVisible = true;
                } else {
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bt_pass.setImageResource(R.mipmap.look);
                    isPasswordVisible = false;
                }
                if (!TextUtils.isEmpty(pass)) {
                    // Puts the cursor after the last character again once the transformation has
                    // changed.
                    et_pass.setSelection(pass.length());
                }
                break;
            case R.id.login_bt_1:
                final String loginName = et_name.getText().toString();
                final String password = et_pass.getText().toString();
                // Both fields must be non-empty and the password must be 6 to 16 characters
                // inclusive. For example, 5 or 17 characters gets a toast and no request is sent.
                if (loginName == null || loginName.equals("") || password == null || password.equals("")) {
                    showShortToast("帐号和密码不得为空");
                } else {
                    if (password.length() < 6 || password.length() > 16) {
                        showShortToast("密码长度不正确");
                    } else {
                        sendLoginRequest(loginName, password);
                    }
                }
                break;
            case R.id.tv_login_forget:
                // Plain start with no result expected; ForgetPwdActivity handles the result of its
                // own next step.
                Intent forget = new Intent(this, ForgetPwdActivity.class);
                startActivity(forget);
                break;
            case R.id.tv_login_register:
                Intent register = new Intent(this, RegisterActivity.class);
                // Started for a result, so onActivityResult can register with the name and
                // password that come back.
                startActivityForResult(register, QUICKLY_REGISTER_REQUEST);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the name and password exactly as typed. The registration path in onActivityResult
     * hashes the password with MD5 first.
     */
    private void sendLoginRequest(String loginName, final String password) {
        showWaitDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);
        LoginModel.LoginPost("app/account/login", params, new OkHttpClientManager.ResultCallback<LoginModel>() {
            @Override
            public void onError(Request request, String message) {
                hideWaitDialog();
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(LoginModel response) {
                // Shows the server's message, then stores the returned account data.
                Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();

                ContentValues userValues = new ContentValues();
                // The account id and login name go both to shared preferences and into the values
                // for the user table.
                SPCache.putString("user_id", response.getData().getAccountId());
                SPCache.putString("user_name", response.getData().getLoginName());
                userValues.put("user_id", response.getData().getAccountId());
                // The password is stored only when the remember box is checked. Otherwise an empty
                // string is stored, which init and the drop-down read as not remembered.
                if (cbPwd.isChecked()) {
                    userValues.put("user_pwd", password);
                } else {
                    userValues.put("user_pwd", "");
                }
                userValues.put("user_login", response.getData().getLoginName());
                userValues.put("user_nick", response.getData().getNickName());

                // A missing sex is stored as "0" in both places.
                if (TextUtils.isEmpty(response.getData().getSex())) {
                    SPCache.putString("sex", "0");
                    userValues.put("user_male", "0");
                } else {
                    SPCache.putString("sex", response.getData().getSex());
                    userValues.put("user_male", response.getData().getSex());
                }
                userValues.put("user_phone", response.getData().getMobile());
                // Preferences get a default head picture name when none is sent, while the table
                // keeps the value as received.
                if (TextUtils.isEmpty(response.getData().getHeadPic())) {
                    SPCache.putString("user_head_pic", "touxiang.png");
                } else {
                    SPCache.putString("user_head_pic", response.getData().getHeadPic());
                }
                userValues.put("user_img", response.getData().getHeadPic());
                // Login time drives the newest-first order used by init, the loader and the
                // drop-down.
                userValues.put("user_login_time", System.currentTimeMillis());

                // Upsert: update the row with this account id, and insert only when no row
                // matched.
                int rowUpdata = getContentResolver().update(DBContent.DBUser.CONTENT_URI, userValues,
                        "user_id = " + response.getData().getAccountId(), null);
                if (rowUpdata <= 0) {
                    getContentResolver().insert(DBContent.DBUser.CONTENT_URI, userValues);
                }
                // Reads back the sex just stored. "0" selects the label "女" and any other number
                // selects "男". A non-numeric value makes parseInt throw NumberFormatException.
                String male = SPCache.getString("sex", "0");
                if (Integer.parseInt(male) == 0) {
                    male = "女";
                } else {
                    male = "男";
                }
                // Looks for an app style whose type_name contains that label. The first match
                // becomes the app_style preference.
                Cursor cursor = getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI, null,
                        "type_name like '%" + male + "%' ", null, null);
                if (cursor.moveToFirst()) {
                    String appStyleId = cursor.getString(cursor.getColumnIndex("type_id"));
                    SPCache.putString("app_style", appStyleId);
                    ContentValues values = new ContentValues();
                    values.put("is_select", 1);
                    ContentValues values01 = new ContentValues();
                    values01.put("is_select", 0);
                    // Clears every current selection before marking the matched type_id, so the
                    // earlier choice is unset before the new one is set.
                    getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01,
                            "is_select = 1", null);
                    getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values,
                            "type_id = " + appStyleId, null);
                }
                cursor.close();
                // Signs the login name into analytics, then binds push aliases of type "YUNFU" to
                // it.
                MobclickAgent.onProfileSignIn(response.getData().getLoginName());
                PushAgent.getInstance(LoginActivity.this).setAlias(response.getData().getLoginName(), "YUNFU");
                PushAgent.getInstance(LoginActivity.this).setExclusiveAlias(response.getData().getLoginName(), "YUNFU");

                SPCache.putInt("new_msg", 1);

                // Starts the XMPP service only after the account is stored. Then it opens the user
                // screen and finishes, so back does not return to login.
                bindXMPPService();

                hideWaitDialog();
                UserActivity.newIntent(LoginActivity.this);
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the registration screen is handled here; its data carries
        // the login_name and pwd extras.
        if (requestCode == QUICKLY_REGISTER_REQUEST && resultCode == RESULT_OK) {
            String loginName = data.getStringExtra("login_name");
            String pwd = data.getStringExtra("pwd");
            // The password is hashed with MD5 before it is posted to the registration endpoint.
            String password = MD5.Md5Encrypt(pwd);
            HashMap<String, String> params = new HashMap<>();
            params.put("loginName", loginName);
            params.put("password", password);
            showWaitDialog();
            LoginModel.LoginPost("app/account/regist", params, new OkHttpClientManager.ResultCallback<LoginModel>() {
                @Override
                public void onError(Request request, String message) {
                    hideWaitDialog();
                    showShortToast(message);
                }

                @Override
                public void onResponse(LoginModel response) {
                    showShortToast(response.getMessage());

                    ContentValues userValues = new ContentValues();
                    SPCache.putString("user_id", response.getData().getAccountId());
                    SPCache.putString("user_name", response.getData().getLoginName());
                    userValues.put("user_id", response.getData().getAccountId());
                    // After registration the password is never remembered, whatever the remember
                    // box shows.
                    userValues.put("user_pwd", "");
                    userValues.put("user_login", response.getData().getLoginName());
                    userValues.put("user_nick", response.getData().getNickName());

                    if (TextUtils.isEmpty(response.getData().getSex())) {
                        SPCache.putString("sex", "0");
                        userValues.put("user_male", "0");
                    } else {
                        SPCache.putString("sex", response.getData().getSex());
                        userValues.put("user_male", response.getData().getSex());
                    }
                    userValues.put("user_phone", response.getData().getMobile());
                    if (TextUtils.isEmpty(response.getData().getHeadPic())) {
                        SPCache.putString("user_head_pic", "touxiang.png");
                    } else {
                        SPCache.putString("user_head_pic", response.getData().getHeadPic());
                    }
                    userValues.put("user_img", response.getData().getHeadPic());
                    userValues.put("user_login_time", System.currentTimeMillis());

                    int rowUpdata = getContentResolver().update(DBContent.DBUser.CONTENT_URI, userValues,
                            "user_id = " + response.getData().getAccountId(), null);
                    if (rowUpdata <= 0) {
                        getContentResolver().insert(DBContent.DBUser.CONTENT_URI, userValues);
                    }
                    // Same sex-to-label choice as the login path: "0" gives "女" and anything else
                    // gives "男".
                    String male = SPCache.getString("sex", "0");
                    if (Integer.parseInt(male) == 0) {
                        male = "女";
                    } else {
                        male = "男";
                    }
                    Cursor cursor = getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI, null,
                            "type_name like '%" + male + "%' ", null, null);

                    // Same style selection as after login: clear the old selection, then mark the
                    // matched type_id.
                    if (cursor.moveToFirst()) {
                        String appStyleId = cursor.getString(cursor.getColumnIndex("type_id"));
                        SPCache.putString("app_style", appStyleId);
                        ContentValues values = new ContentValues();
                        values.put("is_select", 1);
                        ContentValues values01 = new ContentValues();
                        values01.put("is_select", 0);
                        getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01, "is_select = 1", null);
                        getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values,
                                "type_id = " + appStyleId, null);
                    }
                    cursor.close();

                    // There is no analytics sign-in on this path. Push aliases, service start and
                    // navigation follow the same order as after login.
                    PushAgent.getInstance(LoginActivity.this).setAlias(response.getData().getLoginName(), "YUNFU");
                    PushAgent.getInstance(LoginActivity.this).setExclusiveAlias(response.getData().getLoginName(), "YUNFU");

                    SPCache.putInt("new_msg", 1);
                    bindXMPPService();
                    hideWaitDialog();
                    UserActivity.newIntent(LoginActivity.this);
                    LoginActivity.this.finish();
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*以下为XMPP***************************************************************************/
    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(LoginActivity.this, XXService.class);
        // The service is started, not bound, and this action is set on the intent it receives.
        mServiceIntent.setAction("com.way.action.BOOT_COMPLETED");
        startService(mServiceIntent); // 开启服务
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }

    /**
     * False while the password is masked; the eye button flips it.
     */
    boolean isPasswordVisible = false;


    /**
     * Starts the login screen from any activity without expecting a result.
     */
    public static void newIntent(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same table and newest-first order as the one-off query in init.
        return new CursorLoader(this, DBContent.DBUser.CONTENT_URI, null, null, null, "user_login_time desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "cursor_login = " + data);
        // A null or empty result leaves the adapter's current cursor in place.
        if (data != null && data.getCount() > 0) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("cursor", "onLoaderReset = start");
        // Drops the adapter's hold on the cursor the loader is releasing.
        adapter.swapCursor(null);
    }
}
