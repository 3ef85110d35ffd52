/*
 * Shows one product review: the reviewer's avatar and nickname, the date, the colour and size
 * bought, and a star rating. A missing avatar or nickname falls back to a default image file or
 * the nickname 云粉, so neither field is left blank.
 */
package com.dranoren.yunfu.ui.brand.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.brand.model.GoodsCommentModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.BaseViewHolder;

public class GoodsCommentHolder extends BaseViewHolder<GoodsCommentModel.DataBean.CommentsVoListBean> {
    private SimpleDraweeView userImg;
    private TextView tvUserNick, tvCommentTime, tvCommentSku;
    private RatingBar rbLevel;

    public GoodsCommentHolder(View itemView) {
        super(itemView);
        userImg = (SimpleDraweeView) $(R.id.sdv_goods_comment_item);
        tvUserNick = (TextView) $(R.id.tv_goods_comment_username_item);
        tvCommentTime = (TextView) $(R.id.tv_goods_comment_time_item);
        tvCommentSku = (TextView) $(R.id.tv_goods_comment_sku_item);
        rbLevel = (RatingBar) $(R.id.rb_goods_comment_level_item);
    }

    @Override
    public void setData(GoodsCommentModel.DataBean.CommentsVoListBean data) {
        // An empty or null picture name loads the default touxiang.png from the same avatar base
        // URL; both cases load at 40 dp square.
        if (TextUtils.isEmpty(data.getAccountPic())){
            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png",
                    Tools.dip2px(userImg.getContext(),40),Tools.dip2px(userImg.getContext(),40));
        } else {
            FrescoTool.loadImage(userImg, Constants.ImageResource.HEADPIC_IMG_URL + data.getAccountPic(),
                    Tools.dip2px(userImg.getContext(),40),Tools.dip2px(userImg.getContext(),40));
        }
        if (TextUtils.isEmpty(data.getNickName())){
            tvUserNick.setText("云粉");
        } else {
            tvUserNick.setText(data.getNickName());
        }
        // Only the day is shown, using the yyyy-MM-dd pattern on the creation time.
        tvCommentTime.setText(Tools.DataForString("yyyy-MM-dd", data.getCreateTime()));
        tvCommentSku.setText("颜色分类：" + data.getColorName() + "，尺寸：" + data.getSizeName());
        // The star level goes straight to the RatingBar, whose own star count and step decide how
        // it is drawn.
        rbLevel.setRating(data.getStarLevel());
    }
}
