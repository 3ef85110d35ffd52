/*
 * Last step of a region picker. It lists the districts passed in as a parcelable `AreaModel` under
 * "arearesponse". On a tap it returns that district's id and name to `CityActivity` with result
 * code 30 and closes.
 */
package com.dranoren.yunfu.ui.user.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.ui.user.activity.address.model.AreaModel;
import com.dranoren.yunfu.ui.user.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {
    private TextView tv_province;

    private ListView lv_province;
    private AreaModel response;
    private List<AreaModel.DataBean> datas;
    private int areaId;
    private String areaname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "选择区";
        setTitle(mPageName);
        initData();
    }

    private void initData() {
        // Without extras the list is never filled and only a toast is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            response = bundle.getParcelable("arearesponse");
            datas = response.getData();
            lv_province = (ListView) findViewById(R.id.lv_province);
            // Each row reuses a recycled view through its `ViewHolder` and shows the district name
            // at that position.
            MyAdapter myAreaAdapter = new MyAdapter(datas) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    View view;
                    if (convertView == null) {
                        holder = new ViewHolder();
                        view = View.inflate(AreaActivity.this, R.layout.province_item, null);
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
            lv_province.setAdapter(myAreaAdapter);

            lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showWaitDialog();
                    areaname = datas.get(position).getAreaName();
                    areaId = datas.get(position).getId();
                    // The list is built as [districtId, districtName]. `CityActivity` appends the
                    // city id and name to this same list.
                    ArrayList<String> adressid = new ArrayList<>();
                    Intent intent = new Intent(AreaActivity.this, CityActivity.class);
                    adressid.add(areaId + "");
                    adressid.add(areaname);
                    intent.putStringArrayListExtra("adressid", adressid);
                    // Result code 30 is the value `CityActivity` waits for under request code 3.
                    // It reads only the "adressid" extra from this intent.
                    setResult(30, intent);
                    finish();
                }
            });
        } else {
            showShortToast("传参出错");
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
