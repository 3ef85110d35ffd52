/*
 * Asks for a logistics tracking number together with a carrier chosen from a spinner, in a dialog
 * three quarters of the screen wide. Spinner selections are turned into a carrier value kept in
 * carriageName. Confirm hands the submit listener the confirm view tagged with that value,
 * position 0 and the typed number. Cancel clears the number and hides the dialog.
 */
package com.dranoren.yunfu.ui.order.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.CarriageModel;
import com.dranoren.yunfu.utils.Tools;

public class SubmitRefundDialog extends Dialog {

    private View root;
    private TextView  tvTitle, tvCancel, tvComfirm;
    private EditText etCunryCode;

    private Spinner spinner;
    private Context context;
    /**
     * Stays null until the spinner reports a selection, and confirm passes it on as the view tag
     * whatever its value.
     */
    private String carriageName;
    /**
     * Gets (confirm view, 0, tracking number). The carrier value is in the view's tag, and while
     * this is null confirm does nothing.
     */
    private ItemClickListener onSubmitListener;

    public void setOnSubmitListener(ItemClickListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }




    /**
     * init builds the views and wires every handler here, so the dialog is usable straight after
     * construction.
     */
    public SubmitRefundDialog(Context context) {
        super(context);
        this.context=context;
        init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        // 1080*3/4 = 810 pixels wide.
        params.width= Tools.getScreenWidth(context)*3/4;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void init(){
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Must precede setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        root =getLayoutInflater().inflate(R.layout.dialog_submit_ordercode,null);
        tvTitle = root.findViewById(R.id.tv_order_code_dialog);
        tvCancel = root.findViewById(R.id.ordercode_dialog_cancel);
        tvComfirm = root.findViewById(R.id.ordercode_dialog_comfirm);
        spinner =root.findViewById(R.id.spinner_order_code_counry_name);
        etCunryCode =root.findViewById(R.id.et_order_code_counry_code);
        tvTitle.setText("请输入物流单号");
        tvComfirm.setText("确认");
        tvCancel.setText("取消");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCunryCode.setText("");
                // hide keeps the instance for reuse; the spinner choice is not reset.
                hide();

            }
        });
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String conryCode= etCunryCode.getText().toString();
                // Tags the tapped view, which is tvComfirm here, so the listener reads the carrier
                // from it.
                view.setTag(carriageName);
                if(onSubmitListener!=null){
                    onSubmitListener.onItemListener(view,0,conryCode);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Map the selected carriage name to its value
                String[] languages = context.getResources().getStringArray(R.array.carriage);
                // pos indexes R.array.carriage directly, so the spinner's entries must be in the
                // same order as that array.
                carriageName= CarriageModel.getStatusByName(languages[pos]).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setContentView(root);



    }

}
