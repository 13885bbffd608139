/*
 * Splash screen that shows a scaled logo bitmap, then after 500 ms opens HomePage with a fade and
 * finishes itself. The bitmap is decoded in onCreate and recycled in onDestroy.
 */
package com.bridavik.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

public class StartPage extends Activity {

	/**
	 * Kept as a field so onDestroy can recycle it.
	 */
	private Bitmap bitmap;

	private WindowManager manager;
	private int screen_w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏,放在setContentView方法前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_start_page);
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();

		ImageView start_imageview = (ImageView) findViewById(R.id.start_imageview);
		// On a 1080-pixel screen the logo is 896 by 455 px, with a 185 px left and 151 px top
		// margin.
		LinearLayout.LayoutParams p_home_page_logotext = new LinearLayout.LayoutParams(screen_w * 531
				/ 640, screen_w * 270 / 640);
		p_home_page_logotext.leftMargin = screen_w * 110 / 640;
		p_home_page_logotext.topMargin = screen_w * 90 / 640;
		start_imageview.setLayoutParams(p_home_page_logotext);
		bitmap = BitmapUtil.ReadBitmapById(getApplicationContext(),
				R.drawable.home_page_logotext);
		start_imageview.setImageBitmap(bitmap);

		// This Handler is bound to the main thread, so the runnable starts HomePage there after
		// the delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(StartPage.this, HomePage.class);
				startActivity(intent);
				StartPage.this.finish();
				// Called after startActivity and finish so the switch uses the fade animations
				// instead of the default transition.
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling twice, and clearing the field drops the reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
