/*
 * A popup for choosing size, color and quantity of one product. Its state is the `params` map:
 * initData seeds the price and quantity, and getStore fills the stock, SKU id and price from the
 * SKU that matches the chosen tags, or clears them when a tag is missing. Attribute taps refresh
 * the labels and clamp the shown quantity to the stock. The plus and minus buttons change the
 * quantity within 1 and the stock, but only once a stock value is known. Confirm puts the quantity
 * and the chosen text into the map, attaches the map to the clicked view's tag, dismisses, then
 * calls onComfirmListener.
 */
package com.dranoren.yunfu.ui.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.brand.adapter.GoodsAttAdapter;
import com.dranoren.yunfu.ui.brand.model.GoodsAttModel;
import com.dranoren.yunfu.ui.brand.model.GoodsDetailModel;
import com.dranoren.yunfu.ui.brand.model.GoodsTagModel;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class GoodsAttPopView extends PopupWindow implements View.OnClickListener {

    private int width, height;
    private Context context;
    private View root;
    private SimpleDraweeView ivHeader;
    private ImageView ivCancel;
    private RecyclerView rv;
    private TextView tvPrice, tvStore, tvComfirm, tvChoose, tvNumber, tvAdd, tvSub;
    private GoodsAttAdapter adapter;
    private GoodsDetailModel.DataBean data;
    /**
     * getStore returns this same map, so the map handed out on confirm is this field itself, not a
     * copy.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Public key names under which a confirm listener can read values from the map in the view's
     * tag.
     */
    public final String SRORE = "store_number";
    public final String SKUID = "sku_id";
    public final String PAYNUMBER = "pay_number";
    public final String PRICE = "sku_price";
    public final String ATT_STR = "sku_att";
    /**
     * Holds the text of the choice label as it was at the last confirm.
     */
    public String chooseAtt = "";
    private View.OnClickListener onDismissListener, onComfirmListener;

    /**
     * The listener gets the confirm view, whose tag holds the parameter map.
     */
    public void setOnComfirmListener(View.OnClickListener onComfirmListener) {
        this.onComfirmListener = onComfirmListener;
    }

    public void setOnDismissListener(View.OnClickListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public GoodsAttPopView(Context context, List<GoodsAttModel> atts, GoodsDetailModel.DataBean goods) {
        this.context = context;
        this.data = goods;
        initView(atts);
    }

    private void initView(List<GoodsAttModel> atts) {
        root = LayoutInflater.from(context).inflate(R.layout.goods_att_choice_view, null);
        ivHeader = (SimpleDraweeView) root.findViewById(R.id.iv_goods);
        ivCancel = (ImageView) root.findViewById(R.id.iv_goods_cancel);
        tvPrice = (TextView) root.findViewById(R.id.tv_goods_price);
        tvStore = (TextView) root.findViewById(R.id.tv_goods_store);
        tvChoose = (TextView) root.findViewById(R.id.tv_goods_choose);
        rv = (RecyclerView) root.findViewById(R.id.rv_goods_atts);
        tvComfirm = (TextView) root.findViewById(R.id.tv_goods_att_comfirm);
        tvAdd = (TextView) root.findViewById(R.id.tv_goods_add);
        tvSub = (TextView) root.findViewById(R.id.tv_goods_sub);
        tvNumber = (TextView) root.findViewById(R.id.tv_goods_num);

        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsAttAdapter();
        initData(atts);
        ivCancel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        tvComfirm.setOnClickListener(this);
        adapter.setOnItemListener(onItemListener);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(background);
        setOutsideTouchable(true);

    }

    /**
     * The neighbour-row selecId logic is the same as in the cart popup. After getStore, a null SKU
     * id means a tag is missing. If both tags are set but no SKU matches, the values from the
     * previous match remain.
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
            getStore();

            String store = params.get(SRORE);
            String skuidStr = params.get(SKUID);
            String price = params.get(PRICE);
            String payNumber = tvNumber.getText().toString();
            if (skuidStr != null) {
                String chooseAtt = "";
                // The label shows the matched SKU's color name, then "/", then its size name; the
                // loop stops at the first SKU with that id.
                for (GoodsDetailModel.DataBean.SkuListBean item : GoodsAttPopView.this.data.getSkuList()) {
                    if (skuidStr.equals(item.getSkuId())) {
                        chooseAtt += item.getColorName() + "/" + item.getSizeName();
                        break;
                    }
                }
                tvChoose.setText("已选：" + chooseAtt);
                tvStore.setText("库存" + store + "件");
                tvPrice.setText("¥" + price);
                // Clamps the shown quantity to the new stock: quantity 5 with stock 3 becomes 3,
                // while quantity 2 stays 2. Only the text changes; params keeps its old quantity.
                tvNumber.setText(Integer.parseInt(payNumber) > Integer.parseInt(store) ? store : payNumber);
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only price and quantity are seeded, and the price is the goods' overall price. Stock stays
     * unset, so plus and minus show the choose-a-spec toast until a SKU is matched.
     */
    private void initData(List<GoodsAttModel> data) {
        FrescoTool.loadImage(ivHeader, Constants.ImageResource.GOODS_IMG_URL + this.data.getPicturePath(), Tools.dip2px(ivHeader.getContext(), 120), Tools.dip2px(ivHeader.getContext(), 120));
        tvPrice.setText("¥" + this.data.getPrice());
        tvStore.setText("总库存" + this.data.getTotalNum() + "件");
        tvChoose.setText("选择：尺码，颜色分类");
        params.put(PRICE, "" + this.data.getPrice());
        params.put(PAYNUMBER, 1 + "");
        adapter.setData(data, this.data.getSkuList());
        rv.setAdapter(adapter);

    }

    /**
     * Places the popup's top-left corner at the parent's left edge, just under it: a parent at
     * (40, 300) with height 100 gives (40, 400). A GONE parent puts it at the screen origin.
     */
    public void showAtDropDownLeft(View parent) {
        //显示在控件左下方，控件不可见时显示在屏幕左上角
        if (parent.getVisibility() == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                    location[1] + parent.getHeight());
        }
    }

    public void showAtDropDownCenter(View parent) {
        //显示在控件下方，控件不可见时显示在屏幕左上角
        if (parent.getVisibility() == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Integer arithmetic: with location x 100, parent width 600 and field width 600, x is
            // 50 + 300 - 100 = 250.
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0] / 2 + parent.getWidth() / 2 - width / 6,
                    location[1] + parent.getHeight());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_cancel:
                dismiss();
                break;
            // Decrements only while the quantity is above 1, so it never drops below 1.
            case R.id.tv_goods_sub:
                String numberStr = tvNumber.getText().toString();
                String storeStr1 = params.get(SRORE);
                String subprice = params.get(PRICE);
                if (TextUtils.isEmpty(storeStr1)) {
                    Toast.makeText(context, "请先选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    int number = Integer.parseInt(numberStr);
                    double like = Double.parseDouble(subprice);

                    if (number > 1) {
                        tvNumber.setText((--number) + "");
                    }
                }
                break;
            // Increments only while the quantity is below the stock: quantity 2 with stock 3
            // becomes 3, and then stays at 3.
            case R.id.tv_goods_add:
                String addprice = params.get(PRICE);
                String storeStr = params.get(SRORE);
                if (TextUtils.isEmpty(storeStr)) {
                    Toast.makeText(context, "请先选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    double like1 = Double.parseDouble(addprice);
                    int store = Integer.parseInt(storeStr);
                    String numberStr01 = tvNumber.getText().toString();
                    int number01 = Integer.parseInt(numberStr01);
                    if (number01 < store) {
                        tvNumber.setText((++number01) + "");
                    }
                }
                break;
            case R.id.tv_goods_att_comfirm:

                // getStore runs again here, so a missing tag leaves store, SKU id and price null
                // in the returned map.
                HashMap<String, String> paramsCar = getStore();
                String payNumber = tvNumber.getText().toString();
                chooseAtt = tvChoose.getText().toString();
                params.put(PAYNUMBER, payNumber + "");
                String price = paramsCar.get(PRICE);
                if (TextUtils.isEmpty(price)) {
                    paramsCar.put(PRICE, params.get(PRICE));
                }

                paramsCar.put(PAYNUMBER, payNumber);
                paramsCar.put(ATT_STR, chooseAtt);
                // The map travels to the listener as the view's tag; dismiss runs first, so the
                // popup is closed when the listener sees it.
                v.setTag(paramsCar);
                dismiss();
                onComfirmListener.onClick(v);
                break;

        }
    }

    /**
     * Sets the quantity text and, if the SKU id is found in the goods' list, sets the size row and
     * the color row (matched by their names) to tags built from that SKU. It stops at the first
     * match. It does not call getStore, so stock stays unknown until an attribute tap or a
     * confirm.
     */
    public void setNumber(int payNumber, String skuId) {
        tvNumber.setText(payNumber + "");
        if (!TextUtils.isEmpty(skuId)) {
            for (GoodsDetailModel.DataBean.SkuListBean item : data.getSkuList()) {
                if (skuId.equals(item.getSkuId()) && adapter != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if ("尺码".equals(adapter.getData().get(i).getName())) {
                            adapter.getData().get(i).setGoodsTag(new GoodsTagModel(item.getSizeId(), item.getSizeName()));
                        } else if ("颜色".equals(adapter.getData().get(i).getName())) {
                            adapter.getData().get(i).setGoodsTag(new GoodsTagModel(item.getColorId(), item.getColorName()));
                        }
                    }
                    break;
                }
            }
            // The refresh runs for any non-empty SKU id, even one that matched no SKU.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Uses the same size-row-0, color-row-1 scan as the cart popup, with the last match winning,
     * but writes into params. The else branch nulls store, SKU id and price, and that null stock
     * is what makes plus and minus show their toast.
     */
    private HashMap<String, String> getStore() {
        List<GoodsAttModel> atts = adapter.getData();
        if (atts.get(0).getGoodsTag() != null && atts.get(1).getGoodsTag() != null) {
            for (int i = 0; i < data.getSkuList().size(); i++) {
                if (data.getSkuList().get(i).getSizeId() == atts.get(0).getGoodsTag().getId() && data.getSkuList().get(i).getColorId() == atts.get(1).getGoodsTag().getId()) {
                    params.put(SRORE, "" + data.getSkuList().get(i).getNum());
                    params.put(SKUID, data.getSkuList().get(i).getSkuId());
                    params.put(PRICE, "" + data.getSkuList().get(i).getPrice());

                }
            }
        } else {
            params.put(SRORE, null);
            params.put(SKUID, null);
            params.put(PRICE, null);
        }
        return params;
    }
}
