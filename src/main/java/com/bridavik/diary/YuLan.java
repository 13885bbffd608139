/*
 * Shows a read-only preview of a diary entry: a photo passed as encoded bytes in the bitmap extra,
 * framed by a border image, with the spot name, title and body text below it. Every view is sized
 * from the screen width against a 640-unit design, and negative margins overlay some elements on
 * others. Both bitmaps it creates are recycled in onDestroy, and back simply closes the screen.
 */
package com.bridavik.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

public class YuLan extends Activity implements View.OnClickListener {
	
	/**
	 * Owned by this activity and released in onDestroy: bitmap is decoded from the intent, and
	 * diary_photoborder_bitmap is loaded from a drawable.
	 */
	private Bitmap bitmap, diary_photoborder_bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diary_yulan);
		
		// These defaults survive only when there is no intent. getStringExtra returns null for an
		// absent key, and only the content is null-guarded later.
		String title = "", diary_content = "", diary_spotname = "";
		
		Intent intent = getIntent();
		
		if (null != intent) {
			
			// The bitmap extra is required, since its length is read directly. decodeByteArray
			// returns null for bytes it can't decode, which leaves the spot image empty.
			byte[] bis = intent.getByteArrayExtra("bitmap");
			
			bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			
			title = intent.getStringExtra("title");
			
			diary_content = intent.getStringExtra("diary_content");
			
			diary_spotname = intent.getStringExtra("diary_spotname");
			
		}
		
		LinearLayout diary_yulan_back = (LinearLayout) findViewById(R.id.diary_back);
		LinearLayout diary_yulan_header = (LinearLayout) findViewById(R.id.diary_header);
		ImageView diary_yulan_back_img = (ImageView) findViewById(R.id.diary_back_img);
		ImageView diary_lineround1 = (ImageView) findViewById(R.id.diary_lineround1);
		TextView diary_yulan2 = (TextView) findViewById(R.id.diary_yulan2);
		ImageView diary_yulan_spot = (ImageView) findViewById(R.id.diary_yulan_spot);
		ImageView diary_photoborder = (ImageView) findViewById(R.id.diary_photoborder);
		LinearLayout diary_line = (LinearLayout) findViewById(R.id.diary_line);
		MyLinearLayout diary_flower = (MyLinearLayout) findViewById(R.id.diary_flower);
		TextView diary_line_spotname = (TextView) findViewById(R.id.diary_line_spotname);
		TextView diary_line_title = (TextView) findViewById(R.id.diary_line_title);
		ImageView diary_line_red = (ImageView) findViewById(R.id.diary_line_red);
		TextView diary_line_content = (TextView) findViewById(R.id.diary_line_content);
		
		diary_yulan_back.setOnClickListener(this);
		
		WindowManager manager = getWindowManager();

		int screen_w = manager.getDefaultDisplay().getWidth();
		
		LinearLayout.LayoutParams p_diary_yulan_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen_w * 128 / 640);
		diary_yulan_header.setLayoutParams(p_diary_yulan_header);
		
		LinearLayout.LayoutParams p_diary_yulan_back_img = new LinearLayout.LayoutParams(screen_w * 46 / 640, screen_w * 28 / 640);
		p_diary_yulan_back_img.leftMargin = screen_w * 20 / 640;
		diary_yulan_back_img.setLayoutParams(p_diary_yulan_back_img);
		
		TextView yulan_title = (TextView) findViewById(R.id.header_title);
		yulan_title.setText(getString(R.string.home_page_mood_diary));
		
		LinearLayout.LayoutParams p_lineround1 = new LinearLayout.LayoutParams(screen_w * 36 / 640, screen_w * 68 / 640);
		p_lineround1.setMargins(screen_w * 34 / 640, screen_w * 67 / 640 , 0, 0);
		diary_lineround1.setLayoutParams(p_lineround1);
		
		LinearLayout.LayoutParams p_diary_yulan2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin of 71 units pulls this label up level with the 68-unit round
		// icon. The left margin 92 = 34 + 36 + 22 places it 22 units right of that icon.
		p_diary_yulan2.setMargins(screen_w * 92 / 640, screen_w * -71 / 640, 0, 0);
		diary_yulan2.setLayoutParams(p_diary_yulan2);
		
		LinearLayout.LayoutParams p_diary_yulan_spot = new LinearLayout.LayoutParams(screen_w * 579 / 640, screen_w * 440 / 640);
		p_diary_yulan_spot.setMargins(screen_w * 30 / 640, screen_w * 15 / 640, screen_w * 30 / 640, 0);
		diary_yulan_spot.setLayoutParams(p_diary_yulan_spot);
		diary_yulan_spot.setImageBitmap(bitmap);
		// CENTER_CROP fills the fixed 579 x 440 box without distortion, trimming whichever side
		// overflows.
		diary_yulan_spot.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams photoborder_p = new LinearLayout.LayoutParams(screen_w * 601 / 640, screen_w * 474 / 640);
		// Overlays the frame on the photo. The photo ends at 15 + 440 = 455, so the frame starts
		// at 455 - 448 = 7, 8 units above the photo, and its 474 units end 26 below it.
		// Horizontally it runs from 22 to 623 against the photo's 30 to 609.
		photoborder_p.setMargins(screen_w * 22 / 640, screen_w * -448 / 640, 0, 0);
		diary_photoborder.setLayoutParams(photoborder_p);
		
		diary_photoborder_bitmap = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_photoborder);
		diary_photoborder.setImageBitmap(diary_photoborder_bitmap);
		
		LinearLayout.LayoutParams p_diary_line = new LinearLayout.LayoutParams(screen_w * 601 / 640, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_diary_line.setMargins(screen_w * 23 / 640, 0, 0, 0);
		diary_line.setLayoutParams(p_diary_line);
		
		// The custom layout gets the screen width and application context here, before it is laid
		// out.
		diary_flower.setWindow_w(screen_w);
		diary_flower.setContext(getApplicationContext());
		
		LinearLayout.LayoutParams p_diary_line_spotname = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_diary_line_spotname.setMargins(screen_w * 47 / 640, 0, 0, 0);
		diary_line_spotname.setText(diary_spotname);
		diary_line_spotname.setLayoutParams(p_diary_line_spotname);
		
		LinearLayout.LayoutParams p_diary_line_red = new LinearLayout.LayoutParams(screen_w * 251 / 640, screen_w * 3 / 640);
		p_diary_line_red.setMargins(screen_w * 47 / 640, screen_w * 7 / 640, 0, 0);
		diary_line_red.setLayoutParams(p_diary_line_red);
		
		LinearLayout.LayoutParams p_diary_line_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_diary_line_title.setMargins(screen_w * 47 / 640, 0, 0, 0);
		diary_line_title.setText(title);
		diary_line_title.setLayoutParams(p_diary_line_title);
		// Keeps a long title to one line ending in an ellipsis.
		diary_line_title.setSingleLine(true);
		diary_line_title.setEllipsize(TextUtils.TruncateAt.END);
		
		LinearLayout.LayoutParams p_diary_line_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_diary_line_content.setMargins(screen_w * 47 / 640, screen_w * 7 / 640, screen_w * 47 / 640, screen_w * 65 / 640);
		// Three tabs indent the first line of the body. The null check makes a missing body show
		// as empty text instead of the word null.
		diary_line_content.setText("\t\t\t" + (null == diary_content ? "" : diary_content));
		diary_line_content.setLayoutParams(p_diary_line_content);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The isRecycled check avoids recycling twice, and nulling the field makes any later check
		// skip it.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if (null != diary_photoborder_bitmap && !diary_photoborder_bitmap.isRecycled()) {
			diary_photoborder_bitmap.recycle();
			diary_photoborder_bitmap = null;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			// Only closes, returning to whichever screen started the preview.
			finish();
			break;
		default:
			break;
		}
	}
}
