/*
 * Middle step of a region picker. It lists the cities passed in under "cityresponse" and, on a
 * tap, fetches that city's districts. It then opens `AreaActivity` for a result with request code
 * 3. When that screen returns code 30, it appends the chosen city's id and name to the returned
 * list and passes the list to its own caller with result code 20.
 */
package com.dranoren.yunfu.ui.user.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.activity.address.model.AreaModel;
import com.dranoren.yunfu.ui.user.activity.address.model.CityModel;
import com.dranoren.yunfu.ui.user.adapter.MyAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
    private TextView tv_province;

    private ListView lv_province;
    private ListView lv_city;
    private CityModel response;
    private List<CityModel.DataBean> datas;
    /**
     * The tapped city's id and name are kept here so `onActivityResult` can append them once the
     * district screen returns.
     */
    private int cityId;
    private String cityname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "选择市";
        setTitle(mPageName);
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            response = bundle.getParcelable("cityresponse");
            datas = response.getData();
            lv_province = (ListView) findViewById(R.id.lv_province);
            MyAdapter myCityAdapter = new MyAdapter(datas) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    View view;
                    if (convertView == null) {
                        holder = new ViewHolder();
                        view = View.inflate(CityActivity.this, R.layout.province_item, null);
                        holder.tv_province = (TextView) view.findViewById(R.id.tv_province);
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ViewHolder) view.getTag();
                    }
                    holder.tv_province.setText(datas.get(position).getAreaName());
                    return view;
                }
            };
            lv_province.setAdapter(myCityAdapter);

            lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showWaitDialog();
                    cityname = datas.get(position).getAreaName();
                    cityId = datas.get(position).getId();
                    // The city id travels as a query parameter, so city 42 requests
                    // "app/area/getArea?cityId=42".
                    AreaModel.sendAreaRequest("app/area/getArea?cityId=" + datas.get(position).getId(), new OkHttpClientManager.ResultCallback<AreaModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            Toast.makeText(CityActivity.this, "获取区数据的数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(AreaModel response) {
                            hideWaitDialog();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("arearesponse", response);
                            Intent intent = new Intent(CityActivity.this, AreaActivity.class);
                            intent.putExtras(bundle);
                            // Request code 3 is the case matched in `onActivityResult`.
                            startActivityForResult(intent, 3);

                        }
                    });
                }
            });
        } else {
            showShortToast("传参出错");
        }
    }

    //回调获得区的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored. For example, backing out of the district
        // screen returns RESULT_CANCELED (0), not 30, so this screen stays open.
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    case 30:
                        Intent intent = new Intent(CityActivity.this, ProvinceActivity.class);
                        // The list arrives as [districtId, districtName]. After the two additions
                        // it reads, for example, ["7", districtName, "42", cityName].
                        ArrayList<String> adressid = data.getStringArrayListExtra("adressid");
                        adressid.add(cityId + "");
                        adressid.add(cityname);
                        intent.putStringArrayListExtra("adressid", adressid);
                        // Result code 20 hands the list to whichever screen started this one for a
                        // result. Only the extra matters to that caller; the intent's target class
                        // does not decide where the result goes.
                        setResult(20, intent);
                        finish();
                        break;
                }
                break;
        }


    }

    /**
     * Caches the row's text view so a recycled row skips `findViewById`.
     */
    public static class ViewHolder {
        private TextView tv_province;
    }

    @Override
    public void onClick(View v) {

    }
}
