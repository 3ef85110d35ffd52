/*
 * Shows a paged, pull-to-refresh list of the user's orders and runs the actions offered on each
 * order. Each page from the server is flattened on a background task into header, goods and footer
 * rows for OrderListAdapter. The row buttons branch on order or goods status to delete, cancel,
 * confirm receipt, pay, refund, comment or open details, and most of these reload from page 1 on
 * success. Payment goes through two dialogs: a pay-way dialog, fetched once and cached, passes the
 * chosen way into the pay dialog, whose confirm sends the payment with the location and device id
 * read in onViewCreated. Subclasses supply initData. A broadcast receiver changes the status
 * filter and reloads.
 */
package com.dranoren.yunfu.ui.order.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RatingBar;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.BaseFragment;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.model.GoodsStatus;
import com.dranoren.yunfu.model.OrderStatus;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.v2.activity.CustomerServiceActivity;
import com.dranoren.yunfu.ui.order.ApplyRefundActivity;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.order.OrderListActivity;
import com.dranoren.yunfu.ui.order.RefundListActivity;
import com.dranoren.yunfu.ui.order.adapter.OrderListAdapter;
import com.dranoren.yunfu.ui.order.model.OrderFooterModel;
import com.dranoren.yunfu.ui.order.model.OrderGoodsModel;
import com.dranoren.yunfu.ui.order.model.OrderHandlerModel;
import com.dranoren.yunfu.ui.order.model.OrderHeaderModel;
import com.dranoren.yunfu.ui.order.model.OrderListModel;
import com.dranoren.yunfu.ui.order.model.PayWayModel;
import com.dranoren.yunfu.ui.order.view.OrderPayDialog;
import com.dranoren.yunfu.ui.order.view.PayWayDialog;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.javon.loaderrecyclerview.LoaderRecyclerView;
import com.javon.loaderrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the order list tabs; it is both the list's pull-to-refresh listener and the
 * adapter's load-more listener, so both gestures end in sendRequest.
 */
public abstract class OrderBaseFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {
    private final String TAG = OrderBaseFragment.class.getSimpleName();
    /**
     * Request code for the refund, refund-list and order-detail activities; onActivityResult
     * reloads the list only for this code with RESULT_OK.
     */
    private final int REFUND_REQUEST = 0x52b;
    protected OrderListAdapter adapter;
    /**
     * Order-status filter sent with every list request; OrderReceiver overwrites it from the
     * "order_status" extra, with 0 when the extra is absent.
     */
    protected int status = 0;
    protected String userId;
    private String deviceId;
    private OrderListActivity activity;
    /**
     * 纬度、经度、评价星级
     */
    private double latitude = 0, longitude = 0;
    /**
     * Star rating shared between the comment dialog's RatingBar listener and
     * sendGoodsCommmentRequest, which sends it as a string.
     */
    private int level = 0;
    /**
     * Holds the most recently built confirm or comment dialog, so its button handlers can dismiss
     * it; each action that opens a dialog reassigns this field.
     */
    private CustomDialogBuilder customDialogBuilder;
    /**
     * One-based page number; onRefresh resets it to 1, onLoadMore raises it, and a failed request
     * lowers it again.
     */
    protected int pager = 1;
    private LoaderRecyclerView loaderRecyclerView;
    private OrderPayDialog payDialog;//支付详情对话框
    private PayWayDialog payWayDialog;//支付方式对话框
    protected OrderReceiver receiver;
    /**
     * Dialog width, set in onViewCreated to three quarters of the screen width.
     */
    private int width;

    /**
     * Hook for subclasses, called on every view creation after userId, the pay dialog and a new
     * receiver exist, but before the pay dialog's listeners are attached.
     */
    abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The recycler's load-more footer calls onLoadMore and its pull gesture calls onRefresh;
        // both are wired here to this fragment.
        loaderRecyclerView = (LoaderRecyclerView) view.findViewById(R.id.loader_recycler_view_order);
        loaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderListAdapter(getActivity());
        loaderRecyclerView.setAdapter(adapter);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setMore(R.layout.view_more, this);
        loaderRecyclerView.setRefreshListener(this);

        // The adapter hands each row's model to these listeners through the clicked view's tag,
        // which is why every listener starts with v.getTag().
        adapter.setOnFirstNavigateListener(onFirstListener);
        adapter.setOnSecondNavigateListener(onSecondListener);
        adapter.setOnThirdNavigateListener(onThirdListener);
        adapter.setOnOrderGoodsListener(onOrderGoodsListener);
        adapter.setOnGoodsItemListener(onGoodsItemListener);
        adapter.setOnGoodsItemCommentListener(onOrderGoodsCommentListener);

