/*
 * Collects a new shipping address and posts it to the server. Tapping the address field opens a
 * location selector dialog. Its `onSaveLocation` callback fills that field and stores the
 * province, city and area ids. The toolbar's right button checks the fields in a fixed order and
 * stops at the first failure with a toast. Otherwise it builds a parameter map from the fields and
 * ids and posts it; on success it sets result code 85 and finishes.
 */
package com.dranoren.yunfu.ui.user.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.model.AddressModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.wheelview.LocationSelectorDialogBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class AddAdressActivity extends BaseActivity implements LocationSelectorDialogBuilder.OnSaveLocationLister {
    private EditText et_address;
    private EditText et_consignee_collect;
    private EditText et_phone;
    private EditText et_postcode;
    private CheckBox rb_isdefault;
    /**
     * Becomes 1 when the default checkbox is ticked and 0 otherwise, and is sent as "type".
     */
    private int type;
    private EditText et_detail_address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addaddress;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "添加收货地址";
        setTitle(mPageName);
        setActionBarRight("完成");
        initData();
    }

    private void initData() {
        et_address = (EditText) findViewById(R.id.et_address);
        et_consignee_collect = (EditText) findViewById(R.id.et_consignee_collect);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        rb_isdefault = (CheckBox) findViewById(R.id.rb_isdefault);

        tvMainToolbarRight = (TextView) findViewById(R.id.tv_main_toolbar_right);

        tvMainToolbarRight.setTextColor(Tools.getColor(R.color.txt_color));

        et_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector dialog builder is created on the first tap and reused afterwards,
                // so its listener is registered only once.
                if (locationBuilder == null) {
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(AddAdressActivity.this);
                    locationBuilder.setOnSaveLocationLister(AddAdressActivity.this);
                }
                locationBuilder.show();
            }
        });

        tvMainToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_isdefault.isChecked()) {
                    type = 1;
                } else {
                    type = 0;
                }
                // Each check runs only if the ones before it passed, so only one toast is shown
                // per tap.
                if (TextUtils.isEmpty(et_consignee_collect.getText())) {
                    showShortToast("收货人的名字不能为空，请填写完整，谢谢！");
                } else if (TextUtils.isEmpty(et_phone.getText())) {
                    showShortToast("手机号码不能为空，请填写完整，谢谢！");
                } else if (!isMobileNO(et_phone.getText().toString())) {
                    showShortToast("手机号码格式不对，请重新输入...");
                    et_phone.setText("");
                } else if (TextUtils.isEmpty(et_address.getText().toString())) {
                    showShortToast("收货地址不能为空，请重新选择...");
                } else if (TextUtils.isEmpty(et_detail_address.getText())) {
                    showShortToast("详细地址不能为空，请填写完整，谢谢！");
                } else if (TextUtils.isEmpty(et_address.getText().toString())) {
                    showShortToast("请选择收货地址，谢谢！");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // The account id falls back to an empty string when no user id is cached.
                    map.put("accountId", SPCache.getString("user_id", "").toString());
                    // Holds the province id from the most recent `onSaveLocation` call.
                    map.put("province", provinceId);
                    // City and area are optional: they are left out of the map when their ids are
                    // null or empty.
                    if (!TextUtils.isEmpty(cityId)) {
                        map.put("city", cityId);
                    }
                    if (!TextUtils.isEmpty(areaId)) {
                        map.put("area", areaId);
                    }
                    map.put("address", et_detail_address.getText().toString());
                    map.put("mobile", et_phone.getText().toString());
                    map.put("consignee", et_consignee_collect.getText().toString());
                    map.put("type", type + "");
                    // The zip code is sent only when the user entered one.
                    if (!TextUtils.isEmpty(et_postcode.getText().toString())) {
                        map.put("zipCode", et_postcode.getText().toString());
                    }
                    showWaitDialog();
                    AddressModel.AddressPost("app/address/addAddress", map, new OkHttpClientManager.ResultCallback<AddressModel>() {

                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            Toast.makeText(AddAdressActivity.this, "添加地址数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(AddressModel response) {
                            Toast.makeText(AddAdressActivity.this, "添加地址数据成功", Toast.LENGTH_SHORT).show();
                            // Result code 85 tells the calling screen that an address was added.
                            setResult(85);
                            finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * Set by `onSaveLocation` and read when the form is submitted.
     */
    private LocationSelectorDialogBuilder locationBuilder;
    private String provinceId;
    private String cityId;
    private String areaId;

    @Override
    public void onSaveLocation(String local, String province, String city, String area, String provinceId, String cityId, String areaId) {
        // Logs every value the selector returned, names and ids alike.
        Log.e("add address", "local :" + local + " , province : " + province + ", city : " + city + ", area : " + area + ", provinceId : " + provinceId + ", cityId : " + cityId + ", areaId : " + areaId);
        et_address.setText(local);
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
    }

    /**
     * Tests the whole string, not a substring, so a match needs exactly 11 digits. For example,
     * "13812345678" passes, while "12812345678" fails on its second digit and a 10-digit number
     * fails on length. Null or empty input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Does nothing; this screen's clicks are handled by the anonymous listeners in `initData`.
     */
    @Override
    public void onClick(View v) {

    }
}
