/*
 * Shows the terms-of-service screen using the same header layout as the settings screen, titled
 * "服务条款" with its right-hand header text hidden. The header height and back-icon size are scaled
 * from a 640-wide design to the screen width. Both the header back area and the bottom button
 * close the screen.
 */
package com.bridavik.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavik.R;

/**
 * 服务条款
 */
public class TermOfService extends Activity implements View.OnClickListener {

	private ImageView termofservice_back;
	private TextView tv_middle,tv_right;
	private Button termofservice_bottomback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_termofservice);
		termofservice_back = (ImageView)findViewById(R.id.diary_back_img);
		tv_middle = (TextView)findViewById(R.id.header_title);
		tv_right = (TextView)findViewById(R.id.diary_produce_textview);
		tv_middle.setText("服务条款");
		tv_right.setVisibility(View.INVISIBLE);
		
		LinearLayout linear_back = (LinearLayout)this.findViewById(R.id.diary_back);
		linear_back.setOnClickListener(this);
		
		termofservice_bottomback = (Button)this.findViewById(R.id.termofservice_bottomback);
		termofservice_bottomback.setOnClickListener(this);
		// With integer division, a 720-pixel-wide screen gives a 144-pixel header and a 51 by 31
		// back icon with a 22-pixel left margin.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout linear_header = (LinearLayout) findViewById(R.id.diary_header);
		int header_h = w*128/640;
		
		RelativeLayout.LayoutParams header_img= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, header_h);
	
		linear_header.setLayoutParams(header_img);
		
		LinearLayout.LayoutParams friend_clear_img = new LinearLayout.LayoutParams(
				w * 46 / 640, w * 28 / 640);
		friend_clear_img.leftMargin = w * 20 / 640;
		termofservice_back.setLayoutParams(friend_clear_img);
		
	}

	@Override
	public void onClick(View v) {
		// Both clickable views lead to the same result: finishing the activity returns to whatever
		// screen opened it.
		switch(v.getId()){
		case R.id.diary_back:
			finish();
			break;
		case R.id.termofservice_bottomback:
			finish();
			break;
		}	
	}
}
