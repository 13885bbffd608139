/*
 * Shows a read-only preview of a diary entry. onCreate decodes the photo from the byte array in
 * the launching Intent and takes the title, content and spot name from extras. It then sizes and
 * places each view as a fraction of the screen width, measured against a 640-pixel-wide design.
 * onDestroy recycles the two bitmaps created here, and the back row returns to the Diary screen.
 */
package com.bridavik.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.BitmapUtil;

public class Preview extends Activity implements View.OnClickListener{
	private WindowManager manager;
	private int screen_w;
	private LinearLayout diary_header,diary_line;
	private LinearLayout diary_yulan_back;
	private ImageView diary_lineround1;
	private TextView diary_yulan2;
	private ImageView diary_yulan_spot;
	private ImageView diary_yulan_back_img,diary_photoborder,diary_saveseal,diary_line_red;
	private TextView diary_line_content,diary_line_title;
	private MyLinearLayout diary_flower;
	/**
	 * Both bitmaps are created in onCreate and recycled in onDestroy.
	 */
	private Bitmap bitmap,diary_photoborder_bitmap;
	private String title,diary_content,diary_spotname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//除标题栏
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// This call comes after requestWindowFeature because window features must be
				// requested before content is set.
				setContentView(R.layout.diary_preview);
		//获得传递过来的图片
				Intent intent=getIntent();
				if(intent!=null){
					byte[] bis = intent.getByteArrayExtra("bitmap");  
                    // The extra holds encoded image bytes. A failed decode gives null, and the
                    // preview area then stays empty.
                    bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);  
					title=intent.getStringExtra("title");
					diary_content=intent.getStringExtra("diary_content");
					diary_spotname=intent.getStringExtra("diary_spotname");
				}
				
		//布局head
				diary_yulan_back = (LinearLayout)findViewById(R.id.diary_back); 
				diary_header = (LinearLayout)findViewById(R.id.diary_header); 
				diary_yulan_back_img = (ImageView)findViewById(R.id.diary_back_img); 
				TextView preview_title = (TextView)findViewById(R.id.header_title); 
				preview_title.setText(getString(R.string.home_page_mood_diary));
		//布局圆木珠
				diary_lineround1 = (ImageView) findViewById(R.id.diary_lineround1);
		//布局预览2
				diary_yulan2 = (TextView) findViewById(R.id.diary_yulan2);
		//布局预览图
				diary_yulan_spot=(ImageView)findViewById(R.id.diary_yulan_spot);
	    //相框
				diary_photoborder=(ImageView)findViewById(R.id.diary_photoborder);
	    //印章
				diary_saveseal=(ImageView)findViewById(R.id.diary_saveseal);
		//日志主体部分
				diary_line=(LinearLayout)findViewById(R.id.diary_line);
				diary_flower=(MyLinearLayout)findViewById(R.id.diary_flower);//日志花
		//日志内部
				TextView diary_line_spotname=(TextView)findViewById(R.id.diary_line_spotname);//景点名字
			
				diary_line_title=(TextView)findViewById(R.id.diary_line_title);//日志标题
				diary_line_red=(ImageView)findViewById(R.id.diary_line_red);//标题下面填充线
				diary_line_content=(TextView)findViewById(R.id.diary_line_content);//日志内容
				
		//相应点击事件
				diary_yulan_back.setOnClickListener(this);
		//动态设置布局大小参数 
		//1)获取屏幕的相关属性  
		manager=getWindowManager();  
		// The width is in pixels. Every size below is screen_w times a design value divided by
		// 640, with the multiplication done first so only one truncation happens.
		screen_w=manager.getDefaultDisplay().getWidth();  //屏幕宽度
		//2)设置
				//head
				LinearLayout.LayoutParams p_diary_header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen_w*128/640);
				// On a 1080-wide screen the header is 1080*128/640 = 216 pixels high.
				diary_header.setLayoutParams(p_diary_header);//head
				
				// At 720 wide the back icon is 720*46/640 = 51 by 720*28/640 = 31 pixels after
				// integer division.
				LinearLayout.LayoutParams p_diary_yulan_back_img = new LinearLayout.LayoutParams(screen_w*46/640, screen_w*28/640);
				p_diary_yulan_back_img.leftMargin=screen_w*20/640;
				diary_yulan_back_img.setLayoutParams(p_diary_yulan_back_img);//头部back
				
				//外部
				AbsoluteLayout.LayoutParams p_lineround1 = new AbsoluteLayout.LayoutParams(screen_w*36/640, screen_w*68/640,screen_w*34/640, screen_w*67/640);
				// AbsoluteLayout params take width, height, then x and y offsets, so these views
				// sit at fixed scaled positions inside their parent.
				diary_lineround1.setLayoutParams(p_lineround1);//圆木轴
				
				AbsoluteLayout.LayoutParams p_diary_yulan2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,screen_w*92/640, screen_w*67/640);
				diary_yulan2.setLayoutParams(p_diary_yulan2);//预览
				
				// The photo spans 579 design units from x 30 and 440 from y 142.
				AbsoluteLayout.LayoutParams  p_diary_yulan_spot= new AbsoluteLayout.LayoutParams(screen_w*579/640, screen_w*440/640, screen_w*30/640, screen_w*142/640);
				diary_yulan_spot.setLayoutParams(p_diary_yulan_spot);//预览图
				diary_yulan_spot.setImageBitmap(bitmap);//显示图片
				// CENTER_CROP keeps the aspect ratio, fills the area and cuts off whatever
				// overflows.
				diary_yulan_spot.setScaleType(ImageView.ScaleType.CENTER_CROP);//铺满控件
				
				// The frame spans 601 units from x 22 and 474 from y 130, so it extends past the
				// photo by 8 units on the left, 14 on the right, 12 above and 22 below.
				AbsoluteLayout.LayoutParams photoborder_p=new AbsoluteLayout.LayoutParams(screen_w*601/640,screen_w*474/640,screen_w*22/640, screen_w*130/640);
				diary_photoborder.setLayoutParams(photoborder_p);//相框
				diary_photoborder_bitmap=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_photoborder);
				diary_photoborder.setImageBitmap(diary_photoborder_bitmap);//显示图片
				
				AbsoluteLayout.LayoutParams saveseal_p=new AbsoluteLayout.LayoutParams(screen_w*220/640, screen_w*220/640, screen_w*388/640, screen_w*23/640);
				diary_saveseal.setLayoutParams(saveseal_p);//印章
				
				//主体部分
				AbsoluteLayout.LayoutParams p_diary_line = new AbsoluteLayout.LayoutParams(screen_w*601/640, AbsoluteLayout.LayoutParams.WRAP_CONTENT, screen_w*23/640, screen_w*598/640);
				diary_line.setLayoutParams(p_diary_line);
				
				// Supplies the width and context that the custom layout's onDraw needs to scale
				// and load the flower.
				diary_flower.setWindow_w(screen_w);
				diary_flower.setContext(getApplicationContext());//花朵自绘
				
				//日志内部
				LinearLayout.LayoutParams p_diary_line_spotname = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p_diary_line_spotname.leftMargin=screen_w*47/640;
				diary_line_spotname.setText(diary_spotname);
				diary_line_spotname.setLayoutParams(p_diary_line_spotname);//景点名字
				
				LinearLayout.LayoutParams p_diary_line_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p_diary_line_title.leftMargin=screen_w*47/640;
				diary_line_title.setText(title);
				diary_line_title.setLayoutParams(p_diary_line_title);//标题
				// Long titles stay on one line and end with an ellipsis instead of wrapping.
				diary_line_title.setSingleLine(true);   //单行显示
				diary_line_title.setEllipsize(TextUtils.TruncateAt.END);  //过长显示...
				
				
				LinearLayout.LayoutParams p_diary_line_red = new LinearLayout.LayoutParams(screen_w*251/640,screen_w*3/640);
				p_diary_line_red.leftMargin=screen_w*47/640;//左边距
				p_diary_line_red.topMargin=screen_w*7/640;//上边距
				diary_line_red.setLayoutParams(p_diary_line_red);//红线
				
				
				LinearLayout.LayoutParams p_diary_line_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				p_diary_line_content.setMargins(screen_w*47/640, screen_w*7/640, screen_w*47/640, screen_w*65/640);
				// Three tabs indent the first line, and null content becomes an empty string so
				// the word null is never shown.
				diary_line_content.setText("\t\t\t"+(null==diary_content?"":diary_content));
				diary_line_content.setLayoutParams(p_diary_line_content);//内容
				
				
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode, and the isRecycled check keeps a bitmap from
		// being recycled twice.
		if (bitmap != null&& !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if(diary_photoborder_bitmap!=null&&!diary_photoborder_bitmap.isRecycled()){
			diary_photoborder_bitmap.recycle();
	    }
	}
	 /**********按键事件  **********/
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the back row registers this listener. It opens Diary and finishes this
            // activity, so the preview does not stay on the back stack.
            case R.id.diary_back:
            	Intent intent_diary =new Intent(Preview.this, Diary.class);
            	startActivity(intent_diary);
            	Preview.this.finish();
                break;         
            default:
                 break;
        }
    }
}
