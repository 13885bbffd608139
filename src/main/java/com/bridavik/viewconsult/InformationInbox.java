/*
 * Shows a paged list of announcements. onCreate sizes the header, pager bar and list from the
 * screen width on a 640-wide design scale, then starts MyThead, which fetches nine items per page
 * from GugongManager on a background thread, or uses four built-in items when the fetch returns
 * none. MyThead sends message 1 to the handler, and handleMessage, running on the UI thread, picks
 * a display mode from the first item, rebuilds the InboxAdapter and sets the pager label and arrow
 * colours. Clicks on the previous and next labels either refetch a server page (mode 0) or slice
 * the loaded list locally (mode 3); count, pageCount and both item lists are shared between the
 * threads.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.GugongManager;
import com.bridavik.vo.PalaceInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class InformationInbox extends Activity implements OnClickListener,
		Callback {

	private LinearLayout information_inbox_header;// 公告收件箱头部
	private LinearLayout information_inbox_back;// 返回
	private ImageView information_inbox_back_img;// 返回键
	private WindowManager manager;
	private int screen_w;
	private int screen_h;

	private ListView inbox_listview;
	/**
	 * Items currently on screen; the adapter is rebuilt from this list each time message 1 is
	 * handled.
	 */
	private List<PalaceInformation> palaceInformationList = new ArrayList<PalaceInformation>();// 公告对象集合
	private InboxAdapter inboxAdapter;
	private Handler handler;

	private LinearLayout num_linear;
	private TextView ahead;
	private TextView num;
	private TextView next;
	/**
	 * Full result of the last fetch; in mode 3 each page is cut from it, nine items at a time.
	 */
	private List<PalaceInformation> palaceInformations;
	// 当前页码
	private int count = 1;
	/**
	 * 0 is server paging, 1 a single embedded page and 3 local paging; 2 holds only until
	 * handleMessage first runs.
	 */
	private int mode = 2;//模式
	/**
	 * Number of nine-item pages in palaceInformations, set by MyThead after each fetch.
	 */
	int pageCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewconsult_inbox);
		manager = getWindowManager();
		screen_w = manager.getDefaultDisplay().getWidth();
		screen_h = manager.getDefaultDisplay().getHeight();

		information_inbox_header = (LinearLayout) findViewById(R.id.diary_header);
		information_inbox_back = (LinearLayout) findViewById(R.id.diary_back);
		information_inbox_back_img = (ImageView) findViewById(R.id.diary_back_img);
		
		num_linear = (LinearLayout)findViewById(R.id.num_linear);
		ahead = (TextView)findViewById(R.id.ahead);
		num = (TextView)findViewById(R.id.num);
		next = (TextView)findViewById(R.id.next);
		
		inbox_listview = (ListView) findViewById(R.id.inbox_listview);

		// Sizes scale a 640-pixel-wide design to the real width: on a 720-pixel screen the header
		// is 720*128/640 = 144 pixels tall.
		LinearLayout.LayoutParams p_information_inbox_header = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w * 128 / 640);
		information_inbox_header.setLayoutParams(p_information_inbox_header);
		LinearLayout.LayoutParams p_information_inbox_back_img = new LinearLayout.LayoutParams(
				screen_w * 46 / 640, screen_w * 28 / 640);
		p_information_inbox_back_img.leftMargin = screen_w * 20 / 640;
		information_inbox_back_img.setLayoutParams(p_information_inbox_back_img);

		TextView informationinbox_title = (TextView) findViewById(R.id.header_title);
		informationinbox_title.setText(getString(R.string.information_detail_inbox));
		TextView diary_produce_textview = (TextView) findViewById(R.id.diary_produce_textview);
		diary_produce_textview.setVisibility(View.INVISIBLE);
		
		
		LinearLayout.LayoutParams p_num_linear = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_w * 90 / 640);
		num_linear.setLayoutParams(p_num_linear);
		
		LinearLayout.LayoutParams p_ahead = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_ahead.leftMargin = screen_w * 35 / 640;
		ahead.setLayoutParams(p_ahead);
		
		LinearLayout.LayoutParams p_num = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// num and next each sit 165 design units after the label before them, spreading the three
		// labels across the bar.
		p_num.leftMargin = screen_w * 165 / 640;
		num.setLayoutParams(p_num);
		
		LinearLayout.LayoutParams p_next = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p_next.leftMargin = screen_w * 165 / 640;
		next.setLayoutParams(p_next);
		
		

		// Built on the UI thread with this activity as callback, so messages sent from MyThead are
		// handled by handleMessage on that thread.
		handler = new Handler(this);

		// The list gets the height left after the header, the 90-unit pager bar and an 18-unit
		// gap; for 720x1280 that is 1280-144-101-20 = 1015 pixels.
		LinearLayout.LayoutParams p_inbox_listview = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, screen_h - screen_w*128/640 - screen_w*90/640-screen_w*18/640 );
		inbox_listview.setLayoutParams(p_inbox_listview);
		inbox_listview.setDividerHeight(screen_w * 2 / 640);

		// 公告内容
		MyThead myThead = new MyThead();
		// Loads page 1 before any click.
		myThead.start();
		
		information_inbox_back.setOnClickListener(this);
		
		ahead.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			finish();
			break;

		case R.id.ahead:
			if(mode == 0){//普通公告
				// Server paging steps back one page and refetches; MyThead reads count when it
				// builds the request.
				if(count > 1){
					count--;
					MyThead myThead = new MyThead();
					myThead.start();
				}else if(count == 1){
					MyThead myThead = new MyThead();
					myThead.start();
				}					
			}else if(mode == 3){//分页显示公告
				if(count > 1){
					count--;
					// The page covers indices (count-1)*9 up to count*9 exclusive, so going back
					// to page 2 copies items 9 to 17. Every page before the last holds a full nine
					// items, so no upper bound check is needed.
					int m = count*9;
					int n = (count -1)*9;			
					palaceInformationList.clear();
					for(int i = n ; i<m;i++){
						palaceInformationList.add(palaceInformations.get(i));						
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}					
			}
			
			break;
		case R.id.next:
			if(mode == 0){//普通公告
				count++;
				MyThead myThead = new MyThead();
				myThead.start();
			}else if(mode == 3){//分页显示公告
				// Stops at the last page. The end index is capped at the list size, so with 20
				// items page 3 copies only indices 18 and 19.
				if(count < pageCount){
					count++;
					int n = (count -1)*9;
					int m = 0;
					if(count*9 <= palaceInformations.size()){
						m = count*9;
					}else{
						m = palaceInformations.size();
					}					
					palaceInformationList.clear();
					for(int i = n ; i<m;i++){
						palaceInformationList.add(palaceInformations.get(i));						
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}					
			}
			
			break;
		default:
			break;
		}
	}
	

	/**
	 * Only the first item of palaceInformationList decides the mode, so the list must hold at
	 * least one item when message 1 arrives.
	 */
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {	
        case 1:
        	mode = 0;		      	
        	// Inlay items are shown as a single embedded page (mode 1). A fromCache value of 1 below
        	// overrides this with local paging.
        	if(!"".equals(palaceInformationList.get(0).getInlay()) && "inlay".equals(palaceInformationList.get(0).getInlay())){
        		mode = 1;//嵌入式页面
        	}      	
        	
        	if(palaceInformationList.get(0).getFromCache() == 1){
        		mode = 3;//分页显示
        	}
        	inboxAdapter = new InboxAdapter(palaceInformationList, this, screen_w, mode);
        	inbox_listview.setAdapter(null);
			inbox_listview.setAdapter(inboxAdapter);
        	// White marks a direction with no page to move to and #800a0a one that can be
        	// followed; an embedded page has neither.
        	if(mode == 1){
        		ahead.setTextColor(Color.WHITE);        		
        		next.setTextColor(Color.WHITE);        		
        		num.setText("1" + "/" + "1"); 
        	}else if(mode == 3){
        		num.setText(count + "/" + pageCount); 
        		// Nine or fewer items fit on one page, so both arrows show as unavailable.
        		if(palaceInformations.size() <= 9){
            		ahead.setTextColor(Color.WHITE);        		
            		next.setTextColor(Color.WHITE);
            	}else{
            		if(count == 1){
            			ahead.setTextColor(Color.WHITE); 
            			next.setTextColor(Color.parseColor("#800a0a"));
            		}else if(count == pageCount){
            			ahead.setTextColor(Color.parseColor("#800a0a"));
            			next.setTextColor(Color.WHITE); 
            		}else{
            			ahead.setTextColor(Color.parseColor("#800a0a"));        		
                		next.setTextColor(Color.parseColor("#800a0a"));
            		}
            	}
        		
        	}else{
        		// In mode 0 the first and last flags and the total page count come from the first
        		// item of the server page, not from pageCount.
        		if(palaceInformationList.get(0).isFirstPage() == true){
        			ahead.setTextColor(Color.WHITE);
        			next.setTextColor(Color.parseColor("#800a0a"));
        		}else if(palaceInformationList.get(0).isLastPage() == true){
        			ahead.setTextColor(Color.parseColor("#800a0a"));
        			next.setTextColor(Color.WHITE);
        		}else  {
        			ahead.setTextColor(Color.parseColor("#800a0a"));        		
            		next.setTextColor(Color.parseColor("#800a0a"));
        		}
        		num.setText(count + "/" + palaceInformationList.get(0).getTotalPages()); 
        	}        	
        	break;
        
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**************** 返回公告内容获得集合 ********************************/

	private List<PalaceInformation> getlist() {
		// Builds the fallback of four fixed announcements. Each is marked inlay, so handleMessage
		// shows them as one embedded page unless the first item reports fromCache 1.
		List<PalaceInformation> palaceInformationList = new ArrayList<PalaceInformation>();

		// 第一条公告内容	
		PalaceInformation palaceInformation1 = new PalaceInformation();
		palaceInformation1.setId("11");
		palaceInformation1.setPushTime("2014-11-29");
		palaceInformation1.setTitle("故宫博物院于2014年起正式实行周一全天闭馆");
		palaceInformation1
				.setContent("故宫博物院自2013年1月起实行周一下午闭馆措施以来，观众接待压力有所减轻，对故宫博物院各项工作，尤其是对古建筑修缮、藏品保护和观众服务产生了积极作用，并得到了社会公众的普遍理解。为巩固和扩大闭馆措施带来的积极效应，我院计划自2014年1月1日起，除法定节假日和暑期（每年7月1日至8月31日）外，正式实行周一全天闭馆。\n"
						+ "实行周一全天闭馆，将为我院全面推进“平安故宫”工程争取更多空间和时间，有助于“平安故宫”工程诸多重大项目的顺利开展。同时，也有助于保持古建筑和院藏文物安全、健康的状态，给观众提供舒适的参观环境。\n"
						+ "在此，故宫博物院衷心希望广大观众和社会各界能够理解和支持故宫博物院闭馆措施，并请相互转告，避开闭馆日，合理安排出行。");
		palaceInformation1.setInlay("inlay");
		palaceInformationList.add(palaceInformation1);

		// 第二条公告内容
		PalaceInformation palaceInformation2 = new PalaceInformation();
		palaceInformation2.setId("22");
		palaceInformation2.setPushTime("2014-11-29");
		palaceInformation2.setTitle("长春宫、体元殿区域因古建修缮暂停开放");
		palaceInformation2
				.setContent("根据古建修缮计划，故宫博物院将于2013年5月29日起暂停开放长春宫、体元殿区域。重新开放时间另行公告。\n"
						+ "修缮施工给观众参观带来不便，我院深表歉意，敬请观众谅解。特此公告。");
		palaceInformation2.setInlay("inlay");
		palaceInformationList.add(palaceInformation2);

		// 第三条公告内容
		PalaceInformation palaceInformation3 = new PalaceInformation();
		palaceInformation3.setId("33");
		palaceInformation3.setPushTime("2014-11-29");
		palaceInformation3.setTitle("皇极殿对外开放时间公告");
		palaceInformation3
				.setContent("自2012年4月20日起，故宫博物院皇极殿以原状陈列方式对外开放。从文物安全角度出发，皇极殿实行每年分阶段开放，具体时间如下：\n"
						+ "1. 每年元旦、清明、五一、端午小长假各开放5天（从政府公布休假日期的前一天开始开放）。\n"
						+ "2. 十一黄金周开放10天，为每年9月29日至10月8日。\n"
						+ "3. 暑假期间开放，时间为每年7月1日至8月26日。\n"
						+ "上述开放时间周期安排，自公告发布之日起执行。");
		palaceInformation3.setInlay("inlay");
		palaceInformationList.add(palaceInformation3);

		// 第四条公告内容
		PalaceInformation palaceInformation4 = new PalaceInformation();
		palaceInformation4.setId("44");
		palaceInformation4.setPushTime("2014-11-29");
		palaceInformation4.setTitle("故宫博物院实行自南向北单向参观路线");
		palaceInformation4
				.setContent(" 为了进一步给观众创造安全、有序、舒适的参观环境，我院结合前一阶段试点经验，决定自2011年7月2日起，故宫游览路线调整为自南向北单向参观：午门（南门）只作为参观入口，观众一律从午门进入故宫；神武门（北门）只作为参观出口，观众参观结束后由神武门、东华门离开故宫。\n"
						+ "售票处设在午门广场东西两侧，神武门不再售票。\n" + "特此敬告。");
		palaceInformation4.setInlay("inlay");
		palaceInformationList.add(palaceInformation4);

		return palaceInformationList;
	}
	
	/**
	 * Requests page count-1, zero-based, with nine items per page. It writes the activity's shared
	 * lists and pageCount before notifying the UI thread.
	 */
	class MyThead extends Thread{

		@Override
		public void run() {
			//同步请求--分页公告
			palaceInformations = new GugongManager().appAnnouncementList("APP_ID_PLACEHOLDER", count - 1, 9,false);	
			if(palaceInformations.size() > 0){
				// A cached result comes back as one full list, so only its first nine items are
				// shown now and the rest are paged locally in onClick.
				if(palaceInformations.get(0).getFromCache() == 1){
					if(palaceInformations.size() > 9){
						palaceInformationList.clear();
						for(int i = 0; i<9 ;i++){
							palaceInformationList.add(palaceInformations.get(i));							
						}					
					}else if(palaceInformations.size() > 0 && palaceInformations.size() <= 9){
						palaceInformationList.clear();
						// The fetched list object itself becomes the shown list.
						palaceInformationList =  palaceInformations;						
					}
					
				}else{
					palaceInformationList.clear();
					palaceInformationList =  palaceInformations;		
				}
			}else{
				palaceInformationList.clear();
				// An empty fetch falls back to the built-in announcements.
				palaceInformationList = getlist();
			}
			// 每页9条，向上取整
			pageCount = Math.max(1, (palaceInformations.size() + 8) / 9);	
			//通知更新ui线程
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);			
			super.run();
		}	
		
	}

}
