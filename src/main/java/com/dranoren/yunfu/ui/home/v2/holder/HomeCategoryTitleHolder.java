/*
 * Binds a category header in the home list and opens or closes its items by editing the shared
 * flat list in place. A null style list on the DataBean means the items are in totalData; a
 * non-null one holds the items removed on collapse. Each click moves the items one way, flips that
 * state, and redraws the whole list through the HomeAdapter.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeCategoryModel;
import com.dranoren.yunfu.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryTitleHolder extends RecyclerView.ViewHolder {

    private TextView tvName;
    private TextView tvEnglistName;
    private ImageView ivArrow;

    public HomeCategoryTitleHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_home_list_title_item);
        tvEnglistName = (TextView) itemView.findViewById(R.id.tv_home_list_title_english_item);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_home_list_title_arrow_down);
    }

    public void bindData(final HomeCategoryModel.DataBean data, final List<HomeExpansionModel> totalData, final HomeAdapter adapter) {
        tvName.setText(data.getTypeName());
        tvEnglistName.setText(data.getEnglishName());
        // The arrow image follows the state: a null style list means expanded.
        ivArrow.setImageResource(data.getStyleList() == null ? R.mipmap.ic_home_arrow_up_bg : R.mipmap.ic_home_arrow_down_bg);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getStyleList() == null) {
                    // 收起：把紧随标题的数据条目移出列表并暂存
                    data.setStyleList(new ArrayList<>());
                    int count = 0;
                    // Finds the header by equality in the shared list, then removes each following
                    // entry of type 4 until another type or the end, stashing them in order. With
                    // three items after a header at pos 5, the entries at 6, 7 and 8 move out in
                    // that order.
                    int pos = totalData.indexOf(data);
                    while (totalData.size() > pos + 1) {
                        if (totalData.get(pos + 1).getType() == 4) {
                            data.getStyleList().add((HomeCategoryModel.DataBean.StyleListBean) (totalData.remove(pos + 1)));
                            count++;
                        } else {
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    int pos = totalData.indexOf(data);
                    // Reinserts the stashed items right after the header in their stored order,
                    // then clears the stash so the next click collapses again.
                    int index = pos + 1;
                    for (HomeCategoryModel.DataBean.StyleListBean i : data.getStyleList()) {
                        totalData.add(index, i);
                        index++;
                    }
                    data.setStyleList(null);
                    adapter.notifyDataSetChanged();
                }
                Log.e("home adapter", "i come here category title");
            }
        });
    }
}