        // The user id comes from the shared-preferences cache, with an empty string when none is
        // stored, and is sent with the list, cancel, confirm, comment and message-reset requests.
        userId = SPCache.getString("user_id", "");
        payDialog = new OrderPayDialog(getActivity());
        // The receiver and pay dialog are created before initData so the subclass's initData can
        // use them. A view made again (the pager drops far tabs' views) drops the old receiver;
        // onDestroy unregisters the last one from the application context.
        if (receiver != null)
            BaseApplication.getContext().unregisterReceiver(receiver);
        receiver = new OrderReceiver();
        initData();
        payDialog.setOnPayDialogComfirmListener(onPayComfirmListener);
        payDialog.setOnPayDialogWayListener(onPayWayListener);
        // Integer math with the multiply first, e.g. a 1080 px screen gives 1080*3/4 = 810 px.
        width = Tools.getScreenWidth(getActivity()) * 3 / 4;
        //获取经纬度
        double[] pos = Tools.getLocation(getActivity());
        latitude = pos[0];
        longitude = pos[1];
        deviceId = Tools.getDeviceId(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept only when it is an OrderListActivity; sendUserMsgResetRequest reads
        // its flags through this field.
        if (activity instanceof OrderListActivity)
            this.activity = (OrderListActivity) activity;
    }

    @Override
    public void onRefresh() {
        // The adapter is cleared before the request so the incoming page 1 replaces the old rows;
        // the wait dialog is hidden later by the request callback or PackageDataTask.
        showWaitsDialog();
        pager = 1;
        adapter.clear();
        sendRequest();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; if it fails, onError lowers it again, e.g. page 3
        // becomes 4 and then falls back to 3, so the next load-more asks for page 4 again.
        pager++;
        sendRequest();
    }

