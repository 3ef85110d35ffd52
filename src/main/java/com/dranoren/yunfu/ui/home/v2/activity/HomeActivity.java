/*
 * Builds the home screen as one mixed list filled by a chain of three network requests (ads, then
 * new-arrival news, then categories), where each success callback starts the next and any error
 * stops the chain. Every row is tagged with a type number before it is appended to the shared
 * list: 0 ad, 1 news title, 2 news item, 3 category header, 4 style. The last step hides the wait
 * dialog and hands the list to the adapter again. A side drawer shows style rows read through a
 * cursor loader. Picking one rewrites the provider's is_select flags on a background task and then
 * opens that style's screen.
 */
package com.dranoren.yunfu.ui.home.v2.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.activity.BaseHomeActivity;
import com.dranoren.yunfu.ui.home.activity.SearchGoodsActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeDrawAdapter;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;
import com.dranoren.yunfu.ui.home.model.HomeExpansionModel;
import com.dranoren.yunfu.ui.home.v2.adapter.HomeAdapter;
import com.dranoren.yunfu.ui.home.v2.model.HomeAdModelV2;
import com.dranoren.yunfu.ui.home.v2.model.HomeCategoryModel;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsModel;
import com.dranoren.yunfu.ui.home.v2.model.HomeNewsTitleModel;
import com.dranoren.yunfu.ui.home.v2.model.VersionCodeModelV2;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页页面
 * FileName :   HomeActivity.java
 */
