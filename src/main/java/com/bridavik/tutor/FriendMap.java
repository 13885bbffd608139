/*
 * Shows the map image with a marker for a location passed in as longitude and latitude extras.
 * onCreate turns those coordinates into percentages of the map's width and height. It then adds an
 * offset chosen by which of seven latitude and longitude zones the point falls in, and keeps the
 * result in markerX and markerY. Once layout has been measured, a global layout listener sizes the
 * DragImageView to the space below the header and loads a scaled map bitmap into it. The listener
 * then copies the marker values into Contanst.mapX and Contanst.mapY and asks the view to redraw.
 * The header and back icon are sized as fractions of screen width.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;

@SuppressLint("WrongCall")
public class FriendMap extends Activity implements View.OnClickListener{
	
	private DragImageView dragImageView;
	private WindowManager manager; //用于获得屏幕度大小
	private Window window;
	private LinearLayout friendmap_header;//标题栏布局
	private LinearLayout friendmap_back;
	private ImageView friendmap_back_img;
	private TextView friendmap_header_title;
	
	private Bitmap bmp;//用于太平图片对象
	
	/**
	 * Stays 0 until the layout listener reads the visible frame; that 0 is also what lets the
	 * listener's work run.
	 */
	private int state_height;//状态栏高度
	private int window_width;//屏幕的宽度
	private int window_height;//屏幕的高度
	private ViewTreeObserver viewTreeObserver;//用于在进程中获取控件宽度和高度
	/**
	 * Percent of map width from the left edge after the zone offset is added; copied to
	 * Contanst.mapX once layout is done.
	 */
	private float markerX;//全局变量，相对太平图片的X
	private float markerY;//全局变量，相当太平图片的Y

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.friend_map);
		Intent intent_friend=getIntent();
		
		// Missing extras default to 0. A latitude of 0 then falls through to zone 5, since it is
		// at or below 39.91392620231651.
		float findsbmsg_locLong=intent_friend.getFloatExtra("findsbmsg_locLong", 0);
		float findsbmsg_locLat=intent_friend.getFloatExtra("findsbmsg_locLat", 0);
		float originX;
		float originY;
		float theLong;
		float height;
		
		originX=(float) 116.38531;//地图的左上角经度
		originY=(float) 39.92124;//地图的左上角纬度
		theLong=(float) 0.010976;//地图的宽
		height=(float) 0.01046408;//地图的高
		
		// The latitude bounds split points into a north band, a south band and a middle band
		// between them. The north band is split further by longitude and latitude into zones 1 to
		// 4, and the south band into zones 5 and 6. Every zone uses the same percentage formula
		// and differs only in the offsets added afterwards.
		if (findsbmsg_locLat>=39.91714891276989) {
			if (findsbmsg_locLat>=39.91754028124561 && findsbmsg_locLong>=116.39114211238314) {
				if (findsbmsg_locLat>39.91910264838323 && findsbmsg_locLong>116.39318211238313) {//区间1
					markerX=((findsbmsg_locLong-originX)/theLong)*100;
					markerY=((originY-findsbmsg_locLat)/height)*100;
					markerX=(float) (markerX+2.6);
					markerY=(float) (markerY+6.06);
					System.out.println("1111111111111111        区间1");
				}else {
					
					// Y grows downward because latitude is subtracted from the top edge. For
					// longitude 116.392 and latitude 39.918, X = (116.392 - 116.38531) / 0.010976
					// * 100 ≈ 60.95 and Y = (39.92124 - 39.918) / 0.01046408 * 100 ≈ 30.96. That
					// point lands here in zone 2, giving about 62.95 and 36.42.
					markerX=((findsbmsg_locLong-originX)/theLong)*100;
					markerY=((originY-findsbmsg_locLat)/height)*100;
					markerX=(float) (markerX-0.5+2.5);
					markerY=(float) (markerY+0.16+5.3);
					
					System.out.println("1111111111111111        区间2");
				}
			}else if(findsbmsg_locLong<116.39114211238314 && findsbmsg_locLong>116.3900050091871 && findsbmsg_locLat>39.91921082490132){//区间3
				markerX=((findsbmsg_locLong-originX)/theLong)*100;
				markerY=((originY-findsbmsg_locLat)/height)*100;
				markerX=(float) (markerX+1.7);
				markerY=markerY+6;
				
				System.out.println("1111111111111111        区间3");
			}else {
				markerX=((findsbmsg_locLong-originX)/theLong)*100;
				markerY=((originY-findsbmsg_locLat)/height)*100;
				markerX=(float) (markerX-1.3+2.6);
				markerY=(float) (markerY+0.16+5.1);
				
				System.out.println("1111111111111111        区间4");
			}
		}else if(findsbmsg_locLat<=39.91574267720767){
			if (findsbmsg_locLat<=39.91392620231651) {//区间5
				markerX=((findsbmsg_locLong-originX)/theLong)*100;
				markerY=((originY-findsbmsg_locLat)/height)*100;
				markerX=(float) (markerX-3.8+2.5);
				markerY=(float) (markerY+0.16+3.9);
				
				System.out.println("1111111111111111        区间5");
			}else {//区间6
				markerX=((findsbmsg_locLong-originX)/theLong)*100;
				markerY=((originY-findsbmsg_locLat)/height)*100;
				markerX=(float) (markerX-3+2.5);
				markerY=(float) (markerY+0.16+4);
				
				System.out.println("1111111111111111        区间6");
			}
			
		}else {//中部区间
			//区间7
			markerX=((findsbmsg_locLong-originX)/theLong)*100;
			markerY=((originY-findsbmsg_locLat)/height)*100;
			markerX=(float) (markerX-2.5+2.2);
			markerY=(float) (markerY+0.16+4.7);
			
			System.out.println("1111111111111111        区间7");
		}

		
		
		
		friendmap_header=(LinearLayout) findViewById(R.id.diary_header);
		friendmap_back=(LinearLayout) findViewById(R.id.diary_back);
		friendmap_back_img=(ImageView) findViewById(R.id.diary_back_img);
		friendmap_header_title=(TextView) findViewById(R.id.header_title);
		friendmap_back.setOnClickListener(this);
		
		manager=getWindowManager();//用于获得屏幕的宽和高
		window=getWindow();
		window_width=manager.getDefaultDisplay().getWidth();//获取屏幕宽度
		window_height=manager.getDefaultDisplay().getHeight();//获取屏幕的高度
		
		dragImageView=(DragImageView) findViewById(R.id.linearlayout);
		dragImageView.setmActivity(FriendMap.this);
		dragImageView.setmContext(getApplicationContext());
		dragImageView.setActivityInt(5);

		//调用此方法，实现访问控件的宽度和高度坐标等信息
		viewTreeObserver=dragImageView.getViewTreeObserver();
		// This runs after layout so that the window's visible frame is known. The state_height
		// check makes the work happen once, but it repeats on later layouts while the frame's top
		// still reads 0.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
					if (state_height==0) {
					Rect frame=new Rect();
					window.getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height=frame.top;//获取状态栏的高度
					// Map area height is screen height minus the status bar minus the header. For
					// example, a 1080x1920 screen with a 63 px status bar and a 216 px header
					// (1080*128/640) leaves 1641 px.
					dragImageView.setScreen_H(window_height-state_height-(window_width*128/640));
					dragImageView.setScreen_W(window_width);
					bmp=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.map, window_width, (window_height-state_height-(window_width*128/640)));
					// Recycles the bitmap the view is currently showing before the new one is set
					// in its place.
					recycleBitmap();
					dragImageView.setImageBitmap(bmp);
					
					// The marker percentages are handed over through static fields of Contanst,
					// not through the view's setters, before the redraw is requested.
					Contanst.mapX=markerX;
					Contanst.mapY=markerY;
					Canvas canvas=new Canvas();
					dragImageView.onDraw(canvas);
					dragImageView.invalidate();//实时更新
					}
				}
			});
		
		// Header height is 128/640 of screen width, the same amount subtracted for the map area.
		// The back icon is 46x28 with a left margin of 20 on that 640 scale.
		LinearLayout.LayoutParams p_friendmap_header=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (window_width*128/640));
		friendmap_header.setLayoutParams(p_friendmap_header);
		LinearLayout.LayoutParams p_friendmap_back_img=new LinearLayout.LayoutParams((window_width*46/640), (window_width*28/640));
		p_friendmap_back_img.leftMargin=window_width*20/640;
		friendmap_back_img.setLayoutParams(p_friendmap_back_img);
		
		friendmap_header_title.setText(getString(R.string.tour_friend_map));
	}
	
	/**
	 * Recycles the bitmap behind the view's current drawable unless it is already recycled. The
	 * cast needs the drawable to be a BitmapDrawable or null.
	 */
	public void recycleBitmap(){
		BitmapDrawable bitmapDrawable = (BitmapDrawable)dragImageView.getDrawable();
		if(bitmapDrawable!=null && !bitmapDrawable.getBitmap().isRecycled()){
			bitmapDrawable.getBitmap().recycle();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the map bitmap loaded in the layout listener. The null check covers the case where
		// layout never ran.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back://返回
		finish();
			break;

		default:
			break;
		}
	}

}