    private void sendRequest() {
        // A response with data goes to PackageDataTask, which hides the wait dialog and appends
        // the rows. A null response or null data only hides the dialog and adds no rows.
        OrderListModel.sendOrderListRequest(userId, status, pager, new OkHttpClientManager.ResultCallback<OrderListModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                // The rollback applies only above page 1, so pager never drops below 1.
                if (pager > 1)
                    pager--;
                showShortToast(e);
            }

            @Override
            public void onResponse(OrderListModel response) {
                if (response != null && response.getData() != null)
                    new PackageDataTask().execute(response.getData());
                else
                    hideWaitDialog();
            }
        });
    }

    /**
     * The pay dialog calls this when the user wants another pay way. If the way list is cached,
     * the way dialog replaces the pay dialog, and its choice comes back through onWayListener.
     */
    private OnClickListener onPayWayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payWayDialog != null) {
                payWayDialog.show();
                payDialog.hide();
                payWayDialog.setOnWayListener(onWayListener);
            } else {
                if (payWayDialog != null)
                    payWayDialog.show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child activity started with REFUND_REQUEST that ends with RESULT_OK triggers the same
        // reload as onRefresh; other results go to the superclass.
        if (requestCode == REFUND_REQUEST && resultCode == Activity.RESULT_OK) {
            showWaitsDialog();
            pager = 1;
            adapter.clear();
            sendRequest();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the server's order beans into flat row objects off the main thread.
     */
    class PackageDataTask extends AsyncTask<List<OrderListModel.DataBean>, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(List<OrderListModel.DataBean>... params) {
            List<Object> result = new ArrayList<>();
            // Each order adds a header, one goods row per detail and then a footer, e.g. an order
            // with two items adds four rows in that order.
            for (OrderListModel.DataBean dataBean : params[0]) {
                OrderHeaderModel headerModel = new OrderHeaderModel();
                headerModel.setOrderNumber(dataBean.getOrderNumber());
                headerModel.setStatus(dataBean.getStatus());
                result.add(headerModel);
                for (OrderListModel.DataBean.OrderDetailVoListBean o : dataBean.getOrderDetailVoList()) {
                    // Each goods row carries both the item status and the order status, plus the
                    // order's return flag and pay way, so the goods buttons can act without
                    // finding the order's footer.
                    OrderGoodsModel goodsModel = new OrderGoodsModel(dataBean.getOrderNumber(), o.getColorName(), o.getGiftsId(), o.getStatus(), dataBean.getStatus(), o.getColorId(), o.getSizeName(),
                            o.getProductId(), o.getProductNumber(), o.getAmount(), o.getNum(), o.getPrice(), o.getPicturePath(), o.getSkuId(), o.getProductName(), o.getSizeId(), o.getOrderId(),
                            o.getDetailId(), dataBean.getIsReturn(), dataBean.getPayWay(), o.getIsComment());
                    result.add(goodsModel);
                }
                OrderFooterModel footerModel = new OrderFooterModel();
                footerModel.setAccountId(dataBean.getAccountId());
                footerModel.setOrderId(dataBean.getOrderId());
                footerModel.setNum(dataBean.getNum());
                footerModel.setPostage(dataBean.getPostage());
                footerModel.setTotalAmount(dataBean.getTotalAmount());
                footerModel.setStatus(dataBean.getStatus());
                result.add(footerModel);
            }
            // Clears the parameter array's reference to the input list once every row has been
            // built.
            params[0] = null;
            return result;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            // Runs on the main thread, so the adapter is changed here and not in doInBackground.
            hideWaitDialog();
            adapter.addAll(objects);
        }
    }

    /**
     * The pay dialog passes the footer model in the view tag, the pay type as type and the entered
     * password as obj; an empty password only shows a toast and sends nothing.
     */
    private ItemClickListener onPayComfirmListener = new ItemClickListener() {
        @Override
        public void onItemListener(View v, int type, Object obj) {
            OrderFooterModel item = (OrderFooterModel) v.getTag();
            String pwd = (String) obj;
            if (TextUtils.isEmpty(pwd)) {
                showShortToast("密码不能为空，请输入支付密码");
            } else {
                sendPayRequest(type, item, pwd);
            }
        }
    };


    /**
     * The chosen way's bean is read from the tag; the way dialog is hidden and the pay dialog
     * shown again with that way set.
     */
    private OnClickListener onWayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PayWayModel.DataBean item = (PayWayModel.DataBean) v.getTag();
            if (payWayDialog != null) {
                payWayDialog.hide();
                payDialog.setWayData(item);
                payDialog.show();
            }
        }
    };

    /**
     * First footer button: only the DAI_FU_KUAN and DAI_SHOU_HUO statuses open
     * CustomerServiceActivity; the other listed statuses do nothing.
     */
    private OnClickListener onFirstListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderFooterModel item = (OrderFooterModel) v.getTag();
            OrderStatus orderStatus = OrderStatus.getStatusByValue(item.getStatus());
            switch (orderStatus) {
                case QU_XIAO:
                    break;
                case DAI_FU_KUAN:
                case DAI_SHOU_HUO:
                    //联系客服
                    Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                    startActivity(intent);
                    break;
                case DAI_PING_JIA:
                    break;

            }
        }
    };

    /**
     * Second footer button: QU_XIAO asks for confirmation and then deletes the order, DAI_FU_KUAN
     * asks and then cancels it, and the last two statuses only show a toast.
     */
    private OnClickListener onSecondListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final OrderFooterModel item = (OrderFooterModel) v.getTag();
            OrderStatus orderStatus = OrderStatus.getStatusByValue(item.getStatus());
            switch (orderStatus) {
                // The dialog can't be closed by touching outside it, so only its buttons close it;
                // item is final so the confirm handler can still send its order id.
                case QU_XIAO:
                    //删除订单
                    customDialogBuilder = CustomDialogBuilder.getInstance(getActivity())
                            .setDialogWindows(width, LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("删除订单")
                            .withMessage("是否删除该订单，删除之后不可恢复？")
                            .withCancelText("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            }).withComfirmText("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                    sendDeleteOrderRequest(item.getOrderId());
                                }
                            });
                    customDialogBuilder.show();
                    break;
                case DAI_FU_KUAN:
                    //取消订单
                    customDialogBuilder = CustomDialogBuilder.getInstance(getActivity())
                            .setDialogWindows(width, LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("取消订单")
                            .withMessage("是否取消订单？")
                            .withCancelText("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            }).withComfirmText("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                    sendCancelOrderRequest(item.getOrderId());
                                }
                            });
                    customDialogBuilder.show();
                    break;
                case DAI_SHOU_HUO:
                    //查看物流
                    showShortToast("查看物流功能暂未开放");
                    break;
                case DAI_PING_JIA:
                    //查看物流
                    showShortToast("查看物流功能暂未开放");
                    break;
            }
        }
    };
    /**
     * Third footer button: DAI_FU_KUAN starts payment and DAI_SHOU_HUO asks to confirm receipt;
     * the other statuses do nothing.
     */
    private OnClickListener onThirdListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final OrderFooterModel item = (OrderFooterModel) v.getTag();
            OrderStatus orderStatus = OrderStatus.getStatusByValue(item.getStatus());
            switch (orderStatus) {
                case QU_XIAO:
                    break;
                case DAI_FU_KUAN:
                    //支付
                    payDialog.setData(item);
                    if (payWayDialog != null) {
                        payWayDialog.show();
                    } else {
                        // The first payment fetches the pay ways and caches the dialog in
                        // payWayDialog; later payments reuse it until onDestroy clears it.
                        showWaitsDialog();
                        PayWayModel.sendPayWayRequest(new OkHttpClientManager.ResultCallback<PayWayModel>() {
                            @Override
                            public void onError(Request request, String e) {
                                hideWaitDialog();
                                showShortToast(e);
                            }

                            @Override
                            public void onResponse(PayWayModel response) {
                                hideWaitDialog();
                                payWayDialog = new PayWayDialog(getActivity(), response.getData());
                                payWayDialog.setOnWayListener(onWayListener);
                                payWayDialog.show();
                            }
                        });
                    }
                    break;
                case DAI_SHOU_HUO:
                    //确认收货
                    customDialogBuilder = CustomDialogBuilder.getInstance(getActivity())
                            .setDialogWindows(width, LayoutParams.WRAP_CONTENT)
                            .isCancelableOnTouchOutside(false)
                            .withTitle("确认收货")
                            .withMessage("是否确认收货？")
                            .withCancelText("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                }
                            }).withComfirmText("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialogBuilder.dismiss();
                                    sendComfirmOrderRequest(item.getOrderId());
                                }
                            });
                    customDialogBuilder.show();
                    break;
                case DAI_PING_JIA:
                    break;
            }
        }
    };

    /**
     * Cancel, confirm and delete follow the same pattern: show the wait dialog, send, and on
     * success show the server message and call onRefresh, which reloads page 1.
     */
    private void sendCancelOrderRequest(String orderId) {
        showWaitsDialog();
        OrderHandlerModel.sendCancelOrdeRequest(userId, orderId, new OkHttpClientManager.ResultCallback<OrderHandlerModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(OrderHandlerModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                onRefresh();
            }
        });
    }

    private void sendComfirmOrderRequest(String orderId) {
        showWaitsDialog();
        OrderHandlerModel.sendComfirmOrdeRequest(userId, orderId, new OkHttpClientManager.ResultCallback<OrderHandlerModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(OrderHandlerModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                onRefresh();
            }
        });
    }

    private void sendDeleteOrderRequest(String orderId) {
        showWaitsDialog();
        // The delete call passes its endpoint path to BaseModel along with the order id.
        BaseModel.sendDeleteOrderRequest("app/order/deleteOrderById", orderId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                onRefresh();
            }
        });
    }


    /**
     * 送支付请求
     *
     * @param type 支付类型
     * @param pwd  支付密码
     */
    public void sendPayRequest(int type, OrderFooterModel dataBean, String pwd) {
        // Confirm is disabled while the request is pending so the same payment can't be submitted
        // twice. Both callbacks re-enable it: an error calls errorData, and success clears the
        // dialog, dismisses it and reloads.
        showWaitsDialog();
        payDialog.setComfirmEnable(false);
        BaseModel.sendPayRequest(dataBean.getAccountId(), dataBean.getOrderId(), "" + dataBean.getTotalAmount(), type, pwd, latitude, longitude, deviceId, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
                // After onDestroy the pay dialog is null, so a late callback stops after the
                // toast.
                if (payDialog == null)
                    return;
                payDialog.errorData();
                payDialog.setComfirmEnable(true);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getMessage());
                if (payDialog == null)
                    return;
                payDialog.clearData();
                payDialog.dismiss();
                payDialog.setComfirmEnable(true);
                onRefresh();
            }
        });
    }


    /**
     * Goods button by goods status: NORMAL opens ApplyRefundActivity with the item's sku,
     * quantity, detail id, order number and pay way, and both ZHENG_ZAI statuses open
     * RefundListActivity; all use REFUND_REQUEST, so an OK result reloads the list.
     */
    private OnClickListener onOrderGoodsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderGoodsModel item = (OrderGoodsModel) v.getTag();
            int goodsStatus = item.getStatus();
            GoodsStatus goodsStatus1 = GoodsStatus.getStatusByValue(goodsStatus);
            switch (goodsStatus1) {
                case NORMAL:
                    ApplyRefundActivity.newInstance(OrderBaseFragment.this, item.getSkuId(), item.getNum(), item.getDetailId(), item.getOrderNumber(), item.getPayWay(), REFUND_REQUEST);
                    break;
                case ZHENG_ZAI_TUI_HUO:
                    //退款列表
                    startActivityForResult(new Intent(getActivity(), RefundListActivity.class), REFUND_REQUEST);
                    break;
                case ZHENG_ZAI_HUAN_HUO:
                    //退款列表
                    startActivityForResult(new Intent(getActivity(), RefundListActivity.class), REFUND_REQUEST);
                    break;
            }
        }
    };

    /**
     * On success this dismisses the comment dialog and reloads page 1 itself, without going
     * through onRefresh.
     */
    private void sendGoodsCommmentRequest(String account, String skuId, String productId, String detailId) {
        showWaitsDialog();
        BaseModel.sendGoodsCommentRequest(account, skuId, productId, detailId, "" + level, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                showShortToast(response.getMessage());
                customDialogBuilder.dismiss();
                pager = 1;
                adapter.clear();
                sendRequest();
            }
        });
    }

    /**
     * Builds a comment dialog with a custom RatingBar view and no message text, for the goods row
     * in the tag.
     */
    private OnClickListener onOrderGoodsCommentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final OrderGoodsModel item = (OrderGoodsModel) v.getTag();
            View view = View.inflate(getActivity(), R.layout.dialog_goods_comment_item, null);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_goods_comment_level_item);
            customDialogBuilder = CustomDialogBuilder.getInstance(getActivity())
                    .setDialogWindows(width, LayoutParams.WRAP_CONTENT)
                    .isCancelableOnTouchOutside(false)
                    .withTitle("商品评价")
                    .withMessageMiss(View.GONE)
                    .withCustomContentView(view)
                    .withCancelText("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialogBuilder.dismiss();
                        }
                    }).withComfirmText("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm does not dismiss the dialog here; it is dismissed only when
                            // the request succeeds, so after a failure it stays open to try again.
                            sendGoodsCommmentRequest(userId, item.getSkuId(), item.getProductId(), item.getDetailId());
                        }
                    });
            // level starts from this dialog's bar, so confirm sends the rating this bar shows.
            level = (int) ratingBar.getRating();
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The rating is truncated to an int, e.g. 3.5 stars sends 3.
                    level = (int) rating;
                }
            });
            customDialogBuilder.show();
        }
    };

    /**
     * Tapping a goods row opens that order's details with REFUND_REQUEST, so an OK result from
     * there also reloads the list.
     */
    private OnClickListener onGoodsItemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderGoodsModel item = (OrderGoodsModel) v.getTag();
            OrderDetailActivity.newInstance(OrderBaseFragment.this, item.getOrderId(), REFUND_REQUEST);
        }
    };

    /**
     * The parameter hides the status field. On success, status 0 sets the activity's isUnPayCreate
     * flag and any other value sets isAllCreate.
     */
    private void sendUserMsgResetRequest(final int status) {
        BaseModel.sendUserMsgResetRequest(userId, status, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                if (status == 0)
                    activity.isUnPayCreate = true;
                else
                    activity.isAllCreate = true;
            }
        });
    }

    /**
     * Handles order-list broadcasts: it stores the new status filter, sends a message reset for
     * statuses -1 and 0 when is_create is false, and always reloads from page 1 with the new
     * status.
     */
    class OrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give status 0 and create true, which means no reset, only a reload.
            status = intent.getIntExtra("order_status", 0);
            boolean create = intent.getBooleanExtra("is_create", true);
            Log.e(TAG, "position :" + status);
            Log.e(TAG, "create :" + create);
            // E.g. status -1 with is_create false sends a reset for -1, and its success sets
            // isAllCreate; with is_create true only the reload runs.
            if (((status == -1 && !create) || (status == 0 && !create)))
                sendUserMsgResetRequest(status);
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // The dialogs are cleared first so the pay callbacks' null checks stop late responses from
        // touching them; the receiver is unregistered from the application context.
        payDialog = null;
        payWayDialog = null;
        BaseApplication.getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
