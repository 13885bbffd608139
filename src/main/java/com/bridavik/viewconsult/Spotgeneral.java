/*
 * A full-screen activity built from the shared header bar, titled with the spot overview string,
 * and a WebView that shows an HTML page bundled in the app's assets. The header is sized on the
 * 640-wide design scale used elsewhere, and tapping the back area closes the activity.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;

public class Spotgeneral extends Activity implements OnClickListener {
	private LinearLayout spot_general_header;// 头部页面
	private LinearLayout spot_general_back;// 返回
	private ImageView spot_general_back_img;// 返回图片
	
	private WindowManager manager;
	private int screen_w;

	private WebView webView_spot_general;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewconsult__spotgeneral);
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();
		
		spot_general_header = (LinearLayout) findViewById(R.id.diary_header);
		spot_general_back = (LinearLayout) findViewById(R.id.diary_back);
		spot_general_back_img = (ImageView) findViewById(R.id.diary_back_img);

		TextView spotgeneral_title = (TextView) findViewById(R.id.header_title);
		spotgeneral_title.setText(getString(R.string.spot_general_title));
		TextView diary_produce_textview = (TextView) findViewById(R.id.diary_produce_textview);
		// The header's extra text view is hidden but still takes up its space in the layout.
		diary_produce_textview.setVisibility(View.INVISIBLE);		
		
		webView_spot_general = (WebView)findViewById(R.id.webView_spot_general);
	
		// The header is 128 design units tall, and the back icon is 46 by 28 units with a 20-unit
		// left margin.
		LinearLayout.LayoutParams p_spot_general_header = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w * 128 / 640);
		spot_general_header.setLayoutParams(p_spot_general_header);
		LinearLayout.LayoutParams p_spot_general_back_img = new LinearLayout.LayoutParams(
				screen_w * 46 / 640, screen_w * 28 / 640);
		p_spot_general_back_img.leftMargin = screen_w * 20 / 640;
		spot_general_back_img.setLayoutParams(p_spot_general_back_img);
		spot_general_back.setOnClickListener(this);		
		
		//加载Html
		WebSettings webSettings  = webView_spot_general.getSettings();
		// A wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen. Zoom controls let the reader enlarge it, and JavaScript is on for the
		// page's scripts.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webView_spot_general.loadUrl("file:///android_asset/html/spotgeneral.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			// Back returns to the ViewConsult that opened this screen.
			finish();
			break;

		default:
			break;
		}

	}
}
