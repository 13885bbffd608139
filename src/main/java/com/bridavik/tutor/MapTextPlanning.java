/*
 * Renders a planned route as text: the start and end place names from the launching intent, two
 * coloured sentences built from HTML, and one red label plus a thin divider image for each entry
 * of spotNameList. All sizes and margins are fractions of the screen width in 640ths, so the
 * layout scales with the device width. An empty place name falls back to a fixed label. A
 * decorative bitmap is loaded in onCreate and recycled in onDestroy, and the back button finishes
 * the activity.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

import java.util.ArrayList;

// 查看规划路线
public class MapTextPlanning extends Activity implements View.OnClickListener {

	private WindowManager manager;
	private int screen_w;
	/**
	 * Read from the intent extra; onCreate iterates it without a null check, so the launching
	 * intent must carry the list.
	 */
	private ArrayList<String> spotNameList;// 地点名称集合

	/**
	 * Coloured sentences for the aa and dd views, built once in onCreate.
	 */
	private Spanned spanned;
	private Spanned spanned2;

	// 控件
	private LinearLayout tutor_textplan_header;// 总布局
	private ImageView tutor_textplan_back_img;// 返回图片
	private LinearLayout tutor_textplan_back;// 返回
	private LinearLayout text_planning_linear;// 路线规划文本
	private TextView map_myplace;// 开始地点
	private ImageView tour_goto;// 箭头
	private TextView map_myplace2;// 结束地点
	private TextView aa;// 从开始地点出发,先后经过
	private TextView dd;// 到达目的地
	private ImageView tour_the;// 我的位置图片
	private ImageView tour_he;// 终点图片
	private ImageView maptext_flower;// 花
	private Bitmap bitmap_tour_flower;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_map_text_planning);

		// 获得地点名称集合
		spotNameList = getIntent().getStringArrayListExtra("spotNameList");

		// 寻址
		tutor_textplan_header = (LinearLayout) findViewById(R.id.diary_header);
		tutor_textplan_back_img = (ImageView) findViewById(R.id.diary_back_img);
		tutor_textplan_back = (LinearLayout) findViewById(R.id.diary_back);
		text_planning_linear = (LinearLayout) findViewById(R.id.text_planning_linear);

		TextView maptextplanning_title = (TextView) findViewById(R.id.header_title);
		maptextplanning_title.setText(getString(R.string.map_pkanning_look));// 设置
																			// 查看规划路线

		// 把查看规划路线界面上的(查看规划路线的文字按钮)隐藏掉
		TextView maptextplanning_produce_textview = (TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE hides the text but still reserves its space in the header row.
		maptextplanning_produce_textview.setVisibility(View.INVISIBLE);

		// 红色地点文字框
		map_myplace = (TextView) findViewById(R.id.map_myplace);
		tour_goto = (ImageView) findViewById(R.id.tour_goto);
		map_myplace2 = (TextView) findViewById(R.id.map_myplace2);
		aa = (TextView) findViewById(R.id.aa);
		dd = (TextView) findViewById(R.id.dd);
		tour_the = (ImageView) findViewById(R.id.tour_the);
		tour_he = (ImageView) findViewById(R.id.tour_he);

		// 获得屏幕宽度
		manager = getWindowManager();
		// On a 1080-pixel-wide screen every x/640 size below scales by 1.6875, so the header is
		// 1080*128/640 = 216 px; integer division truncates, so 1080*3/640 gives a 5 px divider.
		screen_w = manager.getDefaultDisplay().getWidth();

		LinearLayout.LayoutParams p_tutor_textplan_header = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_w * 128 / 640);
		tutor_textplan_header.setLayoutParams(p_tutor_textplan_header);// 自适应路线规划文本头部布局

		LinearLayout.LayoutParams p_tutor_textplan_back_img = new LinearLayout.LayoutParams(screen_w * 46 / 640,
				screen_w * 28 / 640);
		p_tutor_textplan_back_img.leftMargin = screen_w * 20 / 640;
		tutor_textplan_back_img.setLayoutParams(p_tutor_textplan_back_img);// 自适应返回图片宽高

		LinearLayout.LayoutParams p_map_myplace = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_map_myplace.leftMargin = screen_w * 113 / 640;
		p_map_myplace.topMargin = screen_w * 81 / 640;
		map_myplace.setLayoutParams(p_map_myplace);

		// 设置开始地点
		if (!"".equals(getIntent().getStringExtra("startPlace"))) {
			map_myplace.setText(getIntent().getStringExtra("startPlace"));
		} else {
			map_myplace.setText("我的位置");
		}
		LinearLayout.LayoutParams p_tour_goto = new LinearLayout.LayoutParams(screen_w * 25 / 640,
				screen_w * 21 / 640);
		p_tour_goto.leftMargin = screen_w * 20 / 640;
		p_tour_goto.topMargin = screen_w * 95 / 640;
		tour_goto.setLayoutParams(p_tour_goto);

		LinearLayout.LayoutParams p_map_myplace2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_map_myplace2.leftMargin = screen_w * 20 / 640;
		p_map_myplace2.topMargin = screen_w * 81 / 640;
		map_myplace2.setLayoutParams(p_map_myplace2);

		// 设置结束地点
		if (!"".equals(getIntent().getStringExtra("endPlace"))) {
			map_myplace2.setText(getIntent().getStringExtra("endPlace"));
		} else {
			map_myplace2.setText("目的地");
		}

		LinearLayout.LayoutParams p_tour_the = new LinearLayout.LayoutParams(screen_w * 32 / 640,
				screen_w * 36 / 640);
		p_tour_the.leftMargin = screen_w * 57 / 640;
		p_tour_the.topMargin = screen_w * 24 / 640;
		tour_the.setLayoutParams(p_tour_the);

		LinearLayout.LayoutParams p_aa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_aa.leftMargin = screen_w * 19 / 640;
		p_aa.topMargin = screen_w * 20 / 640;
		aa.setLayoutParams(p_aa);
		// 设置文字颜色
		if (!"".equals(getIntent().getStringExtra("startPlace"))) {
			// Grey words surround the start place in dark red, the same #800a0a used for each spot
			// label further down.
			spanned = Html.fromHtml("<font color='#808080'>从</font><font color='#800a0a'>"
					+ getIntent().getStringExtra("startPlace") + "</font><font color='#808080'>出发,先后经过</font>");
		} else {
			spanned = Html
					.fromHtml("<font color='#808080'>从</font><font color='#800a0a'>我的位置</font><font color='#808080'>出发,先后经过</font>");
		}
		aa.setText(spanned);// 设置(从"color=..."出发,先后经过)

		LinearLayout.LayoutParams p_tour_he = new LinearLayout.LayoutParams(screen_w * 32 / 640,
				screen_w * 36 / 640);
		p_tour_he.leftMargin = screen_w * 57 / 640;
		p_tour_he.topMargin = screen_w * 21 / 640;
		tour_he.setLayoutParams(p_tour_he);

		LinearLayout.LayoutParams p_dd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_dd.leftMargin = screen_w * 19 / 640;
		p_dd.topMargin = screen_w * 17 / 640;
		dd.setLayoutParams(p_dd);

		// 设置文字颜色
		if (!"".equals(getIntent().getStringExtra("endPlace"))) {
			// With a destination the sentence ends in a colon plus the red name; without one only
			// the grey phrase is shown, with no colon.
			spanned2 = Html.fromHtml("<font color='#808080'>到达目的地:</font><font color='#800a0a'>"
					+ getIntent().getStringExtra("endPlace") + "</font>");
		} else {
			spanned2 = Html.fromHtml("<font color='#808080'>到达目的地</font>");
		}
		dd.setText(spanned2);// 设置(到达目的地:"color=..."+目的地)

		// 花
		maptext_flower = (ImageView) findViewById(R.id.maptext_flower);
		// Decoded here and recycled in onDestroy; the flower view shows it until then.
		bitmap_tour_flower = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
		maptext_flower.setImageBitmap(bitmap_tour_flower);

		tutor_textplan_back.setOnClickListener(MapTextPlanning.this);// 返回按键的监听器

		// 具体的路线规划文本
		LinearLayout.LayoutParams p_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A single params object is shared by every spot label, so all get the same margins:
		// 113/640 of the width on the left and 35/640 above and below.
		p_text.setMargins(screen_w * 113 / 640, screen_w * 35 / 640, 0, screen_w * 35 / 640);

		// Each spot appends two children in list order, a label then a divider, so three spots add
		// six views and an empty list adds none.
		for (int i = 0; i < spotNameList.size(); i++) {
			TextView textView = new TextView(MapTextPlanning.this);
			textView.setText(spotNameList.get(i));
			textView.setLayoutParams(p_text);
			textView.setTextColor(Color.parseColor("#800a0a"));
			textView.setTextSize(22);
			text_planning_linear.addView(textView);

			ImageView imageView = new ImageView(MapTextPlanning.this);
			// Each divider gets its own params, spanning the full width at 3/640 of the screen
			// width tall.
			LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					screen_w * 3 / 640);
			imageView.setLayoutParams(p_image);
			imageView.setBackgroundResource(R.drawable.tour_d);
			text_planning_linear.addView(imageView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收bitmap
		if (bitmap_tour_flower != null) {
			if (!bitmap_tour_flower.isRecycled()) {
				// Setting the field to null after recycling means a later pass through here does
				// nothing.
				bitmap_tour_flower.recycle();
				bitmap_tour_flower = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			// 返回按键的监听器
			finish();// 系统自动返回上一步
			break;
		default:
			break;
		}

	}

}
