/*
 * Builds the facility-selection screen: onCreate sizes every view from the screen width, fills the
 * list from getList() and getPublicList(), and resets the static selection state held in
 * PublicAdapter. Row positions in getList() are the shared keys for PublicAdapter.map_serve,
 * PublicAdapter.getIsSelected() and the tag array used when opening LookMap. The select-all
 * checkbox writes both static maps and refreshes the list. handleMessage keeps that checkbox in
 * step with a count that arrives through the Handler given to the adapter. onDestroy recycles the
 * one bitmap this activity decodes itself.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicServe extends Activity implements View.OnClickListener,Handler.Callback{
	private Bitmap bitmap_tour_flower;
	private ImageView tour_flower;
	private ImageView tour_public_toback_img;
	private TextView tour_public_describe;
	private Button tour_public_lookmap;
	private ListView tour_public_listview;
	private LinearLayout tour_public_list_all;
	private ImageView tour_public_all_image;
	private TextView tour_public_all_text;
	private CheckBox tour_public_allcheckbox;
	private LinearLayout tour_public_header;
	private LinearLayout tour_public_toback;
	private WindowManager manager;
	private PublicAdapter adapter;
	private Handler handler;
	/**
	 * Display width in pixels, read once in onCreate; each size below is screen_w times a value
	 * from a 640-pixel-wide design, divided by 640.
	 */
	private int screen_w;
	/**
	 * Count of selected rows as tracked by the select-all checkbox: set to the full list size on
	 * select-all, and lowered by one for each row cleared on deselect-all.
	 */
	private int checkNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_public_serve);
		tour_public_header=(LinearLayout) findViewById(R.id.diary_header);
		tour_public_toback=(LinearLayout) findViewById(R.id.diary_back);
		tour_public_toback_img=(ImageView) findViewById(R.id.diary_back_img);
		TextView publicserve_title=(TextView) findViewById(R.id.header_title);
		publicserve_title.setText(getString(R.string.title_serve));
		TextView publicserve_produce_textview=(TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE rather than GONE, so the hidden view still takes up its space in the header
		// layout.
		publicserve_produce_textview.setVisibility(View.INVISIBLE);
		tour_public_describe=(TextView) findViewById(R.id.tour_public_describe);
		tour_public_lookmap=(Button) findViewById(R.id.tour_public_lookmap);
		tour_public_listview=(ListView) findViewById(R.id.tour_public_listview);
		tour_public_list_all=(LinearLayout) findViewById(R.id.tour_public_list_all);
		tour_public_all_image=(ImageView) findViewById(R.id.tour_public_all_image);
		tour_public_all_text=(TextView) findViewById(R.id.tour_public_all_text);
		tour_public_allcheckbox=(CheckBox) findViewById(R.id.tour_public_allcheckbox);
		
		tour_public_toback.setOnClickListener(this);
		tour_public_lookmap.setOnClickListener(this);
		tour_public_allcheckbox.setOnClickListener(this);
		
		
		manager = getWindowManager();
		screen_w= manager.getDefaultDisplay().getWidth();
		
		// On a 1080-pixel-wide display the header is 1080*128/640 = 216 px tall; multiplying first
		// matters, since 1080/640 in integer math is 1 and would give only 128.
		LinearLayout.LayoutParams p_tour_public_header=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w*128/640);
		tour_public_header.setLayoutParams(p_tour_public_header);  
	    
		LinearLayout.LayoutParams p_tour_public_toback_img=new LinearLayout.LayoutParams(
				screen_w*46/640, screen_w*28/640);
		p_tour_public_toback_img.leftMargin=screen_w*20/640;
		tour_public_toback_img.setLayoutParams(p_tour_public_toback_img);  
		
		// This TextView is never added to the layout; it only supplies the line height of 16sp
		// text, so the description box is exactly three lines tall.
		TextView measureText=new TextView(this);
		measureText.setText("我");
		measureText.setTextSize(16);
		LinearLayout.LayoutParams p_tour_public_describe=new LinearLayout.LayoutParams(
				screen_w*266/640, measureText.getLineHeight()*3);
		p_tour_public_describe.setMargins(screen_w*58/640, screen_w*40/640, 0, 0);
		tour_public_describe.setLayoutParams(p_tour_public_describe);
		
		LinearLayout.LayoutParams p_tour_public_lookmap=new LinearLayout.LayoutParams(
				screen_w*168/640, screen_w*60/640);
		p_tour_public_lookmap.setMargins(screen_w*120/640, screen_w*53/640, 0, 0);
		tour_public_lookmap.setLayoutParams(p_tour_public_lookmap);
		
		
		LinearLayout.LayoutParams p_tour_public_listview=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w*1014/640);
		tour_public_listview.setLayoutParams(p_tour_public_listview);	
		// Created on the main thread in onCreate, so its messages reach handleMessage on the UI
		// thread; the adapter gets it to report selection counts back.
		handler=new Handler(this);
		adapter=new PublicAdapter(getPublicList(), this, screen_w,handler);
		tour_public_listview.setAdapter(adapter);
		// For example, a width of 720 gives 720*3/640 = 3 px dividers (3.375 truncated).
		tour_public_listview.setDividerHeight(screen_w*3/640);
		LinearLayout.LayoutParams p_tour_public_list_all=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w*110/640);
		tour_public_list_all.setLayoutParams(p_tour_public_list_all);
		
		LinearLayout.LayoutParams p_tour_public_all_image=new LinearLayout.LayoutParams(
				screen_w*56/640, screen_w*56/640);
		p_tour_public_all_image.leftMargin=screen_w*58/640;
		tour_public_all_image.setLayoutParams(p_tour_public_all_image);
		
		tour_flower=(ImageView) findViewById(R.id.tour_flower);
		// Kept in a field rather than only set on the view so that onDestroy can recycle it.
		bitmap_tour_flower=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
		tour_flower.setImageBitmap(bitmap_tour_flower);
		LinearLayout.LayoutParams p_tour_public_all_text=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_tour_public_all_text.leftMargin=screen_w*40/640;
		tour_public_all_text.setTextSize(22);
		tour_public_all_text.setLayoutParams(p_tour_public_all_text);

		// Resets every row to unselected. map_serve and checkedCount are static in PublicAdapter, so
		// without this a selection from an earlier visit would survive into this screen.
		for (int i = 0; i < getList().size(); i++) {
			PublicAdapter.map_serve.put(i, 0);
		}
		PublicAdapter.checkedCount = 0;
		
	}
   //加入列表
   public List<HashMap<String, Object>> getPublicList() {  
		// Makes one map per name in getList() order, with the name under "publicName" and a
		// drawable resource id under "publicImage". A name that matches no branch gets no
		// "publicImage" entry. A new list is returned on each call.
		List<HashMap<String, Object>> publicList =new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < getList().size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("publicName", getList().get(i));
			// Each branch compares against the same literal used in getList(), so renaming an
			// entry there means changing its branch here too.
			if (getList().get(i).equals("问讯处")) {
				map.put("publicImage", R.drawable.tour_public1);
			}else if (getList().get(i).equals("医务处")) {
				map.put("publicImage", R.drawable.tour_public2);
			}else if (getList().get(i).equals("售票处")) {
				map.put("publicImage", R.drawable.tour_public3);
			}else if (getList().get(i).equals("洗手间")) {
				map.put("publicImage", R.drawable.tour_public4);
			}else if (getList().get(i).equals("广播室")) {
				map.put("publicImage", R.drawable.tour_public5);
			}else if (getList().get(i).equals("商店")) {
				map.put("publicImage", R.drawable.tour_public6);
			}else if (getList().get(i).equals("餐饮")) {
				map.put("publicImage", R.drawable.tour_public7);
			}else if (getList().get(i).equals("派出所")) {
				map.put("publicImage", R.drawable.tour_public8);
			}else if (getList().get(i).equals("自动导游讲解器")) {
				map.put("publicImage", R.drawable.tour_public9);
			}
			publicList.add(map); 	
		}
		return publicList;
	}
   
   //列表项目
   public List<String> getList() {
	   // Fixed nine-entry list, rebuilt on each call. Its order defines row indexes 0 to 8, which
	   // are used by the adapter maps and by the tag array in onClick.
	   List<String> list=new ArrayList<String>();
	   list.add("问讯处");
	   list.add("医务处");
	   list.add("售票处");
	   list.add("洗手间");
	   list.add("广播室");
	   list.add("商店");
	   list.add("餐饮");
	   list.add("派出所");
	   list.add("自动导游讲解器");
	return list;
   }   
   
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks make a second pass through onDestroy harmless. Once
		// recycled, the bitmap must not be drawn again.
		if (bitmap_tour_flower!=null&&!bitmap_tour_flower.isRecycled()) {
			bitmap_tour_flower.recycle();
			bitmap_tour_flower=null;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {   
	        case R.id.diary_back:   // 返回
	        	// Starts TutorMain as a new activity; nothing here finishes this one.
	        	intent = new Intent(PublicServe.this,TutorMain.class);
				startActivity(intent);
				break;
	        case R.id.tour_public_lookmap:   // 查看地图
	        	Intent intent_lookmap = new Intent(PublicServe.this,LookMap.class);
	        	ArrayList<String> listserve=new ArrayList<String>();
	        	for (int i = 0; i < getList().size(); i++) {
	        		// A value of 1 in map_serve marks a selected row; only those rows' names on the
	        		// map are passed to the map screen, and the list may be empty.
	        		if (PublicAdapter.map_serve.get(i)==1) {
	        			// The tag array is indexed by row position, so it must keep the same order
	        			// and length as getList(); a row index past its ninth entry would throw
	        			// ArrayIndexOutOfBoundsException.
	        			listserve.add(new String[]{"@咨询处","@医护","@售票处","@洗手间","@广播室","@商店","@餐饮","@派出所","@讲解器"}[i]);
					}
				}	      
	        	// LookMap receives the selected tags under the "listserve" key.
	        	intent_lookmap.putStringArrayListExtra("listserve", listserve);
	        	startActivity(intent_lookmap);
				break;
	        case R.id.tour_public_allcheckbox:   //全选checkbox 
	        	CheckBox allbox=(CheckBox) v;
	        	// A CheckBox toggles itself before the click listener runs, so isChecked() already
	        	// gives the new state here.
	        	if (allbox.isChecked()) {
	        		for (int i = 0; i < getList().size(); i++) { 
						PublicAdapter.getIsSelected().put(i, true);
					}
	        		// checkNum and PublicAdapter.checkedCount both hold the number of selected rows
	        		// and must be set together so the adapter's count matches "select all".
	        		checkNum = getList().size();
	        		PublicAdapter.checkedCount= getList().size();
	        		for (int i = 0; i < getList().size(); i++) {
	        			PublicAdapter.map_serve.put(i, 1);
					}			
	        		dataChanged();//刷新listview 

				}else{
					for (int i = 0; i < getList().size(); i++) {   
	                    // Only rows currently marked true are cleared and counted down, so
	                    // checkNum drops by the number of rows that were selected.
	                    if (PublicAdapter.getIsSelected().get(i)) {   
	                    	PublicAdapter.getIsSelected().put(i, false);   
	                        checkNum--;   
	                    }   
	                }
					    PublicAdapter.checkedCount= 0;
	        		for (int i = 0; i < getList().size(); i++) { 
	        			PublicAdapter.map_serve.put(i, 0);
					}
					dataChanged();  
					
				}
				break;
			default:
				break;
		}	
	}
	
	/**
	 * notifyDataSetChanged makes the ListView rebind its visible rows, so row checkboxes pick up
	 * the values just written to the static maps.
	 */
	private  void dataChanged(){ 
		 adapter.notifyDataSetChanged(); 
	} 
	@Override
	public boolean handleMessage(Message message) {
		//true勾选中-false为未勾选
		if (message.what==1) {
			int num=message.getData().getInt("num");
			if (num==getList().size()) {
				tour_public_allcheckbox.setChecked(true);
			}else if (num<getList().size()) {
				tour_public_allcheckbox.setChecked(false);
			}
		}
		// Returning false lets the Handler also run its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}
	
	
}
