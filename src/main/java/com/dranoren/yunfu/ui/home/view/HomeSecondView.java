/*
 * Builds the second home-list header: a row of three navigation tiles and up to two rows of brand
 * logos, filled from the lists given to the constructor. The adapter library calls onCreateView,
 * which inflates the layout and keeps it in root, then onBindView, which looks every view up
 * through root, so binding depends on onCreateView having run first on this instance. Each
 * clickable view carries its bean as a tag and this object as its click listener. onClick routes
 * by view id to the matching listener, fetched from the adapter at click time, and does nothing
 * when the adapter or that listener is null.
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

import java.util.List;

/**
 * 首页第2个header
 */

public class HomeSecondView implements RecyclerArrayAdapter.ItemView, View.OnClickListener {

    /**
     * Inflated header kept by onCreateView; onBindView reads all of its views from here rather
     * than from its own argument.
     */
    private View root;
    private RelativeLayout rlFirst;
    private RelativeLayout rlSecond;
    private RelativeLayout rlThird;

    private SimpleDraweeView ivFrist;
    private SimpleDraweeView ivSecond;
    private SimpleDraweeView ivThird;

    private TextView tvFrist;
    private TextView tvSecond;
    private TextView tvThird;

    //英文名称
    private TextView tvEFrist;
    private TextView tvESecond;
    private TextView tvEThird;

