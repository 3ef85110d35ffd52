/*
 * Screen that starts a password reset. The typed login name is posted to the reset endpoint, and
 * when the server answers with status code 1, ResetPwdMsgActivity is opened for that name with
 * FORGET_PASSWORD_REQUEST as the request code. Any error or other status is shown as a toast. When
 * a RESULT_OK comes back for that request code, this screen finishes too.
 */
package com.dranoren.yunfu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dranoren.yunfu.ui.login.model.PhoneMsgModel;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity {

	private Button rnext;
	private EditText phone_nb;
	private ImageView return_login;

	@Override
	protected int getLayoutId() {
		// Clears needActionBar at the same time as it supplies the layout, so this screen asks for
		// no action bar.
		needActionBar = false;
		return R.layout.activity_qpass_word;
	}

	@Override
	protected void init(Bundle saveInstanceState) {
		mPageName = "重置密码";
		rnext=(Button) findViewById(R.id.register_next);
		phone_nb=(EditText) findViewById(R.id.phone_nb);
		return_login = (ImageView) findViewById(R.id.return_login);
		// Listeners are wired only after the three views are found, because regnext dereferences
		// all of them.
		regnext();
	}

	@Override
	public void onClick(View view) {

	}
	private void regnext() {
		rnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed; only the server's status code decides whether
				// the flow goes on.
				final String loginname=phone_nb.getText().toString();
				HashMap<String, String> params = new HashMap<>();
				params.put("loginName", loginname);
				// The wait dialog is hidden first in both callbacks, so every path that shows it
				// also closes it.
				showWaitDialog();
				PhoneMsgModel.PhoneMsg("app/account/resetLoginName", params, new OkHttpClientManager.ResultCallback<PhoneMsgModel>() {
					@Override
					public void onError(Request request, String message) {
						hideWaitDialog();
						Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(PhoneMsgModel response) {
						hideWaitDialog();
						// Status code 1 is the only success. The same login name is handed on so
						// the next screen works on that account.
						if (response.getStatusCode()==1) {
							ResetPwdMsgActivity.newInstance(ForgetPwdActivity.this,loginname,LoginActivity.FORGET_PASSWORD_REQUEST);
						} else {
							Toast.makeText(BaseApplication.getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		return_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before finishing, so it does not stay up over the screen
				// below.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				finish();

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful reset reported under FORGET_PASSWORD_REQUEST closes this screen as well;
		// any other result goes to the base class.
		if (requestCode == LoginActivity.FORGET_PASSWORD_REQUEST && resultCode == RESULT_OK) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


}
