/*
 * Runs a sign-up form for a model contest entry. The user enters name, age, sex, education,
 * height, weight, three body measurements and a declaration, and attaches a video, up to nine
 * photos, or both. Video and photo choices come back through onActivityResult, which stores the
 * video path, saves a thumbnail of the video to a cache file, and adds the chosen photo paths to
 * urls. On submit, onClick checks the fields and then chains uploads: the video, then its
 * thumbnail in sendModelVideoConvertPicRequest, then all photos at once, and finally
 * sendModelPlayerApplyRequest with the names the server returned. The fields strVideoPath,
 * videoConvertPic, urls, personPic and picSuccessCount carry state between these steps, and
 * sendVideoLengthRequest caches the recording time limit that chooseHandle reads later.
 */
package com.dranoren.yunfu.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.model.BaseModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.brand.PreImageActivity;
import com.dranoren.yunfu.ui.login.LoginActivity;
import com.dranoren.yunfu.ui.user.activity.head.MsgEdiActivity;
import com.dranoren.yunfu.utils.FileUtils;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.cyrelor.smartkids.photopicker.utils.PhotoPickerIntent;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * addListener registers this activity as the click listener for the form's views, so every tap on
 * them lands in onClick, which switches on the view id.
 */
public class ApplyModelActivity extends BaseActivity {

    /**
     * Tag used for the log lines written during video handling and uploads.
     */
    private final String TAG = ApplyModelActivity.class.getSimpleName();
    private LinearLayout llMale;
    private LinearLayout llEducation;
    private ImageView ivAddVideo;
    private ImageView ivAddPic;

    private EditText etName;
    private EditText etAge;
    private TextView tvEducation;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etBust;
    private EditText etWaist;
    private EditText etHipline;
    private EditText etDeclaration;

    private TextView tvMale;
    private TextView tvLimitDeclaration;
    private TextView tvPicRemain;
    private TextView tvSubmit;

    private RelativeLayout rlNotifyClose;
    private ImageView ivNotifyClose;

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the three results
     * apart by these values, so each one must stay distinct.
     */
    private final int VIDEO_REQUEST = 1230;//选择视频
    private final int REQUEST_CODE_TAKE_VIDEO = 2;//拍摄视频
    private final int REQUEST_PIC = 362;

    /**
     * Local file paths of the chosen photos, in pick order. onActivityResult appends to it, and
     * the clear and choose-again options empty it. Its size sets the picker limit, the
     * remaining-count label and the number of photo uploads.
     */
    private ArrayList<String> urls = new ArrayList<>();

    private String userId;
    private String userHeader = "";
    /**
     * Dialog width in pixels, three quarters of the screen width. It is set in init before any
     * dialog can open.
     */
    private int width;
    /**
     * Sex code sent with the application. It is 10 after the first dialog option is picked and 11
     * after the second, and it starts at 11 until the user chooses.
     */
    private int maleValue = 11;
    /**
     * Radio button id last chosen in the education dialog. It is used to reselect that button when
     * the dialog opens again.
     */
    private int educationCheckId;
    /**
     * Education code from 10 to 16, set by the education dialog. It stays 0 until a choice is
     * made, and submit treats 0 as missing.
     */
    private int education;

    /**
     * Absolute path of the picked or recorded video. Empty means no video, and that decides
     * whether a tap on the video tile opens the chooser or plays the file.
     */
    private String strVideoPath = "";
    /**
     * Server names of the uploaded photos, joined with commas. sendModelPlayerApplyRequest reads
     * it from this field rather than from a parameter, so it must be set before that call.
     */
    private String personPic = "";
    /**
     * Counts the photo uploads that have succeeded in the current submit. It is compared with
     * urls.size() to know when every photo is done.
     */
    private int picSuccessCount = 0;

    /**
     * Permission results are taken once in initView and are not read again. A permission granted
     * while this page is open is only seen after the page is created again.
     */
    private boolean cameraPermission;
    private boolean rwPermission;

