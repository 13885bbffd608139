/*
 * Shows a photo, decoded from a path in the launching intent, scaled to the screen width and
 * placed below a header. An optional frame image from the app's assets is drawn over it, and touch
 * gestures on the photo are handled by DragZoomImageTouchListener. On save, onClick redraws photo
 * and frame into an offscreen bitmap in the frame's own pixel space and writes it as a JPEG to
 * external storage. It then registers the file with the media store, returns its path as the
 * activity result and opens a share dialog. The share buttons pass that path and the rendered
 * bitmap on to ShareDiary, so they rely on the fields set by a completed save. onDestroy empties a
 * cache folder and recycles the rendered bitmap.
 */
package com.bridavik.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavik.R;
import com.bridavik.diary.ShareDiary;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class PhotoMergeActivity extends Activity implements View.OnClickListener{
	/**
	 * bitmapPhoto is the decoded user photo; bitmapScene is the frame overlay, or null when no
	 * frame was chosen.
	 */
	private Bitmap bitmapPhoto, bitmapScene;
	private ImageView imageViewPhoto, imageViewScene;
	/**
	 * Merged output of the last save, kept so the share cases can hand it on and onDestroy can
	 * recycle it.
	 */
	private Bitmap bmp;
	private Bitmap bmp2;
	/**
	 * Path of the last saved JPEG, set in the save case and sent with every share intent.
	 */
	private String filePath;
	private int screen_w;
	/**
	 * Vertical offset, in view pixels, applied after the fit-to-width scale.
	 */
	private float photoOffsetY;
	private int screen_h;
	/**
	 * Initial image matrix for the photo view: the fit-to-width scale followed by the vertical
	 * offset.
	 */
	private Matrix matrix = new Matrix();
	private WindowManager manager;
	/**
	 * Share dialog created in the save case; the share and cancel cases dismiss it, so they assume
	 * a save has already run.
	 */
	private AlertDialog builderShare;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dragonmap_layout_photo_merge);
		
		// Both extras are expected: PhotoPath is decoded below, and SceneName must be non-null
		// because equals is called on it; the value "0" means no frame.
		Intent intent = getIntent();
		String photoPath = intent.getStringExtra("PhotoPath");
		String sceneName = intent.getStringExtra("SceneName");
		
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();//得到屏幕宽度
		screen_h = manager.getDefaultDisplay().getHeight();//得到屏幕高度
		
		LinearLayout photo_header = (LinearLayout)findViewById(R.id.diary_header);
		// Sizes follow a 640-pixel-wide design scaled to the real width, e.g. on a 1080-pixel
		// screen the header is 128 * 1080 / 640 = 216 px; integer division truncates.
		RelativeLayout.LayoutParams p_photo_header = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 128 * screen_w / 640);
		photo_header.setLayoutParams(p_photo_header);
		
		LinearLayout photo_back = (LinearLayout)findViewById(R.id.diary_back);
		photo_back.setOnClickListener(this);
		ImageView photo_back_img = (ImageView)findViewById(R.id.diary_back_img);
		LinearLayout.LayoutParams p_photo_back_img = new LinearLayout.LayoutParams(46 * screen_w / 640, 28 * screen_w / 640);
		p_photo_back_img.leftMargin = 20 * screen_w / 640;
		photo_back_img.setLayoutParams(p_photo_back_img);
		
		TextView photo_header_title = (TextView)findViewById(R.id.header_title);
		photo_header_title.setText(getString(R.string.title_photo_merge));
		
		LinearLayout photo_save = (LinearLayout)findViewById(R.id.diary_produce);
		photo_save.setOnClickListener(this);
		TextView photo_produce_textview = (TextView)findViewById(R.id.diary_produce_textview);
		LinearLayout.LayoutParams p_photo_produce_textview = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p_photo_produce_textview.rightMargin = 20 * screen_w / 640;
		photo_produce_textview.setLayoutParams(p_photo_produce_textview);
		photo_produce_textview.setText(getString(R.string.btn_photo_save));
		
		// decodeFile yields null if the file is missing or undecodable, and that case ends the
		// activity below.
		bitmapPhoto = BitmapFactory.decodeFile(photoPath);
		
		imageViewPhoto = (ImageView)findViewById(R.id.dragonmap_imagePhoto);
		if(bitmapPhoto != null)
			imageViewPhoto.setImageBitmap(bitmapPhoto);

		//--------------------------------------获取状态栏的高度---------------------------------------------------
		Rect frame = new Rect();
        // The visible frame's top edge is the status bar height, but this can be 0 during
        // onCreate, before the window is laid out, which is why a fallback follows.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
        int statusHeight = frame.top;
        if(statusHeight == 0)
        {
        	try {
				// Fallback reads the status_bar_height dimension id from the platform's internal
				// resource class by reflection and converts it to pixels; if any step throws, the
				// trace is printed and statusHeight stays 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusHeight = getResources().getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        }
		// This needs a decoded photo, because its width sets the fit-to-width scale; without one
		// there is nothing to merge.
		if(bitmapPhoto == null)
		{
			finish();
			return;
		}
		// One factor on both axes fits the photo to the screen width while keeping its aspect
		// ratio, e.g. a 1440-wide photo on a 720-wide screen gives sx = 0.5.
		float sx = (float)screen_w / (float)bitmapPhoto.getWidth();
		matrix.setScale(sx, sx);
		// If header + status bar + scaled photo is at least the screen height, the photo's bottom
		// is aligned with the screen bottom; otherwise it is centred in the space below the
		// header. Example: 720x1280 screen, 50 px status bar, 144 px header, 1440x1920 photo
		// scaled to 960 tall: 144+50+960 = 1154 < 1280, so offset = 144 + (1280-144-50-960)/2 =
		// 207.
		if(128 * screen_w / 640 +  statusHeight + bitmapPhoto.getHeight() * sx >= screen_h)
		{
			photoOffsetY = screen_h - bitmapPhoto.getHeight() * sx - statusHeight;
		}
		else
		{
			photoOffsetY = 128 * screen_w / 640 + (screen_h - 128 * screen_w / 640 - statusHeight - bitmapPhoto.getHeight() * sx) / 2.0f;
		}
		// postTranslate runs after the scale, so the offset is in view pixels rather than photo
		// pixels.
		matrix.postTranslate(0, photoOffsetY);
		imageViewPhoto.setImageMatrix(matrix);
		imageViewPhoto.setOnTouchListener(new DragZoomImageTouchListener());

		
		imageViewScene = (ImageView)findViewById(R.id.dragonmap_imageScene);
		// A scene name builds the asset path directly, e.g. "3" gives
		// www/scenes/result_frame3.png.
		if(!sceneName.equals("0"))
			bitmapScene = Utility.getBitmapFromAsset(this, "www/scenes/" + "result_frame" + sceneName + ".png");
		else
			bitmapScene = null;
		imageViewScene.setImageBitmap(bitmapScene);
		
		ViewTreeObserver vto = imageViewScene.getViewTreeObserver();
	    // View heights are 0 until layout, so the cover sizes are computed on the first layout
	    // pass; the listener removes itself so it runs only once.
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
	    {
	            @Override
	            public void onGlobalLayout()
	            {
	            	imageViewScene.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                int height = imageViewScene.getHeight();
	                
	        		// delta_y is the empty band above and below the displayed frame, (view height
	        		// - displayed frame height) / 2, e.g. 1000 and 800 give 100; the top and
	        		// bottom covers are sized to it, and with no frame they get height 0.
	        		int delta_y = 0;
	                if(bitmapScene != null)
	                	delta_y = (int)((height - Utility.getImageViewBitmapDisplayHeight(imageViewScene)) / (float)2);
	                View viewTop = findViewById(R.id.dragonmap_coverTop);
	                View viewBottom = findViewById(R.id.dragonmap_coverBottom);
	                viewTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, delta_y, Gravity.TOP));
	                viewBottom.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, delta_y, Gravity.BOTTOM));
	            }
	    });
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// 清除APP缓存。
        String path = Environment.getExternalStorageDirectory().toString()
        		+ getResources().getString(R.string.path_photo_base) + "/cache";
        File dir = new File(path);
        
        // Only files directly inside the cache folder are deleted; a non-empty subfolder is not.
        if (dir.exists())
        {
			File[] files = dir.listFiles();
		    for(int i = 0; i < files.length; i++)
		    {
		    	files[i].delete();
		    }
        }
        
		// 释放图片
		if (bmp != null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
		
		if (bmp2 != null && !bmp2.isRecycled())
		{
			bmp2.recycle();
		}
		
	}
	
	/**
	 * The header buttons and every button in the share dialog register this activity as listener,
	 * so all clicks are dispatched here by view id.
	 */
	public void onClick(View v) {

		switch(v.getId()){

		case R.id.diary_back:
			finish();
			break;
		case R.id.diary_produce:
			if(bitmapScene != null)
			{
				// With a frame, the output has the frame drawable's own size, so the merge is done
				// in frame pixels rather than screen pixels.
				int scene_h = imageViewScene.getDrawable().getBounds().height();
				int scene_w = imageViewScene.getDrawable().getBounds().width();
		        Matrix sceneMatrix = imageViewScene.getImageMatrix();
		        float[] sceneMatrixValues = new float[10];
		        sceneMatrix.getValues(sceneMatrixValues);
		        // These are the scale factors of the scene matrix.
		        // Dividing by them below maps view coordinates back into scene-bitmap coordinates.
		        float scene_sx = sceneMatrixValues[Matrix.MSCALE_X];
		        float scene_sy = sceneMatrixValues[Matrix.MSCALE_Y];
		        // Converts the view height into frame pixels and halves the surplus, e.g. height
		        // 1000 and scene_sy 0.8 give 1250, and a 1000-tall frame gives delta_y = 125.
		        int delta_y = (int)((imageViewScene.getHeight() / scene_sy - scene_h) / (float)2);
		        bmp = Bitmap.createBitmap(scene_w, scene_h, Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(bmp);
		        Paint paint = new Paint();
		        //------------背景填充为白色-------------------
		        canvas.drawColor(Color.WHITE);
		        
		        // Copies the photo's on-screen matrix so the view is not altered, then maps it
		        // into frame pixels and shifts up by the band, so the photo sits where the user
		        // saw it relative to the frame; it is drawn before the frame so the frame lies on
		        // top.
		        Matrix photoMatrixNew = new Matrix(imageViewPhoto.getImageMatrix());
		        photoMatrixNew.postScale(1.0f / scene_sx, 1.0f / scene_sy);
		        photoMatrixNew.postTranslate(0, -delta_y);
		        canvas.drawBitmap(bitmapPhoto, photoMatrixNew, paint); 
				
		        // When the frame is centred vertically, its own vertical translation divided by
		        // scene_sy equals delta_y, so after this shift the frame lands at the top of bmp
		        // and fills it.
		        Matrix sceneMatrixNew = new Matrix();
		        sceneMatrixNew.set(sceneMatrix);
		        sceneMatrixNew.postScale(1.0f / scene_sx, 1.0f / scene_sy);
		        sceneMatrixNew.postTranslate(0, -delta_y);
		        canvas.drawBitmap(bitmapScene, sceneMatrixNew, paint); 
			} 
			else//无边框的加载方法
			{
				// Without a frame, the output is the size of the scene view, and the photo is
				// drawn with its live on-screen matrix over a transparent fill.
				int scene_w = imageViewScene.getWidth();
				int scene_h = imageViewScene.getHeight();
				bmp = Bitmap.createBitmap(scene_w, scene_h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				Paint paint = new Paint();
				//------------背景填充为透明色-------------------
				canvas.drawColor(Color.parseColor("#00000000"));
				
				Matrix photoMatrixNew = imageViewPhoto.getImageMatrix();
				canvas.drawBitmap(bitmapPhoto, photoMatrixNew, paint); 
			}
			// 准备SD卡存盘目录
			String saveDir = Environment.getExternalStorageDirectory() + getResources().getString(R.string.path_photo_save);
			File dir = new File(saveDir);
			if (!dir.exists()) dir.mkdirs();

			// 生成存盘的文件名
			long dateTaken = System.currentTimeMillis();
            // The name comes from the current time to the second, so two saves in the same second
            // share a name and the later one overwrites the file.
            String photoName = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken).toString();
			String fileName = photoName + ".jpg";
			filePath = saveDir + fileName;

			// 写文件到SD卡
			try{
				// Any exception from writing the file or inserting it into the media store shows
				// the failure toast and leaves the switch, so no share dialog opens.
				FileOutputStream out = new FileOutputStream(filePath);

				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();

				// 将文件加入到图库
				ContentValues values = new ContentValues();
				values.put(Images.ImageColumns.TITLE, photoName);
				values.put(Images.ImageColumns.DISPLAY_NAME, fileName);
				values.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
				values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
				values.put(Images.ImageColumns.DATA, filePath);
				// Registers the file with the media store by its path so that it appears among the
				// device's images.
				getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				// The caller receives the saved path under the "PhotoURL" extra.
				setResult(RESULT_OK, new Intent().putExtra("PhotoURL", filePath)); // 照片路径交给调用者

				Toast.makeText(getApplication(), getResources().getString(R.string.msg_save_ok), Toast.LENGTH_SHORT).show();


			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(getApplication(), getResources().getString(R.string.msg_save_fail), Toast.LENGTH_SHORT).show();
				break; // 没有文件可分享
			}

			//----------------------------------分享界面------------------------------------- 
			//加载布局View
			View camera_share_layout = LayoutInflater.from(this).inflate(
					R.layout.camera_share, null);

			ImageView diary_alertfour = (ImageView)camera_share_layout.findViewById(R.id.diary_alertfour);//得到ImageView视图
			
			Bitmap bitmap_diary_alertfour = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alertfour);
			// The dialog picture keeps its bitmap's size in design pixels, scaled to the screen
			// width like the rest of the layout.
			int diary_alertfour_w = screen_w * bitmap_diary_alertfour.getWidth() / 640;
			int diary_alertfour_h = screen_w * bitmap_diary_alertfour.getHeight() / 640;
			LinearLayout.LayoutParams p_diary_alertfour = new LinearLayout.LayoutParams(diary_alertfour_w, diary_alertfour_h);
			diary_alertfour.setLayoutParams(p_diary_alertfour);
			
			TextView diary_share_text = (TextView)camera_share_layout.findViewById(R.id.diary_share_text);
			LinearLayout.LayoutParams p_diary_title = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A negative top margin pulls the text up over the picture by 366 design pixels.
			p_diary_title.topMargin = -366 * screen_w / 640;
			diary_share_text.setLayoutParams(p_diary_title);

			HorizontalScrollView horizontalScrollView = (HorizontalScrollView)camera_share_layout.findViewById(R.id.horizontalScrollView);
			LinearLayout.LayoutParams p_horizontalScrollView = new LinearLayout.LayoutParams(395 * screen_w / 640, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p_horizontalScrollView.topMargin = 25 * screen_w / 640;
			horizontalScrollView.setLayoutParams(p_horizontalScrollView);

			ImageView sinawobo = (ImageView)horizontalScrollView.findViewById(R.id.sinawobo);
			LinearLayout.LayoutParams p_sinawobo = new LinearLayout.LayoutParams(93 * screen_w / 640, 93 * screen_w / 640);
			sinawobo.setLayoutParams(p_sinawobo);

			ImageView tencentweibo = (ImageView)horizontalScrollView.findViewById(R.id.tencentweibo);
			LinearLayout.LayoutParams p_tencentweibo = new LinearLayout.LayoutParams(93 * screen_w / 640, 93 * screen_w / 640);
			p_tencentweibo.setMargins(8 * screen_w / 640, 0, 0, 0);
			tencentweibo.setLayoutParams(p_tencentweibo);

			ImageView wechatmoments = (ImageView)horizontalScrollView.findViewById(R.id.wechatmoments);
			LinearLayout.LayoutParams p_wechatmoments = new LinearLayout.LayoutParams(93 * screen_w / 640, 93 * screen_w / 640);
			p_wechatmoments.setMargins(8 * screen_w / 640, 0, 0, 0);
			wechatmoments.setLayoutParams(p_wechatmoments);

			ImageView facebook = (ImageView)horizontalScrollView.findViewById(R.id.facebook);
			LinearLayout.LayoutParams p_facebook = new LinearLayout.LayoutParams(93 * screen_w / 640, 93 * screen_w / 640);
			p_facebook.setMargins(8 * screen_w / 640, 0, 0, 0);
			facebook.setLayoutParams(p_facebook);

			ImageView twitter = (ImageView)horizontalScrollView.findViewById(R.id.twitter);
			LinearLayout.LayoutParams p_twitter = new LinearLayout.LayoutParams(93 * screen_w / 640, 93 * screen_w / 640);
			p_twitter.setMargins(8 * screen_w / 640, 0, 0, 0);
			twitter.setLayoutParams(p_twitter);

			Button cancel = (Button)camera_share_layout.findViewById(R.id.cancel);
			LinearLayout.LayoutParams p_cancel = new LinearLayout.LayoutParams(140 * screen_w / 640, 50 * screen_w / 640);
			p_cancel.setMargins(-110 * screen_w / 640, 50 * screen_w / 640, 0, 0);
			cancel.setLayoutParams(p_cancel);

			Button sure = (Button)camera_share_layout.findViewById(R.id.sure);
			LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(140 * screen_w / 640, 50 * screen_w / 640);
			p_sure.setMargins(110 * screen_w / 640, -50 * screen_w / 640, 0, 0);
			sure.setLayoutParams(p_sure);

			//加载自定义dialog样式
			builderShare = new AlertDialog.Builder(this).create();  
			builderShare.setCanceledOnTouchOutside(false);//设置dialog外部点击无效
			builderShare.show(); 
			Window window = builderShare.getWindow();     

			window.setContentView(camera_share_layout);
			//自定义布局内控件点击事件
			cancel.setOnClickListener(this);
			sure.setOnClickListener(this);
			sinawobo.setOnClickListener(this);
			tencentweibo.setOnClickListener(this);
			wechatmoments.setOnClickListener(this);
			facebook.setOnClickListener(this);
			twitter.setOnClickListener(this);
			break;

		// Each share case dismisses the dialog and starts ShareDiary with the saved path and a
		// flag from 1 to 5 identifying the target; the rendered bitmap is passed through a static
		// field rather than the intent.
		case R.id.sinawobo://新浪微博
			builderShare.dismiss();
			Intent sinawobo_intent = new Intent(this,ShareDiary.class);

			sinawobo_intent.putExtra("flag", 1);
			sinawobo_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(sinawobo_intent);
			break;
		case R.id.tencentweibo://腾讯微博
			builderShare.dismiss();
			Intent tencentweibo_intent = new Intent(this,ShareDiary.class);

			tencentweibo_intent.putExtra("flag", 2);
			tencentweibo_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(tencentweibo_intent);
			break;
		case R.id.wechatmoments://微信朋友圈
			builderShare.dismiss();
			Intent wechatmoments_intent = new Intent(this,ShareDiary.class);

			wechatmoments_intent.putExtra("flag", 3);
			wechatmoments_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(wechatmoments_intent);
			break;
		case R.id.facebook://facebook
			builderShare.dismiss();
			Intent facebook_intent = new Intent(this,ShareDiary.class);

			facebook_intent.putExtra("flag", 4);
			facebook_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(facebook_intent);
			break;
		case R.id.twitter://twitter
			builderShare.dismiss();
			Intent twitter_intent = new Intent(this,ShareDiary.class);

			twitter_intent.putExtra("flag", 5);
			twitter_intent.putExtra("filePath", filePath);
			Contanst.BITMAP = bmp;
			startActivity(twitter_intent);
			break;

		// Cancel opens CameraSceneActivity without finishing this one, so this screen stays on the
		// back stack.
		case R.id.cancel:
			builderShare.dismiss();
			Intent intent_cancel = new Intent(this, CameraSceneActivity.class);
			startActivity(intent_cancel);
			break;
			
		// Opens an image picker with startActivity rather than startActivityForResult, so no
		// chosen item comes back to this activity.
		case R.id.sure:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			startActivity(intent);
			break;
			
		}  

	}  
	
}
