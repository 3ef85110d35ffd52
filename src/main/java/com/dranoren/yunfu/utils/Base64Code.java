/*
 * Converts files and bitmaps to Base64 text and writes Base64 text back to a file, using Android's
 * Base64 codec. The three encoders catch their errors and return null or an empty string instead.
 * The decoder lets its exceptions reach the caller.
 */
package com.dranoren.yunfu.utils;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Code {

	public static String encodeImageToBase64String(String srcPath) { // 定义一个字符串编码方法encodeImageToBase64String
		Log.d("srcPath:", srcPath); // 打印srcPath
		String base64String = null;
		try {
			InputStream in = new FileInputStream(srcPath); // 文件输入流

			byte[] buffer = new byte[8192]; // 缓存byte数（数位可调整为4096，8192等等）

			ByteArrayOutputStream out = new ByteArrayOutputStream(); // 定义一个字节输出流
			try {
				// Copies the file in 8192-byte chunks until read returns -1, so the whole file is
				// held in memory before encoding. A missing file or a read error leaves the result
				// null.
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				in.close();
				byte[] studentImage = out.toByteArray();
				base64String = Base64.encodeToString(studentImage, 0, studentImage.length, Base64.NO_WRAP); // 2表示不换行
				return base64String;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return base64String;

	}

	public static String bitmapToBase64(Bitmap bitmap) {
		String result = "";
		ByteArrayOutputStream byts = null;
		try {
			if (bitmap != null) {
				byts = new ByteArrayOutputStream();
				// Compresses to JPEG at quality 90 before encoding; a null bitmap or any failure
				// returns the empty string.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byts);
				byts.flush();
				byts.close();
				byte[] mybyte = byts.toByteArray();
				result = Base64.encodeToString(mybyte, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != byts) {
				try {
					byts.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String encodeBase64File(File file) { // 定义一个字符串编码方法
		String temp = "";
		try {
			FileInputStream inputFile = new FileInputStream(file);
			// The buffer is sized from file.length() and filled by a single read call. Flag 0
			// below is Base64.DEFAULT, which inserts line breaks, unlike the NO_WRAP output above.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			temp = Base64.encodeToString(buffer, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static void decoderBase64File(String base64Code, String savePath) throws Exception { // 定义一个字符串解码方法

		// Base64.decode throws on malformed input, and the FileOutputStream creates or overwrites
		// savePath; both failures go to the caller.
		byte[] buffer = Base64.decode(base64Code, 0);

		FileOutputStream out = new FileOutputStream(savePath);

		out.write(buffer);

		out.close();

	}

}
