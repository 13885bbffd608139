/*
 * Shows the same map in a standalone screen, marking the services whose names match strings passed
 * in the launching intent. onCreate filters Contanst.allServeList into the static servelist,
 * configures the map view in mode 3, and sizes the map once the status bar height is known after
 * layout. The back row finishes the activity, and onDestroy frees the decoded map bitmap.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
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
import com.bridavik.vo.AllServeXY;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class LookMap extends Activity implements View.OnClickListener {
	private WindowManager manager;
	private Window window;
	private int state_height;
	private int window_width;
	private int window_height;
	private ViewTreeObserver viewTreeObserver;
	private DragImageView dragImageView;
	private ArrayList<String>list_serve;
	/**
	 * Public and static so it is reachable without this instance; every onCreate replaces it with
	 * a new list.
	 */
	public static List<AllServeXY> servelist;
	private Bitmap bmp;
	
	private LinearLayout lookmap_header;//头标题
	private ImageView lookmap_back_img;//头标题返回按钮
	private LinearLayout tour_public_toback;//返回布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutor_look_map);
		
		lookmap_header=(LinearLayout)findViewById(R.id.diary_header);
		lookmap_back_img=(ImageView)findViewById(R.id.diary_back_img);
		tour_public_toback=(LinearLayout)findViewById(R.id.diary_back);
		tour_public_toback.setOnClickListener(this);
		
		// The intent must carry "listserve"; without it this is null and the size() call below
		// throws.
		list_serve = getIntent().getStringArrayListExtra("listserve");
		servelist=new ArrayList<AllServeXY>();
		// Keeps every service whose name contains any requested string, in request order. A
		// service matching two requests is added twice.
		for (int i = 0; i < list_serve.size(); i++) {
			for (int j = 0; j < Contanst.allServeList.size(); j++) {
				if (Contanst.allServeList.get(j).getServeName().contains(list_serve.get(i))) {
					servelist.add(Contanst.allServeList.get(j));

				}
			}
		}
		
		manager = getWindowManager();
		window = getWindow();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		dragImageView = (DragImageView) findViewById(R.id.linearlayout);
		dragImageView.setmActivity(LookMap.this);
		dragImageView.setmContext(getApplicationContext());
		dragImageView.setActivityInt(3);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once after the first layout that reports a status bar height; the map
				// height is screen minus status bar minus the 128/640-scaled header.
				if (state_height == 0) {
					Rect frame = new Rect();
					window.getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height
							- window_width * 128 / 640);
					dragImageView.setScreen_W(window_width);
					bmp = BitmapUtil.ReadBitmapById(getApplicationContext(),
							R.drawable.map, window_width, window_height
							- state_height - window_width * 128 / 640);
					// Frees the previously shown bitmap only after the new one is decoded, so the
					// new bitmap is never recycled here.
					recycleBitmap();
					dragImageView.setImageBitmap(bmp);
				}
			}
		});
		LinearLayout.LayoutParams p_lookmap_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, window_width * 128 / 640);
		lookmap_header.setLayoutParams(p_lookmap_header);
		LinearLayout.LayoutParams p_lookmap_back_img = new LinearLayout.LayoutParams(window_width * 46 / 640, window_width * 28 / 640);
		p_lookmap_back_img.leftMargin = window_width * 20 / 640;
		lookmap_back_img.setLayoutParams(p_lookmap_back_img);
		TextView lookmap_title = (TextView) findViewById(R.id.header_title);
		lookmap_title.setText(getString(R.string.title_serve));

	}

	public void recycleBitmap() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) dragImageView.getDrawable();
		if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Frees the decoded map bitmap before the activity is torn down; the isRecycled check
		// avoids recycling it twice.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			finish();
			break;

		default:
			break;
		}
	}
}
