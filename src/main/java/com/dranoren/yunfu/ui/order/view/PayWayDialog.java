/*
 * Shows a list of payment ways in a RecyclerView inside a dialog three quarters of the screen
 * wide. The list passed to the constructor goes straight to a PayWayAdapter, and each item tap the
 * adapter reports is passed to onWayListener. Which way was tapped must be learned from the view
 * handed to the listener.
 */
package com.dranoren.yunfu.ui.order.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.order.adapter.PayWayAdapter;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.utils.Tools;

import java.util.List;

public class PayWayDialog extends Dialog {

    private PayWayAdapter adapter;
    private PayWayModel.DataBean payWay;
    private Context context;
    /**
     * Read at click time, so it may be set after construction; while null, item taps do nothing.
     */
    private View.OnClickListener onWayListener;

    /**
     * The list is handed to the adapter in init; the dialog keeps no reference of its own to it.
     */
    public PayWayDialog(Context context, List<PayWayModel.DataBean> data) {
        super(context);
        this.context=context;
        init(data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // 1080*3/4 gives an 810-pixel-wide window.
        params.width= Tools.getScreenWidth(context)*3/4;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public void setOnWayListener(View.OnClickListener onWayListener) {
        this.onWayListener = onWayListener;
    }

    private void init(List<PayWayModel.DataBean> data){
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Runs before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View root = getLayoutInflater().inflate(R.layout.dialog_pay_way,null);
        RecyclerView rv=root.findViewById(R.id.dialog_way_recyclerview);
            TextView tvTitle=root.findViewById(R.id.tv_pay_way_title);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter=new PayWayAdapter(data);
        rv.setAdapter(adapter);
        // The adapter's item callback is wrapped, not replaced, so setOnWayListener can change the
        // target later without touching the adapter.
        adapter.setOnItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onWayListener!=null){
                    onWayListener.onClick(view);
                }
            }
        });
        tvTitle.setText("请选择支付方式");
        setContentView(root);

    }



}
