/*
 * Lists streets from a RoadModel passed in the "roadresponse" extra, using the province screen's
 * layout and row view. Tapping a row returns a new "adressid" list of that street's id and name
 * with result code 40 and closes the screen. No request is made here.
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
import com.dranoren.yunfu.ui.user.activity.address.model.RoadModel;
import com.dranoren.yunfu.ui.user.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择街道
 */
public class RoadActivity extends BaseActivity {
    private ListView lv_province;
    private TextView tv_province;
    private RoadModel response;
    private List<RoadModel.DataBean> datas;
    private String roadname;
    /**
     * The street id is kept as a string because it travels in a string list.
     */
    private String roadId;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "选择街道";
        setTitle("选择街道");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            response = bundle.getParcelable("roadresponse");
            datas = response.getData();
            lv_province = (ListView) findViewById(R.id.lv_province);
            // Rows are recycled through ViewHolder tags, so each row looks up its text view only
            // once.
            MyAdapter<RoadModel.DataBean> myRoadAdapter = new MyAdapter<RoadModel.DataBean>(datas) {
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    ViewHolder holder;
                    if (view == null) {
                        holder = new ViewHolder();
                        view = View.inflate(RoadActivity.this, R.layout.province_item, null);
                        holder.tv_province = (TextView) view.findViewById(R.id.tv_province);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    holder.tv_province.setText(datas.get(i).getAreaName());
                    return view;
                }
            };
            lv_province.setAdapter(myRoadAdapter);
            lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A fresh list holds the street id first and the name second; for example, id
                    // 7 gives ["7", name].
                    ArrayList<String> adressid = new ArrayList<String>();
                    roadname = datas.get(i).getAreaName();
                    roadId = datas.get(i).getId() + "";
                    adressid.add(roadId);
                    adressid.add(roadname);
                    Intent intent = new Intent(RoadActivity.this, AreaActivity.class);
                    intent.putStringArrayListExtra("adressid", adressid);
                    // Result code 40 hands the street back to the opening screen; only the extras
                    // of the intent are used as the result.
                    setResult(40, intent);
                    finish();
                }
            });
        } else {
            // Without extras, the screen shows a toast and an empty list, and stays open.
            showShortToast("传参出错");
        }
    }

    //配置ViewHolder复用无数次减少findviewById的查询
    public static class ViewHolder {
        private TextView tv_province;
    }
}
