/*
 * Binds the footer row of an order card. It shows the item count and total, then uses the order
 * status to decide which of three action buttons appear and what they say. Each button is tagged
 * with the footer model and routed to this holder's onClick. onClick picks the adapter's first,
 * second or third navigate listener by view id, so the listener can read the order from the
 * clicked view's tag.
 */
package com.dranoren.yunfu.ui.order.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.model.OrderStatus;
import com.dranoren.yunfu.ui.order.adapter.OrderListAdapter;
import com.dranoren.yunfu.ui.order.model.OrderFooterModel;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class OrderFooterHolder extends BaseViewHolder<OrderFooterModel> implements View.OnClickListener {

    private OrderListAdapter adapter;
    private TextView tvTotal;
    private TextView tvFirstNavi;
    private TextView tvSecondNavi;
    private TextView tvThirdNavi;
    private LinearLayout llHandler;

    public OrderFooterHolder(View itemView, OrderListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        tvTotal = $(R.id.tv_order_total_item);
        tvFirstNavi = $(R.id.tv_order_navigate_first_item);
        tvSecondNavi = $(R.id.tv_order_navigate_second_item);
        tvThirdNavi = $(R.id.tv_order_navigate_third_item);
        llHandler = $(R.id.rl_order_footer);
    }

    @Override
    public void setData(OrderFooterModel data) {
        // For example, num 3, total 59.0 and postage 5 produce "共3件商品 合计：¥59.0（含运费¥ 5）".
        tvTotal.setText("共" + data.getNum() + "件商品 合计：¥" + data.getTotalAmount() + "（含运费¥ " + data.getPostage() + "）");
        int status = data.getStatus();
        OrderStatus orderStatus = OrderStatus.getStatusByValue(status);
        // If getStatusByValue returns null for an unknown value, switching on it throws
        // NullPointerException.
        switch (orderStatus) {
            case DAI_FU_KUAN:
                llHandler.setVisibility(View.VISIBLE);
                tvFirstNavi.setVisibility(View.VISIBLE);
                tvSecondNavi.setVisibility(View.VISIBLE);
                tvThirdNavi.setVisibility(View.VISIBLE);
                tvFirstNavi.setText("联系卖家");
                tvSecondNavi.setText("取消订单");
                tvThirdNavi.setText("付款");
                break;
            // Both statuses hide the whole action bar along with all three buttons.
            case DAI_FA_HUO:
            case GUAN_BI:
                llHandler.setVisibility(View.GONE);
                tvFirstNavi.setVisibility(View.GONE);
                tvSecondNavi.setVisibility(View.GONE);
                tvThirdNavi.setVisibility(View.GONE);
                break;
            // The first button is INVISIBLE rather than GONE, so it still takes up space and the
            // delete button keeps the second slot's position.
            case QU_XIAO:
                llHandler.setVisibility(View.VISIBLE);
                tvFirstNavi.setVisibility(View.INVISIBLE);
                tvSecondNavi.setVisibility(View.VISIBLE);
                tvThirdNavi.setVisibility(View.GONE);
                tvSecondNavi.setText("删除订单");
                break;
            // The first and third buttons are shown with new labels, and the middle button is
            // removed.
            case DAI_SHOU_HUO:
                tvSecondNavi.setVisibility(View.GONE);
                llHandler.setVisibility(View.VISIBLE);
                tvFirstNavi.setVisibility(View.VISIBLE);
                tvThirdNavi.setVisibility(View.VISIBLE);
                tvFirstNavi.setText("联系卖家");
                tvThirdNavi.setText("确认收货");
                break;
            // The bar stays visible but all three buttons are hidden, so an empty bar remains.
            case DAI_PING_JIA:
                llHandler.setVisibility(View.VISIBLE);
                tvFirstNavi.setVisibility(View.GONE);
                tvSecondNavi.setVisibility(View.GONE);
                tvThirdNavi.setVisibility(View.GONE);
                break;
            // Any other status changes nothing, so a recycled view keeps the visibility and labels
            // from its last bind.
            default:
                break;
        }
        // Listeners get the order through the view tag, so the tag must be refreshed on every bind
        // as a recycled holder may now show another order.
        tvFirstNavi.setTag(data);
        tvSecondNavi.setTag(data);
        tvThirdNavi.setTag(data);
        tvFirstNavi.setOnClickListener(this);
        tvSecondNavi.setOnClickListener(this);
        tvThirdNavi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view id decides which adapter listener is called. Listeners are fetched at click
        // time, and a missing one makes the click do nothing.
        switch (view.getId()) {
            case R.id.tv_order_navigate_first_item:
                if (null != adapter && null != adapter.getOnFirstNavigateListener()) {
                    adapter.getOnFirstNavigateListener().onClick(view);
                }
                break;
            case R.id.tv_order_navigate_second_item:
                if (null != adapter && null != adapter.getOnSecondNavigateListener()) {
                    adapter.getOnSecondNavigateListener().onClick(view);
                }
                break;
            case R.id.tv_order_navigate_third_item:
                if (null != adapter && null != adapter.getOnThirdNavigateListener()) {
                    adapter.getOnThirdNavigateListener().onClick(view);
                }
                break;
            default:
                break;
        }
    }
}
