/*
 * Shows one list of messages for the user id held in SPCache: system messages when msgSort is 0,
 * personal messages otherwise. It supports pull-to-refresh, single delete through a dialog, and an
 * edit mode with per-row selection, select-all and bulk delete. Tapping a row opens a detail
 * screen chosen by the message's type; an unread row is first marked read on the server. msgSort
 * decides which of the two adapters is created and used by every later branch. Any delete or
 * mark-read request sets isHandler, so pressing back returns RESULT_OK to the activity that
 * started this one.
 */
package com.dranoren.yunfu.ui.user.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.GoodsDetailActivity;
import com.dranoren.yunfu.ui.home.v2.activity.HomeStyleActivity;
import com.dranoren.yunfu.ui.order.LogisticsDetailsActivity;
import com.dranoren.yunfu.ui.order.OrderDetailActivity;
import com.dranoren.yunfu.ui.user.activity.message.adapter.MsgPerListAdapter;
import com.dranoren.yunfu.ui.user.activity.message.adapter.MsgSysListAdapter;
import com.dranoren.yunfu.ui.user.activity.message.model.MsgPersonalModel;
import com.dranoren.yunfu.ui.user.activity.message.model.MsgSystemModel;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 消息列表
 * @describe 消息列表
 */

public class MsgListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private final String TAG = MsgListActivity.class.getSimpleName();

    private RecyclerView recyclerView;//列表视图
    private SwipeRefreshLayout refreshLayout;//下拉刷新

    private LinearLayout llEmpty;//空页面
    private RelativeLayout rlBottom;//底部布局
    private TextView tvAll;//全选
    private TextView tvDelete;//删除

    private MsgSysListAdapter sysAdapter;//系统消息适配器
    private MsgPerListAdapter perAdapter;//个人消息适配器

    /**
     * Set to true as soon as a delete or mark-read request is sent, before any response arrives,
     * so even a failed request counts; onBackPressed reads it to decide the result code.
     */
    private boolean isHandler;//是否有操作处理
    /**
     * Toggled by the toolbar's right button; each item's edit flag is set from it, including items
     * loaded later by a refresh.
     */
    private boolean isEditModel;//是否是编辑模式
    /**
     * Tracks whether every row of the current adapter is chosen and drives the select-all toggle;
     * each successful reload resets it to false.
     */
    private boolean isAll;//是否全选

    private String userId;//用户Id
    /**
     * Set in initData to two thirds of the screen width, e.g. 1080 px gives 720 px; both delete
     * dialogs use it as their window width.
     */
    private int width;//对话框宽度
    /**
     * Shared by the single and bulk delete dialogs; their button callbacks dismiss through this
     * field, so it must hold the dialog most recently shown.
     */
    private CustomDialogBuilder dialog;//对话框
    private String msgTitle;//消息标题
    /**
     * Every branch tests only for 0, so any other value means personal messages; only the adapter
     * matching this value is ever created.
     */
    private int msgSort;//消息类别0是系统消息
    /**
     * Passed unchanged to the list request of either sort.
     */
    private int msgType;//消息分类

    //单项删除
    private View.OnClickListener onItemListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final HashMap<String,String> params= (HashMap<String, String>) v.getTag();
            final String msgId=params.get("msg_id");
            final int pos=Integer.parseInt(params.get("msg_pos"));

            dialog=CustomDialogBuilder.getInstance(MsgListActivity.this)
                    .setDialogWindows(width,LinearLayout.LayoutParams.WRAP_CONTENT)
                    .isCancelableOnTouchOutside(false)
                    .withTitle("删除消息")
                    .withMessage("您确定要删除该条消息吗？删除之后不可恢复")
                    .withCancelText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .withComfirmText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //发送删除消息的请求
                            JSONArray jsonArray=new JSONArray();
                            // Both branches build the same one-element array of {id, accountId}
                            // and differ only in the sender; passing a null list with isSingle
                            // true makes the success handler remove the row at pos instead of
                            // replacing the data.
                            if(msgSort==0){
                                try {
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("id",msgId);
                                    jsonObject.put("accountId",userId);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendDeleteSysMsgRequest(jsonArray.toString(),null,true,pos);
                            }
                            else{
                                try {
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("id",msgId);
                                    jsonObject.put("accountId",userId);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendDeletePerMsgRequest(jsonArray.toString(),null,true,pos);
                            }

                        }
                    });
            dialog.show();
        }
    };

    //详情消息
    private ItemClickListener onItemDetailListener=new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            if(msgSort==0){//系统消息
                MsgSystemModel.DataBean dataBean= (MsgSystemModel.DataBean) data;
                if(dataBean.getStatus()==0){//未读
                    sendSetSysmsgReadRequest(dataBean,position);
                }
                else{//已读

                    // Type 2 opens the text detail with title, content and time; type 0 opens
                    // HomeStyleActivity with the parameter; any other type opens
                    // GoodsDetailActivity. sendSetSysmsgReadRequest repeats this mapping, so both
                    // must change together.
                    if(dataBean.getType() == 2){
                        SystemMsgDetailActivity.newInstance(MsgListActivity.this,dataBean.getTitle(),dataBean.getContent(),dataBean.getCreateTime(),"");
                    }else if(dataBean.getType() == 0){
                        HomeStyleActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                    }else{
                        GoodsDetailActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                    }
                }
            }
            else{//个人消息
                MsgPersonalModel.DataBean dataBean= (MsgPersonalModel.DataBean) data;
                if(dataBean.getIsRead()==0){
                    sendSetPermsgReadRequest(dataBean,position);
                }
                else{
                    // Type 0 opens the order detail with the parameter as it stands; any other
                    // type splits it on commas, e.g. "A,B" passes "A" and "B".
                    if(dataBean.getType()==0){
                        OrderDetailActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                    }else{
                        String[] arrStr=dataBean.getParamenter().split(",");
                        // A parameter with fewer than two comma-separated parts throws
                        // ArrayIndexOutOfBoundsException here.
                        LogisticsDetailsActivity.newInstance(MsgListActivity.this,arrStr[0],arrStr[1]);
                    }
                }
            }
        }
    };

    //是否需要删除
    private View.OnClickListener onItemDeleteListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos= (int) v.getTag();
            //切换该条数据的选中状态
            if(msgSort==0){
                sysAdapter.getData().get(pos).setChoose(!sysAdapter.getData().get(pos).isChoose());
                //刷新全选图标
                boolean isAllSelect=true;
                for(MsgSystemModel.DataBean dataBean : sysAdapter.getData()){
                    if(!dataBean.isChoose()){
                        isAllSelect=false;
                        break;
                    }
                }
                isAll=isAllSelect;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(isAllSelect ? R.mipmap.ic_car_choose_bg: R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                sysAdapter.notifyDataSetChanged();
            }
            else{
                perAdapter.getData().get(pos).setChoose(!perAdapter.getData().get(pos).isChoose());
                //刷新全选图标
                boolean isAllSelect=true;
                for(MsgPersonalModel.DataBean dataBean : perAdapter.getData()){
                    if(!dataBean.isChoose()){
                        isAllSelect=false;
                        break;
                    }
                }
                isAll=isAllSelect;
                tvAll.setCompoundDrawablesWithIntrinsicBounds(isAllSelect ? R.mipmap.ic_car_choose_bg: R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                perAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        initView();
        initData();
    }

    /**
     * Only looks up views and configures them; no data or listeners are attached here.
     */
    private void initView() {
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swip_layout);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        llEmpty= (LinearLayout) findViewById(R.id.ll_message_empty);
        rlBottom= (RelativeLayout) findViewById(R.id.rl_msg_list_bottom);
        tvAll= (TextView) findViewById(R.id.tv_msg_list_all);
        tvDelete= (TextView) findViewById(R.id.tv_msg_list_delete);

        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,android.R.color.holo_blue_light,android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Reads the launch extras written by newInstance and starts the first fetch. Bundle.getInt
     * returns 0 for a missing key, so an absent "msg_sort" selects system messages. The adapter is
     * attached before the request so the callback can fill it.
     */
    private void initData() {
        mPageName="消息列表页";
        width=Tools.getScreenWidth(this)*2/3;
        // Read once here; every list, read and delete request, and every delete payload, uses this
        // value.
        userId= SPCache.getString("user_id","");

        if(getIntent()!=null){
            Bundle bundle=getIntent().getExtras();
            if(bundle!=null){
                msgTitle=bundle.getString("msg_title");
                msgSort=bundle.getInt("msg_sort");
                msgType=bundle.getInt("msg_type");
                setTitle(msgTitle);
                setActionBarRight("编辑");
                refreshLayout.setEnabled(true);
                //处理业务
                if(msgSort==0){//系统消息
                    sysAdapter=new MsgSysListAdapter();
                    sysAdapter.setData(null);
                    recyclerView.setAdapter(sysAdapter);

                    sendSysMsgRequest();
                }
                else{
                    perAdapter=new MsgPerListAdapter();
                    perAdapter.setData(null);
                    recyclerView.setAdapter(perAdapter);

                    sendPerMsgRequest();
                }
                // Must follow adapter creation, since it sets listeners on the adapter msgSort
                // selected; the early return keeps the error path below from running.
                addListener();
                return;
            }
        }

        // Reached only when the intent carries no extras: no adapter is created and no listeners
        // are attached, so refresh is disabled to avoid fetching.
        refreshLayout.setEnabled(false);
        showShortToast("传参出错~");
    }

    /**
     * Routes the same three listeners to whichever adapter exists; select-all and delete clicks go
     * to this activity's onClick.
     */
    private void addListener() {

        if(msgSort==0){//系统消息
            sysAdapter.setOnMsgItemListener(onItemListener);
            sysAdapter.setOnMsgDetailListener(onItemDetailListener);
            sysAdapter.setOnMsgDeleteListener(onItemDeleteListener);
        }
        else{
            perAdapter.setOnMsgItemListener(onItemListener);
            perAdapter.setOnMsgDetailListener(onItemDetailListener);
            perAdapter.setOnMsgDeleteListener(onItemDeleteListener);
        }

        refreshLayout.setOnRefreshListener(this);
        tvAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_main_toolbar_right://编辑
                // Each switch sets every item's edit flag to the new mode and refreshes the list;
                // the toolbar text and the bottom bar follow the mode. Chosen flags and isAll are
                // left as they are when leaving edit mode.
                isEditModel=!isEditModel;

                //底下菜单栏显示
                if(isEditModel){
                    setActionBarRight("完成");
                    rlBottom.setVisibility(View.VISIBLE);

                    //设置数据可以编辑
                    if(msgSort==0) {//系统消息
                        for(MsgSystemModel.DataBean dataBeen:sysAdapter.getData()){
                            dataBeen.setEdit(true);
                        }
                        sysAdapter.notifyDataSetChanged();
                    }
                    else{
                        for(MsgPersonalModel.DataBean dataBeen:perAdapter.getData()){
                            dataBeen.setEdit(true);
                        }
                        perAdapter.notifyDataSetChanged();
                    }
                }
                else{
                    setActionBarRight("编辑");
                    rlBottom.setVisibility(View.GONE);

                    //设置数据不可编辑
                    if(msgSort==0) {//系统消息
                        for(MsgSystemModel.DataBean dataBeen:sysAdapter.getData()){
                            dataBeen.setEdit(false);
                        }
                        sysAdapter.notifyDataSetChanged();
                    }
                    else{
                        for(MsgPersonalModel.DataBean dataBeen:perAdapter.getData()){
                            dataBeen.setEdit(false);
                        }
                        perAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // With an empty list only a toast is shown. Otherwise isAll decides the direction:
            // true clears every choice, false chooses every row; the icon follows.
            case R.id.tv_msg_list_all://全选
                if(msgSort==0){//系统消息
                    if(sysAdapter.getData().size()>0){
                        if(isAll){//取消全选
                            for(MsgSystemModel.DataBean dataBeen :sysAdapter.getData()){
                                dataBeen.setChoose(false);
                            }
                            isAll=false;
                            tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                        }
                        else{//全选
                            for(MsgSystemModel.DataBean dataBeen :sysAdapter.getData()){
                                dataBeen.setChoose(true);
                            }
                            isAll=true;
                            tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                        }
                        sysAdapter.notifyDataSetChanged();
                    }
                    else{
                        showShortToast("您暂时没有任何消息");
                    }
                }
                else{
                    if(perAdapter.getData().size()>0){
                        if(isAll){//取消全选
                            for(MsgPersonalModel.DataBean dataBeen :perAdapter.getData()){
                                dataBeen.setChoose(false);
                            }
                            isAll=false;
                            tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                        }
                        else{//全选
                            for(MsgPersonalModel.DataBean dataBeen :perAdapter.getData()){
                                dataBeen.setChoose(true);
                            }
                            isAll=true;
                            tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_choose_bg, 0, 0, 0);
                        }
                        perAdapter.notifyDataSetChanged();
                    }
                    else{
                        showShortToast("您暂时没有任何消息");
                    }
                }
                break;
            // The null checks matter because only the adapter matching msgSort exists; an empty
            // list stops with a toast before any dialog opens.
            case R.id.tv_msg_list_delete://删除
                if(msgSort==0){
                    if(sysAdapter==null || sysAdapter.getItemCount()==0){
                        showShortToast("您暂时没有任何消息");
                        return;
                    }
                }
                else{
                    if(perAdapter==null || perAdapter.getItemCount()==0){
                        showShortToast("您暂时没有任何消息");
                        return;
                    }
                }

                dialog=CustomDialogBuilder.getInstance(this)
                        .setDialogWindows(width,LinearLayout.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("删除消息")
                        .withMessage("您确定要删除全部消息吗？删除之后不可恢复")
                        .withCancelText("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .withComfirmText("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                //处理选中的消息，传值
                                JSONArray jsonArray=new JSONArray();
                                if(msgSort==0){
                                    List<MsgSystemModel.DataBean> temp=new ArrayList<>();
                                    try{
                                        for(MsgSystemModel.DataBean dataBean:sysAdapter.getData()){
                                            if(dataBean.isChoose()){
                                                JSONObject jsonObject=new JSONObject();
                                                jsonObject.put("id",dataBean.getId());
                                                jsonObject.put("accountId",userId);
                                                jsonArray.put(jsonObject);
                                            }
                                            else{
                                                temp.add(dataBean);
                                            }
                                        }
                                    }
                                    catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    // For example, with five rows of which two are chosen, the
                                    // array holds two objects and temp three rows; with none
                                    // chosen, only a toast is shown and no request is sent.
                                    if(jsonArray.length()>0){
                                        //筛选出没有被删除的数据集合，用于传值适配器
                                        sendDeleteSysMsgRequest(jsonArray.toString(),temp,false,-1);
                                    }
                                    else{
                                        showShortToast("请先选择要删除的消息");
                                    }
                                }
                                else{
                                    List<MsgPersonalModel.DataBean> temp=new ArrayList<>();
                                    try{
                                        for(MsgPersonalModel.DataBean dataBean:perAdapter.getData()){
                                            if(dataBean.isChoose()){
                                                JSONObject jsonObject=new JSONObject();
                                                jsonObject.put("id",dataBean.getId());
                                                jsonObject.put("accountId",userId);
                                                jsonArray.put(jsonObject);
                                            }
                                            else{
                                                temp.add(dataBean);
                                            }
                                        }
                                    }
                                    catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    if(jsonArray.length()>0){
                                        sendDeletePerMsgRequest(jsonArray.toString(),temp,false,-1);
                                    }
                                    else{
                                        showShortToast("请先选择要删除的消息");
                                    }
                                }
                             }
                        });
                dialog.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        if(msgSort==0){
            sendSysMsgRequest();
        }
        else{
            sendPerMsgRequest();
        }
    }

    @Override
    public void onBackPressed() {
        if(isHandler){
            setResult(Activity.RESULT_OK);
            finish();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * 发送获取系统消息列表的请求
     */
    private void sendSysMsgRequest() {
        showWaitDialog();
        MsgSystemModel.sendSystemMsgRequest(userId, msgType, new OkHttpClientManager.ResultCallback<MsgSystemModel>() {

            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(MsgSystemModel response) {
                hideWaitDialog();
                if(response!=null && response.getData()!=null && response.getData().size()>0){
                    refreshLayout.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    for(MsgSystemModel.DataBean dataBeen:response.getData()){
                        dataBeen.setEdit(isEditModel);
                    }
                    isAll=false;
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                    sysAdapter.setData(response.getData());
                }
                else{
                    refreshLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 发送获取个人消息列表的请求
     */
    private void sendPerMsgRequest() {
        showWaitDialog();
        MsgPersonalModel.sendPersonalMsgRequest(userId, msgType, new OkHttpClientManager.ResultCallback<MsgPersonalModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(MsgPersonalModel response) {
                hideWaitDialog();
                if(response!=null && response.getData()!=null && response.getData().size()>0){
                    refreshLayout.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    for(MsgPersonalModel.DataBean dataBeen:response.getData()){
                        dataBeen.setEdit(isEditModel);
                    }
                    isAll=false;
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                    perAdapter.setData(response.getData());
                }
                else{
                    refreshLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 发送删除系统消息的请求
     * @param json 删除的对象模型
     * @param dataBeenList 筛选出没有被删除的数据集合，用于传值适配器
     * @param isSingle 是否是单项删除
     * @param position 删除对象的位置
     */
    private void sendDeleteSysMsgRequest(String json,final List<MsgSystemModel.DataBean> dataBeenList, final boolean isSingle, final int position){
        isHandler=true;
        showWaitDialog();
        BaseModel.sendDeleteSysmsgRequest(json, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                //批量删除重设数据，单项删除则适配器移除
                if(!isSingle){
                    sysAdapter.setData(dataBeenList);
                }
                else{
                    sysAdapter.removeItem(position);
                }
                //刷新全选图标
                if(sysAdapter.getItemCount()==0){
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                    refreshLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
                showShortToast(response.getMessage());
            }
        });
    }

    /**
     * 发送删除个人消息的请求
     * @param json 删除的对象模型
     * @param dataBeanList 筛选出没有被删除的数据集合，用于传值适配器
     * @param isSingle 是否是单项删除
     * @param position 删除对象的位置
     */
    private void sendDeletePerMsgRequest(String json,final List<MsgPersonalModel.DataBean> dataBeanList, final boolean isSingle, final int position){
        isHandler=true;
        showWaitDialog();
        BaseModel.sendDeletePermsgRequest(json, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                //批量删除重设数据，单项删除则适配器移除
                if(!isSingle){
                    perAdapter.setData(dataBeanList);
                }
                else{
                    perAdapter.removeItem(position);
                }
                //刷新全选图标
                if(perAdapter.getItemCount()==0){
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_unchoose_bg, 0, 0, 0);
                    refreshLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
                showShortToast(response.getMessage());
            }
        });
    }

    /**
     * 设置系统消息为已读
     */
    private void sendSetSysmsgReadRequest(final MsgSystemModel.DataBean dataBean, final int position){
        isHandler=true;

        showWaitDialog();
        BaseModel.sendSetSystomMsgReadRequest(userId, dataBean.getId(), new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();

                sysAdapter.getData().get(position).setStatus(1);
                sysAdapter.notifyDataSetChanged();
                if(dataBean.getType() == 2){
                    SystemMsgDetailActivity.newInstance(MsgListActivity.this,dataBean.getTitle(),dataBean.getContent(),dataBean.getCreateTime(),"");
                }else if(dataBean.getType() == 0){
                    HomeStyleActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                }else{
                    GoodsDetailActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                }
            }
        });
    }

    /**
     * 设置个人消息为已读
     */
    private void sendSetPermsgReadRequest(final MsgPersonalModel.DataBean dataBean, final int position){
        isHandler=true;

        showWaitDialog();
        BaseModel.sendSetPersonalMstReadRequest(dataBean.getId(), new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();

                perAdapter.getData().get(position).setIsRead(1);
                perAdapter.notifyDataSetChanged();
                if(dataBean.getType()==0){
                    OrderDetailActivity.newInstance(MsgListActivity.this,dataBean.getParamenter());
                }
                else{
                    // Same comma split as in the detail listener; fewer than two parts throws here
                    // too.
                    String[] arrStr=dataBean.getParamenter().split(",");
                    LogisticsDetailsActivity.newInstance(MsgListActivity.this,arrStr[0],arrStr[1]);
                }
            }
        });
    }

    /**
     * @param activity
     * @param msgTitle 消息标题
     * @param msgSort  消息类别0是系统消息
     * @param type  消息分类
     * @param requestCode
     */
    public static void newInstance(Activity activity,String msgTitle,int msgSort,int type,int requestCode){
        Intent intent=new Intent(activity,MsgListActivity.class);
        intent.putExtra("msg_title",msgTitle);
        intent.putExtra("msg_sort",msgSort);
        intent.putExtra("msg_type",type);
        activity.startActivityForResult(intent,requestCode);
    }

}
