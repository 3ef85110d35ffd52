/*
 * Lets the signed-in user change their avatar, sex, password and nickname, or sign out, and shows
 * current values from the local user table. The avatar change is a chain of results handled in
 * onActivityResult. First, a camera thumbnail or a gallery URI is written to a single PNG file on
 * external storage by an AsyncTask. That file is then handed to a crop activity, and the cropped
 * bitmap that comes back is Base64-encoded and uploaded. A successful upload or sex change writes
 * the new value to both SPCache and the user row through the content resolver. The CursorLoader
 * started in init reads that row to fill the avatar, nickname and sex views.
 */
package com.dranoren.yunfu.ui.user.activity.head;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.base.BaseActivity;
import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.model.ImageModel;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.user.model.SettingModel.SexModel;
import com.dranoren.yunfu.utils.Base64Code;
import com.dranoren.yunfu.utils.FrescoTool;
import com.dranoren.yunfu.utils.SPCache;
import com.dranoren.yunfu.utils.Tools;
import com.dranoren.yunfu.utils.log.Log;
import com.dranoren.yunfu.widget.CustomDialogBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像修改
 * 信息编辑
 */
public class MsgEdiActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Request codes that onActivityResult uses to tell the camera, album and crop results apart,
     * so each value must stay distinct.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;
    /**
     * Passed to NiceNameActivity; a RESULT_OK under this code refreshes the nickname label from
     * SPCache.
     */
    private static final int MODIFY_USER_NAME = 123;

    private RelativeLayout headxiugai;
    private ImageView msg_bar_return;
    private RelativeLayout msg_user_password;
    private RelativeLayout msg_nick_name;
    private RelativeLayout msg_user_sex;
    private TextView  user_esc;
    private  TextView bartext;
    /**
     * Holds whichever dialog was built last (avatar, sex or sign-out), and the inner click
     * handlers dismiss through this field, so they act on the dialog current at click time.
     */
    private CustomDialogBuilder customDialogBuilder;
    private TextView tv_photograph;
    private TextView tv_album;
    private String headPicName;

    private String headpic_1;
    private SimpleDraweeView iv_user_logo;
    private TextView nickname_tv;
    private String nickname;
    private TextView sex_choose_boy;
    private TextView sex_choose_girl;
    private TextView tv_user_sex;
    /**
     * Image name returned by the last successful avatar upload, also written to SPCache and the
     * user row.
     */
    private String data1;
    /**
     * Dialog width in pixels, set in init to three quarters of the screen width.
     */
    private int width;
    private String userId;
    /**
     * Granted states captured once in iniview; a permission granted later in system settings is
     * seen only when the activity is created again.
     */
    private boolean cameraPermission;
    private boolean rwPermission;

    @Override
    protected int getLayoutId() {
        needActionBar = false ;
        return R.layout.msg_edi_activity;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        mPageName = "个人资料";

        // iniview runs first so every view exists before the loader can deliver a row and before
        // listeners are attached.
        iniview();
        // Multiplication happens before division, so for a 1080-pixel screen this gives 1080*3 =
        // 3240, then 3240/4 = 810.
        width = Tools.getScreenWidth(this) * 3/4;
        // Read before initLoader because onCreateLoader builds its selection from userId.
        userId = SPCache.getString("user_id", "");
        getSupportLoaderManager().initLoader(0, null, this);
        addListener();
    }


    private void iniview() {

        headPicName = SPCache.getString("user_head_pic","").toString();
        nickname = SPCache.getString("user_name","").toString();
        iv_user_logo = (SimpleDraweeView) findViewById(R.id.iv_user_logo);
        headxiugai = (RelativeLayout) findViewById(R.id.headxiugai);
        msg_bar_return = (ImageView) findViewById(R.id.msg_edi_return);
        bartext = (TextView) findViewById(R.id.user_msg_bar);
        bartext.setText("信息编辑");
        msg_user_password = (RelativeLayout) findViewById(R.id.msg_user_password);
        msg_nick_name = (RelativeLayout) findViewById(R.id.msg_nick_name);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        msg_user_sex = (RelativeLayout) findViewById(R.id.msg_user_sex);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        user_esc = (TextView) findViewById(R.id.user_esc);
        // Permissions are only checked here, never requested. The camera option needs camera plus
        // both storage grants because saveBitmap writes the shot to external storage, while the
        // album option needs only the storage grants.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionReadCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rwPermission = permissionReadCheck == PackageManager.PERMISSION_GRANTED && permissionWriteCheck == PackageManager.PERMISSION_GRANTED;
        cameraPermission = permissionCheck == PackageManager.PERMISSION_GRANTED;

    }


    private void addListener() {
        //返回上一页面
        msg_bar_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MsgEdiActivity.this.finish();
            }
        });

        //修改头像
        headxiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh content view and dialog are built on every tap, so the option listeners
                // bind to the views of the dialog actually shown.
                View view = View.inflate(MsgEdiActivity.this, R.layout.dialog_modify_avatar, null);
                tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);
                tv_album = (TextView) view.findViewById(R.id.tv_album);
                customDialogBuilder = CustomDialogBuilder.getInstance(MsgEdiActivity.this)
                        .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("修改头像")
                        .withMessageMiss(View.GONE)
                        .withCustomContentView(view);

                tv_photograph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cameraPermission && rwPermission){
                            // No output URI is supplied, so the camera app returns only a small
                            // thumbnail Bitmap in the "data" extra, which the CAMERA_REQUEST_CODE
                            // branch reads.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            customDialogBuilder.dismiss();
                        }else {
                            MsgEdiActivity.this.showShortToast("请到设置界面为应用打开相机和读写权限");
                            customDialogBuilder.dismiss();
                        }
                    }
                });
                tv_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rwPermission){
                            // Lets any image picker return a content URI, handled under
                            // IMAGE_REQUEST_CODE.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, IMAGE_REQUEST_CODE);
                            customDialogBuilder.dismiss();
                        }else {
                            MsgEdiActivity.this.showShortToast("请到设置界面为应用打读写权限");
                            customDialogBuilder.dismiss();
                        }

                    }
                });
                customDialogBuilder.show();
            }
        });


        //修改性别
        msg_user_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(MsgEdiActivity.this, R.layout.nicenaem_dialog, null);
                sex_choose_boy = (TextView) view.findViewById(R.id.sex_choose_boy);
                sex_choose_girl = (TextView) view.findViewById(R.id.sex_choose_girl);
                customDialogBuilder = CustomDialogBuilder.getInstance(MsgEdiActivity.this)
                        .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("选择性别")
                        .withMessageMiss(View.GONE)
                        .withCustomContentView(view);

                sex_choose_boy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first choice sends 1 and the second sends 0, matching the "1" and
                        // "0" mapping in onLoadFinished.
                        UpdateSex(1);
                        customDialogBuilder.dismiss();
                    }
                });
                sex_choose_girl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateSex(0);
                        customDialogBuilder.dismiss();
                    }
                });
                customDialogBuilder.show();
            }
        });

        //更改密码
        msg_user_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPassActivity.newInstance(MsgEdiActivity.this);

            }
        });
        //修改昵称
        msg_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so the nickname label can be refreshed when this screen
                // comes back.
                NiceNameActivity.newInstance(MsgEdiActivity.this, MODIFY_USER_NAME);
            }
        });

        //退出登录
        user_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogBuilder = CustomDialogBuilder.getInstance(MsgEdiActivity.this)
                        .setDialogWindows(width, WindowManager.LayoutParams.WRAP_CONTENT)
                        .isCancelableOnTouchOutside(false)
                        .withTitle("退出登录")
                        .withMessage("是否确认退出？")
                        .withCancelText("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialogBuilder.dismiss();
                            }
                        })
                        .withComfirmText("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //清除账户信息

                                try{
                                    // The push alias is removed before the cache is cleared
                                    // because its key is the cached user_name; any failure is
                                    // caught so sign-out continues.
                                    PushAgent.getInstance(MsgEdiActivity.this).deleteAlias(SPCache.getString("user_name", ""),"YUNFU");
                                } catch (Exception e){
                                    e.printStackTrace();

                                }
                                // Account fields are cleared by writing empty strings rather than
                                // removing the keys.
                                SPCache.putString("user_id", "");
                                SPCache.putString("user_name", "");
                                SPCache.putString("phone","");
                                SPCache.putString("user_head_pic","");
                                SPCache.putString("password","");
                                customDialogBuilder.dismiss();
                                // Reports the sign-out to a caller that started this screen for a
                                // result.
                                MsgEdiActivity.this.setResult(RESULT_OK);
                                MsgEdiActivity.this.finish();
                            }
                        });
                customDialogBuilder.show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result or null data in any branch leaves the screen unchanged. Camera and album
        // results both lead to the crop step, and only the crop result is uploaded.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = (Bitmap) extras.getParcelable("data");
                    if (bm != null) {
                        // The thumbnail is saved on a background thread, and SaveHeaderAlbumTask
                        // then starts the crop.
                        new SaveHeaderAlbumTask().execute(bm);
                    } else {
                        showShortToast("获取照片失败");
                    }
                }

            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    new SaveHeaderTask().execute(uri);
                } else {
                    showShortToast("获取照片失败");
                }
            }
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = extras.getParcelable("data");
                    // The bitmap here is the 96x96 square requested by startImageZoom, encoded as
                    // Base64 and posted with the cached user id.
                    String head_portrait = Base64Code.bitmapToBase64(bm);

                    showWaitDialog();
                    ImageModel.senndHeadImageRequest("app/account/updatePic", SPCache.getString("user_id","").toString(), head_portrait, new OkHttpClientManager.ResultCallback<ImageModel>(){

                        @Override
                        public void onError(Request request, String e) {
                            hideWaitDialog();
                            showShortToast( "上传头像图片失败");
                        }

                        @Override
                        public void onResponse(ImageModel response) {
                            hideWaitDialog();
                            showShortToast( "上传头像图片成功");
                            // The returned name is cached, stored in user_img, and appended to
                            // HEADPIC_IMG_URL to show the new avatar at 70dp square.
                            data1 = response.getData();
                            SPCache.putString("user_head_pic", data1);
                            ContentValues values = new ContentValues();
                            values.put("user_img", data1);
                            getContentResolver().update(DBContent.DBUser.CONTENT_URI, values, "user_id = "+userId, null);
                            FrescoTool.loadImage(iv_user_logo, Constants.ImageResource.HEADPIC_IMG_URL + data1, Tools.dip2px(MsgEdiActivity.this,70), Tools.dip2px(MsgEdiActivity.this,70));
                        }
                    });
                }
            }
        }else if (requestCode == MODIFY_USER_NAME && resultCode == RESULT_OK ){
            nickname_tv.setText(SPCache.getString("user_name","").toString());
        }
    }

    /**
     * Turns a gallery URI into the local PNG off the main thread, then starts cropping on the main
     * thread; a null result means decoding or saving failed.
     */
    class SaveHeaderTask extends AsyncTask<Uri, Void, Uri> {

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Uri doInBackground(Uri... params) {
            return convertUri(params[0]);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            hideWaitDialog();
            if (uri != null) {
                startImageZoom(uri);
            } else {
                showShortToast("照片压缩失败");
            }
        }

    }

    /**
     * Same flow as SaveHeaderTask but starts from the camera's Bitmap, so no decode step is
     * needed.
     */
    class SaveHeaderAlbumTask extends AsyncTask<Bitmap, Void, Uri> {

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Uri doInBackground(Bitmap... params) {
            return saveBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            hideWaitDialog();
            if (uri != null) {
                startImageZoom(uri);
            } else {
                showShortToast("照片压缩失败");
            }
        }

    }


    /**
     * Decodes the picked image fully into memory and re-saves it through saveBitmap, so the crop
     * intent always receives a file URI. Any exception yields null.
     */
    private Uri convertUri(Uri uri) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();

            return saveBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Writes the bitmap to one fixed file in an app-named folder on external storage, replacing
     * the previous image each time, and returns its file URI, or null if writing fails. PNG is
     * lossless, so compress ignores the quality value 80.
     */
    private  Uri saveBitmap(Bitmap bm) {
        //指定目录，这里指定的是SD卡上的应用目录
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.dranoren.yunfu");

        // mkdir creates only this one level, which is enough because its parent is the external
        // storage root.
        if (!tmpDir.exists()) {
            //如果该目录不存在，则创建该目录
            tmpDir.mkdir();
        }
        //创建一个文件，命名为yunfan.png这里的图片存为png格式
        File img = new File(tmpDir.getAbsolutePath() + "/yunfan.png");
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(img);
            //将图片压缩 .png格式
            bm.compress(Bitmap.CompressFormat.PNG, 80, fs);
            fs.flush();
            fs.close();
            return Uri.fromFile(img);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when writing failed, so the stream may still be open from before the
            // close above.
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }


    /**
     * 头像进行裁剪
     *
     * @param uri
     */
    private void startImageZoom(Uri uri) {
        // Cropping is handed to whichever app handles this action. A 1:1 aspect, 96x96 output and
        // return-data true ask it to return a small square Bitmap in the "data" extra, which
        // arrives under CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪区域的宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private void UpdateSex(final int sex) {

        //进行性别修改接口
        showWaitDialog();
        // The sex code is sent as a string, for example 1 becomes "1".
        SexModel.SendSexPost("app/account/updateSex", SPCache.getString("user_id", "").toString(), sex+"", new OkHttpClientManager.ResultCallback<SexModel>(){

            @Override
            public void onError(Request request, String e) {
                hideWaitDialog();
                Toast.makeText(BaseApplication.getContext(), "性别设置失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SexModel response) {
                hideWaitDialog();
                Toast.makeText(BaseApplication.getContext(), "性别设置成功", Toast.LENGTH_SHORT).show();
                // The sex echoed by the server, rather than the argument, is what gets stored in
                // SPCache and the user_male column, so both stores match the server.
                SPCache.putString("sex", response.getData().getSex()+"");
                ContentValues values = new ContentValues();
                values.put("user_male", response.getData().getSex()+"");
                getContentResolver().update(DBContent.DBUser.CONTENT_URI, values, "user_id = "+userId, null);
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An empty id becomes -1 so the selection reads "user_id = -1" instead of ending after the
        // equals sign.
        if(TextUtils.isEmpty(userId)){
            userId = "-1";
        }
        return new CursorLoader(this, DBContent.DBUser.CONTENT_URI, null, "user_id = "+userId, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.i("cursor", "cursor_msg = " + data);
        // Only the first matching row is read; a null or empty cursor leaves every view as laid
        // out.
        if(data!=null&&data.getCount()>0){
            data.moveToFirst();
            String male = data.getString(data.getColumnIndex("user_male"));
            String userNick = data.getString(data.getColumnIndex("user_nick"));
            String userImg = data.getString(data.getColumnIndex("user_img"));
            // An empty image name falls back to a fixed default file on the same image base URL.
            if(TextUtils.isEmpty(userImg)){
                FrescoTool.loadImage(iv_user_logo, Constants.ImageResource.HEADPIC_IMG_URL + "touxiang.png", Tools.dip2px(this,70), Tools.dip2px(this,70));
            }else{
                FrescoTool.loadImage(iv_user_logo, Constants.ImageResource.HEADPIC_IMG_URL + userImg, Tools.dip2px(this,70), Tools.dip2px(this,70));
            }
            if(!TextUtils.isEmpty(userNick)){
                nickname_tv.setText(userNick);
            }
            // Only "1" and "0" are mapped; any other value leaves the sex label unchanged.
            if("1".equals(male)){
                tv_user_sex.setText("男");
            }else if("0".equals(male)){
                tv_user_sex.setText("女");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Starts this screen with startActivity, so no request code is involved.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, MsgEdiActivity.class);
        context.startActivity(intent);
    }
}
