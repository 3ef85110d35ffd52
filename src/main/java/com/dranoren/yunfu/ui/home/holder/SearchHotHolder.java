/*
 * Renders the hot-search section as rows of up to three tappable labels. bindData sets the fixed
 * heading, hides the delete icon and rebuilds the container from the list. Each label gets its
 * name as both text and tag, so the adapter's data listener, looked up at tap time, can read the
 * tapped term from the view. Full rows of three come first, then one partial row for any leftover
 * names.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.SearchInitAdapter;
import com.dranoren.yunfu.ui.home.model.SearchHotModel;

import java.util.List;

/**
 * 热搜推荐 holder
 */
public class SearchHotHolder extends RecyclerView.ViewHolder {

	/**
	 * Receives one inflated three-label row per group of up to three names.
	 */
	private LinearLayout llContainer;
	private TextView tvTag;
	private ImageView ivDelete;

	public SearchHotHolder(View itemView) {
		super(itemView);
		tvTag = (TextView) itemView.findViewById(R.id.tv_search_init_item);
		ivDelete = (ImageView) itemView.findViewById(R.id.iv_search_init_delete);
		llContainer = (LinearLayout) itemView.findViewById(R.id.fl_search_init_content);
	}

	public void bindData(List<SearchHotModel.DataBean> hotData, final SearchInitAdapter adapter) {
		tvTag.setText("热门搜索");
		//热门搜索内容无删除按钮
		ivDelete.setVisibility(View.GONE);
		// With a null or empty list nothing here runs, so rows from an earlier bind of this holder
		// are left as they were.
		if (hotData != null && hotData.size() > 0) {
			llContainer.removeAllViews();
			// Splits the list into full rows and a leftover count. With 8 items, counter is 2 rows
			// covering indexes 0–5, and remainder is 2, covering indexes 6 and 7.
			int counter = hotData.size() / 3;
			int remainder = hotData.size() % 3;
			// Declared outside the loop because the partial row reuses its final value, equal to
			// counter, to find the first leftover index i * 3.
			int i;
			for (i = 0; i < counter; i++) {
				View chidView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_search_init_item_item, null);
				TextView tvFirst = (TextView) chidView.findViewById(R.id.tv_search_init_item_1);
				TextView tvSecond = (TextView) chidView.findViewById(R.id.tv_search_init_item_2);
				TextView tvThird = (TextView) chidView.findViewById(R.id.tv_search_init_item_3);
				tvFirst.setVisibility(View.VISIBLE);
				tvSecond.setVisibility(View.VISIBLE);
				tvThird.setVisibility(View.VISIBLE);
				// The tag is the name string, not the bean, so a data listener reads a plain
				// string from the clicked view.
				tvFirst.setTag(hotData.get(i * 3).getName());
				tvFirst.setText(hotData.get(i * 3).getName());
				tvSecond.setTag(hotData.get(i * 3 + 1).getName());
				tvSecond.setText(hotData.get(i * 3 + 1).getName());
				tvThird.setTag(hotData.get(i * 3 + 2).getName());
				tvThird.setText(hotData.get(i * 3 + 2).getName());
				tvFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapter != null && adapter.getOnDataListener() != null) {
							adapter.getOnDataListener().onClick(v);
						}
					}
				});
				tvSecond.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapter != null && adapter.getOnDataListener() != null) {
							adapter.getOnDataListener().onClick(v);
						}
					}
				});
				tvThird.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapter != null && adapter.getOnDataListener() != null) {
							adapter.getOnDataListener().onClick(v);
						}
					}
				});
				llContainer.addView(chidView);
			}

			// Only remainders 1 and 2 can reach here, since a value modulo 3 is at most 2.
			if (remainder > 0) {
				View chidView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_search_init_item_item, null);
				TextView tvFirst = (TextView) chidView.findViewById(R.id.tv_search_init_item_1);
				TextView tvSecond = (TextView) chidView.findViewById(R.id.tv_search_init_item_2);
				TextView tvThird = (TextView) chidView.findViewById(R.id.tv_search_init_item_3);
				switch (remainder) {
					case 1:
						tvFirst.setVisibility(View.VISIBLE);
						tvFirst.setTag(hotData.get(i * 3).getName());
						tvFirst.setText(hotData.get(i * 3).getName());
						tvFirst.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (adapter != null && adapter.getOnDataListener() != null) {
									adapter.getOnDataListener().onClick(v);
								}
							}
						});
						// With one leftover, the second slot is INVISIBLE rather than GONE, so it
						// keeps its space in the row instead of collapsing.
						tvSecond.setVisibility(View.INVISIBLE);
						break;
					case 2:
						tvFirst.setVisibility(View.VISIBLE);
						tvSecond.setVisibility(View.VISIBLE);
						tvFirst.setTag(hotData.get(i * 3).getName());
						tvFirst.setText(hotData.get(i * 3).getName());
						tvSecond.setTag(hotData.get(i * 3 + 1).getName());
						tvSecond.setText(hotData.get(i * 3 + 1).getName());
						tvFirst.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (adapter != null && adapter.getOnDataListener() != null) {
									adapter.getOnDataListener().onClick(v);
								}
							}
						});
						tvSecond.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (adapter != null && adapter.getOnDataListener() != null) {
									adapter.getOnDataListener().onClick(v);
								}
							}
						});
						break;
				}
				// Runs for both remainder cases, because a partial row never fills the third slot.
				tvThird.setVisibility(View.INVISIBLE);
				llContainer.addView(chidView);
			}
		}
	}
}
