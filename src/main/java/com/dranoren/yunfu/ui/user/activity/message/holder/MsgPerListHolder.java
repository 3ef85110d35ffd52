/*
 * Binds one personal message into a msg_list_item row. It fills the time and content from the
 * DataBean, shows or hides the unread and choose icons, and wires the row's long press, the detail
 * link and the choose icon to listeners held by the adapter. Each handler checks the adapter and
 * listener when the event happens, so a missing one makes the gesture do nothing. The title bar is
 * always hidden for this kind of message.
 */
package com.dranoren.yunfu.ui.user.activity.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.ui.user.activity.message.adapter.MsgPerListAdapter;
import com.dranoren.yunfu.ui.user.activity.message.model.MsgPersonalModel;
import com.dranoren.yunfu.utils.Tools;

import java.util.HashMap;

/**
 * Desc：个人消息条目
 */
public class MsgPerListHolder extends RecyclerView.ViewHolder {
    private TextView tvMsgTime, tvMsgTitle, tvMsgContent, tvMsgDetail;
    private RelativeLayout rlMsg, rlMsgTitle;
    private ImageView ivMsgChoose, ivRead, ivContentRead;

    public MsgPerListHolder(View itemView) {
        super(itemView);

        tvMsgTime = itemView.findViewById(R.id.tv_msg_time_item);
        tvMsgTitle = itemView.findViewById(R.id.tv_msg_title_item);
        tvMsgContent = itemView.findViewById(R.id.tv_msg_content_item);
        tvMsgDetail = itemView.findViewById(R.id.tv_msg_detail_item);
        rlMsg = (RelativeLayout) itemView.findViewById(R.id.rl_msg_item);
        rlMsgTitle = (RelativeLayout) itemView.findViewById(R.id.rl_msg_title_item);
        ivMsgChoose = itemView.findViewById(R.id.iv_msg_choose_item);
        ivRead = itemView.findViewById(R.id.iv_msg_read_item);
        ivContentRead = itemView.findViewById(R.id.iv_msg_content_read_item);
    }

    /**
     * 设置消息
     */
    public void bindData(final MsgPersonalModel.DataBean dataBean, final MsgPerListAdapter adapter, final int position) {
        tvMsgTime.setText(Tools.DataForString("yyyy-MM-dd HH:mm", dataBean.getCreateTime()));
        // Set on every bind, not just once, because the same layout is shared with system rows and
        // holders are recycled.
        rlMsgTitle.setVisibility(View.GONE);
        tvMsgContent.setText(dataBean.getContent());
        // Visibility is set both ways each time because a recycled holder would otherwise keep the
        // marker from its previous message; the marker shows only when isRead is 0.
        ivContentRead.setVisibility(dataBean.getIsRead() == 0 ? View.VISIBLE : View.GONE);
        ivMsgChoose.setVisibility(dataBean.isEdit() ? View.VISIBLE : View.GONE);
        ivMsgChoose.setImageResource(dataBean.isChoose() ? R.mipmap.ic_car_choose_bg : R.mipmap.ic_car_unchoose_bg);
        // The row's tag carries the id and the position as strings, so the long-press listener,
        // which receives only the view, can tell which message was pressed; position 3 gives
        // msg_pos "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", dataBean.getId());
        params.put("msg_pos", position + "");
        rlMsg.setTag(params);
        rlMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter != null && adapter.getOnMsgItemListener() != null)
                    adapter.getOnMsgItemListener().onClick(v);
                // Returning true consumes the long press so no ordinary click follows it on the
                // row.
                return true;
            }
        });
        tvMsgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnMsgDetailListener() != null)
                    adapter.getOnMsgDetailListener().onItemListener(v, position, dataBean);
            }
        });
        // Tagged with the position as an Integer, unlike the row's string map, so the delete
        // listener reads it back with a different type.
        ivMsgChoose.setTag(position);
        ivMsgChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnMsgDeleteListener() != null)
                    adapter.getOnMsgDeleteListener().onClick(v);
            }
        });
    }
}
