/*
 * Fills one attribute row of a product picker, such as colour or size, with one tappable tag per
 * option and styles each tag by stock. For each tag it searches the SKU list for the combination
 * of that tag with the option already chosen in the other row (the model's selecId), and that
 * SKU's stock decides whether the tag stays enabled. A tap restyles the row, records the tapped
 * tag as the row's choice on the GoodsAttModel, and then hands the view, row position and tag to
 * GoodsAttAdapter's item listener. The tag views are rebuilt from scratch on every bind.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.brand.adapter.GoodsAttAdapter;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.brand.model.GoodsTagModel;
import com.dranoren.yunfu.utils.Tools;
import com.liangfeizc.flowlayout.FlowLayout;

import java.util.List;

public class GoodsAttHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private FlowLayout flContainer;

    public GoodsAttHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_goods_att_name_item);
        flContainer = (FlowLayout) itemView.findViewById(R.id.flow_layout);
    }

    public void setData(final GoodsAttModel data, final GoodsAttAdapter adapter, final List<GoodsDetailModel.DataBean.SkuListBean> skuList, final int position){
        tvTitle.setText(data.getName());
        // Old tags are removed first because a recycled holder may still hold another row's views.
        flContainer.removeAllViews();
        for (final GoodsTagModel item : data.getTags()) {
            TextView textView = new TextView(itemView.getContext());
            // The id chosen in the other row: the colour row matches it against SKU size ids, and
            // any other row matches it against SKU colour ids; 0 is treated below as nothing
            // chosen.
            int selcId = data.getSelecId();
            GoodsDetailModel.DataBean.SkuListBean selecSku = null;
            for (GoodsDetailModel.DataBean.SkuListBean skuItem : skuList){
                // The row type is decided only by its name: a row named 颜色 (colour) is matched as
                // colour, and every other name as size. Example: colour row, selecId 5, tag id 2
                // picks the first SKU with size 5 and colour 2.
                if (data.getName().equals("颜色")){
                    if ((skuItem.getSizeId()==selcId)&&(skuItem.getColorId()==item.getId())){
                        selecSku = skuItem;
                        break;
                    }
                } else {
                    if ((skuItem.getColorId()==selcId)&&(skuItem.getSizeId()==item.getId())){
                        selecSku = skuItem;
                        break;
                    }
                }
            }
            // Three outcomes: the current choice always gets the highlighted style; otherwise a
            // tag is normal if its SKU has stock, or if nothing is chosen in the other row
            // (selecId 0) even without a matching SKU; only in the remaining case is it grey and
            // disabled.
            if (selecSku!=null&&selecSku.getNum()>0){
                if (data.getGoodsTag()!=null&&item.getName().equals(data.getGoodsTag().getName())){
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    textView.setPadding(
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6),
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6));
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.border_white_primary_colr_bg);
                    textView.setEnabled(true);
                } else {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    textView.setPadding(
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6),
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6));
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.txt_color_333));
                    textView.setBackgroundResource(R.drawable.border_white_black_bg);
                    textView.setEnabled(true);
                }
            } else {
                // The chosen tag stays highlighted and enabled even when its combination has no
                // stock, so a choice is never shown greyed out.
                if (data.getGoodsTag()!=null&&item.getName().equals(data.getGoodsTag().getName())){
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    textView.setPadding(
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6),
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6));
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.border_white_primary_colr_bg);
                    textView.setEnabled(true);
                } else if (selcId==0){
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    textView.setPadding(
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6),
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6));
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.txt_color_333));
                    textView.setBackgroundResource(R.drawable.border_white_black_bg);
                    textView.setEnabled(true);
                }else {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(12);
                    textView.setPadding(
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6),
                            Tools.dip2px(textView.getContext(),15),
                            Tools.dip2px(textView.getContext(),6));
                    textView.setTextColor(textView.getContext().getResources().getColor(R.color.txt_gray));
                    textView.setBackgroundResource(R.drawable.border_white_gray_bg);
                    // A disabled TextView does not fire its click listener on touch, so a grey
                    // option cannot be chosen.
                    textView.setEnabled(false);
                }
            }

            // The tag holds the GoodsTagModel, which the click handler reads back to store the
            // row's choice.
            textView.setText(item.getName());
            textView.setTag(item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every enabled tag in the row to the normal style, then highlights the
                    // tapped one and stores it as the row's choice.
                    for (int i = 0; i < flContainer.getChildCount(); i++) {
                        // Only enabled tags are reset, so disabled ones keep their grey style
                        // after a tap.
                        if (flContainer.getChildAt(i) instanceof TextView && flContainer.getChildAt(i).isEnabled()) {
                            TextView tv = (TextView) flContainer.getChildAt(i);
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextSize(12);
                            tv.setPadding(
                                    Tools.dip2px(tv.getContext(),15),
                                    Tools.dip2px(tv.getContext(),6),
                                    Tools.dip2px(tv.getContext(),15),
                                    Tools.dip2px(tv.getContext(),6));
                            tv.setTextColor(tv.getContext().getResources().getColor(R.color.txt_color_333));
                            tv.setBackgroundResource(R.drawable.border_white_black_bg);
                        }
                        if (v instanceof TextView) {
                            TextView tv = (TextView) v;
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextSize(12);
                            tv.setPadding(
                                    Tools.dip2px(tv.getContext(),15),
                                    Tools.dip2px(tv.getContext(),6),
                                    Tools.dip2px(tv.getContext(),15),
                                    Tools.dip2px(tv.getContext(),6));
                            tv.setTextColor(tv.getContext().getResources().getColor(R.color.colorPrimary));
                            tv.setBackgroundResource(R.drawable.border_white_primary_colr_bg);
                            // The tapped view's tag is this option's GoodsTagModel, so the row's
                            // choice becomes the tapped option.
                            data.setGoodsTag((GoodsTagModel) v.getTag());
                        }
                    }
                    // The choice is stored before this call, so the listener can read it from the
                    // model; position is the row position captured at the last bind.
                    if (adapter != null && adapter.getOnItemListener() != null) {
                        adapter.getOnItemListener().onItemListener(v, position, item);
                    }
                }
            });
            flContainer.addView(textView);
        }
    }
}
