/*
 * Lists provinces from a ProvinceModel passed in the "provinceresponse" extra. A tap fetches that
 * province's cities and opens CityActivity with them under "cityresponse" for request code 2. When
 * CityActivity answers with 20, its "adressid" list gets this province's id and name appended, the
 * list is returned with result code 10, and this screen closes. Without extras, only a toast is
 * shown and no list is set up.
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
import com.dranoren.yunfu.ui.user.activity.address.model.CityModel;
import com.dranoren.yunfu.ui.user.activity.address.model.ProvinceModel;
import com.dranoren.yunfu.ui.user.adapter.MyAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择省份
 */
public class ProvinceActivity extends BaseActivity {
    private ListView lv_province;
    private TextView tv_province;
    private ProvinceModel response;
    /**
     * Rows of the passed-in model, read by both the adapter and the click listener by position.
     */
    private List<ProvinceModel.DataBean> datas;
    private String provincename;
    /**
     * Name and id of the last tapped province, kept until CityActivity answers so they can be
     * appended in onActivityResult.
     */
    private int provinceId;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "选择省";
        setTitle("选择省");
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            response = bundle.getParcelable("provinceresponse");
            datas = response.getData();
            lv_province = (ListView) findViewById(R.id.lv_province);
            // Row views are recycled through a ViewHolder stored as the view's tag, so
            // findViewById runs only when a row is first inflated.
            MyAdapter<ProvinceModel.DataBean> myProvinceAdapter = new MyAdapter<ProvinceModel.DataBean>(datas) {
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    ViewHolder holder;
                    if (view == null) {
                        holder = new ViewHolder();
                        view = View.inflate(ProvinceActivity.this, R.layout.province_item, null);
                        holder.tv_province = (TextView)view.findViewById(R.id.tv_province);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    holder.tv_province.setText(datas.get(i).getAreaName());
                    return view;
                }
            };
            lv_province.setAdapter(myProvinceAdapter);
            lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showWaitDialog();
                    provincename = datas.get(i).getAreaName();
                    provinceId = datas.get(i).getId();
                    // The province id goes into the query string; the city list comes back as a
                    // parcelable CityModel.
                    CityModel.sendCityRequest("app/area/getCity?provinceId=" + datas.get(i).getId(), new OkHttpClientManager.ResultCallback<CityModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            Toast.makeText(ProvinceActivity.this, "获取市数据的数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(CityModel response) {
                            // Every successful answer opens CityActivity; the city list itself is
                            // not checked here.
                            hideWaitDialog();
                            Bundle bundle =new Bundle();
                            bundle.putParcelable("cityresponse",response);
                            Intent intent =new Intent(ProvinceActivity.this,CityActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent,2);
                        }
                    });
                }
            });

        }else{
            showShortToast("传参出错");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever entries CityActivity put in "adressid" come first, and this screen's id and
        // name are appended after them. For example, province id 12 adds "12" and then its name.
        if(requestCode==2&& resultCode==20){
            Intent intent=new Intent(this,AddAdressActivity.class);
            ArrayList<String> adressid = data.getStringArrayListExtra("adressid");
            adressid.add(provinceId+"");
            adressid.add(provincename);
            intent.putStringArrayListExtra("adressid",adressid);
            // Result code 10 tells the opening screen that a full province chain has been picked.
            setResult(10,intent);
            finish();
        }
    }

    //配置ViewHolder复用无数次减少findviewById的查询
    public static class ViewHolder {
        private TextView tv_province;
    }
}
