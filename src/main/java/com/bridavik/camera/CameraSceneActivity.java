/*
 * Runs a full-screen camera with a decorative scene frame laid over the preview. The frame can be
 * changed by group buttons, by the scene strip, or by horizontal swipes. The camera is opened in
 * onResume and released in onPause, and switchCamera cycles through device camera ids. A capture
 * arrives in onCameraStopped. There the image is rotated, saved as a JPEG in a cache folder and
 * passed with the selected scene name to PhotoMergeActivity. Picking a gallery image instead goes
 * to PictureMergeActivity. Both forward their result to this activity's caller.
 */
package com.bridavik.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavik.R;
import com.bridavik.login.HomePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class CameraSceneActivity extends Activity implements CameraPreview.OnCameraStatusListener,
		SceneLinearLayout.OnSceneChangeListener {

	private int screen_w, screen_h;
	private WindowManager manager;

	private ImageView imageViewScenePreview;

	private Camera mCamera;
	private CameraPreview mCameraPreview;
	int numberOfCameras;
	/**
	 * Index of the camera that is open now. onResume resets it to defaultCameraId, and
	 * switchCamera advances it.
	 */
	int cameraCurrentlyLocked;
	/**
	 * Left at 0 if no back-facing camera is found.
	 */
	int defaultCameraId;

	// scene preview area
	private HorizontalScrollView hsv;
	private SceneLinearLayout sceneLayout;

	/**
	 * The sound id from load is kept so onCameraStopped can play the shutter sound. soundPool is
	 * released in onDestroy.
	 */
	private int captureSoundId;
	private SoundPool soundPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.dragonmap_layout_camera_scene);

		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();
		screen_h = manager.getDefaultDisplay().getHeight();

		imageViewScenePreview = (ImageView) findViewById(R.id.dragonmap_scenePreview);
		initScenePreviewTouchEvent();

		mCameraPreview = (CameraPreview) findViewById(R.id.dragonmap_photoPreview);
		mCameraPreview.setOnCameraStatusListener(this);
		// The preview receives the full screen size, read before the layout is done.
		mCameraPreview.setScreen_w(screen_w);
		mCameraPreview.setScreen_h(screen_h);

		numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Each camera is checked, so the last back-facing index wins.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}
		hsv = (HorizontalScrollView) findViewById(R.id.dragonmap_hsv_scenes);
		sceneLayout = (SceneLinearLayout) findViewById(R.id.dragonmap_panel_scenes);
		sceneLayout.setSceneChangeListener(this);
		initSceneGroups();
		// Must run after initSceneGroups, which selects the first group and item that
		// getSelSceneName returns, and after the first layout, which gives the preview its height.
		imageViewScenePreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				imageViewScenePreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				previewScene(sceneLayout.getSelSceneName());
			}
		});

		// At most one stream plays at a time, on the system audio stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		captureSoundId = soundPool.load(this, R.raw.dragonmap_sound_capture, 1);

		ImageView imageViewBack = (ImageView) findViewById(R.id.dragonmap_btn_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent_homepage = new Intent(CameraSceneActivity.this,HomePage.class);
                CameraSceneActivity.this.startActivity(intent_homepage);
			}
			
		});

		final ImageView imageViewFlashMode = (ImageView) findViewById(R.id.dragonmap_btn_flashMode);
		imageViewFlashMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap cycles auto → off → on → auto and sets image level 0, 1 or 2 to match.
                // Any mode other than auto or off falls back to auto.
                if (mCameraPreview.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                    mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    imageViewFlashMode.setImageLevel(1);
                } else if (mCameraPreview.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    imageViewFlashMode.setImageLevel(2);
                } else {
                    mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    imageViewFlashMode.setImageLevel(0);
                }
            }
        });

		ImageView imageViewCameraSwitch = (ImageView) findViewById(R.id.dragonmap_btn_CamereSwitch);
		imageViewCameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				switchCamera();
            }
        });

		ImageView btnCapture = (ImageView) findViewById(R.id.dragonmap_btn_capture);
		btnCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The photo data comes back later through onCameraStopped.
				mCameraPreview.takePicture();
			}
		});

		TextView browse_photo = (TextView) findViewById(R.id.browse_photo);
		browse_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 挑选图片
				Intent intent = new Intent();
				intent.setType("image/*");// 选择图片
				intent.setAction(Intent.ACTION_GET_CONTENT);
				CameraSceneActivity.this.startActivityForResult(intent, 1);// 取得相片后返回本画面
			}
		});
	}

	/**
	 * Request code 1 is the gallery picker started by browse_photo. The picked URI string is
	 * passed on as the PictureURL extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = data.getData(); // open gallery
				Intent intent = new Intent(this, PictureMergeActivity.class);
				intent.putExtra("PictureURL", uri.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); // 合成界面的结果交给本界面的调用者
				startActivity(intent);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The device's default camera is opened here, and cameraCurrentlyLocked is reset to match.
		// A camera chosen earlier with switchCamera is not restored after a pause.
		mCamera = Camera.open();
		if (mCamera != null) {
			cameraCurrentlyLocked = defaultCameraId;
			mCameraPreview.setCamera(mCamera);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is detached before release, so it keeps no reference to the released camera.
		if (mCamera != null) {
			mCameraPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release(); // 释放拍照声音
	}

	@Override
	public void onSceneChange(String sceneName) {
		previewScene(sceneName);
	}

	@Override
	public void onCameraStopped(byte[] data) {
		// Plays at half volume on both channels, with no loop and normal rate.
		soundPool.play(captureSoundId, 0.5f, 0.5f, 0, 0, 1f);
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		matrix.reset();
		// setRotate replaces the matrix rather than adding to it. So a back-camera shot turns 90°,
		// and any camera other than defaultCameraId turns 270° instead.
		matrix.setRotate(90f);
		// 前影像头旋转问题
		if (cameraCurrentlyLocked != defaultCameraId) {
			matrix.setRotate(270f);
		}

		// The new bitmap takes the rotated size. For example, 640x480 becomes 480x640.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);	

		// Saved under external storage + path_photo_base + "/cache". The file is named from the
		// capture time down to the second, with a .jpg extension.
		String pathCache = Environment.getExternalStorageDirectory().toString()
				+ getResources().getString(R.string.path_photo_base) + "/cache";
		long dateTaken = System.currentTimeMillis();
		String fileName = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken).toString() + ".jpg";
		OutputStream osm = null;
		try {
			File dir = new File(pathCache);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(pathCache, fileName);
			osm = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, osm);
			osm.close();

			// The full file path and the scene selected at capture time go to the merge screen.
			Intent intent = new Intent(this, PhotoMergeActivity.class);
			intent.putExtra("PhotoPath", pathCache + File.separator + fileName);
			intent.putExtra("SceneName", sceneLayout.getSelSceneName());
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); // 合成界面的结果交给本界面的调用者
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplication(), getResources().getString(R.string.msg_save_fail), Toast.LENGTH_SHORT).show();
			if (osm != null) {
				try {
					osm.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onAutoFocus(boolean success) {

	}

	/**
	 * Adds one radio button per entry in scene_group_names, tagged with the id at the same index
	 * in scene_group_ids. It needs at least one group, because index 0 is used after the loop.
	 */
	private void initSceneGroups() {
		RadioGroup rgGroup = (RadioGroup) findViewById(R.id.rg_groups);
		final String[] groupNames = getResources().getStringArray(R.array.scene_group_names);
		final String[] groupIds = getResources().getStringArray(R.array.scene_group_ids);
		for (int i = 0; i < groupNames.length; i++) {
			RadioButton rb = new RadioButton(CameraSceneActivity.this);
			rb.setText(groupNames[i]);
			rb.setTag(groupIds[i]);
			rb.setTextColor(Color.WHITE);
			if (i == 0) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}

			// The first button gets the "first" background and the last gets the "last" one. With
			// a single group, only the "first" style is used.
			if (i == 0) {
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem_first);
			} else if (i == groupNames.length - 1) {
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem_last);
			} else {
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem);
			}
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rb.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT));
			rb.setGravity(Gravity.CENTER_HORIZONTAL);
			rb.setButtonDrawable(android.R.color.transparent); // 去圆点
			rb.setSingleLine(true);
			rgGroup.addView(rb);
		}
		// The first group and its item 0 are selected before the listener is attached, so this
		// initial check does not call setSceneGroup a second time.
		rgGroup.check(rgGroup.getChildAt(0).getId());
		sceneLayout.setSceneGroup(groupIds[0]);
		sceneLayout.setSceneItem(groupIds[0], 0);

		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) CameraSceneActivity.this.findViewById(checkedId);
				sceneLayout.setSceneGroup(rb.getTag().toString());
			}
		});
	}

	/**
	 * Loads the scene frame from assets and sets the height of the top and bottom cover bars to
	 * half of the empty space. For example, a 1000 px container showing a 600 px bitmap gives
	 * deltaY = 200 for each bar. When the bitmap cannot be loaded, both bars get height 0.
	 */
	private void previewScene(String sceneName) {
		Bitmap bmp = Utility.getBitmapFromAsset(this, "www/scenes/head_frame" + sceneName
				+ "@2x.png");
		imageViewScenePreview.setImageBitmap(bmp);
		int deltaY = 0;
		if (bmp != null) {
			int containerHeight = imageViewScenePreview.getHeight();
			deltaY = (int) ((containerHeight - Utility
					.getImageViewBitmapDisplayHeight(imageViewScenePreview)) / 2f);
		}
		View viewTop = findViewById(R.id.dragonmap_coverTop);
		View viewBottom = findViewById(R.id.dragonmap_coverBottom);
		viewTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, deltaY, Gravity.TOP));
		viewBottom.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, deltaY, Gravity.BOTTOM));
	}

	private void initScenePreviewTouchEvent() {
		imageViewScenePreview.setOnTouchListener(new View.OnTouchListener() {
			float startX = 0;
			float endX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down and up positions are compared. Moves in between are ignored.
				int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					// A horizontal travel of more than 50 px counts as a swipe. Swiping left goes
					// to the next scene and swiping right goes to the previous one, and the strip
					// then scrolls to the chosen item's left edge.
					if (Math.abs(endX - startX) > 50) {
						if (endX < startX) {
							// move to next scene
							ImageView imageView = sceneLayout.moveToNextScene();
							if (imageView != null) {
								hsv.scrollTo(imageView.getLeft(), 0);
							}
						}
						if (endX > startX) {
							// move to pre scene
							ImageView imageView = sceneLayout.moveToPreScene();
							if (imageView != null) {
								hsv.scrollTo(imageView.getLeft(), 0);
							}
						}
					}
					break;
				}
				// Every event is consumed, so this view keeps getting the stream up to ACTION_UP.
				return true;
			}
		});
	}

	private void switchCamera() {
		// A device with one camera only shows a message.
		if (numberOfCameras == 1) {
			Toast.makeText(getApplication(),
					getResources().getString(R.string.msg_no_front_camera), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCameraPreview.setCamera(null);
				mCamera.release();
				mCamera = null;
			}
			// Ids cycle modulo the camera count. For example, with 2 cameras and current id 0 it
			// opens (0+1)%2 = 1, then 0 the next time. The index advances only if the open
			// succeeds.
			mCamera = Camera
					.open((cameraCurrentlyLocked + 1) % numberOfCameras);
			if (mCamera != null) {
				cameraCurrentlyLocked = (cameraCurrentlyLocked + 1)
						% numberOfCameras;
				mCameraPreview.setCamera(mCamera);
			}
		}
	}
}
