/*
 * Package-level row holder used by the friend-request adapter, which has none nested.
 */
package com.bridavik.friend;

import android.widget.Button;
import android.widget.TextView;

class Zujian{
	TextView title;
	TextView time_title;
	Button btn_accept;
	
}
