/*
 * Gathers stateless helpers: pixel and screen sizes from display metrics, IM credentials read from
 * SPCache, date formatting, the cache directory, the last known location, device and package
 * identity, and pinyin conversion through pinyin4j.
 */
package com.dranoren.yunfu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.dranoren.yunfu.base.BaseApplication;
import com.dranoren.yunfu.utils.log.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, time, account and device helpers shared by the screens.
 */
public class Tools {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The IM account is the login name; the stand-in's XMPP host provisions it on registration.
     */
    public static String getIMAccount() {
        // Empty until something has stored the user_name key.
        return SPCache.getString("user_name", "");
    }

    /**
     * The IM password is the account id that the shop server gives at login.
     */
    public static String getIMPwd() {
        // Empty until something has stored the user_id key.
        return SPCache.getString("user_id", "");
    }

    public static String DataForString(String pattern, long millis) {
        // Formats in the device's time zone, so pattern "yyyy-MM-dd" gives the local calendar day
        // of millis.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getApplicationCache(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache dir is null when external storage is unavailable, and the internal
        // cache dir is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Last known position as {latitude, longitude}; {0, 0} when none is known or allowed.
     */
    public static double[] getLocation(Context context) {
        double[] pos = new double[2];
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, and the first one with a stored fix wins. No new
            // fix is requested.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    pos[0] = location.getLatitude();
                    pos[1] = location.getLongitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the position stays unknown
        }
        return pos;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers always get a string.
        return id == null ? "" : id;
    }

    public static int getColor(int colorRes) {
        // Resolves against the application context, so no Activity is needed.
        return ContextCompat.getColor(BaseApplication.getContext(), colorRes);
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters fall back to "" and 0 when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The system dimension is looked up by name, and the result is 0 when the platform does
        // not define it.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Full pinyin of a text, lower case without tones; other characters stay as they are.
     */
    public static String getPingYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        // Each char is converted on its own, and text must not be null.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A bad format combination is logged, and the character is then kept as it is.
                Log.e("Tools", e.getMessage());
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings takes the first one. Characters with no
                // reading, such as letters or digits, give null and are kept as they are.
                out.append(pinyin[0]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
