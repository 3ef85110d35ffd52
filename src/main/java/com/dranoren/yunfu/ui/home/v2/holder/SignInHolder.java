/*
 * Binds one sign-in history row, showing a fixed success message and the time of the sign-in.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.model.SignInModel;

public class SignInHolder extends RecyclerView.ViewHolder{

    private final TextView sign_in_items_content;
    private final TextView sign_in_items_time;

    public SignInHolder(View itemView) {
        super(itemView);
        sign_in_items_content = (TextView)itemView.findViewById(R.id.sign_in_items_content);
        sign_in_items_time = (TextView)itemView.findViewById(R.id.sign_in_items_time);
    }

    public void SignInAdd(SignInModel.DataBean item) {
        if(item.getAmount() == 0){
            sign_in_items_content.setText("签到成功");
        }else {
            sign_in_items_content.setText("签到成功");
        }
        // The time is formatted with the 24-hour yyyy.MM.dd HH:mm pattern.
        sign_in_items_time.setText(DateFormat.format("yyyy.MM.dd HH:mm",item.getSignTime()));
    }
}
