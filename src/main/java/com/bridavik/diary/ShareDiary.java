/*
 * Lets the user add a caption and post one image through ShareSDK to the platform picked by the
 * int extra "flag" (1 Sina Weibo, 2 Tencent Weibo, 3 WeChat Moments, 4 Facebook, 5 Twitter).
 * ShareSDK is started in onCreate and stopped in onDestroy. The image comes from one of three
 * extras: name_image, filePath or qiandao_image. onCreate decodes a downscaled thumbnail only for
 * name_image, and each share method sends the first non-empty path. After posting, and on back,
 * the same extras decide whether to open Diary, open HomePage or just close.
 */
package com.bridavik.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bridavik.R;
import com.bridavik.login.HomePage;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.SdUtil;

import java.io.File;

public class ShareDiary extends Activity implements View.OnClickListener {
	
	private LinearLayout diary_share_header, diary_share_back;
	private ImageView diary_share_back_img, diary_share_imageview, diary_share_tourflower;
	private TextView diary_share_title, diary_share_num;
	private EditText diary_share_edittext;
	private Button diary_share_public;
	private WindowManager manager;
	private int screen_w;
	/**
	 * Kept so that onClick can reread the flag extra each time publish is pressed; both the title
	 * and the share target are chosen from it.
	 */
	private Intent intent_flag;
	/**
	 * imagepath is set only when name_image is non-empty; the other two come straight from extras
	 * and may be null. The order in which these three are tested decides which image is shared and
	 * where the activity goes afterwards.
	 */
	private String filePath, imagepath;
	//故宫签到拍照图片
	private String qiandao_image;
	
	private Bitmap bitmap_share, bitmap_diary_tourflower;
	
