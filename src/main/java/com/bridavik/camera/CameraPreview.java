/*
 * Shows a live camera preview and turns a capture into JPEG bytes for a listener. The owner passes
 * the screen size through setScreen_w and setScreen_h, then calls setCamera. startPreview picks
 * preview and picture sizes by aspect ratio, applies the flash mode, and starts the preview. It
 * runs from setCamera and again from surfaceCreated, so a first call made before the surface
 * exists is logged and then retried. The view stops the preview but never releases the camera.
 */
package com.bridavik.camera;

import java.util.List;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览：显示Camera的预览画面，拍照后把JPEG数据交给监听器
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * 相机状态监听
	 */
	public interface OnCameraStatusListener {
		/** 拍照完成，data为JPEG数据 */
		void onCameraStopped(byte[] data);

		/** 对焦完成 */
		void onAutoFocus(boolean success);
	}

	private Camera mCamera;// 当前相机，可为null
	private OnCameraStatusListener listener;// 状态监听
	private int screen_w, screen_h;// 屏幕宽高
	/**
	 * The mode is kept even when the camera cannot use it; setFlash applies it only if the camera
	 * lists it as supported.
	 */
	private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;// 闪光灯模式

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}

	public void setScreen_w(int screen_w) {
		this.screen_w = screen_w;
	}

	public void setScreen_h(int screen_h) {
		this.screen_h = screen_h;
	}

	public String getFlashMode() {
		return flashMode;
	}

	/**
	 * The mode is always stored. With no camera attached it takes effect at the next startPreview,
	 * through setFlash.
	 */
	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			setFlash(parameters);
			mCamera.setParameters(parameters);
		}
	}

	/**
	 * 设置相机（null表示解除），非null时开始预览；相机由Activity打开和释放
	 */
	public void setCamera(Camera camera) {
		// Only a replaced camera is stopped here. When the same camera is passed again,
		// startPreview still stops and restarts it.
		if (mCamera != null && mCamera != camera) {
			mCamera.stopPreview();
		}
		mCamera = camera;
		startPreview();
	}

	/**
	 * 拍照，完成后在UI线程回调onCameraStopped
	 */
	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				camera.startPreview();// 拍照后预览停止，重新开始
				if (listener != null) {
					listener.onCameraStopped(data);
				}
			}
		});
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			// The preview is stopped before the parameters change, because the preview size cannot
			// change while a preview is running. Calling stopPreview when no preview runs does no
			// harm.
			mCamera.stopPreview();
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = getBestSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			// The picture size uses the same ratio rule as the preview, so a capture keeps the
			// framing the user saw.
			size = getBestSize(parameters.getSupportedPictureSizes());
			if (size != null) {
				parameters.setPictureSize(size.width, size.height);
			}
			setFlash(parameters);
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(90);// 竖屏
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (Exception e) {// 画面还没准备好时，在surfaceCreated中再开始
			e.printStackTrace();
		}
	}

	/**
	 * A null list means the camera reports no flash at all. In that case, or when the mode is not
	 * listed, the camera keeps its current flash mode.
	 */
	private void setFlash(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(flashMode)) {
			parameters.setFlashMode(flashMode);
		}
	}

	/**
	 * 选宽高比与屏幕（横向）最接近的尺寸，同比例时取大的
	 */
	private Camera.Size getBestSize(List<Camera.Size> sizes) {
		// A null result tells startPreview to keep the camera's default size. This happens
		// whenever the screen size was not set before setCamera.
		if (sizes == null || screen_w == 0 || screen_h == 0) {
			return null;
		}
		// Long side over short side, because camera sizes are given in landscape. For example, a
		// 1080 x 1920 screen gives 1.777.
		float ratio = (float) Math.max(screen_w, screen_h) / Math.min(screen_w, screen_h);
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float diff = Math.abs((float) size.width / size.height - ratio);
			// A size replaces the best one if its ratio is closer by more than 0.01, or if it is
			// within 0.01 and wider. The first size always wins, since any finite diff is below
			// Float.MAX_VALUE. At ratio 1.777, 1280x720 is taken first, then 1920x1080 replaces it
			// (same ratio, wider), and 640x480 (diff 0.444) never wins.
			if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	/**
	 * Sizes are chosen only in startPreview, so a surface size change does not re-pick them.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera stays attached, so a new surfaceCreated restarts the preview on it.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
