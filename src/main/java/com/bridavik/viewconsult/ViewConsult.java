/*
 * Shows a notices screen. onCreate sizes the header, banner and two image buttons as fractions of
 * the screen width on a 640-unit scale, then starts a background thread that loads notices through
 * GugongManager and stores them in palaceInformationList. That thread sends a what-1 message to a
 * main-thread Handler, and handleMessage rebuilds the notice container with one tappable row per
 * notice, with thin divider images between rows. Tapping a row opens InformationDetail with that
 * row's time, title and hidden content, while the back area and two image buttons open other
 * screens. onDestroy recycles the three decoded bitmaps.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.login.HomePage;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.utils.GugongManager;
import com.bridavik.vo.PalaceInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//查看告知
public class ViewConsult extends Activity implements OnClickListener,Callback{  
	/**
	 * Decoded images are kept in fields so that onDestroy can recycle them.
	 */
	private Bitmap b_palace_information_zbanner;
	private Bitmap b_palace_information_general;
	private Bitmap b_palace_information_explain;
	private WindowManager manager;
	/**
	 * Screen width in pixels. Every size below is screen_w * n / 640, so n is a length on a
	 * 640-wide design: with screen_w 1080, the header height 128 becomes 1080*128/640 = 216.
	 */
	private int screen_w;
	private LinearLayout palace_information_header;
	private LinearLayout palace_information_back;
	private ImageView palace_information_back_img;
	private ImageView palace_information_zbanner;
	private ImageView palace_information_general;
	private ImageView palace_information_explain;
	private LinearLayout new_notice_linear;
	/**
	 * Written by the loader thread and read by handleMessage on the main thread. The message is
	 * sent only after the assignment, so the handler never runs before a list is stored.
	 */
	private List<PalaceInformation> palaceInformationList = null;
	/**
	 * Built on the main thread in onCreate, so its callback runs there and may change views.
	 */
	private Handler handler; 
	private MyConsultLinearLayout new_notice_linear_myconsult;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除activity的标题栏
		setContentView(R.layout.viewconsult);     
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();//得到屏幕的宽度
		palace_information_header = (LinearLayout)findViewById(R.id.diary_header);
		palace_information_back = (LinearLayout)findViewById(R.id.diary_back);
		palace_information_back_img = (ImageView)findViewById(R.id.diary_back_img);
	
		TextView viewconsult_title = (TextView) findViewById(R.id.header_title);
		viewconsult_title.setText(getString(R.string.home_page_palace_information));
		
		TextView mTv = (TextView) findViewById(R.id.diary_produce_textview);
		// INVISIBLE rather than GONE, so the text is hidden but still takes up its space in the
		// header.
		mTv.setVisibility(View.INVISIBLE);

		palace_information_zbanner = (ImageView)findViewById(R.id.palace_information_zbanner);
		palace_information_general = (ImageView)findViewById(R.id.palace_information_general);
		palace_information_explain = (ImageView)findViewById(R.id.palace_information_explain);
	
		
		palace_information_back.setOnClickListener(this);
		
		new_notice_linear_myconsult = (MyConsultLinearLayout)findViewById(R.id.new_notice_linear_myconsult);
		// The custom container gets the width and application context here, before handleMessage
		// adds any rows to it.
		new_notice_linear_myconsult.setWindow_w(screen_w);
		new_notice_linear_myconsult.setContext(getApplicationContext());
		
		new_notice_linear = (LinearLayout)findViewById(R.id.new_notice_linear);
		LayoutParams p_palace_information_header = 
				new LayoutParams(LayoutParams.FILL_PARENT,screen_w*128/640);
		palace_information_header.setLayoutParams(p_palace_information_header);
		LayoutParams p_palace_information_back_img =
				new LayoutParams(screen_w*46/640,screen_w*28/640);
		// Integer arithmetic multiplies before dividing, so only the final result is truncated:
		// with screen_w 1080, 1080*20/640 gives 33 (33.75 cut down).
		p_palace_information_back_img.leftMargin = screen_w * 20/640;
		palace_information_back_img.setLayoutParams(p_palace_information_back_img);
		LayoutParams p_palace_information_zbanner = 
				new LayoutParams(screen_w*640/640,screen_w*344/640);
		palace_information_zbanner.setLayoutParams(p_palace_information_zbanner);
		b_palace_information_zbanner = BitmapUtil.ReadBitmapById(
				getApplicationContext(), R.drawable.palace_information_zbanner);
		palace_information_zbanner.setImageBitmap(b_palace_information_zbanner);
		LayoutParams p_palace_information_general = 
				new LayoutParams(screen_w*599/640,screen_w*79/640);
		p_palace_information_general.topMargin = screen_w * 26/640;
		palace_information_general.setLayoutParams(p_palace_information_general);
		b_palace_information_general = BitmapUtil.ReadBitmapById(
				getApplicationContext(), R.drawable.palace_information_general);
		palace_information_general.setImageBitmap(b_palace_information_general);
		LayoutParams p_palace_information_explain = 
				new LayoutParams(screen_w*599/640,screen_w*79/640);
		p_palace_information_explain.topMargin = screen_w * 26/640;
		palace_information_explain.setLayoutParams(p_palace_information_explain);
		b_palace_information_explain = BitmapUtil.ReadBitmapById(
				getApplicationContext(), R.drawable.palace_information_explain);
		palace_information_explain.setImageBitmap(b_palace_information_explain);
		LayoutParams p_new_notice_linear = 
				new LayoutParams(screen_w*599/640,LayoutParams.WRAP_CONTENT);
		p_new_notice_linear.topMargin = screen_w * 27/640;
		new_notice_linear.setLayoutParams(p_new_notice_linear);
		LayoutParams p_palace_information_new_notice = 
				new LayoutParams(screen_w*596/640,LayoutParams.WRAP_CONTENT);
		new_notice_linear_myconsult.setLayoutParams(p_palace_information_new_notice);
		
		
		// Must exist before the thread starts, since the thread posts to it when loading ends.
		handler = new Handler(this);
		
		palace_information_general.setOnClickListener(this);
		palace_information_explain.setOnClickListener(this);
		//初始化布局结束
		/*
		 * 开辟异步线程。从服务器端获取数据 更新布局
		 */
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//获取宫廷告知
				GugongManager gugongManager=new GugongManager();
				gugongManager.setContext(getApplicationContext());
				
				// First request. The fromCache flag of its first element decides whether this list
				// is kept or a second request is made.
				List<PalaceInformation> list=gugongManager.appAnnouncementList("YOUR_APP_ID", 0, 1000, true);
				
				
				// An empty server result falls back to the four built-in notices, so the list
				// shown is never empty on this path.
				if(list.size()>0){
					// When the first element has fromCache 1, the list is cut to at most four
					// entries, so seven results keep indices 0 to 3. Otherwise a second request
					// passes 4 in place of 1000 and false as the last argument, and its result is
					// used as returned.
					if(list.get(0).getFromCache()==1){//说明有公告了  隐藏告知 显示公告
						if(list.size()>4){
							//只取前4条
							palaceInformationList=new ArrayList<PalaceInformation>();
							
							for(int i=0;i<4;i++){
								palaceInformationList.add(list.get(i));
							}
						}else{//就参数现有的数据
							palaceInformationList=list;
						}
						
					}else{//只显示 告知 
						//获取前4条告知
						palaceInformationList=gugongManager.appAnnouncementList("YOUR_APP_ID", 0, 4, false);
					}
					
				}else{
					//显示本地的宫廷告知 
					palaceInformationList=getlist(); 
				}
				// what 1 is the only code handleMessage acts on.
				Message message = new Message(); 
		        message.what = 1; 
		        handler.sendMessage(message); 
			}
		}).start();
		
		
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Each bitmap is recycled at most once and its field cleared, so a later check sees null.
		if (b_palace_information_zbanner != null && !b_palace_information_zbanner.isRecycled()){
			b_palace_information_zbanner.recycle();
			b_palace_information_zbanner = null;
		}
		if (b_palace_information_general != null && !b_palace_information_general.isRecycled()){
			b_palace_information_general.recycle();
			b_palace_information_general = null;
		}
		if (b_palace_information_explain != null && !b_palace_information_explain.isRecycled()){
			b_palace_information_explain.recycle();
			b_palace_information_explain = null;
		}
	}
	public void onClick(View v) {
		switch(v.getId()){			
			// Starts a new HomePage activity rather than finishing this one.
			case R.id.diary_back: 
				  Intent intent_back = new Intent(this,HomePage.class); 
				  startActivity(intent_back);
				  break;
			case R.id.palace_information_general:
				Intent intent_spot_general = new Intent(this,Spotgeneral.class); 
				startActivity(intent_spot_general);
				break;
			case R.id.palace_information_explain:
				Intent intent_explain = new Intent(this,Explain.class); 
				startActivity(intent_explain);
				break;
			default:
				break;
		}

	}
	
	@Override
	public boolean handleMessage(Message message) { 
		switch (message.what) {  
			case 1:
			// Clearing first means a repeated message replaces the rows instead of appending to
			// them.
			new_notice_linear_myconsult.removeAllViews();
			for(int i=0 ; i < palaceInformationList.size() ; i++){
				LinearLayout linear_notice = new LinearLayout(this);
				LayoutParams p_linear_notice = 
						new LayoutParams(LayoutParams.FILL_PARENT,screen_w*75/640);
				linear_notice.setLayoutParams(p_linear_notice);
				linear_notice.setOrientation(LinearLayout.HORIZONTAL);
				linear_notice.setGravity(Gravity.CENTER_VERTICAL);
				TextView time_linear_notice = new TextView(this);
				// Ids 1, 2 and 3 repeat in every row. That is enough because the click listener
				// searches only the tapped row with v.findViewById.
				time_linear_notice.setId(1);
				// The format is chosen from the first notice only. If its inlay is "inlay", as for
				// the built-in list, each push time is shown as stored; otherwise each is read as
				// epoch milliseconds and formatted by getTime.
				if(!"".equals(palaceInformationList.get(0).getInlay())&&"inlay".equals(palaceInformationList.get(0).getInlay())){
					time_linear_notice.setText(palaceInformationList.get(i).getPushTime());
				}else{
					time_linear_notice.setText(getTime(palaceInformationList.get(i).getPushTime()));
				}
				time_linear_notice.setTextSize(20);
				LayoutParams p_time_linear_notice = 
						new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				p_time_linear_notice.leftMargin = screen_w * 22/640;
				time_linear_notice.setLayoutParams(p_time_linear_notice);
				
				TextView title_linear_notice = new TextView(this);
				title_linear_notice.setId(2);
				title_linear_notice.setSingleLine(true);
				title_linear_notice.setEllipsize(TextUtils.TruncateAt.END);
				title_linear_notice.setText(palaceInformationList.get(i).getTitle());
				title_linear_notice.setTextSize(20);
				LayoutParams p_title_linear_notice = 
						new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				p_title_linear_notice.leftMargin = screen_w * 37/640;
				title_linear_notice.setLayoutParams(p_title_linear_notice);
				
				TextView content_linear_notice = new TextView(this);
				content_linear_notice.setId(3);
				content_linear_notice.setText(palaceInformationList.get(i).getContent());
				// GONE takes no space in the row, but the view still holds the text that the click
				// listener passes on.
				content_linear_notice.setVisibility(View.GONE);
				
				linear_notice.addView(time_linear_notice);
				linear_notice.addView(title_linear_notice);
				linear_notice.addView(content_linear_notice);
				
				ImageView image_linear_notice = new ImageView(this);
				LayoutParams p_image_linear_notice = 
						new LayoutParams(LayoutParams.FILL_PARENT,screen_w*2/640);
				image_linear_notice.setLayoutParams(p_image_linear_notice);
				image_linear_notice.setBackgroundResource(R.drawable.tour_d);
				
				// Dividers go only between rows: three notices give row, divider, row, divider,
				// row.
				if(i != palaceInformationList.size() -1){
					new_notice_linear_myconsult.addView(linear_notice);
					new_notice_linear_myconsult.addView(image_linear_notice);
				}else{
					new_notice_linear_myconsult.addView(linear_notice);
				}
				
				linear_notice.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The values are read back from the tapped row's own views, so the
						// listener does not depend on palaceInformationList or the loop index.
						TextView pushTime = (TextView)v.findViewById(1);
						TextView title = (TextView)v.findViewById(2);
						TextView content = (TextView)v.findViewById(3);	
						
						Intent intent_linear_notice = new Intent(ViewConsult.this,InformationDetail.class); 
						intent_linear_notice.putExtra("pushTime",pushTime.getText().toString());
						intent_linear_notice.putExtra("title",title.getText().toString());
						intent_linear_notice.putExtra("content",content.getText().toString());
						startActivity(intent_linear_notice);
					}
				});
			}
			break;
			
		}
		// Returning false lets the Handler's own handleMessage run as well. This Handler is a
		// plain one built with only a callback, so that step adds nothing.
		return false;
	}
	
	/**
	 * Long.valueOf throws NumberFormatException for text that is not a whole number, such as the
	 * built-in date strings, so only times given in milliseconds may reach here. The result uses
	 * the device's default time zone.
	 */
	private String getTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(Long.valueOf(time)));
	}
	
	/*
	 * 本地内置的宫廷告知
	 */
	private List<PalaceInformation> getlist(){
		
		// Four fixed notices, all with the same push time string, used when the server returns
		// nothing.
		List<PalaceInformation> palaceInformationList = new ArrayList<>() ;
		
		PalaceInformation palaceInformation = new PalaceInformation();
		palaceInformation.setId("11");
		palaceInformation.setPushTime("2014-11-29");
		palaceInformation.setTitle("故宫博物院于2014年起正式实行周一全天闭馆");
		palaceInformation.setContent("故宫博物院自2013年1月起实行周一下午闭馆措施以来，观众接待压力有所减轻，对故宫博物院各项工作，尤其是对古建筑修缮、藏品保护和观众服务产生了积极作用，并得到了社会公众的普遍理解。为巩固和扩大闭馆措施带来的积极效应，我院计划自2014年1月1日起，除法定节假日和暑期（每年7月1日至8月31日）外，正式实行周一全天闭馆。\n" +
				"实行周一全天闭馆，将为我院全面推进“平安故宫”工程争取更多空间和时间，有助于“平安故宫”工程诸多重大项目的顺利开展。同时，也有助于保持古建筑和院藏文物安全、健康的状态，给观众提供舒适的参观环境。\n" +
				"在此，故宫博物院衷心希望广大观众和社会各界能够理解和支持故宫博物院闭馆措施，并请相互转告，避开闭馆日，合理安排出行。");
		// Marking each entry "inlay" makes handleMessage show its push time as written instead of
		// passing it to getTime.
		palaceInformation.setInlay("inlay");
		palaceInformationList.add(palaceInformation);
		
		PalaceInformation palaceInformation1 = new PalaceInformation();
		palaceInformation1.setId("22");
		palaceInformation1.setPushTime("2014-11-29");
		palaceInformation1.setTitle("长春宫、体元殿区域因古建修缮暂停开放");
		palaceInformation1.setContent("根据古建修缮计划，故宫博物院将于2013年5月29日起暂停开放长春宫、体元殿区域。重新开放时间另行公告。\n" +
				"修缮施工给观众参观带来不便，我院深表歉意，敬请观众谅解。特此公告。");
		palaceInformation1.setInlay("inlay");
		palaceInformationList.add(palaceInformation1);
		
		PalaceInformation palaceInformation2 = new PalaceInformation();
		palaceInformation2.setId("33");
		palaceInformation2.setPushTime("2014-11-29");
		palaceInformation2.setTitle("皇极殿对外开放时间公告");
		palaceInformation2.setContent("自2012年4月20日起，故宫博物院皇极殿以原状陈列方式对外开放。从文物安全角度出发，皇极殿实行每年分阶段开放，具体时间如下：\n" +
				"1. 每年元旦、清明、五一、端午小长假各开放5天（从政府公布休假日期的前一天开始开放）。\n" +
				"2. 十一黄金周开放10天，为每年9月29日至10月8日。\n" +
				"3. 暑假期间开放，时间为每年7月1日至8月26日。\n" +
				"上述开放时间周期安排，自公告发布之日起执行。");
		palaceInformation2.setInlay("inlay");
		palaceInformationList.add(palaceInformation2);
		
		PalaceInformation palaceInformation3 = new PalaceInformation();
		palaceInformation3.setId("44");
		palaceInformation3.setPushTime("2014-11-29");
		palaceInformation3.setTitle("故宫博物院实行自南向北单向参观路线");
		palaceInformation3.setContent(" 为了进一步给观众创造安全、有序、舒适的参观环境，我院结合前一阶段试点经验，决定自2011年7月2日起，故宫游览路线调整为自南向北单向参观：午门（南门）只作为参观入口，观众一律从午门进入故宫；神武门（北门）只作为参观出口，观众参观结束后由神武门、东华门离开故宫。\n" +
				"售票处设在午门广场东西两侧，神武门不再售票。\n" +
				"特此敬告。");
		palaceInformation3.setInlay("inlay");
		palaceInformationList.add(palaceInformation3);
		
		return palaceInformationList;
	}
}
