package com.dranoren.yunfu.ui.user.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given items; the subclass makes each row's view.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

    private List<T> datas;

    public MyAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
