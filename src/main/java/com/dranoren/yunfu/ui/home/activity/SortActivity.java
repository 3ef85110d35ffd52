/*
 * Hosts a two-tab pager, with category and brand fragments, under a custom toolbar, plus a side
 * drawer listing app styles. A CursorLoader on DBContent.DBAppStyle feeds the drawer adapter.
 * Picking a drawer item runs MyDBTask off the main thread. The task moves the is_select flag to
 * that style's row, stores its type id in SPCache under "app_style" and closes the drawer. The
 * right toolbar icon opens SearchGoodsActivity, which reads the same flag.
 */
package com.dranoren.yunfu.ui.home.activity;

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
import com.dranoren.yunfu.ui.home.adapter.HomeDrawAdapter;
import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;
import com.dranoren.yunfu.ui.home.fragment.BrandFragment;
import com.dranoren.yunfu.ui.home.fragment.CategoryFragment;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;

import java.util.ArrayList;

public class SortActivity extends BaseHomeActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private DrawerLayout drawerLayout;
    private ImageView ivSpecialToolbarLeft;
    private ImageView ivSpecialToolbarRight;
    private TabLayout tlHomeSort;
    private ViewPager vpContainer;
    private RecyclerView dlRecyclerView;

    private HomeDrawAdapter drawerAdapter;
    private HomeSortFragmentAdapter tlAdapter;

    private Toolbar specialToolbarSort;

    private HomeDrawModel dlModel;

    private BrandFragment brandFragment;
    private CategoryFragment categoryFragment;

    @Override
    protected int getLayoutId() {
        needActionBar = false;
        return R.layout.activity_hot;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);

        // Loader id 0 is the only loader here; the three callbacks below serve it.
        getSupportLoaderManager().initLoader(0, null, this);

        initBar();
        initView();
        initData();
        addListener();
    }

    private void initBar() {
        specialToolbarSort = (Toolbar) findViewById(R.id.special_toolbar_sort);
        ivSpecialToolbarLeft = (ImageView) findViewById(R.id.iv_special_toolbar_left);
        tlHomeSort = (TabLayout) findViewById(R.id.tl_home_sort);
        vpContainer = (ViewPager) findViewById(R.id.vp_home_sort);
        ivSpecialToolbarRight = (ImageView) findViewById(R.id.iv_special_toolbar_right);

        setSupportActionBar(specialToolbarSort);
        actionbar = getSupportActionBar();
        // The Up arrow is off; the left icon toggles the drawer instead.
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);

        // Both icons are handled in onClick below.
        ivSpecialToolbarLeft.setOnClickListener(this);
        ivSpecialToolbarRight.setOnClickListener(this);
    }

    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_home_main_sort);
        dlRecyclerView = (RecyclerView) findViewById(R.id.dl_home_content_sort);

        dlRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new HomeDrawAdapter(this);
        dlRecyclerView.setAdapter(drawerAdapter);

        // Created empty here; initData fills it with pages.
        tlAdapter = new HomeSortFragmentAdapter(getSupportFragmentManager());
    }

    private void initData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        brandFragment = new BrandFragment();
        categoryFragment = new CategoryFragment();

        // Titles and fragments are added in pairs, so title i labels fragment i and categories
        // form the first tab.
        titles.add("品类");
        fragments.add(categoryFragment);

        titles.add("品牌");
        fragments.add(brandFragment);

        tlAdapter.setData(fragments, titles);
        vpContainer.setAdapter(tlAdapter);
        // Builds one tab per adapter page from its page titles and keeps the tab selection in step
        // with swiping.
        tlHomeSort.setupWithViewPager(vpContainer);
    }

    private void addListener() {
        drawerAdapter.setOnItemListener(onDrawerListener);
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click before the two toolbar icons are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_special_toolbar_left:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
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
        // Keeps the keyboard hidden when the user returns here, for example from
        // SearchGoodsActivity.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tvSort comes from BaseHomeActivity. It is re-selected on every resume, including when
        // newIntent brings an existing instance forward.
        tvSort.setSelected(true);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all rows and columns of the app-style table in the provider's default order.
        CursorLoader cursorLoader =
            new CursorLoader(this, DBContent.DBAppStyle.CONTENT_URI, null, null, null, null);
        return cursorLoader;
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "cursor_sort_activity = " + data);
        // Every cursor is shown, an empty one too: the loader closes the one it replaces.
        drawerAdapter.swapCursor(data);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("cursor", "onLoaderReset = start");
        // Passing null makes the adapter drop the old cursor before the loader closes it.
        drawerAdapter.swapCursor(null);
    }

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, SortActivity.class);
        // Reuses an existing instance in the task by moving it to the front instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private ItemClickListener onDrawerListener = new ItemClickListener() {
        @Override public void onItemListener(View view, int position, Object data) {
            // The drawer adapter passes the bound item as data, which is cast to the model type
            // here.
            HomeDrawModel.DataBean item = (HomeDrawModel.DataBean) data;
            new MyDBTask().execute(item);
        }
    };


    /**
     * Marks the chosen app style as the only selected one and stores its type id.
     */
    class MyDBTask extends AsyncTask<HomeDrawModel.DataBean, Void, HomeDrawModel.DataBean> {


        /**
         * Every flagged row is cleared first, then the chosen type_id is flagged. In the reverse
         * order, the first update would clear the flag just set.
         */
        @Override protected HomeDrawModel.DataBean doInBackground(HomeDrawModel.DataBean... voids) {
            ContentValues value = new ContentValues();
            ContentValues value01 = new ContentValues();

            value.put("is_select", 0);
            value01.put("is_select", 1);

            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, value, "is_select = 1", null);
            getContentResolver()
                .update(DBContent.DBAppStyle.CONTENT_URI, value01, "type_id = ?", new String[]{voids[0].getTypeId()});

            // The same bean is returned so that onPostExecute can store its type id on the main
            // thread.
            return voids[0];
        }

        @Override protected void onPostExecute(HomeDrawModel.DataBean dataBeen) {
            // Stored only after both updates finish, so the preference follows the database write.
            SPCache.putString("app_style", dataBeen.getTypeId());
            // The drawer may already have been closed by the user while the update ran.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }
}
