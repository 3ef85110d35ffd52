/*
 * Shows a one-to-one chat thread kept in a content provider, and sends text, emoji, camera photos
 * and gallery pictures through a bound XMPP service. A cursor loader reads the rows for the peer
 * JID and the logged-in IM account. Each load with a cursor builds a fresh ChatAdapter, whose
 * listeners open copy/delete dialogs or an image preview. Deletes go straight to the content
 * resolver and set isDelmsg/delPos, so the next load scrolls to the deleted row's position. The
 * service is bound only when a user id is cached. Every send path checks that it is bound,
 * networked and authenticated. The emoji pager, the soft keyboard and the keyboard/face toggle
 * icons share the bottom area, and touches and clicks switch which of them shows.
 */
package com.dranoren.yunfu.ui.login;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.base.ItemClickListener;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.ui.im.adapter.FaceAdapter;
import com.dranoren.yunfu.ui.im.adapter.FacePageAdeapter;
import com.dranoren.yunfu.ui.im.xinterface.IConnectionStatusCallback;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.ui.login.adapter.ChatAdapter;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.ToastUtil;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.XMPPHelper;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CirclePageIndicator;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.dranoren.yunfu.widget.KeyboardLayout;
import com.cyrelor.smartkids.photopicker.utils.PhotoPickerIntent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

/**
 * onClick is overridden here and `this` is passed to setOnClickListener, yet View.OnClickListener
 * is not in this list, so a superclass must supply that interface.
 */
