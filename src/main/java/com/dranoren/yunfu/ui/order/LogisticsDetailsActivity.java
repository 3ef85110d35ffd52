/*
 * Shows the tracking timeline for one shipment, given a company and a tracking number passed as
 * extras. getLogisticsData queries the server and switches the layout between a scrolling timeline
 * and a full-screen empty hint, then fills in the status, tracking number and source.
 * setLogisticsData inflates one row per entry, walking the list from last to first so the last
 * entry appears at the top, highlighted. The row view fields are reassigned for each inflated row,
 * and getTelnum writes into the current row's text view, so it must run after that row's views are
 * looked up. Pull-to-refresh clears the rows and reloads.
 */
package com.dranoren.yunfu.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.order.model.LogisticsDetailsModel;
import com.dranoren.yunfu.utils.Tools;
import com.squareup.okhttp.Request;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String tracking_number;
    private String company;

    private LinearLayout ll_timeline;//物流时间线布局
    private TextView tv_tracking_num;//运单号
    private TextView tv_company;//信息来源
    private ScrollView sv_order_timeline;
    private TextView tv_noLogistics_data;//还没有物流信息提示
    private SwipeRefreshLayout srl_logisticsdetail;

    /**
     * Point at the views of the most recently inflated timeline row, not at views in the activity
     * layout.
     */
    private ImageView timeline_circle, view_line_top, view_line_bottom;
    private TextView tv_logistics_status, tv_timeline_context, tv_timeline_time;
    private LogisticsDetailsModel.DataBean datas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_timeline;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        setTitle(getString(R.string.logistics_details));
        initLogisticsView();
        company = getIntent().getStringExtra("company");
        tracking_number = getIntent().getStringExtra("tracking_number");
        getLogisticsData();
        srl_logisticsdetail.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        srl_logisticsdetail.setOnRefreshListener(this);
    }

    private void initLogisticsView() {
        ll_timeline = (LinearLayout) findViewById(R.id.ll_timeline);
        tv_logistics_status = (TextView) findViewById(R.id.tv_logistics_status);
        tv_tracking_num = (TextView) findViewById(R.id.tv_tracking_num);
        sv_order_timeline = (ScrollView) findViewById(R.id.sv_order_timeline);
        tv_noLogistics_data = (TextView) findViewById(R.id.tv_noLogistics_data);
        srl_logisticsdetail = (SwipeRefreshLayout) findViewById(R.id.srl_logisticsdetail);
        tv_company = (TextView) findViewById(R.id.tv_company);
    }

    private void getLogisticsData() {
        // Both extras are required; if either is empty no request is made, the refresh indicator
        // is stopped and an error toast is shown.
        if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(tracking_number)) {
            showWaitDialog();
            LogisticsDetailsModel.sendLogisticsDetailsReqeust( company, tracking_number, tracking_number, new OkHttpClientManager.ResultCallback<LogisticsDetailsModel>() {
                @Override
                public void onError(Request request, String e) {
                    hideWaitDialog();
                    // Stopped in both callbacks because the load may have been started by
                    // pull-to-refresh as well as by init.
                    if (srl_logisticsdetail.isRefreshing()) {
                        srl_logisticsdetail.setRefreshing(false);
                    }
                    showShortToast(e);
                }

                @Override
                public void onResponse(LogisticsDetailsModel response) {
                    hideWaitDialog();
                    if (srl_logisticsdetail.isRefreshing()) {
                        srl_logisticsdetail.setRefreshing(false);
                    }
                    // On a non-success response only the dialog and refresh indicator change;
                    // earlier content stays as it was.
                    if (response.isSuccess()) {
                        datas = response.getData();
                        if (datas.getList() != null && datas.getList().size() > 0) {
                            // Wrap-content height with fillViewport off lets a long timeline
                            // scroll; the empty branch below uses match-parent with fillViewport
                            // on so the hint fills the screen.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll_timeline.setLayoutParams(params);
                            sv_order_timeline.setFillViewport(false);
                            tv_noLogistics_data.setVisibility(View.GONE);
                            setLogisticsData();
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            ll_timeline.setLayoutParams(params);
                            sv_order_timeline.setFillViewport(true);
                            tv_noLogistics_data.setVisibility(View.VISIBLE);
                        }
                        // Status "0" means in transit; any other value is shown as signed for.
                        if (datas.getStatus().equals("0")) {//0 在途中,其他 签收
                            tv_logistics_status.setText("运输中...");
                        } else {
                            tv_logistics_status.setText("已签收");
                        }
                        tv_tracking_num.setText("运单号:" + tracking_number);
                        tv_company.setText("信息来源:"+datas.getCompany());
                    }
                }
            });
        } else {
            srl_logisticsdetail.setRefreshing(false);
            showShortToast("传参出错");
        }
    }

    private void setLogisticsData() {
        // Reverse walk over the list, e.g. with 3 entries: i=2 is the first, highlighted row with
        // no top line, i=1 keeps both lines, and i=0 is the last row with no bottom line. A single
        // entry hides both lines.
        for (int i = datas.getList().size() - 1; i >= 0; i--) {
            View view = View.inflate(this, R.layout.item_order_timeline, null);
            timeline_circle = (ImageView) view.findViewById(R.id.timeline_circle);
            tv_timeline_context = (TextView) view.findViewById(R.id.tv_timeline_context);
            tv_timeline_time = (TextView) view.findViewById(R.id.tv_timeline_time);
            view_line_top = (ImageView) view.findViewById(R.id.view_line_top);
            view_line_bottom = (ImageView) view.findViewById(R.id.view_line_bottom);
            if (i == datas.getList().size() - 1) {
                if (datas.getList().size() == 1) {
                    view_line_top.setVisibility(View.GONE);
                    view_line_bottom.setVisibility(View.GONE);
                } else {
                    view_line_top.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Repositions the highlighted circle with margins of 17.25 dp left and 24 dp top,
                // converted to pixels.
                layoutParams.setMargins(Tools.dip2px(this, 17.25f), Tools.dip2px(this, 24f), 0, 0);
                timeline_circle.setLayoutParams(layoutParams);
                timeline_circle.setBackgroundResource(R.mipmap.timeline_green_circle);
                tv_timeline_context.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tv_timeline_time.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (i == 0) {
                view_line_bottom.setVisibility(View.GONE);
                view_line_top.setVisibility(View.VISIBLE);
            } else {
                view_line_top.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.VISIBLE);
            }
            // Must follow the lookups above, because getTelnum sets text on this row's
            // tv_timeline_context field.
            getTelnum(datas.getList().get(i).getRemark());
            tv_timeline_time.setText(datas.getList().get(i).getDatetime());
            ll_timeline.addView(view);
        }
    }

    /**
     * Clicks are not handled on this page.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 显示文本，并把其中第一个电话号码设为可拨打的链接
     */
    public void getTelnum(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Matches mobile numbers of a 1, then 3, 5, 7 or 8, then nine more digits, or
            // hyphenated landlines with a 3-digit prefix and 8 digits or a 4-digit prefix and 7 to
            // 8 digits.
            String regexMobile = "((1)(3|5|7|8)\\d{9}$*)|(\\d{3}-\\d{8}|\\d{4}-\\d{7,8})";
            Pattern pattern = Pattern.compile(regexMobile);
            Matcher matcher = pattern.matcher(text);
            // Only the first match is linked and styled; later numbers in the same text stay
            // plain.
            if (matcher.find()) {
                SpannableString spanString = new SpannableString(text);
                // A tel: URL span, so tapping the number hands the link to the system dialer
                // through an ACTION_VIEW intent.
                URLSpan span = new URLSpan("tel:" + matcher.group());
                spanString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.txt_orange));
                spanString.setSpan(span1, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colour and underline cover the same range as the link so the number looks
                // tappable.
                spanString.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_timeline_context.setText(spanString);
                // Without LinkMovementMethod the TextView would not pass taps to the URLSpan.
                tv_timeline_context.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv_timeline_context.setText(text);
            }
        } else {
            tv_timeline_context.setText("");
        }
    }

    /**
     * Plain startActivity, so no result comes back to the caller.
     */
    public static void newInstance(Context context, String company, String tracking_number) {
        Intent intent = new Intent(context, LogisticsDetailsActivity.class);
        intent.putExtra("company", company);
        intent.putExtra("tracking_number", tracking_number);
        context.startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // Clears the old rows first; otherwise the reload would append a second copy of the
        // timeline.
        ll_timeline.removeAllViews();
        getLogisticsData();
    }
}
