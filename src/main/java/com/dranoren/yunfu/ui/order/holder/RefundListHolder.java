/*
 * Binds one refund-request row of a RecyclerView list. setData fills in the product image, order
 * number, name, colour and size, price and quantity, then uses the row's refund status to choose
 * which action buttons and which refusal-reason block to show. The holder keeps the
 * RefundListAdapter it was built with, and onClick forwards each button press to the matching
 * listener held by that adapter. Each button that is shown is tagged with the row's DataBean, so
 * the adapter's listener can read the record behind the clicked row from the view's tag.
 */
package com.dranoren.yunfu.ui.order.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.model.RefundStatus;
import com.dranoren.yunfu.ui.order.adapter.RefundListAdapter;
import com.dranoren.yunfu.ui.order.model.RefundListModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class RefundListHolder extends BaseViewHolder<RefundListModel.DataBean> implements View.OnClickListener {

    /**
     * Supplies the three navigation listeners. They are looked up on every click rather than
     * cached, so a listener set on the adapter after binding still takes effect.
     */
    private RefundListAdapter adapter;
    private SimpleDraweeView ivGoods;
    private TextView tvOrderCode;
    private TextView tvStatus;
    private TextView tvProductName;
    private TextView tvAtt01;
    private TextView tvPrice;
    private TextView tvNum;

    private LinearLayout llRefuseReason;
    private TextView tvRefuseReasoon;

    /**
     * The three action buttons at the bottom of the row. setData never makes the first one
     * visible, and only the second and third are ever given this holder as their click listener.
     */
    private TextView tvNaviFirst;
    private TextView tvNaviSecond;
    private TextView tvNaviThird;

    public RefundListHolder(View itemView, RefundListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ivGoods = $(R.id.iv_apply_order_goods_header_item);
        tvOrderCode = $(R.id.tv_apply_order_code_item);
        tvStatus = $(R.id.tv_apply_order_status_item);
        tvProductName = $(R.id.tv_apply_order_goods_title_item);
        tvAtt01 = $(R.id.tv_apply_order_goods_att_item);
        tvPrice = $(R.id.tv_apply_order_goods_price_item);
        tvNum = $(R.id.tv_apply_order_goods_number_item);

        llRefuseReason = $(R.id.ll_apply_refuse_reason);
        tvRefuseReasoon = $(R.id.tv_apply_order_goods_refuse_reasom_item);

        tvNaviFirst = $(R.id.tv_apply_order_navigate_first_item);
        tvNaviSecond = $(R.id.tv_apply_order_navigate_second_item);
        tvNaviThird = $(R.id.tv_apply_order_navigate_third_item);
    }

    @Override
    public void setData(RefundListModel.DataBean data) {
        super.setData(data);
        // The image URL is the product picture path appended to the shared goods image base. The
        // request is sized to 100 dp square, converted to pixels for the view's context.
        FrescoTool.loadImage(ivGoods, Constants.ImageResource.GOODS_IMG_URL + data.getProductPic(), Tools.dip2px(ivGoods.getContext(), 100), Tools.dip2px(ivGoods.getContext(), 100));
        tvOrderCode.setText(data.getOrderNumber());
        tvProductName.setText(data.getProductName());
        // Displays as colour and size labels, for example 颜色：Red, 尺码：M. A null name prints as
        // "null" because of string concatenation.
        tvAtt01.setText("颜色：" + data.getColorName() + ", 尺码：" + data.getSizeName());
        // The ¥ sign is put in front of whatever getAmount yields, and the amount is shown without
        // any formatting.
        tvPrice.setText("¥" + data.getAmount());
        tvNum.setText("x" + data.getNum());


        // This reset must come before the switch because rows are recycled. Without it, a row last
        // bound to a refused refund would keep showing the refusal block. Only the
        // MAI_JIA_YI_JU_JUE case turns it back on.
        llRefuseReason.setVisibility(View.GONE);
        int status = data.getStatus();
        tvStatus.setText(RefundStatus.getStatusByValue(status).toString());
        // Each listed case sets the visibility of all three buttons explicitly, so a recycled row
        // showing one of these statuses never keeps buttons from its previous binding.
        switch (RefundStatus.getStatusByValue(status)) {
            case YI_SHEN_QING:
                tvNaviFirst.setVisibility(View.GONE);
                tvNaviSecond.setVisibility(View.GONE);
                tvNaviThird.setVisibility(View.VISIBLE);

                // The tag carries the row's record to the adapter's listener, which receives only
                // the clicked view.
                tvNaviThird.setTag(data);
                tvNaviThird.setOnClickListener(this);

                tvNaviThird.setText("取消申请");
                break;
            case MAI_JIA_YI_TONG_YI:
                tvNaviFirst.setVisibility(View.GONE);
                tvNaviSecond.setVisibility(View.VISIBLE);
                tvNaviThird.setVisibility(View.VISIBLE);

                tvNaviThird.setTag(data);
                tvNaviSecond.setTag(data);

                // This status offers two actions: submitting a tracking number on the second
                // button and cancelling on the third. Both are tagged and wired to this holder.
                tvNaviSecond.setText("提交单号");
                tvNaviThird.setText("取消申请");

                tvNaviSecond.setOnClickListener(this);
                tvNaviThird.setOnClickListener(this);
                break;
            case DAI_QUE_REN:
                tvNaviFirst.setVisibility(View.GONE);
                tvNaviSecond.setVisibility(View.GONE);
                tvNaviThird.setVisibility(View.VISIBLE);
                tvNaviThird.setText("确认收货");
                tvNaviThird.setTag(data);
                tvNaviThird.setOnClickListener(this);
                break;
            // These three statuses offer no action, so all buttons are hidden.
            case JIAO_YI_YI_QU_XIAO:
            case DENG_DAI_MAI_JIA_QUE_REN:
            case JIAO_YI_YI_WAN_CHEN:
                tvNaviFirst.setVisibility(View.GONE);
                tvNaviSecond.setVisibility(View.GONE);
                tvNaviThird.setVisibility(View.GONE);
                break;
            case MAI_JIA_YI_JU_JUE:
                tvNaviFirst.setVisibility(View.GONE);
                tvNaviSecond.setVisibility(View.GONE);
                tvNaviThird.setVisibility(View.GONE);
                llRefuseReason.setVisibility(View.VISIBLE);
                // A null or empty reason hides only the text line. The surrounding block stays
                // visible.
                if (TextUtils.isEmpty(data.getRefuseReason())) {
                    tvRefuseReasoon.setVisibility(View.GONE);
                } else {
                    tvRefuseReasoon.setVisibility(View.VISIBLE);
                    tvRefuseReasoon.setText("拒绝理由：" + data.getRefuseReason());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the adapter listener for that button slot. If there is no
        // adapter or no listener for the slot, the click is ignored.
        switch (v.getId()) {
            case R.id.tv_apply_order_navigate_third_item:
                if (adapter != null && adapter.getOnThirdNaviListener() != null) {
                    adapter.getOnThirdNaviListener().onClick(v);
                }
                break;
            case R.id.tv_apply_order_navigate_second_item:
                if (adapter != null && adapter.getOnSecondNaviListener() != null) {
                    adapter.getOnSecondNaviListener().onClick(v);
                }
                break;
            case R.id.tv_apply_order_navigate_first_item:
                if (adapter != null && adapter.getOnFirstNaviListener() != null) {
                    adapter.getOnFirstNaviListener().onClick(v);
                }
                break;
        }
    }
}
