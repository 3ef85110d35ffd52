/*
 * Fills a RecyclerView with chat rows from a database cursor, choosing one of four row layouts by
 * who sent the message and whether it is a picture. getItemViewType reads msg_from and media from
 * the row, onCreateViewHolder inflates the matching own-side or other-side layout with a text or
 * image holder, and onBindViewHolder hands the cursor to that holder. The three listeners live
 * here and are read back by the holders at click time, so one set after binding still takes
 * effect.
 */
package com.dranoren.yunfu.ui.login.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.adapter.CursorRecyclerViewAdapter;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.ui.login.holder.ChatImgHolder;
import com.dranoren.yunfu.ui.login.holder.ChatMsgHolder;

import org.jivesoftware.smack.packet.Message;

public class ChatAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder>
{
    /**
     * View-type codes made by getItemViewType and tested by onCreateViewHolder; both must use the
     * same four values.
     */
    private final int FROM_ME_TEXT = 1;
    private final int FROM_ME_IMG = 2;
    private final int FROM_HELP_TEXT = 3;
    private final int FROM_HELP_IMG = 4;

    /**
     * Holders fetch these through the getters when an event happens; the text and image tap
     * handlers skip a null listener.
     */
    private View.OnClickListener onMsgTextListener;
    private View.OnClickListener onMsgImgListener;
    private ItemClickListener onMsgImgDeleteListener;

    public ChatAdapter(Context context, Cursor c)
    {
        super(context, c);
    }

    public View.OnClickListener getOnMsgTextListener()
    {
        return onMsgTextListener;
    }

    public void setOnMsgTextListener(View.OnClickListener onManMsgTextListener)
    {
        this.onMsgTextListener = onManMsgTextListener;
    }

    public View.OnClickListener getOnMsgImgListener()
    {
        return onMsgImgListener;
    }

    public void setOnMsgImgListener(View.OnClickListener onManMsgImgIsListener)
    {
        this.onMsgImgListener = onManMsgImgIsListener;
    }

    public ItemClickListener getOnMsgImgDeleteListener()
    {
        return onMsgImgDeleteListener;
    }

    public void setOnMsgImgDeleteListener(ItemClickListener onManMsgImgDeleteListener)
    {
        this.onMsgImgDeleteListener = onManMsgImgDeleteListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        Cursor cur = getCursor();
        // The cursor is shared with binding, so this move can leave it on another row;
        // ChatImgHolder.bindData moves it back to its own position before reading.
        cur.moveToPosition(position);
        int msgFrom = cur.getInt(cur.getColumnIndex("msg_from"));
        String media = cur.getString(cur.getColumnIndex("media"));
        // msg_from 0 is the user's own message, as in both holders; any other value is the other
        // party. Example: msg_from 0 with media equal to the img type name gives FROM_ME_IMG (2),
        // and msg_from 1 with any other media, null included, gives FROM_HELP_TEXT (3).
        if (msgFrom == 0)
        {
            return Message.Body.Type.img.toString().equals(media) ? FROM_ME_IMG : FROM_ME_TEXT;
        } else
        {
            return Message.Body.Type.img.toString().equals(media) ? FROM_HELP_IMG : FROM_HELP_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // A view type outside the four codes returns null.
        RecyclerView.ViewHolder itemHolder = null;
        View itemView;
        if (viewType == FROM_ME_TEXT)
        {
            // Own messages use the chat_item_right layouts and the other side the chat_item_left
            // ones, each in a text and an image form.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            itemHolder = new ChatMsgHolder(itemView);
        } else if (viewType == FROM_ME_IMG)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right_img, parent, false);
            itemHolder = new ChatImgHolder(itemView);
        } else if (viewType == FROM_HELP_TEXT)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left, parent, false);
            itemHolder = new ChatMsgHolder(itemView);
        } else if (viewType == FROM_HELP_IMG)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left_img, parent, false);
            itemHolder = new ChatImgHolder(itemView);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position)
    {
        // Image holders also get the position because they reposition the cursor themselves; text
        // holders read the cursor where it stands.
        if (viewHolder instanceof ChatMsgHolder)
        {
            ((ChatMsgHolder) viewHolder).bindData(cursor, this);
        } else if (viewHolder instanceof ChatImgHolder)
        {
            ((ChatImgHolder) viewHolder).bindData(cursor, this, position);
        }
    }
}
