package com.dranoren.yunfu.utils.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and saving of the chat's pictures.
 */
public class ImageUtils {
    /**
     * Longest side a picture is decoded at for the full-screen viewer.
     */
    private static final int MAX_SIDE = 1280;

    public static Bitmap getBitmapByPath(String path) {
        return decodeScaleImage(path, MAX_SIDE, MAX_SIDE);
    }

    /**
     * Decodes the file shrunk by a power of two while both sides stay at least width x height;
     * null when the file is no picture.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the picture at srcPath as a JPEG into Pictures/YunfuPics, named after the last part
     * of name, and returns the new file's path. A picture that cannot be read or written throws
     * ArithmeticException, which the callers take for "not saved".
     */
    public static String compressBitmapAndWriteToFile(String srcPath, String name) {
        Bitmap bitmap = getBitmapByPath(srcPath);
        if (bitmap == null) {
            throw new ArithmeticException("no picture at " + srcPath);
        }
        File out = savedFile(name);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            throw new ArithmeticException("cannot write " + out);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.getAbsolutePath();
    }

    /**
     * Where a saved chat picture goes: Pictures/YunfuPics, named after the last part of name.
     */
    static File savedFile(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YunfuPics");
        dir.mkdirs();
        String fileName = new File(name).getName();
        if (!fileName.toLowerCase().endsWith(".jpg")) {
            fileName += ".jpg";
        }
        return new File(dir, fileName);
    }
}
