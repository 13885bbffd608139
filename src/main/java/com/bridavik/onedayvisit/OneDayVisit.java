/*
 * Shows a full-screen page with a custom header and a WebView that loads a bundled HTML page from
 * the app's assets. onCreate sizes the header and its back icon in proportion to the screen width,
 * taking a 640-pixel-wide design as the basis. It then turns on wide viewport, overview fit,
 * JavaScript and zoom before loading the page. Tapping the back area starts HomePage as a new
 * activity.
 */
package com.bridavik.onedayvisit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.login.HomePage;

public class OneDayVisit extends Activity implements View.OnClickListener {

	private LinearLayout tour_side_header;
	private LinearLayout tour_side_back;
	private ImageView tour_side_back_img;
	private WebView webView_tour_side;

	private WindowManager manager;
	private int screen_w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.oneday_visit);
		// 常量位置
		manager = getWindowManager();
		// Screen width in pixels; every header size below is its design value times screen_w /
		// 640, so on a 1080-pixel screen the 128 header height becomes 216.
		screen_w = manager.getDefaultDisplay().getWidth();

		// 变量位置
		tour_side_header = (LinearLayout) findViewById(R.id.diary_header);
		tour_side_back = (LinearLayout) findViewById(R.id.diary_back);
		tour_side_back_img = (ImageView) findViewById(R.id.diary_back_img);
		tour_side_back.setOnClickListener(this);
		webView_tour_side = (WebView) findViewById(R.id.webView_tour_side);

		// 头部设置
		LinearLayout.LayoutParams p_tour_side_header = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 128 * screen_w / 640);
		tour_side_header.setLayoutParams(p_tour_side_header);
		// 头部--返回键
		LinearLayout.LayoutParams p_tour_side_back_img = new LinearLayout.LayoutParams(
				46 * screen_w / 640, 28 * screen_w / 640);
		// Integer division truncates: 20 * 1080 / 640 gives 33, not 33.75.
		p_tour_side_back_img.leftMargin = 20 * screen_w / 640;
		tour_side_back_img.setLayoutParams(p_tour_side_back_img);
		// 头部---文字标题
		TextView sidevisit_title = (TextView) findViewById(R.id.header_title);
		sidevisit_title.setText(getString(R.string.home_page_side_tour));
		// 头部---右边未定义
		TextView tv_right = (TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE rather than GONE, so the right slot keeps its space in the header.
		tv_right.setVisibility(View.INVISIBLE);

		// 加载本地网页
		WebSettings webSettings = webView_tour_side.getSettings();
		webSettings.setUseWideViewPort(true); // 适应屏幕
		webSettings.setLoadWithOverviewMode(true); // 适应屏幕
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webView_tour_side.loadUrl("file:///android_asset/html/side_tour.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.diary_back:
			// Opens HomePage as a new activity rather than finishing this one.
			Intent intent_homepage = new Intent(OneDayVisit.this, HomePage.class);
			startActivity(intent_homepage);
			break;
		default:
			break;
		}
	}
}
