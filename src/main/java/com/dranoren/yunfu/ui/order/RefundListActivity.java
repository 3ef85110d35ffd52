/*
 * Lists the user's after-sale refund requests and lets the user act on each one through per-row
 * buttons whose handlers branch on the row's RefundStatus. An action is cancel, confirm, or
 * sending a courier tracking number through SubmitRefundDialog, and each is a network call. On a
 * response the call shows the server's message, sets isHandler and reloads the whole list; a
 * failure hides the wait dialog and shows the error text. isHandler then decides in onBackPressed
 * whether RESULT_OK is returned, which happens only after at least one action got a response. The
 * list loads on start and on pull-to-refresh for the user id cached in SPCache.
 */
package com.dranoren.yunfu.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.model.RefundStatus;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.order.adapter.RefundListAdapter;
import com.dranoren.yunfu.ui.order.model.RefundListModel;
import com.dranoren.yunfu.ui.order.view.SubmitRefundDialog;
import com.dranoren.yunfu.utils.SPCache;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.squareup.okhttp.Request;

public class RefundListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LoaderRecyclerView loaderRecyclerView;
    private RefundListAdapter adapter;
    private String userId;

    /**
     * Set after any cancel, confirm or tracking-number call gets a response and never cleared;
     * only onBackPressed reads it.
     */
    private boolean isHandler;
    private SubmitRefundDialog refundDialog;
    /**
     * Return id of the row whose tracking dialog is open. It is stored before the dialog shows, so
     * the dialog's submit listener knows which refund the number belongs to. Opening the dialog
     * from another row overwrites it.
     */
    private String returnId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_list;
    }


    private View.OnClickListener onNaviFirstListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RefundListModel.DataBean item = (RefundListModel.DataBean) view.getTag();
            RefundStatus status = RefundStatus.getStatusByValue(item.getStatus());
            switch (status) {
                default:
                    break;
            }
        }
    };


    /**
     * YI_SHEN_QING cancels the request, MAI_JIA_YI_TONG_YI stores the return id and opens the
     * tracking-number dialog, and DAI_QUE_REN sends a confirm request; any other status does
     * nothing.
     */
    private View.OnClickListener onNaviSecondListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button's tag is expected to hold the row's DataBean; the cast throws
            // ClassCastException for any other object.
            RefundListModel.DataBean item = (RefundListModel.DataBean) view.getTag();
            RefundStatus status = RefundStatus.getStatusByValue(item.getStatus());
            switch (status) {
                case YI_SHEN_QING:
                    sendCancelRefundRequest(item.getReturnId());
                    break;

                case MAI_JIA_YI_TONG_YI:
                    returnId = item.getReturnId();
                    refundDialog.show();
                    break;

                case DAI_QUE_REN:
                    sendComfirmRefundRequest(item.getReturnId());
                    break;
            }
        }
    };


    /**
     * Both YI_SHEN_QING and MAI_JIA_YI_TONG_YI cancel the request here, even though the second
     * button opens the dialog for the latter. DAI_QUE_REN confirms, as the second button does.
     */
    private View.OnClickListener onNaviThirdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RefundListModel.DataBean item = (RefundListModel.DataBean) view.getTag();
            RefundStatus status = RefundStatus.getStatusByValue(item.getStatus());
            switch (status) {
                case YI_SHEN_QING:
                case MAI_JIA_YI_TONG_YI:
                    sendCancelRefundRequest(item.getReturnId());
                    break;
                case DAI_QUE_REN:
                    sendComfirmRefundRequest(item.getReturnId());
                    break;
            }

        }
    };

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "申请售后";
        setTitle(getString(R.string.refund_list_activity));
        // When no user id is cached an empty string is used, and that value is still sent with
        // every request.
        userId = SPCache.getString("user_id", "");

        loaderRecyclerView = (LoaderRecyclerView) findViewById(R.id.loader_recycler_view_apply);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundListAdapter(this);
        loaderRecyclerView.setAdapter(adapter);
        loaderRecyclerView.setRefreshListener(this);

        // Built once and reused for every row; its submit listener is attached in addListener.
        refundDialog = new SubmitRefundDialog(this);

        // Either callback of sendListRequest hides this wait dialog, and the same reload is what
        // hides each action's wait dialog after a response.
        showWaitDialog();
        sendListRequest();

        addListener();
    }

    @Override
    public void onRefresh() {
        sendListRequest();
    }

    private void addListener() {
        adapter.setOnFirstNaviListener(onNaviFirstListener);

        adapter.setOnSecondNaviListener(onNaviSecondListener);

        adapter.setOnThirdNaviListener(onNaviThirdListener);


        refundDialog.setOnSubmitListener(new ItemClickListener() {
            @Override
            public void onItemListener(View view, int position, Object data) {
                String conryCode = (String) data;
                String com = (String)view.getTag();
                if (TextUtils.isEmpty(conryCode)) {
                    showShortToast("请输入物流单号");
                } else {
                    sendSumitOrderCodeRequest(returnId,com,conryCode);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    private void sendListRequest() {
        RefundListModel.sendRefundListRequest(userId, new OkHttpClientManager.ResultCallback<RefundListModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(RefundListModel response) {
                hideWaitDialog();
                // A null response or null data keeps the old rows; otherwise the rows are replaced
                // rather than appended, so a reload after an action shows the current statuses.
                if (response != null && response.getData() != null) {
                    adapter.clear();
                    adapter.addAll(response.getData());
                }
            }
        });
    }


    /**
     * Sends the courier company and tracking number for one refund; the dialog is dismissed
     * whether the call fails or returns.
     */
    private void sendSumitOrderCodeRequest(String returnId,String com    , String logisticsNumber) {
        showWaitDialog();
        BaseModel.sendSubmitRefundRequest(userId, returnId, com,logisticsNumber, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                refundDialog.dismiss();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                // Any parsed response is handled the same way: its message is shown, isHandler is
                // set and the list is reloaded, which also hides the wait dialog.
                showShortToast(response.getMessage());
                refundDialog.dismiss();
                isHandler = true;
                sendListRequest();
            }
        });
    }


    private void sendCancelRefundRequest(String returnId) {
        showWaitDialog();
        BaseModel.sendCancelRefundRequest(userId, returnId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                showShortToast(response.getMessage());
                isHandler = true;
                sendListRequest();
            }
        });
    }

    private void sendComfirmRefundRequest(String returnId) {
        showWaitDialog();
        BaseModel.sendComfirmRefundRequest(userId, returnId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                showShortToast(response.getMessage());
                isHandler = true;
                sendListRequest();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK goes back only after an action got a response; otherwise the default back
        // handling leaves the result as RESULT_CANCELED.
        if (isHandler) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the list without asking for a result, so isHandler has no effect on this caller.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, RefundListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller learns through RESULT_OK for requestCode that at least one refund action got a
     * response.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RefundListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
