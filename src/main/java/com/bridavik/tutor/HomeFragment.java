/*
 * Shows the scrollable map for the tour screen and places the visitor's GPS position on it.
 * onCreateView sizes the header and map from the screen width, scaling everything against a
 * 640-unit design width. It registers LocateReceiver for "mbroadcast". When GPS is off, that
 * receiver offers a settings dialog. When GPS is on, it starts GpsService and registers
 * HomeReceiver. HomeReceiver turns each longitude/latitude fix into percent coordinates in
 * Contanst, or shows a distance dialog and stops listening when the fix falls outside the map.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.login.HomePage;
import com.bridavik.service.GpsService;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.UtilTool;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.math.BigDecimal;

@SuppressLint({ "NewApi", "WrongCall" })
public class HomeFragment extends Fragment {
	// Map view that draws the marker; it reads Contanst.isFlag, mapX and mapY after each redraw
	// request.
	private DragImageView dragImageView;
	private WindowManager manager;
	private Window window;
	// Status bar height, read once from the window's visible frame; 0 means the first measurement
	// has not happened yet.
	private int state_height;
	private int window_width;
	private int window_height;
	private ViewTreeObserver viewTreeObserver;
	private SlidingMenu mSlidingMenu;
	private AlertDialog builderTutorCompass;//开启GPS
	private AlertDialog builderTutorOutside;//定位到地图外面
	private TutorMain activity;
	private LocateReceiver locateReceiver = null;
	private HomeReceiver receiver = null;
	private Context context;
	private Bitmap bmp;
	// Dialog background image, loaded once per view creation and shared by both dialogs; recycled
	// in onDestroy.
	private Bitmap bitmap_tutor_alerttow;
	// The system re-creates this fragment through the empty constructor; onCreateView then takes
	// the collaborators from the hosting activity.
	public HomeFragment() {}

	public HomeFragment(Context context,WindowManager manager,Window window,TutorMain activity,SlidingMenu mSlidingMenu) {
		this.context=context;
		this.manager=manager;
		this.window=window;
		this.activity=activity;
		this.mSlidingMenu=mSlidingMenu;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A fragment built through the empty constructor has no collaborators yet, so they are
		// pulled from the hosting TutorMain, which must be the attached activity for the cast to
		// hold.
		if (activity == null) {
			activity = (TutorMain) getActivity();
			context = activity.getApplicationContext();
			manager = activity.getWindowManager();
			window = activity.getWindow();
			mSlidingMenu = activity.getSlidingMenu();
		}
		View rootView = inflater.inflate(R.layout.tutor_fragment_home, container, false);
		//提示框背景图片
		bitmap_tutor_alerttow=BitmapUtil.ReadBitmapById(context, R.drawable.diary_alerttow);
		//广播
		locateReceiver = new LocateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mbroadcast");
		activity.registerReceiver(locateReceiver, filter);
		// Every size below is window_width * n / 640; for a 720-pixel-wide screen the 128-unit
		// header becomes 720 * 128 / 640 = 144 pixels.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		dragImageView = (DragImageView) rootView.findViewById(R.id.linearlayout);//地图
		dragImageView.setmActivity(activity);
		dragImageView.setmContext(context);
		dragImageView.setActivityInt(0);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		// The status bar height is only known after layout, so the map area is sized here rather
		// than in onCreateView.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The guard makes the sizing run once; if frame.top comes back 0 it simply repeats
				// on the next layout pass.
				if (state_height == 0) {
					Rect frame = new Rect();
					window.getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// Map height is the screen minus status bar minus header; e.g. 1280 - 50 - 144
					// = 1086 on a 720x1280 screen.
					dragImageView.setScreen_H(window_height - state_height
							- window_width * 128 / 640);
					dragImageView.setScreen_W(window_width);
					bmp = BitmapUtil.ReadBitmapById(context,
							R.drawable.map, window_width, window_height
									- state_height - window_width * 128 / 640);
					// Recycles the bitmap the view currently shows, which is why it runs after the
					// new bitmap is decoded and before it is set; swapping the order would recycle
					// the bitmap about to be displayed.
					recycleBitmap();
					dragImageView.setImageBitmap(bmp);
				}
			}
		});
		LinearLayout tour_fragment_header = (LinearLayout) rootView.findViewById(R.id.diary_header);
		LinearLayout.LayoutParams p_tour_fragment_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, window_width * 128 / 640);
		tour_fragment_header.setLayoutParams(p_tour_fragment_header);
		ImageView tutor_top_back_img=(ImageView)rootView.findViewById(R.id.diary_back_img);
		LinearLayout.LayoutParams p_tutor_top_back_img = new LinearLayout.LayoutParams(window_width * 46 / 640, window_width * 28 / 640);
		p_tutor_top_back_img.leftMargin=window_width * 20 / 640;
		tutor_top_back_img.setLayoutParams(p_tutor_top_back_img);
		LinearLayout tutor_menu=(LinearLayout)rootView.findViewById(R.id.diary_produce);
		LinearLayout tutor_top_back=(LinearLayout)rootView.findViewById(R.id.diary_back);
		ImageView tutor_menu_img=(ImageView)rootView.findViewById(R.id.tutor_menu_img);
		LinearLayout.LayoutParams p_tutor_menu_img = new LinearLayout.LayoutParams(window_width * 46 / 640, window_width * 28 / 640);
		p_tutor_menu_img.rightMargin=window_width * 20 / 640;
		tutor_menu_img.setLayoutParams(p_tutor_menu_img);
		TextView tutor_title = (TextView) rootView.findViewById(R.id.header_title);
		tutor_title.setText(getString(R.string.visitpalace));

		tutor_menu.setOnClickListener(new View.OnClickListener() {//菜单按钮
			@Override
			public void onClick(View arg0) {
				// Opens or closes the side menu supplied by the activity.
				mSlidingMenu.toggle();

			}
		});
		tutor_top_back.setOnClickListener(new View.OnClickListener() {//返回按钮
			@Override
			public void onClick(View arg0) {
				Intent intent_homepage = new Intent(activity,HomePage.class);
				startActivity(intent_homepage);
			}
		});
		return rootView;
	}
	
	// Frees the pixels of whatever bitmap the map view is showing; a drawable that is not a
	// BitmapDrawable would fail the cast.
	public void recycleBitmap() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) dragImageView.getDrawable();
		if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
	}
	
	// Unregisters both receivers, stops GpsService and frees the map and dialog bitmaps, so the
	// GPS work and broadcasts stop with the fragment.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			activity.unregisterReceiver(receiver);// 不取消注册会报错
			receiver = null;
		}
		if (locateReceiver != null) {
			activity.unregisterReceiver(locateReceiver);
			locateReceiver = null;
		}
		activity.stopService(new Intent(activity,GpsService.class));
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		if (bitmap_tutor_alerttow != null && !bitmap_tutor_alerttow.isRecycled()) {
			bitmap_tutor_alerttow.recycle();
		}
	}
	
	// Reacts to "mbroadcast" by checking whether GPS is enabled and either asking the user to turn
	// it on or starting location tracking.
	private class LocateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("mbroadcast")) {
				LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				boolean flag = UtilTool.isGpsEnabled(locationManager);
				if (!flag) {
					//未打开GPS
					View tutor_compass_gps = LayoutInflater.from(activity).inflate(R.layout.tutor_compass_open_gps,null);
					ImageView tutor_alerttwo=(ImageView)tutor_compass_gps.findViewById(R.id.tutor_alerttwo);
					// Scales the dialog image by the same 640 rule; a 500x300 bitmap on a 720-wide
					// screen gets 562 x 506 pixels, with 150 extra units added to the height.
					LinearLayout.LayoutParams p_tutor_alerttwo = new LinearLayout.LayoutParams(window_width * bitmap_tutor_alerttow.getWidth() / 640, window_width *  (bitmap_tutor_alerttow.getHeight()+150) / 640);
					tutor_alerttwo.setLayoutParams(p_tutor_alerttwo);
					tutor_alerttwo.setImageBitmap(bitmap_tutor_alerttow);
					TextView tutor_diary_text=(TextView)tutor_compass_gps.findViewById(R.id.tutor_diary_text);
					LinearLayout.LayoutParams p_tutor_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The negative top margin pulls the text up over the image above it.
					p_tutor_title.setMargins(window_width * 100 / 640, window_width * -300 / 640, window_width * 100 / 640, 0);
					tutor_diary_text.setLayoutParams(p_tutor_title);
					Button cancle = (Button) tutor_compass_gps.findViewById(R.id.cancle);	
					LinearLayout.LayoutParams p_cancle = new LinearLayout.LayoutParams(window_width * 140 / 640, window_width * 50 / 640);
					// These two margins are fixed pixel values and are not scaled by screen width.
					p_cancle.setMargins(-30, 0, 0, 0);
					cancle.setLayoutParams(p_cancle);
					Button sure = (Button) tutor_compass_gps.findViewById(R.id.sure);
					LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(window_width * 140 / 640, window_width * 50 / 640);
					p_sure.setMargins(37, 0, 0, 0);
					sure.setLayoutParams(p_sure);
					builderTutorCompass = new AlertDialog.Builder(activity).create();
					// Keeps the dialog open on outside taps, so it closes only through its
					// buttons.
					builderTutorCompass.setCanceledOnTouchOutside(false);
					builderTutorCompass.show();
					Window window = builderTutorCompass.getWindow();
					// The custom view is set after show(), because the dialog window is set up by
					// show().
					window.setContentView(tutor_compass_gps);
					cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							builderTutorCompass.dismiss();
						}
					});
					sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							/**转到手机设置界面，用户设置GPS*/
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		                	startActivity(intent); // 设置完成后返回到原来的界面
	                	
		                	builderTutorCompass.dismiss();
						}
					});
				} else {
					//打开了GPS
					GpsService.threadDisable = false;
					// Clears GpsService.threadDisable before starting the service, since
					// HomeReceiver sets it to true when a fix falls off the map.
					activity.startService(new Intent(activity,GpsService.class));
					// Each broadcast with GPS on makes and registers a new HomeReceiver in the field;
					// the one an earlier broadcast registered is unregistered first.
					if (receiver != null) {
						activity.unregisterReceiver(receiver);
					}
					receiver = new HomeReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.bridavik.service.GpsService");
					activity.registerReceiver(receiver, filter);
				}
			}
		}
	}
	
	// Receives fixes from GpsService; an "aa" extra of 2 bypasses the coordinate math and only
	// sets Contanst.isFlag to 2 before redrawing.
	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			  int a = intent.getIntExtra("aa", 0);
			  if (a == 2) {
				Contanst.isFlag = 2;
				Canvas canvas = new Canvas();
				dragImageView.onDraw(canvas);
				dragImageView.invalidate();
			} else {
				float lon = intent.getFloatExtra("lon", 0);
				float lat = intent.getFloatExtra("lat", 0);
					// 经纬度按区间换算为地图上的百分比坐标
					float mapX;
					float mapY;
					float originX = 116.38531f;
					float originY = 39.92124f;
					// disX and disY are the longitude and latitude spans of the map, so (lon - originX)
					// / disX * 100 gives a percent across, measured from originX on the west and originY on
					// the north.
					float disX = 0.010976f;
					float disY = 0.01046408f;
					// The map is split into seven latitude bands, with the northern band further
					// split by longitude, and each band adds its own offsets to the linear result.
					// Example: lon 116.39 and lat 39.916 fall in band 7. That gives mapX = (116.39
					// - 116.38531) / 0.010976 * 100 ≈ 42.73, minus 0.3 ≈ 42.43, and mapY =
					// (39.92124 - 39.916) / 0.01046408 * 100 ≈ 50.08, plus 4.86 ≈ 54.94.
					if (lat >= 39.917148912769891) {
						if (lat >= 39.91754028124561 && lon >= 116.39114211238314) {
							if (lat > 39.919102648383233 && lon > 116.39318211238313) {
								mapX = (lon - originX) / disX * 100f;
								mapY = (originY - lat) / disY * 100f;
								mapX += 2.60;
								mapY += 6.06;
								System.out.println("1111111111111111        区间1");
							}else{
								mapX = (lon - originX) / disX * 100f;
								mapY = (originY - lat) / disY * 100f;
								mapX = (float) (mapX - 0.5 + 2.5);
								mapY = (float) (mapY + 0.16 + 5.3);
								System.out.println("1111111111111111        区间2");
							}
						} else if (lon < 116.39114211238314 && lon > 116.39000500918710
								&& lat > 39.919210824901319) {
							mapX = (lon - originX) / disX * 100f;
							mapY = (originY - lat) / disY * 100f;
							mapX += 1.7;
							mapY += 6.0;
							System.out.println("1111111111111111        区间3");
						} else {
							mapX = (lon - originX) / disX * 100f;
							mapY = (originY - lat) / disY * 100f;
							mapX = (float) (mapX - 1.3 + 2.6);
							mapY = (float) (mapY + 0.16 + 5.1);
							System.out.println("1111111111111111        区间4");
						}
					} else if (lat <= 39.91574267720767) {
						
						if (lat <= 39.913926202316510) {
							mapX = (lon - originX) / disX * 100f;
							mapY = (originY - lat) / disY *  100f;
							mapX = (float) (mapX - 3.8 + 2.5);
							mapY = (float) (mapY + 0.16 + 3.9);
							System.out.println("1111111111111111        区间5");
						}else {
							mapX = (lon - originX) / disX * 100f;
							mapY = (originY - lat) / disY * 100f;
							mapX = (float) (mapX - 3.0 + 2.5);
							mapY = (float) (mapY + 0.16 + 4.0);
							System.out.println("1111111111111111        区间6");
						}
					}else {
						mapX = (lon - originX) / disX * 100f;
						mapY = (originY - lat) / disY * 100f;
						mapX = (float) (mapX - 2.5 + 2.2);
						mapY = (float) (mapY + 0.16 + 4.7);
						System.out.println("1111111111111111        区间7");
					}
					
					// A fix inside the map gives mapX in [0, 100) and mapY in [0, 100]. Anything
					// else stops the GPS thread flag, drops this receiver so no more fixes arrive,
					// and marks the point with -1/-1.
					if ((mapX < 0 || mapX >= 100) || (mapY < 0 || mapY > 100)) {
						GpsService.threadDisable=true;
						if (receiver != null) {
							activity.unregisterReceiver(receiver);// 不取消注册会报错
							receiver = null;
						}
						GpsService.threadDisable=true;
						mapX = -1;
						mapY = -1;
						System.out.println("1111111111111111不在地图内");
					}
					
					// The -1/-1 pair is only produced by the range check above, so it selects the
					// off-map branch.
					if (mapX == -1 && mapY == -1) {
						//地图以外
						float len = (float) Math.sqrt((Math.abs(lon - Contanst.homeLon) * 85.567)
								* (Math.abs(lon - Contanst.homeLon) * 85.567)+ (Math.abs(lat - Contanst.homeLat) * 111.7)* (Math.abs(lat - Contanst.homeLat) * 111.7));
						BigDecimal b = new BigDecimal(len);  
						// Rounds half up to two decimals, so a length of 3.456 is shown as 3.46.
						float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
						
						View tutor_compass_outside = LayoutInflater.from(activity).inflate(R.layout.tutor_compass_outside,null);
						ImageView tutor_outside_alerttwo=(ImageView)tutor_compass_outside.findViewById(R.id.tutor_outside_alerttwo);
						LinearLayout.LayoutParams p_tutor_alerttwo = new LinearLayout.LayoutParams(window_width * bitmap_tutor_alerttow.getWidth() / 640, window_width *  (bitmap_tutor_alerttow.getHeight()+150) / 640);
						tutor_outside_alerttwo.setLayoutParams(p_tutor_alerttwo);
						tutor_outside_alerttwo.setImageBitmap(bitmap_tutor_alerttow);
						TextView tutor_outside_text=(TextView)tutor_compass_outside.findViewById(R.id.tutor_outside_text);
						LinearLayout.LayoutParams p_tutor_outside_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						p_tutor_outside_text.setMargins(window_width * 120 / 640, window_width * -300 / 640, window_width * 110 / 640, 0);
						tutor_outside_text.setText("您不在故宫范围内,距离午门还有:"+f1+"KM");
						tutor_outside_text.setLayoutParams(p_tutor_outside_text);
						Button tutor_outside_sure = (Button) tutor_compass_outside.findViewById(R.id.tutor_outside_sure);	
						LinearLayout.LayoutParams p_tutor_outside_sure = new LinearLayout.LayoutParams(window_width * 140 / 640, window_width * 50 / 640);
						p_tutor_outside_sure.setMargins(0, window_width * 28 / 640, 0, window_width * 38 / 640);
						tutor_outside_sure.setLayoutParams(p_tutor_outside_sure);
						builderTutorOutside = new AlertDialog.Builder(activity).create();
						builderTutorOutside.setCanceledOnTouchOutside(false);
						builderTutorOutside.show();
						Window window = builderTutorOutside.getWindow();
						window.setContentView(tutor_compass_outside);
						tutor_outside_sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								builderTutorOutside.dismiss();
							}
						});
					} else {//地图内
						// Stores the position as percentages for the map view, with isFlag 1
						// marking a valid in-map fix, then requests a redraw.
						Contanst.isFlag = 1;
						Contanst.mapX = mapX;
						Contanst.mapY = mapY;
						Canvas canvas = new Canvas();
						dragImageView.onDraw(canvas);
						dragImageView.invalidate();// 内部实现调用了onDraw
					}
			}
		} 
	}

}
