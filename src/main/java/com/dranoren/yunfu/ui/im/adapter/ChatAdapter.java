/*
 * Turns rows of a chat message cursor into four kinds of list row: text or image, each either sent
 * or received. The cursor is read back to front, so list position 0 is the cursor's last row, and
 * getItemViewType, getView and prevDate all repeat that mapping. getView reads the row's columns,
 * picks a layout for the row kind and gets a holder, then bindViewData fills avatar, date header
 * and body. bindViewData also wires long-press copy and delete popups and a tap that opens
 * AppLargeImgNewActivity on the peer's stored images. Every row shares one popup field, and the
 * view given to the constructor is shown when a popup opens and hidden by setWinDiss.
 */
package com.dranoren.yunfu.ui.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.im.AppLargeImgNewActivity;
import com.dranoren.yunfu.ui.im.holder.ViewHolder;
import com.dranoren.yunfu.ui.im.model.Imgs;
import com.dranoren.yunfu.ui.im.model.Roster;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.utils.DBUtil;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.TimeUtil;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.XMPPHelper;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * The superclass gets layout 0 and no target view ids, so all binding is done by hand in getView.
 */
@SuppressLint("NewApi")
public class ChatAdapter extends SimpleCursorAdapter {
    private final String TAG = ChatAdapter.class.getSimpleName();

    private Context mContext;
    private int mItemLayoutId; //item布局ID
    private LayoutInflater mInflater;

    private static final int DELAY_NEWMSG = 2000;

    private Activity activity;

    private float x;
    private float y;
    private PopupWindow popupWindowFont;
    private XXService mXxService;
    /**
     * These final fields have constant initializers, which makes them compile-time constants that
     * bindViewData can use as case labels; each must stay below getViewTypeCount because ListView
     * uses the value to index its recycler.
     */
    public final int type_1 = 0;//左 msg
    public final int type_4 = 3;//右 msg
    public final int type_5 = 4;//右 img
    public final int type_6 = 5;//左 img


    /**
     * getItemViewType only returns 0, 3, 4 or 5, and the count only has to be larger than the
     * biggest of them.
     */
    private int typeCount = 12;

    /**
     * Set once in the constructor; only element 0 is read, as the cutoff between older rows, whose
     * header depends on the row above, and newer rows, which follow isshowtime.
     */
    long[] timeStamp;

    /**
     * Made visible when a popup is shown and set INVISIBLE by setWinDiss.
     */
    private View view;

    /**
    *    事件监听接口
    */
    public interface IAdapter {
        public void onRedBagClickListener(Object data);
    }


    /**
     * The popup code casts mContext to Activity, so the context passed here must be an Activity.
     */
    public ChatAdapter(Context context, Activity activity, Cursor c, String[] from, Roster roster, View view) {
        super(context, 0, c, from, null);
        mContext = context;
        this.activity = activity;
        this.view = view;
        mInflater = LayoutInflater.from(context);
        timeStamp = TimeUtil.getTime(0);
        gson = new Gson();
    }


