/*
 * Shows the signed-in user's saved delivery addresses, loaded from "app/address/getAddress" by
 * initData, and lets each row be set as default, edited, or deleted after a confirmation dialog.
 * The three row listeners read the row's DataBean back from the clicked view's tag. The default
 * and delete listeners call initData again after a successful request, and the edit and add
 * screens trigger a reload only when they return results 89 and 85. When started through
 * newIntance, tapping a row hands that address back to the caller. Deleting the address whose id
 * came in as "addressId" makes the back press report "is_delete".
 */
package com.dranoren.yunfu.ui.user.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.adapter.MyAddressAdapter;
import com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel;
import com.dranoren.yunfu.ui.user.activity.address.model.UpdateAdressModel;
import com.dranoren.yunfu.ui.user.activity.address.model.deleteModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

/**
 * @describe 我的地址
 */
public class MyAddressActivity extends BaseActivity {

    private String userId;
    /**
     * Id of the address the caller passed in. It is compared with a deleted row's id to decide
     * whether the back press reports a deletion.
     */
    private String addressId = "";
    private MyAddressAdapter myAddressAdapter;
    private ListView lv_my_address;
    private LinearLayout ll_address_empty;
    private MyaddressModel.DataBean data;
    private CustomDialogBuilder customDialogBuilder;
    /**
     * Three quarters of the screen width in pixels, used as the delete dialog's width; for
     * example, a 1080 px screen gives 1080 * 3 / 4 = 810.
     */
    private int width;
    /**
     * Rows from the last non-empty load. The pick-mode item click reads from this list by
     * position.
     */
    private List<MyaddressModel.DataBean> datas;
    /**
     * True only when the caller set the "isListItemClickBack" extra, as newIntance does. It turns
     * on returning a tapped row as the result.
     */
    private boolean isListItemClickBack;
    //设置点击默认监听的监听器
    private View.OnClickListener onDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the clicked view's tag to hold this row's DataBean.
            MyaddressModel.DataBean data = (MyaddressModel.DataBean) v.getTag();
            HashMap<String, String> params = new HashMap<>();
            params.put("accountId", userId);
            params.put("province", data.getProvince());
            // An empty city or area is sent as "-1". An empty zipCode is left out of the
            // parameters entirely.
            if (!TextUtils.isEmpty(data.getCity()))
                params.put("city", data.getCity());
            else
                params.put("city", "-1");
            if (!TextUtils.isEmpty(data.getArea()))
                params.put("area", data.getArea());
            else
                params.put("area", "-1");
            // Every field of the row is sent back unchanged to the update endpoint; only type is
            // forced to "1".
            params.put("address", data.getAddress());
            params.put("mobile", data.getMobile());
            params.put("consignee", data.getConsignee());
            params.put("type", "1");
            if (!TextUtils.isEmpty(data.getZipCode()))
                params.put("zipCode", data.getZipCode());
            params.put("id", data.getId());
            // On success the wait dialog is not hidden here; initData shows it again and hides it
            // when the reload answers.
            showWaitDialog();
            UpdateAdressModel.UpdateAdressPost("app/address/updateAddress", params, new OkHttpClientManager.ResultCallback<UpdateAdressModel>() {
                @Override
                public void onError(Request request, String e) {
                    hideWaitDialog();
                    Toast.makeText(MyAddressActivity.this, "设置默认失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(UpdateAdressModel response) {
                    if (response.isSuccess()) {
                        Toast.makeText(MyAddressActivity.this, "设置默认成功", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        hideWaitDialog();
                        Toast.makeText(MyAddressActivity.this, "设置默认失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    /**
     * Set when the deleted row's id equals addressId; read by onBackPressed.
     */
    private boolean isDelete;
    //设置点击编辑的监听器
    private View.OnClickListener onEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MyaddressModel.DataBean data = (MyaddressModel.DataBean) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            Intent intent = new Intent(MyAddressActivity.this, UpdateAddressActivity.class);
            intent.putExtras(bundle);
            // Request code 88; onActivityResult reloads only if the edit screen answers with 89.
            startActivityForResult(intent, 88);
        }
    };

    //设置删除监听
    private View.OnClickListener onDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final MyaddressModel.DataBean data = (MyaddressModel.DataBean) view.getTag();
            // A new dialog is built on every delete tap and kept in the field, so its own buttons
            // can dismiss it.
            customDialogBuilder = CustomDialogBuilder.getInstance(MyAddressActivity.this)
                    .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                    .isCancelableOnTouchOutside(false)
                    .withTitle("删除操作")
                    .withMessage("确认删除该地址吗？")
                    .withCancelText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialogBuilder.dismiss();
                        }
                    })
                    .withComfirmText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the request, so a failure only shows up
                            // as a toast.
                            customDialogBuilder.dismiss();
                            deleteModel.deletePost("app/address/deleteAddress", data.getId(), new OkHttpClientManager.ResultCallback<deleteModel>() {
                                @Override
                                public void onError(Request request, String e) {
                                    hideWaitDialog();
                                    Toast.makeText(MyAddressActivity.this, "删除数据失败", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onResponse(deleteModel response) {
                                    // A response that is not successful leaves the list as it was
                                    // and shows no message.
                                    if (response.isSuccess()) {
                                        // addressId is compared first, so it must not be null at
                                        // this point.
                                        if (addressId.equals(data.getId())){
                                            isDelete=true;
                                        }
                                        Toast.makeText(MyAddressActivity.this, "删除数据成功", Toast.LENGTH_SHORT).show();
                                        initData();
                                    }
                                }
                            });
                        }
                    });
            customDialogBuilder.show();
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_toolbar_right:
                Intent intent = new Intent(this, AddAdressActivity.class);
                // Request code 86; the list reloads only when the add screen answers with 85.
                startActivityForResult(intent, 86);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "收货地址";
        setTitle("收货地址");
        setBarRightImg(R.mipmap.bt_addaddress_2);
        // Falls back to "" when no user id is cached, and that value is sent as is.
        userId = SPCache.getString("user_id", "");

        isListItemClickBack = getIntent().getBooleanExtra("isListItemClickBack", false);
        // An intent with extras but no "addressId" key overwrites the "" default with the extra's
        // value.
        if (getIntent() != null && getIntent().getExtras() != null) {
            addressId = getIntent().getStringExtra("addressId");
        }
        lv_my_address = (ListView) findViewById(R.id.lv_my_address);
        ll_address_empty = (LinearLayout) findViewById(R.id.ll_address_empty);
        myAddressAdapter = new MyAddressAdapter();
        width = Tools.getScreenWidth(this) * 3 / 4;
        // The adapter is filled asynchronously, so the listeners attached right after act on rows
        // that arrive later.
        initData();
        addListener();

    }