    private LinearLayout llGridContainer;
    /**
     * Navigation entries; when non-null, the first three are shown, so the list must then hold at
     * least three.
     */
    private List<HomeHeaderModel.DataBean.NavigateListBean> data;
    /**
     * Brands for the logo grid: at most eight cells across two rows, and the eighth may become the
     * more link.
     */
    private List<HomeHeaderModel.DataBean.BrandListBean> brandData;
    /**
     * Used only to fetch click listeners when a click happens, so listeners set on it after
     * binding still receive clicks.
     */
    private HomePinnedRecyclerAdapter adapter;
    public HomeSecondView(List<HomeHeaderModel.DataBean.NavigateListBean> data, List<HomeHeaderModel.DataBean.BrandListBean> brandData, HomePinnedRecyclerAdapter adapter) {
        this.data = data;
        this.brandData = brandData;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The assignment inside the return stores the view for onBindView.
        return root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_header_2, parent, false);
    }

    @Override
    public void onBindView(View headerView) {

        rlFirst = (RelativeLayout) root.findViewById(R.id.rl_home_header_2_item_1);
        rlSecond = (RelativeLayout) root.findViewById(R.id.rl_home_header_2_item_2);
        rlThird = (RelativeLayout) root.findViewById(R.id.rl_home_header_2_item_3);

        ivFrist = (SimpleDraweeView) root.findViewById(R.id.iv_home_header_2_item_1);
        ivSecond = (SimpleDraweeView) root.findViewById(R.id.iv_home_header_2_item_2);
        ivThird = (SimpleDraweeView) root.findViewById(R.id.iv_home_header_2_item_3);

        tvFrist = (TextView) root.findViewById(R.id.tv_home_header_2_title);
        tvSecond = (TextView) root.findViewById(R.id.tv_home_header_2_title_2);
        tvThird = (TextView) root.findViewById(R.id.tv_home_header_2_title_3);

        tvEFrist = (TextView) root.findViewById(R.id.tv_home_header_2_title_english);
        tvESecond = (TextView) root.findViewById(R.id.tv_home_header_2_title_english_2);
        tvEThird = (TextView) root.findViewById(R.id.tv_home_header_2_title_english_3);

        llGridContainer = (LinearLayout) root.findViewById(R.id.ll_home_main_grid_container);
        // Clears rows added by an earlier bind, so rebinding the same header does not stack
        // duplicate grid rows.
        llGridContainer.removeAllViews();

        if (data != null) {
            // Each tile image is requested at a third of the screen width and a third of the
            // screen height divided by 0.89; on a 1080 by 1920 screen that is 360 by about 719.
            FrescoTool.loadImage(ivFrist, Constants.ImageResource.BASE_NAVIGATION_URL + data.get(0).getPath(), Tools.getScreenWidth(ivFrist.getContext()) / 3, Tools.getScreenHeight(ivFrist.getContext()) / 3 / 0.89);
            tvFrist.setText(data.get(0).getName());
            tvEFrist.setText(data.get(0).getEnglishName());
            FrescoTool.loadImage(ivSecond, Constants.ImageResource.BASE_NAVIGATION_URL + data.get(1).getPath(), Tools.getScreenWidth(ivFrist.getContext()) / 3, Tools.getScreenHeight(ivFrist.getContext()) / 3 / 0.89);
            tvSecond.setText(data.get(1).getName());
            tvESecond.setText(data.get(1).getEnglishName());
            FrescoTool.loadImage(ivThird, Constants.ImageResource.BASE_NAVIGATION_URL + data.get(2).getPath(), Tools.getScreenWidth(ivFrist.getContext()) / 3, Tools.getScreenHeight(ivFrist.getContext()) / 3 / 0.89);
            tvThird.setText(data.get(2).getName());
            tvEThird.setText(data.get(2).getEnglishName());
            // The tag carries the entry to the listener, which receives the tile view itself.
            rlFirst.setTag(data.get(0));
            rlSecond.setTag(data.get(1));
            rlThird.setTag(data.get(2));

            rlFirst.setOnClickListener(this);
            rlSecond.setOnClickListener(this);
            rlThird.setOnClickListener(this);
        }

        if (brandData != null) {
            // The first grid row is added whenever brandData is non-null, even when it is empty,
            // in which case all four cells keep their inflated state.
            View childView = LayoutInflater.from(headerView.getContext()).inflate(R.layout.list_home_header_2_item, null);
            llGridContainer.addView(childView);


            SimpleDraweeView iv01 = (SimpleDraweeView) childView.findViewById(R.id.iv_home_header_2_grid_1);
            SimpleDraweeView iv02 = (SimpleDraweeView) childView.findViewById(R.id.iv_home_header_2_grid_2);
            SimpleDraweeView iv03 = (SimpleDraweeView) childView.findViewById(R.id.iv_home_header_2_grid_3);
            SimpleDraweeView iv04 = (SimpleDraweeView) childView.findViewById(R.id.iv_home_header_2_grid_4);
            int limitCount;
            // Caps the first row at four: a list of 6 fills cells 1 to 4, and a list of 2 fills
            // only cells 1 and 2.
            if (brandData.size() > 4) {
                limitCount = 4;
            } else {
                limitCount = brandData.size();
            }

            // Maps each index to its cell by comparison because the four cells are separate
            // locals, not an array.
            for (int i = 0; i < limitCount; i++) {
                if (i == 0) {
                    initGridItem(iv01, brandData.get(0));
                }
                if (i == 1) {
                    initGridItem(iv02, brandData.get(1));
                }
                if (i == 2) {
                    initGridItem(iv03, brandData.get(2));
                }
                if (i == 3) {
                    initGridItem(iv04, brandData.get(3));
                }

            }


            //注册第二组数据
            if (brandData.size() > 4) {
                // The second row uses the same item layout, so its cells share ids with the first
                // row and onClick treats both rows alike.
                View childView02 = LayoutInflater.from(headerView.getContext()).inflate(R.layout.list_home_header_2_item, null);

                SimpleDraweeView iv05 = (SimpleDraweeView) childView02.findViewById(R.id.iv_home_header_2_grid_1);
                SimpleDraweeView iv06 = (SimpleDraweeView) childView02.findViewById(R.id.iv_home_header_2_grid_2);
                SimpleDraweeView iv07 = (SimpleDraweeView) childView02.findViewById(R.id.iv_home_header_2_grid_3);
                SimpleDraweeView iv08 = (SimpleDraweeView) childView02.findViewById(R.id.iv_home_header_2_grid_4);
                TextView ivMore = (TextView) childView02.findViewById(R.id.tv_home_header_2_grid_more);
                llGridContainer.addView(childView02);
                int i;
                // Upper bound for the second row: with 5 brands j takes only the value 4, and with
                // 6 it takes 4 and 5; with 7 or more the bound is 8, so j reaches 7 and the fourth
                // cell gives way to the more link instead of a logo.
                if (brandData.size() >= 7) {
                    i = 8;
                } else {
                    i = brandData.size();
                }
                for (int j = 4; j < i; j++) {
                    if (j == 4) {
                        initGridItem(iv05, brandData.get(4));
                    }
                    if (j == 5) {
                        initGridItem(iv06, brandData.get(5));
                    }
                    if (j == 6) {
                        initGridItem(iv07, brandData.get(6));
                    }
                    if (j == 7) {
                        // The fourth cell is hidden and the more text is shown in its place, so at
                        // most seven logos appear.
                        iv08.setVisibility(View.GONE);
                        ivMore.setVisibility(View.VISIBLE);
                        ivMore.setOnClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // All four grid cell ids in both rows share the grid listener; the bean in the view's tag
        // tells them apart.
        switch (view.getId()) {
            case R.id.rl_home_header_2_item_1:
                if (adapter != null && adapter.getOnNavigationListener() != null) {
                    adapter.getOnNavigationListener().onClick(view);
                }
                break;
            case R.id.rl_home_header_2_item_2:
                if (adapter != null && adapter.getOnNavigationSecondListener() != null) {
                    adapter.getOnNavigationSecondListener().onClick(view);
                }
                break;
            case R.id.rl_home_header_2_item_3:
                if (adapter != null && adapter.getOnNavigationThirdListener() != null) {
                    adapter.getOnNavigationThirdListener().onClick(view);
                }
                break;

            case R.id.iv_home_header_2_grid_1:
            case R.id.iv_home_header_2_grid_2:
            case R.id.iv_home_header_2_grid_3:
            case R.id.iv_home_header_2_grid_4:
                if (adapter != null && adapter.getOnGridListener() != null) {
                    adapter.getOnGridListener().onClick(view);
                }
                break;
            case R.id.tv_home_header_2_grid_more:
                if (adapter != null && adapter.getOnGridMoreListener() != null) {
                    adapter.getOnGridMoreListener().onClick(view);
                }
                break;
            // Ids not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Shows a logo cell for a non-null brand and requests the image at a quarter of the screen
     * width by half that (270 by 135 on a 1080-wide screen). It then tags the cell with the brand
     * for the grid listener. A null brand leaves the cell as inflated.
     */
    private void initGridItem(SimpleDraweeView iv, HomeHeaderModel.DataBean.BrandListBean data) {
        if (data != null) {
            iv.setVisibility(View.VISIBLE);
            FrescoTool.loadImage(iv, Constants.ImageResource.BRAND_IMG_URL +  data.getLogo(), Tools.getScreenWidth(iv.getContext()) / 4, Tools.getScreenWidth(iv.getContext()) / 4 / 2);
            iv.setTag(data);
            iv.setOnClickListener(this);
        }
    }
}
