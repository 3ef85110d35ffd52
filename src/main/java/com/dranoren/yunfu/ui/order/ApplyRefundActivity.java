/*
 * Collects a refund reason, an optional note and up to three local photos, then submits a refund
 * application. Photos come from an external picker and are shown in three fixed image slots; each
 * slot's tag holds the index of its photo in urls. Submitting Base64-encodes each photo on a
 * background task and uploads it. Each returned link is appended to imgs and counted in control,
 * and when the count reaches the number of photos the refund request is sent. The newInstance
 * helpers pass the order details in as intent extras.
 */
package com.dranoren.yunfu.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.model.ImageModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.order.model.RefundGoodsModel;
import com.dranoren.yunfu.utils.Base64Code;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.cyrelor.smartkids.photopicker.utils.PhotoPickerIntent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ApplyRefundActivity extends BaseActivity {
    private final String TAG = ApplyRefundActivity.class.getSimpleName();
    private ListPopupWindow mListPop;
    private TextView tvReason;
    private List<String> lists = new ArrayList<>();

    private ImageView ivAdd;
    private EditText etContent;

    private SimpleDraweeView iv01;
    private SimpleDraweeView iv02;
    private SimpleDraweeView iv03;
    /**
     * Request code that onActivityResult matches to recognise the photo picker's result.
     */
    private final int PIC_CODE = 1236;
    /**
     * The largest number of photos allowed. The picker is limited to whatever is left of this
     * number.
     */
    private final int picNumber = 3;
    /**
     * Local paths of the selected photos, in slot order. The image slot tags hold indexes into
     * this list.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * The dialog is kept in a field so that its button callbacks can dismiss it.
     */
    private CustomDialogBuilder dialog;
    /**
     * The delete dialog's width, set to two-thirds of the screen width in initData.
     */
    private int width;

    /**
     * Never changed in the shown code, so every request sends 0.
     */
    private int type = 0;
    private int control = 0;//已上传成功的图片数
    private String imgs = "";//上传图片回调成功的链接
    private String userId;
    private String skuId;
    private String orderCode;
    private String detailId;
    private int number;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund;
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

        // The reason picked from this list becomes the prefix of the reason text sent on submit.
        lists.add("质量原因");
        lists.add("个人原因");
        mListPop = new ListPopupWindow(this);
        mListPop.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists));

        mListPop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        mListPop.setAnchorView(tvReason);
        mListPop.setModal(true);
        mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Copies the picked entry into tvReason, where sendApplyRefundRequest reads it
                // back.
                tvReason.setText(lists.get(position));
                mListPop.dismiss();
            }
        });
        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPop.show();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerIntent intent = new PhotoPickerIntent(ApplyRefundActivity.this);
                // Asks the picker only for the remaining slots. For example, with one photo
                // already chosen the picker allows 3 - 1 = 2 more.
                intent.setPhotoCount(picNumber - urls.size());
                startActivityForResult(intent, PIC_CODE);
            }
        });

        // The activity itself is the click listener, and its onClick submits at once, with no
        // check of the reason or photos.
        findViewById(R.id.tv_refund_submit).setOnClickListener(this);
        // Must run before any long press, because the delete dialog uses the width computed here.
        initData();
        iv01.setOnLongClickListener(onImageDeleteListener);
        iv02.setOnLongClickListener(onImageDeleteListener);
        iv03.setOnLongClickListener(onImageDeleteListener);
    }

    private void initData() {
        // For example, a screen 1080 pixels wide gives a dialog width of 1080 * 2 / 3 = 720.
        width = Tools.getScreenWidth(this) * 2 / 3;
        // If the extras are missing, skuId, orderCode and detailId stay null and number stays 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            skuId = getIntent().getExtras().getString("sku_id");
            orderCode = getIntent().getExtras().getString("order_number");
            detailId = getIntent().getExtras().getString("detail_id");
            number = getIntent().getExtras().getInt("num");
        }
        userId = SPCache.getString("user_id", "");
    }

    private View.OnLongClickListener onImageDeleteListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tag is set whenever a slot is filled with a photo, and a slot without a photo
            // stays hidden, so the tag should be present here.
            int pos = (Integer) v.getTag();
            dialog = new CustomDialogBuilder(ApplyRefundActivity.this)
                    .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                    .withTitle("删除图片")
                    .withMessage("您确定要删除该图片吗？删除之后不可恢复")
                    .withCancelText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .withComfirmText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            // pos is an int, so remove(int) drops the photo by index rather than
                            // by value. The remaining photos are then repacked into the leading
                            // slots with fresh tags. For example, deleting index 0 out of three
                            // photos moves the old photos 1 and 2 into slots 0 and 1.
                            urls.remove(pos);
                            if (urls.size() == 2) {
                                iv01.setVisibility(View.VISIBLE);
                                iv02.setVisibility(View.VISIBLE);
                                iv03.setVisibility(View.GONE);
                                ivAdd.setVisibility(View.VISIBLE);

                                iv01.setTag(0);
                                iv02.setTag(1);
                                FrescoTool.loadLocalImage(iv01, urls.get(0));
                                FrescoTool.loadLocalImage(iv02, urls.get(1));
                            } else if (urls.size() == 1) {
                                iv01.setVisibility(View.VISIBLE);
                                iv02.setVisibility(View.GONE);
                                iv03.setVisibility(View.GONE);
                                ivAdd.setVisibility(View.VISIBLE);

                                iv01.setTag(0);
                                FrescoTool.loadLocalImage(iv01, urls.get(0));
                            } else {
                                iv01.setVisibility(View.GONE);
                                iv02.setVisibility(View.GONE);
                                iv03.setVisibility(View.GONE);
                                ivAdd.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK
                && requestCode == PIC_CODE && data != null) {
            ArrayList<String> tempUrls = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // New picks are added to the existing photos rather than replacing them, and the
            // picker limit keeps the total at most picNumber.
            urls.addAll(tempUrls);
            // Each case shows one slot per photo, tags it with its index and loads it. The add
            // button is hidden only when all three slots are full.
            if (urls.size() == picNumber) {
                //select three picture
                iv01.setVisibility(View.VISIBLE);
                iv02.setVisibility(View.VISIBLE);
                iv03.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
                iv01.setTag(0);
                iv02.setTag(1);
                iv03.setTag(2);

                FrescoTool.loadLocalImage(iv01, urls.get(0));
                FrescoTool.loadLocalImage(iv02, urls.get(1));
                FrescoTool.loadLocalImage(iv03, urls.get(2));
            } else if (urls.size() == 2) {
                iv01.setVisibility(View.VISIBLE);
                iv02.setVisibility(View.VISIBLE);
                iv03.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
                iv01.setTag(0);
                iv02.setTag(1);
                FrescoTool.loadLocalImage(iv01, urls.get(0));
                FrescoTool.loadLocalImage(iv02, urls.get(1));
            } else if (urls.size() == 1) {
                iv01.setVisibility(View.VISIBLE);
                iv02.setVisibility(View.GONE);
                iv03.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
                iv01.setTag(0);
                FrescoTool.loadLocalImage(iv01, urls.get(0));
            } else {
                iv01.setVisibility(View.GONE);
                iv02.setVisibility(View.GONE);
                iv03.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        showWaitDialog();
        sendRequest();
    }

    private void sendRequest() {
        // control and imgs are reset on every submit, so a second attempt does not reuse the
        // counts or links from an earlier one.
        if (urls.size() > 0) {
            control = 0;
            imgs = "";
            // Uploads start as each encoding finishes, so the links in imgs follow the order of
            // the responses, not the order of urls.
            for (String url : urls) {
                //排队请求
                new Base64EncodeTask().execute(url);
            }
        } else {
            //没有图片直接请求申请
            sendApplyRefundRequest();
        }
    }

    /**
     * Encodes a photo off the main thread. onPostExecute runs on the UI thread and starts that
     * photo's upload there.
     */
    class Base64EncodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Base64Code.encodeImageToBase64String(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            sendImgRequest(s);
        }
    }

    private void sendImgRequest(String imgStr) {
        ImageModel.senndImageRequest("app/order/addPic", imgStr, new OkHttpClientManager.ResultCallback<ImageModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(ImageModel response) {
                // A null response is not counted, so the photo count never reaches urls.size() and
                // the refund request is never sent.
                if (response != null) {
                    // For example, uploads that return A and then B leave imgs as "A,B,"; the
                    // trailing comma is removed before submitting.
                    imgs = imgs + response.getData() + ",";
                    control++;
                    // The refund request is sent only when the last photo's upload succeeds.
                    if (control == urls.size()) {
                        sendApplyRefundRequest();
                    }
                }
            }
        });
    }

    private void sendApplyRefundRequest() {
        if (urls.size() > 0) {
            // Only done when photos were uploaded, because with no photos imgs is empty and
            // substring(0, -1) would throw. For example, "A,B," becomes "A,B".
            imgs = imgs.substring(0, imgs.length() - 1);//去掉最后一个逗号
        }
        Log.e(TAG, "imgs:" + imgs);
        // A picked reason is joined to the note with a full-width colon. With no reason text, only
        // the note is sent.
        String reason = (tvReason.length() > 0 ? tvReason.getText() + "：" : "") + etContent.getText().toString();

        RefundGoodsModel.sendRefundGoodsRequest(userId, type, reason, skuId, number, detailId, orderCode, imgs, new OkHttpClientManager.ResultCallback<RefundGoodsModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(RefundGoodsModel response) {
                // Shows the server's message and returns RESULT_OK to the screen that started this
                // one for a result.
                hideWaitDialog();
                showShortToast(response.getMessage());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult under
     * requestCode.
     */
    public static void newInstance(Fragment fragment, String skuId, int number, String detailId, String orderNumber, String payWay, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ApplyRefundActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("num", number);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("pay_way", payWay);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Activity activity, String skuId, int number, String detailId, String orderNumber, String payWay, int requestCode) {
        Intent intent = new Intent(activity, ApplyRefundActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("num", number);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("pay_way", payWay);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Context variant: it starts the screen without asking for a result. number must be a decimal
     * integer string, or Integer.parseInt throws NumberFormatException.
     */
    public static void newInstance(Context context, String skuId, String number, String detailId, String orderNumber) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("num", Integer.parseInt(number));
        intent.putExtra("detail_id", detailId);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }
}
