/*
 * Collects a refund request for one order item: a reason chosen in a spinner, free text and up to
 * three local photos, then submits it. Photos returned by a photo picker build up in urls. On
 * submit, each photo is Base64-encoded on an AsyncTask and uploaded on its own, and the value each
 * upload returns is added to the comma-separated imgs string. The shared counter control counts
 * finished uploads, and the refund request goes out only once it equals the photo count; with no
 * photos it goes out at once. Identifiers arrive as Intent extras written by the newInstance
 * helpers, and the refund response callback sets RESULT_OK and finishes.
 */
package com.dranoren.yunfu.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.model.ImageModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.order.model.RefundGoodsModel;
import com.dranoren.yunfu.utils.Base64Code;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.log.Log;
import com.cyrelor.smartkids.photopicker.utils.PhotoPickerIntent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ApplyRefundActivity2 extends BaseActivity {
    private final String TAG = ApplyRefundActivity2.class.getSimpleName();
    ArrayAdapter<String> arr_adapter_s;
    ArrayAdapter<String> arr_adapter_m;
    private String skuId;
    private String orderCode;
    private String detailId;
    private String userId;
    private int number;
    private String payWay;
    private TextView tvReason;
    private EditText etContent;
    private ImageView ivAdd;
    private Spinner tv_refund_tuikuanyy, tv_refund_money;
    private SimpleDraweeView iv01, iv02, iv03;
    /**
     * Request code for the photo picker; onActivityResult handles only results that carry this
     * code.
     */
    private final int PIC_CODE = 1236;
    /**
     * Upper bound on attached photos; the picker is asked only for the slots still free.
     */
    private final int picNumber = 3;
    private ArrayList<String> urls = new ArrayList<>();
    private List<String> listsp_tkyy = new ArrayList<>();
    private List<String> listsp_money = new ArrayList<>();
    /**
     * Refund type sent with the request; nothing in this class changes it from 0.
     */
    private int type = 0;
    private int control = 0;//已上传完成的图片数，全部上传完后才提交申请
    /**
     * Built from upload responses as "value," pieces; the trailing comma is cut off just before
     * the refund request is sent.
     */
    private String imgs = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund2;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = getString(R.string.apply_refund_activity);
        setTitle(getString(R.string.apply_refund_activity));
        tvReason = (TextView) findViewById(R.id.tv_refund_reson);
        etContent = (EditText) findViewById(R.id.et_refund_reason);
        ivAdd = (ImageView) findViewById(R.id.iv_refund_reason_add);
        iv01 = (SimpleDraweeView) findViewById(R.id.iv_refund_reason_1);
        iv02 = (SimpleDraweeView) findViewById(R.id.iv_refund_reason_2);
        iv03 = (SimpleDraweeView) findViewById(R.id.iv_refund_reason_3);
        tv_refund_tuikuanyy = (Spinner) findViewById(R.id.tv_refund_tuikuanyy);
        tv_refund_money = (Spinner) findViewById(R.id.tv_refund_money);
        payWay = getIntent().getExtras().getString("pay_way");
        Log.e(payWay);
        //退款原因
        listsp_tkyy.add("个人原因");
        listsp_tkyy.add("质量原因");
        //退款去向
        listsp_money.add("余额");
        // Only pay way "1" adds a second refund destination; for any other value the list holds
        // just "余额" and the spinner is disabled.
        if (payWay.equals("1")) {
            listsp_money.add("云支付余额");
        } else {
            tv_refund_money.setEnabled(false);
        }

        arr_adapter_s = new ArrayAdapter<>(this, R.layout.spinner_text_item, listsp_tkyy);
        arr_adapter_s.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tv_refund_tuikuanyy.setAdapter(arr_adapter_s);
        // Preselects the first reason so getSelectedItem() in sendApplyRefundRequest has a value
        // even if the user never touches the spinner.
        tv_refund_tuikuanyy.setSelection(0, true);

        arr_adapter_m = new ArrayAdapter<>(this, R.layout.spinner_text_item, listsp_money);
        arr_adapter_m.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tv_refund_money.setAdapter(arr_adapter_m);
        tv_refund_money.setSelection(0, true);

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerIntent intent = new PhotoPickerIntent(ApplyRefundActivity2.this);
                // With one photo already chosen this asks for 3 - 1 = 2 more.
                intent.setPhotoCount(picNumber - urls.size());
                startActivityForResult(intent, PIC_CODE);
            }
        });
        // The submit button is routed to this activity's onClick, which shows the wait dialog and
        // starts sendRequest.
        findViewById(R.id.tv_refund_submit).setOnClickListener(this);
        initData();
    }

    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            skuId = getIntent().getExtras().getString("sku_id");
            orderCode = getIntent().getExtras().getString("order_number");
            detailId = getIntent().getExtras().getString("detail_id");
            // getInt falls back to 0 when the "num" extra is absent, so the request would then
            // carry 0 as the quantity.
            number = getIntent().getExtras().getInt("num");
        }
        // Falls back to an empty string when no user id is cached.
        userId = SPCache.getString("user_id", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PIC_CODE) {
            if (data != null) {
                ArrayList<String> tempUrls = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // New picks are appended, so thumbnails below are redrawn from the full list; e.g.
                // 1 earlier photo plus 2 new gives size 3, which shows three thumbnails and hides
                // the add button.
                urls.addAll(tempUrls);
                if (urls.size() == 3) {//三张图片
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.VISIBLE);
                    iv03.setVisibility(View.VISIBLE);
                    ivAdd.setVisibility(View.GONE);
                    FrescoTool.loadLocalImage(iv01, urls.get(0));
                    FrescoTool.loadLocalImage(iv02, urls.get(1));
                    FrescoTool.loadLocalImage(iv03, urls.get(2));
                } else if (urls.size() == 2) {//两张图片
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.VISIBLE);
                    iv03.setVisibility(View.GONE);
                    ivAdd.setVisibility(View.VISIBLE);
                    FrescoTool.loadLocalImage(iv01, urls.get(0));
                    FrescoTool.loadLocalImage(iv02, urls.get(1));
                } else if (urls.size() == 1) {//一张图片
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.GONE);
                    iv03.setVisibility(View.GONE);
                    ivAdd.setVisibility(View.VISIBLE);
                    FrescoTool.loadLocalImage(iv01, urls.get(0));
                } else {//没图片
                    iv01.setVisibility(View.GONE);
                    iv02.setVisibility(View.GONE);
                    iv03.setVisibility(View.GONE);
                    ivAdd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is hidden again in the error callbacks or the refund response callback.
        showWaitDialog();
        sendRequest();
    }

    private void sendRequest() {
        if (urls.size() > 0) {//带图
            // Reset before each submit so a retry after a failed upload does not count or reuse
            // results from the earlier attempt.
            control = 0;
            imgs = "";
            for (String url : urls) {
                // One task per photo, so entries in imgs follow the order in which upload
                // responses arrive, which need not be the order of urls.
                new Base64EncodeTask().execute(url);
            }
        } else {
            sendApplyRefundRequest();
        }
    }

    private void sendImgRequest(String imgStr) {
        ImageModel.senndImageRequest( "app/order/addPic", imgStr, new OkHttpClientManager.ResultCallback<ImageModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(ImageModel response) {
                if (response != null) {
                    // Two uploads returning a and b leave imgs as "a,b,"; a null response neither
                    // adds to imgs nor raises control.
                    imgs = imgs + response.getData() + ",";
                    control++;
                    if (control == urls.size()) {//所有图片上传完成后再提交申请
                        sendApplyRefundRequest();
                    }
                }
            }
        });
    }

    private void sendApplyRefundRequest() {
        if (urls.size() > 0) {
            // Cuts the trailing comma, e.g. "a,b," becomes "a,b"; without photos imgs stays "" and
            // is sent as is.
            imgs = imgs.substring(0, imgs.length() - 1);
        }
        Log.e(TAG, "imgs:" + imgs);
        // Joins the chosen reason and the typed text with a full-width colon, e.g. "质量原因："
        // followed by the text.
        String reason = tv_refund_tuikuanyy.getSelectedItem() + "：" + etContent.getText().toString();
        RefundGoodsModel.sendRefundGoodsRequest( userId, type, reason, skuId, number, detailId, orderCode, imgs, new OkHttpClientManager.ResultCallback<RefundGoodsModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(RefundGoodsModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                // Lets the starting fragment or activity see RESULT_OK for its request code once
                // the response arrives.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Starts from a fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void newInstance(Fragment fragment, String skuId, int number, String detailId, String orderNumber, String payWay, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ApplyRefundActivity2.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("num", number);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("pay_way", payWay);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the fragment overload, but the result goes to the given activity.
     */
    public static void newInstance(Activity activity, String skuId, int number, String detailId, String orderNumber, String payWay, int requestCode) {
        Intent intent = new Intent(activity, ApplyRefundActivity2.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("num", number);
        intent.putExtra("pay_way", payWay);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("order_number", orderNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads and encodes the image file off the main thread; onPostExecute runs on the main thread
     * and starts that photo's upload.
     */
    class Base64EncodeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String imgStr = Base64Code.encodeImageToBase64String(strings[0]);
            return imgStr;
        }

        @Override
        protected void onPostExecute(String s) {
            sendImgRequest(s);
        }
    }
}
