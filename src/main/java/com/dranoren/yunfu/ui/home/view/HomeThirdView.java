/*
 * Builds a home-list header for one style: a title, an English subtitle, a full-width cover image,
 * and a horizontal strip of up to seven products, followed by a more link when there are more. As
 * in the second header, onCreateView must run first because onBindView reads its views from the
 * stored root. Clicks on the cover, a product or the more link go through onClick to the style
 * listeners the adapter holds at click time.
 */
package com.dranoren.yunfu.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeHeaderModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 最新款首页header
 */

public class HomeThirdView implements RecyclerArrayAdapter.ItemView, View.OnClickListener {

    private View root;

    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvDescri;

    private SimpleDraweeView ivBg;

    private LinearLayout llContainer;
    /**
     * A null style leaves the title, cover and product strip as inflated.
     */
    private HomeHeaderModel.DataBean.StyleListBean data;
    private HomePinnedRecyclerAdapter adapter;

    public HomeThirdView(HomeHeaderModel.DataBean.StyleListBean data, HomePinnedRecyclerAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_header_3, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        tvTitle = (TextView) root.findViewById(R.id.tv_home_third_title);
        tvSubTitle = (TextView) root.findViewById(R.id.tv_home_third_subtitle);
        ivBg = (SimpleDraweeView) root.findViewById(R.id.iv_home_header_3_item);
        llContainer = (LinearLayout) root.findViewById(R.id.ll_home_header_3_container);

        if (data != null) {
            tvTitle.setText(data.getName());
            // The English name is shown after a slash, so "Casual" reads "/ Casual".
            tvSubTitle.setText("/ " + data.getEnglishName());
            // The cover is requested at full screen width by width/3.37, about 1080 by 320 on a
            // 1080-wide screen.
            FrescoTool.loadImage(ivBg, Constants.ImageResource.STYLE_IMG_URL + data.getPath(), Tools.getScreenWidth(ivBg.getContext()), Tools.getScreenWidth(ivBg.getContext()) / 3.37);
            ivBg.setTag(data);
            ivBg.setOnClickListener(this);
        }



        if (data != null && data.getProductList() != null && data.getProductList().size() > 0) {
            // Removes products from an earlier bind before adding new ones, so rebinding does not
            // duplicate them.
            llContainer.removeAllViews();
            int limitCount;
            // A list of 10 shows items 0 to 6 plus the more link; a list of 5 shows all five and
            // no link.
            if (data.getProductList().size() > 7) {
                limitCount = 7;
            } else {
                limitCount = data.getProductList().size();
            }
            for (int i = 0; i < limitCount; i++) {
                HomeHeaderModel.DataBean.StyleListBean.ProductListBean item = data.getProductList().get(i);
                View child = LayoutInflater.from(headerView.getContext()).inflate(R.layout.list_home_header_3_item, null);

                RelativeLayout rlParent = (RelativeLayout) child.findViewById(R.id.rl_home_header_2_item);
                SimpleDraweeView ivChild = (SimpleDraweeView) child.findViewById(R.id.iv_home_header_3_item);
                TextView tvDescri = (TextView) child.findViewById(R.id.tv_home_header_3_item);

                // Product images are requested at 120dp converted to pixels wide and that value
                // divided by 0.67 high, about one and a half times as tall as wide.
                FrescoTool.loadImage(ivChild, Constants.ImageResource.GOODS_IMG_URL + item.getPicturePath(), Tools.dip2px(ivChild.getContext(), 120), Tools.dip2px(ivChild.getContext(), 120) / 0.67);
                tvDescri.setText(item.getProductName());
                // Each row carries its product, so the child listener, which receives the row
                // view, can tell which product was tapped.
                rlParent.setTag(item);
                rlParent.setOnClickListener(this);
                llContainer.addView(child);
            }

            //更多字布
            if (data.getProductList().size() > 7) {
                View child = LayoutInflater.from(headerView.getContext()).inflate(R.layout.list_home_header_3_item_more, null);
                llContainer.addView(child);

                TextView tvMore = (TextView) child.findViewById(R.id.tv_home_header_3_item_more);
                tvMore.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // There is no default branch, so clicks on any other id do nothing.
        switch (view.getId()) {
            case R.id.iv_home_header_3_item:
                if (adapter != null && adapter.getOnStyleCovertListener() != null) {
                    adapter.getOnStyleCovertListener().onClick(view);
                }
                break;
            case R.id.rl_home_header_2_item:
                if (adapter != null && adapter.getOnStyleChildListener() != null) {
                    adapter.getOnStyleChildListener().onClick(view);
                }
                break;
            case R.id.tv_home_header_3_item_more:
                if (adapter != null && adapter.getOnStyleMoreListener() != null) {
                    adapter.getOnStyleMoreListener().onClick(view);
                }
                break;

        }

    }
}
