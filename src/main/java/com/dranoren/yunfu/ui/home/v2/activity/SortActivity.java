/*
 * Shows the category page: one tab and SortFragment per category from a server list, plus a side
 * drawer of app styles read from a content provider through a CursorLoader. Picking a drawer entry
 * runs a background task that moves the selected flag in the database to that style. It then
 * closes the drawer and opens either the home page or that style's page. init creates the views
 * and adapters before the category request goes out, because its reply fills them. Drawer clicks
 * are only wired once the tabs are in place.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.activity.BaseHomeActivity;
import com.dranoren.yunfu.ui.home.activity.SearchGoodsActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeDrawAdapter;
import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;
import com.dranoren.yunfu.ui.home.v2.fragment.SortFragment;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SortActivity extends BaseHomeActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private final String TAG = SortActivity.class.getSimpleName();
    private TabLayout tlHomeSort;
    private ViewPager vpContainer;
    private HomeSortFragmentAdapter tlAdapter;
    private DrawerLayout drawerLayout;
    private RecyclerView dlRecyclerView;
    private HomeDrawAdapter drawerAdapter;
    private Toolbar specialToolbarSort;

    /**
     * Casts the clicked item to a DataBean and hands it to MyDBTask, so the database writes run
     * off the main thread.
     */
    private ItemClickListener onDrawerListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            HomeDrawModel.DataBean item = (HomeDrawModel.DataBean) data;
            new MyDBTask().execute(item);
        }
    };

    @Override
    protected int getLayoutId() {
        // Clears needActionBar, because this page supplies its own toolbar in initBar.
        needActionBar = false;

        return R.layout.activity_hot_v2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        mPageName = "分类页";
        MobclickAgent.openActivityDurationTrack(false);

        // Loader id 0 is the only loader here; its cursor feeds the drawer adapter through the
        // callbacks below.
        getSupportLoaderManager().initLoader(0, null, this);

        initBar();
        initView();
        // initData shows the wait dialog again itself, and only its request callbacks hide it.
        showWaitDialog();
        initData();
    }

    private void initBar() {
        specialToolbarSort = (Toolbar) this.findViewById(R.id.special_toolbar_sort);
        ImageView ivSpecialToolbarLeft = (ImageView) this.findViewById(R.id.iv_special_toolbar_left);
        tlHomeSort = (TabLayout) findViewById(R.id.tl_home_sort);
        vpContainer = (ViewPager) findViewById(R.id.vp_home_sort);
        ImageView ivSpecialToolbarRight = (ImageView) this.findViewById(R.id.iv_special_toolbar_right);


        // Makes the custom toolbar the action bar with its title and up arrow turned off, so only
        // the two image buttons act as navigation.
        this.setSupportActionBar(specialToolbarSort);
        //使用actionbar
        actionbar = this.getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        ivSpecialToolbarLeft.setOnClickListener(this);
        ivSpecialToolbarRight.setOnClickListener(this);

    }

    private void initView() {
        drawerLayout = (DrawerLayout) this.findViewById(R.id.dl_home_main_sort);
        dlRecyclerView = (RecyclerView) this.findViewById(R.id.dl_home_content_sort);
        dlRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new HomeDrawAdapter(this);
        dlRecyclerView.setAdapter(drawerAdapter);
        // Created here but only attached to the ViewPager once the category list arrives in
        // initData.
        tlAdapter = new HomeSortFragmentAdapter(getSupportFragmentManager());

    }

    private void initData() {
        showWaitDialog();
        HomeDrawModel.sendSortTitleRequest(new OkHttpClientManager.ResultCallback<HomeDrawModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeDrawModel drawModel) {
                hideWaitDialog();
                // Builds one fragment per category, with its type_id and type_name as arguments,
                // and uses the same name as the tab title. This keeps the fragment and title lists
                // aligned by index, so two categories give two tabs. A null model or null data
                // builds nothing, though the dialog is still hidden.
                if (drawModel != null && drawModel.getData() != null) {
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    for (HomeDrawModel.DataBean dataBean : drawModel.getData()) {
                        SortFragment fragment = new SortFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type_id",dataBean.getTypeId());
                        bundle.putString("type_name",dataBean.getTypeName());
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        titles.add(dataBean.getTypeName());
                    }
                    tlAdapter.setData(fragments, titles);
                    vpContainer.setAdapter(tlAdapter);
                    tlHomeSort.setupWithViewPager(vpContainer);
                    // Drawer item clicks do nothing until this runs, i.e. until the category
                    // request succeeds with data.
                    addListener();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the inherited sort tab view as selected each time the page returns to the
        // foreground.
        tvSort.setSelected(true);
    }

    private void addListener() {
        drawerAdapter.setOnItemListener(onDrawerListener);
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle its own views first; only the two toolbar images are handled
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_special_toolbar_left:
                // Toggles the drawer: it closes when open and opens on the left edge otherwise.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.iv_special_toolbar_right:
                SearchGoodsActivity.newInstance(this);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Keeps the soft keyboard hidden when the page is shown again after being stopped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row and column of the style table with no selection or sort order, so the
        // drawer lists rows in the provider's default order.
        return new CursorLoader(SortActivity.this, DBContent.DBAppStyle.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "cursor_sort_activity = " + data);
        // Every cursor is shown, an empty one too: the loader closes the one it replaces.
        drawerAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("cursor", "onLoaderReset = start");
        // Drops the adapter's cursor so it holds no reference to the one the loader is releasing.
        drawerAdapter.swapCursor(null);
    }

    /**
     * Marks the chosen style as selected in the database, then opens the matching page.
     */
    class MyDBTask extends AsyncTask<HomeDrawModel.DataBean, Void, HomeDrawModel.DataBean> {

        @Override
        protected HomeDrawModel.DataBean doInBackground(HomeDrawModel.DataBean... dataBeen) {
            ContentValues values = new ContentValues();
            ContentValues values01 = new ContentValues();
            values.put("is_select", 0);
            values01.put("is_select", 1);
            // Clears the flag on every selected row first, then sets it on the chosen type_id. In
            // the reverse order the first update would clear the new selection.
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values, "is_select = " + 1, null);
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01, "type_id = " + dataBeen[0].getTypeId(), null);
            // Returns the same item so onPostExecute can route on it back on the main thread.
            return dataBeen[0];
        }

        @Override
        protected void onPostExecute(HomeDrawModel.DataBean dataBean) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            // A type id of "-1" leads back to the home page without storing a style; any other id
            // is saved as app_style before its page opens.
            if ("-1".equals(dataBean.getTypeId())) {
                HomeActivity.newIntent(SortActivity.this);
            } else {
                //存储选中的分类，并跳转到该分类页面
                SPCache.putString("app_style",dataBean.getTypeId());
                ManWearActivity.newInstance(SortActivity.this, dataBean.getTypeId(), dataBean.getTypeName(), dataBean.getEnglishName());
            }
        }

    }

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, SortActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this page to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
