/*
 * Edits the signed-in user's nickname. A CursorLoader fills the text box from the local user row
 * for the cached user id, and the submit button posts the new name to the server. An empty entry
 * is rejected before any request is made. On success, the nickname returned by the server is
 * written to the user_nick column and the screen closes. newInstance opens the screen with a
 * caller-supplied request code.
 */
package com.dranoren.yunfu.ui.user.activity.head;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.login.model.LoginModel;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class NiceNameActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ImageView msg_nicename_return;
    private EditText user_newnicename;
    private Button nice_post;
    private String userId;

    @Override
    protected int getLayoutId() {
        needActionBar = false ;
        return R.layout.activity_nice_name;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "修改昵称";

        iniview();
        getSupportLoaderManager().initLoader(0, null, this);
        addListener();

    }

    private void iniview() {
        // Read here because init calls iniview before initLoader, and onCreateLoader builds its
        // selection from userId.
        userId = SPCache.getString("user_id", "");
        msg_nicename_return = (ImageView) findViewById(R.id.msg_nicename_return);
        user_newnicename = (EditText) findViewById(R.id.user_newnicename);
        nice_post = (Button) findViewById(R.id.nice_post);
    }

    private void addListener () {

        //返回修改信息页面
        msg_nicename_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                NiceNameActivity.this.finish();
            }
        });

        //设置昵称
        nice_post.setOnClickListener(new View.OnClickListener() {
            private String newname;

            @Override
            public void onClick(View v) {
                newname = user_newnicename.getText().toString();
                // Rejects only a zero-length entry; a name made of spaces is sent as typed.
                if(TextUtils.isEmpty(newname)){
                    showShortToast("新昵称不能空");
                }else {
                    HashMap<String,String> params = new HashMap<String, String>();
                    // The server expects the id under "accountId" and the new name under
                    // "nickName".
                    params.put("accountId",userId);
                    params.put("nickName", newname);
                    showWaitDialog();
                    LoginModel.LoginPost("app/account/updateNickName",params,  new OkHttpClientManager.ResultCallback<LoginModel>(){
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            showShortToast(e);
                        }
                        @Override
                        public void onResponse(LoginModel response) {
                            hideWaitDialog();
                            // The server's message is shown as is, and the stored nickname is the
                            // value the server returns rather than the typed text.
                            showShortToast(response.getMessage());
                            //修改本地点数据库中信息
                            ContentValues values = new ContentValues();
                            values.put("user_nick", response.getData().getNickName());
                            getContentResolver().update(DBContent.DBUser.CONTENT_URI, values, "user_id = "+userId, null);
                            NiceNameActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(this, DBContent.DBUser.CONTENT_URI, null, "user_id = "+userId, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Fills the input with the stored nickname when one exists; an empty cursor or an empty
        // nickname leaves the field blank.
        if(data!=null&&data.getCount()>0){
            data.moveToFirst();
            String userNick = data.getString(data.getColumnIndex("user_nick"));
            if(!TextUtils.isEmpty(userNick)){
                user_newnicename.setText(userNick);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The caller chooses the request code under which this screen's result comes back.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NiceNameActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
}
