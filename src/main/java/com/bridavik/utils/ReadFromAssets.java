/*
 * Loads asset files through the given Context: text decoded as UTF-8 and images as Bitmaps. Any
 * failure is logged and becomes "" or null rather than an exception.
 */
package com.bridavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取assets中的文本和图片
 */
public class ReadFromAssets {

	private Context context;

	public ReadFromAssets(Context context) {
		this.context = context;
	}

	/**
	 * 读取整个文本文件（UTF-8），读不到时返回""
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The stream is copied in 4 KB chunks until read returns -1, since a single read may
			// return only part of the file.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取图片，没有时返回null
	 */
	public Bitmap getImageFromAssetFile(String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// decodeStream returns null for bytes that are not an image, so null also covers a
			// file that exists but cannot be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
