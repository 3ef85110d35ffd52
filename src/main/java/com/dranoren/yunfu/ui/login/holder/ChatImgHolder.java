/*
 * Fills one picture row of the chat list: it positions the cursor on the row, reads date, id,
 * show-time flag, message text, upload status and sender, then sets the avatar, the optional time
 * line, the picture and the progress or error marker. The message column decides where the picture
 * comes from: an "error" or own "localimg" prefix means a local file, anything else is a name
 * joined to the IM picture server address. Taps and long presses on the picture are forwarded to
 * the listeners held by ChatAdapter.
 */
package com.dranoren.yunfu.ui.login.holder;

import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.ui.login.adapter.ChatAdapter;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.TimeUtil;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatImgHolder extends RecyclerView.ViewHolder
{
    private final String TAG = ChatImgHolder.class.getSimpleName();

    private TextView tvDate;
    private TextView tvError;
    private SimpleDraweeView sdvHeader;
    private SimpleDraweeView sdvImg;
    private ProgressBar progressBar;

    public ChatImgHolder(View itemView)
    {
        super(itemView);
        // ChatAdapter uses this holder for both image layouts, so each must contain all five ids
        // looked up here.
        tvDate = (TextView) itemView.findViewById(R.id.datetime);
        tvError = (TextView) itemView.findViewById(R.id.progressBar2);
        sdvHeader = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        sdvImg = (SimpleDraweeView) itemView.findViewById(R.id.img);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarimg);
    }

    public void bindData(final Cursor cursor, final ChatAdapter adapter, int position)
    {
        // Needed because getItemViewType moves the same cursor to whatever row it was last asked
        // about.
        cursor.moveToPosition(position);
        long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
        final int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
        String date = TimeUtil.getChatTime(dateMilliseconds);
        int isShowTime = cursor.getInt(cursor.getColumnIndex("isshowtime"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        // 信息发送状态 -1发送中 0未发送 1发送完成 2发送失败
        int mediaStatus = cursor.getInt(cursor.getColumnIndex("media_status"));
        int come = cursor.getInt(cursor.getColumnIndex("msg_from"));
        boolean from_me;
        // 0 means the user's own message, matching ChatAdapter.getItemViewType.
        if (come == 0)
        {
            from_me = true;
        } else
        {
            from_me = false;
        }

        // The own avatar is the user_head_pic value appended to the head picture base, loaded at
        // 50 by 50 dp; the other side always gets one fixed bundled resource.
        if (from_me)
            FrescoTool.loadImage(sdvHeader, Constants.ImageResource.HEADPIC_IMG_URL + SPCache.getString
                    ("user_head_pic", ""), Tools.dip2px(sdvHeader.getContext(), 50), Tools.dip2px
                    (sdvHeader.getContext(), 50));
        else
            sdvHeader.setImageURI(Uri.parse("res://com.dranoren.yunfu/2130903253"));

        // Only isshowtime 1 shows the time; any other value hides it with GONE so it takes no
        // space.
        if (isShowTime == 1)
        {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else
        {
            tvDate.setVisibility(View.GONE);
        }
        Log.e(TAG, "message : " + message);
        // Set in every branch and stored as the picture's tag at the end, so a tap listener gets
        // the resolved path or URL.
        String messageUrl;
        // The message column may carry a prefix. "error" marks a failed image, and "localimg"
        // marks a local file of our own. Only the leading prefix is cut: "localimg/sdcard/a.jpg"
        // becomes "/sdcard/a.jpg".
        if (message.startsWith("error"))
        {
            // The error case wins for either sender and ignores media_status. Every branch sets
            // both markers, since a reused holder would otherwise keep the previous row's spinner
            // or error text.
            tvError.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            messageUrl = message.substring("error".length());
            FrescoTool.loadLocalImage(sdvImg, messageUrl);
        } else if (from_me && message.startsWith("localimg"))
        {
            messageUrl = message.substring("localimg".length());
            FrescoTool.loadLocalImage(sdvImg, messageUrl);

            // Status 0 (not sent) shows neither marker.
            if (mediaStatus == -1)
            {
                // 图片等待上传 显示加载的中
                tvError.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (mediaStatus == 1)
            {
                // 成功
                tvError.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else if (mediaStatus == 2)
            {
                // 失败
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            } else
            {
                tvError.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else
        {
            // Server case, both markers hidden: message "a.jpg" becomes BASE_IM_IMG_URL +
            // "/a.jpg", requested at 80 by 120 dp.
            tvError.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            messageUrl = Constants.BASE_IM_IMG_URL + "/" + message;
            // a sent or received picture is the upload's name on the IM picture server
            FrescoTool.loadImage(sdvImg, Constants.BASE_IM_IMG_URL + "/" + message, Tools.dip2px(sdvImg.getContext(), 80),
                    Tools.dip2px(sdvImg.getContext(), 120));
        }

        sdvImg.setTag(messageUrl);
        // Each bind replaces the previous row's listeners, so they always carry this row's id and
        // position.
        sdvImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picture view itself is passed, so the listener can read the URL from its
                // tag.
                if (adapter != null && adapter.getOnMsgImgListener() != null)
                    adapter.getOnMsgImgListener().onClick(v);
            }
        });
        sdvImg.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The row's position at bind time; the row id is passed as a string.
                if (adapter != null)
                    adapter.getOnMsgImgDeleteListener().onItemListener(v, position, "" + msgId);
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }
}
