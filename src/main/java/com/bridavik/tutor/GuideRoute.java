/*
 * Shows the map for one route chosen in Guide. onCreate takes the route name for the header title
 * and the comma-separated spot list from the intent. It then rebuilds the shared static routelist
 * with the matching AllSpotXY entries from Contanst.allSpotxyList, in route order. A layout
 * listener sizes the DragImageView to the space under the header and loads the scaled map bitmap
 * into it, recycling the bitmap the view held before.
 */
package com.bridavik.tutor;

import android.app.Activity;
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
import com.bridavik.utils.Contanst;
import com.bridavik.vo.AllSpotXY;

import java.util.ArrayList;
import java.util.List;

public class GuideRoute extends Activity implements View.OnClickListener{

	
	private LinearLayout guide_route_back;
	private ImageView guideroute_back_img;
	private LinearLayout guideroute_header;
	private TextView guide_route_title;
	
	private WindowManager manager;
	private int window_width;
	private int window_height;
	private int state_height;
	private ViewTreeObserver viewTreeObserver;
	private Bitmap bmp;
	private Window window;
	private DragImageView dragImageView;
	
	private String route_text;
	private String[] route_spots;
	/**
	 * Public and static, so it outlives this activity and is shared by all instances. Each
	 * onCreate empties it and refills it for the current route.
	 */
	public static List<AllSpotXY> routelist=new ArrayList<AllSpotXY>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_guide_route);
		
		route_text=getIntent().getStringExtra("text_list");
		// The route_next extra must be present, since split is called on it directly. Guide only
		// starts this page when route_next is non-empty.
		route_spots=getIntent().getStringExtra("route_next").split(",");
		
		if (routelist.size()>0) {
			routelist.clear();
		}
		// For each route spot, the first entry with an equal name is added. Order follows the
		// route, unmatched names are skipped, and a repeated spot is added twice.
		for (int j = 0; j < route_spots.length; j++) {//对routelist对象进行初始化（使用建筑名对列表添加数据）
			for (int m = 0; m < Contanst.allSpotxyList.size(); m++) {
				if (route_spots[j].equals(Contanst.allSpotxyList.get(m).getSpotName())) {
					routelist.add(Contanst.allSpotxyList.get(m));
					break;
				}
			}
		}
		
		guideroute_header=(LinearLayout) findViewById(R.id.diary_header);
		guide_route_back=(LinearLayout) findViewById(R.id.diary_back);
		guideroute_back_img=(ImageView) findViewById(R.id.diary_back_img);
		guide_route_title=(TextView) findViewById(R.id.header_title);
		guide_route_back.setOnClickListener(this);
		guide_route_title.setText(route_text);
		
		manager=getWindowManager();
		window=getWindow();
		window_width=manager.getDefaultDisplay().getWidth();
		window_height=manager.getDefaultDisplay().getHeight();
		
		dragImageView=(DragImageView) findViewById(R.id.linearlayout);
		dragImageView.setmActivity(GuideRoute.this);
		dragImageView.setmContext(getApplicationContext());
		dragImageView.setActivityInt(4);
		
		//调用此方法，实现访问控件的宽度和高度坐标等信息
				viewTreeObserver=dragImageView.getViewTreeObserver();
				// Uses the same once-only sizing as FriendMap: map height is screen height minus
				// the status bar minus the 128/640-width header. No marker values are set here.
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
							if (state_height==0) {
							Rect frame=new Rect();
							window.getDecorView().getWindowVisibleDisplayFrame(frame);
							state_height=frame.top;//获取状态栏的高度
							dragImageView.setScreen_H(window_height-state_height-(window_width*128/640));
							dragImageView.setScreen_W(window_width);
							bmp=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.map, window_width, (window_height-state_height-(window_width*128/640)));
							// The view's previous bitmap is recycled before the new one is swapped
							// in.
							recycleBitmap();
							dragImageView.setImageBitmap(bmp);
							}
						}
					});
		
		LinearLayout.LayoutParams p_guideroute_header=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (window_width*128/640));
		guideroute_header.setLayoutParams(p_guideroute_header);
		LinearLayout.LayoutParams p_guideroute_back_img=new LinearLayout.LayoutParams((window_width*46/640), (window_width*28/640));
		p_guideroute_back_img.leftMargin=window_width*20/640;
		guideroute_back_img.setLayoutParams(p_guideroute_back_img);
		
		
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
	protected void onDestroy() {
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
		case R.id.diary_back://返回行程列表
			// Back finishes this page, so the route list below it shows again.
			finish();
			break;
		default:
			break;
		}
	}

}
