/*
 * Decodes drawable resources at their stored pixel size, and can also scale them to an exact size.
 */
package com.bridavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取drawable图片
 */
public class BitmapUtil {

	/**
	 * 按图片本身的像素大小读取（不按屏幕密度缩放）
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Without this flag, a 100 px image from a low-density folder would decode at 200 px on a
		// double-density screen.
		opt.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/**
	 * 读取图片并缩放到width x height，返回新的图片
	 */
	public static Bitmap ReadBitmapById(Context context, int resId, int width, int height) {
		Bitmap src = ReadBitmapById(context, resId);
		Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
		// createScaledBitmap can return the source itself when the size already matches. The
		// source is recycled only when it differs, so the returned bitmap is never recycled.
		if (bitmap != src) {
			src.recycle();
		}
		return bitmap;
	}
}
