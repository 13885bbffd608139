/*
 * Holds the bitmap, label and click listener for one custom share logo.
 */
package com.bridavik.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享显示的logo图标
 * */
public class CustomerLogo {

   public Bitmap logo;
	 
   public String label;
	 
   public View.OnClickListener listener;
}
