/*
 * Runs in three steps. onPreExecute disables the save button, doInBackground streams the URL into
 * the file that ImageUtils.savedFile names, and onPostExecute re-enables the button, then either
 * reports failure or has the media scanner index the new file.
 */
package com.dranoren.yunfu.utils.im;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a chat picture (execute(url)) into Pictures/YunfuPics under the picture's name and
 * tells the gallery; the save button is off while it runs.
 */
public class MyImgAsyncTask extends AsyncTask<String, Void, String> {
    private final Context mContext;
    private final String mName;
    private final ImageView mSaveButton;

    public MyImgAsyncTask(Context context, String name, ImageView saveButton) {
        // Only the application context is kept, so the running task does not hold the screen's
        // Activity.
        mContext = context.getApplicationContext();
        mName = name;
        mSaveButton = saveButton;
    }

    @Override
    protected void onPreExecute() {
        mSaveButton.setEnabled(false);
    }

    /**
     * Returns the saved file's path, or null when the download failed.
     */
    @Override
    protected String doInBackground(String... urls) {
        // The folder is created here, even when the download later fails.
        File out = ImageUtils.savedFile(mName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any answer other than 200 counts as failure, and no file has been opened at that
            // point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream file = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    file.write(buffer, 0, n);
                }
            } finally {
                file.close();
                in.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            // A failed transfer removes the partial file, so no broken picture stays in the
            // folder.
            out.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        mSaveButton.setEnabled(true);
        if (path == null) {
            Toast.makeText(mContext, "保存失败请重新保存", Toast.LENGTH_SHORT).show();
        } else {
            // Scanning makes the gallery list the new picture before the success toast shows.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
            Toast.makeText(mContext, "已保存", Toast.LENGTH_SHORT).show();
        }
    }
}
