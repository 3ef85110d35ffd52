package com.dranoren.yunfu.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.base.Constants;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat helpers: the bare form of a JID and chat text with its face codes drawn as pictures.
 */
public class XMPPHelper {
    private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * "Name@Host/Resource" gives "name@host", the form the chat table keeps.
     */
    public static String getJabberID(String from) {
        if (from == null) {
            return null;
        }
        return from.split("/")[0].toLowerCase();
    }

    /**
     * Puts message into textView, each face code of the face map shown as its picture when
     * showFaces is set. color is a colour such as "#E94E02" for the text, "0" keeps the view's own;
     * a non-empty prefix goes before the message in the same colour; append adds the result to
     * the view's text instead of replacing it.
     */
    public static void convertNormalStringToSpannableStringCrownColor(Context context, String message, boolean showFaces,
                                                                      String color, TextView textView, String prefix, boolean append) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            text.append(prefix);
        }
        text.append(message == null ? "" : message);
        if (showFaces) {
            Map<String, Integer> faces = BaseApplication._instance.getFaceMap();
            Matcher matcher = FACE_CODE.matcher(text.toString());
            while (matcher.find()) {
                Integer res = faces.get(matcher.group());
                if (res == null) {
                    continue;
                }
                Drawable face = ContextCompat.getDrawable(context, res);
                face.setBounds(0, 0, Constants.FACE_HEIGHT, Constants.FACE_HEIGHT);
                text.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(color) && !"0".equals(color)) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (append) {
            textView.append(text);
        } else {
            textView.setText(text);
        }
    }
}
