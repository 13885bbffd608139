/*
 * Shows a full-screen explanatory page. onCreate hides the window title, sizes the header bar and
 * back icon in proportion to the screen width, and hides the header's right-hand text. It then
 * loads a local HTML asset into a WebView with JavaScript and zoom turned on. onClick reacts only
 * to the back area, which closes the screen.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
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

public class Explain extends Activity implements View.OnClickListener{

	private WindowManager manager;//获取屏幕的宽、高
	private int screen_w;//宽
	private LinearLayout explain_header;//头部盛清单背景
	private LinearLayout explain_back;//返回
	private ImageView explain_back_img;//返回图标
	private WebView webView_explain;//网页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android throws if a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.viewconsult_explain);

		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();//获取屏幕宽

		explain_header = (LinearLayout) findViewById(R.id.diary_header);
		explain_back = (LinearLayout) findViewById(R.id.diary_back);
		explain_back_img = (ImageView) findViewById(R.id.diary_back_img);
		webView_explain = (WebView) findViewById(R.id.webView_explain);
		
		// Sizes follow a 640-pixel design width, and integer division drops any fraction. On a
		// 720-pixel screen the header is 720*128/640 = 144 pixels high.
		LinearLayout.LayoutParams p_explain_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen_w*128/640);
		explain_header.setLayoutParams(p_explain_header);

		LinearLayout.LayoutParams p_explain_back_img = new LinearLayout.LayoutParams(screen_w*46/640, screen_w*28/640);
		p_explain_back_img.leftMargin = screen_w*20/640;
		explain_back_img.setLayoutParams(p_explain_back_img);		
		explain_back.setOnClickListener(this);
		
		TextView explain_title = (TextView) findViewById(R.id.header_title);
		explain_title.setText(getString(R.string.spot_explain_title));
		
		TextView qingdan = (TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE rather than GONE keeps the view's space in the header.
		qingdan.setVisibility(View.INVISIBLE);
		
		
		WebSettings webSettings = webView_explain.getSettings();
		// A wide viewport together with overview mode applies the page's own viewport width and
		// starts zoomed out, so the whole page width fits on screen.
		webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);//设置支持JAVASCRIPT
		webSettings.setBuiltInZoomControls(true);//显示放大缩小
		webSettings.setSupportZoom(true);//支持缩放
		
		webView_explain.loadUrl("file:///android_asset/html/explain.html");//加载URL
		
	}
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
