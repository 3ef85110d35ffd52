/*
 * Adapter over HomeRealDataModel items, built on the library's RecyclerArrayAdapter. It hands
 * every holder creation to HomeBaseRecyclerHolder.createViewHolder and passes the adapter itself
 * along. Most of the class is a set of click listeners for the home-screen sections, each stored
 * and returned unchanged. The adapter never invokes any of them itself; they only take effect
 * through code that reads them with the getters. Binding is not overridden here, so it follows the
 * base class.
 */
package com.dranoren.yunfu.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.ui.home.holder.HomeBaseRecyclerHolder;
import com.dranoren.yunfu.ui.home.model.HomeRealDataModel;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;

public class HomePinnedRecyclerAdapter extends RecyclerArrayAdapter<HomeRealDataModel> {

    /**
     * Public view-type codes for code outside this class to use; nothing inside the class refers
     * to them.
     */
    public static final int TYPE_SECTION = 5;
    public static final int TYPE_NORMAL = 6;

    /**
     * 上下拉广告点击事件
     */
    private View.OnClickListener onAdItemListener;

    /**
     * 分类导航点击事件
     */
    private View.OnClickListener onNavigationListener;

    /**
     * 二级导航(风格馆)点击事件
     */
    private View.OnClickListener onNavigationSecondListener;

    /**
     * 三级导航(商品详情)点击事件
     */
    private View.OnClickListener onNavigationThirdListener;

    /**
     * 品牌名称典点击事件
     */
    private View.OnClickListener onGridListener;

    /**
     * 品牌馆更多
     */
    private View.OnClickListener onGridMoreListener;

    /**
     * 风格馆转换成大图(双列——>单行单列)
     */
    private View.OnClickListener onStyleCovertListener;

    /**
     * 品牌馆孩子点击事件
     */
    private View.OnClickListener onStyleChildListener;

    /**
     * 品牌馆更多
     */
    private View.OnClickListener onStyleMoreListener;

    /**
     * 商品上新点击事件
     */
    private View.OnClickListener onNewListener;

    /**
     * 商品热销馆点击事件
     */
    private View.OnClickListener onHotListener;

    /**
     * 商品预约专区点击事件
     */
    private View.OnClickListener onSpecialListener;

    /**
     * 商品点击事件
     */
    private View.OnClickListener onGoodsItemListener;

    /**
     * The context goes to the base class; this adapter keeps no state of its own apart from the
     * listeners.
     */
    public HomePinnedRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Returns whatever was last set, or null if no setter has run.
     */
    public View.OnClickListener getOnAdItemListener() {
        return onAdItemListener;
    }

    /**
     * Replaces any earlier listener; passing null clears it. The same holds for every setter
     * below.
     */
    public void setOnAdItemListener(View.OnClickListener onAdItemListener) {
        this.onAdItemListener = onAdItemListener;
    }

    public View.OnClickListener getOnNavigationListener() {
        return onNavigationListener;
    }

    public void setOnNavigationListener(View.OnClickListener onNavigationListener) {
        this.onNavigationListener = onNavigationListener;
    }

    /**
     * The grid listener and the grid-more listener are separate fields, so a holder can tell a
     * brand tap from a more tap by which one it uses.
     */
    public View.OnClickListener getOnGridListener() {
        return onGridListener;
    }

    public void setOnGridListener(View.OnClickListener onGridListener) {
        this.onGridListener = onGridListener;
    }

    public View.OnClickListener getOnGridMoreListener() {
        return onGridMoreListener;
    }

    public void setOnGridMoreListener(View.OnClickListener onGridMoreListener) {
        this.onGridMoreListener = onGridMoreListener;
    }

    /**
     * Holds the listener for switching the style section from two columns to a single large image.
     */
    public View.OnClickListener getOnStyleCovertListener() {
        return onStyleCovertListener;
    }

    public void setOnStyleCovertListener(View.OnClickListener onStyleCovertListener) {
        this.onStyleCovertListener = onStyleCovertListener;
    }

    /**
     * The style child and style more listeners are independent of the grid pair above, even though
     * their descriptions overlap.
     */
    public View.OnClickListener getOnStyleChildListener() {
        return onStyleChildListener;
    }

    public void setOnStyleChildListener(View.OnClickListener onStyleChildListener) {
        this.onStyleChildListener = onStyleChildListener;
    }

    public View.OnClickListener getOnStyleMoreListener() {
        return onStyleMoreListener;
    }

    public void setOnStyleMoreListener(View.OnClickListener onStyleMoreListener) {
        this.onStyleMoreListener = onStyleMoreListener;
    }

    public View.OnClickListener getOnNewListener() {
        return onNewListener;
    }

    public void setOnNewListener(View.OnClickListener onNewListener) {
        this.onNewListener = onNewListener;
    }

    public View.OnClickListener getOnHotListener() {
        return onHotListener;
    }

    public void setOnHotListener(View.OnClickListener onHotListener) {
        this.onHotListener = onHotListener;
    }

    public View.OnClickListener getOnSpecialListener() {
        return onSpecialListener;
    }

    public void setOnSpecialListener(View.OnClickListener onSpecialListener) {
        this.onSpecialListener = onSpecialListener;
    }

    /**
     * Listener for the second-level navigation row.
     */
    public View.OnClickListener getOnNavigationSecondListener() {
        return onNavigationSecondListener;
    }

    public void setOnNavigationSecondListener(View.OnClickListener onNavigationSecondListener) {
        this.onNavigationSecondListener = onNavigationSecondListener;
    }

    /**
     * Listener for the third-level navigation row.
     */
    public View.OnClickListener getOnNavigationThirdListener() {
        return onNavigationThirdListener;
    }

    public void setOnNavigationThirdListener(View.OnClickListener onNavigationThirdListener) {
        this.onNavigationThirdListener = onNavigationThirdListener;
    }

    /**
     * Listener for taps on single goods items, kept apart from the section-level listeners above.
     */
    public View.OnClickListener getOnGoodsItemListener() {
        return onGoodsItemListener;
    }

    public void setOnGoodsItemListener(View.OnClickListener onGoodsItemListener) {
        this.onGoodsItemListener = onGoodsItemListener;
    }

    /**
     * Overrides the library's creation hook, not RecyclerView's onCreateViewHolder. The factory
     * alone decides the holder class from viewType and receives this adapter as its third
     * argument.
     */
    @Override
    public HomeBaseRecyclerHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeBaseRecyclerHolder.createViewHolder(parent, viewType, this);
    }
}
