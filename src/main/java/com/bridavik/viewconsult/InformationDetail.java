/*
 * Shows one message in full, using the pushTime, title and content extras that InboxAdapter's row
 * click puts in the intent. onCreate reads the extras, finds the header and body views, sizes them
 * in proportion to the screen width and fills them in, then loads a decorative bitmap through
 * BitmapUtil. onClick either closes the screen or opens InformationInbox on top of it. onDestroy
 * frees the bitmap that onCreate loaded.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

public class InformationDetail extends Activity implements View.OnClickListener{

	private WindowManager manager;//获取屏幕的宽、高
	private int screen_w;//宽
	private LinearLayout information_detail_header;//头部
	private LinearLayout information_detail_back;//返回
	private ImageView information_detail_back_img;//返回图标
	private LinearLayout information_detail_inbox;//收件箱
	private TextView information_detail_inbox_text;//收件箱
	
	private TextView title_text;
	private TextView pushTime_text;
	private TextView content_text; 
	
	private String pushTime;
	private String title;
	private String content;
	
	private ImageView information_detail_flower;
	private Bitmap bitmap_information_detail_flower;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.viewconsult_information_detail);
		
		// getStringExtra returns null for any extra the caller did not set.
		pushTime = getIntent().getStringExtra("pushTime");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();//获取屏幕宽

		information_detail_header = (LinearLayout) findViewById(R.id.diary_header);
		information_detail_back = (LinearLayout) findViewById(R.id.diary_back);
		information_detail_back_img = (ImageView) findViewById(R.id.diary_back_img);
		// The header's right-hand area, which Explain hides, acts here as the way into the inbox,
		// labelled with the information_detail_inbox string.
		information_detail_inbox = (LinearLayout) findViewById(R.id.diary_produce);
		information_detail_inbox_text = (TextView) findViewById(R.id.diary_produce_textview);
		
		title_text = (TextView) findViewById(R.id.title);
		pushTime_text = (TextView) findViewById(R.id.pushTime);
		content_text = (TextView) findViewById(R.id.content);

		// On a 720-pixel screen the header is 720*128/640 = 144 pixels high.
		LinearLayout.LayoutParams p_information_detail_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screen_w*128/640);
		information_detail_header.setLayoutParams(p_information_detail_header);

		LinearLayout.LayoutParams p_information_detail_back_img = new LinearLayout.LayoutParams(screen_w*46/640,screen_w*28/640);
		p_information_detail_back_img.leftMargin = screen_w*20/640;
		information_detail_back_img.setLayoutParams(p_information_detail_back_img);
		
		LinearLayout.LayoutParams p_information_detail_inbox_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_information_detail_inbox_text.rightMargin = screen_w*20/640;
		information_detail_inbox_text.setLayoutParams(p_information_detail_inbox_text);
		information_detail_inbox_text.setText(getString(R.string.information_detail_inbox));
		
		TextView informationdetail_title = (TextView) findViewById(R.id.header_title);
		informationdetail_title.setText(getString(R.string.information_detail));
		
		LinearLayout.LayoutParams p_title_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_title_text.topMargin = screen_w*64/640;
		title_text.setLayoutParams(p_title_text);
		title_text.setText(title);
		
		LinearLayout.LayoutParams p_pushTime_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_pushTime_text.topMargin = screen_w*42/640;
		// Java's integer division truncates toward zero. On a 1080-pixel screen this gives a right
		// margin of -334 pixels (from -334.125), not -335.
		p_pushTime_text.rightMargin = screen_w*-198/640;
		pushTime_text.setLayoutParams(p_pushTime_text);
		pushTime_text.setText(pushTime);
		
		LinearLayout.LayoutParams p_content_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_content_text.topMargin = screen_w*35/640;
		p_content_text.rightMargin = screen_w*58/640;
		p_content_text.leftMargin = screen_w*58/640;
		content_text.setLayoutParams(p_content_text);
		content_text.setText(content);
		
		information_detail_flower = (ImageView) findViewById(R.id.information_detail_flower);
		// The bitmap is kept in a field so that onDestroy can free it.
		bitmap_information_detail_flower = BitmapUtil.ReadBitmapById(getApplicationContext(),R.drawable.diary_flower);
		information_detail_flower.setImageBitmap(bitmap_information_detail_flower);
		
		information_detail_back.setOnClickListener(this);
		information_detail_inbox.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			InformationDetail.this.finish();
			break;
		case R.id.diary_produce:
			// This screen stays on the back stack beneath the inbox, so pressing back there
			// returns here.
			Intent inbox =  new Intent(InformationDetail.this,InformationInbox.class);
			startActivity(inbox);
			break;
		default:
			break;
		}	
	}
	protected void onDestroy() {
		super.onDestroy();
	    // Setting the field to null after recycling means a later call finds nothing to free.
	    if (bitmap_information_detail_flower != null && !bitmap_information_detail_flower.isRecycled()) {  
	    	bitmap_information_detail_flower.recycle();  
	    	bitmap_information_detail_flower = null;  
	    }  
	}
}
