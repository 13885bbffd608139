/*
 * A linear layout that paints a flower image behind its children, scaled from a 640-pixel-wide
 * design to the width passed to setWindow_w.
 */
package com.bridavik.viewconsult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridavik.R;

public class MyConsultLinearLayout extends LinearLayout {
	private Paint paint = new Paint();
	private Context context;
	private Bitmap bitmap_flower;
	
	private int window_w;

	public MyConsultLinearLayout(Context context) {
		super(context);
	}

	public MyConsultLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be set before the first draw; with 0 the image is scaled to nothing.
	 */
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

		// The bitmap is recycled at the end of each draw, so it is decoded again on every call.
		if (bitmap_flower == null || bitmap_flower.isRecycled()) {
			bitmap_flower = BitmapFactory.decodeResource(getResources(), R.drawable.viewconsult_flower3);			
		}
		
		Matrix matrix = new Matrix();
		// On a 720-pixel width the image is drawn at 1.125x, starting at (357, 29).
		matrix.setScale(window_w / 640f, window_w / 640f);			
		matrix.postTranslate(window_w*318/640, window_w*26/640);				
		canvas.drawBitmap(bitmap_flower, matrix, paint);

		canvas.restore();
		if(bitmap_flower != null && !bitmap_flower.isRecycled()){
			bitmap_flower.recycle();
		}

	}
}
