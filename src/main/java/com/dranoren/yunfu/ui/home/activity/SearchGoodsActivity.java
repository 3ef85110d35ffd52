/*
 * Runs the goods search screen. It reads the type id of the selected app-style row from the
 * content provider. It then loads the saved search history from SPCache and requests hot words,
 * showing both through SearchInitAdapter. Listeners are attached only once that adapter exists,
 * either in the hot-word response or in onRestart. After that, each text edit sends a search whose
 * results replace the list through SearchContentAdpter. Picking a result, a term from the init
 * adapter or the search button appends the term to the comma-separated "search_content" history
 * and opens GoodsListActivity.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.adapter.SearchContentAdpter;
import com.dranoren.yunfu.ui.home.adapter.SearchInitAdapter;
import com.dranoren.yunfu.ui.home.model.SearchContentModel;
import com.dranoren.yunfu.ui.home.model.SearchHotModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {
	private final String TAG = SearchGoodsActivity.class.getSimpleName();

	private EditText etSearch;
	private TextView tvSearch;
	private RecyclerView recyclerView;
	private SearchContentAdpter contentAdapter;
	private SearchInitAdapter initAdapter;

	private String appStyle;

	@Override
	protected int getLayoutId() {
		// Cleared because initBar installs the layout's own Toolbar as the action bar.
		needActionBar = false;
		return R.layout.activity_search_goods;
	}

	@Override
	protected void init(Bundle saveInstanceState) {
		mPageName = "搜索商品页面";

		// initBar must run first so etSearch and tvSearch exist before addListener uses them.
		// initView must finish before the hot-word callback sets the adapter on recyclerView.
		initBar();
		initView();
		initData();

	}

	private void initBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);

		etSearch = (EditText) findViewById(R.id.et_search_toolbar);
		tvSearch = (TextView) findViewById(R.id.tv_search);


		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.mipmap.ic_back_arrow_bg);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private void initView() {
		// The first row flagged is_select = 1 supplies appStyle, which is sent with every search
		// request. SortActivity's MyDBTask is what moves that flag between rows.
		Cursor cursor = getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI, null, "is_select = 1", null, null);
		cursor.moveToFirst();

		appStyle = cursor.getString(cursor.getColumnIndex("type_id"));
		cursor.close();
		Log.e("appstle", "appstyle:" + appStyle);

		recyclerView = (RecyclerView) findViewById(R.id.rv_search_name);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		contentAdapter = new SearchContentAdpter();
		// Starts empty and is not attached yet; sendRequest attaches it only when a search
		// response arrives.
		contentAdapter.setData(new ArrayList<>());

		recyclerView.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// History is read before the request, so the adapter built in the callback shows it as it
		// was at start.
		final List<String> localData = loadLocalData();

		showWaitDialog();
		SearchHotModel.sendHotWordRequest(new OkHttpClientManager.ResultCallback<SearchHotModel>() {
			@Override
			public void onError(Request request, String e) {
				hideWaitDialog();
				showShortToast(e);
			}

			@Override
			public void onResponse(SearchHotModel response) {
				hideWaitDialog();
				// On error or missing data no adapter is built and no listeners are attached;
				// onRestart then builds one with an empty hot-word list.
				if (response != null && response.getData() != null) {
					initAdapter = new SearchInitAdapter(localData, response.getData());
					recyclerView.setAdapter(initAdapter);
					addListener();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// History is reloaded because choosing a term before leaving may have changed it.
		// Re-setting the init adapter also replaces any search results still shown.
		List<String> localData = loadLocalData();
		if (initAdapter != null) {
			initAdapter.setLocalData(localData);
			recyclerView.setAdapter(initAdapter);
		} else {
			initAdapter = new SearchInitAdapter(localData, new ArrayList<>());
			recyclerView.setAdapter(initAdapter);
			addListener();
		}
	}

	private List<String> loadLocalData() {
		// For example, "a,b" yields [a, b], and an empty or missing value yields an empty list.
		String cacheContent = SPCache.getString("search_content", "");
		List<String> list;
		if (TextUtils.isEmpty(cacheContent)) {
			list = new ArrayList<>();
		} else {
			String[] temp = cacheContent.split(",");
			list = Arrays.asList(temp);
		}
		return list;
	}

	private void addListener() {
		// The button is routed to this activity's onClick below.
		tvSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit sends a request with the whole current text, including an empty
				// string after the field is cleared.
				String searchContent = editable.toString();
				sendRequest(searchContent);
			}
		});

		contentAdapter.setOnItemListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchContentModel.DataBean item = (SearchContentModel.DataBean) view.getTag();

				String temp = SPCache.getString("search_content", "");

				// An empty history starts with just this term. Otherwise the term is appended and
				// setLocalData removes repeats.
				if (TextUtils.isEmpty(temp)) {
					temp = item.getTypeName();
				} else {
					temp = setLocalData(temp + "," + item.getTypeName());
				}

				SPCache.putString("search_content", temp);

				// The item is opened by its type id with an empty keyword, while its name serves
				// as the title.
				com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity.newInstance(SearchGoodsActivity.this, "", item.getTypeId(), item.getTypeName());

			}
		});
		initAdapter.setOnDataListener(onDataListener);
		initAdapter.setOnLocalDataDeleteListener(onDataDeleteListener);
	}

	private void sendRequest(String name) {
		SearchContentModel.sendSearchContentReqeust(appStyle, name, new OkHttpClientManager.ResultCallback<SearchContentModel>() {
			@Override
			public void onError(Request request, String e) {
				showShortToast(e);
			}

			@Override
			public void onResponse(SearchContentModel response) {
				// A successful response swaps the list from hot words and history to search
				// results.
				if (response != null && response.getData() != null) {
					recyclerView.setVisibility(View.VISIBLE);
					contentAdapter.setData(response.getData());
					recyclerView.setAdapter(contentAdapter);
				}
			}
		});
	}

	private View.OnClickListener onDataListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the term string. It is passed as both keyword and title, with an empty
			// type id.
			String searchName = (String) view.getTag();

			String temp = SPCache.getString("search_content", "");

			if (TextUtils.isEmpty(temp)) {
				temp = searchName;
			} else {
				temp = setLocalData(temp + "," + searchName);
			}

			SPCache.putString("search_content", temp);

			com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity.newInstance(SearchGoodsActivity.this, searchName, "", searchName);
		}
	};
	private View.OnClickListener onDataDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the history is cleared; the hot words held by initAdapter stay.
			SPCache.putString("search_content", "");
			initAdapter.setLocalData(new ArrayList<String>());
			recyclerView.setAdapter(initAdapter);
		}
	};

	/**
	 * Splits the joined history on commas and keeps the first occurrence of each term in order,
	 * then joins the terms again. For example, "a,b,a" becomes "a,b". A repeated term therefore
	 * keeps its earlier place instead of moving to the end.
	 */
	private String setLocalData(String local) {
		String localData = "";
		String[] temp = local.split(",");
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < temp.length; i++) {
			if (!list.contains(temp[i])) {
				list.add(temp[i]);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			// No comma is added after the last term.
			if (i == list.size() - 1) {
				localData = localData + list.get(i);
			} else {
				localData = localData + list.get(i) + ',';
			}
		}
		return localData;
	}

	@Override
	public void onClick(View view) {
		// The field text is used as typed. It is stored and searched as both keyword and title,
		// with an empty type id.
		String search = etSearch.getText().toString();

		String temp = SPCache.getString("search_content", "");

		if (TextUtils.isEmpty(temp)) {
			temp = search;
		} else {
			temp = setLocalData(temp + "," + search);
		}

		SPCache.putString("search_content", temp);

		com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity.newInstance(SearchGoodsActivity.this, search, "", search);
	}

	public static void newInstance(Context context) {
		Intent intent = new Intent(context, SearchGoodsActivity.class);
		context.startActivity(intent);
	}
}
