/*
 * Two Robolectric tests that go through the app's screens. The first reads the launcher intent
 * from the package manager and opens the activity it names. It then clicks each bottom tab and
 * checks the activity started, first signed out and again after signing in. The second makes every
 * screen's intent against a bare host activity, either through the screen's own factory method or
 * as a plain intent with any extras it needs. It then drains the host's started intents in order,
 * opens each one, and checks that its window is visible.
 */
package com.dranoren.yunfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranoren.yunfu.ui.brand.BrandHomeActivity;
import com.dranoren.yunfu.ui.brand.GoodsCommentActivity;
import com.dranoren.yunfu.ui.brand.GoodsDescriActivity;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.brand.MyCarActivity;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.ui.brand.PriceFilterActivity;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.ui.home.activity.HomeNaviFirstActivity;
import com.dranoren.yunfu.ui.home.activity.HomeNaviSecondActivity;
import com.dranoren.yunfu.ui.home.activity.HomeNaviThirdActivity;
import com.dranoren.yunfu.ui.home.activity.SearchGoodsActivity;
import com.dranoren.yunfu.ui.home.activity.ShoppingCarActivity;
import com.dranoren.yunfu.ui.home.activity.UserActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeAdDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.ManWearActivity;
import com.dranoren.yunfu.ui.home.v2.activity.ModelHomeActivity;
import com.dranoren.yunfu.ui.home.v2.activity.NoUserCouponActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.login.ResetPwdActivity;
import com.dranoren.yunfu.ui.login.ResetPwdMsgActivity;
import com.dranoren.yunfu.ui.login.UserProtocolActivity;
import com.dranoren.yunfu.ui.login.register.RegisterMsgActivity;
import com.dranoren.yunfu.ui.login.register.RegisterSubActivity;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity2;
import com.dranoren.yunfu.ui.order.ComfirmOrderActivity;
import com.dranoren.yunfu.ui.order.LogisticsDetailsActivity;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.dranoren.yunfu.ui.user.activity.ApplyModelActivity;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.ui.user.activity.head.NiceNameActivity;
import com.dranoren.yunfu.ui.user.activity.head.UserPassActivity;
import com.dranoren.yunfu.ui.user.activity.message.MsgListActivity;
import com.dranoren.yunfu.ui.user.activity.message.SystemMsgDetailActivity;
import com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher intent, and every screen opens by its intent. */
public class AppTest extends ShopTest {

    @Test
    public void launcherOpensHomeWhoseTabBarOpensEachTab() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher must name the v2 HomeActivity, not the older one of the same name.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = open(HomeActivity.class, launch);
        settle();
        // All five tab labels must appear somewhere in the home screen's view tree.
        assertTrue(texts(home.findViewById(R.id.tv_home).getRootView()).containsAll(
                Arrays.asList("首页", "分类", "收藏", "购物车", "我的")));

