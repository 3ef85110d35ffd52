/*
 * Shows one XMPP chat conversation with the contact in mWithJabberID and lets the user send text,
 * emoji and pictures through the bound XXService. History is read from the chat content provider,
 * newest first and capped at size*page rows, into a ChatAdapter; each pull-to-refresh raises page
 * and runs the query again. The service is bound while the window has focus, and every send first
 * checks that the service is bound, its network flag is set and it is authenticated. Keyboard show
 * and hide events from KeyboardLayout pass through mHandler, which sets flags that onClick reads
 * so that the emoji panel appears only after the keyboard has gone.
 */
package com.dranoren.yunfu.ui.im;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.ui.im.adapter.ChatAdapter;
import com.dranoren.yunfu.ui.im.adapter.FaceAdapter;
import com.dranoren.yunfu.ui.im.adapter.FacePageAdeapter;
import com.dranoren.yunfu.ui.im.xinterface.IConnectionStatusCallback;
import com.dranoren.yunfu.ui.im.xmpp.service.XXService;
import com.dranoren.yunfu.utils.DBUtil;
import com.dranoren.yunfu.utils.ToastUtil;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.XMPPHelper;
import com.dranoren.yunfu.widget.CirclePageIndicator;
import com.dranoren.yunfu.widget.KeyboardLayout;
import com.dranoren.yunfu.widget.MyEditText;
import com.dranoren.yunfu.widget.xlistview.MsgListView;
import com.cyrelor.smartkids.photopicker.utils.PhotoPickerIntent;