    /**
     * List position p reads cursor row count−1−p, so with 10 rows position 0 reads row 9. msg_from
     * 0 means the current user sent it (right side), and a media value equal to the img body type
     * picks an image layout. This moves the shared cursor.
     */
    @Override
    public int getItemViewType(int position) {
        int realPosition = position;
        Cursor _c = getCursor();
        _c.moveToPosition(_c.getCount() - 1 - realPosition);
        int come = _c.getInt(_c.getColumnIndex("msg_from"));
        String MediaType = _c.getString(_c.getColumnIndex("media"));
        if (come == 0) {
            if (Message.Body.Type.img.toString().equals(MediaType))//图片 右
                return type_5;
            else
                return type_4;
        } else {
            if (Message.Body.Type.img.toString().equals(MediaType))// 图片 左
                return type_6;
            else return type_1;// 左文字
        }
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * The id is the list position, not the row's _id column.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    Gson gson;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int realPosition = position;
        Cursor _c = getCursor();
        // Same reversed mapping as getItemViewType; all columns are read before getItemViewType
        // and prevDate move the cursor again.
        _c.moveToPosition(_c.getCount() - 1 - realPosition);
        long date_milliseconds = _c.getLong(_c.getColumnIndex("date"));
        int _id = _c.getInt(_c.getColumnIndex("_id"));
        // This formatted text is both the header shown and the value compared with the previous
        // row's header.
        String date = TimeUtil.getChatTime(date_milliseconds);
        String message = _c.getString(_c.getColumnIndex("message"));
        String pid = _c.getString(_c.getColumnIndex("pid"));

        final int come = _c.getInt(_c.getColumnIndex("msg_from"));
        int isshowtime = _c.getInt(_c.getColumnIndex("isshowtime"));


        boolean from_me = false;
        if (come == 0) {
            from_me = true;
        }
        String jid = _c.getString(_c.getColumnIndex("jid"));
        // Called with the original position, so the layout matches the type ListView used to
        // recycle convertView.
        int type = getItemViewType(position);
        // mItemLayoutId must be set before getViewHolder, which passes it on.
        if (type == type_1) {//文字 左
            mItemLayoutId = R.layout.chat_item_left;
        } else if (type == type_4) {//文字 右
            mItemLayoutId = R.layout.chat_item_right;
        } else if (type == type_5) {
            mItemLayoutId = R.layout.chat_item_right_img;
        } else if (type == type_6) {
            mItemLayoutId = R.layout.chat_item_left_img;
        }
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);