    /**
     * Cache file holding the PNG thumbnail of the current video. saveBitmap writes it and
     * sendModelVideoConvertPicRequest uploads it, and it is null until a video has been chosen.
     */
    private File videoConvertPic;
    private final int limitPic = 9;

    /**
     * Holds whichever dialog was built last. Each dialog reassigns it, and the option listeners
     * dismiss through it at click time.
     */
    private CustomDialogBuilder customDialogBuilder;

    /**
     * Fade animations for the notice bar. The listener on mHiddenAction hides the bar once the
     * fade ends.
     */
    private Animation mShowAction;
    private Animation mHiddenAction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_model;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        // An empty user id means the user is not logged in, which onClick checks before opening
        // the notice target or submitting.
        mPageName = "模特报名页";
        userId = SPCache.getString("user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            // Looks up the avatar column in the local user table for this id. The cursor is closed
            // whether or not a row was found.
            Cursor cursor = getContentResolver().query(DBContent.DBUser.CONTENT_URI, new String[]{"user_img"}, "user_id = ?", new String[]{userId}, null);
            if (cursor.moveToFirst()) {
                userHeader = cursor.getString(cursor.getColumnIndex("user_img"));
            }
            cursor.close();
        }
        // Example: a screen 1080 px wide gives dialogs a width of 810 px.
        width = Tools.getScreenWidth(this) * 3 / 4;
        // initView must run before addListener, because addListener attaches to the views and
        // animations that initView creates.
        initView();
        addListener();
    }

    private void initView() {
        setTitle("参赛报名");
        llMale = (LinearLayout) findViewById(R.id.ll_model_male);
        llEducation = (LinearLayout) findViewById(R.id.ll_model_education);
        ivAddVideo = (ImageView) findViewById(R.id.iv_model_add_video);
        ivAddPic = (ImageView) findViewById(R.id.iv_model_add_pic);
        etName = (EditText) findViewById(R.id.et_model_name);
        etAge = (EditText) findViewById(R.id.et_model_age);
        tvEducation = (TextView) findViewById(R.id.tv_model_education);
        etHeight = (EditText) findViewById(R.id.et_model_height);
        etWeight = (EditText) findViewById(R.id.et_model_weight);
        etBust = (EditText) findViewById(R.id.et_model_Bust);
        etWaist = (EditText) findViewById(R.id.et_model_Waist);
        etHipline = (EditText) findViewById(R.id.et_model_Hipline);
        etDeclaration = (EditText) findViewById(R.id.et_model_declaration);
        tvMale = (TextView) findViewById(R.id.tv_model_male);
        tvLimitDeclaration = (TextView) findViewById(R.id.tv_model_limit_declaration);
        tvSubmit = (TextView) findViewById(R.id.tv_model_submit);
        tvPicRemain = (TextView) findViewById(R.id.tv_model_pic_remain);
        rlNotifyClose = (RelativeLayout) findViewById(R.id.rl_model_notify_close);
        ivNotifyClose = (ImageView) findViewById(R.id.iv_model_notify_close);

        mShowAction = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

        // The notice bar fades in each time the page opens, and it leaves only through the close
        // icon's fade-out.
        rlNotifyClose.startAnimation(mShowAction);
        rlNotifyClose.setVisibility(View.VISIBLE);

        // Permission states are read once here and stored in rwPermission and cameraPermission for
        // the photo tap and the video checks.
        int permissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int permissionReadCheck = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionWriteCheck = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

        rwPermission = permissionReadCheck == PackageManager.PERMISSION_GRANTED && permissionWriteCheck == PackageManager.PERMISSION_GRANTED;
        cameraPermission = permissionCheck == PackageManager.PERMISSION_GRANTED;
        // Fetches the video length limit from the server. The wait dialog it shows covers page
        // start-up.
        sendVideoLengthRequest();
    }

    private void addListener() {
        llMale.setOnClickListener(this);
        llEducation.setOnClickListener(this);
        ivAddVideo.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        rlNotifyClose.setOnClickListener(this);
        ivNotifyClose.setOnClickListener(this);

        // A long press on the video tile always opens the record-or-pick dialog. This lets the
        // user replace a video that a normal tap would only play.
        ivAddVideo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                chooseHandle();
                return true;
            }
        });

        ivAddPic.setOnClickListener(this); //点击添加个人照
        ivAddPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) { //长按图片弹出，清空照片、重新添加窗口
                showPicChooseView();
                return true;
            }
        });

        // The bar is hidden only when the fade ends, so it fades out before it is removed from the
        // layout.
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlNotifyClose.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Live character count for the declaration. Up to 100 characters it shows in the normal
        // second colour, from 101 to 150 in orange, and above 150 in red. Example: 120 characters
        // shows 120 in orange; 151 shows red, and submit will refuse it.
        etDeclaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int strLen = charSequence.length();
                if (strLen <= 100) {
                    tvLimitDeclaration.setTextColor(getResources().getColor(R.color.txt_color_second));
                    tvLimitDeclaration.setText(strLen + "");
                } else if (strLen > 100 && strLen <= 150) {
                    tvLimitDeclaration.setTextColor(getResources().getColor(R.color.txt_orange));
                    tvLimitDeclaration.setText(strLen + "");
                } else {
                    tvLimitDeclaration.setTextColor(Color.RED);
                    tvLimitDeclaration.setText(strLen + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // One click handler for all the views registered in addListener, dispatched by view id.
        switch (view.getId()) {
            // A tap on the notice bar sends a guest to login and a logged-in user to
            // MsgEdiActivity.
            case R.id.rl_model_notify_close:
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.newIntent(this);
                } else {
                    MsgEdiActivity.newInstance(this);
                }
                break;
            case R.id.iv_model_notify_close:
                rlNotifyClose.startAnimation(mHiddenAction);
                break;
            case R.id.ll_model_male: //性别选择

                // Reuses the two-option dialog layout; here its two text views are the male and
                // female choices.
                View dialogView = View.inflate(this, R.layout.nicenaem_dialog, null);
                TextView tvMan = (TextView) dialogView.findViewById(R.id.sex_choose_boy);
                TextView tvWoman = (TextView) dialogView.findViewById(R.id.sex_choose_girl);


                customDialogBuilder = CustomDialogBuilder.getInstance(this)
                        .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("选择性别")
                        .withMessageMiss(View.GONE)
                        .withCustomContentView(dialogView);
                tvMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets the code sent on submit and the label together, so the two never
                        // disagree.
                        maleValue = 10;
                        tvMale.setText("男");
                        customDialogBuilder.dismiss();
                    }
                });
                tvWoman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is the same as the default value, so picking the second option
                        // first time only changes the label.
                        maleValue = 11;
                        tvMale.setText("女");
                        customDialogBuilder.dismiss();
                    }
                });
                customDialogBuilder.show();
                break;
            case R.id.ll_model_education:
                View educationDialog = View.inflate(this, R.layout.view_eduaction_dialog, null);
                final RadioGroup rp = (RadioGroup) educationDialog.findViewById(R.id.rp_eduaction);
                // Reselects the earlier choice. The listener is attached afterwards, so this
                // restore does not fire it and close the dialog at once.
                rp.check(educationCheckId);
                customDialogBuilder = CustomDialogBuilder.getInstance(this)
                        .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("学历选择")
                        .withMessageMiss(View.GONE)
                        .withCustomContentView(educationDialog);
                rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Each radio id maps to an education code from 10 to 16 and a label.
                        // Picking any option also closes the dialog.
                        educationCheckId = checkedId;
                        switch (checkedId) {
                            case R.id.rb_education_middle:
                                education = 10;
                                tvEducation.setText("初中");
                                break;
                            case R.id.rb_education_secondary:
                                education = 11;
                                tvEducation.setText("中专/中技");
                                break;
                            case R.id.rb_education_high:
                                education = 12;
                                tvEducation.setText("高中");
                                break;
                            case R.id.rb_education_college_1:
                                education = 13;
                                tvEducation.setText("大专");
                                break;
                            case R.id.rb_education_college_2:
                                education = 14;
                                tvEducation.setText("本科");
                                break;
                            case R.id.rb_education_college_3:
                                education = 15;
                                tvEducation.setText("硕士");
                                break;
                            case R.id.rb_education_college_4:
                                education = 16;
                                tvEducation.setText("博士");
                                break;
                        }
                        customDialogBuilder.dismiss();
                    }
                });
                customDialogBuilder.show();
                break;
            case R.id.iv_model_add_video:
                // Audio and camera permissions are checked against the app package at tap time,
                // but read/write permission uses the value stored in initView. Any one missing
                // stops here with a toast.
                PackageManager pm = getPackageManager();
                boolean permission_audio = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", "com.dranoren.yunfu"));//录音
                boolean permission_camera = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", "com.dranoren.yunfu"));//相机

                if (!permission_audio || !permission_camera || !rwPermission) { //没有录音、相机或读写权限
                    showShortToast("请到设置界面为应用打开相机、录音和读写权限权限");
                    break;
                }

                if (TextUtils.isEmpty(strVideoPath)) { //还没有视频
                    //进入选择相机或视屏
                    chooseHandle();
                } else { //有视频，点击去跳转播放
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Plays the stored file through any viewer that handles a file URI of type
                    // video/mp4.
                    intent.setDataAndType(Uri.parse("file://" + strVideoPath), "video/mp4");
                    startActivity(intent);
                }
                break;
            case R.id.iv_model_add_pic: //点击添加个人照
                // With no photos, a tap opens the picker with all 9 slots free. Once photos exist,
                // a tap opens a preview instead, and more can be added through the long-press
                // dialog.
                if (urls.size() == 0) {
                    if (rwPermission && this.cameraPermission) { //读写、相机权限
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        intent.setPhotoCount(9 - urls.size());
                        intent.setShowCamera(true);
                        startActivityForResult(intent, REQUEST_PIC);
                    } else {
                        showShortToast("请到设置界面为应用打开相机和读写权限权限");
                    }
                } else { //已有照片，进入预览
                    // The preview starts at the first photo in urls.
                    PreImageActivity.newInstance(this, urls, 0, true);
                }
                break;
            case R.id.tv_model_submit: //提交个人报名信息
                // A guest is sent to login and this page closes, so the form contents are lost.
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.newIntent(this);
                    finish();
                    break;
                }
                final String playerName = etName.getText().toString();
                final String playerAge = etAge.getText().toString();
                String playerHeight = etHeight.getText().toString();
                String playerWeight = etWeight.getText().toString();
                String playerBust = etBust.getText().toString();
                String playerWaist = etWaist.getText().toString();
                String playerHipline = etHipline.getText().toString();
                String playerDeclaration = etDeclaration.getText().toString();

                // Fields are checked in form order, and the first empty one stops the submit with
                // its own message. Only emptiness is checked, not whether the values are valid
                // numbers.
                if (TextUtils.isEmpty(playerName)) {
                    showShortToast("选手名字不能为空");
                    break;
                }
                if (TextUtils.isEmpty(playerAge)) {
                    showShortToast("选手年龄不能为空");
                    break;
                }
                // 0 means no education was picked, because every choice sets a code from 10 to 16.
                if (education == 0) {
                    showShortToast("请选择学历");
                    break;
                }
                if (TextUtils.isEmpty(playerHeight)) {
                    showShortToast("选手身高不能为空");
                    break;
                }

                if (TextUtils.isEmpty(playerWeight)) {
                    showShortToast("选手体重不能为空");
                    break;
                }
                if (TextUtils.isEmpty(playerBust)) {
                    showShortToast("选手胸围不能为空");
                    break;
                }
                if (TextUtils.isEmpty(playerWaist)) {
                    showShortToast("选手腰围不能为空");
                    break;
                }
                if (TextUtils.isEmpty(playerHipline)) {
                    showShortToast("选手臀围不能为空");
                    break;
                }
                if (TextUtils.isEmpty(playerDeclaration)) {
                    showShortToast("选手宣言不能为空");
                    break;
                }
                // This matches the red band of the live counter: 150 characters pass and 151 fail.
                if (playerDeclaration.length() > 150) {
                    showShortToast("选手宣言字数不能超过150字");
                    break;
                }

                // A video counts only if its path is set and the file still exists; otherwise the
                // photos must carry the entry.
                File videoFile = null;
                if (!TextUtils.isEmpty(strVideoPath)) {
                    videoFile = new File(strVideoPath);
                    if (!videoFile.exists() && urls.size() == 0) { //视频或个人照必须添加 二选一
                        showShortToast("选手参赛视频和个人照片二选一，不能同时不添加");
                        break;
                    }
                }
                // Resets the shared upload state, so a second submit after a failed one counts
                // from zero and builds a new photo list.
                showWaitDialog();
                personPic = "";
                picSuccessCount = 0;

                // With a video, the chain is: video upload, then thumbnail upload, then photos,
                // then the apply request, each started from the callback of the step before.
                if (videoFile != null && videoFile.exists()) { //视频文件存在上传视频
                    BaseModel.sendModelVideoRequest(videoFile, new OkHttpClientManager.ResultCallback<BaseModel>() {
                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            showShortToast(e);
                        }

                        @Override
                        public void onResponse(BaseModel response) {
                            // The server returns the stored video name in data, and it is passed
                            // on as videoPath.
                            Log.e(TAG, "video name : " + response.getData());

                            sendModelVideoConvertPicRequest(playerName, playerAge, playerHeight, playerWeight, playerBust, playerWaist, playerHipline, playerDeclaration, response.getData());
                        }
                    });
                } else {
                    // Without a video, all photos upload at once, and the apply request goes out
                    // with empty video and thumbnail names.
                    if (urls.size() > 0) { //有照片上传照片
                        // The array is sized to urls so that each response can write its own slot
                        // by index.
                        final String[] picNames = new String[urls.size()];
                        // All uploads start together. Any failure hides the wait dialog and shows
                        // the error, while the other uploads keep running.
                        for (int i = 0; i < urls.size(); i++) {
                            final int index = i;
                            BaseModel.sendModelVideoRequest(new File(urls.get(i)), new OkHttpClientManager.ResultCallback<BaseModel>() {
                                @Override
                                public void onError(Request request, String e) {
                                    hideWaitDialog();
                                    showShortToast(e);
                                }

                                @Override
                                public void onResponse(BaseModel response) {
                                    // Each photo's returned name keeps its place in urls, whatever
                                    // order the responses arrive in.
                                    picNames[index] = response.getData();
                                    picSuccessCount++;
                                    if (picSuccessCount == urls.size()) { //上传完图片
                                        // Runs only once every photo has answered, joining the names
                                        // with commas: "a.jpg,b.jpg". If any upload fails, the count
                                        // never reaches urls.size() and the apply request is not sent.
                                        personPic = TextUtils.join(",", picNames);
                                        sendModelPlayerApplyRequest(playerName, maleValue, playerAge, education, playerHeight, playerWeight, playerBust, playerWaist, playerHipline, playerDeclaration, "", "");
                                    }
                                }
                            });
                        }
                    } else {
                        // Neither video nor photos: nothing is uploaded, and the wait dialog shown
                        // above is closed again.
                        hideWaitDialog();
                        showShortToast("选手参赛视频和个人照片二选一，不能同时不添加");
                    }
                }
                break;
        }
    }

    /**
     * Long-press menu for the photo tile, with three options: clear, add more, and choose again.
     */
    private void showPicChooseView() {
        View dialogView = View.inflate(this, R.layout.dialog_model_pic_choose, null);
        TextView tvClear = (TextView) dialogView.findViewById(R.id.tv_model_clear);
        TextView tvContinue = (TextView) dialogView.findViewById(R.id.tv_model_continue);
        TextView tvAnew = (TextView) dialogView.findViewById(R.id.tv_model_anew);
        // The add-more option is hidden once 9 photos are held, because the picker would have no
        // slots left.
        if (urls.size() != limitPic) {
            tvContinue.setVisibility(View.VISIBLE);
        } else {
            tvContinue.setVisibility(View.GONE);
        }
        customDialogBuilder = CustomDialogBuilder.getInstance(this)
                .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .isCancelableOnTouchOutside(false)
                .withTitle("个人照选择")
                .withMessageMiss(View.GONE)
                .withCustomContentView(dialogView);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogBuilder.dismiss();
                // Clearing also resets the tile image and label to the same empty state that
                // onActivityResult shows for zero photos.
                urls.clear();
                //重置图片视图
                ivAddPic.setImageResource(R.mipmap.btn_img_add_bg);
                tvPicRemain.setText("请选择个人照，最多" + limitPic + "张");
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogBuilder.dismiss();
                PhotoPickerIntent intent = new PhotoPickerIntent(ApplyModelActivity.this);
                // Only the remaining slots are allowed: with 3 photos held, the picker may return
                // up to 6.
                intent.setPhotoCount(9 - urls.size());
                intent.setShowCamera(true);
                startActivityForResult(intent, REQUEST_PIC);
            }
        });
        tvAnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogBuilder.dismiss();
                // The list is cleared before the picker opens, so the picker gets all 9 slots and
                // its result becomes the whole new list.
                urls.clear();
                PhotoPickerIntent intent = new PhotoPickerIntent(ApplyModelActivity.this);
                intent.setPhotoCount(9 - urls.size());
                intent.setShowCamera(true);
                startActivityForResult(intent, REQUEST_PIC);

            }
        });
        customDialogBuilder.show();
    }

    /**
     * 上传视频截图图片
     *
     * @param playerName
     * @param playerAge
     * @param playerHeight
     * @param playerWeight
     * @param playerBust
     * @param playerWaist
     * @param playerHipline
     * @param playerDeclaration
     */
    private void sendModelVideoConvertPicRequest(final String playerName, final String playerAge, final String playerHeight, final String playerWeight, final String playerBust, final String playerWaist, final String playerHipline, final String playerDeclaration, final String videoPath) {
        // Second step of the video path. It uploads the thumbnail file saved by saveBitmap, then
        // either uploads the photos at once or, with no photos, sends the apply request directly.
        // videoPath is the server's video name from the first step, and the thumbnail's returned
        // name becomes videoConvertPath.
        BaseModel.sendModelVideoRequest(videoConvertPic, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                Log.e(TAG, "videoConvertPath : " + response.getData());
                final String videoConvertPath = response.getData();
                // The same parallel photo upload as in onClick, but here the final apply request
                // carries the video and thumbnail names.
                if (urls.size() > 0) { //有照片上传照片
                    final String[] picNames = new String[urls.size()];
                    for (int i = 0; i < urls.size(); i++) {
                        final int index = i;
                        BaseModel.sendModelVideoRequest(new File(urls.get(i)), new OkHttpClientManager.ResultCallback<BaseModel>() {
                            @Override
                            public void onError(Request request, String e) {
                                hideWaitDialog();
                                showShortToast(e);
                            }

                            @Override
                            public void onResponse(BaseModel response) {
                                picNames[index] = response.getData();
                                // picSuccessCount was reset to 0 in onClick before the video
                                // upload, so it counts only this submit's photos. Example: with 3
                                // photos, the apply request goes out on the third success.
                                picSuccessCount++;
                                if (picSuccessCount == urls.size()) { //上传完图片
                                    personPic = TextUtils.join(",", picNames);
                                    sendModelPlayerApplyRequest(playerName, maleValue, playerAge, education, playerHeight, playerWeight, playerBust, playerWaist, playerHipline, playerDeclaration, videoPath, videoConvertPath);
                                }
                            }
                        });
                    }
                } else {
                    // No photos: personPic is still the empty string set in onClick.
                    sendModelPlayerApplyRequest(playerName, maleValue, playerAge, education, playerHeight, playerWeight, playerBust, playerWaist, playerHipline, playerDeclaration, videoPath, response.getData());
                }
            }
        });
    }

    /**
     * Last step of every submit path. It sends all form values with userId and the personPic
     * field. On success it shows the server's message and closes the page; on failure it keeps the
     * form open so the user can try again.
     */
    private void sendModelPlayerApplyRequest(String playerName, int male, String playerAge, int education, String playerHeight, String playerWeight, String playerBust, String playerWaist, String playerHipline, String playerDeclaration, String videoPath, String videoConvertPath) {
        BaseModel.sendModelApplyRequest(userId, playerName, male, playerAge, education, playerHeight, playerWeight, playerBust, playerWaist, playerHipline, playerDeclaration, videoPath, videoConvertPath, personPic, new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                showShortToast(response.getData());
                finish();
            }
        });
    }

    /**
     * Called from initView. It stores the server's reply under model_video, which chooseHandle
     * reads as the recording time limit. On failure nothing is stored, so an earlier value or the
     * default of 30 applies.
     */
    public void sendVideoLengthRequest() {
        showWaitDialog();
        BaseModel.sendModelVideoLength(new OkHttpClientManager.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                showShortToast(e);
            }

            @Override
            public void onResponse(BaseModel response) {
                hideWaitDialog();
                SPCache.putString("model_video", response.getData());
            }
        });
    }

    /**
     * 选择拍摄视频还是本地视频文件
     */
    private void chooseHandle() {
        // Reuses the sex dialog layout with its two labels renamed to record and pick.
        View dialogVideo = View.inflate(this, R.layout.nicenaem_dialog, null);
        TextView tvRecorder = (TextView) dialogVideo.findViewById(R.id.sex_choose_boy);
        TextView tvChooseVideo = (TextView) dialogVideo.findViewById(R.id.sex_choose_girl);
        tvRecorder.setText("录制视频");
        tvChooseVideo.setText("选择视频文件");
        customDialogBuilder = CustomDialogBuilder.getInstance(this)
                .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                .isCancelableOnTouchOutside(false)
                .withTitle("选择操作项")
                .withMessageMiss(View.GONE)
                .withCustomContentView(dialogVideo);
        tvRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍摄视频
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Quality 1 asks the camera app for high quality. The duration limit in seconds
                // comes from the cached server value, defaults to 30, and must parse as an
                // integer.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(SPCache.getString("model_video", "30")));
                startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
                customDialogBuilder.dismiss();
            }
        });
        tvChooseVideo.setOnClickListener(new View.OnClickListener() {//选择媒体文件
            @Override
            public void onClick(View v) {
                // Opens any app that can return a video; the result comes back with VIDEO_REQUEST.
                Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooserIntent.setType("video/*");
                startActivityForResult(chooserIntent, VIDEO_REQUEST);
                customDialogBuilder.dismiss();
            }
        });
        customDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires RESULT_OK. A cancelled pick or recording falls through to super and
        // leaves strVideoPath and urls as they were.
        if (resultCode == RESULT_OK && requestCode == VIDEO_REQUEST) {
            Uri uri = data.getData();
            Log.e(TAG, "uri ： " + uri);
            // FileUtils turns the content URI into a file path. An empty result shows an error
            // toast and leaves no video set.
            strVideoPath = FileUtils.getPath(this, uri);
            Bitmap bitmap;
            if (!TextUtils.isEmpty(strVideoPath)) {
                File video = new File(strVideoPath);
                // Logs the size in megabytes: 5,242,880 bytes prints 5.0M.
                Log.e(TAG, "strVideoPath:" + strVideoPath + "，length : " + (video.exists() ? (video.length() / 1024f / 1024f + "M") : "文件不存在"));
                ivAddVideo.setTag(strVideoPath);
                try {
                    // A full-screen frame is scaled and cropped to 240 by 150 dp. If no frame can
                    // be read, or reading it throws, a placeholder image is shown instead.
                    bitmap = ThumbnailUtils.createVideoThumbnail(strVideoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, Tools.dip2px(this, 240), Tools.dip2px(this, 150),
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (bitmap != null) {
                        ivAddVideo.setImageBitmap(bitmap);
                    } else {
                        ivAddVideo.setImageResource(R.mipmap.ic_model_convert_bg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ivAddVideo.setImageResource(R.mipmap.ic_model_convert_bg);
                }
                // Reads back whatever the tile now shows, frame or placeholder, so a thumbnail
                // file is written in both cases. This needs the tile's drawable to be a
                // BitmapDrawable.
                bitmap = ((BitmapDrawable) ivAddVideo.getDrawable()).getBitmap();
                saveBitmap(bitmap);
            } else {
                showShortToast("方法出错");
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_VIDEO) { //录制视频

            Bitmap bitmap;
            // Unlike the picked-video branch, the recording's URI is queried for its file path;
            // the steps after that are the same.
            Uri uriVideo = data.getData();
            Log.i("Tag", "uri:" + uriVideo.toString());
            Cursor cursor = getContentResolver().query(uriVideo, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // In MediaStore rows, _data holds the absolute file path.
                strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
                File video = new File(strVideoPath);
                Log.e(TAG, "strVideoPath:" + strVideoPath + "，length : " + (video.exists() ? (video.length() / 1024f / 1024f + "M") : "文件不存在"));
                ivAddVideo.setTag(strVideoPath);
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(strVideoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, Tools.dip2px(this, 240), Tools.dip2px(this, 150),
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (bitmap != null) {
                        ivAddVideo.setImageBitmap(bitmap);
                    } else {
                        ivAddVideo.setImageResource(R.mipmap.ic_model_convert_bg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ivAddVideo.setImageResource(R.mipmap.ic_model_convert_bg);
                }
                bitmap = ((BitmapDrawable) ivAddVideo.getDrawable()).getBitmap();
                saveBitmap(bitmap);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == REQUEST_PIC && resultCode == RESULT_OK) {//选择照片
            if (data != null) {
                // Adds to the list rather than replacing it, so add-more keeps the earlier photos.
                // The picker limit keeps the total at 9 or fewer.
                ArrayList<String> tempUrls = data.getStringArrayListExtra("SELECTED_PHOTOS");
                urls.addAll(tempUrls);
                // If the picker returned nothing and no photos were held before, the tile goes
                // back to its add state.
                if (urls.size() > 0) {
                    ivAddPic.setImageResource(R.mipmap.ic_album_bg);
                    // Label example: with 4 photos held it shows 5 remaining; with 9 it says the
                    // list is full.
                    if (urls.size() == limitPic) {
                        tvPicRemain.setText("照片已选满");
                    } else {
                        tvPicRemain.setText("照片还可以选" + (limitPic - urls.size()) + "张");
                    }
                } else {
                    tvPicRemain.setText("请选择个人照，最多" + limitPic + "张");
                    ivAddPic.setImageResource(R.mipmap.btn_img_add_bg);
                }
            } else {
                showShortToast("相册调用失败");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 保存视频缩略图
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream fOut;
        Log.e(TAG, "image file url : " + Tools.getApplicationCache(this).toString());
        // The file has a fixed name in the app cache, so each new video replaces the last
        // thumbnail, and the old file is deleted first.
        videoConvertPic = new File(Tools.getApplicationCache(this) + "/video_convert.png");
        if (videoConvertPic.exists()) {
            videoConvertPic.delete();
        }
        try {
            videoConvertPic.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fOut = null;
        try {
            fOut = new FileOutputStream(videoConvertPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs the saved size in kilobytes.
        Log.e(TAG, "image file length : " + videoConvertPic.length() / 1024);
    }

    /**
     * Starts this page from any context.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, ApplyModelActivity.class);
        context.startActivity(intent);
    }
}
