package com.dranoren.yunfu.base;

import android.app.Application;
import android.content.Context;

import com.dranoren.yunfu.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app: Fresco, and the chat's emoji faces.
 */
public class BaseApplication extends Application {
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
        _instance = this;
        Fresco.initialize(this);
        initFaceMap();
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

    private void initFaceMap() {
        LinkedHashMap<String, Integer> faces = new LinkedHashMap<>();
        for (int i = 0; i < FACE_CODES.length; i++) {
            faces.put(FACE_CODES[i], FACE_PICTURES[i]);
        }
        mFaceMap = Collections.unmodifiableMap(faces);
        NUM_PAGE = (FACE_CODES.length + NUM - 1) / NUM;
    }
}
