/*
 * Tests of address handling against the stub store. They cover the address list with its default
 * and delete actions, selection mode for a caller, the add and edit forms with their region wheel
 * picker, and the province, city, area and road screens. Addresses are seeded straight into
 * store().addresses with region codes that the screens show as names. For example, "2", "202",
 * "20202" appear as 浙江省 宁波市 江北区. A ListView has no row children until it is measured and laid out,
 * so rows() must run before row() reads a row.
 */
package com.dranoren.yunfu.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ShopTest;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.AddAdressActivity;
import com.dranoren.yunfu.ui.user.activity.address.AreaActivity;
import com.dranoren.yunfu.ui.user.activity.address.CityActivity;
import com.dranoren.yunfu.ui.user.activity.address.MyAddressActivity;
import com.dranoren.yunfu.ui.user.activity.address.ProvinceActivity;
import com.dranoren.yunfu.ui.user.activity.address.RoadActivity;
import com.dranoren.yunfu.ui.user.activity.address.UpdateAddressActivity;
import com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel;
import com.dranoren.yunfu.ui.user.activity.address.model.ProvinceModel;
import com.dranoren.yunfu.ui.user.activity.address.model.RoadModel;
import com.dranoren.yunfu.widget.wheelview.WheelView;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yunfu.stub.Store;

import static com.dranoren.yunfu.account.RegisterTest.giveBack;
import static com.dranoren.yunfu.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list, new and edited addresses with the region wheels, region screens. */
public class AddressTest extends ShopTest {

    /**
     * Seeds an address with a fresh store id, the fixed mobile 13912345678 and the detail
     * "<consignee>的家". Province, city and area are region codes, and city and area may be null. A
     * type of 1 marks the default, 0 an ordinary address.
     */
    static Store.Address address(Store.Account account, String consignee, String province, String city, String area, int type) {
        Store.Address address = new Store.Address();
        address.id = store().nextId();
        address.accountId = account.accountId;
        address.consignee = consignee;
        address.mobile = "13912345678";
        address.province = province;
        address.city = city;
        address.area = area;
        address.address = consignee + "的家";
        address.type = type;
        store().addresses.add(address);
        return address;
    }

