/*
 * Groups an image, a text and a linear layout as bare package-private fields.
 */
package com.bridavik.tutor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderGuide {
	ImageView tour_guide_image;
	TextView tour_guide_list_text;
	LinearLayout tour_public_list_linear;
}
