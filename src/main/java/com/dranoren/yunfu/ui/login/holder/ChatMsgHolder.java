/*
 * Fills one text row of the chat list from the cursor row it is handed, showing the sender's
 * avatar, the optional time line and the message text. A long press on the bubble forwards it to
 * ChatAdapter's text listener, with the row's id, text and position attached to the bubble as its
 * tag.
 */
package com.dranoren.yunfu.ui.login.holder;

import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.login.adapter.ChatAdapter;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.TimeUtil;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.XMPPHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class ChatMsgHolder extends RecyclerView.ViewHolder
{
    private TextView tvDate;
    private RelativeLayout rlMsg;
    private TextView tvMsg;
    private SimpleDraweeView sdvHeader;

    public ChatMsgHolder(View itemView)
    {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.datetime);
        rlMsg = (RelativeLayout) itemView.findViewById(R.id.rltext);
        tvMsg = (TextView) itemView.findViewById(R.id.textView2);
        sdvHeader = (SimpleDraweeView) itemView.findViewById(R.id.icon);
    }

    public void bindData(final Cursor cursor, final ChatAdapter adapter)
    {
        // The cursor is read where it stands and never moved here, so it must already be on this
        // row.
        long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
        final int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
        String date = TimeUtil.getChatTime(dateMilliseconds);
        int isShowTime = cursor.getInt(cursor.getColumnIndex("isshowtime"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        int come = cursor.getInt(cursor.getColumnIndex("msg_from"));
        boolean from_me;
        // 0 means the user's own message, as in ChatAdapter.getItemViewType.
        if (come == 0)
        {
            from_me = true;
        } else
        {
            from_me = false;
        }

        // Own avatar from the stored user_head_pic value at 50 by 50 dp; the other side gets one
        // fixed bundled resource.
        if (from_me)
            FrescoTool.loadImage(sdvHeader, Constants.ImageResource.HEADPIC_IMG_URL + SPCache.getString
                    ("user_head_pic", ""), Tools.dip2px(sdvHeader.getContext(), 50), Tools.dip2px
                    (sdvHeader.getContext(), 50));
        else
            sdvHeader.setImageURI(Uri.parse("res://com.dranoren.yunfu/2130903253"));

        // Only isshowtime 1 shows the time line; otherwise it is removed with GONE.
        if (isShowTime == 1)
        {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else
        {
            tvDate.setVisibility(View.GONE);
        }

        rlMsg.setVisibility(View.VISIBLE);
        // XMPPHelper writes the rendered message straight into tvMsg; nothing here sets the text
        // itself.
        XMPPHelper.convertNormalStringToSpannableStringCrownColor(tvMsg.getContext(), message, true, "0", tvMsg, null, false);
        // All tag values are strings: row id 42 at cursor position 3 gives msg_id "42", msg the
        // raw text and pos "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", "" + msgId);
        params.put("msg", message);
        params.put("pos", "" + cursor.getPosition());
        rlMsg.setTag(params);
        // Only the long press is handled; returning true consumes it, and the listener receives
        // rlMsg with the map as its tag.
        rlMsg.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (adapter != null && adapter.getOnMsgTextListener() != null)
                    adapter.getOnMsgTextListener().onClick(v);
                return true;
            }
        });
    }
}
