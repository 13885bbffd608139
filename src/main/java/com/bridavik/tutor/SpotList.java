/*
 * Shows a list of areas and their spots read from asset text files, lets the user filter it with a
 * search string, and sends a tapped spot to one of two screens. The change_spot intent extra, read
 * once in onCreate, picks the mode: when it is null or empty, a tap opens SpotRead with a number
 * looked up in a second asset file; otherwise the spot name goes back to Diary, first asking for
 * confirmation when a check against the saved spot list returns true. Every size is scaled from a
 * 640-pixel design width to the real screen width.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.diary.Diary;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.utils.SdUtil;

/*巡礼景点路线列表*/

public class SpotList extends Activity implements OnClickListener{
	private LinearLayout tour_public_header; //巡礼表头整个布局
	private LinearLayout tour_spotlist_toback; //返回按钮
	private ImageView tour_spotlist_toback_img; //返回按钮图片
	private Bitmap bitmap_tour_flower; //花的图片
	private ImageView tour_flower;
	
	private WindowManager manager;
	/**
	 * Screen width in pixels, read once in onCreate; each layout size is value*screen_w/640.
	 */
	private int screen_w;
	
	private Context context;
	private ReadFromAssets readFromAssets;
	
	/**
	 * Null or empty means the list was opened from the tour menu; any other value means from diary
	 * writing, and taps then send the spot name to Diary.
	 */
	private String change_spot; //日记转换景点
	
	private EditText tutor_spot_edit; //搜索景点输入框
	private Button tutor_spot_search; //搜索按钮
	
	private LinearLayout tutor_spot_linear; //输出整个区域
	
	/**
	 * Rebuilt on each confirmed diary tap; the sure and cancel listeners dismiss whatever dialog
	 * this field holds when they are clicked.
	 */
	private AlertDialog builderSave; //保存弹框
	
	private Bitmap bitmap_diary_alerttow; //保存弹框背景图
	
