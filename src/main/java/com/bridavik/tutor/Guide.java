/*
 * Lists nine fixed route names and opens a route page for the one tapped. onCreate reads
 * itinerary.txt from assets and splits it into alternating tokens: a route name, then that route's
 * comma-separated spot list. The token array, the screen width and the checked-in spot string read
 * through SdUtil are passed to GuideAdapter, which marks finished routes. On a tap, the token
 * after the one containing the row's text is sent to GuideRoute together with the route name.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.utils.SdUtil;

import java.util.ArrayList;
import java.util.List;

public class Guide extends Activity implements View.OnClickListener{

	private LinearLayout tutor_back_header;
	private ImageView tutor_back_img;
	private LinearLayout tutor_back;
	private ListView tour_guide_listview;
	private TextView tutor_guide_title;
	
	private WindowManager manager;
	private int screen_w;
	
	private GuideAdapter adapter;//自定义适配器，用于加载数据
	private ReadFromAssets readFromAssets;

	private String[] routeArray;//行程数据数组
	private Bitmap bitmap_tour_flower;
	private ImageView tour_flower;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_guide);
		readFromAssets=new ReadFromAssets(getApplicationContext());
		// The split runs on newlines, carriage returns and spaces. Route names and spot lists must
		// therefore contain no spaces, or they break into extra tokens and shift the name and list
		// pairing.
		routeArray=readFromAssets.getFromAssets("itinerary.txt").split("[\\n \\r]+");

		tutor_back_header=(LinearLayout) findViewById(R.id.diary_header);
		tutor_back_img=(ImageView) findViewById(R.id.diary_back_img);
		tutor_back=(LinearLayout) findViewById(R.id.diary_back);
		tour_guide_listview=(ListView) findViewById(R.id.tour_guide_listview);
		tutor_guide_title=(TextView) findViewById(R.id.header_title);
		manager=getWindowManager();
		screen_w=manager.getDefaultDisplay().getWidth();
		
		// Uses the same 640-based header sizing as the map pages. On a 720 px screen the header is
		// 144 px tall, the back icon is 51x31 and the left margin is 22.
		LinearLayout.LayoutParams p_tutor_back_header=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screen_w*128/640));
		tutor_back_header.setLayoutParams(p_tutor_back_header);
		LinearLayout.LayoutParams p_tutor_back_img=new LinearLayout.LayoutParams((screen_w*46/640), (screen_w*28/640));
		p_tutor_back_img.leftMargin=screen_w*20/640;
		tutor_back_img.setLayoutParams(p_tutor_back_img);
		tour_flower=(ImageView) findViewById(R.id.tour_flower);
		bitmap_tour_flower=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_flower);
		tour_flower.setImageBitmap(bitmap_tour_flower);
		
		tutor_guide_title.setText(getString(R.string.title_guide));
		
		tutor_back.setOnClickListener(this);
		
		// The last argument is the comma-separated string of checked-in spot names that the
		// adapter compares each route against.
		adapter=new GuideAdapter(getList(), Guide.this, screen_w, routeArray,SdUtil.readSpotListTxt(SdUtil.getSpotListTxt()));
		
		tour_guide_listview.setAdapter(adapter);
		tour_guide_listview.setDividerHeight(screen_w*3/640);
		tour_guide_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView text_list=(TextView) view.findViewById(R.id.tour_guide_list_text);
				Intent intent_text=new Intent(Guide.this, GuideRoute.class);

				String route_next="";//对应行程的字符串，通过此字符串获取spotName
				// Matching uses contains, so the first token that includes the row text wins, and
				// the token after it is taken as its spot list.
				for (int i = 0; i < routeArray.length; i++) {
					if (routeArray[i].contains(text_list.getText().toString())) {
						route_next=routeArray[i+1];
						break;
					}
				}
				intent_text.putExtra("text_list", text_list.getText().toString());//行程名称
				intent_text.putExtra("route_next", route_next);    //行程对应的景点列表
				
				// An empty route_next means no token matched, so the tap opens nothing.
				if (!"".equals(route_next) && route_next!=null) {
					startActivity(intent_text);//如果当前行程下没有数据，不显示下一个页面
				}
			}
		});
	}
	/**
	 * Sets row order and text. Each name must appear in an itinerary.txt token for taps and
	 * completion marks to find its spot list.
	 */
	public List<String> getList(){
		List<String> list=new ArrayList<String>();
		list.add("展览专馆游");
		list.add("原状陈列游");
		
		list.add("2小时游");
		list.add("半天游路线A");
		list.add("半天游路线B");
		list.add("全天游");
		
		list.add("康熙主题游");
		list.add("乾隆主题游");
		list.add("慈禧主题游");
		
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap_tour_flower!=null && !bitmap_tour_flower.isRecycled()){
			bitmap_tour_flower.recycle();
			bitmap_tour_flower=null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back://返回主界面
			// Back opens TutorMain as a new activity instead of finishing this one.
			Intent intent=new Intent(Guide.this, TutorMain.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
