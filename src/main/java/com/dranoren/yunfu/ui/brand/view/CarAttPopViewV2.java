/*
 * A popup that changes the size and color of one existing cart entry. The constructor copies the
 * entry's SKU fields into `before` and then builds the views. Each tap on an attribute runs
 * getStore, which writes the matching SKU from the goods' SKU list straight into the entry, and
 * then refreshes the labels. Confirm sets `confirmed`, dismisses and calls onComfirm. Any other
 * close runs dismiss with `confirmed` false, so the entry gets its starting values back.
 */
package com.dranoren.yunfu.ui.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.brand.adapter.GoodsAttAdapter;
import com.dranoren.yunfu.ui.brand.model.CarListModelV2;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.brand.model.GoodsTagModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CarAttPopViewV2 extends PopupWindow implements View.OnClickListener {


    private Context context;
    private View root;
    private SimpleDraweeView ivHeader;
    private ImageView ivCancel;
    private RecyclerView rv;
    private TextView tvPrice, tvStore, tvComfirm, tvChoose;
    private GoodsAttAdapter adapter;
    private GoodsDetailModel.DataBean data;
    /**
     * The live cart entry that is shown, edited by getStore, restored by dismiss and returned by
     * getNeedData.
     */
    private CarListModelV2.DataBean.CarVoListBean needData;
    private View.OnClickListener onComfirm;

    public void setOnComfirm(View.OnClickListener onComfirm) {
        this.onComfirm = onComfirm;
    }

    public CarListModelV2.DataBean.CarVoListBean getNeedData() {
        return needData;
    }

    /**
     * Snapshot of the entry's seven SKU fields. As a field initializer it exists before the
     * constructor body runs, so copySku at construction can fill it.
     */
    private final CarListModelV2.DataBean.CarVoListBean before = new CarListModelV2.DataBean.CarVoListBean();
    /**
     * Set only by the confirm button; dismiss reads it to decide between keeping the edits and
     * rolling them back.
     */
    private boolean confirmed;

    /**
     * Replaces the object that getStore edits and dismiss restores, but `before` still holds the
     * snapshot taken from the constructor's entry.
     */
    public void setNeedData(CarListModelV2.DataBean.CarVoListBean needData) {
        this.needData = needData;
    }

    /**
     * goods supplies the picture and SKU list; carBeen is kept by reference, so later selections
     * change the caller's object too, until the popup closes without confirming.
     */
    public CarAttPopViewV2(Context context, List<GoodsAttModel> atts, GoodsDetailModel.DataBean goods, CarListModelV2.DataBean.CarVoListBean carBeen) {
        this.context = context;
        this.data = goods;
        this.needData = carBeen;
        // Must run before initView, because no selection can yet have changed the entry.
        copySku(carBeen, before);

        initView(atts);
    }

    private void initView(List<GoodsAttModel> atts) {
        root = LayoutInflater.from(context).inflate(R.layout.car_att_choice_view, null);
        ivHeader = (SimpleDraweeView) root.findViewById(R.id.iv_goods);
        ivCancel = (ImageView) root.findViewById(R.id.iv_goods_cancel);
        tvPrice = (TextView) root.findViewById(R.id.tv_goods_price);
        tvStore = (TextView) root.findViewById(R.id.tv_goods_store);
        tvChoose = (TextView) root.findViewById(R.id.tv_goods_choose);
        rv = (RecyclerView) root.findViewById(R.id.rv_goods_atts);
        tvComfirm = (TextView) root.findViewById(R.id.tv_goods_comfirm);

        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsAttAdapter();
        // Runs after the adapter is created, because initData hands the rows and SKU list to it.
        initData(atts);
        ivCancel.setOnClickListener(this);
        tvComfirm.setOnClickListener(this);
        adapter.setOnItemListener(onItemListener);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is set so that, together with outside touchability, taps outside
        // the popup close it through dismiss.
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(background);
        setOutsideTouchable(true);

    }

    /**
     * The tapped tag's id goes into selecId of a neighbouring row: the last row writes to the row
     * before it and every other row writes to the row after it. With a size row at 0 and a color
     * row at 1, a size tap marks row 1 and a color tap marks row 0. The full notifyDataSetChanged
     * then redraws the rows with the new selecId values.
     */
    private ItemClickListener onItemListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {

            GoodsTagModel itemData = (GoodsTagModel) view.getTag();
            if (position == adapter.getItemCount() - 1) {
                adapter.getData().get(position - 1).setSelecId(itemData.getId());
            } else {
                adapter.getData().get(position + 1).setSelecId(itemData.getId());
            }
            CarListModelV2.DataBean.CarVoListBean temp = getStore();

            String store = "" + temp.getStore();
            String skuidStr = temp.getSkuId();
            String price = "" + temp.getPrice();
            // Labels change only when the entry holds a SKU id; otherwise they keep their previous
            // text.
            if (skuidStr != null) {
                String chooseAtt = temp.getSizeName() + "," + temp.getColorName();

                tvChoose.setText("已选：" + chooseAtt);
                tvStore.setText("库存" + store + "件");
                tvPrice.setText("¥" + price);

            }

            adapter.notifyDataSetChanged();
        }
    };

    private void initData(List<GoodsAttModel> data) {
        // The header image is requested at 120dp square.
        FrescoTool.loadImage(ivHeader, Constants.ImageResource.GOODS_IMG_URL + this.data.getPicturePath(), Tools.dip2px(ivHeader.getContext(), 120), Tools.dip2px(ivHeader.getContext(), 120));
        // The initial price and stock come from the cart entry, not from the goods' overall
        // figures.
        tvPrice.setText("¥" + needData.getPrice());
        tvStore.setText("总库存" + needData.getStore() + "件");
        // Expects at least two attribute rows, size at index 0 and color at index 1, each with a
        // tag already set.
        tvChoose.setText("尺码：" + data.get(0).getGoodsTag().getName() + "颜色：" + data.get(1).getGoodsTag().getName());


        adapter.setData(data, this.data.getSkuList());
        rv.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_cancel:
                dismiss();
                break;
            case R.id.tv_goods_comfirm:
                // `confirmed` is set before dismiss so the override keeps the new selection, and
                // onComfirm runs afterwards with the entry already holding the chosen SKU.
                confirmed = true;
                dismiss();
                onComfirm.onClick(v);
                break;

        }
    }

    @Override
    public void dismiss() {
        if (!confirmed) {
            copySku(before, needData);
        }
        super.dismiss();
    }

    /**
     * Copies exactly store, color id and name, size id and name, SKU id and price; other fields of
     * the bean are left as they are.
     */
    private static void copySku(CarListModelV2.DataBean.CarVoListBean from, CarListModelV2.DataBean.CarVoListBean to) {
        to.setStore(from.getStore());
        to.setColorId(from.getColorId());
        to.setColorName(from.getColorName());
        to.setSizeId(from.getSizeId());
        to.setSizeName(from.getSizeName());
        to.setSkuId(from.getSkuId());
        to.setPrice(from.getPrice());
    }

    /**
     * Takes row 0's tag as the size and row 1's as the color, then scans the whole SKU list. Every
     * SKU with that size id and color id overwrites the entry, so the last match wins. For
     * example, tags 3 and 7 copy the SKU with sizeId 3 and colorId 7. If either tag is missing or
     * nothing matches, the entry is returned unchanged.
     */
    private CarListModelV2.DataBean.CarVoListBean getStore() {
        List<GoodsAttModel> atts = adapter.getData();
        if (atts.get(0).getGoodsTag() != null && atts.get(1).getGoodsTag() != null) {
            for (int i = 0; i < data.getSkuList().size(); i++) {
                if (data.getSkuList().get(i).getSizeId() == atts.get(0).getGoodsTag().getId() && data.getSkuList().get(i).getColorId() == atts.get(1).getGoodsTag().getId()) {
                    needData.setStore(data.getSkuList().get(i).getNum());
                    needData.setColorId(data.getSkuList().get(i).getColorId());
                    needData.setColorName(data.getSkuList().get(i).getColorName());
                    needData.setSizeId(data.getSkuList().get(i).getSizeId());
                    needData.setSizeName(data.getSkuList().get(i).getSizeName());
                    needData.setSkuId(data.getSkuList().get(i).getSkuId());
                    // The price is stored as its string form.
                    needData.setPrice("" + data.getSkuList().get(i).getPrice());
                }
            }
        }
        return needData;
    }

}
