/*
 * Binds one brand row in a list grouped by the first pinyin letter. A letter header appears only
 * on the first row of its letter group, followed by the brand logo and the English and native
 * names. The adapter supplies both the group lookup and the click listener, and the row reads the
 * listener at click time.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomeSortBrandAdapter;
import com.dranoren.yunfu.ui.home.model.HomeSortBrandModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeBrandViewHolder extends RecyclerView.ViewHolder {
    private TextView tag;
    private RelativeLayout relativeLayout;
    private SimpleDraweeView ivLogo;
    private TextView nickname;


    public HomeBrandViewHolder(View itemView) {
        super(itemView);
        tag = (TextView) itemView.findViewById(R.id.tv_home_brand_header);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_home_brand_item);
        ivLogo = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_brand_item);
        nickname = (TextView) itemView.findViewById(R.id.tv_home_brand_item);
    }

    public void setData(HomeSortBrandModel.DataBean dataBean, HomeSortBrandAdapter adapter, int position) {
        // The first pinyin character becomes its int code, e.g. 'B' gives 66, which is the key the
        // adapter uses to find the first position of that letter group.
        int selection = dataBean.getFirstPinYin().charAt(0);
        int positionForSelection = adapter.getPositionForSelection(selection);
        // Only the row whose position equals the group's first position shows the header. For
        // example, if 'B' starts at 4, row 4 shows 'B' and rows 5 and 6 hide it. Both branches set
        // visibility because recycled holders keep the previous row's state, and GONE removes the
        // header's space entirely.
        if (position == positionForSelection) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(dataBean.getFirstPinYin());
        } else {
            tag.setVisibility(View.GONE);
        }

        // The logo is 90dp wide and 90dp / 1.29 tall, about 70dp.
        FrescoTool.loadImage(ivLogo, Constants.ImageResource.BRAND_IMG_URL + dataBean.getLogo(), Tools.dip2px(ivLogo.getContext(), 90.0F), Tools.dip2px(ivLogo.getContext(), 90.0F) / 1.29);
        nickname.setText(dataBean.getEnglishName() + " / " + dataBean.getName());
        // The brand bean travels as the view tag so the adapter's listener can tell which brand
        // was clicked from v.getTag().
        relativeLayout.setTag(dataBean);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time, so one set on the adapter after binding
                // still receives clicks; without one the click is ignored.
                if (adapter.getOnItemListener() != null) {
                    adapter.getOnItemListener().onClick(v);
                }
            }
        });
    }
}