public class HomeActivity extends BaseHomeActivity implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = HomeActivity.class.getSimpleName();
    private RecyclerView rv;
    private HomeAdapter adapter;
    private RecyclerView dlrv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeDrawAdapter drawerAdapter;
    private DrawerLayout dlHomeMain;
    private ImageView ivTop;
    private Toolbar specialToolbar;
    /**
     * True from init until the first category response, so the version check runs once per
     * activity instance and not again on pull-to-refresh.
     */
    private boolean isCreate;
    private CustomDialogBuilder customDialogBuilder;

    /**
     * Backing list for the home RecyclerView: the request callbacks append to it in chain order,
     * and onRefresh clears it before the chain restarts.
     */
    private List<HomeExpansionModel> data = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Cleared while the layout id is requested; initBar installs the custom Toolbar as the
        // action bar instead.
        needActionBar = false;
        return R.layout.activity_home_v2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        // Loader id 0 with this activity as callbacks; onCreateLoader queries the style table for
        // the drawer.
        getSupportLoaderManager().initLoader(0, null, this);
        mPageName = "首页";
        // Set before initView, because the request chain started there reads it when the category
        // response arrives.
        isCreate = true;
        initBar();
        initView();
        // Must run after initView, which creates both adapters and ivTop that the listeners are
        // attached to.
        addListener();
    }

    private void initBar() {
        specialToolbar = (Toolbar) findViewById(R.id.special_toolbar);
        ImageView ivSpecialToolbarLeft = (ImageView) findViewById(R.id.iv_special_toolbar_left);
        ImageView ivSpecialToolbarRight = (ImageView) findViewById(R.id.iv_special_toolbar_right);
        TextView tvBarTitle = (TextView) findViewById(R.id.tv_special_title);
        tvBarTitle.setText("INFUN");
        setSupportActionBar(specialToolbar);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        // Both icons route to onClick below, which tells them apart by view id.
        ivSpecialToolbarLeft.setOnClickListener(this);
        ivSpecialToolbarRight.setOnClickListener(this);
    }

    private void initView() {
        dlHomeMain = (DrawerLayout) findViewById(R.id.dl_home_main);
        ivTop = (ImageView) findViewById(R.id.iv_home_top);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        rv = (RecyclerView) findViewById(R.id.home_rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HomeAdapter();
        // The adapter starts with the still-empty shared list; rows appear after the chain's final
        // setData.
        adapter.setData(data);
        rv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 实现DrawerRecyclerView
        dlrv = (RecyclerView) findViewById(R.id.dl_home_content);
        dlrv.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new HomeDrawAdapter(this);
        dlrv.setAdapter(drawerAdapter);
        // Stays up until the category response, or until any step of the chain reports an error.
        showWaitDialog();
        initData();
    }

    private void initData() {
        HomeAdModelV2.sendHomeAdRequest(new OkHttpClientManager.ResultCallback<HomeAdModelV2>() {
            @Override
            public void onError(Request request, String e) {
                // On failure the chain stops here: news and categories are not requested, and the
                // list keeps nothing from this round.
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeAdModelV2 response) {
                // Without ad data the ad row is skipped, but the chain still goes on to news.
                if (response != null && response.getData() != null) {
                    for (HomeAdModelV2.DataBean item : response.getData()) {
                        // The whole response is added as a single row below, so three ads still
                        // make one type-0 row.
                        item.setType(0);
                    }
                    data.add(response);
                }
                sendNewGoodsRequest();
            }
        });
    }

    private void sendNewGoodsRequest() {
        HomeNewsModel.sendHomeNewsListRequest(new OkHttpClientManager.ResultCallback<HomeNewsModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeNewsModel response) {
                // Adds a fixed title row (type 1) and then one type-2 row per item, so four news
                // items give five rows; with no data neither is added.
                if (response != null && response.getData() != null) {
                    HomeNewsTitleModel newsTitleModel = new HomeNewsTitleModel("新品首发", "THE NEW START");
                    newsTitleModel.setType(1);
                    data.add(newsTitleModel);
                    for (HomeNewsModel.DataBean item : response.getData()) {
                        item.setType(2);
                        data.add(item);
                    }
                }
                // Categories are requested whether or not news arrived; only an error stops the
                // chain.
                sendCategoryRequest();
            }
        });
    }

    private void sendCategoryRequest() {
        HomeCategoryModel.sendHomeCategoryRequest(new OkHttpClientManager.ResultCallback<HomeCategoryModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeCategoryModel response) {
                // Hidden first because this is the chain's last step on the first load.
                hideWaitDialog();
                if (response != null && response.getData() != null) {
                    for (HomeCategoryModel.DataBean item : response.getData()) {
                        // Each header is a fresh bean holding only the two names, and its styles
                        // follow as type-4 rows; two categories with three styles each add eight
                        // rows.
                        HomeCategoryModel.DataBean dataBean = new HomeCategoryModel.DataBean();
                        dataBean.setTypeName(item.getTypeName());
                        dataBean.setEnglishName(item.getEnglishName());
                        dataBean.setType(3);
                        data.add(dataBean);
                        for (HomeCategoryModel.DataBean.StyleListBean child : item.getStyleList()) {
                            child.setType(4);
                            data.add(child);
                        }
                    }
                    adapter.setData(data);
                }
                // Only the first complete load triggers the version check; a refresh reaches here
                // with isCreate already false.
                if (isCreate) {
                    isCreate = false;
                    judgeVersionCode();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        showWaitDialog();
        // The swipe spinner is stopped at once and the wait dialog shows progress instead. The
        // list is cleared before reloading so that rows are not appended twice, and the adapter is
        // told at once, so that a scroll during the reload binds no removed row.
        swipeRefreshLayout.setRefreshing(false);
        data.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void addListener() {
        drawerAdapter.setOnItemListener(onDrawerItemListener);
        adapter.setOnAdItemListener(onAdHomeListener);
        adapter.setOnNewsListener(onNewsListener);
        adapter.setOnCategoryListener(onCategoryListener);
        adapter.setOnSignInListener(onSignInListener);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The back-to-top button shows once rows 0 to 4 have scrolled out of view, and
                    // hides again when any of them is first visible.
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= 5) {
                        ivTop.setVisibility(View.VISIBLE);
                    } else {
                        ivTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        ivTop.setOnClickListener(onTopListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Keeps the soft keyboard hidden when the user comes back to this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tvHome is the base class's home tab, marked selected whenever this screen is in front.
        tvHome.setSelected(true);
        ContentValues values = new ContentValues();
        ContentValues values01 = new ContentValues();
        values.put("is_select", 0);
        values01.put("is_select", 1);
        // Clears every selected style and then marks the type_id -1 row, so the drawer selection
        // resets to that row on each resume; in the reverse order the first update would clear the
        // mark again.
        getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values, "is_select = 1", null);
        getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01, "type_id = -1", null);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and the cases below handle only this screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_special_toolbar_left:
                if (dlHomeMain.isDrawerOpen(Gravity.START)) {
                    dlHomeMain.closeDrawer(Gravity.START);
                } else {
                    dlHomeMain.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.my_image_view:
                // The view's tag carries the name string that the toast shows.
                String name = (String) v.getTag();
                showToast(name);
                break;
            case R.id.iv_special_toolbar_right:
                SearchGoodsActivity.newInstance(HomeActivity.this);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All columns and all rows of the style table, in the provider's default order.
        return new CursorLoader(this, DBContent.DBAppStyle.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "cursor_home_activity = " + data);
        // Every cursor is shown, an empty one too: the loader closes the one it replaces.
        drawerAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("cursor", "onLoaderReset = start");
        // Drops the adapter's cursor so it keeps no reference to one the loader is about to close.
        drawerAdapter.swapCursor(null);
    }

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // If an instance already exists in the task it is brought forward rather than a new one
        // being created, so its list and isCreate state are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private ItemClickListener onDrawerItemListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            // The drawer row's bean is handed to MyDBTask so the provider updates run off the main
            // thread.
            HomeDrawModel.DataBean item = (HomeDrawModel.DataBean) data;
            MyDBTask dbTask = new MyDBTask();
            dbTask.execute(item);
        }
    };
    private View.OnClickListener onAdHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter puts the ad bean in the view's tag, and the same url field is forwarded
            // to whichever screen the category selects.
            HomeAdModelV2.DataBean item = (HomeAdModelV2.DataBean) v.getTag();
            String url = item.getUrl();
            // 按广告类别跳转：0 网页，1 款式，2 商品详情，3 套装
            switch (item.getCategory()) {
                case 0:
                    // A web ad with an empty url is ignored, and a category outside 0 to 3 also
                    // does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        HomeAdDetailActivity.newInstance(HomeActivity.this, item.getUrl());
                    }
                    break;
                case 1:
                    HomeStyleActivity.newInstance(HomeActivity.this, "", item.getUrl(), "ad");
                    break;
                case 2:
                    GoodsDetailActivity.newInstance(HomeActivity.this, item.getUrl(), "ad");
                    break;
                case 3:
                    ModelHomeActivity.newInstance(HomeActivity.this, item.getUrl());
                    break;
            }
        }
    };
    private View.OnClickListener onNewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the news bean, and its style id opens the style screen.
            HomeNewsModel.DataBean item = (HomeNewsModel.DataBean) v.getTag();
            HomeStyleActivity.newInstance(HomeActivity.this, item.getStyleId());
        }
    };
    private View.OnClickListener onCategoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeCategoryModel.DataBean.StyleListBean item = (HomeCategoryModel.DataBean.StyleListBean) v.getTag();
            HomeStyleActivity.newInstance(HomeActivity.this, item.getStyleId());
        }
    };

    private View.OnClickListener onSignInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // userId comes from the base class; when it is empty or null the user goes to login
            // instead of sign-in.
            if (TextUtils.isEmpty(userId)) {
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent1 = new Intent(HomeActivity.this, SignInActivity.class);
                startActivity(intent1);
            }
        }
    };

    private View.OnClickListener onTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps straight to the first row without a scroll animation.
            rv.scrollToPosition(0);
        }
    };


    /**
     * Runs the two is_select updates for a drawer pick on a background thread, then closes the
     * drawer and navigates on the main thread.
     */
    class MyDBTask extends AsyncTask<HomeDrawModel.DataBean, Void, HomeDrawModel.DataBean> {
        @Override
        protected HomeDrawModel.DataBean doInBackground(HomeDrawModel.DataBean... dataBeen) {
            ContentValues values = new ContentValues();
            ContentValues values01 = new ContentValues();
            values.put("is_select", 0);
            values01.put("is_select", 1);
            Log.e(TAG, "dataBeen[0].getTypeId() :" + dataBeen[0].getTypeId());
            // Same clear-then-set order as onResume, but the picked type_id is passed as a bound
            // argument rather than written into the selection.
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values, "is_select = 1", null);
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01, "type_id = ?",
                    new String[]{String.valueOf(dataBeen[0].getTypeId())});
            return dataBeen[0];
        }

        @Override
        protected void onPostExecute(HomeDrawModel.DataBean dataBeen) {
            if (dlHomeMain.isDrawerOpen(Gravity.START)) {
                dlHomeMain.closeDrawer(Gravity.START);
            }
            // Picking the -1 entry only moves the selection; any other id is cached under
            // app_style and opens that style's screen with its names.
            if (!"-1".equals(dataBeen.getTypeId())) {
                SPCache.putString("app_style", dataBeen.getTypeId());
                ManWearActivity.newInstance(HomeActivity.this, dataBeen.getTypeId(), dataBeen.getTypeName(), dataBeen.getEnglishName());
            }
            Log.e(TAG, "typeId : " + SPCache.getString("app_style", "-1"));
        }
    }

    private void judgeVersionCode() {
        // Fetches the latest published version; the response's version string is parsed to an int
        // and compared in versionNub.
        VersionCodeModelV2.sendHomeAdRequest(new OkHttpClientManager.ResultCallback<VersionCodeModelV2>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(VersionCodeModelV2 response) {
                hideWaitDialog();
                versionNub(Integer.parseInt(response.getData().getVersion()));
            }
        });
    }

    private void versionNub(int version) {
        int versionCode = Tools.getVersionCode(this);
        // The dialog shows only when the installed code is lower, e.g. 12 against 13 shows it,
        // while 13 against 13 does not.
        if (versionCode < version) {
            // Integer arithmetic: a 1080-pixel screen gives 1080 * 3 / 4 = 810.
            int dialogWidth = Tools.getScreenWidth(this) * 3 / 4;
            // 对话框宽度为屏幕宽度的3/4，高度自适应
            customDialogBuilder = CustomDialogBuilder.getInstance(this)
                    .setDialogWindows(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .isCancelableOnTouchOutside(false)
                    .withTitle("有新的版本")
                    .withMessage("是否确认更新到最新版？")
                    .withCancelText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialogBuilder.dismiss();
                        }
                    })
                    .withComfirmText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After dismissing, the download page opens in whatever app handles
                            // ACTION_VIEW for that address.
                            customDialogBuilder.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://www.pgyer.com/yunffs");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
            // The builder is kept in a field so both button listeners can dismiss the same dialog.
            customDialogBuilder.show();
        }
    }
}
