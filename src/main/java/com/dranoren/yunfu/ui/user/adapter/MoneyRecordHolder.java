/*
 * Binds one money transaction record to its row: setData picks the label, sign and colour from the
 * record's type and pay way, and formats the pay time as a date. It stores the record as the row's
 * tag so the adapter's listener can read it from the clicked view.
 */
package com.dranoren.yunfu.ui.user.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.user.model.MoneyDealModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class MoneyRecordHolder extends BaseViewHolder<MoneyDealModel.DataBean>{

    private final TextView money_jyfk;
    private final TextView money_jyje;
    private final TextView money_ddbh;
    private final TextView money_time;
    private final RelativeLayout money_record_item;
    private MoneyRecordAdapter adapter;

    public MoneyRecordHolder(View itemView, MoneyRecordAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        money_jyfk = (TextView) itemView.findViewById(R.id.money_detail_items_jyfk);
        money_jyje = (TextView) itemView.findViewById(R.id.money_detail_items_jyje);
        money_ddbh = (TextView) itemView.findViewById(R.id.money_detail_items_ddbh);
        money_time = (TextView) itemView.findViewById(R.id.money_detail_items_time);
        money_record_item = (RelativeLayout) itemView.findViewById(R.id.money_record_item);
    }

    @Override
    public void setData(MoneyDealModel.DataBean data, int position) {
        super.setData(data, position);

        // Type 0 is shown as a payment with a minus sign and type 1 as a refund with a plus; any
        // other type leaves the label, colour and amount from the row's previous binding, since
        // holders are reused.
        if (data.getType() == 0) {
            if(data.getPayWay() == 0){
                money_jyfk.setText("交易付款(余额)");
            }else{
                money_jyfk.setText("交易付款(云支付)");
            }
            money_jyje.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            money_jyje.setText("-" + data.getAmount());
        } else if (data.getType() == 1) {
            money_jyfk.setText("退货退款");
            money_jyje.setTextColor(getContext().getResources().getColor(R.color.txt_color_e94e02));
            money_jyje.setText("+" + data.getAmount());
        }
        money_ddbh.setText(data.getOrderNumber());

        // The pay time is read as epoch milliseconds and formatted in the device time zone; a
        // value that is not a whole number throws NumberFormatException.
        money_time.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(String.valueOf(data.getPayTime()))));

        money_record_item.setTag(data);

        money_record_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnMoneyRecordListener() != null) {
                    adapter.getOnMoneyRecordListener().onClick(v);
                }
            }
        });
    }
}