    /**
     * Fetches all addresses for userId and either shows the list or the empty layout. It is called
     * on start and after every successful change.
     */
    private void initData() {
        showWaitDialog();
        MyaddressModel.MyaddressPost("app/address/getAddress", userId, new OkHttpClientManager.ResultCallback<MyaddressModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                Toast.makeText(MyAddressActivity.this, "查询地址数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyaddressModel response) {
                hideWaitDialog();
                // A null or empty list hides the ListView and shows the empty layout, while datas
                // and the adapter keep their previous rows.
                if (response.getData() == null || response.getData().size() == 0) {
                    lv_my_address.setVisibility(View.GONE);
                    ll_address_empty.setVisibility(View.VISIBLE);
                } else {
                    lv_my_address.setVisibility(View.VISIBLE);
                    ll_address_empty.setVisibility(View.GONE);
                    datas = response.getData();
                    myAddressAdapter.setData(datas);
                    lv_my_address.setAdapter(myAddressAdapter);
                    // The item click listener is set again on each non-empty load, and only in
                    // pick mode.
                    if (isListItemClickBack) {
                        lv_my_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                if (getIntent() != null) {
                                    // The chosen DataBean is placed under "address" on the intent
                                    // that started this screen, which is then returned with
                                    // RESULT_OK.
                                    getIntent().putExtra("address", (Parcelable) datas.get(i));
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        myAddressAdapter.setOnDefaultListener(onDefaultListener);
        myAddressAdapter.setOnEditListener(onEditListener);
        myAddressAdapter.setOnDeleteListener(onDeleteListener);
    }

    @Override
    public void onBackPressed() {
        // Only a deletion of the passed-in address sets a result with "is_delete". Otherwise the
        // screen closes without setting a result.
        if (isDelete){
            getIntent().putExtra("is_delete",true);
            setResult(RESULT_OK,getIntent());
            finish();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reloads only on its own result code; any other pairing, including a
        // plain back from the child screen, changes nothing.
        if (requestCode == 86 && resultCode == 85) {
            initData();
        } else if (requestCode == 88 && resultCode == 89) {
            initData();
        }
    }

    /**
     * Starts this screen in pick mode for the given request code, passing the currently chosen
     * address id so its deletion can be reported.
     */
    public static void newIntance(Activity activity, String addressId, int requestCode) {
        Intent intent = new Intent(activity, MyAddressActivity.class);
        intent.putExtra("isListItemClickBack", true);
        intent.putExtra("addressId", addressId);
        activity.startActivityForResult(intent, requestCode);
    }
}