	/**
	 * Stored at the start of each tap so the dialog's confirm listener can still read the tapped
	 * name after changeSpot has returned.
	 */
	private TextView clickedSpotView; //当前选择的景点
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.tutor_spot_list);
		
		context = getApplicationContext();
		readFromAssets = new ReadFromAssets(context);
		// Captured once here; both changeSpot and the back button branch on it.
		change_spot = getIntent().getStringExtra("change_spot");
		
		tour_public_header = (LinearLayout)findViewById(R.id.diary_header);
		tour_spotlist_toback = (LinearLayout)findViewById(R.id.diary_back);
		tour_spotlist_toback_img = (ImageView)findViewById(R.id.diary_back_img);
		TextView spotlist_header_title = (TextView)findViewById(R.id.header_title);
		spotlist_header_title.setText(getString(R.string.tour_spotlist_title));
		TextView diary_produce_textview = (TextView)findViewById(R.id.diary_produce_textview); //巡礼页面该按钮不可见
		diary_produce_textview.setVisibility(View.INVISIBLE);
		tutor_spot_edit = (EditText)findViewById(R.id.tutor_spot_edit); //搜索景点输入框
		tutor_spot_search = (Button)findViewById(R.id.tutor_spot_search); //搜索按钮
		tutor_spot_linear = (LinearLayout)findViewById(R.id.tutor_spot_linear); //输出整个区域
		
		
		tour_spotlist_toback.setOnClickListener(this);
		tutor_spot_search.setOnClickListener(this);
		
		manager = getWindowManager();//获取屏幕默认显示对象
		// Multiplying before dividing keeps integer precision: on a 1080-pixel screen the header
		// gets 1080*128/640 = 216 px, and the back image 1080*46/640 = 77 px wide.
		screen_w = manager.getDefaultDisplay().getWidth();//获取屏幕的宽度
		
		
		LinearLayout.LayoutParams p_tour_public_header = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screen_w*128/640);
        tour_public_header.setLayoutParams(p_tour_public_header);
        
        LinearLayout.LayoutParams p_tour_spotlist_toback_img = new LinearLayout.LayoutParams(screen_w*46/640, screen_w*28/640);
        p_tour_spotlist_toback_img.leftMargin = screen_w*20/640;
        tour_spotlist_toback_img.setLayoutParams(p_tour_spotlist_toback_img);
        
        tour_flower = (ImageView)findViewById(R.id.tour_flower);
        bitmap_tour_flower = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
        tour_flower.setImageBitmap(bitmap_tour_flower);
        
        LinearLayout.LayoutParams p_tutor_spot_edit = new LinearLayout.LayoutParams(screen_w*317/640, screen_w*43/640);
        p_tutor_spot_edit.leftMargin = screen_w*48/640;
        p_tutor_spot_edit.topMargin = screen_w*46/640;
        tutor_spot_edit.setLayoutParams(p_tutor_spot_edit);
        
        LinearLayout.LayoutParams p_tutor_spot_search = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
        p_tutor_spot_search.leftMargin = screen_w*29/640;
        p_tutor_spot_search.topMargin = screen_w*50/640;
        tutor_spot_search.setLayoutParams(p_tutor_spot_search);
        
        // Runs last because addAllView sizes its margins from screen_w.
        addAllView();
	}
	
	/**
	 * 选择景点,进行景点列表跳转
	 * @param v
	 */
	public void changeSpot(View v){
		clickedSpotView = (TextView)v;
		if(change_spot == null || "".equals(change_spot)){//表示从巡礼菜单进行列表进行跳转
			Intent intent_click = new Intent(SpotList.this, SpotRead.class);
			String num = null;
			// Splits on runs of newlines, carriage returns and spaces, so each token must be a
			// name,number pair with no space inside it.
			String[] spotCorrespondArray = readFromAssets.getFromAssets("spotCorrespond.txt").split("[\\n \\r]+");
			// Stops at the first token whose first field equals the tapped text; if none matches,
			// num stays null and is still put into the intent.
			for(int i=0; i<spotCorrespondArray.length; i++){
				if(spotCorrespondArray[i].split(",")[0].equals(clickedSpotView.getText().toString())){
					num = spotCorrespondArray[i].split(",")[1];
					break;
				}
			}
			intent_click.putExtra("num", num);
			intent_click.putExtra("intent_details", clickedSpotView.getText().toString());
			startActivity(intent_click);
			
		}else{//表示从日记写作页面进行跳转的
			// Checks the tapped name against the spot list that SdUtil loads from its saved-name
			// file; a true result shows a confirm dialog instead of jumping straight to Diary.
			if(SdUtil.isQianDao(SdUtil.readSpotListTxt(SdUtil.getSaveSpotNameTxt()), clickedSpotView.getText().toString())){
				View diary_save_tishi = LayoutInflater.from(this).inflate(R.layout.diary_save_tishi, null);
				
				ImageView diary_alerttwo = (ImageView)diary_save_tishi.findViewById(R.id.diary_alerttwo); //提示保存框
				LinearLayout.LayoutParams p_diary_alerttwo = new LinearLayout.LayoutParams(screen_w*584/640, screen_w*362/640);
				diary_alerttwo.setLayoutParams(p_diary_alerttwo);
				bitmap_diary_alerttow = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alerttow);
				diary_alerttwo.setImageBitmap(bitmap_diary_alerttow);
				TextView diary_share_no_text = (TextView) diary_save_tishi.findViewById(R.id.diary_share_no_text);
				LinearLayout.LayoutParams p_diary_no_title = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The negative top margin pulls the message text up over the image: at 640 px it
				// is -220 px, at 1080 px it is 1080*-220/640 = -371 px.
				p_diary_no_title.setMargins(screen_w*100/640, screen_w*-220/640, screen_w*90/640, 0);
		        diary_share_no_text.setLayoutParams(p_diary_no_title);
		        
		        Button canle = (Button)diary_save_tishi.findViewById(R.id.canle);
		        LinearLayout.LayoutParams p_canle = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
		        p_canle.setMargins(screen_w*120/640, screen_w*29/640, 0, screen_w*38/640);
		        canle.setLayoutParams(p_canle);
		        Button sure = (Button)diary_save_tishi.findViewById(R.id.sure);
		        LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
		        p_sure.setMargins(screen_w*90/640, screen_w*29/640, 0, screen_w*38/640);
		        sure.setLayoutParams(p_sure);
		        
		        builderSave = new AlertDialog.Builder(SpotList.this).create();
		        builderSave.setCanceledOnTouchOutside(false); //控制点击对话框的其他地方对话框是否消失
		        builderSave.show();
			    
				// The custom view is set on the window after show(), because the dialog builds its
				// own content when first shown and would replace a view set earlier.
				Window window = builderSave.getWindow();
				window.setContentView(diary_save_tishi);
				
				// Confirming passes the tapped name to Diary as change_spot, the same extra this
				// screen reads.
				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builderSave.dismiss();
						
						Intent intent_changed = new Intent(SpotList.this, Diary.class);
						intent_changed.putExtra("change_spot", clickedSpotView.getText().toString());
						startActivity(intent_changed);
					}
				});
				
				canle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builderSave.dismiss();
					}
				});
				
			}else{
				// No confirmation is needed here, so the name goes to Diary at once.
				Intent intent_changed = new Intent(SpotList.this, Diary.class);
				intent_changed.putExtra("change_spot", clickedSpotView.getText().toString());
				startActivity(intent_changed);
			}
			
		}
		
	}
	
	public void addAllView(){
		LinearLayout.LayoutParams p_text = null;
		// Tokens are split on newlines and spaces; indices 0, 2, 4 and 6 become area headers, and
		// every other index is a comma-separated line of spot names shown under the header before
		// it.
		String[] areaArray = readFromAssets.getFromAssets("area.txt").split("[\\n \\r]+");
		for(int i=0; i<areaArray.length; i++){
			p_text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Default spot margins; header rows overwrite them, which is safe since p_text is new
			// on each pass.
			p_text.setMargins(screen_w*86/640, screen_w*35/640, 0, screen_w*35/640);
			if(i==0 || i== 2 || i==4 || i==6){ //区域显示
				TextView textView = new TextView(SpotList.this);
				textView.setText(areaArray[i].replace("[", "").replace("]", ""));
				p_text.setMargins(screen_w*50/640, screen_w*48/640, 0, screen_w*15/640);
				textView.setLayoutParams(p_text);
				textView.setTextColor(Color.parseColor("#800a0a"));
				textView.setTextSize(22.0f);
				tutor_spot_linear.addView(textView);
			}else{//景点显示
				// All spots from one line share the single p_text object.
				String[] spotNames = areaArray[i].split(",");
				for(int j=0; j<spotNames.length; j++){
					//添加分隔填充线
					ImageView imageView = new ImageView(SpotList.this);
					LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screen_w*2/640);
					imageView.setLayoutParams(p_image);
					imageView.setBackgroundResource(R.drawable.tour_d);
					
					TextView spotText = new TextView(SpotList.this);
					spotText.setText(spotNames[j]);
					spotText.setLayoutParams(p_text);
					spotText.setTextColor(Color.parseColor("#800a0a"));
					spotText.setTextSize(22.0f);
					tutor_spot_linear.addView(spotText);
					tutor_spot_linear.addView(imageView);
					
					spotText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeSpot(v);
						}
					});
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks skip a bitmap that was never loaded or is already
		// released.
		if (bitmap_tour_flower != null && !bitmap_tour_flower.isRecycled()) {
			bitmap_tour_flower.recycle();
			bitmap_tour_flower = null;
		}
		if(bitmap_diary_alerttow != null && !bitmap_diary_alerttow.isRecycled()){
			bitmap_diary_alerttow.recycle();
			bitmap_diary_alerttow = null;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.diary_back:
			// Uses the same mode flag as changeSpot to pick which screen to go back to.
			if(change_spot == null || "".equals(change_spot)){ //表示从巡礼菜单，返回到巡礼主菜单界面
				intent = new Intent(SpotList.this, TutorMain.class);
		        startActivity(intent);
			}else{//表示从日志写作中选择景点，返回到日志写作界面
				intent = new Intent(SpotList.this, Diary.class);
		        startActivity(intent);
			}
			break;
		case R.id.tutor_spot_search:
			//清空linear里面所有view，按照输入进行查询，如果搜索内容没有输入，则展示所有列表
			tutor_spot_linear.removeAllViews();
			// Because of trim(), input made only of spaces counts as empty and restores the full
			// list.
			String tutor_spot_edit_str = tutor_spot_edit.getText().toString().trim();
			if(tutor_spot_edit_str == null || "".equals(tutor_spot_edit_str)){//代表输入框没有输入
				addAllView();
			}else{//进行查询
				// Matches the text anywhere in each entry of the shared Contanst list, in list
				// order, but shows only the part before the first comma, so a hit after the comma
				// still lists the entry under its first field.
				for(int i=0; i<Contanst.allSpotAreaList.size(); i++){
					if(Contanst.allSpotAreaList.get(i).indexOf(tutor_spot_edit_str) != -1){ //表示有
						LinearLayout.LayoutParams p_text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						p_text.setMargins(screen_w*86/640, screen_w*35/640, 0, screen_w*35/640);
						TextView spotText = new TextView(SpotList.this);
						spotText.setText(Contanst.allSpotAreaList.get(i).split(",")[0]);
						spotText.setLayoutParams(p_text);
						spotText.setTextColor(Color.parseColor("#800a0a"));
						spotText.setTextSize(22.0f);
						tutor_spot_linear.addView(spotText);
						
						ImageView imageView = new ImageView(SpotList.this);
						LinearLayout.LayoutParams p_image = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screen_w*2/640);
						imageView.setLayoutParams(p_image);
						imageView.setBackgroundResource(R.drawable.tour_d);
						tutor_spot_linear.addView(imageView);
						
						// Search results use the same changeSpot handler, so both modes also work
						// on filtered rows.
						spotText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								changeSpot(v);
							}
						});
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
