/*
 * Lets the user write a diary entry for a spot, save it, and later combine all saved entries into
 * one shareable travel page. onCreate sizes every view from the screen width, using the background
 * bitmap's width as the reference width. It then shows a spot picture chosen from intent extras.
 * Saving copies the picture and text into fields through getSaveAll(), then starts a Mythread;
 * that thread writes them with SdUtil and posts what == 2 to the handler, which opens Preview on
 * the main thread. The produce button renders an off-screen page built by getView() from all saved
 * images and texts, and stores it. It then deletes the saved entries and shows a share dialog
 * whose icons return to onClick and open ShareDiary with a numeric flag.
 */
package com.bridavik.diary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.login.HomePage;
import com.bridavik.tutor.SpotList;
import com.bridavik.utils.AppData;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.ReadFromAssets;
import com.bridavik.utils.SdUtil;
import com.bridavik.vo.DiaryTravels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Suppresses lint's API-level warnings for the whole activity.
 */
@SuppressLint("NewApi")
public class Diary extends Activity implements View.OnClickListener,Handler.Callback{
	private ImageView photo,bion;//日记本组成部分，照片的组建，小人
	private ImageView diary_travels_banner;
	private LinearLayout diary_header;//头部顶部
	private ImageView diary_back_img;//日记本里的返回
	private TextView text_wumen,diary_changespot;//景点名称，更换景点
	private EditText diary_title_main,diary_main;//日记日记本组件
	private ImageView scrollimageview ;//显示拍摄的代替图片
	private TextView diary_num,diary_yulan;//日记字数，预览
	private LinearLayout diary_travels_list;
	/**
	 * Size of the picture area in pixels: 527 by 366 design units scaled by screen_w over the
	 * background width, shared by the spot picture and its overlay.
	 */
	private int imageview_w,imageview_h;
	private TextView diary_produce_textview;//日记中的制作按钮文字
	private LinearLayout diary_back,diary_produce;//日记中的返回，制作
	private int screen_w;//屏幕宽度
	private String title,diary_content,change_spot;//标题，内容，更换景点
	private Button diary_save;//日记的保存按钮
	private WindowManager manager;//窗口管理
	/**
	 * bitmap is the header background; its width is the divisor in nearly every layout formula
	 * below, so it must load and have a nonzero width before any of them run. bmp holds the
	 * decoded camera photo.
	 */
	private Bitmap bitmap,bitmap_diary_wumen,bitmap_diary_a2,bitmap_diary_a3,bmp;
	private Context context;//上下文
	private Bitmap bitmap_diary_alerttow,bitmap_diary_alerttow2,bitmap_diary_alertfour;
	private Bitmap bitmap_lineround1,bitmap_lineround2,diary_photoborder_bitmap,bitmap_image_logo,bitmap_lineround3;
	private ImageView scrollliear,a2_image,a3_image;//日记画线 展示地点
	private AlertDialog builderShare,builderSave,builderShareNo;
	/**
	 * Timestamp name given to the produced travel page; each share case passes it to ShareDiary.
	 */
	private String name_image;
	private ReadFromAssets readFromAssets;
	private Handler handler;
	/**
	 * bitmap_save is the snapshot written by Mythread; getSaveAll, onDestroy and the thread's
	 * write all use it under the activity's lock.
	 */
	private Bitmap bitmap_save,bitmap_intent_share,bitmap_intent_yulan,bitmap_intent,bitmap_travels_banner,bitmap_photo;
	private String url;
	/**
	 * Target file of the camera intent, set on the photo click and read back in onActivityResult.
	 */
	private File photoFile;//表示文件或文件夹
	private String timeName,spot_name;//时间名称，景点名称
	private SharedPreferences preferences ;//本地保存
	private AlertDialog builderHint;
	/**
	 * 1 means the spot was not in the check-in list yet, 2 means the user confirmed saving again;
	 * only 1 appends the spot name to that list.
	 */
	private int saveState = 0;
	/**
	 * Entries of spotCorrespond.txt, loaded once in onCreate and read by Mythread to turn a spot
	 * name into its save number.
	 */
	private  String[] allSpotNum ;
	
