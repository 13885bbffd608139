/*
 * Shows the route map in a DragImageView under a header scaled to the screen width, and passes the
 * chosen places on to the text route screen. onCreate reads the start and end coordinates from the
 * launching intent into static fields, sizes the header controls and registers a layout listener.
 * That listener decodes the map bitmap to fit the space below the header, once the decor view has
 * been laid out and the status bar height is known. The back button opens Map, the other header
 * button opens MapTextPlanning, and onDestroy recycles the decoded bitmap.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.util.ArrayList;

// 规划路线
public class MapPlanning extends Activity implements View.OnClickListener {

	private Intent intent_start_end;
	private int state_height;// 状态栏的高度
	private Window window;
	private int window_height;
	private int window_width;
	private WindowManager manager;
	private ViewTreeObserver viewTreeObserver;// 加载视图完成时的监听器
	/**
	 * Static, so other code can read the last coordinates without a reference to this activity;
	 * onCreate overwrites both, with -1 when the intent lacks the extra.
	 */
	public static double startCoordinate;// 起始位置的坐标
	public static double endCoordinate;// 结束位置的坐标
	/**
	 * This class only reads the list, forwarding it to MapTextPlanning in onClick.
	 */
	public static ArrayList<String> spotNameList = new ArrayList<String>();// 存放地点名称的集合
	/**
	 * Decoded map bitmap, held here until onDestroy recycles it.
	 */
	private Bitmap bmp;

	// 控件
	private DragImageView dragImageView;// 拖动地图
	private LinearLayout tutor_mapplan_header;// 总布局
	private ImageView tutor_mapplan_back_img;// 返回图片
	private LinearLayout tutor_mapplan_back; // 返回
	private LinearLayout map_pkanning_look;// 查看规划路线按钮
	private TextView map_pkanning_look_text;// 查看规划路线按钮上的文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_map_planning);

		intent_start_end = getIntent();
		startCoordinate = intent_start_end.getDoubleExtra("startCoordinate", -1);// 起始位置的坐标
		endCoordinate = intent_start_end.getDoubleExtra("endCoordinate", -1);// 结束位置的坐标

		// 寻址
		tutor_mapplan_header = (LinearLayout) findViewById(R.id.diary_header);
		tutor_mapplan_back_img = (ImageView) findViewById(R.id.diary_back_img);
		tutor_mapplan_back = (LinearLayout) findViewById(R.id.diary_back);
		map_pkanning_look = (LinearLayout) findViewById(R.id.diary_produce);
		map_pkanning_look_text = (TextView) findViewById(R.id.diary_produce_textview);

		// 获得屏幕宽高
		manager = getWindowManager();
		window = getWindow();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		// 拖动地图
		dragImageView = (DragImageView) findViewById(R.id.linearlayout);
		dragImageView.setmActivity(MapPlanning.this);// 获得activity
		dragImageView.setmContext(getApplicationContext());// 获得context
		dragImageView.setActivityInt(1);// 这个表示位MapPlanning

		viewTreeObserver = dragImageView.getViewTreeObserver();
		// ViewTree观察类
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass; state_height stays 0 until the first
				// pass records it, so the map is decoded only once. If the visible frame's top is
				// 0, the block runs again on later passes.
				if (state_height == 0) {
					// 获取状态栏高度
					Rect frame = new Rect();
					window.getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// 得到最大缩放比例时，地图的高（这个高实际上是最大缩放比例时，显示的mappartheight1的高，但是传递过去只是用来计算缩放比，与节点的坐标无关）
					dragImageView.setScreen_H(window_height - state_height - window_width * 128 / 640);
					dragImageView.setScreen_W(window_width);// 得到最大缩放比例时，地图的宽
					bmp = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.map, window_width,
							window_height - state_height - window_width * 128 / 640);
					// Recycles the bitmap the view currently shows before the new one replaces it;
					// it has to run before setImageBitmap, or it would recycle bmp itself.
					recycleBitmap();
					dragImageView.setImageBitmap(bmp);
					dragImageView.invalidate();
				}
			}

		});

		// The header height is 128/640 of the screen width, the same amount subtracted from the
		// map height in the layout listener, so header and map share the screen.
		LinearLayout.LayoutParams p_tutor_mapplan_header = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, window_width * 128 / 640);
		tutor_mapplan_header.setLayoutParams(p_tutor_mapplan_header);// 自适应地图头部布局

		TextView mapplanning_title = (TextView) findViewById(R.id.header_title);
		mapplanning_title.setText(getString(R.string.map_planning));// 设置 规划路线

		LinearLayout.LayoutParams p_tutor_mapplan_back_img = new LinearLayout.LayoutParams(window_width * 46 / 640,
				window_width * 28 / 640);
		p_tutor_mapplan_back_img.leftMargin = window_width * 20 / 640;
		tutor_mapplan_back_img.setLayoutParams(p_tutor_mapplan_back_img);// 自适应返回图片宽高

		LinearLayout.LayoutParams p_map_pkanning_look_text = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_map_pkanning_look_text.rightMargin = window_width * 20 / 640;
		map_pkanning_look_text.setLayoutParams(p_map_pkanning_look_text);// 自适应查看规划路线上面的文字位置
		map_pkanning_look_text.setText(getString(R.string.map_pkanning_look));// 设置文字 查看规划路线
		map_pkanning_look.setOnClickListener(MapPlanning.this);// 查看规划路线按钮的监听器
		tutor_mapplan_back.setOnClickListener(MapPlanning.this);// 返回按键的监听器

	}

	// 释放图片资源的函数
	public void recycleBitmap() {
		// Only the view's current drawable is touched; a null drawable (nothing shown yet) skips
		// recycling, and the isRecycled check avoids recycling twice.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) dragImageView.getDrawable();
		if (bitmapDrawable != null) {
			if (!bitmapDrawable.getBitmap().isRecycled()) {
				bitmapDrawable.getBitmap().recycle();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.diary_back:
			// 从规划路线按钮跳到打开地图的界面
			Intent intent = new Intent(MapPlanning.this, Map.class);// 回到地图
			startActivity(intent);
			break;

		case R.id.diary_produce:
			// 从规划路线按钮跳到文本查看规划路线的界面
			Intent intent_text_planning = new Intent(MapPlanning.this, MapTextPlanning.class);
			// Place names are taken from the intent that started this screen; a missing extra is
			// forwarded as null.
			intent_text_planning.putExtra("startPlace", intent_start_end.getStringExtra("startPlace"));
			intent_text_planning.putExtra("endPlace", intent_start_end.getStringExtra("endPlace"));
			intent_text_planning.putStringArrayListExtra("spotNameList", spotNameList);
			startActivity(intent_text_planning);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收bitmap
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
				bmp = null;
			}
		}
	}

}