        bindViewData(viewHolder, date, from_me, jid, message, isshowtime, date_milliseconds, position, pid, type, _id);
        return viewHolder.getConvertView();
    }

    private void markAsReadDelayed(final int id, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }

    private void markAsRead(int id) {
        Uri rowuri = Uri.parse("content://com.dranoren.yunfu.chat/chat/" + id);
        ContentValues values = new ContentValues();
        values.put("read", Integer.valueOf(1));
        mContext.getContentResolver().update(rowuri, values, null, null);
        remindMsgBr();
    }

    private void remindMsgBr() {
        Intent mIntent = new Intent("actionremindmsg");
        mContext.sendBroadcast(mIntent);
    }

    @SuppressLint("NewApi")
    private void bindViewData(ViewHolder holder, final String date, final boolean from_me, final String from, final String message, int isshowtime, long date_milliseconds, int position, final String pid, int type, final int _id) {
        // Text and image rows share the avatar and date-header rules and differ in body and
        // gestures.
        switch (type) {
            case type_1:
            case type_4:
                RelativeLayout rltext = (RelativeLayout) holder.getView(R.id.rltext);
                SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.icon);
                final TextView time = (TextView) holder.getView(R.id.datetime);
                final TextView content = (TextView) holder.getView(R.id.textView2);
                if (from_me) {
                    FrescoTool.loadImage(avatar, Constants.ImageResource.HEADPIC_IMG_URL + SPCache.getString("user_head_pic", ""),
                        Tools.dip2px(avatar.getContext(),50), Tools.dip2px(avatar.getContext(),50));
                } else {
                    avatar.setImageURI(Uri.parse("res://com.dranoren.yunfu/2130903253"));
                }
                // Older messages show a header only when their date differs from the row above.
                // Newer messages follow the stored isshowtime flag, where 1 shows the header.
                if (date_milliseconds < timeStamp[0]) {
                    // prevDate formats the row one position up, so two older rows with the same
                    // chat-time text show the header only on the first.
                    if (date.equals(prevDate(position))) {
                        time.setVisibility(View.GONE);
                    } else {
                        time.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isshowtime == 1) {
                        time.setVisibility(View.VISIBLE);
                    } else {
                        time.setVisibility(View.GONE);
                    }
                }
                // The first row always shows its time.
                if (position == 0) {
                    time.setVisibility(View.VISIBLE);
                }
                time.setText(date);
                if (from_me) {
                    content.setBackgroundResource(R.drawable.msg_right_bg);
                } else {
                    content.setBackgroundResource(R.drawable.msg_left_bg);
                }
                rltext.setVisibility(View.VISIBLE);
                XMPPHelper.convertNormalStringToSpannableStringCrownColor(mContext, message, true, "0", content, null, false);

                final String JID = from;
                final String PID = pid;

                // A long press rebuilds the shared popup for this row's message, jid and pid, then
                // toggles it above the bubble; returning true keeps a click from also firing.
                rltext.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFont(message, JID, PID);
                        showWindowFont(v);
                        return true;
                    }
                });
                break;
            case type_5:
            case type_6:
                RelativeLayout rl = (RelativeLayout) holder.getView(R.id.relativeLayout1);
                final TextView tvbar = (TextView) holder.getView(R.id.progressBar2);
                // Both indicators are reset to hidden first because a recycled holder may still
                // show another row's state; only the sent-image branches below turn one on.
                tvbar.setVisibility(View.GONE);
                ProgressBar progressBarimg = (ProgressBar) holder.getView(R.id.progressBarimg);
                avatar = (SimpleDraweeView) holder.getView(R.id.icon);
                final TextView time1 = (TextView) holder.getView(R.id.datetime);
                final SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.img);
                progressBarimg.setVisibility(View.GONE);
                if (from_me) {
                    FrescoTool.loadImage(avatar, Constants.ImageResource.HEADPIC_IMG_URL + SPCache.getString("user_head_pic", ""),
                            Tools.dip2px(avatar.getContext(),50), Tools.dip2px(avatar.getContext(),50));
                } else {
                    avatar.setImageURI(Uri.parse("res://com.dranoren.yunfu/2130903253"));
                }
                if (date_milliseconds < timeStamp[0]) {
                    if (date.equals(prevDate(position))) {
                        time1.setVisibility(View.GONE);
                    } else {
                        time1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isshowtime == 1) {
                        time1.setVisibility(View.VISIBLE);
                    } else {
                        time1.setVisibility(View.GONE);
                    }
                }
                if (position == 0) {
                    time1.setVisibility(View.VISIBLE);
                }
                time1.setText(date);

                Log.e(TAG,"message : "+message);
                // A sent "error" entry shows tvbar and a sent "localimg" entry shows the progress
                // bar, and both load from the path after the prefix, so "localimg/sdcard/a.jpg"
                // loads "/sdcard/a.jpg".
                if (from_me && message.startsWith("error")) {
                    tvbar.setVisibility(View.VISIBLE);
                    progressBarimg.setVisibility(View.GONE);
                    String messageUrl = message.substring("error".length());
                    FrescoTool.loadLocalImage(img,messageUrl);
                } else if (from_me && message.startsWith("localimg")) {
                    String messageUrl = message.substring("localimg".length());
                    progressBarimg.setVisibility(View.VISIBLE);
                    tvbar.setVisibility(View.GONE);
                    FrescoTool.loadLocalImage(img,messageUrl);

                } else {
                    // Every other row, including received rows with either prefix, shows a
                    // placeholder and then loads base URL + "/" + message at 80 by 120 dp.
                    rl.setClickable(true);
                    tvbar.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.empty_chat);
                    progressBarimg.setVisibility(View.GONE);
                    FrescoTool.loadImage(img, Constants.BASE_IM_IMG_URL + "/" + message, Tools.dip2px(avatar.getContext(),80), Tools.dip2px(avatar.getContext(),120));
                }
                rl.setVisibility(View.VISIBLE);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while the popup is showing only closes it.
                        if (popupWindowFont != null) {
                            boolean tag = popupWindowFont.isShowing();
                            if (tag) {
                                popupWindowFont.dismiss();
                                return;
                            }
                        }
                        ArrayList<String> imgs = new ArrayList();
                        ArrayList<Integer> imgIds = new ArrayList();
                        // Loads this peer's stored images, and nothing opens when the result is
                        // null.
                        ArrayList<Imgs> imgsAll = DBUtil.getImgs(mContext, from);
                        if (imgsAll == null) {
                            return;
                        }
                        for (int i = 0; i < imgsAll.size(); ++i) {
                            // Every "_small" is removed from the url, so "a_small.jpg" becomes
                            // "a.jpg".
                            imgs.add(imgsAll.get(i).url.replace("_small", ""));
                            imgIds.add(imgsAll.get(i).messageId);
                        }
                        Intent intent = new Intent(mContext, AppLargeImgNewActivity.class);
                        intent.putExtra("imgs", imgs);
                        // The start page is the position of this row's _id among the stored
                        // message ids, and indexOf gives -1 when the id is not among them.
                        intent.putExtra("current", (imgIds.indexOf(_id)));
                        // AppLargeImgNewActivity reads the "imgs" list only when "from" is
                        // "userphoto".
                        intent.putExtra("from", "userphoto");
                        mContext.startActivity(intent);

                    }
                });

                final String JIDIMG = from;
                final String PIDIMG = pid;

                // Image rows get the popup from initWindowFontIMG, which wires only a delete
                // action.
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        initWindowFontIMG(message, JIDIMG, PIDIMG);
                        showWindowFontIMG(v);
                        return true;
                    }
                });

                break;
        }
    }

    /**
     * Each call builds a new 332 by 163 pixel PopupWindow and replaces the shared field. Copy puts
     * the raw message on the clipboard, and delete removes every chat row that matches both jid
     * and pid through the provider; either one then calls setWinDiss.
     */
    private void initWindowFont(final String message, final String JID, final String PID) {
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat, null);
        Button button = (Button) layout.findViewById(R.id.btn_copy);
        Button buttondel = (Button) layout.findViewById(R.id.btn_del);
        popupWindowFont = new PopupWindow(layout, 332, 163);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(message);
                setWinDiss();
            }
        });
        buttondel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(DBContent.DBChat.CONTENT_URI, "jid = ? AND pid = ? ", new String[]{JID, PID});
                setWinDiss();
            }
        });
    }


    /**
     * Like initWindowFont, but built from the popwin_chat_del layout at 166 by 163 pixels, and
     * only the delete button gets a listener.
     */
    private void initWindowFontIMG(final String message, final String JID, final String PID) {
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popwin_chat_del, null);
        Button button = (Button) layout.findViewById(R.id.btn_copy);
        Button buttondel = (Button) layout.findViewById(R.id.btn_del);
        popupWindowFont = new PopupWindow(layout, 166, 163);
        buttondel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.getContentResolver().delete(DBContent.DBChat.CONTENT_URI, "jid = ? AND pid = ? ", new String[]{JID, PID});
                setWinDiss();
            }
        });
    }


    /**
     * A second long press while the popup is showing dismisses it. Otherwise the popup goes at the
     * view's screen x and at its top minus the popup height plus 5, so a view at y=800 with height
     * 163 puts the popup at y=642, overlapping the bubble by 5 pixels.
     */
    void showWindowFontIMG(View chatbackground) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            chatbackground.getLocationOnScreen(location);
            popupWindowFont.showAtLocation(chatbackground, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowFont.getHeight() + 5);
        }
    }


    /**
     * Same toggle and placement as showWindowFontIMG, used for text rows.
     */
    void showWindowFont(View chatbackground) {
        if (popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            chatbackground.getLocationOnScreen(location);
            popupWindowFont.showAtLocation(chatbackground, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowFont.getHeight() + 5);
        }
    }

    /**
     * Can run before any popup exists and still hides the view passed to the constructor.
     */
    public void setWinDiss() {
        view.setVisibility(View.INVISIBLE);
        if (popupWindowFont != null && popupWindowFont.isShowing()) {
            popupWindowFont.dismiss();
        }
    }


    public void setService(XXService service) {
        mXxService = service;
    }

    /**
     * The row above list position p is cursor row count−1−(p−1) = count−p, so with 10 rows
     * position 3 reads row 7. Position 0 gets null, which no date string equals, and the call
     * moves the shared cursor.
     */
    private String prevDate(int position) {
        if (position == 0) {
            return null;
        }
        Cursor _c = getCursor();
        _c.moveToPosition(_c.getCount() - position);
        return TimeUtil.getChatTime(_c.getLong(_c.getColumnIndex("date")));
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
}
