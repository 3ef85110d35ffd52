/*
 * Shows the user's daily sign-in page. On open it sends three requests keyed by the cached user
 * id: today's sign-in status, the sign-in count and the list of past sign-ins. The status reply
 * decides whether the sign-in image can be clicked. A click posts the sign-in, locks the image and
 * reloads the count and the list. The wait dialog opened in init is closed only by the list
 * request's callbacks.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.SignInModel;
import com.dranoren.yunfu.ui.home.v2.adapter.SignInAdapter;
import com.dranoren.yunfu.utils.SPCache;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class SignInActivity extends BaseActivity {

    private RecyclerView sign_in_loadrcv;
    private SignInAdapter adapter;
    private String userId;
    private ImageView sign_in_yrn_img;
    private TextView sign_in_yrn_tex2;
    private TextView sign_in_items_tex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName="签到";
        setTitle("签到");
        setBarLeftImg(R.mipmap.ic_back_arrow_bg);
        sign_in_yrn_img = (ImageView) findViewById(R.id.sign_in_yrn_img);
        sign_in_yrn_tex2 = (TextView) findViewById(R.id.sign_in_yrn_tex2);
        sign_in_loadrcv = (RecyclerView) findViewById(R.id.sign_in_loadrcv);
        sign_in_items_tex = (TextView) findViewById(R.id.sign_in_items_tex);
        // Falls back to an empty id when none is cached; the requests below are still sent with
        // it.
        userId = SPCache.getString("user_id","").toString();
        sign_in_loadrcv.setHasFixedSize(true);
        sign_in_loadrcv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter = new SignInAdapter();
        // Starts with an empty list so the RecyclerView has an adapter before the list request
        // answers.
        adapter.setData(new ArrayList<>());
        sign_in_loadrcv.setAdapter(adapter);
        // Only the getSign callbacks in SignInitems hide this dialog, so the status and count
        // requests may still be running after it closes.
        showWaitDialog();
        startSignIn();
        SignInitems();
    }

    /**
     * Asks the server whether today's sign-in is done; a failed request is handled like the
     * already-signed case, leaving the image disabled.
     */
    private void startSignIn(){
        BaseModel.sendStartSignInRequest("app/sign/isSign", userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                sign_in_yrn_img.setImageResource(R.mipmap.sign_in_no);
                sign_in_yrn_img.setEnabled(false);
            }

            @Override
            public void onResponse(BaseModel baseModel) {
                // A data value of "0" means not yet signed today: the image becomes an active
                // button and routes clicks to onClick. Any other value shows the done state.
                if(baseModel.getData().equals("0")){
                    sign_in_yrn_img.setImageResource(R.mipmap.sign_in_yes);
                    sign_in_yrn_img.setEnabled(true);
                    sign_in_yrn_img.setOnClickListener(SignInActivity.this);
                }else{
                    sign_in_yrn_img.setImageResource(R.mipmap.sign_in_no);
                    sign_in_yrn_img.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sends two independent requests whose replies may arrive in either order: the count fills the
     * progress text, while the list fills the adapter and closes the wait dialog.
     */
    private void SignInitems(){
        BaseModel.sendStartSignInRequest("app/sign/getSignCount", userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel signInModel) {
               // For example, a data value of 5 shows "5次，继续加油！".
               sign_in_yrn_tex2.setText(signInModel.getData()+"次，继续加油！");
            }
        });
        SignInModel.sendSignInRequestItems("app/sign/getSign", userId, new OkHttpClientManager.ResultCallback<SignInModel>() {
            @Override
            public void onError(Request request, String e) {
                showShortToast(e);
                hideWaitDialog();
            }

            @Override
            public void onResponse(SignInModel signInModel) {
                // An empty list shows the placeholder text and any other list hides it; the
                // adapter gets the list in both cases.
                if(signInModel.getData().size()==0){
                    sign_in_items_tex.setVisibility(View.VISIBLE);
                }else{
                    sign_in_items_tex.setVisibility(View.GONE);
                }
                adapter.setData(signInModel.getData());
                hideWaitDialog();
            }
        });
    }

    /**
     * Reloads only the count and the list; the status is not requested again, because the click
     * handler sets the image to the done state itself.
     */
    public void onRefresh() {
        showWaitDialog();
        SignInitems();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sign_in_yrn_img:
                showWaitDialog();
                BaseModel.sendStartSignInRequest("app/sign/addSign", userId, new OkHttpClientManager.ResultCallback<BaseModel>() {
                    @Override
                    public void onError(Request request, String e) {
                        hideWaitDialog();
                        showShortToast(e);
                    }

                    @Override
                    public void onResponse(BaseModel baseModel) {
                        hideWaitDialog();
                        // After a successful post the image is set to the done state locally
                        // instead of asking the status endpoint again.
                        sign_in_yrn_img.setImageResource(R.mipmap.sign_in_no);
                        sign_in_yrn_img.setEnabled(false);
                        showShortToast("签到成功");
                        onRefresh();
                    }
                });

                break;
            // Handles the left toolbar image, whose icon init sets to a back arrow.
            case R.id.iv_main_toolbar_left:
                finish();
                break;
        }
    }
}
