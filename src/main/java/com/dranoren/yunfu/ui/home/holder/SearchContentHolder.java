/*
 * Binds one search-result row: the text view shows the bean's type name and carries the whole bean
 * as its tag, so the adapter's item listener can read the tapped bean back from the view it
 * receives.
 */
package com.dranoren.yunfu.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.SearchContentAdpter;
import com.dranoren.yunfu.ui.home.model.SearchContentModel;

/**
 * 搜索品牌搜索holder
 */
public class SearchContentHolder extends RecyclerView.ViewHolder {

	private TextView tvSearch;

	public SearchContentHolder(View itemView) {
		super(itemView);
		tvSearch = (TextView) itemView.findViewById(R.id.tv_content_view);
	}

	public void bindData(SearchContentModel.DataBean dataBean, final SearchContentAdpter adapter) {
		tvSearch.setText(dataBean.getTypeName());
		tvSearch.setTag(dataBean);
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is fetched from the adapter at tap time, so one set after binding
				// still gets taps; with no adapter or listener the tap is ignored.
				if (adapter != null && adapter.getOnItemListener() != null) {
					adapter.getOnItemListener().onClick(v);
				}
			}
		});
	}
}
