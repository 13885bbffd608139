/*
 * Groups an image, a text, a linear layout and a checkbox as bare package-private fields, with no
 * behavior.
 */
package com.bridavik.tutor;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面ViewHolder
 */
class ViewHolderPublic {
	ImageView tour_public_list_image;
	TextView tour_public_list_text;
	LinearLayout tour_public_list_linear;
	CheckBox tour_public_list_checkbox;
}
