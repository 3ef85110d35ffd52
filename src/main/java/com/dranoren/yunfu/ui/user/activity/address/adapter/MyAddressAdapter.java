/*
 * Backs a list of delivery addresses, one row per entry, showing consignee and phone, the joined
 * address, and a default-address radio button with edit and delete links. Clicks on those three
 * controls are forwarded to listeners supplied through the setters. Each control carries its row's
 * DataBean as its view tag, so one shared listener can read v.getTag() to find the tapped address.
 * setData must be called before the list asks for a count, since the list starts out null.
 */
package com.dranoren.yunfu.ui.user.activity.address.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.user.activity.address.model.MyaddressModel;
import com.dranoren.yunfu.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址适配器
 */
public class MyAddressAdapter extends BaseAdapter {
	private List<MyaddressModel.DataBean> datas;
	/**
	 * Read at click time, not when rows are built, so setting a listener after setData still
	 * affects rows already shown.
	 */
	private View.OnClickListener onDefaultListener;
	private View.OnClickListener onEditListener;
	private View.OnClickListener onDeleteListener;

	public void setOnDefaultListener(View.OnClickListener onDefaultListener) {
		this.onDefaultListener = onDefaultListener;
	}
	public void setOnEditListener(View.OnClickListener onEditListener){
		this.onEditListener = onEditListener;
	}
	public void setOnDeleteListener(View.OnClickListener onDeleteListener){
		this.onDeleteListener = onDeleteListener;
	}
	public void setData(List<MyaddressModel.DataBean> datas) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (datas != null) {
			this.datas = datas;
		}else{
			this.datas = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an entry's id changes when earlier entries are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final MyaddressModel.DataBean data = datas.get(position);
		ViewHolder holder = null;
		// Rows are inflated once and then reused with their ViewHolder tag; every view below is
		// rewritten on each call because a recycled row still shows the last entry bound to it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.address_item, null);
			holder.name_phone = (TextView) convertView.findViewById(R.id.name_phone);
			holder.tv_province_city_area_road = (TextView) convertView.findViewById(R.id.tv_province_city_area_road);
			holder.cb_isdefalt = (RadioButton) convertView.findViewById(R.id.cb_isdefalt);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.address_delete = (TextView) convertView.findViewById(R.id.adress_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Parts are joined with no separator, and an empty city or area is skipped; for example
		// province P, city C, an empty area and address D show "收货地址：PCD".
		holder.tv_province_city_area_road.setText("收货地址："+data.getProvinceName()+
				(TextUtils.isEmpty(data.getCityName())?"":data.getCityName()) +
				(TextUtils.isEmpty(data.getAreaName())?"":data.getAreaName())+
				data.getAddress());
		holder.name_phone.setText("收货人："+data.getConsignee()+"        "+data.getMobile());

		if (data.getType() == 1) {//1 默认 0 非默认
			holder.cb_isdefalt.setChecked(true);
			holder.cb_isdefalt.setTextColor(Tools.getColor(R.color.colorPrimary));
		}else{
			holder.cb_isdefalt.setChecked(false);
			holder.cb_isdefalt.setTextColor(Tools.getColor(R.color.txt_color_second));
		}

		// Only non-default rows react to taps on the radio button, since the current default has
		// nothing to change.
		if (data.getType() != 1) {
			holder.cb_isdefalt.setTag(data);
			holder.cb_isdefalt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onDefaultListener != null) {
						onDefaultListener.onClick(v);
					}
				}
			});
		} else {
			// a recycled row keeps no listener of the row it showed before
			holder.cb_isdefalt.setOnClickListener(null);
		}
		// Edit and delete links are bound on every row, default or not, each tagged with this
		// row's data.
		holder.tv_edit.setTag(data);
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditListener != null) {
					onEditListener.onClick(v);
				}
			}
		});

		holder.address_delete.setTag(data);
		holder.address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteListener != null) {
					onDeleteListener.onClick(v);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView name_phone;
		private TextView tv_province_city_area_road;
		private RadioButton cb_isdefalt;
		private TextView tv_edit;
		private TextView address_delete;
	}

}
