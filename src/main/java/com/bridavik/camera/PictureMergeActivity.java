/*
 * Lets the user place a chosen photo behind an optional decorative frame (a "scene"), drag or zoom
 * it, save the merged picture as a JPEG, and then pick a share target. The photo URI arrives in
 * the "PictureURL" extra; it is decoded into bitmapPhoto and fitted to its view. Choosing a scene
 * group or scene swaps bitmapScene and resizes two cover views around the frame. On save, onClick
 * redraws both bitmaps into bmp using the views' current image matrices, so the file matches the
 * on-screen placement. The same onClick then serves the share dialog, whose buttons rely on
 * filePath, bmp and builderShare that the save step has just set.
 */
package com.bridavik.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavik.R;
import com.bridavik.camera.SceneLinearLayout.OnSceneChangeListener;
import com.bridavik.diary.ShareDiary;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/*
 * 这里的scene是指场景，就是相框之类
 */
public class PictureMergeActivity extends Activity implements
		OnSceneChangeListener, OnClickListener {

	/**
	 * Request code for the image picker. It is used both by the header button and by the dialog's
	 * "sure" button, and onActivityResult reloads the photo only for this code.
	 */
	public static final int REQUEST_CODE_OPEN_PHOTO = 1;

	private WindowManager manager;
	private SceneLinearLayout sceneLayout;
	private ImageView imageViewPhoto;
	private ImageView imageViewScene;
	/**
	 * Owned by this activity: it is recycled before a new photo is decoded and in onDestroy. It
	 * stays null if decoding fails, and then saving does nothing.
	 */
	private Bitmap bitmapPhoto;
	/**
	 * Null when scene "0" is selected. The save step then draws only the photo.
	 */
	private Bitmap bitmapScene;
	/**
	 * Last merged picture. Each share button hands it on through the static Contanst.BITMAP field.
	 */
	private Bitmap bmp;
	/**
	 * Share dialog, created only after a successful save. The share, cancel and sure cases
	 * dereference it, and they are reachable only from its views.
	 */
	private AlertDialog builderShare;

	/**
	 * True until the first fit of the photo runs after layout. While it is true, the fit waits for
	 * the view to get a size.
	 */
	private boolean isOnCreate = true;
	/**
	 * Base for the 640-unit layout scaling used throughout. For example, on a 720 px wide screen,
	 * 128/640 gives a 144 px header.
	 */
	private int screen_w;
	private String filePath;
	/**
	 * Reused by displayPhotoFullScreen. setScale resets any earlier translation, so each fit
	 * starts clean.
	 */
	private Matrix matrix = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dragonmap_layout_picture_merge);

		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();
		imageViewPhoto = (ImageView) findViewById(R.id.dragonmap_imagePhoto);
		imageViewScene = (ImageView) findViewById(R.id.dragonmap_imageScene);

		// 滚动条，选择场景
		sceneLayout = (SceneLinearLayout) findViewById(R.id.dragonmap_panel_scenes);
		sceneLayout.setSceneChangeListener(this);
		initSceneGroups(); // 填充左边的场景分类项
		previewScene(sceneLayout.getSelSceneName()); // 显示选中的场景

		// The scene view has no height until the first layout pass, so the cover sizes computed by
		// previewScene in onCreate are redone here once sizes are known.
		ViewTreeObserver vto = imageViewScene.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener at once makes this run only once, not on every later
				// layout.
				imageViewScene.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int deltaY = 0;
				if (bitmapScene != null) {
					int containerHeight = imageViewScene.getHeight();
					// Half the blank height left by the frame inside its view. For example, a 960
					// px container showing an 800 px frame gives 80 px covers at the top and at
					// the bottom. With no frame, deltaY stays 0 and both covers collapse.
					deltaY = (int) ((containerHeight - Utility
							.getImageViewBitmapDisplayHeight(imageViewScene)) / 2f);
				}
				View viewTop = findViewById(R.id.dragonmap_coverTop);
				View viewBottom = findViewById(R.id.dragonmap_coverBottom);
				viewTop.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, deltaY, Gravity.TOP));
				viewBottom.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, deltaY, Gravity.BOTTOM));
			}
		});

		Uri uri = Uri.parse(getIntent().getStringExtra("PictureURL"));
		// Loads the photo before the first layout. displayPhotoImageWithUri therefore defers the
		// fit while isOnCreate is true.
		displayPhotoImageWithUri(uri);

		LinearLayout picture_header = (LinearLayout) findViewById(R.id.diary_header);
		RelativeLayout.LayoutParams p_picture_header = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w * 128 / 640);
		picture_header.setLayoutParams(p_picture_header);

		LinearLayout btnOpenPhoto = (LinearLayout) findViewById(R.id.diary_back);
		btnOpenPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
			}
		});

		// 返回键
		TextView btnopentext = (TextView) findViewById(R.id.diary_back_img);
		LinearLayout.LayoutParams p_btnopentext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_btnopentext.leftMargin = screen_w * 20 / 640;
		btnopentext.setLayoutParams(p_btnopentext);

		// After this, the photo view's image matrix may change with touches. The save step reads
		// that matrix, not the matrix field.
		imageViewPhoto.setOnTouchListener(new DragZoomImageTouchListener());

		// 保存图片
		LinearLayout btnSavePhoto = (LinearLayout) findViewById(R.id.diary_produce);
		btnSavePhoto.setOnClickListener(this);
		TextView btnsavetext = (TextView) findViewById(R.id.diary_produce_textview);
		LinearLayout.LayoutParams p_btnsavetext = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_btnsavetext.rightMargin = screen_w * 20 / 640;
		btnsavetext.setLayoutParams(p_btnsavetext);

	}

	/**
	 * Builds one radio button per entry of scene_group_names and tags it with the matching entry
	 * of scene_group_ids. The ids array must be at least as long as the names array, and there
	 * must be at least one group, since child 0 and groupIds[0] are used without checks.
	 */
	private void initSceneGroups() {
		RadioGroup rgGroup = (RadioGroup) findViewById(R.id.rg_groups);

		String[] groupNames = getResources().getStringArray(
				R.array.scene_group_names);
		String[] groupIds = getResources().getStringArray(
				R.array.scene_group_ids);
		for (int i = 0; i < groupNames.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setText(groupNames[i]); // 按钮文字
			rb.setTag(groupIds[i]); // 组的ID
			rb.setTextColor(Color.WHITE);

			if (i == 0) {
				rb.setChecked(true); // 默认选中第1项
			} else {
				rb.setChecked(false);
			}

			// The first and last buttons get their own background selectors, and the rest share
			// one. With a single group, only the "first" selector is applied.
			if (i == 0) // 第1项
			{
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem_first);
			} else if (i == groupNames.length - 1) // 最后1项
			{
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem_last);
			} else {
				rb.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_groupitem);
			}

			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rb.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			rb.setGravity(Gravity.CENTER_HORIZONTAL);
			// A null button drawable hides the radio circle, so only the text and the selector
			// background show.
			rb.setButtonDrawable(null); // 去掉单选按钮
			rb.setSingleLine(true);
			rgGroup.addView(rb);
		}

		// 设置选中项
		rgGroup.check(rgGroup.getChildAt(0).getId()); // 第1项选中
		// 显示第1项场景
		sceneLayout.setSceneGroup(groupIds[0]);
		sceneLayout.setSceneItem(groupIds[0], 0);

		rgGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton rb = (RadioButton) findViewById(checkedId);
				// The tag set in the loop carries the group id, and SceneLinearLayout shows that
				// group's scenes.
				sceneLayout.setSceneGroup(rb.getTag().toString());
			}
		});
	}

	/**
	 * Scene name "0" means no frame. Any other name maps to the asset "www/scenes/result_frame" +
	 * name + ".png"; for example, "3" loads result_frame3.png.
	 */
	private void previewScene(String sceneName) {
		// 根据场景名，加载某图片，作为当前场景
		if (sceneName.equals("0")) {
			bitmapScene = null;
		} else {
			bitmapScene = Utility.getBitmapFromAsset(this,
					"www/scenes/result_frame" + sceneName + ".png");
		}
		imageViewScene.setImageBitmap(bitmapScene);

		// Same cover sizing as the layout listener in onCreate. Here it runs on every scene
		// change, using the view's current height.
		int deltaY = 0;
		if (bitmapScene != null) {
			int containerHeight = imageViewScene.getHeight();
			deltaY = (int) ((containerHeight - Utility
					.getImageViewBitmapDisplayHeight(imageViewScene)) / 2f);
		}
		View viewTop = findViewById(R.id.dragonmap_coverTop);
		View viewBottom = findViewById(R.id.dragonmap_coverBottom);
		viewTop.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, deltaY, Gravity.TOP));
		viewBottom.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, deltaY, Gravity.BOTTOM));
	}

	// 场景改变时的回调
	@Override
	public void onSceneChange(String sceneName) {
		previewScene(sceneName);
	}

	// 选择图片完成的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled picks and other request codes, keeping the current photo.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_OPEN_PHOTO) {
			Uri uri = data.getData();
			displayPhotoImageWithUri(uri);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 不同平台之间不同的uri，转化成为统一的bitmap
	private void displayPhotoImageWithUri(Uri uri) {
		// Frees the old photo before decoding the new one, so two full bitmaps are not held at
		// once.
		if (bitmapPhoto != null && !bitmapPhoto.isRecycled()) {
			bitmapPhoto.recycle();
			bitmapPhoto = null;
		}

		ContentResolver cr = this.getContentResolver();
		// Any open or decode error is only printed. bitmapPhoto then stays null, and the view is
		// given a null bitmap.
		try {
			InputStream in = cr.openInputStream(uri);
			bitmapPhoto = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 打开图片，将整个图片移动到图片区域的中央，并以合适的缩放比例显示
		imageViewPhoto.setImageBitmap(bitmapPhoto);
		// On the first load, the view's width and height are still 0, which would give a zero
		// scale. The fit therefore waits for one layout pass and then clears isOnCreate. Later
		// loads are fitted at once.
		if (isOnCreate) {
			ViewTreeObserver vto = imageViewPhoto.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					imageViewPhoto.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					displayPhotoFullScreen();
					isOnCreate = false;
				}
			});
		} else {
			displayPhotoFullScreen();
		}
	}

	// 将整个图片移动到图片区域的中央，并以合适的缩放比例显示
	private void displayPhotoFullScreen() {
		// 显示图片时，要注意的是imageview的区域，和图片真实的(bounds)区域可能大小不一样
		int containerWidth = imageViewPhoto.getWidth();
		int containerHeight = imageViewPhoto.getHeight();
		int realWidth = imageViewPhoto.getDrawable().getBounds().width();
		int realHeight = imageViewPhoto.getDrawable().getBounds().height();

		// Fits the whole photo inside the view, keeping its aspect ratio. Example: a 720x960 view
		// with a 1440x1080 photo gives sx 0.5 and sy 0.89. The scale is 0.5, and since sx < sy the
		// photo is moved down by (960 - 540) / 2 = 210 px.
		float sx = (float) containerWidth / (float) realWidth;
		float sy = (float) containerHeight / (float) realHeight;
		float scale;
		if (sx < sy) {
			scale = sx;
		} else {
			scale = sy;
		}
		matrix.setScale(scale, scale);
		// Only the axis with spare room is centred; the other axis is filled exactly by the chosen
		// scale.
		if (sx > sy) {
			matrix.postTranslate((containerWidth - realWidth * scale)
					/ 2.0f, 0);
		} else {
			matrix.postTranslate(0, (containerHeight - realHeight
					* scale)
					/ 2.0f);
		}
		imageViewPhoto.setImageMatrix(matrix);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled at most once, guarded by its null and isRecycled checks.
		if (bitmapPhoto != null && !bitmapPhoto.isRecycled()) {
			bitmapPhoto.recycle();
			bitmapPhoto = null;
		}
		if (bitmapScene != null && !bitmapScene.isRecycled()) {
			bitmapScene.recycle();
			bitmapScene = null;
		}
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The default label sits among the cases. Java still matches the later cases by id, so its
		// position changes nothing.
		switch (v.getId()) {
		case R.id.diary_produce:

			// 保存图片; 没有打开的照片就没有可保存的
			if (bitmapPhoto == null)
				break;

			// 如果没有场景贴，就是用屏幕大小的bitmap
			if (bitmapScene != null) {

				// 计算图片显示时的缩放和平移量:重点是区分开imageview的区域和图片实际的区域(bounds)
				// 获取scene图片区域的属性
				int realHeightScene = imageViewScene.getDrawable().getBounds()
						.height();
				// The merged bitmap uses the frame's own pixel size, not the view size, so the
				// saved image keeps the frame at full resolution.
				int realWidthScene = imageViewScene.getDrawable().getBounds()
						.width();
				Matrix matrixScene = imageViewScene.getImageMatrix();
				// Only the first nine slots are filled by getValues. The scale entries read here
				// turn view pixels back into frame pixels.
				float[] valuesScene = new float[10];
				matrixScene.getValues(valuesScene);
				float sxScene = valuesScene[Matrix.MSCALE_X];
				float syScene = valuesScene[Matrix.MSCALE_Y];
				int containerHeightScene = imageViewScene.getHeight();

				// 因为图片区域可能并不是完全显示在imageview上的，保存的图片应该是原图
				int deltaY = (int) ((containerHeightScene / syScene - realHeightScene) / 2f);

				// 新建一个和原图一样大小的bitmap，用于保存，取名为bmp
				bmp = Bitmap.createBitmap(realWidthScene, realHeightScene,
						Bitmap.Config.ARGB_8888);

				// 画布准备，背景图片为镜框，底层画宫殿的背景图片
				Canvas canvas = new Canvas(bmp);
				Paint paint = new Paint();
				// White shows through wherever neither the photo nor the frame covers the canvas.
				canvas.drawColor(Color.WHITE);

				Matrix matrixPhotoNew = new Matrix(imageViewPhoto.getImageMatrix());
				// Applies the photo's on-screen matrix, divides it by the frame's scale and shifts
				// it up by deltaY. The photo thus keeps the same position relative to the frame as
				// on screen.
				matrixPhotoNew.postScale(1f / sxScene, 1f / syScene);
				matrixPhotoNew.postTranslate(0, -deltaY);
				canvas.drawBitmap(bitmapPhoto, matrixPhotoNew, paint);

				Matrix matrixSceneNew = new Matrix();
				// The frame's own matrix, divided by its scale, leaves scale 1. When the view
				// centres the frame vertically, its offset also becomes deltaY, which the next
				// shift cancels, so the frame lands at the top of bmp.
				matrixSceneNew.set(matrixScene);
				matrixSceneNew.postScale(1f / sxScene, 1f / syScene);
				matrixSceneNew.postTranslate(0, -deltaY);
				// Drawn after the photo, so the frame's opaque pixels cover it and its transparent
				// parts show the photo.
				canvas.drawBitmap(bitmapScene, matrixSceneNew, paint);
			} else {
				// Without a frame, the output is the size of the scene view, and the photo is
				// drawn with its on-screen matrix unchanged.
				int realWidthScene = imageViewScene.getWidth();
				int realHeightScene = imageViewScene.getHeight();

				// 新建一个和图片区域一样大小的bitmap，用于保存，取名为bmp
				bmp = Bitmap.createBitmap(realWidthScene, realHeightScene,
						Bitmap.Config.ARGB_8888);

				// 画布准备，只画照片
				Canvas canvas = new Canvas(bmp);
				Paint paint = new Paint();
				canvas.drawColor(Color.WHITE);

				Matrix matrixPhotoNew = imageViewPhoto.getImageMatrix();
				canvas.drawBitmap(bitmapPhoto, matrixPhotoNew, paint);

			}

			// 保存到文件
			String saveDir = Environment.getExternalStorageDirectory()
					+ getResources().getString(R.string.path_photo_save);
			File dir = new File(saveDir);
			if (!dir.exists())
				dir.mkdirs();
			long dateTaken = System.currentTimeMillis();
			// The name has one-second resolution, so two saves in the same second share a path and
			// the second overwrites the first.
			String photoName = DateFormat.format("yyyy-MM-dd kk.mm.ss",
					dateTaken).toString();
			String fileName = photoName + ".jpg";
			filePath = saveDir + fileName;
			try {
				FileOutputStream out = new FileOutputStream(filePath);
				// Quality 100 gives the least JPEG loss. bmp's pixels stay in memory for the share
				// step.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.close();

				// 写照片的信息到数据库
				ContentValues values = new ContentValues();
				values.put(Images.Media.TITLE, photoName);
				values.put(Images.Media.DISPLAY_NAME, fileName);
				values.put(Images.Media.DATE_TAKEN, dateTaken);
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
				values.put(Images.Media.DATA, filePath);

				// Registers the saved file with the media store by its path, date and type, so it
				// is listed among the device's images.
				getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
						values);
				// Returns the saved path to the calling activity in the "PhotoURL" extra.
				setResult(RESULT_OK, new Intent().putExtra("PhotoURL", filePath)); // 照片路径交给调用者
				Toast.makeText(getApplication(),
						getResources().getString(R.string.msg_save_ok),
						Toast.LENGTH_SHORT).show();

			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(getApplication(),
						getResources().getString(R.string.msg_save_fail),
						Toast.LENGTH_SHORT).show();
				// Leaving here skips the share dialog, because there is no file to share.
				break; // 没有文件可分享
			}

			// 显示分享选项界面
			LayoutInflater factory = LayoutInflater.from(this);
			View picture_share_layout = factory.inflate(
					R.layout.camera_share, null);

			ImageView diary_alertfour = (ImageView) picture_share_layout
					.findViewById(R.id.diary_alertfour);
			Bitmap bitmap_diary_alertfour = BitmapUtil.ReadBitmapById(
					getApplicationContext(), R.drawable.diary_alertfour);
			// Keeps the dialog image's aspect ratio while scaling it from 640 units to the screen
			// width.
			int diary_alertfour_w = (screen_w * bitmap_diary_alertfour
					.getWidth() / 640);
			int diary_alertfour_h = (screen_w * bitmap_diary_alertfour
					.getHeight() / 640);
			LinearLayout.LayoutParams p_diary_alertfour = new LinearLayout.LayoutParams(
					diary_alertfour_w, diary_alertfour_h);
			diary_alertfour.setLayoutParams(p_diary_alertfour);

			TextView diary_share_text = (TextView) picture_share_layout
					.findViewById(R.id.diary_share_text);
			LinearLayout.LayoutParams p_diary_title = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The negative top margin pulls the text up over the image above it.
			p_diary_title.topMargin = screen_w * -366 / 640;
			diary_share_text.setLayoutParams(p_diary_title);

			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) picture_share_layout
					.findViewById(R.id.horizontalScrollView);
			LinearLayout.LayoutParams p_horizontalScrollView = new LinearLayout.LayoutParams(
					(screen_w * 395 / 640), LayoutParams.WRAP_CONTENT);
			p_horizontalScrollView.topMargin = screen_w * 25 / 640;
			horizontalScrollView.setLayoutParams(p_horizontalScrollView);

			ImageView sinawobo = (ImageView) horizontalScrollView
					.findViewById(R.id.sinawobo);
			LinearLayout.LayoutParams p_sinawobo = new LinearLayout.LayoutParams(
					(screen_w * 93 / 640), (screen_w * 93 / 640));
			sinawobo.setLayoutParams(p_sinawobo);

			ImageView tencentweibo = (ImageView) horizontalScrollView
					.findViewById(R.id.tencentweibo);
			LinearLayout.LayoutParams p_tencentweibo = new LinearLayout.LayoutParams(
					(screen_w * 93 / 640), (screen_w * 93 / 640));
			p_tencentweibo.setMargins(screen_w * 8 / 640, 0, 0, 0);
			tencentweibo.setLayoutParams(p_tencentweibo);

			ImageView wechatmoments = (ImageView) horizontalScrollView
					.findViewById(R.id.wechatmoments);
			LinearLayout.LayoutParams p_wechatmoments = new LinearLayout.LayoutParams(
					(screen_w * 93 / 640), (screen_w * 93 / 640));
			p_wechatmoments.setMargins(screen_w * 8 / 640, 0, 0, 0);
			wechatmoments.setLayoutParams(p_wechatmoments);

			ImageView facebook = (ImageView) horizontalScrollView
					.findViewById(R.id.facebook);
			LinearLayout.LayoutParams p_facebook = new LinearLayout.LayoutParams(
					(screen_w * 93 / 640), (screen_w * 93 / 640));
			p_facebook.setMargins(screen_w * 8 / 640, 0, 0, 0);
			facebook.setLayoutParams(p_facebook);

			ImageView twitter = (ImageView) horizontalScrollView
					.findViewById(R.id.twitter);
			LinearLayout.LayoutParams p_twitter = new LinearLayout.LayoutParams(
					(screen_w * 93 / 640), (screen_w * 93 / 640));
			p_twitter.setMargins(screen_w * 8 / 640, 0, 0, 0);
			twitter.setLayoutParams(p_twitter);

			Button cancel = (Button) picture_share_layout
					.findViewById(R.id.cancel);
			LinearLayout.LayoutParams p_cancel = new LinearLayout.LayoutParams(
					(screen_w * 140 / 640), (screen_w * 50 / 640));
			// Cancel is shifted left. Sure is shifted right and up by its own 50-unit height, so
			// the two buttons sit side by side.
			p_cancel.setMargins(screen_w * -110 / 640, screen_w * 50 / 640, 0,
					0);
			cancel.setLayoutParams(p_cancel);

			Button sure = (Button) picture_share_layout.findViewById(R.id.sure);
			LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(
					(screen_w * 140 / 640), (screen_w * 50 / 640));
			p_sure.setMargins(screen_w * 110 / 640, screen_w * -50 / 640, 0, 0);
			sure.setLayoutParams(p_sure);

			builderShare = new AlertDialog.Builder(this).create();
			builderShare.setCanceledOnTouchOutside(false);
			// The dialog is shown before its window content is replaced, so the custom layout
			// takes the place of the default alert layout.
			builderShare.show();
			Window window = builderShare.getWindow();
			window.setContentView(picture_share_layout);
			// 取消，继续拍摄
			cancel.setOnClickListener(this);

			// 确定，重新选照片
			sure.setOnClickListener(this);

			sinawobo.setOnClickListener(this);
			tencentweibo.setOnClickListener(this);
			wechatmoments.setOnClickListener(this);
			facebook.setOnClickListener(this);
			twitter.setOnClickListener(this);
			break;
		case R.id.sinawobo:
			// 分享图片到新浪微博
			Intent sinawobo_intent = new Intent(this, ShareDiary.class);
			// Each share button closes the dialog and starts ShareDiary with its own flag, 1 to 5.
			// It passes the saved path and publishes bmp through Contanst.BITMAP before starting.
			builderShare.dismiss();
			sinawobo_intent.putExtra("flag", 1);
			sinawobo_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(sinawobo_intent);
			break;

		default:
			break;

		case R.id.tencentweibo:

			// 分享图片到腾讯微博
			Intent tencentweibo_intent = new Intent(this, ShareDiary.class); 
			builderShare.dismiss();
			tencentweibo_intent.putExtra("flag", 2);
			tencentweibo_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(tencentweibo_intent);
			break;

		case R.id.wechatmoments:

			// 分享图片到微信朋友圈
			Intent wechatmoments_intent = new Intent(this, ShareDiary.class);
			builderShare.dismiss();
			wechatmoments_intent.putExtra("flag", 3);
			wechatmoments_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(wechatmoments_intent);
			break;

		case R.id.facebook:

			// 分享图片到Facebook图片墙
			Intent facebook_intent = new Intent(this, ShareDiary.class);
			builderShare.dismiss();
			facebook_intent.putExtra("flag", 4);
			facebook_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(facebook_intent);
			break;

		case R.id.twitter:

			// 分享图片到twitter图片墙
			Intent twitter_intent = new Intent(this, ShareDiary.class);
			builderShare.dismiss();
			twitter_intent.putExtra("flag", 5);
			twitter_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(twitter_intent);
			break;

		case R.id.cancel:

			builderShare.dismiss();
			// Cancel closes the dialog and opens CameraSceneActivity. This activity is not
			// finished.
			Intent intent_cancel = new Intent(this, CameraSceneActivity.class);
			startActivity(intent_cancel);
			break;

		case R.id.sure:

			// Sure closes the dialog and opens the image picker again. A picked photo replaces the
			// current one through onActivityResult.
			builderShare.dismiss();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
			break;

		}
	}
}
