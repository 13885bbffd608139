/*
 * Shows one spot's reading screen: a photo, a main text and a list of extra readings, all loaded
 * from assets under spot/<num>/, plus a vertical title, a seal and two tap targets. onCreate finds
 * the views and sizes the header straight away. Most other sizes depend on the background image's
 * height, so a Timer posts message 1 to a main-thread Handler every second. Once that height is
 * nonzero, the handler lays out everything and cancels the timer. Every dimension scales a
 * 640-unit design width by screen_w, and onClick serves both the screen and the share dialog that
 * a first check-in opens.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.diary.Diary;
import com.bridavik.diary.ShareDiary;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.utils.SdUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SpotRead extends Activity implements OnClickListener {

	private LinearLayout tutor_top_header,tour_image_linear;
	private ImageView tutor_top_back_img,tour_detailsextend,tour_seal,tour_titletop,tour_titlebottom,tour_read_photo;
	private LinearLayout tutor_top_back,tour_read_up,tour_read_down;
	private TextView tour_titlecenter,dian,dian2,youji,qiandao;
	private Context context;
	private ReadFromAssets readFromAssets;
	/**
	 * qiandao_bitmap is the spot photo: it is displayed, saved on check-in and handed to share
	 * screens through Contanst.BITMAP. It stays null until the handler's layout pass has loaded
	 * it.
	 */
	private Bitmap qiandao_bitmap,bitmap_tour_detailsextend,bitmap_tour_titletop,bitmap_tour_titlebottom,bitmap_tour_seal;
	/**
	 * num is the spot number from the intent; it names the asset folder and is parsed as a 1-based
	 * index into spotxtCorrespond.txt. intent_details is the spot name: it fills the vertical
	 * title, is matched against the check-in list and is passed to Diary.
	 */
	private String num,intent_details;
	private BitmapDrawable bitmapDrawable;
	private int screen_w,screen_h;
	private WindowManager manager;
	private ScrollView tour_read_scroll;
	private Bitmap bitmap_diary_alertfour;
	/**
	 * Chooses where the back tap goes; it is 8 when the intent carries no flag extra.
	 */
	private int flag;
	private AlertDialog builderShare;
	/**
	 * Polls for the background height; the handler cancels it on success and onDestroy cancels it
	 * otherwise.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_spot_read);

		context = this.getApplicationContext();
		readFromAssets = new ReadFromAssets(context);
		num = getIntent().getStringExtra("num");
		intent_details = getIntent().getStringExtra("intent_details");
		flag = getIntent().getIntExtra("flag", 8);

		tutor_top_header = (LinearLayout) findViewById(R.id.diary_header);
		tutor_top_back_img = (ImageView) findViewById(R.id.diary_back_img);
		tutor_top_back = (LinearLayout) findViewById(R.id.diary_back);
		tutor_top_back.setOnClickListener(this);
		tour_detailsextend = (ImageView) findViewById(R.id.tour_detailsextend);
		tour_read_photo = (ImageView) findViewById(R.id.tour_read_photo);
		tour_read_scroll = (ScrollView) findViewById(R.id.tour_read_scroll);
		tour_read_up = (LinearLayout) findViewById(R.id.tour_read_up);
		tour_read_down = (LinearLayout) findViewById(R.id.tour_read_down);
		tour_titletop = (ImageView) findViewById(R.id.tour_titletop);
		tour_titlecenter = (TextView) findViewById(R.id.tour_titlecenter);
		tour_titlebottom = (ImageView) findViewById(R.id.tour_titlebottom);
		tour_image_linear = (LinearLayout) findViewById(R.id.tour_image_linear);
		dian = (TextView) findViewById(R.id.dian);
		dian2 = (TextView) findViewById(R.id.dian2);
		tour_seal = (ImageView) findViewById(R.id.tour_seal);
		youji = (TextView) findViewById(R.id.youji);
		qiandao = (TextView) findViewById(R.id.qiandao);

		//设置屏幕大小
		manager = this.getWindowManager();
		// The display size in pixels; screen_w is the base for every value/640 scaling below.
		screen_w = manager.getDefaultDisplay().getWidth();
		screen_h = manager.getDefaultDisplay().getHeight();

		//LinearLayout diary_header
		LinearLayout.LayoutParams p_tutor_top_header = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (screen_w * 128 / 640));
		// Integer arithmetic throughout: on a 1080-pixel-wide screen the header is 1080*128/640 =
		// 216 pixels high.
		tutor_top_header.setLayoutParams(p_tutor_top_header);

		//ImageView diary_back_img
		LinearLayout.LayoutParams p_diary_back_img = new LinearLayout.LayoutParams(
				screen_w * 46 / 640, screen_w * 28 / 640);
		// Multiplying before dividing keeps precision; at 720 pixels wide the icon is 720*46/640 =
		// 51 pixels, truncated from 51.75.
		p_diary_back_img.leftMargin = screen_w * 20 / 640;
		tutor_top_back_img.setLayoutParams(p_diary_back_img);

		//TextView 标题
		TextView spotread_title = (TextView) findViewById(R.id.header_title);
		spotread_title.setText(getString(R.string.tour_read_title));
		TextView diary_produce_textview = (TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE rather than GONE, so the header keeps that view's space.
		diary_produce_textview.setVisibility(View.INVISIBLE);

		
		// The background is set here so it can be measured; its laid-out height drives most of the
		// sizes in the handler.
		bitmap_tour_detailsextend = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.tour_detailsextend);
		tour_detailsextend.setImageBitmap(bitmap_tour_detailsextend);

	    // Built without arguments on the UI thread, so the messages sent from the timer's thread
	    // are handled here, where views may be changed.
	    final Handler myHandler = new Handler() { 	  
	           @SuppressLint("NewApi")
	           public void handleMessage(Message msg) {   
	                switch (msg.what) {    
	                case 1:    
	                	//等背景图完成布局（高度不为0）后再设置各控件尺寸
	                	if(tour_detailsextend.getHeight() != 0){
	                		// Cancelling stops later ticks, so this block runs once; until then,
	                		// each tick that sees height 0 does nothing.
	                		timer.cancel();
	                		//ImageView tour_read_photo
	        				LinearLayout.LayoutParams p_tour_read_photo = new LinearLayout.LayoutParams(
	        						(screen_w * 555 / 640), (screen_w * 354 / 640));
	        				// The negative top margin lifts the photo by the background height
	        				// less 30 units: a height of 1500 on a 1080 screen gives -(1500 - 50)
	        				// = -1450.
	        				p_tour_read_photo.topMargin = -(tour_detailsextend.getHeight()-(screen_w * 30 / 640));
	        				p_tour_read_photo.leftMargin = screen_w * 43 / 640;
	        				tour_read_photo.setLayoutParams(p_tour_read_photo);
	        				qiandao_bitmap = readFromAssets.getImageFromAssetFile("spot/"+num+"/1@2x.JPG");
	        				tour_read_photo.setImageBitmap(qiandao_bitmap);
	        				tour_read_photo.setScaleType( ScaleType.CENTER_CROP );  

	        				//ScrollView tour_read_scroll
	        				LinearLayout.LayoutParams p_tour_read_scroll = new LinearLayout.LayoutParams(
	        						(screen_w * 340 / 640), (tour_detailsextend.getHeight() - (screen_w * 475 / 640)));
	        				// The scroll area is the background height less 475 units high: 1500 -
	        				// 801 = 699 pixels at 1080 wide.
	        				p_tour_read_scroll.topMargin = screen_w * 30 / 640;
	        				p_tour_read_scroll.leftMargin = screen_w * 68 / 640;
	        				tour_read_scroll.setLayoutParams(p_tour_read_scroll);
	        				
	        				// Runs of newlines, carriage returns or spaces all split paragraphs,
	        				// so "a b\n\nc" gives three TextViews: a, b and c.
	        				String[] text0_read = readFromAssets.getFromAssets("spot/"+ num + "/0.txt").split("[\\n \\r]+");
	        				showTextRead(text0_read);
	        				
	        				TextView textView_expand = new TextView(SpotRead.this);
	        				textView_expand.setText("\n\n扩展阅读");
	        				textView_expand.setTextSize(19);
	        				LinearLayout.LayoutParams p_textView_expand = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        				p_textView_expand.topMargin = (screen_w * 40 / 640);
	        				textView_expand.setLayoutParams(p_textView_expand);
	        				// The heading and divider are added before the link rows, so they stay
	        				// above them in tour_read_down.
	        				tour_read_down.addView(textView_expand);
	        				
	        				ImageView expand_d = new ImageView(SpotRead.this);
	        				LinearLayout.LayoutParams p_expand_d = new LinearLayout.LayoutParams(
	        						screen_w * 287 / 640, screen_w * 3 / 640);
	        				p_expand_d.topMargin = screen_w * 12 / 640;
	        				expand_d.setLayoutParams(p_expand_d);
	        				expand_d.setBackgroundColor(Color.parseColor("#e6dfd5"));
	        				tour_read_down.addView(expand_d);
	        				
	        				// The file is split the same way, so an entry must hold no spaces; a
	        				// space would split it in two and shift every later spot's index.
	        				String[] list_spot_text_correspond = readFromAssets.getFromAssets("spotxtCorrespond.txt").split("[\\n \\r]+");
	        				// num is 1-based: spot 3 reads entry index 2. An entry without a comma
	        				// has no extra readings, so the section is hidden but keeps its space.
	        				if(!list_spot_text_correspond[Integer.parseInt(num)-1].contains(",")){
	        					tour_read_down.setVisibility(View.INVISIBLE);
	        				}else{
	        					String[] list_spot_text = list_spot_text_correspond[Integer.parseInt(num)-1].split(",");
		        				// Field 0 is skipped, and field i becomes a row that loads
		        				// spot/<num>/i.txt. An entry "x,Alpha,Beta" gives two rows, and
		        				// tapping Beta loads 2.txt.
		        				for(int i = 1;i < list_spot_text.length;i++){
		        					LinearLayout linear_h = new LinearLayout(SpotRead.this);
		        					linear_h.setOrientation(LinearLayout.HORIZONTAL);
		        					TextView text_i = new TextView(SpotRead.this);
		        					text_i.setText(list_spot_text[i]);
		        					text_i.setTextSize(18);
		        					LinearLayout.LayoutParams P_text_i = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		        					P_text_i.leftMargin = (screen_w * 17 / 640);
		        					P_text_i.topMargin = (screen_w * 21 / 640);
		        					text_i.setLayoutParams(P_text_i);
		        					
		        					ImageView image_red = new ImageView(SpotRead.this);
		        					image_red.setBackgroundColor(Color.parseColor("#800a0a"));
		        					// The red bar is 3 units wide and one text line high, using
		        					// the line height for the 18sp size set just above.
		        					LinearLayout.LayoutParams p_image_red = new LinearLayout.LayoutParams(screen_w * 3 / 640 ,text_i.getLineHeight());
		        					p_image_red.topMargin =  screen_w * 24 / 640;
		        					image_red.setLayoutParams(p_image_red);
		        							        							
		        					linear_h.addView(image_red);
		        					linear_h.addView(text_i);
		        					tour_read_down.addView(linear_h);
		        					
		        					ImageView text_botom_image = new ImageView(SpotRead.this);
		        					text_botom_image.setBackgroundResource(R.drawable.tour_d);
		        					LinearLayout.LayoutParams p_text_botom_image = new LinearLayout.LayoutParams(screen_w * 330 / 640 ,screen_w * 2 / 640);
		        					p_text_botom_image.topMargin =  (screen_w * 21 / 640);
		        					text_botom_image.setLayoutParams(p_text_botom_image);
		        					tour_read_down.addView(text_botom_image);

		        					// A final copy of i, so each listener keeps its own row
		        					// number.
		        					final int m = i;
		    						text_i.setOnClickListener(new OnClickListener() {
		    							
		    							@Override
		    							public void onClick(View v) {
		    								// The old paragraphs are removed first so the new text
		    								// replaces them, and scrollTo(0, 0) starts the reader
		    								// at its top.
		    								tour_read_up.removeAllViews();
		    								String[] text_read = readFromAssets.getFromAssets("spot/"+ num + "/"+m+".txt").split("[\\n \\r]+");
		    								showTextRead(text_read);
		    								tour_read_scroll.scrollTo(0, 0);    								
		    							}
		    						});

		        				}
	        				}


	        				//LinearLayout tour_image_linear
	        				LinearLayout.LayoutParams p_tour_image_linear = new LinearLayout.LayoutParams(
	        						(screen_w * 190 / 640), (tour_detailsextend.getHeight() - (screen_w * 440 / 640)));
	        				// The column is lifted by the background height less 475 units, the
	        				// same amount as the scroll area's height.
	        				p_tour_image_linear.topMargin = -(tour_detailsextend.getHeight()-(screen_w * 475 / 640));
	        				p_tour_image_linear.leftMargin = screen_w * 408 / 640;
	        				tour_image_linear.setLayoutParams(p_tour_image_linear);
	        				LinearLayout.LayoutParams p_image_titletop = new LinearLayout.LayoutParams(
	        						(screen_w * 137 / 640), (screen_w *  34 / 640));
	        				p_image_titletop.leftMargin = screen_w *  37 / 640;
	        				tour_titletop.setLayoutParams(p_image_titletop);
	        				bitmap_tour_titletop = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.tour_titletop);
	        				tour_titletop.setImageBitmap(bitmap_tour_titletop);
	        				//TextView tour_titlecenter
	        				tour_titlecenter.setText(intent_details);
	        				tour_titlecenter.setTextSize(18);
	        				tour_titlecenter.setPadding(screen_w * 67 / 640, 0, screen_w * 36 / 640, 0);
	        				// A measuring TextView that is never added to the layout; it only
	        				// supplies the 18sp line height.
	        				TextView t = new TextView(SpotRead.this);
	        				t.setTextSize(18);
	        				t.setText("我");
	        				// One line per character of the name: a 4-character name with a
	        				// 40-pixel line height gets a 160-pixel-high box. intent_details must
	        				// not be null here.
	        				LinearLayout.LayoutParams p_image_titlecenter = new LinearLayout.LayoutParams(
	        						(screen_w * 137 / 640), (t.getLineHeight()*intent_details.toCharArray().length));
	        				p_image_titlecenter.setMargins(screen_w *  37 / 640, 0, 0, 0);
	        				tour_titlecenter.setLayoutParams(p_image_titlecenter);

	        				//ImagrView tour_titlebottom
	        				LinearLayout.LayoutParams p_image_titlebomtom = new LinearLayout.LayoutParams(
	        						(screen_w * 137 / 640), (screen_w *  35 / 640));
	        				p_image_titlebomtom.setMargins(screen_w *  37 / 640, 0, 0, 0);
	        				tour_titlebottom.setLayoutParams(p_image_titlebomtom);
	        				bitmap_tour_titlebottom = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.tour_titlebottom);
	        				tour_titlebottom.setImageBitmap(bitmap_tour_titlebottom);

	        				//ImagrView tour_seal
	        				LinearLayout.LayoutParams p_tour_seal = new LinearLayout.LayoutParams(
	        						(screen_w *  54 / 640), (screen_w *  94 / 640));
	        				// The negative top margin of -130 units pulls the seal up over the
	        				// title column.
	        				p_tour_seal.setMargins(screen_w *  17 / 640, screen_w * (-130) / 640, 0, 0);
	        				tour_seal.setLayoutParams(p_tour_seal);
	        				bitmap_tour_seal = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.tour_seal);
	        				tour_seal.setImageBitmap(bitmap_tour_seal);
	        				tour_seal.setVisibility(View.INVISIBLE);
	        				// The seal starts hidden and shows only if the saved check-in list
	        				// already holds this spot name.
	        				if(SdUtil.isQianDao(SdUtil.readSpotListTxt(SdUtil.getSpotListTxt()),intent_details)){
	        					tour_seal.setVisibility(View.VISIBLE);
	        				}
	        				
	        				//TextView dian
	        				LinearLayout.LayoutParams p_dian = new LinearLayout.LayoutParams(
	        						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        				p_dian.setMargins(screen_w * 65 / 640, screen_w * 12 / 640, 0, 0);
	        				dian.setLayoutParams(p_dian);
	        				
	        				LinearLayout.LayoutParams p_dian2 = new LinearLayout.LayoutParams(
	        						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        				p_dian2.setMargins(screen_w * 55 / 640, screen_w * 12 / 640, 0, 0);
	        				dian2.setLayoutParams(p_dian2);
	        				
	        				LinearLayout.LayoutParams p_qiandao = new LinearLayout.LayoutParams(
	        						(screen_w * 35 / 640), (screen_w * 100 / 640));
	        				p_qiandao.setMargins(screen_w * 58 / 640, screen_w * 4 / 640, 0, 0);
	        				qiandao.setLayoutParams(p_qiandao);
	        				
	        				LinearLayout.LayoutParams p_youji = new LinearLayout.LayoutParams(
	        						(screen_w * 35 / 640), (screen_w * 100 / 640));
	        				p_youji.setMargins(screen_w * 38 / 640, screen_w * 4 / 640, 0, 0);
	        				youji.setLayoutParams(p_youji);
	                	}
	                }    
	            };    
	       }; 
		   
		   // These listeners are set outside the handler, so taps work even before the layout pass
		   // has run.
		   youji.setOnClickListener(this);

		   qiandao.setOnClickListener(this);

		   //设置定时器  
		    timer = new Timer(); 
		   	// run executes on the Timer's own thread and only posts a message, leaving all view
		   	// work to the handler.
		   	TimerTask task = new TimerTask() {        
		            @Override  
		            public void run() {       
		                // A new Message each tick, because a sent Message cannot be reused while
		                // it is still queued.
		                Message message = new Message();      
		                message.what = 1;      
		                myHandler.sendMessage(message);    
		            }    
		        };      
		        // The first tick comes after 10 ms, then one every 1000 ms, until a tick finds the
		        // background laid out.
		        timer.schedule(task, 10, 1000);    

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stops here too when the screen closes before the background is laid out, and
		// the share dialog closes with the screen.
		timer.cancel();
		if (builderShare != null) {
			builderShare.dismiss();
		}
		if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
		// Each bitmap is recycled only if it is present and not already recycled, then set to null
		// so a second pass skips it.
		if (bitmap_diary_alertfour != null && !bitmap_diary_alertfour.isRecycled()) {
			bitmap_diary_alertfour.recycle();
			bitmap_diary_alertfour = null;
		}
		if (qiandao_bitmap != null && !qiandao_bitmap.isRecycled()) {
			qiandao_bitmap.recycle();
			qiandao_bitmap = null;
		}
		if (bitmap_tour_detailsextend != null && !bitmap_tour_detailsextend.isRecycled()) {
			bitmap_tour_detailsextend.recycle();
			bitmap_tour_detailsextend = null;
		}
		if (bitmap_tour_titletop != null && !bitmap_tour_titletop.isRecycled()) {
			bitmap_tour_titletop.recycle();
			bitmap_tour_titletop = null;
		}
		if (bitmap_tour_titlebottom != null && !bitmap_tour_titlebottom.isRecycled()) {
			bitmap_tour_titlebottom.recycle();
			bitmap_tour_titlebottom = null;
		}
		if (bitmap_tour_seal != null && !bitmap_tour_seal.isRecycled()) {
			bitmap_tour_seal.recycle();
			bitmap_tour_seal = null;
		}
	}
	/**
	 * Appends one TextView per entry to tour_read_up; callers clear tour_read_up first when
	 * replacing text.
	 */
	public void showTextRead(String[] text_read){
		for(int i = 0;i < text_read.length;i++){
			TextView textView = new TextView(SpotRead.this);
			textView.setTextSize(18);
			// The leading tabs indent each paragraph.
			textView.setText("\t\t\t"+text_read[i]);
			// The first paragraph keeps the container's default params; later ones get a 29-unit
			// gap above them.
			if (i != 0) {
				LinearLayout.LayoutParams p_text0_read = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				p_text0_read.topMargin = screen_w * 29 / 640;
				textView.setLayoutParams(p_text0_read);
			}
			tour_read_up.addView(textView);
		}

	}
	@Override
	public void onClick(View v) {
		// One handler for the screen's views and the share dialog's views; share icons exist only
		// after a check-in has built builderShare.
		switch(v.getId()){
		// Share icons 1 to 5 differ only in the flag extra. Each passes the path <check-in
		// dir><num>.jpg and puts the photo in Contanst.BITMAP before starting ShareDiary.
		case R.id.sinawobo:
			Intent sinawobo_intent = new Intent(this,ShareDiary.class);
			sinawobo_intent.putExtra("flag", 1);
			sinawobo_intent.putExtra("qiandao_image", SdUtil.getQianDaoPath()+num+".jpg");
			Contanst.BITMAP = qiandao_bitmap;
			startActivity(sinawobo_intent);

			// The dialog is closed after the start call, so this screen is back without the dialog
			// when the share screen returns.
			builderShare.dismiss();
			break;

		case R.id.tencentweibo:
			Intent tencentweibo_intent = new Intent(this,ShareDiary.class);
			tencentweibo_intent.putExtra("flag", 2);
			tencentweibo_intent.putExtra("qiandao_image", SdUtil.getQianDaoPath()+num+".jpg");
			Contanst.BITMAP = qiandao_bitmap;
			startActivity(tencentweibo_intent);

			builderShare.dismiss();

			break;
		case R.id.wechatmoments:
			Intent wechatmoments_intent = new Intent(this,ShareDiary.class);
			wechatmoments_intent.putExtra("flag", 3);
			wechatmoments_intent.putExtra("qiandao_image", SdUtil.getQianDaoPath()+num+".jpg");
			Contanst.BITMAP = qiandao_bitmap;
			startActivity(wechatmoments_intent);

			builderShare.dismiss();
			break;
		case R.id.facebook:
			Intent facebook_intent = new Intent(this,ShareDiary.class);
			facebook_intent.putExtra("flag", 4);
			facebook_intent.putExtra("qiandao_image", SdUtil.getQianDaoPath()+num+".jpg");
			Contanst.BITMAP = qiandao_bitmap;
			startActivity(facebook_intent);

			builderShare.dismiss();
			break;
		case R.id.twitter:
			Intent twitter_intent = new Intent(this,ShareDiary.class);
			twitter_intent.putExtra("flag", 5);
			twitter_intent.putExtra("qiandao_image", SdUtil.getQianDaoPath()+num+".jpg");
			Contanst.BITMAP = qiandao_bitmap;
			startActivity(twitter_intent);

			builderShare.dismiss();
			break;
		case R.id.diary_back:
			Intent intent = new Intent();
			// Flags 8 and 0 open a screen and 4 returns to the route map below; any other value
			// leaves the back tap with no effect.
			if(flag == 8){
				intent.setClass(SpotRead.this, SpotList.class);
				// This screen is not finished here, so it stays below the new screen on the back
				// stack.
				startActivity(intent);
			}else if(flag == 0){
				intent.setClass(SpotRead.this, TutorMain.class);
				startActivity(intent);
			}else if(flag == 4){
				finish();
			}

			break;
		// Because taps outside the dialog do not cancel it, this button closes it.
		case R.id.back:
			builderShare.dismiss();
			break;
		// A tap when this spot name is already in the check-in list does nothing; the list file is
		// read again on each tap.
		case R.id.qiandao:
			//点击签到后保存签到信息，显示签到界面
			if(!SdUtil.isQianDao(SdUtil.readSpotListTxt(SdUtil.getSpotListTxt()),intent_details)){
				//清除之前保存的签到图片
				SdUtil.deleteAllFiles(SdUtil.getQianDaoPath());
				try {
					// A failed save ends the tap: no check-in is recorded and no seal or share
					// dialog is shown.
					if (!SdUtil.saveBuildImage(qiandao_bitmap, num, SdUtil.getQianDaoPath())) {
						break;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					break;
				}
				//保存签到景点名字
				SdUtil.appendToFile(SdUtil.getSpotListTxt(), intent_details+",");

				// The seal appears at once, which matches what the handler's check would show on
				// the next visit.
				tour_seal.setVisibility(View.VISIBLE);

				// The layout is inflated with no parent, so its root uses default layout params
				// inside the dialog window.
				View diary_share_layout = LayoutInflater.from(this).inflate(R.layout.tutor_share,
						null);

				ImageView diary_alertfour = ((ImageView) diary_share_layout
						.findViewById(R.id.diary_alertfour));
				bitmap_diary_alertfour = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alertfour);
				// The image is scaled from its bitmap size by screen_w/640: a 500x700 bitmap on a
				// 1080 screen becomes 843x1181 pixels.
				LinearLayout.LayoutParams p_diary_alertfour = new LinearLayout.LayoutParams(
						screen_w * bitmap_diary_alertfour.getWidth() / 640,
						screen_w * bitmap_diary_alertfour.getHeight() / 640);
				diary_alertfour.setLayoutParams(p_diary_alertfour);
				diary_alertfour.setImageBitmap(bitmap_diary_alertfour);

				//设置TextView
				TextView diary_share_text = (TextView)diary_share_layout.findViewById(R.id.diary_share_text);
				LinearLayout.LayoutParams p_diary_title = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				// The negative margin of -366 units moves the text up over the image.
				p_diary_title.topMargin = screen_w * -366/ 640;
				diary_share_text.setLayoutParams(p_diary_title);

				//设置分享图片的布局
				HorizontalScrollView horizontalScrollView = (HorizontalScrollView) diary_share_layout
					.findViewById(R.id.horizontalScrollView);
				LinearLayout.LayoutParams p_horizontalScrollView = new LinearLayout.LayoutParams(
						screen_w * 395 / 640,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				p_horizontalScrollView.topMargin = screen_w * 25 / 640;
				horizontalScrollView.setLayoutParams(p_horizontalScrollView);

				ImageView sinawobo = (ImageView) horizontalScrollView
					.findViewById(R.id.sinawobo);
				LinearLayout.LayoutParams p_sinawobo = new LinearLayout.LayoutParams(
						screen_w * 93 / 640, screen_w * 93 / 640);
				sinawobo.setLayoutParams(p_sinawobo);

				ImageView tencentweibo = (ImageView) horizontalScrollView
					.findViewById(R.id.tencentweibo);
				LinearLayout.LayoutParams p_tencentweibo = new LinearLayout.LayoutParams(
						screen_w * 93 / 640, screen_w * 93 / 640);
				p_tencentweibo.setMargins(screen_w * 8 / 640, 0, 0, 0);
				tencentweibo.setLayoutParams(p_tencentweibo);

				ImageView wechatmoments = (ImageView) horizontalScrollView
					.findViewById(R.id.wechatmoments);
				LinearLayout.LayoutParams p_wechatmoments = new LinearLayout.LayoutParams(
						screen_w * 93 / 640, screen_w * 93 / 640);
				p_wechatmoments.setMargins(screen_w * 8 / 640, 0, 0, 0);
				wechatmoments.setLayoutParams(p_wechatmoments);

				ImageView facebook = (ImageView) horizontalScrollView
					.findViewById(R.id.facebook);
				LinearLayout.LayoutParams p_facebook = new LinearLayout.LayoutParams(
						screen_w * 93 / 640, screen_w * 93 / 640);
				p_facebook.setMargins(screen_w * 8 / 640, 0, 0, 0);
				facebook.setLayoutParams(p_facebook);

				ImageView twitter = (ImageView) horizontalScrollView
					.findViewById(R.id.twitter);
				LinearLayout.LayoutParams p_twitter = new LinearLayout.LayoutParams(
						screen_w * 93 / 640, screen_w * 93 / 640);
				p_twitter.setMargins(screen_w * 8 / 640, 0, 0, 0);
				twitter.setLayoutParams(p_twitter);

				Button back = ((Button) diary_share_layout.findViewById(R.id.back));
				LinearLayout.LayoutParams p_back = new LinearLayout.LayoutParams(
					screen_w * 140 / 640,
					screen_w * 50 / 640);
				p_back.topMargin = screen_w * 50 / 640;
				back.setLayoutParams(p_back);

				// setContentView is called after show, because AlertDialog sets up its own content
				// when it is first shown and would replace a view set earlier.
				builderShare = new AlertDialog.Builder(this).create();
				builderShare.setCanceledOnTouchOutside(false);
				builderShare.show();
				Window window = builderShare.getWindow();
				window.setContentView(diary_share_layout);

				// All dialog buttons report to this activity's onClick, which looks them up by
				// their view ids.
				back.setOnClickListener(this);

				sinawobo.setOnClickListener(this);

				tencentweibo.setOnClickListener(this);

				wechatmoments.setOnClickListener(this);

				facebook.setOnClickListener(this);

				twitter.setOnClickListener(this);
			}

			break;
		// Opens Diary with the spot name; as the last case, it needs no break.
		case R.id.youji:
			Intent intent_youji = new Intent(this,Diary.class);
			intent_youji.putExtra("spotName", intent_details);
			startActivity(intent_youji);

		}
	}

}
