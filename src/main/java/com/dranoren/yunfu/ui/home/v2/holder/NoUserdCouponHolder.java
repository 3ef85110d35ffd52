/*
 * Binds one coupon row. The background image and the visibility of ll_letgo follow the coupon
 * status, a label follows the coupon type, and the minimum spend, validity range and amount are
 * written as text. Status 0 loads the coupon's remote picture and shows ll_letgo, while statuses 1
 * and 2 hide it and load one of two bundled drawables. Taps go to the adapter's coupon listener,
 * with the bean attached as the view tag.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.v2.adapter.CouponListAdapter;
import com.dranoren.yunfu.ui.home.v2.model.CouponModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class NoUserdCouponHolder extends BaseViewHolder<CouponModel.DataBean> {

    private final TextView tv_money_type;
    private final TextView tv_coupon_type;
    private final TextView tv_canuser_time;
    private final TextView  tv_coupon_money_02;
    private final LinearLayout ll_letgo;
    private final SimpleDraweeView iv_coupon_bg;
    private Typeface tf;
    private CouponListAdapter adapter;


    public NoUserdCouponHolder(View itemView,CouponListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        iv_coupon_bg = (SimpleDraweeView) itemView.findViewById(R.id.iv_coupon_bg);
        tv_coupon_money_02 = (TextView) itemView.findViewById(R.id.tv_coupon_money_02);
        tv_money_type = (TextView)itemView.findViewById(R.id.tv_money_type);
        tv_coupon_type = (TextView)itemView.findViewById(R.id.tv_coupon_type);
        tv_canuser_time = (TextView)itemView.findViewById(R.id.tv_canuser_time);
        ll_letgo = (LinearLayout) itemView.findViewById(R.id.ll_letgo);
    }

    @Override
    public void setData(CouponModel.DataBean data) {
        super.setData(data);
        // The typeface is read from the asset file on every bind and is applied to the amount text
        // further down.
        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/IMPACT.TTF");
        // A status other than 0, 1 or 2 matches no branch, so a recycled row keeps the image and
        // ll_letgo visibility from its previous binding.
        if(data.getStatus() == 0){
            ll_letgo.setVisibility(View.VISIBLE);
            // The height is screen width / 2.8, so a 1080 px wide screen requests about 386 px.
            FrescoTool.loadImage(iv_coupon_bg, Constants.ImageResource.COUPON_IMG_URL +data.getPath(), Tools.getScreenWidth(iv_coupon_bg.getContext()), (Tools.getScreenWidth(iv_coupon_bg.getContext()) / 2.8));
        }else if(data.getStatus() ==1){
            // INVISIBLE, unlike GONE, keeps the space ll_letgo takes up, so the row layout does
            // not shift between statuses.
            ll_letgo.setVisibility(View.INVISIBLE);
            FrescoTool.loadImage(iv_coupon_bg,"res://com.dranoren.yunfu/" + R.mipmap.ic_couponlist_used,Tools.getScreenWidth(iv_coupon_bg.getContext()), Tools.dip2px(iv_coupon_bg.getContext(),140));
        }else if(data.getStatus() == 2){
            ll_letgo.setVisibility(View.INVISIBLE);
            FrescoTool.loadImage(iv_coupon_bg,"res://com.dranoren.yunfu/" + R.mipmap.ic_couponlist_used_out,Tools.getScreenWidth(iv_coupon_bg.getContext()),Tools.dip2px(iv_coupon_bg.getContext(),140));
        }

        tv_money_type.setText("满"+data.getMinAmount()+"可用");
        // A type outside 0 to 2 likewise leaves the label from the previous binding in place.
        switch (data.getType()){
            case 0:
                tv_coupon_type.setText("优惠A券");
                break;
            case 1:
                tv_coupon_type.setText("优惠B券");
                break;
            case 2:
                tv_coupon_type.setText("优惠C券");
                break;
        }


        // Both dates use the yyyy.MM.dd pattern and are joined with a hyphen after the validity
        // label.
        CharSequence start = DateFormat.format("yyyy.MM.dd",data.getStartDate());
        CharSequence end = DateFormat.format("yyyy.MM.dd",data.getEndDate());
        tv_canuser_time.setText("有效期："+start+"-"+end);
        tv_coupon_money_02.setText(data.getAmount());
        tv_coupon_money_02.setTypeface(tf);

        itemView.setTag(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, and the tap is dropped when none is
                // set.
                if(adapter.getOnCouponListItemListener() != null){
                    adapter.getOnCouponListItemListener().onClick(view);
                }
            }
        });
    }
}
