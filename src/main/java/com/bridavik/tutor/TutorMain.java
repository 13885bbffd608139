/*
 * Sets up the tour main screen as a sliding-menu activity, with a content layout in front and a
 * menu layout behind it that opens from the right. One fragment transaction then fills both areas,
 * handing each fragment the shared SlidingMenu and the screen metrics.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.bridavik.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/*巡礼主界面*/

@SuppressLint("NewApi")
public class TutorMain extends SlidingFragmentActivity {
	private SlidingMenu mSlidingMenu;
	
	private WindowManager manager;
	private int screen_w;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.tutor_frame_content);
		setBehindContentView(R.layout.tutor_frame_right_menu);
		manager = getWindowManager();//获取屏幕默认显示对象
		screen_w = manager.getDefaultDisplay().getWidth();//获取屏幕的宽度
		
		// customize the SlidingMenu
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.RIGHT); //设置为右菜单
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu takes 137/640 of the screen; on a 720-pixel screen that is 720*137/640 = 154
		// px.
		mSlidingMenu.setBehindWidth(screen_w*137/640);//设置右菜单的宽度
		Window window = this.getWindow();
		
		// The transaction runs after both layouts are set, since the containers it fills must
		// already exist.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.right_menu, new RightMenuFragment(TutorMain.this, getApplicationContext(), mSlidingMenu, screen_w));
		fragmentTransaction.replace(R.id.content, new HomeFragment(getApplicationContext(), manager, window, TutorMain.this, mSlidingMenu));
		fragmentTransaction.commit();
	}
	
}
