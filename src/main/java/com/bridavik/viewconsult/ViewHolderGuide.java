/*
 * Groups references to one message row's views: a status image, title, content, id and time texts,
 * and a text container.
 */
package com.bridavik.viewconsult;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderGuide {  
	//定义一个ImageView，用于显示消息的状态  
	ImageView newnotice_img;  
	//定义一个TextView，用于显示消息的标题  
	TextView inbox_title;  
	//定义一个TextView，用于显示消息的内容  
	TextView inbox_content;  
	TextView inbox_id; 
	//定义一个TextView，用于显示消息的时间  
	TextView inbox_time; 
	LinearLayout inbox_listviewtext;
}
