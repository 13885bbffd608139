/*
 * Pans an ImageView with one finger and pinch-zooms it around the midpoint of two fingers, by
 * rewriting its image matrix. Each gesture snapshots the view's matrix into savedMatrix when it
 * starts. Every move rebuilds matrix from that snapshot plus the total offset or scale so far, so
 * steps never compound. The touched view must be an ImageView, or the cast throws.
 */
package com.bridavik.camera;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片拖动缩放：一个手指拖动，两个手指以中点为中心等比缩放
 */
public class DragZoomImageTouchListener implements View.OnTouchListener {

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private int mode = NONE;// 当前手势
	private Matrix matrix = new Matrix();// 手势中的矩阵
	private Matrix savedMatrix = new Matrix();// 手势开始时的矩阵
	private PointF start = new PointF();// 拖动起点
	private PointF mid = new PointF();// 两指中点
	private float oldDist;// 两指开始时的距离

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(view.getImageMatrix());
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A second finger closer than 10 px is ignored, which keeps a tiny oldDist from
			// blowing up the scale. The gesture then stays in DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(view.getImageMatrix());
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Translation is the total offset since ACTION_DOWN. Down at (100,100) and a move
				// to (130,120) shift the image by (30,20).
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				view.setImageMatrix(matrix);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// Scale is the current spread over the starting spread. Fingers 100 px apart that
				// move to 200 px apart give 2x around mid.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
				view.setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture. The finger that stays down does nothing until a new
		// ACTION_DOWN starts a drag.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		// Every event is consumed, so the view receives the whole touch stream.
		return true;
	}

	// 两指间的距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