	/**
	 * Builds the editor screen; the order matters because the hint dialog, layout params and
	 * extras all need screen_w, which is read first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//禁止显示界面上方的框架，不要标题
		setContentView(R.layout.diary_main);
		manager=this.getWindowManager();
		readFromAssets  = new ReadFromAssets(getApplicationContext());
		// Splits on any run of newlines, carriage returns or spaces, so each token is one
		// "name,number" entry and neither part may contain a space.
		allSpotNum =readFromAssets.getFromAssets("spotCorrespond.txt").split("[\\n \\r]+");
		screen_w=manager.getDefaultDisplay().getWidth();//返回这个窗口的屏幕宽度
		change_spot=getIntent().getStringExtra("change_spot");
		context=getApplicationContext();
		//日记导览提示
		preferences = getSharedPreferences("count", MODE_PRIVATE);
		// Shows the first-use hint only when the stored count is exactly 1; the default 0 and any
		// other value skip it. Writing 2 before showing keeps it from appearing again.
		int count = preferences.getInt("count", 0);//取出数据
		if(count==1){
			SharedPreferences.Editor editor = preferences.edit();//存入数据
			count++;
			editor.putInt("count", count);
			editor.commit();//提交数据
			builderHint = new AlertDialog.Builder(this).create();
			View dialog_hint=LayoutInflater.from(context).inflate(R.layout.diary_first_hint, null);
			ImageView diary_first_hint_img = (ImageView) dialog_hint.findViewById(R.id.diary_first_hint_img);
			// Dialog pieces are sized against a 640-wide design; on a 1080-pixel screen the image
			// is 1080*584/640 = 985 by 1080*500/640 = 843 pixels.
			LinearLayout.LayoutParams p_diary_first_hint_img = new LinearLayout.LayoutParams(screen_w*584/640, screen_w*500/640);
			diary_first_hint_img.setLayoutParams(p_diary_first_hint_img);
			TextView diary_first_hint_title = (TextView) dialog_hint.findViewById(R.id.diary_first_hint_title);
			LinearLayout.LayoutParams p_diary_first_hint_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The negative top margin pulls the title up over the image; on 1080 pixels it is
			// -420120/640, truncated toward zero to -656.
			p_diary_first_hint_title.topMargin=screen_w*(-389)/640;
			diary_first_hint_title.setLayoutParams(p_diary_first_hint_title);
			TextView diary_first_hint_text = (TextView) dialog_hint.findViewById(R.id.diary_first_hint_text);
			LinearLayout.LayoutParams p_diary_first_hint_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p_diary_first_hint_text.topMargin=screen_w*35/640;
			p_diary_first_hint_text.leftMargin=screen_w*40/640;
			p_diary_first_hint_text.rightMargin=screen_w*40/640;
			diary_first_hint_text.setLayoutParams(p_diary_first_hint_text);
			Button know_button = (Button) dialog_hint.findViewById(R.id.know_button);
			LinearLayout.LayoutParams p_know_button = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
			p_know_button.topMargin=screen_w*40/640;
			know_button.setLayoutParams(p_know_button);
			builderHint.setCanceledOnTouchOutside(false);
			// The custom view is put on the dialog's window after show(), which replaces the
			// default dialog content.
			builderHint.show();
			Window window = builderHint.getWindow();
			window.setContentView(dialog_hint);
			know_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builderHint.dismiss();
				}
			});
		}
		//日记头部顶部
		diary_header = (LinearLayout) findViewById(R.id.diary_header);
		diary_back_img = (ImageView) findViewById(R.id.diary_back_img);
		diary_produce_textview= (TextView) findViewById(R.id.diary_produce_textview);
		diary_back = (LinearLayout) findViewById(R.id.diary_back);
		//日记画线初始化组件
		scrollliear = (ImageView) findViewById(R.id.scrollliear);
		scrollimageview = (ImageView) findViewById(R.id.scrollimageview);
		a2_image = (ImageView) findViewById(R.id.a2);
		a3_image = (ImageView) findViewById(R.id.a3);
		//初始化组件拍照
		photo = (ImageView) findViewById(R.id.photo);
		bion = (ImageView) findViewById(R.id.bion);
		text_wumen = (TextView) findViewById(R.id.text_wumen);
		diary_changespot = (TextView) findViewById(R.id.diary_changespot);
		diary_title_main = (EditText) findViewById(R.id.diary_title_main);
		diary_main = (EditText) findViewById(R.id.diary_main);
		diary_num = (TextView) findViewById(R.id.diary_num);
		diary_yulan= (TextView) findViewById(R.id.diary_yulan);
		diary_save = (Button) findViewById(R.id.diary_save);
		diary_produce = (LinearLayout) findViewById(R.id.diary_produce);
		diary_back.setOnClickListener(this);//返回
		diary_produce.setOnClickListener(this);//制作
		photo.setOnClickListener(this);//拍照
		//顶部设置
		bitmap=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_mainback);
		// Header height scales 128 design units; with a 640-wide background on a 1080-pixel screen
		// that is 1080*128/640 = 216 pixels.
		LinearLayout.LayoutParams p_diary_header = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_w*128/bitmap.getWidth());
		diary_header.setLayoutParams(p_diary_header);
		LinearLayout.LayoutParams p_diary_back_img = new LinearLayout.LayoutParams(screen_w*46/bitmap.getWidth(), screen_w*28/bitmap.getWidth());
		p_diary_back_img.leftMargin=screen_w*20/bitmap.getWidth();
		diary_back_img.setLayoutParams(p_diary_back_img);
		TextView header_title= (TextView) findViewById(R.id.header_title);
		header_title.setText(getString(R.string.home_page_mood_diary));
		LinearLayout.LayoutParams p_diary_produce_textview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p_diary_produce_textview.rightMargin=screen_w*20/bitmap.getWidth();
		diary_produce_textview.setLayoutParams(p_diary_produce_textview);
		diary_produce_textview.setText(getString(R.string.diary_produce));
		
		// Keeps the background's aspect ratio at full screen width: a 640x1000 background on 1080
		// pixels becomes 1080x1687.
		int height_image = bitmap.getHeight()*screen_w/bitmap.getWidth();
		ViewGroup.LayoutParams p =scrollliear.getLayoutParams();
		p.width = screen_w;
		p.height = height_image;
		scrollliear.setLayoutParams(p);
		scrollliear.setImageBitmap(bitmap);
		
		/** 
		 * 日记画线部分
		 * */
		