import org.jivesoftware.smack.packet.Message.Body.Type;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ChatActivity extends BaseActivity implements
        IConnectionStatusCallback, View.OnTouchListener, View.OnClickListener,
        MsgListView.IXListViewListener {

    private final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Message codes that the KeyboardLayout size listener posts to mHandler; the handler keeps the
     * keyboard flags in step with the layout.
     */
    private static final int KEYBOARD_SHOW = 0x10;
    private static final int KEYBOARD_HIDE = 0x20;

    public static final String INTENT_EXTRA_USERNAME = ChatActivity.class
            .getName() + ".username";

    /**
     * Static, so every instance shares one contact. It defaults to the help account and is used
     * for the history query, the service binding URI and every send.
     */
    public static String mWithJabberID = Constants.HELP_JID;

    private MsgListView mMsgListView;

    /**
     * Eleven chat-table columns. The same array is the projection for both history queries and is
     * passed to ChatAdapter, so the cursor and the adapter agree on the columns.
     */
    private static final String[] PROJECTION_FROM = new String[]{
            "_id", "date",
            "msg_from", "isshowtime",
            "jid", "message",
            "read", "myid",
            "media", "subscription",
            "pid"};
    /**
     * Stays null until the first async history query completes; onRefresh, sendMessageIfNotNull
     * and the refresh handler all dereference it.
     */
    private ChatAdapter adapter;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means sends are refused
     * with a toast.
     */
    private XXService mXxService;
    private TextView mSendMsgBtn;
    private ImageView mFaceSwitchBtn;
    private ImageView mFaceKeyBtn;
    private ToggleButton mFaceSwitchOterBtn;
    private MyEditText mChatEditText;
    private LinearLayout mFaceRoot;
    private KeyboardLayout mRoot;
    private ViewPager mFaceViewPager;
    private InputMethodManager mInputMethodManager;
    /**
     * Window attributes are read once here; the back-key listener checks their softInputMode.
     */
    private WindowManager.LayoutParams mWindowNanagerParams;
    /**
     * Pending requests made while the keyboard was up: face asks mHandler to open the emoji panel
     * once the keyboard hides, and other asks it to close the panel. Each is reset after one use.
     */
    private boolean face = false;
    private boolean other = false;
    /**
     * True while KeyboardLayout reports the keyboard as shown; onClick then hides the keyboard
     * first instead of toggling the panel at once.
     */
    boolean imHasfaceChange;
    boolean imHasotherChange;
    /**
     * History window: the query takes the newest size*page rows, so 20 on first load and 40 after
     * one refresh.
     */
    private int page = 1;
    private int size = 20;
    private List<String> mFaceMapKeys;
    /**
     * Index of the emoji page now showing; it turns a grid position into an index into the whole
     * face map.
     */
    private int mCurrentPage = 0;
    private final int picNumber = 9;
    /**
     * Adapter row count taken just before a refresh, used to keep the user's place after older
     * rows load.
     */
    private int currentcount;

    /**
     * Absolute path that the camera was asked to write to; startPhoto sets it and onActivityResult
     * request 1 sends it.
     */
    private String theLarge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Views must be found in initView before initFacePage uses mFaceRoot and mFaceViewPager.
     * setChatWindowAdapter only starts an async query, so adapter is still null when init returns.
     */
    @Override
    protected void init(Bundle saveInstanceState) {
        initView();
        initData();
        initFacePage();
        setChatWindowAdapter();
        mRoot = (KeyboardLayout) findViewById(R.id.root_view);
        mRoot.setOnSizeChangedListener(new KeyboardLayout.onSizeChangedListener() {

            @Override
            public void onChanged(boolean showKeyboard) {
                // The listener posts to mHandler instead of changing state here, so the flag
                // updates and panel changes run as queued main-thread messages.
                if (showKeyboard) {
                    mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
                    Log.d(TAG, "show keyboard");
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
                }
            }
        });
    }

    private void initView() {
        // Touching the popup overlay tells the adapter to dismiss its popup window and consumes
        // the touch so nothing underneath reacts.
        findViewById(R.id.popView).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setWinDiss();
                return true;
            }
        });
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindowNanagerParams = getWindow().getAttributes();
        mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
        mMsgListView.setOnTouchListener(this);
        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setXListViewListener(this);
        mSendMsgBtn = (TextView) findViewById(R.id.send);
        mFaceSwitchBtn = (ImageView) findViewById(R.id.face_switch_btn);
        mFaceKeyBtn = (ImageView) findViewById(R.id.btn_key);
        mFaceSwitchOterBtn = (ToggleButton) findViewById(R.id.skin_input_bg);
        mFaceSwitchBtn.setOnClickListener(this);
        mFaceKeyBtn.setOnClickListener(this);
        mFaceSwitchOterBtn.setOnClickListener(this);
        mChatEditText = (MyEditText) findViewById(R.id.input);
        mChatEditText.setOnSelectionChangedListener(new MyEditText.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // With the cursor at position 0 there is no text before it that could belong to a
                // key.
                if (selStart < 1) {
                    return;
                }
                // Keep the cursor from landing inside an emoji key
                for (int i = 0; i < mFaceMapKeys.size(); i++) {
                    if (mChatEditText.getText() != null) {
                        String text = mChatEditText.getText().toString();
                        String key = mFaceMapKeys.get(i);
                        // lastIndexOf from selStart-1 finds the nearest earlier occurrence of the
                        // key. For example, with text "ab[smile]c" and the cursor at 5, start is 2
                        // and 5 < 9, so the cursor jumps to 9. With the cursor at 9 the test 9 < 9
                        // fails and the cursor stays put.
                        int start = text.lastIndexOf(key, selStart - 1);
                        // Moves the cursor to the end of an emoji key when it lands strictly
                        // inside that key.
                        if (start >= 0 && selStart < start + key.length()) {
                            mChatEditText.setSelection(start + key.length());
                            return;
                        }
                    }
                }
            }
        });

        mChatEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty box the send button is enabled only while a face request is
                // pending; any text enables it.
                if (TextUtils.isEmpty(mChatEditText.getText().toString())) {
                    mSendMsgBtn.setEnabled(face ? true : false);
                } else {
                    mSendMsgBtn.setEnabled(true);
                }
            }
        });

        mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
        mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
        mChatEditText.setOnTouchListener(this);
        mChatEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only when the window's soft input mode is the visible state or
                // the other toggle is checked. It then closes the panel and unchecks the toggle;
                // otherwise false lets normal back handling run.
                boolean bResult = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || mFaceSwitchOterBtn.isChecked()) {
                        mFaceRoot.setVisibility(View.GONE);
                        mFaceSwitchOterBtn.setChecked(false);
                        bResult = true;
                    }

                }
                return bResult;
            }
        });
        mSendMsgBtn.setOnClickListener(this);

    }

    /**
     * Binds the service early so it may be connected before the history query returns. The keys
     * are copied in the map's keySet order, which the emoji click handler pairs by index with
     * values().toArray().
     */
    private void initData() {
        bindXMPPService();
        setTitle(getString(R.string.title_chat_activity));
        Set<String> keySet = BaseApplication._instance.getFaceMap()
                .keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);

    }

    /**
     * Builds one GridView per emoji page. The page listener is set on the indicator, which then
     * takes the pager's page events, and mCurrentPage is updated from there. The panel starts
     * hidden.
     */
    private void initFacePage() {
        List<View> lv = new ArrayList<View>();
        for (int i = 0; i < BaseApplication.NUM_PAGE; ++i)
            lv.add(getGridView(i));

        FacePageAdeapter adapter = new FacePageAdeapter(lv);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        mFaceRoot.setVisibility(View.GONE);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Each page is a seven-column grid backed by FaceAdapter for page i. Its item at position
     * BaseApplication.NUM is the delete key, and lower positions are emoji.
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(this, i));
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Emoji index is mCurrentPage*NUM + position, so page 2, position 3 gives 2*NUM+3.
                // The same index is used for the drawable and for the key text.
                if (arg2 == BaseApplication.NUM) {
                    // Delete key: remove a whole "[...]" emoji or a single character
                    int selection = mChatEditText.getSelectionStart();
                    String text = mChatEditText.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        int start = text.substring(0, selection).lastIndexOf('[');
                        // For "hi[smile]" with the cursor at 9, the character before the cursor is
                        // "]" and the last "[" is at 2, so 2..9 is deleted and "hi" remains.
                        // Without a closing bracket, only one character goes.
                        if ("]".equals(text2) && start >= 0) {
                            int end = selection;
                            mChatEditText.getText().delete(start, end);
                        } else
                            mChatEditText.getText()
                                    .delete(selection - 1, selection);
                    }
                } else {
                    int count = mCurrentPage * BaseApplication.NUM + arg2;
                    // 生成ImageSpan文本
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            (Integer) BaseApplication._instance.getFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        // Width and height are scaled separately to a FACE_HEIGHT square, so a
                        // non-square drawable is stretched rather than letterboxed.
                        int newHeight = Constants.FACE_HEIGHT;
                        int newWidth = Constants.FACE_HEIGHT;
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        // 生成新图片
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                rawWidth, rawHeigh, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
                                newBitmap);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(emojiStr);
                        // A space is inserted before "[", which moves the key right by one. The
                        // span therefore runs from indexOf('[')+1 to indexOf(']')+2, exclusive.
                        // For "[smile]" the builder is " [smile]" and the image covers 1..8,
                        // leaving the space as plain text.
                        spannableString.insert(emojiStr.indexOf('['), " ");
                        spannableString.setSpan(imageSpan,
                                emojiStr.indexOf('[') + 1,
                                emojiStr.indexOf(']') + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 编辑框设置数据
                        int index = mChatEditText.getSelectionStart();
                        Editable edit = mChatEditText.getEditableText();
                        // An invalid cursor or one at the end appends; otherwise the emoji goes in
                        // at the cursor.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(spannableString);
                        } else {
                            edit.insert(index, spannableString);
                        }
                    } else {
                        // When the drawable cannot be decoded, the key is inserted as plain text
                        // and the cursor is moved just past it.
                        String ori = mChatEditText.getText().toString();
                        int index = mChatEditText.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys.get(count));
                        mChatEditText.setText(stringBuilder.toString());
                        mChatEditText.setSelection(index
                                + mFaceMapKeys.get(count).length());
                    }
                }
            }
        });
        return gv;
    }

    /**
     * ACTION_MOVE is consumed so the grid never scrolls. Other actions return false, so taps still
     * reach the item click listener.
     */
    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Loads this contact's messages for the current IM account off the main thread. The result
     * arrives on the main thread, where the adapter is built and the list is scrolled to its last
     * row.
     */
    private void setChatWindowAdapter() {
        String selection = "jid=? AND myid=?";
        String[] selectionArgs = new String[]{
                String.valueOf(XMPPHelper.getJabberID(mWithJabberID)),
                String.valueOf(Tools.getIMAccount())};
        // LIMIT and OFFSET ride inside the sort-order string. This works only if the provider
        // passes the sort order straight into its SQLite query.
        String SORT_ORDER = "date DESC limit " + size * page
                + " offset 0";

        AsyncQueryHandler queryHandler = new AsyncQueryHandler(
                getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie,
                                           Cursor cursor) {
                adapter = new ChatAdapter(ChatActivity.this,
                        ChatActivity.this,
                        cursor,
                        PROJECTION_FROM,
                        null,
                        findViewById(R.id.popView));
                // The service may connect before or after this query finishes; onServiceConnected
                // covers the other order by handing the service to an existing adapter.
                if (mXxService != null) {
                    adapter.setService(mXxService);
                }
                mMsgListView.setAdapter(adapter);
                mMsgListView.setSelection(adapter.getCount() - 1);
            }

        };

        queryHandler.startQuery(0, null, DBContent.DBChat.CONTENT_URI,
                PROJECTION_FROM, selection, selectionArgs, SORT_ORDER);
    }

    /**
     * Binding follows window focus, so anything that covers this window, such as a dialog, the
     * camera or the picker, unbinds the service until focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            bindXMPPService();
        } else {
            unbindXMPPService();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        DBUtil.updateAll(this, mWithJabberID);


        // If the window had already lost focus, onWindowFocusChanged has unbound the service, so
        // it is unbound again only while focus is still held.
        if (hasWindowFocus()) {
            unbindXMPPService();
        }
    }

    /**
     * The status callback is dropped before unbinding. Android's unbindService throws
     * IllegalArgumentException when the connection is not bound; that case is ignored here.
     */
    private void unbindXMPPService() {
        if (mXxService != null) {
            mXxService.unRegisterConnectionStatusCallback();
        }
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }
    }

    private void bindXMPPService() {
        // Bind to Service
        Intent mServiceIntent = new Intent(this, XXService.class);
        // The contact JID travels as the intent's data URI. BIND_AUTO_CREATE starts the service if
        // it is not running.
        Uri chatURI = Uri.parse(mWithJabberID);
        mServiceIntent.setData(chatURI);
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The binder is cast to XXService.XXBinder, so the service must run in this process. On
     * connect, the activity registers for status callbacks, logs in with the stored IM credentials
     * if not yet authenticated, and gives the service to the adapter if it exists.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ChatActivity.this);
            if (!mXxService.isAuthenticated()) {
                mXxService.Login(Tools.getIMAccount(), Tools.getIMPwd());
            }
            if (adapter != null) {
                adapter.setService(mXxService);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Two separate toasts tell an empty box apart from one holding only whitespace;
                // only text with visible content reaches sendMessageIfNotNull.
                if (TextUtils.isEmpty(mChatEditText.getText()
                        .toString())) {
                    ToastUtil.showToast(this, "请输入发送内容！");
                } else {
                    if ("".equals(mChatEditText.getText()
                            .toString().trim())) {
                        ToastUtil.showToast(this, "不能发送空白消息！");
                    } else {
                        sendMessageIfNotNull();

                    }
                }
                break;
            case R.id.face_switch_btn:
                // While the keyboard is up, this only records the request and hides the keyboard.
                // mHandler opens the panel on KEYBOARD_HIDE, so the panel and keyboard are never
                // shown together.
                if (imHasfaceChange) {
                    face = true;
                    mInputMethodManager.hideSoftInputFromWindow(
                            mChatEditText.getWindowToken(), 0);
                } else {
                    mFaceSwitchBtn.setVisibility(View.INVISIBLE);
                    mFaceKeyBtn.setVisibility(View.VISIBLE);
                    mFaceRoot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_key:
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                mFaceKeyBtn.setVisibility(View.INVISIBLE);
                mFaceSwitchBtn.setVisibility(View.VISIBLE);
                mFaceRoot.setVisibility(View.GONE);
                break;
            case R.id.skin_input_bg:
                // Same pattern for the other toggle: with the keyboard up the panel is closed
                // later by the KEYBOARD_HIDE branch, otherwise at once.
                if (imHasotherChange) {
                    other = true;
                    mInputMethodManager.hideSoftInputFromWindow(
                            mChatEditText.getWindowToken(), 0);
                } else {
                    mFaceRoot.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Asks the camera to write a JPEG named "c_" plus a fourteen-digit timestamp under DCIM/Camera
     * on external storage. The path is kept in theLarge, and the result returns as request code 1.
     */
    public void startPhoto(View v) {
        String savePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // savePath stays empty when external storage is not mounted, and the user gets a toast
        // instead of the camera.
        if (!"".equals(savePath) && savePath != null) {
            String timeStamp = (new SimpleDateFormat("yyyyMMddHHmmss"))
                    .format(new Date());
            String fileName = "c_" + timeStamp + ".jpg";// 照片命名
            File out = new File(savePath, fileName);
            Uri uri = Uri.fromFile(out);
            theLarge = savePath + fileName;// 该照片的绝对路径
            BaseApplication._instance.CheckHeading = true;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
        }
    }

    /**
     * Opens the photo picker for up to picNumber images; the chosen paths return as request code 0
     * in the "SELECTED_PHOTOS" extra.
     */
    public void startPicture(View v) {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(picNumber);
        startActivityForResult(intent, 0);

    }

    /**
     * 发送文本消息
     */
    private void sendMessageIfNotNull() {
        // The text is sent only when the service is bound, reports isNetting and is authenticated;
        // only a successful send clears the input.
        if (mChatEditText.getText().length() >= 1) {
            if (mXxService != null) {
                if (mXxService == null) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                    return;
                }
                if (!mXxService.isNetting) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                    return;
                }
                if (!mXxService.isAuthenticated()) {
                    ToastUtil.showToast(this,
                            "消息发送失败，请检查网络");
                } else {
                    mXxService.sendMessage(mWithJabberID, mChatEditText.getText().toString(), Type.text);
                    mChatEditText.setText(null);
                }
            } else {
                showShortToast("链接客服系统出错，请联系客服");
            }
        }
        // Runs whether or not a message was sent, and needs adapter to exist.
        mMsgListView.setSelection(adapter.getCount() - 1);
    }


    /**
     * 往本地数据库中插入一条消息
     */
    private void addChatMessageToDB(int direction, String JID, String message,
                                    int delivery_status, long ts, String packetID, String ToID,
                                    Type type, int isSubscription, int eventtype) {
        ContentValues values = new ContentValues();

        values.put("msg_from", direction);
        values.put("jid", XMPPHelper.getJabberID(JID));
        values.put("message", message);
        values.put("read", delivery_status);
        values.put("date", ts);
        if (packetID != null && !"".equals(packetID)) {
            values.put("pid", packetID);
        } else {
            values.put("pid",
                    new org.jivesoftware.smack.packet.Message().getPacketID());
        }
        values.put("myid", Tools.getIMAccount());
        if (type != null) {
            values.put("media", type.toString());
        } else {
            values.put("media", Type.text.toString());
        }
        values.put("subscription", isSubscription);
        values.put("messageremind", 0);
        // Show a timestamp for the first message or after a gap of more than five minutes
        long lastOneTime = DBUtil.getLastOneTime(this, JID, Tools.getIMAccount());
        // For example, with the last message at 1,000,000 ms and ts at 1,360,000 ms the gap is
        // 360,000 > 300,000, so isshowtime is 1; a 200,000 ms gap gives 0. A stored time of 0 is
        // read as no earlier message.
        if (0 == lastOneTime) {
            values.put("isshowtime", 1);
        } else if (ts - lastOneTime > 5 * 60 * 1000) {
            values.put("isshowtime", 1);
        } else {
            values.put("isshowtime", 0);
        }
        getContentResolver().insert(DBContent.DBChat.CONTENT_URI, values);
    }

    /**
     * Registered with the service in onServiceConnected, but status changes have no effect on this
     * screen.
     */
    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }

    /**
     * Pull-to-refresh loads older messages: page grows by one, which widens the LIMIT by size. The
     * count is saved before the synchronous requery, and the scroll is posted so it runs after the
     * list takes the new cursor.
     */
    @Override
    public void onRefresh() {
        mMsgListView.stopRefresh();
        page++;
        currentcount = adapter.getCount();
        resetData();
        Message msgh = new Message();
        msgh.what = RECEIVEHISTORYCHAT;
        handler.sendMessage(msgh);

    }

    @Override
    public void onLoadMore() {

    }

    private ChatRoomHandler handler = new ChatRoomHandler(this);
    private static final int RECEIVEHISTORYCHAT = 12;

    /**
     * Static, holding the activity only weakly, so a queued message neither keeps a finished
     * activity alive nor acts on one that has been collected.
     */
    static class ChatRoomHandler extends Handler {
        private WeakReference<ChatActivity> weakReference;

        public ChatRoomHandler(ChatActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity mActivity = weakReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case RECEIVEHISTORYCHAT:
                        // Selects the row at the number of newly loaded rows: 20 before and 40
                        // after gives 20, and 20 before and 25 after gives 5.
                        mActivity.mMsgListView.setSelection(mActivity.adapter.getCount() - mActivity.currentcount);
                        break;
                }
            }
        }
    }


    /**
     * Touching the list hides both keyboard and panel; touching the input shows the keyboard and
     * hides the panel. Returning false leaves scrolling and cursor placement to the views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_listView:
                mInputMethodManager.hideSoftInputFromWindow(
                        mChatEditText.getWindowToken(), 0);
                mFaceRoot.setVisibility(View.GONE);
                mFaceSwitchOterBtn.setChecked(false);
                mFaceKeyBtn.setVisibility(View.INVISIBLE);
                mFaceSwitchBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.input:
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                mFaceRoot.setVisibility(View.GONE);
                mFaceSwitchOterBtn.setChecked(false);
                mFaceKeyBtn.setVisibility(View.INVISIBLE);
                mFaceSwitchBtn.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

    /**
     * Same query as setChatWindowAdapter with the current page, but run synchronously on the
     * calling thread; the new cursor replaces the adapter's cursor in place.
     */
    public void resetData() {
        String selection = "jid=? AND myid=?";
        String[] selectionArgs = new String[]{
                String.valueOf(XMPPHelper.getJabberID(mWithJabberID)),
                String.valueOf(Tools.getIMAccount())};
        String SORT_ORDER = "date DESC limit " + size
                * page + " offset 0";
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(
                DBContent.DBChat.CONTENT_URI,
                PROJECTION_FROM,
                selection, selectionArgs, SORT_ORDER);
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Both request codes run the same service checks
        // as text sending before anything is sent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<String> tempUrls = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (mXxService != null) {
                        if (mXxService == null) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isNetting) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isAuthenticated()) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                        } else {
                            mXxService.sendPic(tempUrls, mWithJabberID);
                        }
                    } else {
                        ToastUtil.showToast(this, "操作失败");
                    }
                    break;
                case 1:
                    if (mXxService != null && !"".equals(theLarge)) {
                        if (mXxService == null) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isNetting) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                            return;
                        }
                        if (!mXxService.isAuthenticated()) {
                            ToastUtil.showToast(this,
                                    "图片发送失败，请检查网络");
                        } else {
                            mXxService.sendPhoto(theLarge, mWithJabberID);
                        }
                    } else {
                        ToastUtil.showToast(this, "操作失败");
                    }
                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * KEYBOARD_SHOW arms the flags that make the next face or other click hide the keyboard first.
     * KEYBOARD_HIDE clears them, resets the root padding, then carries out whichever pending
     * request was recorded, face taking precedence.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEYBOARD_SHOW:
                    imHasfaceChange = true;
                    imHasotherChange = true;
                    break;
                case KEYBOARD_HIDE:
                    imHasfaceChange = false;
                    imHasotherChange = false;
                    mRoot.setPadding(0, 0, 0, 0);
                    if (face) {
                        face = false;
                        mFaceSwitchBtn.setVisibility(View.INVISIBLE);
                        mFaceKeyBtn.setVisibility(View.VISIBLE);
                        mFaceRoot.setVisibility(View.VISIBLE);
                    } else if (other) {
                        other = false;
                        mFaceRoot.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Starts the chat with the help account's JID as the intent data URI.
     */
    public static void newInstance(Context context) {

        Uri helper = Uri.parse(Constants.HELP_JID);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setData(helper);
        context.startActivity(intent);

    }

}
