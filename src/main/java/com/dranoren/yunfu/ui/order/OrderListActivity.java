/*
 * Shows the user's orders in five tabs, each backed by its own fragment in a ViewPager tied to a
 * TabLayout. Rather than calling the fragments directly, the activity asks a tab to load by
 * sending a broadcast whose action names that tab and whose extras carry an order status and, for
 * the first two tabs, an is_create flag. On start it picks the first or second tab from the
 * is_unpay extra and sends that tab's broadcast after a short delay. Later tab changes send theirs
 * from the page listener. The static newInstance helpers are the entry points that set is_unpay.
 */
package com.dranoren.yunfu.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.ui.home.adapter.HomeSortFragmentAdapter;
import com.dranoren.yunfu.ui.order.fragment.AllOrderFragment;
import com.dranoren.yunfu.ui.order.fragment.DeliverOrderFragment;
import com.dranoren.yunfu.ui.order.fragment.ReceiverOrderFragment;
import com.dranoren.yunfu.ui.order.fragment.UnEvaluteOrderFragment;
import com.dranoren.yunfu.ui.order.fragment.UnpayOrderFragment;
import com.dranoren.yunfu.utils.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class OrderListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager vpContainer;
    private HomeSortFragmentAdapter tlAdapter;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    /**
     * Broadcast actions, one per tab; a receiver only gets one of these broadcasts if it registers
     * for exactly the same action string.
     */
    public final static String DELIVER_ORDER_REQUEST="com.dranoren.order.request.deliver";
    public final static String ALL_ORDER_REQUEST="com.dranoren.order.request.all";
    public final static String UNPAY_ORDER_REQUEST="com.dranoren.order.request.unpay";
    public final static String UNEVALUTE_ORDER_REQUEST="com.dranoren.order.requet.unevalute";
    public final static String RECEIVER_ORDER_REQUEST="com.dranoren.order.request.receiver";

    /**
     * Both are public and this class only reads them, so whatever value they hold, false unless
     * set elsewhere, rides along as the is_create extra of the first two tabs' broadcasts.
     */
    public boolean isAllCreate;
    public boolean isUnPayCreate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName=getString(R.string.my_order_list_activity);
        MobclickAgent.openActivityDurationTrack(false);
        setTitle(getString(R.string.my_order_list_activity));
        titles=new ArrayList<>();
        fragments=new ArrayList<>();
        tabLayout = (TabLayout) findViewById(R.id.tl_order_list);
        vpContainer = (ViewPager) findViewById(R.id.vp_order_list);
        // The adapter takes titles and fragments as two parallel lists, so a title's index must
        // match its fragment's index.
        tlAdapter=new HomeSortFragmentAdapter(getSupportFragmentManager());
        AllOrderFragment all=new AllOrderFragment();
        UnpayOrderFragment paying=new UnpayOrderFragment();
        DeliverOrderFragment deliver=new DeliverOrderFragment();
        ReceiverOrderFragment receiver=new ReceiverOrderFragment();
        UnEvaluteOrderFragment unEvalute=new UnEvaluteOrderFragment();
        // The order of adding fixes each tab's page position: 0 all, 1 unpaid, 2 deliver, 3
        // receive, 4 evaluate. Both onPageSelected and the setCurrentItem(1) below depend on this
        // order.
        titles.add("全部");
        fragments.add(all);
        titles.add("待付款");
        fragments.add(paying);
        titles.add("待发货");
        fragments.add(deliver);
        titles.add("待收货");
        fragments.add(receiver);
        titles.add("待评价");
        fragments.add(unEvalute);
        tlAdapter.setData(fragments,titles);
        vpContainer.setAdapter(tlAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, which is why the adapter is
        // attached on the line before.
        tabLayout.setupWithViewPager(vpContainer);
        vpContainer.addOnPageChangeListener(onPageChangeListener);
        // A missing intent or a missing extra both mean false, so the all-orders tab is the
        // default.
        boolean isUnpay=false;
        if(getIntent()!=null){
            isUnpay=getIntent().getBooleanExtra("is_unpay",false);
        }
        if(!isUnpay) {
            // Setting the adapter shows page 0 without a call to onPageSelected, so the first
            // tab's load request is sent here by hand. It is posted 100 ms later on the main
            // thread, so it goes out after init has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ALL_ORDER_REQUEST);
                    intent.putExtra("order_status", -1);
                    intent.putExtra("is_create", isAllCreate);
                    sendBroadcast(intent);
                }
            }, 100);
        }else{
            // Moves the pager to position 1, the unpaid tab, and the delayed broadcast below asks
            // that tab to load with status 0.
            vpContainer.setCurrentItem(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(UNPAY_ORDER_REQUEST);
                    intent.putExtra("order_status", 0);
                    intent.putExtra("is_create", isUnPayCreate);
                    sendBroadcast(intent);
                }
            }, 100);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.e("viewPager","position :"+position);
            // Each position maps to its tab's action, and order_status is position minus one.
            // Position 0 sends -1, as init does, position 1 sends 0 and position 4 sends 3. Only
            // the first two tabs also get is_create, and a position outside 0 to 4 sends nothing.
            if(position==0){
                Intent intent=new Intent(ALL_ORDER_REQUEST);
                intent.putExtra("is_create",isAllCreate);
                intent.putExtra("order_status",position-1);
                sendBroadcast(intent);
            }else if(position==1){
                Intent intent=new Intent(UNPAY_ORDER_REQUEST);
                intent.putExtra("is_create",isUnPayCreate);
                intent.putExtra("order_status",position-1);
                sendBroadcast(intent);
            }else if(position==2){
                Intent intent=new Intent(DELIVER_ORDER_REQUEST);
                intent.putExtra("order_status",position-1);
                sendBroadcast(intent);
            }else if(position==3){
                Intent intent=new Intent(RECEIVER_ORDER_REQUEST);
                intent.putExtra("order_status",position-1);
                sendBroadcast(intent);
            }else if(position==4){
                Intent intent=new Intent(UNEVALUTE_ORDER_REQUEST);
                intent.putExtra("order_status",position-1);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
            // Always sets RESULT_OK, so a caller that used the requestCode overload of newInstance
            // gets OK however the screen was left.
            setResult(RESULT_OK);
            finish();
    }

    /**
     * Opens on the unpaid tab when isUnpay is true and on the all-orders tab otherwise; no result
     * goes back to the caller.
     */
    public static void newInstance(Context context,boolean isUnpay){
        Intent intent=new Intent(context,OrderListActivity.class);
        intent.putExtra("is_unpay",isUnpay);
        context.startActivity(intent);
    }

    /**
     * Opens on the all-orders tab and delivers RESULT_OK for requestCode to the caller's
     * onActivityResult once the user backs out.
     */
    public static void newInstance(Activity activity, int requestCode){
        Intent intent=new Intent(activity,OrderListActivity.class);
        intent.putExtra("is_unpay",false);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void newInstance(Activity activity){
        Intent intent=new Intent(activity,OrderListActivity.class);
        intent.putExtra("is_unpay",false);
        activity.startActivity(intent);
    }
}