	private String name_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diary_share_to);
		
		ShareSDK.initSDK(this);
		
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();
		
		intent_flag = getIntent();
		
		name_image = intent_flag.getStringExtra("name_image");
		
		// Null and empty both skip decoding. "".equals(null) is false and cannot throw, so testing
		// for empty first still rejects null.
		if (!"".equals(name_image) && name_image != null) {

			imagepath = SdUtil.getBuildImagePath() + name_image + ".jpg";
			
			File fc = new File(imagepath);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// The first pass reads only the dimensions into options and yields no pixels, so
			// bitmap_share is still null after it.
			options.inJustDecodeBounds = true;
			
			bitmap_share = BitmapFactory.decodeFile(fc + "", options);
			
			options.inJustDecodeBounds = false;
			
			// The sample size targets a height near 400 px. A 1600 px tall photo gives 4, and a
			// 1000 px one gives 2 (2.5 truncated). Anything under 400 gives 0, which the next
			// check raises to 1, meaning no downscaling.
			int be = (int)(options.outHeight / (float)400);
			
			if (be <=0) {
				
				be = 1;
				
			}
			
			options.inSampleSize = be;
			
			// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which is enough
			// for an opaque thumbnail.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			// Returns null if the file is missing or can't be decoded, and the preview then falls
			// back to Contanst.BITMAP below.
			bitmap_share = BitmapFactory.decodeFile(fc + "", options);
			
		}
		
		filePath = intent_flag.getStringExtra("filePath");
		
		qiandao_image = intent_flag.getStringExtra("qiandao_image");
		
		diary_share_header = (LinearLayout) findViewById(R.id.diary_header);
		diary_share_back_img = (ImageView) findViewById(R.id.diary_back_img);
		diary_share_title = (TextView) findViewById(R.id.header_title);
		diary_share_edittext = (EditText) findViewById(R.id.diary_share_edittext);
		diary_share_num = (TextView) findViewById(R.id.diary_share_num);
		diary_share_imageview = (ImageView) findViewById(R.id.diary_share_imageview);
		diary_share_public = (Button) findViewById(R.id.diary_share_public);
		diary_share_tourflower = (ImageView) findViewById(R.id.diary_share_tourflower);
		
		// Every size below is scaled from a 640 px wide design: on a 1080 px wide screen the
		// header is 1080*128/640 = 216 px tall. Multiplying before dividing limits integer
		// truncation to one step.
		LinearLayout.LayoutParams p_diary_share_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen_w * 128 / 640);
		diary_share_header.setLayoutParams(p_diary_share_header);
		
		LinearLayout.LayoutParams p_diary_share_toback = new LinearLayout.LayoutParams(screen_w * 46 / 640, screen_w * 28 / 640);
		p_diary_share_toback.leftMargin = screen_w * 20 / 640;
		diary_share_back_img.setLayoutParams(p_diary_share_toback);
		
		diary_share_back = (LinearLayout) findViewById(R.id.diary_back);
		diary_share_back.setOnClickListener(this);
		
		// The flag defaults to 0, so a missing or unknown value leaves the layout's own title and
		// makes publish do nothing.
		if (intent_flag.getIntExtra("flag", 0) == 1) {
			//分享到新浪微博
			diary_share_title.setText("分享到新浪微博");
		} else if (intent_flag.getIntExtra("flag", 0) == 2) {
			//分享到腾讯微博
			diary_share_title.setText("分享到腾讯微博");
		} else if (intent_flag.getIntExtra("flag", 0) == 3){
			//分享到朋友圈
			diary_share_title.setText("分享到朋友圈");
		} else if (intent_flag.getIntExtra("flag", 0) == 4){
			//分享到facebook
			diary_share_title.setText("分享到facebook");
		} else if (intent_flag.getIntExtra("flag", 0) == 5){
			//分享到twitter
			diary_share_title.setText("分享到twitter");
		}
		
		LinearLayout.LayoutParams p_diary_share_edittext = new LinearLayout.LayoutParams(screen_w * 526/ 640, screen_w * 243 / 640);
		p_diary_share_edittext.setMargins(screen_w * 60 / 640, screen_w * 53 / 640, 0, 0);
		diary_share_edittext.setLayoutParams(p_diary_share_edittext);
		
		LinearLayout.LayoutParams p_diary_share_num = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_diary_share_num.setMargins(screen_w * 483 / 640, screen_w * 24 / 640, 0, 0);
		diary_share_num.setLayoutParams(p_diary_share_num);
		
		diary_share_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length out of 140 after each edit; it only reports and does
				// not trim the text.
				diary_share_num.setText(s.length() + "/140");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		LinearLayout.LayoutParams p_diary_share_imageview = new LinearLayout.LayoutParams(screen_w * 93 / 640, screen_w * 93 / 640);
		p_diary_share_imageview.setMargins(screen_w * 60 / 640, 0, 0, 0);
		diary_share_imageview.setLayoutParams(p_diary_share_imageview);
		
		// bitmap_share is null when no name_image was passed or decoding failed; the shared
		// Contanst.BITMAP is shown instead.
		if (bitmap_share != null) {
			
			diary_share_imageview.setImageBitmap(bitmap_share);
			
		} else {
			
			diary_share_imageview.setImageBitmap(Contanst.BITMAP);
			
		}
		
		LinearLayout.LayoutParams p_diary_share_public = new LinearLayout.LayoutParams(screen_w * 140 / 640, screen_w * 50 / 640);
		// The negative top margin of 57 design units lifts the button back up beside the 93-unit
		// thumbnail row instead of below it.
		p_diary_share_public.setMargins(screen_w * 423 / 640, screen_w * -57 / 640, 0, 0);
		diary_share_public.setLayoutParams(p_diary_share_public);
		diary_share_public.setOnClickListener(this);
		
		LinearLayout.LayoutParams p_diary_share_tourflower = new LinearLayout.LayoutParams(screen_w * 372 / 640, screen_w * 452 / 640);
		p_diary_share_tourflower.setMargins(screen_w * 272 / 640, screen_w * 116 / 640, 0, 0);
		diary_share_tourflower.setLayoutParams(p_diary_share_tourflower);
		
		bitmap_diary_tourflower = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
		diary_share_tourflower.setImageBitmap(bitmap_diary_tourflower);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_share_public: {
			
			// Uses the same flag-to-platform mapping as the title in onCreate; keep both in step
			// when adding a platform.
			if (intent_flag.getIntExtra("flag", 0) == 1) {
				//分享到新浪微博
				shareSinaWeibo();
			} else if (intent_flag.getIntExtra("flag", 0) == 2) {
				//分享到腾讯微博
				shareTencentWeibo();
			} else if(intent_flag.getIntExtra("flag", 0) == 3){
				//分享到朋友圈
				shareWXWeibo();
			} else if(intent_flag.getIntExtra("flag", 0) == 4){
				//分享到facebook
				shareFacebookWeibo();
			} else if(intent_flag.getIntExtra("flag", 0) == 5){
				//分享到twitter
				shareTwitterWeibo();
			}
			
			break;
		}
		case R.id.diary_back: {
			
			// The return target depends on the source. A diary image reopens Diary, a check-in
			// photo just closes back to the caller, and a filePath opens HomePage. With none of
			// the three set, nothing happens and this screen stays open.
			if (!("").equals(imagepath) && imagepath != null) {
				
				Intent intent_diary = new Intent(this, Diary.class);
				startActivity(intent_diary);
				finish();
				
			} else if (!("").equals(qiandao_image) && qiandao_image != null) {
				
				finish();
				
			} else if(!("").equals(filePath) && filePath != null){
				
				Intent intent_homepage = new Intent(this, HomePage.class);
				
				startActivity(intent_homepage);
				finish();
				
			}
			
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Posts the caption and image to Sina Weibo, then leaves the same way the back button does.
	 * The other four share methods repeat this shape with a different platform name, each building
	 * a SinaWeibo.ShareParams.
	 */
	public void shareSinaWeibo(){

		SinaWeibo.ShareParams SParams = new SinaWeibo.ShareParams();

		SParams.setText(diary_share_edittext.getText().toString());
		
		// The image order here is imagepath, filePath, then qiandao_image, while the navigation
		// below checks qiandao_image before filePath. When two extras are set, the shared image
		// and the return target can therefore come from different sources. With none set, only the
		// text is sent.
		if (!("").equals(imagepath) && imagepath != null) {
			
			SParams.setImagePath(imagepath);
			
		} else if(!("").equals(filePath) && filePath != null){
			
			SParams.setImagePath(filePath);
			
		} else if(!("").equals(qiandao_image) && qiandao_image != null){
			
			SParams.setImagePath(qiandao_image);
			
		}

		Platform Sweibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);

		// No action listener is set in this class, so the navigation below runs right after share
		// is called, without waiting for the post to finish.
		Sweibo.share(SParams);

		// Mirrors the diary_back branch in onClick.
		if (!("").equals(imagepath) && imagepath != null) {
			
			Intent intent_diary = new Intent(this, Diary.class);
			startActivity(intent_diary);
			finish();
			
		} else if (!("").equals(qiandao_image) && qiandao_image != null) {
			
			finish();
			
		} else if(!("").equals(filePath) && filePath != null){
			
			Intent intent_homepage = new Intent(this, HomePage.class);
			
			startActivity(intent_homepage);
			finish();
			
		}
		
	}

	/**
	 * Same steps as shareSinaWeibo, sent to Tencent Weibo.
	 */
	public void shareTencentWeibo(){

		SinaWeibo.ShareParams TParams = new SinaWeibo.ShareParams();

		TParams.setText(diary_share_edittext.getText().toString());
		
		if (!("").equals(imagepath) && imagepath != null) {
			
			TParams.setImagePath(imagepath);
			
		} else if(!("").equals(filePath) && filePath != null){
			
			TParams.setImagePath(filePath);
			
		} else if(!("").equals(qiandao_image) && qiandao_image != null){
			
			TParams.setImagePath(qiandao_image);
			
		}

		Platform Tweibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);

		Tweibo.share(TParams);

		if (!("").equals(imagepath) && imagepath != null) {
			
			Intent intent_diary = new Intent(this, Diary.class);
			startActivity(intent_diary);
			finish();
			
		} else if (!("").equals(qiandao_image) && qiandao_image != null) {
			
			finish();
			
		} else if(!("").equals(filePath) && filePath != null){
			
			Intent intent_homepage = new Intent(this, HomePage.class);
			
			startActivity(intent_homepage);
			finish();
			
		}

	}

	/**
	 * Same steps as shareSinaWeibo, sent to Twitter.
	 */
	public void shareTwitterWeibo(){

		SinaWeibo.ShareParams TwitterParams = new SinaWeibo.ShareParams();

		TwitterParams.setText(diary_share_edittext.getText().toString());
		
		if (!("").equals(imagepath) && imagepath != null) {
			
			TwitterParams.setImagePath(imagepath);
			
		} else if(!("").equals(filePath) && filePath != null){
			
			TwitterParams.setImagePath(filePath);
			
		} else if(!("").equals(qiandao_image) && qiandao_image != null){
			
			TwitterParams.setImagePath(qiandao_image);
			
		}

		Platform twitter = ShareSDK.getPlatform(this, Twitter.NAME);

		twitter.share(TwitterParams);

		if (!("").equals(imagepath) && imagepath != null) {
			
			Intent intent_diary = new Intent(this, Diary.class);
			startActivity(intent_diary);
			finish();
			
		} else if (!("").equals(qiandao_image) && qiandao_image != null) {
			
			finish();
			
		} else if(!("").equals(filePath) && filePath != null){
			
			Intent intent_homepage = new Intent(this, HomePage.class);
			
			startActivity(intent_homepage);
			finish();
			
		}

	}

	/**
	 * Same steps as shareSinaWeibo, sent to Facebook.
	 */
	public void shareFacebookWeibo(){

		SinaWeibo.ShareParams fParams = new SinaWeibo.ShareParams();

		fParams.setText(diary_share_edittext.getText().toString());
		
		if (!("").equals(imagepath) && imagepath != null) {
			
			fParams.setImagePath(imagepath);
			
		} else if(!("").equals(filePath) && filePath != null){
			
			fParams.setImagePath(filePath);
			
		} else if(!("").equals(qiandao_image) && qiandao_image != null){
			
			fParams.setImagePath(qiandao_image);
			
		}

		Platform facebook = ShareSDK.getPlatform(this, Facebook.NAME);

		facebook.share(fParams);

		if (!("").equals(imagepath) && imagepath != null) {
			
			Intent intent_diary = new Intent(this, Diary.class);
			startActivity(intent_diary);
			finish();
			
		} else if (!("").equals(qiandao_image) && qiandao_image != null) {
			
			finish();
			
		} else if(!("").equals(filePath) && filePath != null){
			
			Intent intent_homepage = new Intent(this, HomePage.class);
			
			startActivity(intent_homepage);
			finish();
			
		}

	}
	
	/**
	 * Same steps as shareSinaWeibo, sent to WeChat Moments.
	 */
	public void shareWXWeibo(){

		SinaWeibo.ShareParams wParams = new SinaWeibo.ShareParams();

		wParams.setText(diary_share_edittext.getText().toString());
		
		if (!("").equals(imagepath) && imagepath != null) {
			
			wParams.setImagePath(imagepath);
			
		} else if(!("").equals(filePath) && filePath != null){
			
			wParams.setImagePath(filePath);
			
		} else if(!("").equals(qiandao_image) && qiandao_image != null){
			
			wParams.setImagePath(qiandao_image);
			
		}

		Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);

		wechatMoments.share(wParams);

		if (!("").equals(imagepath) && imagepath != null) {
			
			Intent intent_diary = new Intent(this, Diary.class);
			startActivity(intent_diary);
			finish();
			
		} else if (!("").equals(qiandao_image) && qiandao_image != null) {
			
			finish();
			
		} else if(!("").equals(filePath) && filePath != null){
			
			Intent intent_homepage = new Intent(this, HomePage.class);
			
			startActivity(intent_homepage);
			finish();
			
		}

	}
	
}
