/*
 * Shows a payment-password prompt for a confirmed order. It has the same layout, sizing, keyboard
 * handling and confirm flow as the order pay dialog, but both cancel controls only pass the tap to
 * onPayCancelListener. Handlers are attached in setData, which must run before interaction. The
 * payment-way code rides in tvPayWay's tag, 0 by default, and the confirm listener gets the
 * confirm view tagged with the model, that code and the password.
 */
package com.dranoren.yunfu.ui.order.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.order.model.ComfirmOrderModel;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.utils.Tools;

public class PayDialog extends Dialog {

    private View root;
    private TextView tvPayPrice,tvPayWay,tvPayCancel,tvPayComfirm;
    private EditText etPay;
    private ImageView ivCancel,ivClear;
    private Context context;
    private View.OnClickListener onPayDialogWayListener;
    private ItemClickListener onPayDialogComfirmListener;
    /**
     * Gets taps on both the close icon and the cancel text. The dialog neither clears nor hides
     * itself on cancel, so the host must call clearData and close it, and while this is null
     * cancel does nothing.
     */
    private View.OnClickListener onPayCancelListener;

    public void setOnPayDialogComfirmListener(ItemClickListener onPayDialogComfirmListener) {
        this.onPayDialogComfirmListener = onPayDialogComfirmListener;
    }

    public void setOnPayDialogWayListener(View.OnClickListener onPayDialogWayListener) {
        this.onPayDialogWayListener = onPayDialogWayListener;
    }

    public void setOnPayCancelListener(View.OnClickListener onPayCancelListener) {
        this.onPayCancelListener = onPayCancelListener;
    }

    /**
     * Views are inflated here through init, so setters that touch views work right after
     * construction.
     */
    public PayDialog(Context context) {
        super(context);
        this.context=context;
        init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer math, multiply first: 720*3/4 = 540 pixels wide.
        params.width= Tools.getScreenWidth(context)*3/4;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void init(){
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        root =getLayoutInflater().inflate(R.layout.dialog_pay,null);
        tvPayPrice=root.findViewById(R.id.tv_pay_dialog_price);
        tvPayWay=root.findViewById(R.id.tv_pay_way_dialog);
        ivCancel=root.findViewById(R.id.iv_pay_dialog);
        etPay=root.findViewById(R.id.et_pay_dialog);
        tvPayCancel=root.findViewById(R.id.tv_pay_cancel);
        tvPayComfirm=root.findViewById(R.id.tv_pay_comfirm);
        ivClear=root.findViewById(R.id.iv_pay_clear_password);

        tvPayCancel.setText("取消");
        tvPayComfirm.setText("确定");
        TextView tvPayTitle=root.findViewById(R.id.tv_pay_title);
        tvPayTitle.setText("请输入支付密码");

        setContentView(root);



    }
    /**
     * Wires all handlers on each call, replacing earlier ones, and resets the way to the default
     * with code 0.
     */
    public void setData(ComfirmOrderModel.DataBean dataBean){

        tvPayPrice.setText("¥"+dataBean.getTotalAmount()+"元");
        tvPayWay.setText("(默认)余额支付");
        tvPayWay.setTag(0);
        tvPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPayDialogWayListener!=null){
                    onPayDialogWayListener.onClick(view);
                }

            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPayCancelListener!=null){
                    onPayCancelListener.onClick(view);
                }

            }
        });

        tvPayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPayCancelListener!=null){
                    onPayCancelListener.onClick(view);
                }
            }
        });

        tvPayComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psw=etPay.getText().toString();
                // The model captured by this setData call travels to the listener as the confirm
                // view's tag.
                tvPayComfirm.setTag(dataBean);
                // Reads 0 or the code last stored by setWayData.
                int type=(int)tvPayWay.getTag();
                if(onPayDialogComfirmListener!=null){
                    onPayDialogComfirmListener.onItemListener(tvPayComfirm,type,psw);
                }


            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPay.setText("");
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The 300 ms delay lets the window appear before the keyboard is requested. The Handler
        // uses the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etPay.setFocusable(true);
                etPay.setFocusableInTouchMode(true);
                etPay.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) PayDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPay, InputMethodManager.SHOW_IMPLICIT);
            }

        }, 300);
    }

    /**
     * Resets the password and the way label and code 0; cancel does not call it, so the host must.
     */
    public void clearData(){
        etPay.setText("");
        tvPayWay.setText("(默认)余额支付");
        tvPayWay.setTag(0);
    }
    /**
     * Clears only the password and keeps the chosen way for a retry.
     */
    public void errorData(){
        etPay.setText("");
    }
    /**
     * Empties the password along with switching the way label and code.
     */
    public  void setWayData(PayWayModel.DataBean data){
        etPay.setText("");
        tvPayWay.setText(data.getName());
        tvPayWay.setTag(data.getCode());
    }

    public void setComfirmEnable(boolean enable){
       tvPayComfirm.setEnabled(enable);
        if(enable){
            tvPayComfirm.setTextColor(Color.BLACK);
        }else{
            tvPayComfirm.setTextColor(Color.GRAY);
        }
    }
}
