/*
 * Binds one child row of an expandable category list, which holds up to four tiles, each a layout
 * with an image and a name. bind fills as many tiles as the list has entries and tags each filled
 * tile with its category item. Taps on a tile pass through onClick to the child-item listener of
 * the SortCategoryAdapter given to bind. The adapter is stored again on every bind, so clicks go
 * to the listener of whichever adapter bound the row last.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.home.adapter.SortCategoryAdapter;
import com.dranoren.yunfu.ui.home.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CustomChildViewHolder extends ChildViewHolder implements View.OnClickListener {

    /**
     * Set by bind, not by the constructor, so until the first bind it is null and onClick ignores
     * taps.
     */
    private SortCategoryAdapter adapter;

    /**
     * Tiles one to four each use the same trio of views: the clickable layout, which carries the
     * tag and the listener, its image and its label.
     */
    private LinearLayout llSortChildItem1;
    private SimpleDraweeView ivSortChildItem1;
    private TextView tvSortChildItem1;

    private LinearLayout llSortChildItem2;
    private SimpleDraweeView ivSortChildItem2;
    private TextView tvSortChildItem2;

    private LinearLayout llSortChildItem3;
    private SimpleDraweeView ivSortChildItem3;
    private TextView tvSortChildItem3;

    private LinearLayout llSortChildItem4;
    private SimpleDraweeView ivSortChildItem4;
    private TextView tvSortChildItem4;

    /**
     * Looks up all twelve views once. The item layout must define every ll_, iv_ and
     * tv_sort_child_item_1 to 4 id, or findViewById returns null for that field and bind fails
     * when it touches it.
     */
    public CustomChildViewHolder(View itemView) {
        super(itemView);

        llSortChildItem1 = (LinearLayout) itemView.findViewById(R.id.ll_sort_child_item_1);
        ivSortChildItem1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_sort_child_item_1);
        tvSortChildItem1 = (TextView) itemView.findViewById(R.id.tv_sort_child_item_1);

        llSortChildItem2 = (LinearLayout) itemView.findViewById(R.id.ll_sort_child_item_2);
        ivSortChildItem2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_sort_child_item_2);
        tvSortChildItem2 = (TextView) itemView.findViewById(R.id.tv_sort_child_item_2);

        llSortChildItem3 = (LinearLayout) itemView.findViewById(R.id.ll_sort_child_item_3);
        ivSortChildItem3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_sort_child_item_3);
        tvSortChildItem3 = (TextView) itemView.findViewById(R.id.tv_sort_child_item_3);

        llSortChildItem4 = (LinearLayout) itemView.findViewById(R.id.ll_sort_child_item_4);
        ivSortChildItem4 = (SimpleDraweeView) itemView.findViewById(R.id.iv_sort_child_item_4);
        tvSortChildItem4 = (TextView) itemView.findViewById(R.id.tv_sort_child_item_4);
    }

    /**
     * Branches on list size. For 1 to 4 entries, entry i fills tile i+1, and the tiles past the
     * end of the list become INVISIBLE. For any other size, including 0 or more than 4, all four
     * tiles become GONE and the row shows nothing. No entry past the fourth is ever displayed.
     */
    public void bind(List<HomeCategoryModel.DataBean.ProductTypeVoListBean> child, SortCategoryAdapter adapter) {
        this.adapter = adapter;
        // With one entry, only tile one is filled and the other three are hidden.
        if (child.size() == 1) {
            llSortChildItem1.setVisibility(View.VISIBLE);
            tvSortChildItem1.setText(child.get(0).getTypeName());
            // The image URL is the category image base plus the entry's logo. The requested size
            // is a quarter of the screen width wide and that width divided by 0.83 tall; on a 1080
            // px screen this gives 270 by about 325.
            FrescoTool.loadImage(ivSortChildItem1, Constants.ImageResource.CATEGORY_IMG_URL + child.get(0).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            // The tag lets the click listener find the category this tile stands for.
            llSortChildItem1.setTag(child.get(0));
            llSortChildItem1.setOnClickListener(this);
            // INVISIBLE rather than GONE, so the empty slots still take up their space in the row.
            llSortChildItem2.setVisibility(View.INVISIBLE);
            llSortChildItem3.setVisibility(View.INVISIBLE);
            llSortChildItem4.setVisibility(View.INVISIBLE);
        } else if (child.size() == 2) {
            llSortChildItem1.setVisibility(View.VISIBLE);
            tvSortChildItem1.setText(child.get(0).getTypeName());
            FrescoTool.loadImage(ivSortChildItem1, Constants.ImageResource.CATEGORY_IMG_URL + child.get(0).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem1.setTag(child.get(0));
            llSortChildItem1.setOnClickListener(this);
            llSortChildItem2.setVisibility(View.VISIBLE);
            tvSortChildItem2.setText(child.get(1).getTypeName());
            FrescoTool.loadImage(ivSortChildItem2, Constants.ImageResource.CATEGORY_IMG_URL + child.get(1).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem2.setTag(child.get(1));
            llSortChildItem2.setOnClickListener(this);
            llSortChildItem3.setVisibility(View.INVISIBLE);
            llSortChildItem4.setVisibility(View.INVISIBLE);
        } else if (child.size() == 3) {
            llSortChildItem1.setVisibility(View.VISIBLE);
            tvSortChildItem1.setText(child.get(0).getTypeName());
            FrescoTool.loadImage(ivSortChildItem1, Constants.ImageResource.CATEGORY_IMG_URL + child.get(0).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem1.setTag(child.get(0));
            llSortChildItem1.setOnClickListener(this);
            llSortChildItem2.setVisibility(View.VISIBLE);
            tvSortChildItem2.setText(child.get(1).getTypeName());
            FrescoTool.loadImage(ivSortChildItem2, Constants.ImageResource.CATEGORY_IMG_URL + child.get(1).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem2.setTag(child.get(1));
            llSortChildItem2.setOnClickListener(this);
            llSortChildItem3.setVisibility(View.VISIBLE);
            tvSortChildItem3.setText(child.get(2).getTypeName());
            FrescoTool.loadImage(ivSortChildItem3, Constants.ImageResource.CATEGORY_IMG_URL + child.get(2).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem3.setTag(child.get(2));
            llSortChildItem3.setOnClickListener(this);
            llSortChildItem4.setVisibility(View.INVISIBLE);
        } else if (child.size() == 4) {
            llSortChildItem1.setVisibility(View.VISIBLE);
            tvSortChildItem1.setText(child.get(0).getTypeName());
            FrescoTool.loadImage(ivSortChildItem1, Constants.ImageResource.CATEGORY_IMG_URL + child.get(0).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem1.setTag(child.get(0));
            llSortChildItem1.setOnClickListener(this);
            llSortChildItem2.setVisibility(View.VISIBLE);
            tvSortChildItem2.setText(child.get(1).getTypeName());
            FrescoTool.loadImage(ivSortChildItem2, Constants.ImageResource.CATEGORY_IMG_URL + child.get(1).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem2.setTag(child.get(1));
            llSortChildItem2.setOnClickListener(this);
            llSortChildItem3.setVisibility(View.VISIBLE);
            tvSortChildItem3.setText(child.get(2).getTypeName());
            FrescoTool.loadImage(ivSortChildItem3, Constants.ImageResource.CATEGORY_IMG_URL + child.get(2).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem3.setTag(child.get(2));
            llSortChildItem3.setOnClickListener(this);
            llSortChildItem4.setVisibility(View.VISIBLE);
            tvSortChildItem4.setText(child.get(3).getTypeName());
            FrescoTool.loadImage(ivSortChildItem4, Constants.ImageResource.CATEGORY_IMG_URL + child.get(3).getLogo(), Tools.getScreenWidth(BaseApplication.getContext()) / 4, Tools.getScreenWidth(BaseApplication.getContext()) / 4 / 0.83);
            llSortChildItem4.setTag(child.get(3));
            llSortChildItem4.setOnClickListener(this);
        } else {
            // Reached for an empty list or for more than four entries. Tags and listeners from an
            // earlier bind stay on these tiles, but a GONE view receives no taps.
            llSortChildItem1.setVisibility(View.GONE);
            llSortChildItem2.setVisibility(View.GONE);
            llSortChildItem3.setVisibility(View.GONE);
            llSortChildItem4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four tile layouts register this listener, so the switch just confirms the view
        // is one of them before forwarding the tap.
        switch (view.getId()) {
            case R.id.ll_sort_child_item_1:
            case R.id.ll_sort_child_item_2:
            case R.id.ll_sort_child_item_3:
            case R.id.ll_sort_child_item_4:
                // Forwards the tapped tile itself, so the listener can read the item from its tag.
                // The tap is dropped if no bind has run yet or the adapter has no listener.
                if (adapter != null && adapter.getOnChildItemListener() != null)
                    adapter.getOnChildItemListener().onClick(view);
                break;
        }
    }
}
