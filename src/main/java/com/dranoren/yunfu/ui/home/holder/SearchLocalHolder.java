/*
 * Renders the recent-search section as rows of up to three tappable search strings, with a delete
 * icon shown only while there is history. Rows are built like the hot-search section: full rows of
 * three, then one partial row for the last one or two strings. Each label carries its string as
 * tag for the adapter's data listener. Taps on the delete icon go to the adapter's separate
 * local-data delete listener, and both listeners are looked up at tap time.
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

import java.util.List;

/**
 * 最近搜索 holder
 */
public class SearchLocalHolder extends RecyclerView.ViewHolder {

	/**
	 * Holds one inflated three-label row per group of up to three strings.
	 */
	private LinearLayout llContainer;
	private TextView tvTag;
	/**
	 * Visible only while the bound list has at least one entry.
	 */
	private ImageView ivDelete;

	public SearchLocalHolder(View itemView) {
		super(itemView);
		tvTag = (TextView) itemView.findViewById(R.id.tv_search_init_item);
		ivDelete = (ImageView) itemView.findViewById(R.id.iv_search_init_delete);
		llContainer = (LinearLayout) itemView.findViewById(R.id.fl_search_init_content);
	}

	/**
	 * The list is only read by index, never changed. Its order sets the display order, left to
	 * right and then row by row.
	 */
	public void bindData(List<String> localData, final SearchInitAdapter adapter) {
		tvTag.setText("最近搜索");
		if (localData != null && localData.size() > 0) {
			ivDelete.setVisibility(View.VISIBLE);
			// Clearing before rebuilding keeps recycled holders from duplicating rows. In the
			// empty branch the rows are cleared and the delete icon is hidden.
			llContainer.removeAllViews();
			// With 4 strings, counter is 1 row holding indexes 0–2, and remainder is 1, for index
			// 3.
			int counter = localData.size() / 3;
			int remainder = localData.size() % 3;
			// Kept outside the loop so that the partial row starts at index i * 3 once the loop
			// ends with i equal to counter.
			int i;
			for (i = 0; i < counter; i++) {
				View chidView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_search_init_item_item, null);
				TextView tvFirst = (TextView) chidView.findViewById(R.id.tv_search_init_item_1);
				TextView tvSecond = (TextView) chidView.findViewById(R.id.tv_search_init_item_2);
				TextView tvThird = (TextView) chidView.findViewById(R.id.tv_search_init_item_3);
				tvFirst.setVisibility(View.VISIBLE);
				tvSecond.setVisibility(View.VISIBLE);
				tvThird.setVisibility(View.VISIBLE);
				// The tag is the search string itself, which the data listener can read from the
				// clicked view.
				tvFirst.setTag(localData.get(i * 3));
				tvFirst.setText(localData.get(i * 3));
				tvSecond.setTag(localData.get(i * 3 + 1));
				tvSecond.setText(localData.get(i * 3 + 1));
				tvThird.setTag(localData.get(i * 3 + 2));
				tvThird.setText(localData.get(i * 3 + 2));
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

			// Only remainders 1 or 2 reach the switch below.
			if (remainder > 0) {
				View chidView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_search_init_item_item, null);
				TextView tvFirst = (TextView) chidView.findViewById(R.id.tv_search_init_item_1);
				TextView tvSecond = (TextView) chidView.findViewById(R.id.tv_search_init_item_2);
				TextView tvThird = (TextView) chidView.findViewById(R.id.tv_search_init_item_3);
				switch (remainder) {
					case 1:
						tvFirst.setVisibility(View.VISIBLE);
						tvFirst.setTag(localData.get(i * 3));
						tvFirst.setText(localData.get(i * 3));
						tvFirst.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (adapter != null && adapter.getOnDataListener() != null) {
									adapter.getOnDataListener().onClick(v);
								}
							}
						});
						// INVISIBLE keeps the empty slot's space in the row rather than collapsing
						// it.
						tvSecond.setVisibility(View.INVISIBLE);
						break;
					case 2:
						tvFirst.setVisibility(View.VISIBLE);
						tvSecond.setVisibility(View.VISIBLE);
						tvFirst.setTag(localData.get(i * 3));
						tvFirst.setText(localData.get(i * 3));
						tvSecond.setTag(localData.get(i * 3 + 1));
						tvSecond.setText(localData.get(i * 3 + 1));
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
				// Applies to both remainder cases, since a partial row never fills the third slot.
				tvThird.setVisibility(View.INVISIBLE);
				llContainer.addView(chidView);
			}

			// Set on every non-empty bind. The icon reports to the delete listener, not the data
			// listener, so clearing history and picking a term are handled apart.
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter != null && adapter.getOnLocalDataDeleteListener() != null) {
						adapter.getOnLocalDataDeleteListener().onClick(v);
					}
				}
			});
		} else {
			llContainer.removeAllViews();
			ivDelete.setVisibility(View.GONE);
		}
	}
}
