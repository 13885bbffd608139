/*
 * Holds one piece of a drawn route: the bitmap to draw, the float position to draw it at, and
 * whether it is a corner piece. The bitmap is held by reference, not copied.
 */
package com.bridavik.vo;

import android.graphics.Bitmap;

/**
 * 路线上画出的一段（图片及其位置）
 */
public class Self {
	private Bitmap bitmap;// 这一段的图片
	private float x;// x坐标
	private float y;// y坐标
	private boolean angle;// 是否拐角

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public boolean isAngle() {
		return angle;
	}

	public void setAngle(boolean angle) {
		this.angle = angle;
	}
}