		//日记画线主体部分设置
		bitmap_diary_wumen=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_wumen);
		imageview_w =screen_w*527/bitmap.getWidth();
		imageview_h = screen_w*366/bitmap.getWidth();
		// AbsoluteLayout params are (width, height, x, y); the picture sits at 55,30 design units
		// from the background's top-left corner.
		AbsoluteLayout.LayoutParams p2 = new AbsoluteLayout.LayoutParams(imageview_w,imageview_h, screen_w*55/bitmap.getWidth(),screen_w*30/bitmap.getWidth());
		scrollimageview.setLayoutParams(p2);
		scrollimageview.setImageBitmap(bitmap_diary_wumen);
		scrollimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		bitmap_diary_a2=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_a2);
		// The a2 overlay gets the same size and position as the picture area, so it lies exactly
		// on top of it.
		AbsoluteLayout.LayoutParams a2_p2 = new AbsoluteLayout.LayoutParams(imageview_w,imageview_h, screen_w*55/bitmap.getWidth(),screen_w*30/bitmap.getWidth());
		a2_image.setLayoutParams(a2_p2);
		a2_image.setImageBitmap(bitmap_diary_a2);
		a2_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		bitmap_diary_a3=BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_a3);
		// Full-width strip under the picture; its height scales against 640 while its y offset
		// scales against the background width.
		AbsoluteLayout.LayoutParams a3_p3 = new AbsoluteLayout.LayoutParams(screen_w,screen_w*11/640, 0,screen_w*387/bitmap.getWidth());
		a3_image.setLayoutParams(a3_p3);
		a3_image.setImageBitmap(bitmap_diary_a3);
	    
	    bitmap_photo = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_photo);
		// Camera button, a 60-unit square inside the lower right of the picture area.
		AbsoluteLayout.LayoutParams p_photo = new AbsoluteLayout.LayoutParams(screen_w*60/bitmap.getWidth(),screen_w*60/bitmap.getWidth(), screen_w*512/bitmap.getWidth(), screen_w*324/bitmap.getWidth());
		photo.setLayoutParams(p_photo);
		photo.setImageBitmap(bitmap_photo);
		
		AbsoluteLayout.LayoutParams p_bion = new AbsoluteLayout.LayoutParams(screen_w*26/bitmap.getWidth(), screen_w*39/bitmap.getWidth(),screen_w*57/bitmap.getWidth(),screen_w*452/bitmap.getWidth());
		bion.setLayoutParams(p_bion);
		
		//日记文本显示部分设置
		AbsoluteLayout.LayoutParams p_wumen = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,screen_w*103/bitmap.getWidth(), screen_w*449/bitmap.getWidth());
		// Fixed default spot label; the extras checked at the end of onCreate replace it.
		text_wumen.setText("午门");
		text_wumen.setLayoutParams(p_wumen);
		AbsoluteLayout.LayoutParams p_changespot = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,screen_w*438/bitmap.getWidth(), screen_w*455/bitmap.getWidth());
		diary_changespot.setLayoutParams(p_changespot);
		diary_changespot.setOnClickListener(this);
		//日记标题设置
		int title_w=screen_w*527/bitmap.getWidth();
		int title_h=screen_w*49/bitmap.getWidth();
		AbsoluteLayout.LayoutParams p_title = new AbsoluteLayout.LayoutParams(title_w,title_h, screen_w*60/bitmap.getWidth(),screen_w*534/bitmap.getWidth());
		diary_title_main.setLayoutParams(p_title);
		
		//日记内容设置
		int diary_main_w=screen_w*527/bitmap.getWidth();
		int diary_mian_h=screen_w*224/bitmap.getWidth();
		AbsoluteLayout.LayoutParams p_diary_main = new AbsoluteLayout.LayoutParams(diary_main_w,diary_mian_h,screen_w*60/bitmap.getWidth(),screen_w*625/bitmap.getWidth());
		diary_main.setLayoutParams(p_diary_main);
		
		//日记字数显示控件设置
		AbsoluteLayout.LayoutParams p_diary_num = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,screen_w*485/bitmap.getWidth(),screen_w*861/bitmap.getWidth());
		diary_num.setLayoutParams(p_diary_num);
		// Counter starts at zero; the watcher below shows the current length over 300 on every
		// change but doesn't cap the input itself.
		diary_num.setText("0/300");
		
		diary_main.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {
				diary_num.setText(c.length()+"/300"); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		//日记预览按钮设置
		AbsoluteLayout.LayoutParams p_yulan = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,screen_w*140/bitmap.getWidth(),screen_w*917/bitmap.getWidth());
		diary_yulan.setLayoutParams(p_yulan);
		//日记保存按钮
		int save_w=screen_w*214/bitmap.getWidth();
		int save_h=screen_w*47/bitmap.getWidth();
		AbsoluteLayout.LayoutParams p_save = new AbsoluteLayout.LayoutParams(save_w,save_h,screen_w*342/bitmap.getWidth(),screen_w*913/bitmap.getWidth());
		diary_save.setLayoutParams(p_save);	
		diary_save.setOnClickListener(this);
		diary_yulan.setOnClickListener(this);
		
		// Built on the main thread, so messages that Mythread posts are handled on it; it must
		// exist before any save starts a thread.
		handler = new Handler(this);
		//门互跳获取景点名称
        if (!"".equals(getIntent().getStringExtra("spotName"))&&null!=getIntent().getStringExtra("spotName")) {
        	text_wumen.setText(getIntent().getStringExtra("spotName"));
        	showSpotPicture(getIntent().getStringExtra("spotName"));
		}
		//更换景点
		if (null!=change_spot&&!"".equals(change_spot)) {
			showSpotPicture(change_spot);
			text_wumen.setText(change_spot);
		}
	}
	//获取地点信息	
	public void showSpotPicture(String spotName) {
			//防止oom
			recycleBitmap();
			String num = null;
			ReadFromAssets readFromAssets = new ReadFromAssets(context);
			String s = readFromAssets.getFromAssets("spotCorrespond.txt");
			String[] spotCorrespondArray = s.split("[\\n \\r]+");
			for (int i = 0; i < spotCorrespondArray.length; i++) {
				if(spotCorrespondArray[i].split(",")[0].equals(spotName)){
					num = spotCorrespondArray[i].split(",")[1];
					break;
				}
			}
			scrollimageview.setImageBitmap(readFromAssets.getImageFromAssetFile("spot/"+num+"/1@2x.JPG"));
	}
	
	public void recycleBitmap() {
		// Assumes the picture area holds a BitmapDrawable; an already recycled bitmap is skipped,
		// so calling this twice is harmless.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) scrollimageview.getDrawable();
		if (bitmapDrawable != null&& !bitmapDrawable.getBitmap().isRecycled()) bitmapDrawable.getBitmap().recycle();
	}

	/**
	 * Synchronized so it can't recycle bitmap_save while getSaveAll or a Mythread write holds the
	 * same lock. Each field is recycled only if set and not yet recycled, then nulled; the null
	 * bitmap_save makes a late handleMessage skip the preview.
	 */
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		//回收bitmap
		if (null!=bitmap&&!bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap=null;
		}
		
		if (null!=bitmap_save&&!bitmap_save.isRecycled()) {
			bitmap_save.recycle();
			bitmap_save=null;
		}
		
		if (null!=bitmap_intent_share&&!bitmap_intent_share.isRecycled()) {
			bitmap_intent_share.recycle();
			bitmap_intent_share=null;
		}
		if (null!=bitmap_diary_wumen&&!bitmap_diary_wumen.isRecycled()) {
			bitmap_diary_wumen.recycle();
			bitmap_diary_wumen=null;
		}
		if (null!=bitmap_diary_a2&&!bitmap_diary_a2.isRecycled()) {
			bitmap_diary_a2.recycle();
			bitmap_diary_a2=null;
		}
		if (null!=bitmap_diary_a3&&!bitmap_diary_a3.isRecycled()) {
			bitmap_diary_a3.recycle();
			bitmap_diary_a3=null;
		}
		if (null!=bitmap_intent_yulan&&!bitmap_intent_yulan.isRecycled()) {
			bitmap_intent_yulan.recycle();
			bitmap_intent_yulan=null;
		}
		if (null!=bitmap_intent&&!bitmap_intent.isRecycled()) {
			bitmap_intent.recycle();
			bitmap_intent=null;
		}
		if (null!=bmp&&!bmp.isRecycled()) {
			bmp.recycle();
			bmp=null;
		}
		if (null!=bitmap_travels_banner&&!bitmap_travels_banner.isRecycled()) {
			bitmap_travels_banner.recycle();
			bitmap_travels_banner=null;
		}
		if (null!=bitmap_photo&&!bitmap_photo.isRecycled()) {
			bitmap_photo.recycle();
			bitmap_photo=null;
		}
		if (null!=bitmap_lineround1&&!bitmap_lineround1.isRecycled()) {
			bitmap_lineround1.recycle();
			bitmap_lineround1=null;
		}
		if (null!=bitmap_lineround2&&!bitmap_lineround2.isRecycled()) {
			bitmap_lineround2.recycle();
			bitmap_lineround2=null;
		}
		if (null!=diary_photoborder_bitmap&&!diary_photoborder_bitmap.isRecycled()) {
			diary_photoborder_bitmap.recycle();
			diary_photoborder_bitmap=null;
		}
		if (null!=bitmap_image_logo&&!bitmap_image_logo.isRecycled()) {
			bitmap_image_logo.recycle();
			bitmap_image_logo=null;
		}
		if (null!=bitmap_lineround3&&!bitmap_lineround3.isRecycled()) {
			bitmap_lineround3.recycle();
			bitmap_lineround3=null;
		}
		if (null!=bitmap_diary_alerttow&&!bitmap_diary_alerttow.isRecycled()) {
			bitmap_diary_alerttow.recycle();
			bitmap_diary_alerttow=null;
		}
		if (null!=bitmap_diary_alerttow2&&!bitmap_diary_alerttow2.isRecycled()) {
			bitmap_diary_alerttow2.recycle();
			bitmap_diary_alerttow2=null;
		}
		if (null!=bitmap_diary_alertfour&&!bitmap_diary_alertfour.isRecycled()) {
			bitmap_diary_alertfour.recycle();
			bitmap_diary_alertfour=null;
		}
		// The picture area may show a bitmap no field holds, such as the rotated camera photo, so
		// it is recycled through its drawable.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) scrollimageview.getDrawable(); 
		if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()){ 
			 bitmapDrawable.getBitmap().recycle(); 	
		} 
	}
	public void onClick(View v) {
		// One listener serves the screen's buttons and the share dialog's icons, which register
		// this activity in the produce case.
		switch (v.getId()) {
		case R.id.sinawobo://新浪微博
			// Flags 1 to 5 tell ShareDiary which share target was picked; every share case then
			// closes the share dialog.
			Intent sinawobo_intent=new Intent(this,ShareDiary.class);
			sinawobo_intent.putExtra("flag", 1);
			sinawobo_intent.putExtra("name_image", name_image);
			startActivity(sinawobo_intent);
			builderShare.dismiss();
			break;
		case R.id.tencentweibo://腾讯微博
			Intent tencentweibo_intent=new Intent(this,ShareDiary.class);
			tencentweibo_intent.putExtra("flag", 2);
			tencentweibo_intent.putExtra("name_image", name_image);
			startActivity(tencentweibo_intent);
			builderShare.dismiss();
			break;
		case R.id.wechatmoments://微信朋友圈
			Intent wechatmoments_intent=new Intent(this,ShareDiary.class);
			wechatmoments_intent.putExtra("flag", 3);
			wechatmoments_intent.putExtra("name_image", name_image);
			startActivity(wechatmoments_intent);
			builderShare.dismiss();
			break;
		case R.id.facebook://facebook
			Intent facebook_intent=new Intent(this,ShareDiary.class);
			facebook_intent.putExtra("flag", 4);
			facebook_intent.putExtra("name_image", name_image);
			startActivity(facebook_intent);
			builderShare.dismiss();
			break;
		case R.id.twitter://twitter
			Intent twitter_intent=new Intent(this,ShareDiary.class);
			twitter_intent.putExtra("flag", 5);
			twitter_intent.putExtra("name_image", name_image);
			startActivity(twitter_intent);
			builderShare.dismiss();
			break;
		case R.id.cancel://取消按钮
			builderShare.dismiss();
			break;
		case R.id.photo: {
			// Each new capture empties the picture folder first, so only the latest photo file
			// stays on storage.
			SdUtil.deleteAllFiles(SdUtil.getPicturePath());//删除imagebuild文件夹下照片
			if(null!=bmp&&!bmp.isRecycled()){
				bmp.recycle();
				bmp=null;
			}
			//拍照
			Intent intent_capture=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//捕获图像
			// The second-precision timestamp becomes the photo file name; request code 0 is the
			// one onActivityResult checks.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			timeName = dateformat.format(date);
			photoFile = new File(SdUtil.getPicturePath(),timeName);
			intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent_capture,0);
			break;
		}
		case R.id.diary_changespot:
			Intent change_intent=new Intent(Diary.this,SpotList.class);
			change_intent.putExtra("change_spot", "1");
			startActivity(change_intent);
			break;
		case R.id.diary_yulan:
			Intent intent=new Intent(Diary.this,YuLan.class);
			// The drawing cache is on only long enough for createBitmap to copy it; the previous
			// preview snapshot is recycled first. The copy travels as a quality-100 JPEG byte
			// array with the trimmed title, text and spot name.
			scrollimageview.setDrawingCacheEnabled(true);
			if (null!=bitmap_intent_yulan&&!bitmap_intent_yulan.isRecycled()) {
				bitmap_intent_yulan.recycle();
				bitmap_intent_yulan=null;
			}
			bitmap_intent_yulan=Bitmap.createBitmap(scrollimageview.getDrawingCache());//获取实时图
			scrollimageview.setDrawingCacheEnabled(false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap_intent_yulan.compress(Bitmap.CompressFormat.JPEG,100,baos);
			byte[] bitmapByte = baos.toByteArray();
			intent.putExtra("bitmap",bitmapByte);
			intent.putExtra("title", diary_title_main.getText().toString().trim());
			intent.putExtra("diary_content", diary_main.getText().toString().trim());
			intent.putExtra("diary_spotname", text_wumen.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.diary_save:
			//保存，txt文本，照片，
			spot_name =text_wumen.getText().toString().trim();//景点名称
			//已经签到的景点提示
			if(SdUtil.isQianDao(SdUtil.readSpotListTxt(SdUtil.getSaveSpotNameTxt()), spot_name)){
				View diary_save_tishi=LayoutInflater.from(this).inflate(R.layout.diary_save_tishi, null);
				ImageView diary_alerttwo = (ImageView) diary_save_tishi.findViewById(R.id.diary_alerttwo);
				LinearLayout.LayoutParams p_diary_alerttwo = new LinearLayout.LayoutParams(screen_w*584/640, screen_w*362/640);
				diary_alerttwo.setLayoutParams(p_diary_alerttwo);
				bitmap_diary_alerttow2 = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alerttow);
				diary_alerttwo.setImageBitmap(bitmap_diary_alerttow2);
				TextView diary_share_no_text = (TextView) diary_save_tishi.findViewById(R.id.diary_share_no_text);
				LinearLayout.LayoutParams p_diary_no_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_diary_no_title.setMargins(screen_w*100/640, screen_w*(-220)/640, screen_w*90/640, 0);
				diary_share_no_text.setLayoutParams(p_diary_no_title);
				Button canle = (Button) diary_save_tishi.findViewById(R.id.canle);
				LinearLayout.LayoutParams p_canle = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
				p_canle.setMargins(screen_w*120/640, screen_w*29/640, 0, screen_w*38/640);
				canle.setLayoutParams(p_canle);
				Button sure = (Button) diary_save_tishi.findViewById(R.id.sure);
				LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
				p_sure.setMargins(screen_w*90/640, screen_w*29/640, 0, screen_w*38/640);
				sure.setLayoutParams(p_sure);
				builderSave = new AlertDialog.Builder(this).create();
				builderSave.setCanceledOnTouchOutside(false);
				builderSave.show();
				Window window = builderSave.getWindow();
				window.setContentView(diary_save_tishi);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builderSave.dismiss();
						getSaveAll();
						saveState = 2;
						new Mythread().start();
					}
				});
				canle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builderSave.dismiss();
					}
				});
			}else {//第一次签到
				getSaveAll();
				saveState = 1;
				new Mythread().start();
			}
			break;
		case R.id.diary_back://返回按钮
			// A non-empty spotName extra means the diary was opened for a spot, so finishing
			// returns there; otherwise the home page is started.
			if (!"".equals(getIntent().getStringExtra("spotName"))&&null!=getIntent().getStringExtra("spotName")) {
				//从景点列表跳转到日记
				finish();
			}else {
				//从首页跳转到日记
				Intent intent_homepage=new Intent(this,HomePage.class);
				startActivity(intent_homepage);
			}
			break;
		case R.id.diary_produce:
			// A null image list means nothing has been saved, so only a notice dialog appears and
			// no page is built.
			if (null==SdUtil.getAllImageList()) {
				View diary_share_no  = LayoutInflater.from(this).inflate(R.layout.diary_share_no, null);
				ImageView diary_alerttwo = (ImageView) diary_share_no.findViewById(R.id.diary_alerttwo);
				LinearLayout.LayoutParams p_diary_alerttwo = new LinearLayout.LayoutParams(screen_w*584/640, screen_w*362/640);
				diary_alerttwo.setLayoutParams(p_diary_alerttwo);
				bitmap_diary_alerttow = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alerttow);
				diary_alerttwo.setImageBitmap(bitmap_diary_alerttow);
				TextView diary_share_no_text = (TextView) diary_share_no.findViewById(R.id.diary_share_no_text);
				LinearLayout.LayoutParams p_diary_no_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_diary_no_title.setMargins(screen_w*100/640, screen_w*(-220)/640, screen_w*90/640, 0);
				diary_share_no_text.setLayoutParams(p_diary_no_title);
				Button sure = (Button) diary_share_no.findViewById(R.id.sure);
				LinearLayout.LayoutParams p_sure = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
				p_sure.setMargins(0, screen_w*29/640, 0, screen_w*38/640);
				sure.setLayoutParams(p_sure);
				builderShareNo = new AlertDialog.Builder(this).create();
				builderShareNo.setCanceledOnTouchOutside(false);
				builderShareNo.show();
				Window window = builderShareNo.getWindow();
				window.setContentView(diary_share_no);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builderShareNo.dismiss();
					}
				});				
			}else {
				//跳转到制作	
				SdUtil.deleteAllFiles(SdUtil.getBuildImagePath());//---删除照片
				// getView reads the saved diary images and texts, which are deleted only further
				// down, after the page has been stored.
				SdUtil.deleteAllFiles(SdUtil.getSaveSpotNamePath());//--删除txt
				//保存整个parent的视图
				View view_build=getView();
				view_build.setDrawingCacheEnabled(true);//打开缓存
				// UNSPECIFIED lets the detached view take its full natural height, longer than the
				// screen; the layout call is needed before draw() has sizes to paint with.
				view_build.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));//测量视图的尺寸
				view_build.layout(0, 0, view_build.getMeasuredWidth(), view_build.getMeasuredHeight());//设置视图的布局尺寸和位置
				// RGB_565 uses 2 bytes per pixel with no alpha, so a 1080x3000 page takes about
				// 6.5 MB.
				bitmap_intent_share = Bitmap.createBitmap(view_build.getMeasuredWidth(),view_build.getMeasuredHeight(), Bitmap.Config.RGB_565);//需要保存的bitmap
				Canvas bitmapCanvas = new Canvas(bitmap_intent_share);
				view_build.draw(bitmapCanvas);	
				//保存照片
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				name_image = f.format(date);
				try {
					// insertImage returns a content URI string, or null on failure. The media
					// scanner broadcast below names the page file written here instead.
					url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap_intent_share, name_image, "") ;
					SdUtil.saveBuildImage(bitmap_intent_share, name_image, SdUtil.getBuildImagePath());
				} catch (IOException e1) {
					e1.printStackTrace();
					//页面没存下: 不删日记, 不分享
					return;
				}
				// Reached only when both writes succeeded; the cache is switched off again before
				// the scan and share steps.
				view_build.setDrawingCacheEnabled(false);//清空界面缓存  share		
				//发送通知系统图册更新 	
				Intent intent_scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);   
				// Builds the path as build folder plus name_image plus ".jpg", so the folder path
				// must end with a separator and match the name the build image was saved under.
				Uri uri = Uri.fromFile(new File(SdUtil.getBuildImagePath() + name_image + ".jpg"));
				intent_scan.setData(uri);   
				context.sendBroadcast(intent_scan);   
				
				// The saved entries are cleared only after the page is stored, so the next page
				// starts from an empty list.
				SdUtil.deleteAllFiles(SdUtil.getImagePath());//--删除imagebuild文件日记制作上部分照片
				SdUtil.deleteAllFiles(SdUtil.getSaveDiaryPath());//--删除日记缩略图部分
				//显示分享效果
				View diary_share_layout  = LayoutInflater.from(this).inflate(R.layout.diary_share, null);
				ImageView diary_alertfour = (ImageView) diary_share_layout.findViewById(R.id.diary_alertfour);
				bitmap_diary_alertfour = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_alertfour);
				LinearLayout.LayoutParams p_diary_alertfour= new LinearLayout.LayoutParams(screen_w*584/640, screen_w*523/640);
				diary_alertfour.setLayoutParams(p_diary_alertfour);
				diary_alertfour.setImageBitmap(bitmap_diary_alertfour);
				TextView diary_share_text = (TextView) diary_share_layout.findViewById(R.id.diary_share_text);
				LinearLayout.LayoutParams p_diary_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_diary_title.topMargin=screen_w*(-366)/640;
				diary_share_text.setLayoutParams(p_diary_title);
				HorizontalScrollView horizontalScrollView = (HorizontalScrollView) diary_share_layout.findViewById(R.id.horizontalScrollView);
				LinearLayout.LayoutParams p_horizontalScrollView = new LinearLayout.LayoutParams(screen_w*395/640,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_horizontalScrollView.topMargin=screen_w*25/640;
				horizontalScrollView.setLayoutParams(p_horizontalScrollView);
				ImageView sinawobo = (ImageView) horizontalScrollView.findViewById(R.id.sinawobo);
				LinearLayout.LayoutParams p_sinawobo = new LinearLayout.LayoutParams(screen_w*93/640,screen_w*93/640);
				sinawobo.setLayoutParams(p_sinawobo);
				ImageView tencentweibo = (ImageView) horizontalScrollView.findViewById(R.id.tencentweibo);
				LinearLayout.LayoutParams p_tencentweibo = new LinearLayout.LayoutParams(screen_w*93/640,screen_w*93/640);
				p_tencentweibo.setMargins(screen_w*8/640, 0, 0, 0);
				tencentweibo.setLayoutParams(p_tencentweibo);
				ImageView wechatmoments = (ImageView) horizontalScrollView.findViewById(R.id.wechatmoments);
				LinearLayout.LayoutParams p_wechatmoments = new LinearLayout.LayoutParams(screen_w*93/640,screen_w*93/640);
				p_wechatmoments.setMargins(screen_w*8/640, 0, 0, 0);
				wechatmoments.setLayoutParams(p_wechatmoments);
				ImageView facebook = (ImageView) horizontalScrollView.findViewById(R.id.facebook);
				LinearLayout.LayoutParams p_facebook = new LinearLayout.LayoutParams(screen_w*93/640,screen_w*93/640);
				p_facebook.setMargins(screen_w*8/640, 0, 0, 0);
				facebook.setLayoutParams(p_facebook);
				ImageView twitter = (ImageView) horizontalScrollView.findViewById(R.id.twitter);
				LinearLayout.LayoutParams p_twitter = new LinearLayout.LayoutParams(screen_w*93/640,screen_w*93/640);
				p_twitter.setMargins(screen_w*8/640, 0, 0, 0);
				twitter.setLayoutParams(p_twitter);
				Button cancel = (Button) diary_share_layout.findViewById(R.id.cancel);
				LinearLayout.LayoutParams p_cancel = new LinearLayout.LayoutParams(screen_w*140/640, screen_w*50/640);
				p_cancel.topMargin=screen_w*50/640;
				cancel.setLayoutParams(p_cancel);
				builderShare = new AlertDialog.Builder(this).create();
				builderShare.setCanceledOnTouchOutside(false);
				builderShare.show();
				Window window = builderShare.getWindow();
				window.setContentView(diary_share_layout);
				// Registering this activity sends the icon clicks to the share cases above, which
				// dismiss builderShare after starting ShareDiary.
				cancel.setOnClickListener(this);
				sinawobo.setOnClickListener(this);
				tencentweibo.setOnClickListener(this);
				wechatmoments.setOnClickListener(this);
				facebook.setOnClickListener(this);
				twitter.setOnClickListener(this);		
			}
			break;
		default:
			break;
		}
	}
	//获取保存的所有信息
	public synchronized void getSaveAll(){
		// Copies the current title, text and picture into fields for Mythread. createBitmap copies
		// the drawing cache, so the copy outlives setDrawingCacheEnabled(false). Any earlier
		// snapshot is recycled first so repeated saves don't pile up bitmaps; the lock makes that
		// wait while a Mythread is still writing it.
		title =diary_title_main.getText().toString().trim();//标题
		diary_content =diary_main.getText().toString().trim();//日记内容
		scrollimageview.setDrawingCacheEnabled(true);//打开背景缓存
		if (null!=bitmap_save&&!bitmap_save.isRecycled()) {
			bitmap_save.recycle();
			bitmap_save=null;
		}
		bitmap_save=Bitmap.createBitmap(scrollimageview.getDrawingCache());//获取实时保存图
		scrollimageview.setDrawingCacheEnabled(false);//清空背景缓存		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the camera intent started from the photo button. The photo is
		// read from photoFile, which is the EXTRA_OUTPUT target, not from the returned data.
		if(resultCode==RESULT_OK&&requestCode==0){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode returns no bitmap but fills outHeight, letting the sample size
			// be chosen before any pixels are loaded.
			options.inJustDecodeBounds = true;
		    bmp = BitmapFactory.decodeFile(photoFile + "", options);
		    options.inJustDecodeBounds = false;
		    // Targets about 400 rows: a 3000-pixel-tall photo gives 3000/400 = 7.5, truncated to
		    // 7, and the decoder rounds that down to 4 for 750 rows. Photos under 400 tall give 0,
		    // which is raised to 1 so they decode at full size.
		    int be = (int) (options.outHeight / (float) 400);
		    if (be <= 0)
		        be = 1;
		    options.inSampleSize = be;
		    //加载出来的图片由ARGB_8888改为RGB_565，节省内存
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
		    bmp=BitmapFactory.decodeFile(photoFile + "", options);
		    Matrix matrix = new Matrix();
			// Rotates the photo 90 degrees clockwise, swapping its width and height in the
			// filtered copy shown below.
			matrix.setRotate(90);
		    // No photo (the camera wrote none, or photoFile was lost with the process) keeps the picture shown.
		    if (null!=bmp)
		    	scrollimageview.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(),matrix, true));
		}
	}
	
	
	//生成离屏的游记视图，不指定父布局
	public View getView() {
		// Inflated with no parent, so nothing is attached to the screen; the caller measures and
		// draws it into a bitmap. All sizes use a 640-unit design width.
		View view = LayoutInflater.from(context).inflate(R.layout.diary_make_travels, null);
		TextView diary_travels_text = (TextView) view.findViewById(R.id.diary_travels_text);
		diary_travels_banner = (ImageView) view.findViewById(R.id.diary_travels_banner);
		diary_travels_list = (LinearLayout) view.findViewById(R.id.diary_travels_list);
		int backWidth = 640;
		bitmap_travels_banner = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_travels_banner);
		// screen_w*640/640 is simply the full screen width; the banner is 384 design units tall.
		int travels_banner_w = screen_w*backWidth/backWidth;
		int travels_banner_h = screen_w*384/backWidth;
		LinearLayout.LayoutParams p_travels_banner = new LinearLayout.LayoutParams(travels_banner_w, travels_banner_h);
		diary_travels_banner.setLayoutParams(p_travels_banner);
		diary_travels_banner.setImageBitmap(bitmap_travels_banner);
		LinearLayout.LayoutParams p_diary_travels_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative margin lifts the date line onto the bottom of the banner.
		p_diary_travels_text.topMargin=screen_w*(-68)/backWidth;
		diary_travels_text.setLayoutParams(p_diary_travels_text);
		
		Calendar now = Calendar.getInstance();
		int month=now.get(Calendar.MONTH)+1;
		// Calendar months start at 0, hence the +1; numbers are not zero-padded, and a non-empty
		// nickname is prefixed with a "| " separator.
		if (!"".equals(AppData.getInstance().getUser().getNickname())&&null!=AppData.getInstance().getUser().getNickname()) {
			diary_travels_text.setText(AppData.getInstance().getUser().getNickname()+"| "+now.get(Calendar.YEAR) + "/" + month + "/" + now.get(Calendar.DAY_OF_MONTH));
		}else {
			diary_travels_text.setText(now.get(Calendar.YEAR) + "/" + month + "/" + now.get(Calendar.DAY_OF_MONTH));
		}
		
		//个数
		List<Bitmap> listBitmap = SdUtil.getAllImageList();
		//id,文本信息
		List<DiaryTravels> listDiaryTxtList = SdUtil.getAllDiaryTxtList();
		// Each image index needs a text entry at the same index, so the text list must be at least
		// as long as the image list and in the same order.
		for(int i = 0 ; i < listBitmap.size(); i++){
			ImageView imageView_lineround = new ImageView(context);
			ImageView imageView_photoborder = new ImageView(context);
			ImageView imageView_spot = new ImageView(context);
			//圈圈
			if(i==0){
				bitmap_lineround1 = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_lineround1);
				imageView_lineround.setImageBitmap(bitmap_lineround1);
				LinearLayout.LayoutParams p_lineround1 = new LinearLayout.LayoutParams(screen_w*36/backWidth, screen_w*68/backWidth);
				p_lineround1.setMargins(screen_w*31/backWidth, screen_w*29/backWidth, 0, 0);	
				imageView_lineround.setLayoutParams(p_lineround1);
				diary_travels_list.addView(imageView_lineround);
			}else {
				bitmap_lineround2 = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_lineround2);
				imageView_lineround.setImageBitmap(bitmap_lineround2);
				LinearLayout.LayoutParams p_lineround1 = new LinearLayout.LayoutParams(screen_w*36/backWidth, screen_w*110/backWidth);
				p_lineround1.setMargins(screen_w*31/backWidth, -1, 0, 0);	
				imageView_lineround.setLayoutParams(p_lineround1);
				diary_travels_list.addView(imageView_lineround);
			}
			//照片
			imageView_spot.setImageBitmap(listBitmap.get(i));
			// The photo is 579x440 units at x 30; the 601x474 border at x 19 leaves (601-579)/2 =
			// 11 units on each side.
			LinearLayout.LayoutParams p_spot = new LinearLayout.LayoutParams(screen_w*579/backWidth, screen_w*440/backWidth);
			p_spot.setMargins(screen_w*30/backWidth, screen_w*2/backWidth, screen_w*30/backWidth, 0);
			imageView_spot.setLayoutParams(p_spot);
			imageView_spot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			diary_travels_list.addView(imageView_spot);
			//边框
			diary_photoborder_bitmap = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_photoborder);
			imageView_photoborder.setImageBitmap(diary_photoborder_bitmap);
			LinearLayout.LayoutParams photoborder_p = new LinearLayout.LayoutParams(screen_w*601/backWidth, screen_w*474/backWidth);
			// -443 units pulls the border back up over the photo just added (2 units of margin
			// plus 440 of height) so the two overlap.
			photoborder_p.setMargins(screen_w*19/backWidth, screen_w*(-443)/backWidth, 0, 0);	
			imageView_photoborder.setLayoutParams(photoborder_p);
			diary_travels_list.addView(imageView_photoborder);
			//阴影文本
			//整条
			LinearLayout diary_line = new LinearLayout(context);
			LinearLayout.LayoutParams p_diary_line = new LinearLayout.LayoutParams(screen_w*601/backWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			p_diary_line.setMargins(screen_w*19/backWidth, 0, 0, 0);
			diary_line.setLayoutParams(p_diary_line);
			diary_line.setOrientation(LinearLayout.VERTICAL);
			//上半部分
			LinearLayout line_main = new LinearLayout(context);
			line_main.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams p_line_main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			line_main.setLayoutParams(p_line_main);
			//阴影左
			ImageView image_left = new ImageView(context);
			image_left.setBackgroundResource(R.drawable.diary_lineleft_shadow);
			// One-pixel shadow strips whose MATCH_PARENT height follows the card's text height.
			LinearLayout.LayoutParams p_image_left = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
			image_left.setLayoutParams(p_image_left);
			line_main.addView(image_left);
			//中间
			MyLinearLayout myLinear = new MyLinearLayout(context);
			myLinear.setWindow_w(screen_w);
			myLinear.setContext(context);
			myLinear.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams p_myLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			myLinear.setLayoutParams(p_myLinear);
			myLinear.setBackgroundColor(Color.parseColor("#f5f5f5"));
				//景点名称
				TextView text_spotname = new TextView(context);
				LinearLayout.LayoutParams p_text_spotname = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_text_spotname.setMargins(screen_w*47/backWidth, 0, 0, 0);
				text_spotname.setTextSize(23);
				text_spotname.setText(listDiaryTxtList.get(i).getSpotName());
				text_spotname.setTextColor(Color.parseColor("#000000"));
				text_spotname.setLayoutParams(p_text_spotname);
				myLinear.addView(text_spotname);
				//线
				ImageView line_red = new ImageView(context);
				line_red.setBackgroundColor(Color.parseColor("#800a0a"));
				LinearLayout.LayoutParams p_line_red = new LinearLayout.LayoutParams(screen_w*251/backWidth, screen_w*3/backWidth);
				p_line_red.setMargins(screen_w*47/backWidth, screen_w*7/backWidth, 0, 0);
				line_red.setLayoutParams(p_line_red);
				myLinear.addView(line_red);
				//标题
				TextView text_title = new TextView(context);
				text_title.setSingleLine(true);
				text_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				LinearLayout.LayoutParams p_text_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_text_title.setMargins(screen_w*47/backWidth, 0, 0, 0);
				text_title.setLayoutParams(p_text_title);
				text_title.setTextSize(16);
				text_title.setText(listDiaryTxtList.get(i).getTitle());
				text_title.setTextColor(Color.parseColor("#000000"));
				text_title.setSingleLine(true);
				text_title.setEllipsize(TextUtils.TruncateAt.END);
				myLinear.addView(text_title);
				//内容
				TextView text_content = new TextView(this);
				LinearLayout.LayoutParams p_text_content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				p_text_content.setMargins(screen_w*47/backWidth, screen_w*7/backWidth, screen_w*47/backWidth, screen_w*65/backWidth);
				text_content.setTextSize(16);
				// Three tab characters indent the first line of the entry text.
				text_content.setText("\t\t\t"+listDiaryTxtList.get(i).getContent());
				text_content.setLayoutParams(p_text_content);
				myLinear.addView(text_content);
			line_main.addView(myLinear);
			//阴影右
			ImageView image_right = new ImageView(context);
			image_right.setBackgroundResource(R.drawable.diary_lineright_shadow);
			LinearLayout.LayoutParams p_image_right = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
			image_right.setLayoutParams(p_image_right);
			line_main.addView(image_right);
		// Still inside the loop: each entry's card and bottom shadow are added right after its
		// photo and border.
		diary_line.addView(line_main);
		//阴影下
		ImageView image_botoom = new ImageView(context);
		image_botoom.setBackgroundResource(R.drawable.diary_linebottom_shadow);
		LinearLayout.LayoutParams p_image_botoom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
		image_botoom.setLayoutParams(p_image_botoom);
		diary_line.addView(image_botoom);
		diary_travels_list.addView(diary_line);
		}
		
		
		//结束点设置
		ImageView image_end = new ImageView(context);
		bitmap_lineround3 = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_lineround3);
		int lineround3_w = screen_w*36/backWidth;
		int lineround3_h = screen_w*62/backWidth;
		LinearLayout.LayoutParams p_lineround3 = new LinearLayout.LayoutParams(lineround3_w, lineround3_h);
		p_lineround3.setMargins(screen_w*31/backWidth, -1, 0, 0);
		image_end.setLayoutParams(p_lineround3);
		image_end.setImageBitmap(bitmap_lineround3);
		diary_travels_list.addView(image_end);
		//放图标
		ImageView image_logo = new ImageView(context);
		bitmap_image_logo = BitmapUtil.ReadBitmapById(getApplicationContext(), R.drawable.diary_logo);
		int image_logo_w = screen_w * 204/backWidth;
		int image_logo_h = screen_w*72/backWidth;
		LinearLayout.LayoutParams p_image_logo = new LinearLayout.LayoutParams(image_logo_w, image_logo_h);
		// The logo's right edge falls at 415+204 = 619 of 640 units, and the -34 top margin
		// overlaps it with the end marker.
		p_image_logo.setMargins(screen_w*415/backWidth, screen_w*(-34)/backWidth, 0, (screen_w*30)/backWidth);
		image_logo.setLayoutParams(p_image_logo);
		image_logo.setImageBitmap(bitmap_image_logo);
		diary_travels_list.addView(image_logo);
		return view;
	}

	/**
	 * Returning false lets Handler's own handleMessage run after this one; the whole preview is
	 * sent as a quality-100 JPEG byte array.
	 */
	@Override
	public boolean handleMessage(Message message) {
		// Only what == 2 comes from Mythread. The handler was built in onCreate on the main
		// thread, so this runs there and can start an activity. After onDestroy bitmap_save is
		// null and no preview opens.
		if (message.what==2&&null!=bitmap_save) {
			Intent intent=new Intent(Diary.this,Preview.class);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap_save.compress(Bitmap.CompressFormat.JPEG,100,baos);
			byte[] bitmapByte = baos.toByteArray();
			intent.putExtra("bitmap",bitmapByte);
			intent.putExtra("title", title);
			intent.putExtra("diary_content", diary_content);
			intent.putExtra("diary_spotname", spot_name);
			startActivity(intent);
		}
		return false;
	}
	/**
	 * Saves the diary off the UI thread. It reads bitmap_save, title, diary_content and spot_name,
	 * which getSaveAll() and the save click filled in before start(). The image is written under
	 * the activity's lock, so getSaveAll() and onDestroy() don't recycle bitmap_save meanwhile.
	 * The preview is opened through the handler only when both the image and the text were written.
	 */
	class Mythread extends Thread{
		/**
		 * The number lookup matches showSpotPicture's, but it reuses the entries loaded in
		 * onCreate. An IOException only prints its trace and posts nothing, so no preview opens.
		 */
		public void run() {
				try {
					//保存图片
				    String saveName = null;
					for (int i = 0; i < allSpotNum.length; i++) {
						if(allSpotNum[i].split(",")[0].equals(spot_name)){
						    saveName = allSpotNum[i].split(",")[1];
							break;
						}
					}
					boolean imageSaved;
					synchronized (Diary.this) {
						imageSaved = SdUtil.saveImage(bitmap_save,saveName);
					}
					//保存数据
					boolean txtSaved = SdUtil.saveJsonTxt(spot_name, title, diary_content, saveName);
					if (imageSaved && txtSaved) {
						//存txt
						if (saveState==1) {
							SdUtil.appendToFile(SdUtil.getSaveSpotNameTxt(), spot_name+",");
						}
						Message message=new Message();
						message.what=2;
						handler.sendMessage(message);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
}
