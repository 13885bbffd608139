/*
 * Activity where the user picks a start and an end spot and asks for a route. onCreate sizes the
 * header, fields and button from the screen width and fills tutor_spot_linear with the area list
 * read from area.txt. Typing in either field replaces that list with substring matches from
 * Contanst.allSpotAreaList, and focusing a field restores the full list. Tapping a row of the full
 * list copies its name into the focused field, with isFlag set to 2 so that text change skips one
 * search. The route button maps names to grid cells through the Contanst tables, stores the path
 * from MapNode.findWithStartEnd in the static result, and either opens MapPlanning with names and
 * packed coordinates or shows the no-route dialog.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.tutor.pathfinding.MapNode;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.vo.AllSpotRowColumn;
import com.bridavik.vo.AllSpotXY;

import java.util.List;

/**
 * 地图导览第一个页面
 * 导览列表各个景点展示
 * 每个景点可输入内容进行搜索
 * 
 */
public class Map extends Activity implements OnClickListener {
	private LinearLayout tutor_map_back;
	private EditText tutor_map_endedit;
	private Button tutor_map_startroute;
	private ImageView tutor_map_back_img;
	private Bitmap bitmap_tour_flower;
	private ReadFromAssets readFromAssets;
	private EditText tutor_map_startedit;
	private LinearLayout tutor_map_header;
	private WindowManager manager;
	private int screen_w;
	private ImageView tour_flower;
	private TextView tutor_map_startext;
	private TextView tutor_map_endeditext;
	/**
	 * Container rebuilt on every search and focus change: a TextView per spot, each followed by a
	 * line ImageView, plus area headers when the full list is shown.
	 */
	private LinearLayout tutor_spot_linear;
	/**
	 * Public and static, so the last path found stays set across instances and is reachable from
	 * other classes; each call to findWithStartEnd that returns overwrites it, including with
	 * null.
	 */
	public static List<MapNode> result = null;
	private Bitmap bitmap_diary_alerttow;
	/**
	 * Created once in onCreate and reused; showNoRoute gives it a new content view each time it is
	 * shown.
	 */
	private AlertDialog builderNoRoute;
	/**
	 * 为2时表示输入框文本由点击列表项设置，跳过一次搜索
	 */
	private int isFlag = 0;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_map);

		readFromAssets = new ReadFromAssets(getApplicationContext());
		// 弹出框
		builderNoRoute = new AlertDialog.Builder(this).create();
		// Taps outside the dialog do not close it, so it closes through the sure button, which
		// getView wires to dismiss().
		builderNoRoute.setCanceledOnTouchOutside(false);
		tutor_map_header = (LinearLayout) findViewById(R.id.diary_header);
		tutor_map_back = (LinearLayout) findViewById(R.id.diary_back);
		tutor_map_back_img = (ImageView) findViewById(R.id.diary_back_img);
		TextView map_title = (TextView) findViewById(R.id.header_title);
		map_title.setText(getString(R.string.map_titile));
		tutor_map_startedit = (EditText) findViewById(R.id.tutor_map_startedit);
		tutor_map_endedit = (EditText) findViewById(R.id.tutor_map_endedit);
		tutor_map_startroute = (Button) findViewById(R.id.tutor_map_startroute);
		tutor_map_startext = (TextView) findViewById(R.id.tutor_map_startext);
		tutor_map_endeditext = (TextView) findViewById(R.id.tutor_map_endeditext);

		manager = getWindowManager();
		tutor_spot_linear = (LinearLayout) findViewById(R.id.tutor_spot_linear);
		// Screen width in pixels; every size and margin below is screen_w * n / 640, so a
		// 1080-pixel screen gives the header a height of 1080 * 128 / 640 = 216 px.
		screen_w = manager.getDefaultDisplay().getWidth();

		// 设置头布局的高度
		LayoutParams p_tutor_map_header = new LayoutParams(LayoutParams.MATCH_PARENT, screen_w * 128 / 640);
		tutor_map_header.setLayoutParams(p_tutor_map_header);

		// 设置返回箭头的边距和大小
		LayoutParams p_tutor_map_back_img = new LayoutParams(screen_w * 46 / 640, screen_w * 28 / 640);
		p_tutor_map_back_img.leftMargin = screen_w * 20 / 640;
		tutor_map_back_img.setLayoutParams(p_tutor_map_back_img);

		// 设置起始地点的边距和大小
		LayoutParams p_tutor_map_startext = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_tutor_map_startext.leftMargin = screen_w * 55 / 640;
		p_tutor_map_startext.topMargin = screen_w * 61 / 640;
		tutor_map_startext.setLayoutParams(p_tutor_map_startext);

		LayoutParams p_tutor_map_startedit = new LayoutParams(screen_w * 279 / 640, screen_w * 48 / 640);
		p_tutor_map_startedit.leftMargin = screen_w * 92 / 640;
		p_tutor_map_startedit.topMargin = screen_w * 58 / 640;
		tutor_map_startedit.setLayoutParams(p_tutor_map_startedit);
		// 设置目的地的边距和大小
		LayoutParams p_tutor_map_endeditext = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_tutor_map_endeditext.leftMargin = screen_w * 55 / 640;
		p_tutor_map_endeditext.topMargin = screen_w * 73 / 640;
		tutor_map_endeditext.setLayoutParams(p_tutor_map_endeditext);
		LayoutParams p_tutor_map_endedit = new LayoutParams(screen_w * 279 / 640, screen_w * 48 / 640);
		p_tutor_map_endedit.leftMargin = screen_w * 92 / 640;
		p_tutor_map_endedit.topMargin = screen_w * 70 / 640;
		tutor_map_endedit.setLayoutParams(p_tutor_map_endedit);
		// 设置路线规划的按钮大小和边距
		LayoutParams p_tutor_map_startroute = new LayoutParams(screen_w * 262 / 640, screen_w * 59 / 640);
		p_tutor_map_startroute.rightMargin = screen_w * 36 / 640;
		p_tutor_map_startroute.topMargin = screen_w * 53 / 640;
		tutor_map_startroute.setLayoutParams(p_tutor_map_startroute);
		// 设置花儿图片
		tour_flower = (ImageView) findViewById(R.id.tour_flower);
		// Kept in a field so onDestroy can recycle it.
		bitmap_tour_flower = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
		tour_flower.setImageBitmap(bitmap_tour_flower);
		tutor_map_back.setOnClickListener(this);
		tutor_map_startroute.setOnClickListener(this);
		tutor_map_startedit.setOnClickListener(this);
		tutor_map_endedit.setOnClickListener(this);
		// 底布局的文本内容
		addAllView();
		/**
		 * 初始框架加文本内容 TEXTVIEW 初始框架加线 ImageView 起始地点搜索实现
		 */
		tutor_map_startedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// A change caused by a tap on the full list (isFlag 2) only resets the flag and
				// keeps the list as it is; any other change clears the container and lists matches
				// for the trimmed text, with flag 0 so tapped matches fill the start field.
				if (isFlag != 2) {
					tutor_spot_linear.removeAllViews();
					String tutor_spot_edit_str = tutor_map_startedit.getText().toString().trim();
					searchView(tutor_spot_edit_str, 0);
				} else {
					isFlag = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		/**
		 * 目的地搜索实现
		 */
		tutor_map_endedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Same as the start field, but passes flag 1 so tapped matches fill the
				// destination; isFlag is shared, so a tap skips one search in whichever field
				// changes next.
				if (isFlag != 2) {
					tutor_spot_linear.removeAllViews();
					String tutor_spot_edit_str = tutor_map_endedit.getText().toString().trim();
					searchView(tutor_spot_edit_str, 1);
				} else {
					isFlag = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		/**
		 * 起始地点获得焦点时 重新加入地名和线等框架 添加文本内容
		 */
		tutor_map_startedit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each time a field gains focus the container is rebuilt with the full list,
				// dropping any search results, so later taps fill whichever field holds focus.
				if (hasFocus) {
					tutor_spot_linear.removeAllViews();
					addAllView();
				}
			}
		});
		/**
		 * 目的地获得焦点时重新加地名和线等框架然后添加文本内容
		 */
		tutor_map_endedit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tutor_spot_linear.removeAllViews();
					addAllView();
				}
			}

		});
	}

	/**
	 * Appends to tutor_spot_linear, which callers clear first, one row for each entry of
	 * Contanst.allSpotAreaList that contains the text anywhere, showing only the part before the
	 * first comma. For example, text B against entries "A,B" and "B2" gives rows A and B2. Null or
	 * empty text shows the full list through addAllView instead.
	 */
	public void searchView(String tutor_spot_edit_str, final int flag) {
		if (tutor_spot_edit_str != null && !"".equals(tutor_spot_edit_str)) {
			for (int i = 0; i < Contanst.allSpotAreaList.size(); i++) {
				if (Contanst.allSpotAreaList.get(i).indexOf(tutor_spot_edit_str) != -1) {
					LayoutParams p_text = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					p_text.setMargins(screen_w * 86 / 640, screen_w * 35 / 640, 0, screen_w * 35 / 640);

					TextView spotText = new TextView(this);
					spotText.setText(Contanst.allSpotAreaList.get(i).split(",")[0]);

					spotText.setLayoutParams(p_text);
					spotText.setTextColor(Color.parseColor("#800a0a"));
					spotText.setTextSize(22);
					tutor_spot_linear.addView(spotText);
					// 添加线
					ImageView imageView = new ImageView(this);
					LayoutParams p_image = new LayoutParams(LayoutParams.MATCH_PARENT, screen_w * 2 / 640);
					imageView.setLayoutParams(p_image);
					imageView.setBackgroundResource(R.drawable.tour_d);
					tutor_spot_linear.addView(imageView);

					// flag identifies the field that started the search: 0 fills the start field,
					// 1 the destination. These taps leave isFlag unchanged, so setText runs the
					// search again for the chosen name.
					spotText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView a = (TextView) v;
							switch (flag) {
							case 0:
								tutor_map_startedit.setText(a.getText().toString());
								break;
							case 1:
								tutor_map_endedit.setText(a.getText().toString());
								break;
							default:
								break;
							}
						}
					});
				}
			}
		} else {
			addAllView();
		}
	}

	/**
	 * Reads area.txt, splits it on any run of newlines, carriage returns or spaces, and appends to
	 * tutor_spot_linear without clearing it, so callers remove old views first. Entries at indices
	 * 0, 2, 4 and 6 become area headers with square brackets stripped; every other entry is split
	 * on commas into spot rows, each followed by a line image. For example, "[A]" then "X,Y" gives
	 * header A, then rows X and Y.
	 */
	public void addAllView() {
		String[] areaArray = readFromAssets.getFromAssets("area.txt").split("[\\n \\r]+");
		for (int i = 0; i < areaArray.length; i++) {
			/**
			 * 初始框架加文本内容
			 */
			LayoutParams p_text = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			p_text.setMargins(screen_w * 86 / 640, screen_w * 35 / 640, 0, screen_w * 35 / 640);
			/**
			 * 初始框架为：区域号 + 各个区域的景点
			 */
			if (i == 0 || i == 2 || i == 4 || i == 6) {
				TextView textView = new TextView(this);
				textView.setText(areaArray[i].replace("[", "").replace("]", ""));
				// Headers replace the row margins with a larger top and a smaller bottom margin:
				// on a 640-pixel screen 48 and 15 px instead of 35 and 35.
				p_text.setMargins(screen_w * 50 / 640, screen_w * 48 / 640, 0, screen_w * 15 / 640);
				textView.setLayoutParams(p_text);
				textView.setTextColor(Color.parseColor("#800a0a"));
				textView.setTextSize(22);
				tutor_spot_linear.addView(textView);
			} else {
				String[] spotNames = areaArray[i].split(",");
				for (int j = 0; j < spotNames.length; j++) {
					// 初始框架加线
					ImageView imageView = new ImageView(this);
					LayoutParams p_image = new LayoutParams(LayoutParams.MATCH_PARENT, screen_w * 2 / 640);
					imageView.setLayoutParams(p_image);
					imageView.setBackgroundResource(R.drawable.tour_d);
					TextView spotText = new TextView(this);
					// Spots named "护城河" or "角楼" get neither a row nor a line.
					if (spotNames[j].trim().equals("护城河") || spotNames[j].trim().equals("角楼")) {

					} else {
						spotText.setText(spotNames[j]);
						spotText.setLayoutParams(p_text);
						spotText.setTextColor(Color.parseColor("#800a0a"));
						spotText.setTextSize(22);
						tutor_spot_linear.addView(spotText);
						tutor_spot_linear.addView(imageView);
						spotText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView a = (TextView) v;
								// Checks focus, not a flag, since gaining focus is what rebuilds
								// this list; isFlag 2 makes the watcher skip the search that
								// setText would trigger.
								if (tutor_map_startedit.isFocused()) {
									isFlag = 2;
									tutor_map_startedit.setText(a.getText().toString());
								}
								if (tutor_map_endedit.isFocused()) {
									isFlag = 2;
									tutor_map_endedit.setText(a.getText().toString());
								}
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:// 上一个页面
			// Starts TutorMain as a new activity without finishing this one.
			Intent intent = new Intent(Map.this, TutorMain.class);
			startActivity(intent);
			break;
		case R.id.tutor_map_startroute:// 导览路线
			// 获取输入的地点
			String editStart = tutor_map_startedit.getText().toString();
			String editend = tutor_map_endedit.getText().toString();
			// -1 is no cell: a name that matches no spot gives no node.
			int startRow = -1;
			int startColumn = -1;
			int endRow = -1;
			int endColumn = -1;
			double startCoordinate = 0;
			double endCoordinate = 0;
			// 两个都输入的情况
			if (!"".equals(editStart) && (editStart != null) && !"".equals(editend) && (editend != null)) {
				// The loop does not stop at the first match, so if a name appears twice the last
				// entry wins. An unmatched name leaves row and column at -1, and nodeAtRowOrNil
				// then gives no node.
				for (AllSpotRowColumn spotRowColumn : Contanst.allSpotRowColumn) {
					// 该地点为起始地点
					if (!"".equals(spotRowColumn.getSpotName()) && spotRowColumn.getSpotName().equals(editStart)) {
						startRow = spotRowColumn.getRow();
						startColumn = spotRowColumn.getColumn();
					}
					// 该地点为目的地地点
					if (!"".equals(spotRowColumn.getSpotName()) && spotRowColumn.getSpotName().equals(editend)) {
						endRow = spotRowColumn.getRow();
						endColumn = spotRowColumn.getColumn();
					}
				}
				MapNode startNode = MapNode.nodeAtRowOrNil(startRow, startColumn);
				MapNode endNode = MapNode.nodeAtRowOrNil(endRow, endColumn);
				try {
					result = MapNode.findWithStartEnd(startNode, endNode);
					// This lookup runs only after findWithStartEnd returns. An exception there
					// skips the launch and shows the no-route dialog.
					for (AllSpotXY spotxy : Contanst.allSpotxyList) {
						if (spotxy.getSpotName().equals(editStart)) {
							// Coordinates are packed into one double as x * 65536 + y, so x = 10,
							// y = 5 gives 655365.0; a name with no entry leaves the value at 0.
							startCoordinate = spotxy.getX_coordinate() * 65536.0 + spotxy.getY_coordinate();
						}
						if (spotxy.getSpotName().equals(editend)) {
							endCoordinate = spotxy.getX_coordinate() * 65536.0 + spotxy.getY_coordinate();
						}
					}
					// A null or empty path shows the no-route dialog, as in the one-name branch.
					if (result != null && result.size() > 0) {
						Intent map_startroute = new Intent(Map.this, MapPlanning.class);
						map_startroute.putExtra("startPlace", editStart);
						map_startroute.putExtra("endPlace", editend);
						map_startroute.putExtra("startCoordinate", startCoordinate);
						map_startroute.putExtra("endCoordinate", endCoordinate);
						startActivity(map_startroute);
					} else {
						showNoRoute();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showNoRoute();
				}
			} else if ((!"".equals(editStart) && (editStart != null)) || (!"".equals(editend) && (editend != null))) {
				// 只输入一个的情况 根据定位获取另一个
				float x_coordinate = Contanst.mapX * 3200.0F / 100;
				float y_coordinate = Contanst.mapY * 4229.0F / 100;
				int gezi_hang = (int) Math.floor(y_coordinate / 20);
				int gezi_lie = (int) Math.floor(x_coordinate / 20);
				// 有定位为空情况
				if (Contanst.isFlag == 2) {
					showNoRoute();
				} else {
					// 两者地点
					String startName = null, endName = null;
					// 当起始地点有值时
					if (!"".equals(editStart) && (editStart != null)) {
						// startName stays null when no row-column entry matches editStart, while
						// the located end is sent with an empty name.
						for (AllSpotRowColumn spotRowColumn : Contanst.allSpotRowColumn) {
							if (!"".equals(spotRowColumn.getSpotName()) && spotRowColumn.getSpotName().equals(editStart)) {
								startRow = spotRowColumn.getRow();
								startColumn = spotRowColumn.getColumn();
								startName = editStart;
							}
						}
						for (AllSpotXY spotxy : Contanst.allSpotxyList) {
							if (spotxy.getSpotName().equals(editStart)) {
								startCoordinate = spotxy.getX_coordinate() * 65536.0 + spotxy.getY_coordinate();
							}
						}
						// 目的地是自己所在位置定位
						endCoordinate = Math.floor(x_coordinate) * 65536.0 + y_coordinate;
						endRow = gezi_hang;
						endColumn = gezi_lie;
						endName = "";
					} else {
						// 目的地有值
						for (AllSpotRowColumn spotRowColumn : Contanst.allSpotRowColumn) {
							if (!"".equals(spotRowColumn.getSpotName()) && spotRowColumn.getSpotName().equals(editend)) {
								endRow = spotRowColumn.getRow();
								endColumn = spotRowColumn.getColumn();
								endName = editend;
							}
						}
						for (AllSpotXY spotxy : Contanst.allSpotxyList) {
							if (spotxy.getSpotName().equals(editend)) {
								endCoordinate = spotxy.getX_coordinate() * 65536.0 + spotxy.getY_coordinate();
							}
						}
						// 起始地点是自己所在位置定位
						startCoordinate = Math.floor(x_coordinate) * 65536.0 + y_coordinate;
						startRow = gezi_hang;
						startColumn = gezi_lie;
						startName = "";
					}
					// A typed name that matched nothing leaves its cell at -1, while the located
					// side always has a computed cell.
					MapNode startNode = MapNode.nodeAtRowOrNil(startRow, startColumn);
					MapNode endNode = MapNode.nodeAtRowOrNil(endRow, endColumn);
					try {
						result = MapNode.findWithStartEnd(startNode, endNode);
						if (result != null && result.size() > 0) {
							Intent map_startroute = new Intent(Map.this, MapPlanning.class);
							// For the located side the place name is the empty string.
							map_startroute.putExtra("startPlace", startName);
							map_startroute.putExtra("endPlace", endName);
							map_startroute.putExtra("startCoordinate", startCoordinate);
							map_startroute.putExtra("endCoordinate", endCoordinate);
							startActivity(map_startroute);
						} else {
							showNoRoute();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showNoRoute();
					}
				}
			} else {
				// Neither field has text, so there is nothing to route.
				showNoRoute();
			}
		default:
			break;
		}
	}

	/** Shows the no-route dialog with a new alert layout from getView(). */
	private void showNoRoute() {
		// The view is set after show(), since AlertDialog installs its own layout when first shown
		// and would replace content set earlier.
		View view = getView();
		builderNoRoute.show();
		Window window = builderNoRoute.getWindow();
		window.setContentView(view);
	}

	/**
	 * Builds a new alert layout each time it is called. It reloads the alert bitmap into
	 * bitmap_diary_alerttow, replacing any earlier reference, and its button closes builderNoRoute.
	 */
	public View getView() {
		View tutor_map_no_guide = LayoutInflater.from(Map.this).inflate(R.layout.tutor_map_no_guide, null);
		ImageView tutor_map_no_alerttwo = (ImageView) tutor_map_no_guide.findViewById(R.id.tutor_map_no_alerttwo);
		LayoutParams p_diary_alerttwo = new LayoutParams(screen_w * 584 / 640, screen_w * 362 / 640);
		tutor_map_no_alerttwo.setLayoutParams(p_diary_alerttwo);
		bitmap_diary_alerttow = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alerttow);
		tutor_map_no_alerttwo.setImageBitmap(bitmap_diary_alerttow);
		TextView tutor_map_no = (TextView) tutor_map_no_guide.findViewById(R.id.tutor_map_no);
		LayoutParams p_diary_no_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Negative top margin scaled from the screen width, e.g. 720 * (-220) / 640 = -247 px
		// after integer truncation, moves the title up by that much within its parent.
		p_diary_no_title.setMargins(screen_w * 100 / 640, screen_w * (-220) / 640, screen_w * 90 / 640, 0);
		tutor_map_no.setLayoutParams(p_diary_no_title);
		Button sure = (Button) tutor_map_no_guide.findViewById(R.id.sure);
		LayoutParams p_sure = new LayoutParams(screen_w * 140 / 640, screen_w * 50 / 640);
		p_sure.setMargins(0, screen_w * 29 / 640, 0, screen_w * 38 / 640);
		sure.setLayoutParams(p_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builderNoRoute.dismiss();
			}
		});
		return tutor_map_no_guide;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled at most once and then nulled; the isRecycled check keeps an
		// already recycled bitmap from being recycled again.
		if (bitmap_tour_flower != null && !bitmap_tour_flower.isRecycled()) {
			bitmap_tour_flower.recycle();
			bitmap_tour_flower = null;
		}
		if (bitmap_diary_alerttow != null && !bitmap_diary_alerttow.isRecycled()) {
			bitmap_diary_alerttow.recycle();
			bitmap_diary_alerttow = null;
		}
	};
}
