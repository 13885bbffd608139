// Stand-in for the SlidingMenu library: content over a menu at the right, which toggle() shows by moving the content left.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;

	// 菜单(后面的视图)
	private View mMenu;
	// 内容视图
	private View mContent;
	// 菜单宽度
	private int mBehindWidth;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The menu always sits at the right. */
	public void setMode(int mode) {
	}

	/** Menu width = screen width less this gap. */
	public void setBehindOffsetRes(int resId) {
		mBehindWidth = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
	}

	public void setContent(View v) {
		mContent = v;
		addView(v);
	}

	/** The menu goes behind the content, hidden until toggled. */
	public void setMenu(View v) {
		mMenu = v;
		v.setVisibility(GONE);
		addView(v, 0);
	}

	/**
	 * Switches at once, unlike SlidingMenu, which slides the content over with an animation.
	 */
	public void toggle() {
		boolean open = mMenu.getVisibility() != VISIBLE;
		int w = open ? mBehindWidth : 0;
		mMenu.setLayoutParams(new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		mMenu.setVisibility(open ? VISIBLE : GONE);
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.leftMargin = -w;
		lp.rightMargin = w;
		mContent.setLayoutParams(lp);
	}
}
