/*
 * Shows the brand list sorted by pinyin, with a letter side bar for jumping to a section.
 * onViewCreated attaches an empty adapter, and each onResume shows the wait dialog, requests the
 * brands and attaches the listeners. A successful response goes to MySortTask, which sets every
 * item's pinyin on a worker thread, sorts the list and then hands it to the adapter on the main
 * thread. Touching a side bar letter scrolls to that letter's first item, and tapping an item
 * opens that brand's home page.
 */
package com.dranoren.yunfu.ui.home.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeSortBrandAdapter;
import com.dranoren.yunfu.ui.home.model.HomeSortBrandModel;
import com.dranoren.yunfu.utils.PinyinComparator;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.SideBar;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private TextView tvTextView;
    private SideBar sideBar;
    private HomeSortBrandAdapter adapter;
    /**
     * Holds the list from the last response; MySortTask replaces it with the annotated, sorted
     * list before the adapter receives it.
     */
    private List<HomeSortBrandModel.DataBean> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_home_sort_brand,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_brand);
        tvTextView = (TextView) view.findViewById(R.id.tv_home_brand_dialog);
        sideBar = (SideBar) view.findViewById(R.id.home_brand_sidebar);
        sideBar.setTextView(tvTextView);
        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives; setData swaps in the sorted list later.
        adapter = new HomeSortBrandAdapter(new ArrayList<HomeSortBrandModel.DataBean>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume issues a fresh request; the dialog is hidden in both the error and the
        // response callback.
        showWaitsDialog();
        initData();
        // Listeners are attached on every resume and use the adapter and recycler view created in
        // onViewCreated.
        addListener();
    }

    private void initData() {
        HomeSortBrandModel.sendSortBrandRequest("app/brand/getBrand", new OkHttpClientManager.ResultCallback<HomeSortBrandModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeSortBrandModel response) {
                hideWaitDialog();
                // A null response or null data closes the dialog but leaves the list as it was.
                if(response!=null&&response.getData()!=null){
                    data = response.getData();
                    new MySortTask().execute(data);
                }
            }
        });
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the adapter
     * is only updated on the UI thread.
     */
    class MySortTask extends AsyncTask<List<HomeSortBrandModel.DataBean>,Void, Void>
    {

        @Override
        protected Void doInBackground(List<HomeSortBrandModel.DataBean>... lists) {
            // getData must run first, because the sort is given items whose pinyin fields getData
            // has just set.
            data = getData(lists[0]);
            Collections.sort(data, new PinyinComparator());
           // This loop only logs each item's first letter after sorting.
           for(int i=0;i<data.size();i++){
               String Fpinyin = data.get(i).getFirstPinYin();
               Log.i("wxl", "Fpinyin=" + Fpinyin);
           }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter.setData(data);
        }
    }

    /**
     * Converts each item's name to pinyin with Tools.getPingYin, stores it, and stores its first
     * character in upper case as the section letter. The items are changed in place and added to a
     * new list in the same order. For example, pinyin starting with "b" gives "B", while pinyin
     * starting with a digit gives "#".
     */
    private List<HomeSortBrandModel.DataBean> getData(List<HomeSortBrandModel.DataBean> data) {
        List<HomeSortBrandModel.DataBean> listarray=new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String pinyin = Tools.getPingYin(data.get(i).getName());
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
            data.get(i).setPinYin(pinyin);
            // The pattern must match the whole one-character string, so only a single A to Z
            // letter passes.
            if (Fpinyin.matches("[A-Z]")) {
                data.get(i).setFirstPinYin(Fpinyin);
            } else {
                data.get(i).setFirstPinYin("#");
            }
            listarray.add(data.get(i));
        }
        return listarray;
    }

    private void addListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. -1 means the adapter has
                // no item for it, and the list stays where it is.
                int position = adapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        adapter.setOnItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The clicked view's tag is cast to the brand item, and its brand id is passed to
               // the brand home screen.
               HomeSortBrandModel.DataBean dataBean = (HomeSortBrandModel.DataBean) view.getTag();
               BrandHomeActivity.newInstance(getActivity(),dataBean.getBrandId());
            }
        });
    }

}