public class ChatActivity extends BaseActivity implements IConnectionStatusCallback, LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    /**
     * Static, so it is shared by every instance of the activity. It is both the recipient of every
     * send and the jid filter of the loader query.
     */
    public static String mWithJabberID = Constants.HELP_JID;
    private final String TAG = ChatActivity.class.getSimpleName();
    private InputMethodManager mInputMethodManager;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private EditText etContent;
    private TextView tvSend;
    private ImageView ivPhoto, ivAlbum, ivFace, ivKeybroad;

    private RelativeLayout rlFace;
    private ViewPager vpFace;
    private CirclePageIndicator vpIndicator;
    private List<String> mFaceMapKeys;

    private KeyboardLayout rootView;
    /**
     * The two request codes let onActivityResult tell the camera result from the picker result.
     */
    private final int PHOTO_REQUEST = 126;
    private final int ALBUM_REQUEST = 129;
    /**
     * Page index of the emoji pager, kept up to date by the indicator listener. The grid click
     * handler uses it to turn a cell position into an index into the whole face map.
     */
    private int mCurrentPage = 0;
    private int page = 1, size = 20;

    private ChatAdapter adapter;
    private XXService mXxService;
    /**
     * Absolute path of the file the camera is told to write. It is set before the camera starts
     * and read back in onActivityResult.
     */
    private String photoImgUrl;
    private CustomDialogBuilder msgDialog;
    /**
     * Dialog state. The message listeners fill these in before a dialog opens, and the delete
     * buttons read checkMsgId when pressed.
     */
    private String checkMsgId, checkMsg;
    /**
     * isDelmsg and delPos are consumed by the next onLoadFinished, which scrolls to delPos instead
     * of the bottom and then clears the flag.
     */
    private boolean isDelmsg;
    private int delPos;

    /**
     * Upper limit passed to the photo picker for one selection.
     */
    private final int picNumber = 9;

    /**
     * Columns requested from the chat table for each row. The adapter receives a cursor with
     * exactly these columns.
     */
    private final String[] PROJECTION_FROM = new String[]{"_id",
            "date", "msg_from",
            "isshowtime", "jid",
            "message", "read",
            "myid", "media",
            "subscription", "media_status",
            "pid"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat2;
    }

    /**
     * Order matters here. initData fills mFaceMapKeys, which the emoji grids read on click.
     * initFacePage needs the views found by initView. addListener runs last, once every view field
     * is assigned.
     */
    @Override
    protected void init(Bundle saveInstanceState) {
        initView();
        initData();
        initFacePage();
        addListener();
    }

    private void initView() {
        // Starts loader 0 with this activity as callbacks. onCreateLoader shows the wait dialog,
        // and onLoadFinished hides it and attaches the adapter.
        getSupportLoaderManager().initLoader(0, null, this);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        rootView = (KeyboardLayout) findViewById(R.id.root_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_chat);
        recyclerView = (RecyclerView) findViewById(R.id.rv_chat);

        etContent = (EditText) findViewById(R.id.et_chat_content);
        tvSend = (TextView) findViewById(R.id.tv_chat_send);
        ivPhoto = (ImageView) findViewById(R.id.iv_chat_photo);
        ivAlbum = (ImageView) findViewById(R.id.iv_chat_album);
        ivFace = (ImageView) findViewById(R.id.iv_chat_face);
        ivKeybroad = (ImageView) findViewById(R.id.iv_chat_keybroad);

        rlFace = (RelativeLayout) findViewById(R.id.rl_face_container);
        vpFace = (ViewPager) findViewById(R.id.vp_chat_face);
        vpIndicator = (CirclePageIndicator) findViewById(R.id.indicator_chat_face);

        refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The service is bound only with a cached user id. Without one, mXxService stays null and
        // every send shows an error toast. onDestroy repeats this check before unbinding.
        if (!TextUtils.isEmpty(SPCache.getString("user_id", ""))) {
            bindXMPPService();
        }
    }

    private void initData() {
        setTitle(getString(R.string.title_chat_activity));
        // Sets the "new_msg" key to 0 while the chat is open. onDestroy writes 1 back and resets
        // the count and content keys.
        SPCache.putInt("new_msg", 0);
        Set<String> keySet = BaseApplication._instance.getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        // The keys are copied in the key set's iteration order. The click handler indexes this
        // list and getFaceMap().values().toArray() with the same count, so each key pairs with its
        // image only while the map is unchanged and both views iterate in the same order.
        mFaceMapKeys.addAll(keySet);
    }

    private void initFacePage() {
        List<View> faceViews = new ArrayList<>();
        // One GridView per emoji page, each with a FaceAdapter told its page index.
        for (int i = 0; i < BaseApplication.NUM_PAGE; ++i) {
            faceViews.add(getGridView(i));
        }

        FacePageAdeapter adapter = new FacePageAdeapter(faceViews);
        vpFace.setAdapter(adapter);
        vpFace.setCurrentItem(mCurrentPage);
        vpIndicator.setViewPager(vpFace);
        adapter.notifyDataSetChanged();
        // The face panel starts hidden; the face icon reveals it.
        rlFace.setVisibility(View.GONE);
        vpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private GridView getGridView(int i) {
        GridView gridView = new GridView(this);
        // Seven cells per row. Whatever FaceAdapter returns fills the cells, and the click handler
        // treats position NUM as the back-space cell.
        gridView.setNumColumns(7);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        // -1, -1 are MATCH_PARENT for width and height, so each grid fills its pager page.
        gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new FaceAdapter(this, i));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Back-space cell. With "hi[ab]" and the cursor at the end (6), the char before it
                // is ']' and a '[' exists at 2, so delete(2, 6) removes the whole token and leaves
                // "hi". Any other char is deleted singly. At position 0 nothing happens.
                if (position == BaseApplication.NUM) {// 点击回退键
                    int selection = etContent.getSelectionStart();
                    String text = etContent.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        if ("]".equals(text2) && text.lastIndexOf('[', selection - 1) >= 0) {
                            String text3 = text.substring(0, selection);
                            int start = text3.lastIndexOf("[");
                            int end = selection;

                            etContent.getText().delete(start, end);
                            return;
                        }
                        etContent.getText().delete(selection - 1, selection);
                    }
                } else {// 点击图片
                    // Global face index is page times NUM plus the cell, so cell 3 on the second
                    // page (mCurrentPage 1) maps to NUM + 3. The same index picks both the image
                    // resource and the key text.
                    int count = mCurrentPage * BaseApplication.NUM + position;
                    // 生成SpannableString对象，通过此对象来替换指定的内容

                    android.graphics.Bitmap bitmap = android.graphics.BitmapFactory
                            .decodeResource(getResources(), (Integer) (BaseApplication._instance.getFaceMap().values().toArray()[count]));
                    if (bitmap != null) {
                        // Scales the bitmap to a FACE_HEIGHT square. A 64x32 source gets width
                        // factor FACE_HEIGHT/64 and height factor FACE_HEIGHT/32, so the aspect
                        // ratio is not kept.
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        int newHeight = Constants.FACE_HEIGHT;// 若要调整表情大小，改变此处数值即可
                        int newWidth = Constants.FACE_HEIGHT;
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.postScale(widthScale, heightScale);
                        // 对图片进行缩放
                        android.graphics.Bitmap newBitmap = android.graphics.Bitmap
                                .createBitmap(bitmap, 0, 0, rawWidth, rawHeigh,
                                        matrix, true);

                        ImageSpan imageSpan = new ImageSpan(
                                ChatActivity.this, newBitmap);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                                emojiStr);
                        // A space goes in front of the '['. The span bounds still come from the
                        // unshifted emojiStr, so +1 and +2 make up for it. For key "[a]" the
                        // builder becomes " [a]", and the span covers 1..4, exactly "[a]", with
                        // the space left as plain text.
                        spannableString.insert(emojiStr.indexOf('['), " ");
                        spannableString.setSpan(imageSpan,
                                emojiStr.indexOf('[') + 1,
                                emojiStr.indexOf(']') + 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 将选择的图片追加到EditText中光标所在位置

                        int index = etContent.getSelectionStart();// 获取光标所在位置
                        Editable edit = etContent.getEditableText();
                        // A cursor at the very end (index == length) also takes the append branch,
                        // which gives the same result as inserting there.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(spannableString);
                        } else {
                            edit.insert(index, spannableString);
                        }
                    } else {
                        // When the resource does not decode, the key text is inserted at the
                        // cursor as plain characters. The cursor is then moved to just after it.
                        String ori = etContent.getText()
                                .toString();
                        int index = etContent
                                .getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys
                                .get(count));
                        etContent
                                .setText(stringBuilder.toString());
                        etContent.setSelection(index
                                + mFaceMapKeys
                                .get(count).length());
                    }
                }
            }
        });
        return gridView;
    }

    private void addListener() {
        // When the keyboard appears, the size listener scrolls the list to its last row.
        rootView.setOnSizeChangedListener(onSizeChanageListener);
        ivKeybroad.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        etContent.setOnClickListener(this);
        // Touching the list hides both the keyboard and the face panel (see onTouch).
        recyclerView.setOnTouchListener(this);
        tvSend.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the field has text. Whitespace alone still enables it,
                // which is why the click handler trims.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only stops the refresh spinner after 3000 ms. Nothing is re-queried, and page/size are
        // not used here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    private KeyboardLayout.onSizeChangedListener onSizeChanageListener = new KeyboardLayout.onSizeChangedListener() {
        @Override
        public void onChanged(boolean showKeyboard) {
            if (showKeyboard) {
                Log.e("screem", "screem is change");
                // adapter is null until the first load finishes, so the check guards early
                // keyboard events.
                if (recyclerView != null && adapter != null) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Once bound, the service logs in with the stored IM account when not yet
            // authenticated. Otherwise it calls judgeFriends with HELP_JID right away.
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ChatActivity.this);
            if (!mXxService.isAuthenticated()) {
                mXxService.Login(Tools.getIMAccount(), Tools.getIMPwd());
            } else {
                mXxService.judgeFriends(Constants.HELP_JID);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // The callback is unregistered before the reference is dropped. From then on, send
            // paths see null and show the error toast.
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };

    private void unbindXMPPService() {
        // unbindService throws IllegalArgumentException when the connection is not bound, and that
        // case is swallowed here.
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }
    }

    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        mServiceIntent.setAction("com.way.action.BOOT_COMPLETED");
        // BIND_AUTO_CREATE starts the service if it is not already running. The result then
        // arrives in mServiceConnection.
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Status changes are ignored, so the screen does not react to connects or drops.
     */
    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the chat list is handled. Returning false leaves the touch to the RecyclerView, so
        // scrolling still works.
        switch (v.getId()) {
            case R.id.rv_chat: {
                mInputMethodManager.hideSoftInputFromWindow(
                        etContent.getWindowToken(), 0);
                rlFace.setVisibility(View.GONE);
                ivFace.setVisibility(View.VISIBLE);
                ivKeybroad.setVisibility(View.GONE);
                break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_chat_content: {
                rlFace.setVisibility(View.GONE);
                ivFace.setVisibility(View.VISIBLE);
                ivKeybroad.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_chat_send: {
                // Text is trimmed first, so a message of only spaces is caught by the isEmpty
                // check.
                String msg = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(msg))
                    ToastUtil.showToast(this, "请输入发送内容！");
                else if ("".equals(msg))
                    ToastUtil.showToast(this, "不能发送空白消息！");
                else
                    sendMessageIfNotNull(msg);
                break;
            }
            case R.id.iv_chat_photo: {
                sendMsgWithPhoto();
                break;
            }
            case R.id.iv_chat_album: {
                sendMsgWithPicture();
                break;
            }
            case R.id.iv_chat_face: {
                // The keyboard is hidden at once, but the panel swap waits 100 ms. This gives the
                // keyboard time to start closing before the panel takes its place.
                mInputMethodManager.hideSoftInputFromWindow(
                        etContent.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivFace.setVisibility(View.GONE);
                        rlFace.setVisibility(View.VISIBLE);
                        ivKeybroad.setVisibility(View.VISIBLE);
                    }
                }, 100);
                break;
            }
            case R.id.iv_chat_keybroad: {
                ivFace.setVisibility(View.VISIBLE);
                rlFace.setVisibility(View.GONE);
                ivKeybroad.setVisibility(View.GONE);
                // Flag 0 means no extra show options. The toggle icons go back to the keyboard
                // state.
                mInputMethodManager.showSoftInput(etContent, 0);
                break;
            }
        }
    }

    private void sendMessageIfNotNull(String msg) {
        if (msg.length() < 1) {
            return;
        }

        // A null service gets its own toast. Once bound, the service must also report isNetting
        // and be authenticated before anything is sent.
        if (mXxService != null) {
            if (mXxService == null) {
                ToastUtil.showToast(this, "消息发送失败，请检查网络");
            } else if (!mXxService.isNetting) {
                ToastUtil.showToast(this, "消息发送失败，请检查网络");
            } else if (!mXxService.isAuthenticated()) {
                ToastUtil.showToast(this, "消息发送失败，请检查网络");
            } else {
                mXxService.sendMessage(mWithJabberID, msg, Message.Body.Type.text);
                // The field is cleared only after a send call. Clearing it fires afterTextChanged,
                // which disables Send again. On any failure toast the typed text stays.
                etContent.setText(null);
            }
        } else {
            showShortToast("链接客服系统出错，请联系客服");
        }
    }

    public void sendMsgWithPhoto() {
        String savePath = "";

        // The camera folder is used only when external storage is mounted, and it is created if
        // missing. Otherwise savePath stays "" and the check below returns early.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";

            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        if ("".equals(savePath) || savePath == null) {
            ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // The file name has one-second resolution, so two shots in the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String fileName = "c_" + timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        photoImgUrl = savePath + fileName;// 该照片的绝对路径
        BaseApplication._instance.CheckHeading = true;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write to this file. The result is then handled through the
        // saved photoImgUrl, not the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    public void sendMsgWithPicture() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // At most picNumber (9) pictures per pick.
        intent.setPhotoCount(picNumber);
        startActivityForResult(intent, ALBUM_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK) {

            if (mXxService != null && !"".equals(photoImgUrl)) {
                if (mXxService == null) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else {
                    mXxService.sendPhoto(photoImgUrl, mWithJabberID);
                }
            } else {
                ToastUtil.showToast(this, "操作失败");
            }

        } else if (requestCode == ALBUM_REQUEST && resultCode == RESULT_OK) {

            // The picker returns the chosen file paths under "SELECTED_PHOTOS". They are sent
            // together in a single sendPic call.
            ArrayList<String> tempUrls = data
                    .getStringArrayListExtra("SELECTED_PHOTOS");

            if (mXxService != null) {
                if (mXxService == null) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else if (!mXxService.isNetting) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(this, "图片发送失败，请检查网络");
                } else {
                    mXxService.sendPic(tempUrls, mWithJabberID);
                }
            } else {
                ToastUtil.showToast(this, "操作失败");
            }

        } else {
            // Results with other codes, or not RESULT_OK, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Filtering on both jid and myid keeps the thread to this peer as seen by the current IM
        // account.
        String selection = "jid = ? AND myid = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(XMPPHelper.getJabberID(mWithJabberID)),
                String.valueOf(Tools.getIMAccount())};
        // Ascending date puts the newest message last, which is why loads scroll to getItemCount()
        // - 1.
        String SORT_ORDER = "date ASC ";

        // The wait dialog stays up until onLoadFinished hides it.
        showWaitDialog();
        return new CursorLoader(this, DBContent.DBChat.CONTENT_URI,
                PROJECTION_FROM, selection, selectionArgs, SORT_ORDER);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "chat_activity = " + data);
        hideWaitDialog();

        // A new adapter is built on every load, so each reload reattaches all three listeners;
        // an empty one replaces the old adapter, whose cursor the loader has closed.
        if (data != null) {
            adapter = new ChatAdapter(this, data);
            recyclerView.setAdapter(adapter);
            adapter.setOnMsgTextListener(onChatMsgListener);
            adapter.setOnMsgImgListener(onChatImgListener);
            adapter.setOnMsgImgDeleteListener(onChatImgDeleteListener);
            // Right after a delete made here, the list stays at the deleted row's position instead
            // of jumping to the newest message.
            if (isDelmsg) {
                recyclerView.scrollToPosition(delPos);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
            isDelmsg = false;
        }
    }


    /**
     * Only logs; the adapter built in onLoadFinished stays attached.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("cursor", "onLoaderReset = start");
    }

    @Override
    protected void onDestroy() {
        // The shared-preference keys are reset before unbinding. Unbinding uses the same user-id
        // check that decided the binding.
        SPCache.putInt("new_msg_count", 0);
        SPCache.putString("new_msg_content", "没有任何新的消息");
        SPCache.putInt("new_msg", 1);
        if (!TextUtils.isEmpty(SPCache.getString("user_id", ""))) {
            unbindXMPPService();
        }
        super.onDestroy();
    }

    private View.OnClickListener onChatMsgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags the view with a map holding msg_id, msg and pos. "pos" must parse
            // as an int, or parseInt throws NumberFormatException.
            HashMap<String, String> params = (HashMap<String, String>) v.getTag();
            checkMsgId = params.get("msg_id");
            checkMsg = params.get("msg");
            delPos = Integer.parseInt(params.get("pos"));

            View customView = getLayoutInflater().inflate(R.layout.view_msg_edit, null);
            final TextView tvCopy = (TextView) customView.findViewById(R.id.tv_msg_edit_copy);
            final TextView tvDelete = (TextView) customView.findViewById(R.id.tv_msg_edit_delete);

            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);

                    // Copies the message text kept in checkMsg, then closes the dialog.
                    clipboard.setText(checkMsg);
                    msgDialog.dismiss();
                    showShortToast("文本已复制到剪切板");
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delete returns the number of removed rows. Only a count of 1 or more sets
                    // isDelmsg and shows the success toast.
                    int rowId = getContentResolver().delete(DBContent.DBChat.CONTENT_URI,
                            "_id = ? ", new String[]{checkMsgId});
                    msgDialog.dismiss();

                    if (rowId >= 1) {
                        isDelmsg = true;
                        showShortToast("消息删除成功");
                    }
                }
            });

            // The dialog is two thirds of the screen width, with its message line hidden so only
            // the copy/delete view shows.
            msgDialog = new CustomDialogBuilder(ChatActivity.this)
                    .setDialogWindows(Tools.getScreenWidth(ChatActivity.this) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .withTitle("文本编辑").withMessageMiss(View.GONE)
                    .withCustomContentView(customView);
            msgDialog.show();
        }
    };

    private View.OnClickListener onChatImgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view tag holds the image URL. It is wrapped in a one-item list for the preview
            // screen.
            String msgUrl = (String) v.getTag();
            ArrayList<String> data = new ArrayList<>();

            com.dranoren.yunfu.utils.log.Log.e(TAG, "pre img : " + msgUrl);
            data.add(msgUrl);
            PreImageActivity.newInstance(ChatActivity.this, data, 1, true);
        }
    };

    private ItemClickListener onChatImgDeleteListener = new ItemClickListener() {
        @Override
        public void onItemListener(View view, int position, Object data) {
            // The view tag carries the local file path, and data carries the message id. Both are
            // captured here for the confirm button.
            final String filePath = (String) view.getTag();
            checkMsgId = (String) data;
            delPos = position;

            msgDialog = new CustomDialogBuilder(ChatActivity.this)
                    .setDialogWindows(Tools.getScreenWidth(ChatActivity.this) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .withTitle("文本编辑")
                    .withMessage("您确定要删除该聊天图片吗？删除之后不可恢复")
                    .withCancelText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgDialog.dismiss();
                        }
                    }).withComfirmText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int rowId;
                            rowId = getContentResolver().delete(DBContent.DBChat.CONTENT_URI,
                                    "_id = ? ", new String[]{checkMsgId});

                            // The local file is removed whether or not the row delete succeeded.
                            File file = new File(filePath);

                            if(file.exists()) {
                                file.delete();
                            }
                            msgDialog.dismiss();

                            if (rowId >= 1) {
                                isDelmsg = true;
                                showShortToast("消息删除成功");
                            }
                        }
                    });
            msgDialog.show();
        }
    };

    /**
     * Starts the chat with the intent data set to HELP_JID as a URI. The recipient itself comes
     * from the static mWithJabberID.
     */
    public static void newInstance(Context context) {
        Uri helper = Uri.parse(Constants.HELP_JID);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setData(helper);
        context.startActivity(intent);
    }
}