        // Each row is a view id name and the class that a click on that view must start while
        // signed out: collection and shopping cart lead to login.
        String[][] tabs = {
                {"tv_home", HomeActivity.class.getName()},
                {"tv_sort", com.dranoren.yunfu.ui.home.v2.activity.SortActivity.class.getName()},
                {"tv_collection", LoginActivity.class.getName()},
                {"rl_shoppingcar", LoginActivity.class.getName()},
                {"rl_user", UserActivity.class.getName()}};
        for (String[] tab : tabs) {
            // Ids are looked up by their names in the table.
            home.findViewById(home.getResources().getIdentifier(tab[0], "id", home.getPackageName())).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            assertEquals(tab[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Reopened after signing in; collection and shopping cart now lead to their own screens.
        signedIn("13800000001", "pw");
        home = open(HomeActivity.class, launch);
        settle();
        home.findViewById(R.id.tv_collection).performClick();
        follow(com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity.class);
        settle();
        home.findViewById(R.id.rl_shoppingcar).performClick();
        follow(ShoppingCarActivity.class);
        settle();
    }

    @Test
    public void everyActivityOpensByItsIntent() throws Exception {
        signedIn("13800000002", "pw");
        chatService();
        // A real activity, created and set up, from which every factory method and plain intent is
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("p101_1.jpg", "p101_2.jpg"));
        // The cart that ComfirmOrderActivity gets through its factory.
        ArrayList<CarListModelV2.DataBean.CarVoListBean> cart = new ArrayList<>();
        cart.add(new CarListModelV2.DataBean.CarVoListBean());
        cart.get(0).setPrice("99.00");   // a cart row always has its price

        // Each call below starts its intent from the host; Robolectric records the intent instead
        // of opening the screen, and the loop further down opens it.
        ApplyModelActivity.newInstance(host);
        MsgEdiActivity.newInstance(host);
        NiceNameActivity.newInstance(host, 1);
        UserPassActivity.newInstance(host);
        MsgListActivity.newInstance(host, "系统消息", 0, 1, 1);
        SystemMsgDetailActivity.newInstance(host, "通知", "内容", System.currentTimeMillis(), "system");
        com.dranoren.yunfu.ui.login.ChatActivity.newInstance(host);
        PreImageActivity.newInstance(host, pictures, 1);
        GoodsCommentActivity.newInstance(host, "101");
        PriceFilterActivity.newInstance(host, 1);
        com.dranoren.yunfu.ui.brand.v2.activity.GoodsListActivity.newInstance(host, "T恤", "11", "T恤");
        BrandHomeActivity.newInstance(host, "1");
        GoodsDetailActivity.newInstance(host, "101");
        // The second factory of GoodsDetailActivity, with a different argument list.
        GoodsDetailActivity.newInstance(host, "YF1002", "ad");
        GoodsDescriActivity.newInstance(host, "纯棉圆领T恤");
        MyCarActivity.newIntent(host);
        OrderDetailActivity.newInstance(host, "1");
        ApplyRefundActivity.newInstance(host, "10101", 1, "1", "1", "1", 1);
        ApplyRefundActivity2.newInstance(host, "10101", 1, "1", "1", "1", 1);
        OrderListActivity.newInstance(host);
        RefundListActivity.newInstance(host);
        LogisticsDetailsActivity.newInstance(host, "sf", "SF1000");
        ComfirmOrderActivity.newInstance(host, cart, 1);
        UserActivity.newIntent(host);
        com.dranoren.yunfu.ui.home.activity.GoodsListActivity.newInstance(host, "T恤", "11");
        HomeNaviFirstActivity.newInstance(host, "1");
        HomeNaviSecondActivity.newInstance(host, "1");
        HomeNaviThirdActivity.newInstance(host, "1");
        SearchGoodsActivity.newInstance(host);
        com.dranoren.yunfu.ui.home.activity.HomeStyleActivity.newInstance(host, "1");
        com.dranoren.yunfu.ui.home.activity.HomeActivity.newIntent(host);
        com.dranoren.yunfu.ui.home.activity.CollectionActivity.newIntent(host);
        com.dranoren.yunfu.ui.home.activity.SortActivity.newIntent(host);
        ShoppingCarActivity.newIntent(host);
        NoUserCouponActivity.newInstance(host, "100", 1);
        ManWearActivity.newInstance(host, "1", "男装", "MEN");
        HomeAdDetailActivity.newInstance(host, "http://127.0.0.1:8081/yffs/page/ad/1");
        com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity.newInstance(host, "1");
        // The second factory of HomeStyleActivity, with an empty first argument.
        com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity.newInstance(host, "", "商务休闲", "ad");
        HomeActivity.newIntent(host);
        com.dranoren.yunfu.ui.home.v2.activity.CollectionActivity.newIntent(host);
        com.dranoren.yunfu.ui.home.v2.activity.SortActivity.newIntent(host);
        ModelHomeActivity.newInstance(host, "http://127.0.0.1:8081/yffs/page/model/home");
        com.dranoren.yunfu.ui.im.ChatActivity.newInstance(host);
        ResetPwdActivity.newInstance(host, "13800000002", "1234", 1);
        RegisterSubActivity.newInstance(host, "13800000003", 1);
        RegisterMsgActivity.newInstance(host, "13800000003", 1);
        ResetPwdMsgActivity.newInstance(host, "13800000002", 1);
        LoginActivity.newIntent(host);
        UserProtocolActivity.newInstance(host);

        // An empty address, put as a Parcelable under "data" for UpdateAddressActivity.
        MyaddressModel.DataBean address = new MyaddressModel.DataBean();
        Bundle withAddress = new Bundle();
        withAddress.putParcelable("data", address);
        // Screens that are opened without a factory method; only UpdateAddressActivity and
        // AppLargeImgNewActivity get extras.
        Intent[] plain = {
                plain(com.dranoren.yunfu.ui.user.activity.setting.AboutActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.setting.FeedbackActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.setting.SettingActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.message.MessageActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.MoneyActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.AddAdressActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.UpdateAddressActivity.class).putExtras(withAddress),
                plain(com.dranoren.yunfu.ui.user.activity.address.ProvinceActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.CityActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.AreaActivity.class),
                plain(com.dranoren.yunfu.ui.user.activity.address.RoadActivity.class),
                plain(com.dranoren.yunfu.ui.home.v2.activity.CouponActivity.class),
                plain(com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity.class),
                plain(com.dranoren.yunfu.ui.home.v2.activity.SignInActivity.class),
                plain(com.dranoren.yunfu.ui.login.register.RegisterActivity.class),
                plain(com.dranoren.yunfu.ui.login.ForgetPwdActivity.class),
                plain(com.dranoren.yunfu.ui.im.AppLargeImgNewActivity.class)
                        .putExtra("imgs", pictures).putExtra("current", 0).putExtra("from", "userphoto"),
                plain(com.dranoren.yunfu.wxapi.WXEntryActivity.class),
                plain(com.cyrelor.smartkids.photopicker.PhotoPickerActivity.class)};
        for (Intent intent : plain) {
            // These join the factory intents in the host's queue in the same order.
            host.startActivity(intent);
        }

        int opened = 0;
        Intent intent;
        // Ends when the queue is empty; the order is the order in which the intents were started.
        while ((intent = shadowOf(host).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue; // a permission request, which the host answers
            }
            // Class.forName returns Class<?>, hence the unchecked cast to an activity class.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Opened with the very intent that was started, so the activity sees its extras.
            Activity activity = open(type, intent);
            settle();
            // The class name is the failure message, so a failing screen is named.
            assertTrue(type.getName(), activity.getWindow().getDecorView().getVisibility() == View.VISIBLE);
            opened++;
        }
        // 70 is the 50 factory calls plus the 20 plain intents.
        assertEquals(70, opened);
    }

    /**
     * Built on the application context, with no extras.
     */
    private static Intent plain(Class<? extends Activity> type) {
        return new Intent(app(), type);
    }
}
