/*
 * Edits an existing delivery address: the address in the launching intent's extras under "data"
 * fills the form, a location dialog can replace its province, city and area, and the toolbar's
 * right-hand view checks the form and posts it. The fields provinceId, cityId and areaId are
 * shared state: setData seeds them from the passed address, onSaveLocation overwrites them, and
 * the submit handler reads them. setData must run after the views are looked up, because it writes
 * into them. On a successful response the activity sets result code 89 and closes, while any
 * failure shows a toast and keeps the form open.
 */
package com.dranoren.yunfu.ui.user.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel;
import com.dranoren.yunfu.ui.user.activity.address.model.UpdateAdressModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.wheelview.LocationSelectorDialogBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 更新收货地址
 */
public class UpdateAddressActivity extends BaseActivity implements LocationSelectorDialogBuilder.OnSaveLocationLister{

	private Bundle bundle;
	private EditText et_address;
	private EditText et_consignee_collect;
	private EditText et_phone;
	private EditText et_detail_address;
	private EditText et_postcode;
	private CheckBox rb_update_isdefault;
	private Button bt_UpdateMyAddress;
	/**
	 * Address being edited; its id is sent as "id" in the update request.
	 */
	private MyaddressModel.DataBean data1;
	private String userId;
	private LocationSelectorDialogBuilder locationBuilder;
	private String provinceId;
	private String cityId;
	private String areaId;
	/**
	 * Default flag sent as "type": 1 when the default checkbox is ticked and 0 otherwise, the same
	 * coding setData reads from getType().
	 */
	private int type = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_updateaddress;
	}

	@Override
	protected void init(Bundle saveInstanceState) {
		mPageName = "更新收货地址";
		setTitle("更新收货地址");
		setActionBarRight("更新");

		initData();
	}

	private void initData() {
		userId = SPCache.getString("user_id","");
		et_address = (EditText) findViewById(R.id.et_address);
		et_consignee_collect = (EditText) findViewById(R.id.et_consignee_collect);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_postcode = (EditText) findViewById(R.id.et_postcode);
		rb_update_isdefault = (CheckBox) findViewById(R.id.rb_update_isdefault);

		setData();

		et_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder is created only on the first click, so setCurrentPos receives the
				// ids that are current at that moment and is not called again on later opens.
				if (locationBuilder == null){
					locationBuilder = LocationSelectorDialogBuilder.getInstance(UpdateAddressActivity.this);
					locationBuilder.setCurrentPos(provinceId, cityId, areaId);
					locationBuilder.setOnSaveLocationLister(UpdateAddressActivity.this);
				}

				locationBuilder.show();
			}
		});

		tvMainToolbarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (rb_update_isdefault.isChecked()) {
					type = 1;
				}else{
					type = 0;
				}

				// Checks run in order and stop at the first failure, so each tap shows at most one
				// toast; the postcode is optional and is not checked.
				if (TextUtils.isEmpty(et_consignee_collect.getText())) {
					showShortToast("收货人的名字不能为空，请填写完整，谢谢！");
				} else if (TextUtils.isEmpty(et_phone.getText())){
					showShortToast("手机号码不能为空，请填写完整，谢谢！");
				} else if (!isMobileNO(et_phone.getText().toString())){
					showShortToast("手机号码格式不对，请重新输入...");
					// A wrongly formatted number is cleared so the user retypes it from scratch.
					et_phone.setText("");
				} else if (TextUtils.isEmpty(et_detail_address.getText())) {
					showShortToast("详细地址不能为空，请填写完整，谢谢！");
				} else {
                    HashMap<String, String> map = new HashMap<>();
					map.put("accountId", SPCache.getString("user_id",""));
					map.put("province", provinceId);
					// A missing city or area is sent as "-1", so an address with only a province
					// selected posts city=-1 and area=-1.
					if (!TextUtils.isEmpty(cityId)) {
						map.put("city", cityId);
					} else {
						map.put("city", "-1");
					}
					if (!TextUtils.isEmpty(areaId)) {
						map.put("area", areaId);
					} else {
						map.put("area", "-1");
					}
					map.put("address", et_detail_address.getText().toString());
					map.put("mobile", et_phone.getText().toString());
					map.put("consignee", et_consignee_collect.getText().toString());
					map.put("type", type+"");
					// zipCode is left out of the request entirely when the field is empty.
					if (!TextUtils.isEmpty(et_postcode.getText().toString())) {
						map.put("zipCode", et_postcode.getText().toString());
					}
					map.put("id",data1.getId());

					// The wait dialog is hidden in both callbacks, so it closes whether the
					// request fails or the server rejects the update.
					showWaitDialog();
					UpdateAdressModel.UpdateAdressPost("app/address/updateAddress", map,
							new OkHttpClientManager.ResultCallback<UpdateAdressModel>() {
								@Override
								public void onError(Request request, String e) {
									hideWaitDialog();
									Toast.makeText(UpdateAddressActivity.this,"更新数据失败",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResponse(UpdateAdressModel response) {
									hideWaitDialog();
									if (response.isSuccess()) {
										Toast.makeText(UpdateAddressActivity.this, "更新数据成功",Toast.LENGTH_SHORT).show();
										setResult(89);
										finish();
									} else {
										Toast.makeText(UpdateAddressActivity.this,"更新数据失败",Toast.LENGTH_SHORT).show();
									}

								}
							});
				}
			}
		});
	}

	@Override
	public void onSaveLocation(String local, String province, String city, String area, String provinceId, String cityId, String areaId) {
		Log.e("update address", "local :" + local + " , province : " + province + ", city : " + city + ", area : " + area + ", provinceId : " + provinceId + ", cityId : " + cityId + ", areaId : " + areaId);
		et_address.setText(local);

		// These ids replace the ones taken from the passed address and are what the next submit
		// sends; the text goes only to et_address, which is not itself sent.
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.areaId = areaId;
	}

	private void setData() {
		bundle = getIntent().getExtras();
		// When no "data" parcel is present the form is left empty.
		data1 = (MyaddressModel.DataBean) bundle.getParcelable("data");//得到实体类
		if (data1 != null) {
			et_consignee_collect.setText(data1.getConsignee());
			et_phone.setText(data1.getMobile());
			// City and area are appended, each after two spaces, only when non-empty; for example
			// province P, an empty city and area A give "P  A".
			et_address.setText(data1.getProvinceName()+(TextUtils.isEmpty(data1.getCityName())?"":"  "+data1.getCityName())+(TextUtils.isEmpty(data1.getAreaName())?"":"  "+data1.getAreaName()));
			provinceId = data1.getProvince();
			cityId = data1.getCity();
			areaId = data1.getArea();
			et_detail_address.setText(data1.getAddress());
			et_postcode.setText(data1.getZipCode());
			if (data1.getType() == 1) {
				rb_update_isdefault.setChecked(true);
			} else {
				rb_update_isdefault.setChecked(false);
			}
		}
	}


	@Override
	public void onClick(View v) {

	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() must cover the whole string, so only 11-digit numbers pass: "13812345678"
		// matches, while "12812345678" (wrong second digit) or a 10-digit number fails.
		String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为34578这几个数字中的一个，"\\d{9}"代表后面是9位0～9的数字。

		if (TextUtils.isEmpty(mobiles)){
			return false;
		}else{
			return mobiles.matches(telRegex);
		}
	}

}
