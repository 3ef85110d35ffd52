/*
 * Shows a payment-password prompt for an order, three quarters of the screen wide, with the
 * amount, a payment-way label and cancel and confirm buttons. The constructor inflates the layout
 * and finds the views, but the buttons get handlers only when one of the two setData overloads
 * runs, so setData must come before the user can act. The chosen way lives in the tag of tvPayWay.
 * It is 0 by default and replaced by setWayData, which the host calls after handling a tap passed
 * on through the way listener. Confirm hands the host the confirm view (tagged with the order
 * model), the way code and the typed password. The host then reacts through errorData, clearData
 * or setComfirmEnable.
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
import com.dranoren.yunfu.ui.order.model.OrderDetailModel;
import com.dranoren.yunfu.ui.order.model.OrderFooterModel;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.utils.Tools;

public class OrderPayDialog extends Dialog {

    private View root;
    private TextView tvPayPrice,tvPayWay,tvPayCancel,tvPayComfirm;
    private EditText etPay;
    private ImageView ivCancel,ivClear;
    private Context context;
    /**
     * Gets taps on the payment-way label. It is read at click time, so it can be set before or
     * after setData; while null, taps do nothing.
     */
    private View.OnClickListener onPayDialogWayListener;
    /**
     * Gets the confirm tap as (confirm view, way code, password); the order model is found in the
     * view's tag.
     */
    private ItemClickListener onPayDialogComfirmListener;

    public void setOnPayDialogComfirmListener(ItemClickListener onPayDialogComfirmListener) {
        this.onPayDialogComfirmListener = onPayDialogComfirmListener;
    }

    public void setOnPayDialogWayListener(View.OnClickListener onPayDialogWayListener) {
        this.onPayDialogWayListener = onPayDialogWayListener;
    }



    /**
     * init runs here, so every view field is ready right after construction, well before onCreate.
     */
    public OrderPayDialog(Context context) {
        super(context);
        this.context=context;
        init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is computed with integers, multiplying first: a 1080-pixel screen gives 1080*3/4 =
        // 810.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width= Tools.getScreenWidth(context)*3/4;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void init(){
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Must run before setContentView below, since Android rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog background so only the inflated layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        root =getLayoutInflater().inflate(R.layout.dialog_pay,null);
        tvPayPrice=root.findViewById(R.id.tv_pay_dialog_price);
        tvPayWay=root.findViewById(R.id.tv_pay_way_dialog);
        ivCancel=root.findViewById(R.id.iv_pay_dialog);
        etPay=root.findViewById(R.id.et_pay_dialog);
        tvPayCancel=root.findViewById(R.id.tv_pay_cancel);
        tvPayComfirm=root.findViewById(R.id.tv_pay_comfirm);
        tvPayCancel.setText("取消");
        tvPayComfirm.setText("确定");
        ivClear=root.findViewById(R.id.iv_pay_clear_password);
        TextView tvPayTitle=root.findViewById(R.id.tv_pay_title);
        tvPayTitle.setText("请输入支付密码");

        setContentView(root);



    }
    /**
     * Fills the dialog from a footer model and wires every click handler; a second call replaces
     * the earlier handlers and resets the way to the default.
     */
    public void setData(OrderFooterModel dataBean){

        tvPayPrice.setText("¥"+dataBean.getTotalAmount()+"元");
        tvPayWay.setText("(默认)余额支付");
        // Way code 0 stands for the default balance option shown in the label above.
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
                clearData();
                // hide keeps the dialog and its views, so the same instance can be shown again
                // after clearData has reset it.
                hide();
            }
        });
        tvPayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
                hide();
            }
        });

        tvPayComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psw=etPay.getText().toString();
                // Tagging on each click makes the listener see the model captured by the latest
                // setData call.
                tvPayComfirm.setTag(dataBean);
                // The tag holds 0 or whatever setWayData stored, unboxed here to int.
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
        // Waits 300 ms so the window is on screen before focus and the soft keyboard are
        // requested. new Handler() binds to the calling thread's Looper, so show must run on such
        // a thread, normally the main one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etPay.setFocusable(true);
                etPay.setFocusableInTouchMode(true);
                etPay.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) OrderPayDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPay, InputMethodManager.SHOW_IMPLICIT);
            }

        }, 300);
    }

    /**
     * Full reset used by both cancel paths: empty password and way back to the default label and
     * code 0.
     */
    public void clearData(){
        etPay.setText("");
        tvPayWay.setText("(默认)余额支付");
        tvPayWay.setTag(0);
    }
    /**
     * Clears only the password and keeps the chosen way, so a retry after a failed payment keeps
     * the selection.
     */
    public void errorData(){
        etPay.setText("");
    }
    /**
     * Also empties the password, so a password typed before switching ways is never sent with the
     * new way.
     */
    public  void setWayData(PayWayModel.DataBean data){
        etPay.setText("");
        tvPayWay.setText(data.getName());
        tvPayWay.setTag(data.getCode());
    }

    /**
     * Gray text marks the disabled state, since the confirm view's look is set only here.
     */
    public void setComfirmEnable(boolean enable){
       tvPayComfirm.setEnabled(enable);
        if(enable){
            tvPayComfirm.setTextColor(Color.BLACK);
        }else{
            tvPayComfirm.setTextColor(Color.GRAY);
        }
    }
    /**
     * Same wiring as the footer overload, for an order-detail model; the confirm tag then holds
     * this DataBean type.
     */
    public void setData(OrderDetailModel.DataBean dataBean){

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
                clearData();
                hide();
            }
        });

        tvPayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
                hide();
            }
        });

        tvPayComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psw=etPay.getText().toString();
                tvPayComfirm.setTag(dataBean);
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
}
