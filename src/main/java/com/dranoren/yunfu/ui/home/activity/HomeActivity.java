/*
 * Home screen: it loads header content and a paged goods list for the style id saved under
 * "app_style", and it shows a drawer of styles read from a content provider. initData requests the
 * header from app/index/getIndex. On success it rebuilds the header views, asks for one page of
 * goods for the current tab condition and page number, and wires the click and scroll listeners.
 * Each goods page is paired into two-item rows on a background task, appended to homeData, and the
 * whole list is pushed back into the adapter. The fields condition, pager, isHandler and homeData
 * are shared by the network callbacks, the tab listeners and the tasks. The tasks compare against
 * them to drop results that are out of date.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeDrawAdapter;
import com.dranoren.yunfu.ui.home.adapter.HomePinnedRecyclerAdapter;
import com.dranoren.yunfu.ui.home.model.HomeDataModel;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;
import com.dranoren.yunfu.ui.home.model.HomeHeaderModel;
import com.dranoren.yunfu.ui.home.model.HomeRealDataModel;
import com.dranoren.yunfu.ui.home.view.HomeAdItemView;
import com.dranoren.yunfu.ui.home.view.HomeFouthView;
import com.dranoren.yunfu.ui.home.view.HomeSecondView;
import com.dranoren.yunfu.ui.home.view.HomeThirdView;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends BaseHomeActivity implements LoaderManager.LoaderCallbacks<Cursor>, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the log lines written by the two background tasks.
     */
    private final String TAG = HomeActivity.class.getSimpleName();

    private DrawerLayout dlHomeMain;

    /**
     * List that holds the header views and the goods rows, with pull-to-refresh and load-more.
     */
    private LoaderRecyclerView lrv;

    /**
     * Holds the header views ahead of the goods rows; getHeaderCount tells where the goods start,
     * and the scroll listener and the tab-switch scroll rely on it.
     */
    private HomePinnedRecyclerAdapter adapter;

    /**
     * Drawer list, fed by the cursor from the loader started in init.
     */
    private RecyclerView dlrv;
    private HomeDrawAdapter drawerAdapter;

    /**
     * Tab bar drawn over the list; it is shown only once the list has scrolled past every header.
     * fouthView is the copy of this bar that sits inside the list.
     */
    private LinearLayout llSectionHeader;
    private TextView tvNew;
    private TextView tvHot;
    private TextView tvSpecial;
    private HomeFouthView fouthView;

    /**
     * Back-to-top button; the scroll listener shows it from list position 5 onward.
     */
    private ImageView ivTop;


    /**
     * Selected tab, per the tab comments 0 new, 1 hot, 2 special; it is sent with every goods
     * request.
     */
    private int condition = 0;
    /**
     * Page number, starting at 1. onLoadMore raises it and a failed request lowers it again.
     */
    private int pager = 1;
    /**
     * True only while the goods request came from a tab switch; the finished task then scrolls to
     * the first goods row. Load-more and refresh set it to false.
     */
    private boolean isHandler;

    /**
     * Header data from the last successful getIndex response; initLoaderView builds the headers
     * from it.
     */
    private HomeHeaderModel.DataBean homeHeaderModel;
    /**
     * Rows of every page loaded so far for the current tab. initData replaces it with a new list,
     * and MyTaskPostData uses that change to tell that its result is out of date.
     */
    private List<HomeRealDataModel> homeData;
    private Toolbar specialToolbar;

    @Override
    protected int getLayoutId() {
        // Cleared before the layout is returned; initBar then installs special_toolbar as the
        // support action bar.
        needActionBar = false;
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        // Loader id 0 reads the style table for the drawer. Content is not requested here:
        // onResume shows the wait dialog and calls initData.
        getSupportLoaderManager().initLoader(0, null, this);
        initBar();
        initView();
    }

    private void initBar() {
        specialToolbar = (Toolbar) findViewById(R.id.special_toolbar);
        ImageView ivSpecialToolbarLeft = (ImageView) findViewById(R.id.iv_special_toolbar_left);
        ImageView ivSpecialToolbarRight = (ImageView) findViewById(R.id.iv_special_toolbar_right);

        TextView tvSpecialTitle = (TextView) findViewById(R.id.tv_special_title);
        tvSpecialTitle.setText("INFUNFS");

        setSupportActionBar(specialToolbar);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);

        // Both toolbar icons go to this activity's onClick, which switches on the view id.
        ivSpecialToolbarLeft.setOnClickListener(this);
        ivSpecialToolbarRight.setOnClickListener(this);
    }

    private void initView() {
        //主界面控件
        dlHomeMain = (DrawerLayout) findViewById(R.id.dl_home_main);
        lrv = (LoaderRecyclerView) findViewById(R.id.home_lrv);

        //创建viewHeader view
        llSectionHeader = (LinearLayout) findViewById(R.id.ll_section_header);
        tvNew = (TextView) findViewById(R.id.tv_home_header_section_1);
        tvHot = (TextView) findViewById(R.id.tv_home_header_section_2);
        tvSpecial = (TextView) findViewById(R.id.tv_home_header_section_3);

        ivTop = (ImageView) findViewById(R.id.iv_home_top);

        //默认选中新品
        tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.colorPrimary));
        // A selected tab has primary-colored text and an underline drawable at its bottom;
        // reflushView removes both.
        tvNew.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tvNew.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));

        lrv.getRecyclerView().setHasFixedSize(true);
        lrv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HomePinnedRecyclerAdapter(this);
        // Registers this activity as the load-more listener, so onLoadMore runs when the list
        // reaches its end.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        lrv.setAdapter(adapter);
        // Pull-to-refresh calls onRefresh.
        lrv.setRefreshListener(this);

        //抽屉内容
        dlrv = (RecyclerView) findViewById(R.id.dl_home_content);
        dlrv.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new HomeDrawAdapter(this);
        dlrv.setAdapter(drawerAdapter);
    }

    /**
     * 首页头部数据
     * app/index/getIndex
     */
    private void initData() {
        // A new list, not a cleared one, so any MyTaskPostData still running for the old list sees
        // the change and drops its rows.
        homeData = new ArrayList<>();
        // Sends the saved style id, or the default when none has been saved yet.
        HomeHeaderModel.sendHomeHeaderRequest("app/index/getIndex", SPCache.getString("app_style", ""), new OkHttpClientManager.ResultCallback<HomeHeaderModel>() {

            @Override
            public void onError(Request request, String e) {
                // The wait dialog comes from onResume; on this error no goods request follows, so
                // it is hidden here.
                if (isWaitShow()) {
                    hideWaitDialog();
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeHeaderModel response) {
                // The order matters: the headers, including fouthView, exist before addListener
                // makes the tabs clickable, because the tab listeners call fouthView.reflushView.
                if (response != null && response.getData() != null) {
                    homeHeaderModel = response.getData();
                    initLoaderView();

                    //组织数据请求
                    sendHomeData();
                    addListener();
                } else if (isWaitShow()) {
                    hideWaitDialog();
                }
            }
        });

    }



    /**
     * 填充头部view
     */
    private void initLoaderView() {
        // Headers are removed first, because every onResume repeats this request and the headers
        // would otherwise stack up.
        adapter.removeAllHeader();//移出所有头数据
        // Headers go in a fixed order: ad, navigation with brands, one per style, then the tab
        // bar. With two styles that is 5 headers at positions 0–4, and the goods rows start at 5.
        adapter.addHeader(new HomeAdItemView(homeHeaderModel.getAdvertList(), adapter));
        adapter.addHeader(new HomeSecondView(homeHeaderModel.getNavigateList(), homeHeaderModel.getBrandList(), adapter));

        //创建每个品类下面的子部分
        for (HomeHeaderModel.DataBean.StyleListBean styleItem : homeHeaderModel.getStyleList()) {
            HomeThirdView thirdView = new HomeThirdView(styleItem, adapter);
            adapter.addHeader(thirdView);
        }

        //填充第四个部分
        fouthView = new HomeFouthView(adapter);
        adapter.addHeader(fouthView);
    }

    /**
     * 首页数据请求
     */
    private void sendHomeData() {
        // The style, tab and page are read when the request is sent, so they must be set before
        // this call.
        HomeDataModel.sendHomeDataRequest(SPCache.getString("app_style", ""), condition, pager, new OkHttpClientManager.ResultCallback<HomeDataModel>() {

            @Override
            public void onError(Request request, String e) {
                if (isWaitShow()) {
                    hideWaitDialog();
                }
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again; page 1 stays 1.
                if (pager > 1) {
                    pager--;
                }
                showShortToast(e);
            }

            @Override
            public void onResponse(HomeDataModel response) {

                if (isWaitShow()) {
                    hideWaitDialog();
                }
                // A non-empty page is paired into rows off the main thread. An empty page only
                // passes an empty list to the adapter's addAll. A null response or null data
                // changes nothing beyond the dialog.
                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    new MyTaskPostData().execute(response.getData());
                } else if (response != null && response.getData() != null && response.getData().size() == 0) {
                    adapter.addAll(new ArrayList<>());
                }

            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Asks for the next page; a failed request lowers pager again.
        pager++;
        // Appending more rows must not jump the list back to the first goods row.
        isHandler = false;
        sendHomeData();
    }

    /**
     * 下啦刷新
     */
    @Override
    public void onRefresh() {
        // back to the "new" tab that the reloaded page shows
        condition = 0;
        // Refresh starts over at page 1.
        pager = 1;
        isHandler = false;

        // Clears all three tabs before the new tab is highlighted.
        reflushView();
        tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.colorPrimary));
        tvNew.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tvNew.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));

        // Headers and rows are both dropped; initData rebuilds the headers, including a new
        // fouthView, and then loads the first page.
        adapter.removeAllHeader();
        adapter.clear();
        initData();
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        //抽屉的条目的点击事件
        drawerAdapter.setOnItemListener(onDrawerItemListener);
        //广告条目的点击事件
        adapter.setOnAdItemListener(onAdHomeListener);
        //导航的点击事件
        adapter.setOnNavigationListener(onNavigationListener);
        adapter.setOnNavigationSecondListener(onNavigationSecondListener);
        adapter.setOnNavigationThirdListener(onNavigationThirdListener);

        //品牌的节点的点击事件
        adapter.setOnGridMoreListener(onGridMoreListener);
        adapter.setOnGridListener(onGridListener);

        //新品 热销  特价点击事件
        adapter.setOnNewListener(onNewListener);
        adapter.setOnHotListener(onHotListener);
        adapter.setOnSpecialListener(onSpecialListener);
        //单个商品点击事件
        adapter.setOnGoodsItemListener(onGoodsItemListener);

        tvNew.setOnClickListener(onNewListener);
        tvHot.setOnClickListener(onHotListener);
        tvSpecial.setOnClickListener(onSpecialListener);

        //recyclerView 滚动监听
        lrv.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // The overlay appears once the first visible position is past the last header.
                    // With 5 headers (0–4) it shows when position 5, the first goods row, reaches
                    // the top. More than 2 headers holds only after initLoaderView has added the
                    // headers that follow the first two.
                    if (adapter.getHeaderCount() > 2 && firstVisiblePosition > adapter.getHeaderCount() - 1) {
                        llSectionHeader.setVisibility(View.VISIBLE);
                    } else {
                        llSectionHeader.setVisibility(View.GONE);
                    }

                    // The back-to-top button shows once 5 or more items are above the top of the
                    // screen.
                    if (firstVisiblePosition >= 5) {
                        ivTop.setVisibility(View.VISIBLE);
                    } else {
                        ivTop.setVisibility(View.GONE);
                    }

                }
            }
        });


        adapter.setOnStyleChildListener(onStylChildrenListener);
        adapter.setOnStyleMoreListener(onStyleMoreListener);
        adapter.setOnStyleCovertListener(onStyleConverListener);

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

        // tvHome belongs to the base class and is marked as the selected bottom item.
        tvHome.setSelected(true);
        // Each resume rebuilds the headers and reloads page 1; condition is kept, so the tab that
        // was selected last is requested.
        pager = 1;

        showWaitDialog();
        initData();
    }

    /**
     * 重置样式
     */
    private void reflushView() {
        // Sets all three tabs back to gray and removes their underline; callers then highlight one
        // tab.
        tvNew.setTextColor(getResources().getColor(R.color.dimgray));
        tvHot.setTextColor(getResources().getColor(R.color.dimgray));
        tvSpecial.setTextColor(getResources().getColor(R.color.dimgray));
        tvNew.setCompoundDrawables(null,null,null,null);
        tvHot.setCompoundDrawables(null,null,null,null);
        tvSpecial.setCompoundDrawables(null,null,null,null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_special_toolbar_left:
                //点击打开抽屉
                if (dlHomeMain.isDrawerOpen(Gravity.START)) {
                    dlHomeMain.closeDrawer(Gravity.START);
                } else {
                    dlHomeMain.openDrawer(Gravity.LEFT);
                }

                break;
            case R.id.my_image_view:
                // Clicks on my_image_view show the string stored in the view's tag.
                showToast((String) v.getTag());
                break;
            case R.id.iv_special_toolbar_right:
                SearchGoodsActivity.newInstance(this);
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads every row and column of the style table in the provider's default order.
        return new CursorLoader(this, DBContent.DBAppStyle.CONTENT_URI, null,
                null, null, null);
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
        // The adapter lets go of the cursor when the loader is reset.
        drawerAdapter.swapCursor(null);
    }


    /**
     * Moves the is_select flag to the chosen style with two provider updates off the main thread.
     * On the main thread it then saves the type id, closes the drawer and reloads the screen.
     */
    class MyDBTask extends AsyncTask<HomeDrawModel.DataBean, Void, HomeDrawModel.DataBean> {


        @Override
        protected HomeDrawModel.DataBean doInBackground(HomeDrawModel.DataBean... dataBeen) {

            ContentValues values = new ContentValues();
            ContentValues values01 = new ContentValues();

            values.put("is_select", 0);
            values01.put("is_select", 1);

            Log.e(TAG, "dataBeen[0].getTypeId() :" + dataBeen[0].getTypeId());

            //将上一个值重置为0
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values, "is_select = 1", null);
            //将下一个更新为1
            getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values01, "type_id = ?",
                    new String[]{String.valueOf(dataBeen[0].getTypeId())});

            // Passes the chosen item on to onPostExecute.
            return dataBeen[0];
        }


        @Override
        protected void onPostExecute(HomeDrawModel.DataBean dataBeen) {

            //将typeId保存到配置文件中
            SPCache.putString("app_style", dataBeen.getTypeId());

            if (dlHomeMain.isDrawerOpen(Gravity.START)) {
                dlHomeMain.closeDrawer(Gravity.START);
            }

            //数据刷新
            onRefresh();

            Log.e(TAG, "typeId : " + SPCache.getString("app_style", "-1"));


        }
    }

    /**
     * 数据处理
     */
    class MyTaskPostData extends AsyncTask<List<HomeDataModel.DataBean>, Void, Void> {

        /**
         * Rows are built here in the background. target and taskCondition record the list and the
         * tab in force when the task was created on the main thread.
         */
        private final List<HomeRealDataModel> rows = new ArrayList<>();
        private final List<HomeRealDataModel> target = homeData;
        private final int taskCondition = condition;

        @Override
        protected Void doInBackground(List<HomeDataModel.DataBean>... params) {
            // Pairs the goods two per row. For 5 items, addRow = 2 and restRow = 1, which gives
            // the rows [0,1], [2,3] and [4].
            int addRow = params[0].size() / 2;
            int restRow = params[0].size() % 2;

            int i = 0;
            for (; i < addRow; i++) {
                HomeRealDataModel dataModel = new HomeRealDataModel();
                List<HomeDataModel.DataBean> temp = new ArrayList<>();
                temp.add(params[0].get(i * 2));
                temp.add(params[0].get(i * 2 + 1));
                dataModel.setDataBeen(temp);
                rows.add(dataModel);
            }
            // After the loop i equals addRow, so i * 2 is the index of the last, unpaired item of
            // an odd-sized page.
            if (i == addRow && restRow > 0) {
                HomeRealDataModel dataModel = new HomeRealDataModel();
                List<HomeDataModel.DataBean> temp = new ArrayList<>();
                temp.add(params[0].get(i * 2));
                dataModel.setDataBeen(temp);
                rows.add(dataModel);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Drops the result if initData has replaced homeData or the tab has changed since the
            // task started.
            if (target != homeData || taskCondition != condition) {
                return;
            }
            // Appends to the running list, then clears the adapter and adds the full list, so
            // earlier pages are not added twice.
            homeData.addAll(rows);
            Log.e(TAG, "homeData :" + homeData.size());
            adapter.clear();
            adapter.addAll(homeData);

            Log.e(TAG, "header count :" + adapter.getHeaderCount());

            if (isHandler) {
                // Scrolls to the first goods row, whose position equals the header count; with 5
                // headers that is position 5.
                lrv.getRecyclerView().scrollToPosition(adapter.getHeaderCount());
            }

        }
    }


    /**
     * drawerLayout条目的点击事件
     */
    private ItemClickListener onDrawerItemListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            // The drawer adapter passes the clicked style bean as data.
            HomeDrawModel.DataBean item = (HomeDrawModel.DataBean) data;
            new MyDBTask().execute(item);
        }
    };

    /**
     * 广告的点击事件
     */
    private View.OnClickListener onAdHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.AdvertListBean tag = (HomeHeaderModel.DataBean.AdvertListBean) view.getTag();
        }
    };

    /**
     * 导航的点击事件
     */
    private View.OnClickListener onNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.NavigateListBean item = (HomeHeaderModel.DataBean.NavigateListBean) view.getTag();
            // Each of the three navigation listeners reads the NavigateListBean from the view tag
            // and opens a different screen with its navigate id.
            HomeNaviFirstActivity.newInstance(HomeActivity.this, item.getNavigateId());
        }
    };

    private View.OnClickListener onNavigationSecondListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.NavigateListBean item = (HomeHeaderModel.DataBean.NavigateListBean) view.getTag();
            HomeNaviSecondActivity.newInstance(HomeActivity.this, item.getNavigateId());
        }
    };

    private View.OnClickListener onNavigationThirdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.NavigateListBean item = (HomeHeaderModel.DataBean.NavigateListBean) view.getTag();
            HomeNaviThirdActivity.newInstance(HomeActivity.this, item.getNavigateId());
        }
    };

    /**
     * 品牌列表的点击事件
     */
    private View.OnClickListener onGridListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.BrandListBean item = (HomeHeaderModel.DataBean.BrandListBean) view.getTag();
            // Opens the brand screen for the brand stored in the clicked view's tag.
            BrandHomeActivity.newInstance(HomeActivity.this, item.getBrandId());
        }
    };

    /**
     * 品牌列表更多的点击事件
     */
    private View.OnClickListener onGridMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The "more" link of the brand grid opens SortActivity.
            SortActivity.newIntent(HomeActivity.this);
        }
    };

    /**
     * 品类分区:切换新品
     */
    private View.OnClickListener onNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            reflushView();
            tvNew.setTextColor(tvNew.getContext().getResources().getColor(R.color.colorPrimary));
            tvNew.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tvNew.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
            // Keeps the tab bar inside the list in step with the overlay bar, at index 0.
            fouthView.reflushView(0);
            condition = 0;
            pager = 1;
            // Marks the next result as coming from a tab switch, so it scrolls to the first goods
            // row.
            isHandler = true;
            // The same list object is emptied, so only the condition check in MyTaskPostData can
            // tell an older task's rows from this tab's rows.
            homeData.clear();
            adapter.clear();
            sendHomeData();
        }
    };

    /**
     * 品类分区：切换热销
     */
    private View.OnClickListener onHotListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            reflushView();
            tvHot.setTextColor(tvHot.getContext().getResources().getColor(R.color.colorPrimary));
            tvHot.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tvHot.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
            // Same steps as the new tab, with index 1 for hot.
            fouthView.reflushView(1);
            condition = 1;
            pager = 1;
            isHandler = true;
            homeData.clear();
            adapter.clear();
            sendHomeData();
        }
    };

    /**
     * 品类分区：切换特价
     */
    private View.OnClickListener onSpecialListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            reflushView();
            tvSpecial.setTextColor(tvSpecial.getContext().getResources().getColor(R.color.colorPrimary));
            tvSpecial.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tvSpecial.getContext().getResources().getDrawable(R.mipmap.ic_home_tab_selected_bg));
            // Same steps as the new tab, with index 2 for special.
            fouthView.reflushView(2);
            condition = 2;
            pager = 1;
            isHandler = true;
            homeData.clear();
            adapter.clear();
            sendHomeData();
        }
    };

    /**
     * 单个商品点击事件
     */
    private View.OnClickListener onGoodsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeDataModel.DataBean item = (HomeDataModel.DataBean) view.getTag();
            // Opens the detail screen for the goods bean stored in the row's tag.
            GoodsDetailActivity.newInstance(HomeActivity.this, item.getProductId());
        }
    };

    /**
     * 品类部分的点击事件
     */
    private View.OnClickListener onStylChildrenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.StyleListBean.ProductListBean item = (HomeHeaderModel.DataBean.StyleListBean.ProductListBean) view.getTag();
            // Products inside a style header open the same detail screen, using the style's
            // product bean.
            GoodsDetailActivity.newInstance(HomeActivity.this, item.getProductId());
        }
    };

    private View.OnClickListener onStyleMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private View.OnClickListener onStyleConverListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeHeaderModel.DataBean.StyleListBean item = (HomeHeaderModel.DataBean.StyleListBean) view.getTag();
            // A style's cover opens the style screen with that style id.
            HomeStyleActivity.newInstance(HomeActivity.this, item.getStyleId());
        }
    };

    private View.OnClickListener onTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps straight to the first header without animating.
            lrv.getRecyclerView().scrollToPosition(0);
        }
    };

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // REORDER_TO_FRONT brings a running instance to the front instead of stacking a new one;
        // it then resumes, and onResume reloads its content.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }



}
