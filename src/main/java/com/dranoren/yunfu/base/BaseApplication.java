/*
 * Sets up app-wide state once, when the process starts. This covers the static instance behind
 * getContext, Fresco's image pipeline, and a read-only map from face codes to pictures with its
 * page count. It also fills the appstyle rows. The home style row is written at once if it is
 * missing. Then a request asks the server for its top types, and each row of the answer is updated
 * in place or inserted, so repeated starts do not duplicate rows. Other code reads the faces
 * through getFaceMap and the static NUM and NUM_PAGE.
 */
package com.dranoren.yunfu.base;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dranoren.yunfu.R;
import com.dranoren.yunfu.db.DBContent;
import com.dranoren.yunfu.network.OkHttpClientManager;
import com.dranoren.yunfu.ui.home.model.HomeDrawModel;
import com.dranoren.yunfu.utils.log.Log;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app: Fresco, the chat's emoji faces, and the style table that the drawers read.
 */
public class BaseApplication extends Application {
    /**
     * Process-wide instance; it stays null until onCreate runs.
     */
    public static BaseApplication _instance;
    /**
     * Faces on one page of the face panel; the delete key takes the cell after them.
     */
    public static int NUM = 20;
    /**
     * Pages of the face panel.
     */
    public static int NUM_PAGE;
    /**
     * Set by the chat screens while they are shown.
     */
    public boolean CheckHeading;

    /**
     * Parallel to FACE_PICTURES: code i shows picture i, so both arrays must keep the same length
     * and order.
     */
    private static final String[] FACE_CODES = {
            "[smile]", "[laugh]", "[grin]", "[wink]", "[shy]", "[cool]", "[kiss]", "[love]",
            "[surprise]", "[doubt]", "[sweat]", "[sleep]", "[sad]", "[cry]", "[angry]", "[bye]",
            "[ok]", "[good]", "[bad]", "[clap]", "[strong]", "[weak]", "[shake]", "[victory]",
            "[fist]", "[pray]", "[rose]", "[heart]", "[gift]", "[cake]", "[coffee]", "[beer]",
            "[sun]", "[moon]", "[star]", "[fire]", "[music]", "[pig]", "[cat]", "[dog]"};

    private static final int[] FACE_PICTURES = {
            R.drawable.face_00, R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
            R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08, R.drawable.face_09,
            R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14,
            R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19,
            R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23, R.drawable.face_24,
            R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28, R.drawable.face_29,
            R.drawable.face_30, R.drawable.face_31, R.drawable.face_32, R.drawable.face_33, R.drawable.face_34,
            R.drawable.face_35, R.drawable.face_36, R.drawable.face_37, R.drawable.face_38, R.drawable.face_39};

    private Map<String, Integer> mFaceMap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so getContext already works during it.
        _instance = this;
        // Java memory and transcoder: Fresco's native libraries need not be on the host
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        initFaceMap();
        fillAppStyles();
    }

    public static Context getContext() {
        return _instance;
    }

    /**
     * Face code to picture, in one fixed order: keySet() and values() line up by index.
     */
    public Map<String, Integer> getFaceMap() {
        return mFaceMap;
    }

    /**
     * The appstyle table: the home row (type_id -1, selected until the user picks a style) at
     * once, then the server's top types, added or renamed by type_id.
     */
    private void fillAppStyles() {
        // Looks only for the home row, whose type_id is the string -1.
        Cursor cursor = getContentResolver().query(DBContent.DBAppStyle.CONTENT_URI, null, "type_id = ?",
                new String[]{"-1"}, null);
        // A null cursor skips the insert as well as the close.
        if (cursor != null && cursor.getCount() == 0) {
            ContentValues home = new ContentValues();
            home.put("type_id", "-1");
            home.put("type_name", "首页");
            home.put("english_name", "HOME");
            // is_select 1 makes home the chosen style; server rows never set this column, so their
            // updates leave the choice alone.
            home.put("is_select", 1);
            getContentResolver().insert(DBContent.DBAppStyle.CONTENT_URI, home);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Runs asynchronously, so onCreate returns before the server answers; a failure is only
        // logged, and rows from earlier starts stay as they were.
        HomeDrawModel.sendHomeDrawRequest(new OkHttpClientManager.ResultCallback<HomeDrawModel>() {
            @Override
            public void onError(Request request, String e) {
                Log.e("BaseApplication", "top types: " + e);
            }

            @Override
            public void onResponse(HomeDrawModel response) {
                if (response.getData() == null) {
                    return;
                }
                for (HomeDrawModel.DataBean type : response.getData()) {
                    ContentValues values = new ContentValues();
                    values.put("type_id", type.getTypeId());
                    values.put("type_name", type.getTypeName());
                    values.put("english_name", type.getEnglishName());
                    values.put("logo", type.getLogo());
                    // update returns the number of rows changed: 0 means the type_id is new and
                    // the row is inserted, while a known type gets its names and logo replaced.
                    if (getContentResolver().update(DBContent.DBAppStyle.CONTENT_URI, values, "type_id = ?",
                            new String[]{type.getTypeId()}) <= 0) {
                        getContentResolver().insert(DBContent.DBAppStyle.CONTENT_URI, values);
                    }
                }
            }
        });
    }

    private void initFaceMap() {
        LinkedHashMap<String, Integer> faces = new LinkedHashMap<>();
        for (int i = 0; i < FACE_CODES.length; i++) {
            faces.put(FACE_CODES[i], FACE_PICTURES[i]);
        }
        // LinkedHashMap keeps insertion order, so keySet and values follow FACE_CODES; the wrapper
        // makes the map read-only for callers.
        mFaceMap = Collections.unmodifiableMap(faces);
        // Ceiling division: 40 codes at 20 per page gives (40 + 19) / 20 = 2 pages, and 41 codes
        // would give 3.
        NUM_PAGE = (FACE_CODES.length + NUM - 1) / NUM;
    }
}
