/*
 * Collection tab screen with two pages, product favorites and brand favorites, in a ViewPager tied
 * to a TabLayout, plus a toolbar icon that toggles edit mode. init runs the base setup first, then
 * the toolbar and the pager. Each tap on the icon flips isEdit and broadcasts the new value under
 * EDITOR for the pages to react to. The screen is started with REORDER_TO_FRONT, so an existing
 * instance is brought forward instead of a new one being created.
 */
package com.dranoren.yunfu.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.home.adapter.HomeCollectFragmentAdapter;
import com.dranoren.yunfu.ui.home.fragment.CollectBrandFragment;
import com.dranoren.yunfu.ui.home.fragment.CollectSingleItemFragment;

import java.util.ArrayList;

/**
 * 主页 -主页面 - 收藏TO
 * <p>
 * 单品收藏
 * 品牌收藏
 */
public class CollectionActivity extends BaseHomeActivity {
    private final String TAG = CollectionActivity.class.getSimpleName();
    //标题 —— 编辑权限广播请求
    public final String EDITOR_BORARDCAST_REQUEST = "com.aitem.collect_edit";
    //是否可编辑键
    public final String EDITOR = "is_edit";
    //收藏头
    private TabLayout tlCollect;
    //收藏中体
    private ViewPager vpContainer;
    //收藏适配器
    private HomeCollectFragmentAdapter tlAdapter;
    //是否可编辑布尔标识符
    public boolean isEdit;
    //收藏品牌
    private CollectBrandFragment collectbrandfragment;
    //收藏单品
    private CollectSingleItemFragment collectsingleitemfragment;

    @Override
    protected int getLayoutId() {
        // Cleared as a side effect of supplying the layout, because this screen installs its own
        // Toolbar in initBar.
        needActionBar = false;
        return R.layout.activity_collection;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // The base init has to run first; it binds tvCollection, which onResume uses, and
        // registers the badge receivers.
        super.init(saveInstanceState);
        initBar();
        initView();
    }

    /**
     * 初始化actionbar 和 toolbar
     */
    private void initBar() {
        Toolbar specialToolbarSort = (Toolbar) findViewById(R.id.tl_home_main_collect);
        tlCollect = (TabLayout) findViewById(R.id.tl_home_collect);
        ImageView ivSpecialToolbarRight = (ImageView) findViewById(R.id.iv_special_toolbar_collect_right);

        // The custom Toolbar becomes the action bar, with its title and up arrow hidden.
        setSupportActionBar(specialToolbarSort);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        ivSpecialToolbarRight.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        vpContainer = (ViewPager) findViewById(R.id.vp_home_collect);
        tlAdapter = new HomeCollectFragmentAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        //init fragments
        collectbrandfragment = new CollectBrandFragment();
        collectsingleitemfragment = new CollectSingleItemFragment();
        //init tabscontext
        titles.add("商品收藏");
        fragments.add(collectsingleitemfragment);
        titles.add("品牌收藏");
        fragments.add(collectbrandfragment);
        tlAdapter.setData(fragments, titles);
        vpContainer.setAdapter(tlAdapter);
        tlCollect.setupWithViewPager(vpContainer);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the bottom-bar ids first; the toolbar icon's id matches none of
        // its cases.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_special_toolbar_collect_right:
                // The flag starts false, so the first tap broadcasts true, the second false, and
                // so on.
                isEdit = !isEdit;
                Intent intent = new Intent(EDITOR_BORARDCAST_REQUEST);
                intent.putExtra(EDITOR, isEdit);
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked on every resume because a reordered instance is brought back without running init
        // again.
        tvCollection.setSelected(true);
    }

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
