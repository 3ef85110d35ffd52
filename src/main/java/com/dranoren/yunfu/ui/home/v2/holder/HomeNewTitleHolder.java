/*
 * Renders a collapsible section header in the home news list and moves its news rows in and out of
 * the shared flat list on click. The children field holds the state: null means the rows sit in
 * totalData right after the title and the arrow-up icon shows, while a list means the rows were
 * lifted into it and the arrow-down icon shows. Each click changes totalData in place and then
 * calls notifyDataSetChanged, so every row is rebound and this holder redraws its arrow from the
 * new state.
 */
package com.dranoren.yunfu.ui.home.v2.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsModel;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsTitleModel;
import com.dranoren.yunfu.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class HomeNewTitleHolder extends RecyclerView.ViewHolder {

   private final TextView tvName;
   private final TextView tvEnglistName;
   private final ImageView ivArrow;

    public HomeNewTitleHolder(View itemView) {
       super(itemView);
       tvName = (TextView) itemView.findViewById(R.id.tv_home_list_title_item);
       tvEnglistName = (TextView)itemView.findViewById(R.id.tv_home_list_title_english_item);
       ivArrow = (ImageView)itemView.findViewById(R.id.iv_home_list_title_arrow_down);
   }
    public void bindData(final HomeNewsTitleModel data, final List<HomeExpansionModel> totalData, final HomeAdapter adapter){
        tvName.setText(data.getName());
        tvEnglistName.setText(data.getEnglishName());
        ivArrow.setImageResource(data.getChildren() == null ? R.mipmap.ic_home_arrow_up_bg:R.mipmap.ic_home_arrow_down_bg);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getChildren() == null){
                    data.setChildren(new ArrayList<HomeNewsModel.DataBean>());
                    // indexOf only finds the position when data is an element of totalData; the
                    // rows to move start at pos + 1.
                    int pos = totalData.indexOf(data);
                    int count = 0;
                    // collapse: move the following news items (type 2) into the title's children
                    while (totalData.size()> pos + 1&& 2 == totalData.get(pos +1).getType()){
                        // Every type 2 row that follows the title must be a
                        // HomeNewsModel.DataBean, or this cast throws. With totalData [title, n1,
                        // n2, nextTitle], n1 and n2 move out and totalData becomes [title,
                        // nextTitle].
                        data.getChildren().add((HomeNewsModel.DataBean) totalData.remove(pos+1));
                        count ++;
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    int pos = totalData.indexOf(data);
                    int p = pos + 1;
                    for (HomeNewsModel.DataBean bean : data.getChildren()) {
                        // Puts the saved rows back in their original order directly after the
                        // title, so [title, nextTitle] becomes [title, n1, n2, nextTitle] again.
                        totalData.add(p ++,bean);
                    }
                    // Setting children back to null marks the section expanded, so the next click
                    // collapses it again.
                    data.setChildren(null);
                    adapter.notifyDataSetChanged();
                }
                Log.e("home adapter","i come here news title");
            }
        });
    }

}
