/*
 * A LinearLayout that paints one flower bitmap after its normal drawing, scaled from a
 * 640-pixel-wide design and shifted to the right. The owner must call setContext and setWindow_w
 * before the first draw, since neither constructor stores the context.
 */
package com.bridavik.diary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

public class MyLinearLayout extends LinearLayout {
	private Context context;
	private Paint paint = new Paint();
	private Bitmap bitmap_flower;// 右侧花朵
	private int window_w;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}

	public void setWindow_w(int window_w) {
		this.window_w = window_w;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// The bitmap is recycled at the end of each draw, so this check reloads it every time
		// onDraw runs.
		if (bitmap_flower == null || bitmap_flower.isRecycled()) {
			bitmap_flower = BitmapUtil.ReadBitmapById(context,
					R.drawable.diary_flower);
		}
		Matrix matrix = new Matrix();
		// For window_w 1080 the scale is 1.6875 and the offset is 1080*370/640 = 624 after integer
		// division; a width of 0 scales the flower to nothing.
		matrix.setScale(window_w / 640f, window_w / 640f);// 按640宽度缩放
		matrix.postTranslate(window_w * 370 / 640, 0);// 平移到右侧
		canvas.drawBitmap(bitmap_flower, matrix, paint);// 画花朵
		canvas.restore();
		if (bitmap_flower != null && !bitmap_flower.isRecycled()) {
			bitmap_flower.recycle();
		}
	}

}