    /** The rows the list shows, each as its texts. */
    static List<List<String>> rows(MyAddressActivity list) throws Exception {
        // A ListView only creates its row views when laid out. A 480×4000 layout is tall enough
        // for every row used in these tests.
        ListView view = list.findViewById(R.id.lv_my_address);
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
        List<List<String>> rows = new ArrayList<>();
        // Only the laid-out children are read, so a row's position is its child index.
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(texts(view.getChildAt(i)));
        }
        return rows;
    }

    static View row(MyAddressActivity list, int position, int id) {
        // Reads the children made by the last layout. Without an earlier rows() call, getChildAt
        // returns null.
        return ((ListView) list.findViewById(R.id.lv_my_address)).getChildAt(position).findViewById(id);
    }

    static MyAddressActivity openList() throws Exception {
        MyAddressActivity list = open(MyAddressActivity.class, new Intent(app(), MyAddressActivity.class));
        // Settling after opening lets the list's first load land before the rows are read.
        settle();
        return list;
    }

    /** Waits until the wheel holds the item, then turns it there. */
    static void turn(Dialog picker, int wheel, int index) throws Exception {
        WheelView view = picker.findViewById(wheel);
        // The wheel's items load asynchronously. Setting the item inside the wait retries until
        // the wheel holds that index, because before then the current item does not become it.
        waitFor(() -> {
            view.setCurrentItem(index);
            return view.getCurrentItem() == index;
        });
    }

    @Test
    public void listSetsTheDefaultAndDeletes() throws Exception {
        Store.Account account = signedIn("13800000091", "x");
        // Codes 1/101/10101 show as 广东省广州市天河区. The address without city and area shows only its
        // province, 浙江省.
        Store.Address home = address(account, "张三", "1", "101", "10101", 1);
        Store.Address office = address(account, "李四", "2", "201", "20101", 0);
        Store.Address old = address(account, "王五", "2", null, null, 0);
        MyAddressActivity list = openList();
        List<List<String>> rows = rows(list);
        assertEquals(3, rows.size());
        // The consignee line pads the name and the mobile apart with eight spaces.
        assertTrue(rows.get(0).containsAll(Arrays.asList("收货人：张三        13912345678", "收货地址：广东省广州市天河区张三的家")));
        assertTrue(rows.get(2).contains("收货地址：浙江省王五的家"));

        // Ticking the default box on row 1 makes the office address the default and clears the
        // home address. The list then shows it first, and its region codes are left unchanged.
        row(list, 1, R.id.cb_isdefalt).performClick();
        waitFor(() -> office.type == 1);
        waitFor(() -> rows(list).get(0).contains("收货人：李四        13912345678"));
        assertEquals(0, home.type);
        assertEquals("20101", office.area);

        // Deleting needs the confirm button in the dialog. After the first delete, rows 0 and 1
        // are the office and home addresses.
        row(list, 2, R.id.adress_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        waitFor(() -> rows(list).size() == 2);
        assertFalse(store().addresses.contains(old));
        row(list, 1, R.id.adress_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        row(list, 0, R.id.adress_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        // Once nothing is left, the empty view is shown and the list is hidden.
        waitFor(() -> list.findViewById(R.id.ll_address_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv_my_address).getVisibility());
    }

    @Test
    public void selectionModeReturnsTheTappedAddressAndReportsTheDeletedOne() throws Exception {
        Store.Account account = signedIn("13800000092", "x");
        Store.Address home = address(account, "张三", "1", "101", "10101", 1);
        Store.Address office = address(account, "李四", "2", "201", "20101", 0);
        // A bare host activity starts the list for a result with home.id and request code 1023.
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        MyAddressActivity.newIntance(order, home.id, 1023);
        MyAddressActivity list = follow(MyAddressActivity.class);
        settle();
        rows(list);
        ListView view = list.findViewById(R.id.lv_my_address);
        // In selection mode, tapping a row finishes the list and returns the tapped address as the
        // "address" parcel. City code 201 comes back as 杭州市.
        view.performItemClick(view.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        MyaddressModel.DataBean picked = shadowOf(list).getResultIntent().getParcelableExtra("address");
        assertEquals(office.id, picked.getId());
        assertEquals("杭州市", picked.getCityName());

        MyAddressActivity.newIntance(order, home.id, 1023);
        MyAddressActivity again = follow(MyAddressActivity.class);
        settle();
        rows(again);
        // Row 0 is the default, the home address. After a delete, pressing back returns RESULT_OK
        // with "is_delete" set.
        row(again, 0, R.id.adress_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infra_dialog_confirm).performClick();
        waitFor(() -> rows(again).size() == 1);
        again.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("is_delete", false));
    }

    @Test
    public void newAddressChecksTheFormAndTakesTheRegionFromTheWheels() throws Exception {
        signedIn("13800000093", "x");
        MyAddressActivity list = openList();
        list.findViewById(R.id.iv_main_toolbar_right).performClick();
        AddAdressActivity add = follow(AddAdressActivity.class);
        View done = add.findViewById(R.id.tv_main_toolbar_right);
        // The form checks the consignee, then the phone format, then the region, in that order.
        done.performClick();
        assertEquals("收货人的名字不能为空，请填写完整，谢谢！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_consignee_collect, "赵六");
        type(add, R.id.et_phone, "12912345678");
        done.performClick();
        assertEquals("手机号码格式不对，请重新输入...", ShadowToast.getTextOfLatestToast());
        // A badly formed phone number is cleared from its field as well as refused.
        assertEquals("", ((TextView) add.findViewById(R.id.et_phone)).getText().toString());
        type(add, R.id.et_phone, "15912345678");
        done.performClick();
        assertEquals("收货地址不能为空，请重新选择...", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.et_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are turned top-down, province then city then area, and each turn waits for
        // its wheel to hold the index. Index 1 in each gives 浙江省 宁波市 江北区.
        turn(picker, R.id.ul_wv_province, 1);
        turn(picker, R.id.ul_wv_city, 1);
        turn(picker, R.id.ul_wv_area, 1);
        picker.findViewById(R.id.ul_tv_location_confirm).performClick();
        assertEquals("浙江省  宁波市  江北区", ((TextView) add.findViewById(R.id.et_address)).getText().toString());
        type(add, R.id.et_detail_address, "中山路8号");
        type(add, R.id.et_postcode, "315000");
        ((CheckBox) add.findViewById(R.id.rb_isdefault)).setChecked(true);
        done.performClick();
        waitFor(add::isFinishing);
        // A saved new address finishes the form with result code 85.
        assertEquals(85, shadowOf(add).getResultCode());
        // The new address is the last one in the store.
        Store.Address made = store().addresses.get(store().addresses.size() - 1);
        // The wheel picks are stored as codes 2/202/20202, next to the typed fields.
        assertEquals(Arrays.asList("2", "202", "20202", "中山路8号", "赵六", "15912345678", "315000"),
                Arrays.asList(made.province, made.city, made.area, made.address, made.consignee, made.mobile, made.zipCode));
        assertEquals(1, made.type);
        // Handing the result back makes the list reload and show the new address.
        giveBack(list, add);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("收货地址：浙江省宁波市江北区中山路8号"));
    }

    @Test
    public void editingStartsTheWheelsAtTheAddressRegion() throws Exception {
        Store.Account account = signedIn("13800000094", "x");
        // The office address uses codes 2/202/20202, and the address with no city or area uses
        // province 1.
        Store.Address office = address(account, "李四", "2", "202", "20202", 0);
        Store.Address old = address(account, "王五", "1", null, null, 0);
        MyAddressActivity list = openList();
        rows(list);
        row(list, 0, R.id.tv_edit).performClick();
        UpdateAddressActivity edit = follow(UpdateAddressActivity.class);
        TextView region = edit.findViewById(R.id.et_address);
        // The edit form fills its region text from the address codes.
        assertEquals("浙江省  宁波市  江北区", region.getText().toString());
        assertEquals("李四", ((TextView) edit.findViewById(R.id.et_consignee_collect)).getText().toString());
        type(edit, R.id.et_consignee_collect, "");
        edit.findViewById(R.id.tv_main_toolbar_right).performClick();
        assertEquals("收货人的名字不能为空，请填写完整，谢谢！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_consignee_collect, "李四四");

        // The wheels open at the address's own region. Area index 1 is already 江北区, so confirming
        // changes nothing, while index 0 gives 鄞州区 with code 20201.
        region.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        turn(picker, R.id.ul_wv_area, 1);
        picker.findViewById(R.id.ul_tv_location_confirm).performClick();
        assertEquals("浙江省  宁波市  江北区", region.getText().toString());
        region.performClick();
        turn(picker, R.id.ul_wv_area, 0);
        picker.findViewById(R.id.ul_tv_location_confirm).performClick();
        assertEquals("浙江省  宁波市  鄞州区", region.getText().toString());
        edit.findViewById(R.id.tv_main_toolbar_right).performClick();
        waitFor(edit::isFinishing);
        // A saved edit finishes the form with result code 89.
        assertEquals(89, shadowOf(edit).getResultCode());
        assertEquals(Arrays.asList("202", "20201", "李四四"), Arrays.asList(office.city, office.area, office.consignee));
        giveBack(list, edit);
        waitFor(() -> rows(list).get(0).contains("收货人：李四四        13912345678"));

        // an address without city and area keeps none: "-1" goes for them, not "null"
        row(list, 1, R.id.tv_edit).performClick();
        // With no city or area, the region text shows only the province.
        UpdateAddressActivity plain = follow(UpdateAddressActivity.class);
        assertEquals("广东省", ((TextView) plain.findViewById(R.id.et_address)).getText().toString());
        type(plain, R.id.et_detail_address, "新家");
        plain.findViewById(R.id.tv_main_toolbar_right).performClick();
        waitFor(plain::isFinishing);
        // The detail is saved, and the city and area stay null in the store.
        assertEquals("新家", old.address);
        assertNull(old.city);
        assertNull(old.area);
    }

    @Test
    public void regionScreensReturnTheirPicks() throws Exception {
        // A one-element array carries the reply out of the callback. onError stores nothing, so a
        // failed request leaves the wait unmet.
        ProvinceModel[] provinces = new ProvinceModel[1];
        ProvinceModel.sendProvinceRequest(new OkHttpClientManager.ResultCallback<ProvinceModel>() {
            @Override
            public void onError(Request request, String e) {
            }

            @Override
            public void onResponse(ProvinceModel response) {
                provinces[0] = response;
            }
        });
        waitFor(() -> provinces[0] != null);
        ProvinceActivity province = open(ProvinceActivity.class,
                new Intent(app(), ProvinceActivity.class).putExtra("provinceresponse", provinces[0]));
        // Province index 1 is 浙江省 (2), city index 0 is 杭州市 (201) and area index 1 is 滨江区 (20102).
        CityActivity city = pickThen(province, 1, CityActivity.class);
        AreaActivity area = pickThen(city, 0, AreaActivity.class);
        pick(area, 1);
        // The area and city results are passed up to the province screen.
        giveBack(city, area);
        giveBack(province, city);
        // The province screen's result code is 10, and it lists area id, area name, city id, city
        // name, province id and province name, in that order.
        assertEquals(10, shadowOf(province).getResultCode());
        assertEquals(Arrays.asList("20102", "滨江区", "201", "杭州市", "2", "浙江省"),
                shadowOf(province).getResultIntent().getStringArrayListExtra("adressid"));

        RoadModel[] roads = new RoadModel[1];
        // Requests the roads of area 20101 directly and keeps the reply the same way as the
        // provinces.
        OkHttpClientManager.getAsyn("app/area/getCountry?areaId=20101", null, new OkHttpClientManager.ResultCallback<RoadModel>() {
            @Override
            public void onError(Request request, String e) {
            }

            @Override
            public void onResponse(RoadModel response) {
                roads[0] = response;
            }
        });
        waitFor(() -> roads[0] != null);
        RoadActivity road = open(RoadActivity.class, new Intent(app(), RoadActivity.class).putExtra("roadresponse", roads[0]));
        // Road index 1 is 灵隐街道 with code 2010102, returned with result code 40.
        pick(road, 1);
        assertEquals(40, shadowOf(road).getResultCode());
        assertEquals(Arrays.asList("2010102", "灵隐街道"), shadowOf(road).getResultIntent().getStringArrayListExtra("adressid"));
    }

    /**
     * Each region screen uses the list id lv_province. The list is laid out first so the tapped
     * child exists.
     */
    private static void pick(Activity screen, int position) {
        ListView view = screen.findViewById(R.id.lv_province);
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
        view.performItemClick(view.getChildAt(position), position, position);
    }

    /**
     * Taps a row, waits for the next screen to be started, and takes it.
     */
    private static <T extends Activity> T pickThen(Activity screen, int position, Class<T> next) throws Exception {
        pick(screen, position);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow(next);
    }
}
