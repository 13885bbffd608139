/*
 * Runs one screen that swaps panels into the container `linear`: the friend list, friend
 * applications, add-friend search, the find-person inbox, a compose panel and a single-message
 * panel, all inflated once in onCreate and reused. Background AsyncTasks call GugongManager, store
 * the JSON reply in fields, and post messages to `handler`. handleMessage turns codes 4, 5 and 6
 * into list adapters and unread badges on the side buttons, while codes 1 to 3 open the composer
 * for a friend, open one message, or reload applications. Searching, applying and sending start a
 * task and then wait on the UI thread before reading the shared result field. Every size scales
 * from the screen width `w` against a 640-pixel design, and opening the composer needs a position
 * that isOutsideGugong judges inside the mapped area.
 */
package com.bridavik.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavik.R;
import com.bridavik.login.HomePage;
import com.bridavik.tutor.FriendMap;
import com.bridavik.utils.AppData;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.MessageData;
import com.bridavik.utils.UtilStr;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view here and as the Handler callback, so onClick
 * and handleMessage are the two entry points that run on the main thread.
 */
public class FriendActivity extends Activity implements OnClickListener,
		Callback {

	private EditText et_sendMsg;
	private TextView tv_content;
	/**
	 * Screen width and height in pixels, set in onCreate. They stay zero until then, and every
	 * layout size below is a fraction of `w`, such as w*140/640.
	 */
	public static int w;
	public static int h;

	private TextView tv_middle;
	private TextView tv_right;
	
	/**
	 * The panels are inflated once and kept. Tab clicks only remove and re-add them in `linear`,
	 * so text typed into a panel survives switching tabs.
	 */
	private View sendfindperson_view;
	private View findsbmsglist_view;
	private View friendlistitem_view;
	private View friend_list_view;
	private View friend_add_view;
	private View friend_applyfor_view;
	private View friend_findperson_view;
	
	private TextView list_myfriend_tv;
	private LinearLayout linear;
	private Button friend_add;
	private Button friend_applyfor;
	private Button friend_findperson;
	private TextView friend_list;
	
	private Button list_myfriend_findperson;
	
	private ImageView friend_add_iv;
	private EditText friend_add_etphone;
	private TextView tv_notfind;
	private Button friend_add_findbtn;
	private Button friend_add_applybtn;
	private TextView findonefriend;
	private TextView tv_showfriend;
	
	private Button sendfindperson_btnsend;

	private EditText notfriend_edittext;
	private Button friend_phonelist;
	private EditText friend_phone;
	private String notfriend_phone;
	private String notfriend_text;
	
	private ImageView iv_back;

	private Handler handler;

	private FindUserRequest findUserRequest;
	private GetFriendListRequest getFriendListRequest;
	private ApplyForRequest applyForRequest;
	
	/**
	 * Written by the background tasks and read on the main thread once the task has finished or
	 * been polled.
	 */
	private JSONObject finduser_obj;
	private JSONArray getfriend_jsonarray;
	private JSONObject applyfor_obj;
	private String applyfor_result;
	
	private GugongManager gugongManager = new GugongManager();
	
	/**
	 * Taken from the last successful user search and sent by ApplyForRequest as the target of the
	 * friend application.
	 */
	private String proxyId;
	
	private DecimalFormat df;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	 /**
	  * Rows of the inbox page currently shown. Case 2 of handleMessage reads a row by its list
	  * position.
	  */
	 private ArrayList<Map<String, Object>> findsbmsglist_list;
	 
	 private EditText sendfindperson_et;//发送寻人信息
	 private JSONObject sendfindperson_obj;
	 private JSONObject findsbmsglist_obj;
	 
	 private TextView findpersonmsg_fromsb;
	 private TextView findpersonmsg_time;
	 private TextView findpersonmsg_msg;
	 
	 /**
	  * Friend rows built by case 4 from getfriend_jsonarray. Case 1 reads toUserLogin by index,
	  * and a non-null value gates the duplicate-friend scan in onClick.
	  */
	 private List<Map<String,Object>> findsb_list;
	 /**
	  * Coordinates of the message last opened in case 2, handed to FriendMap by the map button.
	  */
	 private float findsbmsg_locLong;
	 private float findsbmsg_locLat;
	
	 /**
	  * Trimmed number from the last search. FindUserRequest sends it, and the apply button
	  * compares it with the user's own login and with each friend's login.
	  */
	 private String phone;

	 /**
	  * One-based inbox page. GetFindPersonMsgListRequest sends count-1 as a zero-based page index
	  * with a page size of 9.
	  */
	 private int count = 1;
	 
	 private TextView top_page;
	 private TextView page;
	 private TextView bottom_page;
	 /**
	  * totalElements from the last inbox reply. It drives the page label and the unread badge on
	  * the find-person button.
	  */
	 private int num;
	 
	 private JSONArray getFriendApplyForListRequest_jsonarray=null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);

		// Formats the distance with two fixed decimals and optional integer digits. For example,
		// 3.14159 becomes "3.14" and 0.5 becomes ".50".
		df = new DecimalFormat("###.00");
		// Created on the main thread, so handleMessage runs there. Background tasks post to it
		// instead of touching views directly.
		handler = new Handler(this);
		
		LinearLayout linear_right = (LinearLayout) findViewById(R.id.linear_right);
		LayoutInflater inflater_sendfind = LayoutInflater.from(this);
		sendfindperson_view = inflater_sendfind.inflate(
				R.layout.friend_friendlist_sendfindperson, null);
		et_sendMsg = (EditText) sendfindperson_view
				.findViewById(R.id.sendfindperson_et);
		tv_content = (TextView) sendfindperson_view
				.findViewById(R.id.sendfindperson_tvcontrol);
		tv_content.setText("0/140");
		et_sendMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against 140 as the user types. For example, 25
				// characters give "25/140".
				final int cnt = s.length();
				tv_content.setText(cnt + "/" + 140);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LayoutInflater inflater_findsbmsglist = LayoutInflater.from(this);
		findsbmsglist_view = inflater_findsbmsglist.inflate(
				R.layout.friend_findpersonmsg, null);

		LayoutInflater inflater_friendlist = LayoutInflater.from(this);
		friendlistitem_view = inflater_friendlist.inflate(
				R.layout.friend_friendlist_listview, null);

		LayoutInflater inflater_allfriend = LayoutInflater.from(this);
		friend_list_view = inflater_allfriend.inflate(R.layout.friend_friendlist, null);

		LayoutInflater inflater_add = LayoutInflater.from(this);
		friend_add_view = inflater_add.inflate(R.layout.friend_add, null);

		LayoutInflater inflater_applyfor = LayoutInflater.from(this);
		friend_applyfor_view = inflater_applyfor.inflate(R.layout.friend_applyfor, null);

		LayoutInflater inflater_findperson = LayoutInflater.from(this);
		friend_findperson_view = inflater_findperson.inflate(R.layout.friend_findperson, null);

		//默认加载全部好友页面
		linear = (LinearLayout) findViewById(R.id.friend_linear);
		linear.addView(friend_list_view);
		
		//寻人信息查看位置
		Button findpersonmsg_checkmap = (Button) findsbmsglist_view
				.findViewById(R.id.findpersonmsg_checkmap);
		// This button sits on the message-detail panel. Its click reaches the
		// findpersonmsg_checkmap case.
		findpersonmsg_checkmap.setOnClickListener(this);
		
		iv_2 = (ImageView)findViewById(R.id.iv_2);
		iv_3 = (ImageView)findViewById(R.id.iv_3);
		iv_4 = (ImageView)findViewById(R.id.iv_4);
		

		
//	寻人
		sendfindperson_btnsend = (Button) sendfindperson_view.findViewById(R.id.sendfindperson_btnsend);
		friend_phonelist = (Button)sendfindperson_view.findViewById(R.id.sendfindperson_tongxunlu);
		friend_phone = (EditText)sendfindperson_view.findViewById(R.id.sendfindperson_phone);
		// notfriend_edittext and sendfindperson_et are looked up by the same id in the same view,
		// so they refer to one EditText.
		notfriend_edittext = (EditText)sendfindperson_view.findViewById(R.id.sendfindperson_et);
		sendfindperson_et = (EditText) sendfindperson_view.findViewById(R.id.sendfindperson_et);//发送寻人信息
		
		
		list_myfriend_tv = (TextView) friend_list_view.findViewById(R.id.list_myfriend_tv);
		friend_add_iv = (ImageView) friend_add_view.findViewById(R.id.friend_add_iv);
		findpersonmsg_fromsb = (TextView) findsbmsglist_view.findViewById(R.id.findpersonmsg_fromsb);
		findpersonmsg_time = (TextView) findsbmsglist_view.findViewById(R.id.findpersonmsg_time);
		findpersonmsg_msg = (TextView) findsbmsglist_view.findViewById(R.id.findpersonmsg_msg);
		
		// Previous, label and next controls for the inbox. Case 6 of handleMessage sets their
		// visibility from the paging fields of the reply.
		top_page = (TextView) friend_findperson_view.findViewById(R.id.top_page);
		page = (TextView) friend_findperson_view.findViewById(R.id.page);
		bottom_page = (TextView) friend_findperson_view.findViewById(R.id.bottom_page);
		
		
		list_myfriend_findperson = (Button) friendlistitem_view.findViewById(R.id.list_myfriend_findperson);
		friend_add = (Button) findViewById(R.id.friend_add);
		friend_applyfor = (Button) findViewById(R.id.friend_applyfor);
		friend_findperson = (Button) findViewById(R.id.friend_findperson);
		friend_list = (TextView) findViewById(R.id.friend_list);
//		点击图标进入的添加好友页面
		tv_notfind = (TextView) friend_add_view.findViewById(R.id.tv_notfind);
		friend_add_etphone = (EditText) friend_add_view.findViewById(R.id.friend_add_etphone);
		friend_add_findbtn = (Button) friend_add_view.findViewById(R.id.friend_add_findbtn);
		findonefriend = (TextView) friend_add_view.findViewById(R.id.findonefriend);
		tv_showfriend = (TextView) friend_add_view.findViewById(R.id.tv_showfriend);
		friend_add_applybtn = (Button) friend_add_view.findViewById(R.id.friend_add_applybtn);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		h = dm.heightPixels;
		
		iv_back = (ImageView) findViewById(R.id.diary_back_img);
		tv_middle = (TextView) findViewById(R.id.header_title);
		tv_right = (TextView)findViewById(R.id.diary_produce_textview);
		// The header's right text is the clear-inbox action. It stays hidden until case 6 finds
		// messages while Clear_isok is 1, and resetting Clear_isok to 0 keeps it hidden on entry.
		tv_right.setTextColor(Color.parseColor("#800a0a"));
		tv_right.setText("清空收件箱");
		tv_right.setVisibility(View.INVISIBLE);
		tv_right.setOnClickListener(this);
		MessageData.getInstance().getMsg().setClear_isok(0);
		tv_middle.setText("好友");
		
		LinearLayout linear_back = (LinearLayout) findViewById(R.id.diary_back);
		linear_back.setOnClickListener(this);
		LinearLayout tv_right_linear = (LinearLayout)findViewById(R.id.diary_produce);
		tv_right_linear.setOnClickListener(this);
		LinearLayout linear_header = (LinearLayout)findViewById(R.id.diary_header);
		// Header height is 128/640 of the width. For example, w=1080 gives 216 px.
		int header_h = w*128/640;
		RelativeLayout.LayoutParams header_img = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,header_h);
		linear_header.setLayoutParams(header_img);
		
		LinearLayout.LayoutParams right_img = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		right_img.rightMargin = w*20/640;
		tv_right.setLayoutParams(right_img);
		
		LinearLayout.LayoutParams friend_clear_img = new LinearLayout.LayoutParams(w*46/640,w*28/640);
		friend_clear_img.leftMargin = w*20/640;
		iv_back.setLayoutParams(friend_clear_img);
		

		ViewGroup.LayoutParams iv2_lp = iv_2.getLayoutParams();
		iv2_lp.width = w*70/640;
		iv_2.setLayoutParams(iv2_lp);
		
		ViewGroup.LayoutParams iv3_lp = iv_3.getLayoutParams();
		iv3_lp.width = w*70/640;
		iv_3.setLayoutParams(iv3_lp);
		
		ViewGroup.LayoutParams iv4_lp = iv_4.getLayoutParams();
		iv4_lp.width = w*70/640;
		iv_4.setLayoutParams(iv4_lp);
		
		//添加好友头像
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins use 370 and 620 as bases instead of 640. For example, w=1080 and h=1920 give
        // a left margin of 248 and a top margin of 774.
        params.setMargins(w*85/370, h*250/620, 0, 0);
		friend_add_iv.setLayoutParams(params);
		
		//发送寻人信息edittext宽度
		ViewGroup.LayoutParams findsb_lp = sendfindperson_et.getLayoutParams();
		findsb_lp.width = w - w*135/640-44;
		sendfindperson_et.setLayoutParams(findsb_lp);
		
		// Each side tab is 96/640 of the width wide and 200/640 of the width tall. For example,
		// w=720 gives 108 by 225 px.
		int btn_w = w*96/640;
		int btn_h = w*200/640;
		//我的好友按钮
		ViewGroup.LayoutParams lp = friend_list.getLayoutParams();
		lp.width = btn_w;
		lp.height = btn_h;
		friend_list.setLayoutParams(lp);
		//好友申请按钮
		ViewGroup.LayoutParams lp1 = friend_applyfor.getLayoutParams();
		lp1.width = btn_w;
		lp1.height = btn_h;
		friend_applyfor.setLayoutParams(lp1);
		//添加好友按钮
		ViewGroup.LayoutParams lp2 = friend_add.getLayoutParams();
		lp2.width = btn_w;
		lp2.height = btn_h;
		friend_add.setLayoutParams(lp2);
		//寻人信息按钮
		ViewGroup.LayoutParams lp3 = friend_findperson.getLayoutParams();
		lp3.width = btn_w;
		lp3.height = btn_h;
		friend_findperson.setLayoutParams(lp3);
		
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right column takes 135/640 and the content area takes 505/640 of the width, so
		// together they fill the width.
		ll_params.width = w*135/640;

		linear_right.setLayoutParams(ll_params);
		
		LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_params.width = w*505/640;
		
		linear.setLayoutParams(linear_params);
		
		LinearLayout.LayoutParams main_linear = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		main_linear.height = h*50/615;
		
		LinearLayout send_header = (LinearLayout) sendfindperson_view.findViewById(
				R.id.friend_sendfindsbmsg_linearsend);
		//发送寻人信息中发送按钮
		int send_w = w * 140 / 640;
		int send_h = w * 50 / 640;
		LinearLayout.LayoutParams send_img = new LinearLayout.LayoutParams(send_w,
				send_h);
		// Pushes the send button to the right. For example, at w=640 it starts 340 px in and is
		// 140 by 50 px.
		send_img.leftMargin = w * 340 / 640;
		send_header.setLayoutParams(send_img);
		//查找好友按钮的大小
		LinearLayout search_header = (LinearLayout) friend_add_view.findViewById(
				R.id.friend_add_searchlinear);
		LinearLayout.LayoutParams search_img = new LinearLayout.LayoutParams(w * 140 / 640,
				w * 50 / 640);
		search_img.rightMargin = 10;
		search_header.setLayoutParams(search_img);
		
		//加载全部好友线程
		getFriendListRequest = new GetFriendListRequest();
		getFriendListRequest.execute();
		
		GetFriendApplyForListRequest getFriendApplyForListRequest = new GetFriendApplyForListRequest(); 
		getFriendApplyForListRequest.execute();
		//加载寻人信息线程
		GetFindPersonMsgListRequest getFindPersonMsgListRequest = new GetFindPersonMsgListRequest();
		getFindPersonMsgListRequest.execute();
		
		friend_add.setOnClickListener(this);
		friend_applyfor.setOnClickListener(this);
		friend_findperson.setOnClickListener(this);
		friend_list.setOnClickListener(this);
		friend_add_findbtn.setOnClickListener(this);
		friend_add_applybtn.setOnClickListener(this);
		list_myfriend_findperson.setOnClickListener(this);
		friend_phonelist.setOnClickListener(this);
		sendfindperson_btnsend.setOnClickListener(this);
		
		String htmlString="现在通过手机号也可以发送寻人信息了！<a href='#' style='color:#005eae ; text-decoration: none; border-bottom: 1px solid #FF0000;'>去试试！</a>"; 
		Spanned spanned = Html.fromHtml(htmlString);
		SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
		list_myfriend_tv.setText(spannable);
		
		//全部好友加载时按钮
		friend_list.setBackgroundResource(R.drawable.friend_vlbottonup);
		friend_add.setBackgroundResource(R.drawable.friend_vlbotton);
		friend_applyfor.setBackgroundResource(R.drawable.friend_vlbotton);
		friend_findperson.setBackgroundResource(R.drawable.friend_vlbotton);
		
		//翻页
		top_page.setOnClickListener(this);
		bottom_page.setOnClickListener(this);
		
		list_myfriend_tv.setOnClickListener(this);
	}

	//查找电话
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the contact picker and the location settings screen are started with request code
		// 0. Only resultCode is checked here, and the reply is read as a contact.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			Cursor phones = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
					null,
					null);
			// Each phone row overwrites the field, so a contact with several numbers leaves the
			// last one. A contact with none leaves the field unchanged.
			while (phones.moveToNext()) {
				String usernumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				friend_phone.setText(usernumber);
			}

		}
	}

	/**
	 * Shows a one-button dialog whose button also returns to the friend-list panel and reloads it.
	 * It is used after a find-person message is sent.
	 */
	public void setAlertDialog(String content) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();

		// The custom layout is set on the window after show(), replacing the dialog's default
		// content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_alertdialog);
		Button alertdialog_btn =(Button) window.findViewById(R.id.alertdialog_btn);
		final TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);

		dlg.setCanceledOnTouchOutside(false);

		// Button of 140/640 by 50/640 of the width with a left margin of 230/640. For example,
		// w=640 gives a 140 by 50 px button starting 230 px in.
		int btn_w = w * 140 / 640;
		int btn_h = w * 50 / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams( btn_w,btn_h);
		p_alertdialog_btn.leftMargin = w * 230 / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);
		
		alertdialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				linear.removeAllViews();
				linear.addView(friend_list_view);
				getFriendListRequest =new GetFriendListRequest();
				getFriendListRequest.execute();
			}
		});

	}
	
	//好友申请列表的加载线程
	 private ArrayList<Map<String, Object>> friendapplyfor_list;
	/**
	 * Fetches the current user's friend applications and posts code 5 when the list is not empty.
	 * An empty or failed reply posts nothing, so the panel and badge keep their previous state.
	 */
	class GetFriendApplyForListRequest extends AsyncTask<Void, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			boolean friendapplyforlist_flag = true;
			// Skips the request when no user id is set. It asks for page 0 with a page size of
			// 999999, so one page holds every application.
			if(AppData.getInstance().getUser().getId()!=null){
				JSONObject friendapplyforlist_obj = gugongManager
					.getFriendApplyForList(UtilStr.GETFRIENDAPPLYFORLIST_URL,
							AppData.getInstance().getUser().getId(),0,999999);
			
				// Both branches clear the flag, so the loop body runs once. It only separates a
				// null reply from one with content.
				while(friendapplyforlist_flag){
					if(friendapplyforlist_obj != null){
				
						friendapplyforlist_flag = false;
						JSONObject content;
						try {
							content = friendapplyforlist_obj.getJSONObject("result");
							// optJSONArray yields null when "content" is missing or not an array.
							// The check below then posts no message.
							getFriendApplyForListRequest_jsonarray = content.optJSONArray("content");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(getFriendApplyForListRequest_jsonarray!=null&&getFriendApplyForListRequest_jsonarray.length()!=0){
						
							Message applyfor_message = new Message();
							applyfor_message.what = 5;
							handler.sendMessage(applyfor_message);
						
						}
					}else{
						//请求失败,不再等待
						friendapplyforlist_flag = false;
					}
				}
			}
			return null;
		}
		
	}
	
	//单击事件
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			// Starts HomePage without finishing this activity.
			Intent friendlist_intent = new Intent(getApplicationContext(),HomePage.class);
			startActivity(friendlist_intent);		
			break;
		case R.id.diary_produce_textview:
//			清空收件箱
			ClearAcceptMsgRequest clearAcceptMsgRequest = new ClearAcceptMsgRequest();
			clearAcceptMsgRequest.execute();
			
			tv_right.setVisibility(View.INVISIBLE);
			MessageData.getInstance().getMsg().setClear_isok(0);
			page.setVisibility(View.GONE);
			bottom_page.setVisibility(View.GONE);
			
			ListView findsbmsglist_listView = (ListView)friend_findperson_view.findViewById(R.id.findpersonmsglist_listview);
			 // An empty adapter blanks the list at once, before the reload's case 6 repopulates
			 // it.
			 findsbmsglist_list = new ArrayList<Map<String, Object>>();
			 findsbmsglist_listView.setAdapter(new FindSbMsgListAdapter(FriendActivity.this, findsbmsglist_list,handler));
			 GetFindPersonMsgListRequest findsbmsglist = new GetFindPersonMsgListRequest();
			 findsbmsglist.execute();
			
			break;
		// Shows the friend-list tab and refetches it. Case 4 rebuilds the rows when the reply is
		// not empty.
		case R.id.friend_list:
			friend_add.setBackgroundResource(R.drawable.friend_vlbotton);
			friend_applyfor.setBackgroundResource(R.drawable.friend_vlbotton);
			friend_findperson.setBackgroundResource(R.drawable.friend_vlbotton);
			friend_list.setBackgroundResource(R.drawable.friend_vlbottonup);
			linear.removeAllViews();
			linear.addView(friend_list_view);
			
			getFriendListRequest = new GetFriendListRequest();
			getFriendListRequest.execute();
			
			break;
			
		case R.id.friend_applyfor:
				tv_right.setVisibility(View.INVISIBLE);
				friend_add.setBackgroundResource(R.drawable.friend_vlbotton);
				friend_findperson.setBackgroundResource(R.drawable.friend_vlbotton);
				friend_list.setBackgroundResource(R.drawable.friend_vlbotton);
				friend_applyfor.setBackgroundResource(R.drawable.friend_vlbottonup);
				linear.removeAllViews();
				linear.addView(friend_applyfor_view);
				
				 GetFriendApplyForListRequest getFriendApplyForListRequest = new GetFriendApplyForListRequest(); 
				 getFriendApplyForListRequest.execute();
				
			break;
			
		// Shows the add panel without a request, so the last search result stays visible.
		case R.id.friend_add:
				tv_right.setVisibility(View.INVISIBLE);
				friend_add.setBackgroundResource(R.drawable.friend_vlbottonup);
				friend_findperson.setBackgroundResource(R.drawable.friend_vlbotton);
				friend_list.setBackgroundResource(R.drawable.friend_vlbotton);
				friend_applyfor.setBackgroundResource(R.drawable.friend_vlbotton);
				linear.removeAllViews();
				linear.addView(friend_add_view);
			break;
			
		case R.id.friend_findperson:
			// Clear_isok=1 marks the inbox tab as open, which lets case 6 show the clear-inbox
			// action when messages exist. The page number in `count` is kept.
			MessageData.getInstance().getMsg().setClear_isok(1);
			friend_findperson.setBackgroundResource(R.drawable.friend_vlbottonup);
			friend_add.setBackgroundResource(R.drawable.friend_vlbotton);
			friend_list.setBackgroundResource(R.drawable.friend_vlbotton);
			friend_applyfor.setBackgroundResource(R.drawable.friend_vlbotton);
			linear.removeAllViews();
			linear.addView(friend_findperson_view);
			GetFindPersonMsgListRequest getFindPersonMsgListRequest = new GetFindPersonMsgListRequest();
			getFindPersonMsgListRequest.execute();
			
			break;
			
		case R.id.friend_add_findbtn:
			phone = friend_add_etphone.getText().toString().trim();
			// trim() never returns null, so only an empty entry shows the toast.
			if(phone!=null&&!"".equals(phone)){
				findUserRequest = new FindUserRequest();
				findUserRequest.execute();
				
				try {
					//等待查找的回复
					findUserRequest.get();
					try {
						
						// For a JSON null, org.json's getString gives the text "null", and that
						// case shows the not-found state. A null finduser_obj throws into the
						// catch and leaves the panel unchanged.
						String result = finduser_obj.getString("result");
						if(result==null||"null".equals(result)){
							findonefriend.setVisibility(View.GONE);
							tv_showfriend.setVisibility(View.GONE);
							friend_add_applybtn.setVisibility(View.GONE);

							tv_notfind.setVisibility(View.VISIBLE);
							// These breaks leave the switch from inside the try block.
							break;
						}else{
							 JSONObject finduser_jsonobj = finduser_obj.getJSONObject("result");
							 tv_notfind.setVisibility(View.GONE);
								
								findonefriend.setVisibility(View.VISIBLE);
								tv_showfriend.setVisibility(View.VISIBLE);
								friend_add_applybtn.setVisibility(View.VISIBLE);
								
								final String nickname = finduser_jsonobj.getString("nickname");
								final String login = finduser_jsonobj.getString("login");
								// Kept for ApplyForRequest, which sends it as the application
								// target.
								proxyId = finduser_jsonobj.getString("proxyId");
								tv_showfriend.setText("昵称:"+nickname+"\n"+"手机:"+login);
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
							}catch (Exception e) {
						e.printStackTrace();
					}
			
			}else{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.friend_add_applybtn:
			
			// Comparing the searched number with the user's own login stops a self-application
			// before any request.
			if(phone.equals(AppData.getInstance().getUser().getLogin())){
				setMessageDialog("不能添加自己为好友");
				break;
			}
			// Walks each loaded friend. On the first match it shows the already-a-friend dialog
			// and leaves the loop. The application is sent only from the last iteration, after
			// every earlier entry differed. For example, with three friends and no match, the
			// request goes out at j=2.
			if(findsb_list!=null&&getfriend_jsonarray.length()>0){
				for(int j=0;j<getfriend_jsonarray.length();j++){
					try {
						JSONObject obj = getfriend_jsonarray.getJSONObject(j);
						String toUserLogin = obj.getString("toUserLogin");
						//循环判断
						if(toUserLogin.equals(phone)){
							// Sets a shared flag on MessageData whenever the searched number is
							// already a friend.
							MessageData.getInstance().getMsg().setFriendapply_flag(true);
							setMessageDialog("该用户已经是你的好友！");
							break;
						}else{
							if(j==(getfriend_jsonarray.length()-1)){
								//循环到最后判断
								if(toUserLogin.equals(phone)){
									MessageData.getInstance().getMsg().setFriendapply_flag(true);
									setMessageDialog("该用户已经是你的好友！");
									break;
								}else{
									// Nulled before the request so a failed call stays null.
									// getString then throws, the catch sets applyfor_result to
									// null, and the failure dialog appears.
									applyfor_obj = null;
									applyForRequest = new ApplyForRequest();
									applyForRequest.execute();
									
									//等待申请的回复,失败时为null
									try {
										applyForRequest.get();
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									try {
										applyfor_result = applyfor_obj.getString("result");
									} catch (Exception e) {
										applyfor_result = null;
										e.printStackTrace();
									}
									if(applyfor_result==null||"null".equals(applyfor_result)){
										setMessageDialog("申请失败！");
										break;
									}else{
										setMessageDialog("申请成功！");
									}
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				// Taken when no friend list has been built, so the application is sent without a
				// duplicate check.
				applyfor_obj = null;
				applyForRequest = new ApplyForRequest();
				applyForRequest.execute();
				
				//等待申请的回复,失败时为null
				try {
					applyForRequest.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					applyfor_result = applyfor_obj.getString("result");
				} catch (Exception e) {
					applyfor_result = null;
					e.printStackTrace();
				}
				if(applyfor_result==null||"null".equals(applyfor_result)){
					setMessageDialog("申请失败！");
					break;
				}else{
					setMessageDialog("申请成功！");
				}
			}

			break;
		case R.id.top_page:
			// Steps back a page and labels the total as ceiling(num/9). For example, num=20 gives
			// (20+8)/9=3, so "2/3" after leaving page 3. Case 6 rewrites the label with the
			// server's totalPages.
			if(count!=1){
				count--;
				page.setText(count+"/"+(num+8)/9);
				GetFindPersonMsgListRequest findsbmsglistrequest = new GetFindPersonMsgListRequest();
				findsbmsglistrequest.execute();
			}
			break;
		case R.id.bottom_page:
			// Compares against num, the element count. Case 6 hides this button on the last page,
			// so the click only arrives while more pages remain.
			if(count!=num){
				count++;
				page.setText(count+"/"+(num+8)/9);
				GetFindPersonMsgListRequest findsbmsglistrequest = new GetFindPersonMsgListRequest();
				findsbmsglistrequest.execute();
			}
			break;
		case R.id.findpersonmsg_checkmap:
			Intent intent_checkmap = new Intent(this, FriendMap.class);
			// Passes the opened message's longitude and latitude as float extras.
			intent_checkmap.putExtra("findsbmsg_locLong",findsbmsg_locLong);
			intent_checkmap.putExtra("findsbmsg_locLat",findsbmsg_locLat);
			startActivity(intent_checkmap);
			break;
		case R.id.list_myfriend_tv:
			Context mContext = getApplicationContext();
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// With GPS enabled, getPostion returns without waiting. Otherwise a two-button dialog
			// asks for consent and calls getPostion only on confirm.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				
				position_array = getPostion();
				// The body runs at most once. A non-null longitude sets i past 40 and the loop
				// ends. Without a fix, the 40 passes do nothing and neither the dialog nor the
				// composer appears.
				for(int i=0;i<40;i++){
					if(position_array[0]!=null){
					i=50;
				boolean outside_gugong = isOutsideGugong(position_array[0], position_array[1]);
				// Planar distance in km, taking 85.567 km per degree of longitude and 111.7 km per
				// degree of latitude. For example, differences of 0.01 and 0.02 degrees give
				// sqrt(0.8557²+2.234²) ≈ 2.392, shown as "2.39".
				float length =(float) Math.sqrt((Math.abs(position_array[0]-Contanst.homeLon)*85.567*(Math.abs(position_array[0]-Contanst.homeLon)*85.567)+(Math.abs(position_array[1]-Contanst.homeLat)*111.7*(Math.abs(position_array[1]-Contanst.homeLat)*111.7))));
				if(outside_gugong){
					setCloseDialog("     您不在故宫范围内!\n距离午门还有："+df.format(length)+"KM");
				}else{
					// Inside the mapped area, opens an empty composer with no preset phone.
					friend_phone.setText("");
					linear.removeAllViews();
					linear.addView(sendfindperson_view);
					sendfindperson_et.setText("");
				}
				}
				}
			} else {
				AlertDialog dlg = new AlertDialog.Builder(this).create();

				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.friend_alertdialog);
				Button back = (Button) window
						.findViewById(R.id.friend_alert_back);
				Button register = (Button) window
						.findViewById(R.id.friend_alert_regist);

				// Cancel and confirm are each 140/640 by 50/640 of the width, inset 135/640 from
				// the left and the right edge.
				int btn_w = w * 140 / 640;
				int btn_h = w * 50 / 640;
				LinearLayout.LayoutParams p_back = new LinearLayout.LayoutParams( btn_w,btn_h);
				p_back.leftMargin = w * 135 / 640;
				back.setLayoutParams(p_back);
				LinearLayout.LayoutParams p_register = new LinearLayout.LayoutParams(btn_w,btn_h );
				p_register.rightMargin = w * 135 / 640;
				
				register.setLayoutParams(p_register);
				
				TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
				alertdialog_tv.setText("您需要授权掌上故宫获取您的定位权\n限，以开启定位功能");
				register.setText("确定");
				back.setText("取消");
				
				dlg.setCanceledOnTouchOutside(false);

				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				register.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// Runs after the dialog closes. getPostion may open the location settings
						// and sleep up to 3 s on the main thread waiting for GPS.
						position_array = getPostion();
						for(int i=0;i<40;i++){
							if(position_array[0]!=null){
							i=50;
						boolean outside_gugong = isOutsideGugong(position_array[0], position_array[1]);
						float length =(float) Math.sqrt((Math.abs(position_array[0]-Contanst.homeLon)*85.567*(Math.abs(position_array[0]-Contanst.homeLon)*85.567)+(Math.abs(position_array[1]-Contanst.homeLat)*111.7*(Math.abs(position_array[1]-Contanst.homeLat)*111.7))));
						if(outside_gugong){
							setCloseDialog("     您不在故宫范围内!\n距离午门还有："+df.format(length)+"KM");
						}else{
							friend_phone.setText("");
							linear.removeAllViews();
							linear.addView(sendfindperson_view);
							sendfindperson_et.setText("");
						}
						}
						}
					}
				});
			}
			break;
		case R.id.list_myfriend_findperson:
			// Opens the composer without the location check that the list_myfriend_tv path
			// applies.
			linear.removeAllViews();
			linear.addView(sendfindperson_view);
			sendfindperson_et.setText("");
			break;
		case R.id.sendfindperson_tongxunlu:
			// The picked contact returns through onActivityResult with request code 0 and fills
			// friend_phone.
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI),
					0);
			break;
		case R.id.sendfindperson_btnsend:
			notfriend_phone = friend_phone.getText().toString().trim();
			notfriend_text = notfriend_edittext.getText().toString().trim();
			// The phone must be exactly 11 characters after trimming. For example, "12345678901"
			// passes, while "123 4567 8901" has 13 characters and fails.
			if(notfriend_phone.length() != 11){
				setMessageDialog("请输入11位的手机号！");
				break;
			}
			else if(notfriend_text.length() == 0){
				setMessageDialog("请不要输入空的寻人信息！");
				break;
			}else{
				// Cleared so the poll below can detect the reply written by the background task.
				sendfindperson_obj = null;
				SendFindPersonRequest sfpr = new SendFindPersonRequest();
				sfpr.execute();
				
				try {
					// Polls every 100 ms for up to 40 tries, about 4 s on the main thread. If no
					// reply arrives in that time, no dialog is shown. Without a longitude in
					// position_array, the task never sends, so the poll runs its full length.
					for(int i=0;i<40;i++){
						if(sendfindperson_obj == null){
							Thread.sleep(100);
						}else{
							i=40;
						}
					}
					
					if(sendfindperson_obj != null){
						String content = sendfindperson_obj.getString("result");
						if(content.equals("null") || content ==null){
							setMessageDialog("发送失败！");
							break;
						}else{
							// On success, setAlertDialog's button also returns to the friend-list
							// panel and reloads it.
							setAlertDialog("发送成功！");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}
	}
	
	/**
	 * Same one-button dialog as setAlertDialog, but its button only dismisses it.
	 */
	public void setMessageDialog(String content) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_alertdialog);
		Button alertdialog_btn =(Button) window.findViewById(R.id.alertdialog_btn);
		final TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);

		dlg.setCanceledOnTouchOutside(false);
		
		int btn_w = w * 140 / 640;
		int btn_h = w * 50 / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams( btn_w,btn_h);
		p_alertdialog_btn.leftMargin = w * 230 / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);
		
		alertdialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
	}
	
	public void setCloseDialog(String content) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_alertdialog);
		Button alertdialog_btn =(Button) window.findViewById(R.id.alertdialog_btn);
		final TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);

		dlg.setCanceledOnTouchOutside(false);
		
		int btn_w = w * 140 / 640;
		int btn_h = w * 50 / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams( btn_w,btn_h);
		p_alertdialog_btn.leftMargin = w * 230 / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);
		// Identical to setMessageDialog except for the "关闭" button label.
		alertdialog_btn.setText("关闭");
		alertdialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		

	}

	class ApplyForRequest extends AsyncTask<Void, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Writes the reply into applyfor_obj from the background thread. The main thread reads
			// it only after get() returns.
			applyfor_obj = gugongManager.applyfor(UtilStr.APPLYFOR_URL, AppData.getInstance().getUser().getId(), proxyId, null, false, 0.0F, 0.0F, true);
			return applyfor_obj;
		}

	}

	/**
	 * Fetches the friend list for the current user and posts code 4 only when the "result" array
	 * is not empty.
	 */
	class GetFriendListRequest extends AsyncTask<Void, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			if(AppData.getInstance().getUser().getId()!=null){
				
			boolean friend_list_flag = true;
			JSONObject friendlist_obj = gugongManager.getFriendList(
					UtilStr.FRIENDLIST_URL,
					AppData.getInstance().getUser().getId());
			while (friend_list_flag) {
				if (friendlist_obj != null) {
					friend_list_flag = false;

					// A reply without a "result" array leaves the field null and posts nothing, so
					// the old adapter stays.
					getfriend_jsonarray = friendlist_obj.optJSONArray("result");
					if(getfriend_jsonarray!=null&&getfriend_jsonarray.length()!=0){
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					}
				} else {
					//请求失败,不再等待
					friend_list_flag = false;
				}
			}
			
			}
			return null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false is ignored here, since this Handler has no handleMessage of its own to
		// fall back on.
		switch (msg.what) {
		// Code 1 carries an Integer index into findsb_list in msg.obj. It applies the same
		// location gate as list_myfriend_tv, then opens the composer prefilled with that friend's
		// login. For example, obj=2 uses the third friend's toUserLogin.
		case 1:
			Context mContext = getApplicationContext();
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				
				position_array = getPostion();
				for(int i=0;i<40;i++){
					if(position_array[0]!=null){
					i=50;
				boolean outside_gugong = isOutsideGugong(position_array[0], position_array[1]);
				float length =(float) Math.sqrt((Math.abs(position_array[0]-Contanst.homeLon)*85.567*(Math.abs(position_array[0]-Contanst.homeLon)*85.567)+(Math.abs(position_array[1]-Contanst.homeLat)*111.7*(Math.abs(position_array[1]-Contanst.homeLat)*111.7))));
				if(outside_gugong){
					setCloseDialog("     您不在故宫范围内!\n距离午门还有："+df.format(length)+"KM");
				}else{
					// This local num shadows the field num, which holds the inbox total.
					int num = (Integer)msg.obj;
					final String toUserLogin = (String) findsb_list.get(num).get("toUserLogin");
					friend_phone.setText(toUserLogin);
					linear.removeAllViews();
					linear.addView(sendfindperson_view);
					sendfindperson_et.setText("");
				}
				}
				}
				
			} else {
				AlertDialog dlg = new AlertDialog.Builder(this).create();

				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.friend_alertdialog);
				final Button back = (Button) window
						.findViewById(R.id.friend_alert_back);
				final Button register = (Button) window
						.findViewById(R.id.friend_alert_regist);

				int btn_w = w * 140 / 640;
				int btn_h = w * 50 / 640;
				LinearLayout.LayoutParams p_back = new LinearLayout.LayoutParams( btn_w,btn_h);
				p_back.leftMargin = w * 135 / 640;
				back.setLayoutParams(p_back);
				LinearLayout.LayoutParams p_register = new LinearLayout.LayoutParams(btn_w,btn_h );
				p_register.rightMargin = w * 135 / 640;
				
				register.setLayoutParams(p_register);
				
				TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
				alertdialog_tv.setText("您需要授权掌上故宫获取您的定位权\n限，以开启定位功能");
				register.setText("确定");
				back.setText("取消");
				
				dlg.setCanceledOnTouchOutside(false);

				back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

				final Message mess = msg;
				register.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						position_array = getPostion();
						for(int i=0;i<40;i++){
							if(position_array[0]!=null){
							i=50;
						boolean outside_gugong = isOutsideGugong(position_array[0], position_array[1]);
						float length =(float) Math.sqrt((Math.abs(position_array[0]-Contanst.homeLon)*85.567*(Math.abs(position_array[0]-Contanst.homeLon)*85.567)+(Math.abs(position_array[1]-Contanst.homeLat)*111.7*(Math.abs(position_array[1]-Contanst.homeLat)*111.7))));
						if(outside_gugong){
							setCloseDialog("     您不在故宫范围内!\n距离午门还有："+df.format(length)+"KM");
						}else{
							int num = (Integer)mess.obj;
							final String toUserLogin = (String) findsb_list.get(num).get("toUserLogin");
							friend_phone.setText(toUserLogin);
							linear.removeAllViews();
							linear.addView(sendfindperson_view);
							sendfindperson_et.setText("");
						}
						}
						}
					}
				});
			}
			break;
		// Code 2 carries the row index in the Bundle under "position". It opens the detail panel,
		// keeps the coordinates for the map button, shows a "null" message as empty text, then
		// reloads the current inbox page.
		case 2:
			linear.removeAllViews();
			linear.addView(findsbmsglist_view);
			
			int item_num = msg.getData().getInt("position");
			findsbmsg_locLong = (Float)findsbmsglist_list.get(item_num).get("locLong");
			findsbmsg_locLat = (Float)findsbmsglist_list.get(item_num).get("locLat");
			String message = (String)findsbmsglist_list.get(item_num).get("message");
			String senderName = (String)findsbmsglist_list.get(item_num).get("senderName");
			String createtime = (String)findsbmsglist_list.get(item_num).get("createtime");
			
			findpersonmsg_fromsb.setText("发件人:"+senderName);
			findpersonmsg_time.setText(createtime);
			if("null".equals(message)){
				findpersonmsg_msg.setText("");
			}else{
				findpersonmsg_msg.setText(message);
			}
			
			GetFindPersonMsgListRequest getFindPersonMsgListRequest = new GetFindPersonMsgListRequest();
			getFindPersonMsgListRequest.execute();
			break;
		// Code 3 refetches the applications, which updates the list and badge through code 5.
		case 3:
			GetFriendApplyForListRequest getFriendApplyForListRequest = new GetFriendApplyForListRequest(); 
			getFriendApplyForListRequest.execute();

			break;
		case 4:
					ListView listView = (ListView)friend_list_view.findViewById(R.id.friend_list_listview);
					// Rebuilds the friend rows from getfriend_jsonarray. If a JSON field is
					// missing, the catch keeps the row with only the fields read so far plus the
					// background image.
					findsb_list = new ArrayList<Map<String,Object>>();
					
					for(int i=0; i<getfriend_jsonarray.length(); i++){
					Map<String,Object> map = new HashMap<String,Object>();
					try {
						JSONObject obj = getfriend_jsonarray.getJSONObject(i);
						 String toUserName = obj.getString("toUserName");
						 String friendlist_toUserLogin = obj.getString("toUserLogin");
						 String toUserProxyId = obj.getString("toUserProxyId");
						 map.put("toUserProxyId", toUserProxyId);
						 map.put("title", toUserName);
						 map.put("info", "发起寻人");
						 map.put("toUserLogin", friendlist_toUserLogin);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					map.put("backgroundImage", R.drawable.friend_two);
					findsb_list.add(map);
					}
				// Passes w and h to the adapter along with the handler, through which code 1 can
				// come back.
				listView.setAdapter(new FriendListViewAdapter(this, findsb_list,handler,w,h));
			break;
//			好友申请列表的加载控制
		case 5:
			friendapplyfor_list = new ArrayList<Map<String,Object>>();
			// Code 5 is posted only for a non-empty array, so this check is normally true.
			if(getFriendApplyForListRequest_jsonarray.length()!=0){
				ListView applyfor_listView = (ListView)friend_applyfor_view.findViewById(R.id.friend_applyfor_listview);
				int yes_accept = 0;
				for(int i=0; i<getFriendApplyForListRequest_jsonarray.length(); i++){
					Map<String,Object> map = new HashMap<String,Object>();
					try {
						JSONObject obj = getFriendApplyForListRequest_jsonarray.getJSONObject(i);
						 String applyfor_senderName = obj.getString("senderName");
						 String applyfor_createtime = obj.getString("createtime");
						 boolean inviteAccepted = obj.optBoolean("inviteAccepted");
						 
						 String id = obj.getString("id");
						 
						 // Each application's id is stored in the "test" preferences under its
						 // list index as the key, so "0", "1" and so on map to the ids in display
						 // order.
						 SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE); 
						 SharedPreferences.Editor editor = sp.edit();
						 editor.putString(String.valueOf(i),id);
						 editor.commit();
						 
						 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
						 // createtime is read as epoch milliseconds and shown as "yyyy-MM-dd
						 // HH:mm" in the device's time zone.
						 long time=Long.valueOf(applyfor_createtime);	 
						 String lt = sdf.format(new Date(time));
						 
						 map.put("title", applyfor_senderName);
						 map.put("time", lt);
						 if(inviteAccepted){
							 yes_accept++;
							 map.put("info", "已接受");
						 }else{
							 map.put("info","接受");
						 }
						 friendapplyfor_list.add(map);
				     } catch (JSONException e) {
					e.printStackTrace();
					     } 
				}
				applyfor_listView.setAdapter(new FriendApplyforListViewAdapter(this, friendapplyfor_list,handler));
				if(friendapplyfor_list!=null){
				// Pending count is rows minus accepted ones. For example, 5 rows with 2 accepted
				// give "(3)", and more than 99 pending shows "(99+)". The tab's size is reapplied
				// with bottom gravity before the label changes.
				int no_accept = friendapplyfor_list.size()-yes_accept;
				if(no_accept>0){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.NO_GRAVITY | Gravity.BOTTOM;
					int btn_w = w*96/640;
					int btn_h = w*200/640;
					lp.width = btn_w;
					lp.height = btn_h;
					friend_applyfor.setLayoutParams(lp);
					if(no_accept>99){
						friend_applyfor.setText("好\n友\n申\n请"+"\n(99+)");
					}else{
						friend_applyfor.setText("好\n友\n申\n请"+"\n("+no_accept+")");
					}
				}else{
					friend_applyfor.setText("好\n友\n申\n请");
				}
				}
			}
			break;
		case 6:
			// The `inbox` label lets an empty inbox skip list building but still run the badge
			// code after the try.
			inbox: try {
				
				ListView findsbmsglist_listView = (ListView)friend_findperson_view.findViewById(R.id.findpersonmsglist_listview);
				 findsbmsglist_list = new ArrayList<Map<String, Object>>();
				 
				JSONObject findsbmsgcontent = findsbmsglist_obj.getJSONObject("result");
				JSONArray findsbmsglist_array = findsbmsgcontent.optJSONArray("content");
				// totalElements is kept in the field num for the page label and the unread count.
				// optInt yields 0 when it is absent, which takes the empty-inbox branch.
				num = findsbmsgcontent.optInt("totalElements");
				boolean firstPage = findsbmsgcontent.optBoolean("firstPage");
				int totalPages = findsbmsgcontent.optInt("totalPages");
				if(num==0){
					top_page.setVisibility(View.GONE);
					page.setVisibility(View.GONE);
					bottom_page.setVisibility(View.GONE);
					break inbox;
				}

				// The clear-inbox action shows only when the inbox tab was opened (Clear_isok 1)
				// and at least one message exists.
				if(1 == MessageData.getInstance().getMsg().getClear_isok()){
					tv_right.setVisibility(View.VISIBLE);
				}
				
				for(int i=0;i<findsbmsglist_array.length();i++){
					
					Map<String,Object> findsbmsglist_map = new HashMap<String, Object>();
					
					JSONObject obj = findsbmsglist_array.getJSONObject(i);
					String findsbmsglist_senderName = obj.getString("senderName");
					String findsbmsglist_createtime = obj.getString("createtime");
					String findsbmsglist_message = obj.getString("message");
					String id = obj.getString("id");
					
					// optDouble yields NaN for a missing coordinate, and that NaN is stored as the
					// float.
					Float locLong = (float) obj.optDouble("locLong");
					Float locLat = (float) obj.optDouble("locLat");
					
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
					 long time=Long.valueOf(findsbmsglist_createtime);	 
					 String lt = sdf.format(new Date(time));
					 
					 findsbmsglist_map.put("locLat", locLat);
					 findsbmsglist_map.put("locLong", locLong);
					 findsbmsglist_map.put("message", findsbmsglist_message);
					 findsbmsglist_map.put("senderName", findsbmsglist_senderName);
					 findsbmsglist_map.put("createtime", lt);
					 findsbmsglist_map.put("id", id);
					 
					 findsbmsglist_list.add(findsbmsglist_map);
				}
				findsbmsglist_listView.setAdapter(new FindSbMsgListAdapter(this, findsbmsglist_list,handler));
				// Paging visibility follows the server flags. The first page hides "previous", and
				// a single page also hides the label and "next". With totalPages=3, page 1 shows
				// "1/3" and next, page 2 shows both buttons, and page 3 shows only previous.
				if(firstPage){
					top_page.setVisibility(View.GONE);
					if(1==totalPages){
						page.setVisibility(View.GONE);
						bottom_page.setVisibility(View.GONE);
					}else{
						page.setVisibility(View.VISIBLE);
						bottom_page.setVisibility(View.VISIBLE);
						page.setText(count+"/"+totalPages);
					}
				}else{
					if(count==totalPages){
						top_page.setVisibility(View.VISIBLE);
						page.setVisibility(View.VISIBLE);
						bottom_page.setVisibility(View.GONE);
						page.setText(count+"/"+totalPages);
					}else{
						top_page.setVisibility(View.VISIBLE);
						page.setVisibility(View.VISIBLE);
						bottom_page.setVisibility(View.VISIBLE);
						page.setText(count+"/"+totalPages);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unread count is the total minus the ids recorded as read. For example, num=12 with 5
			// stored ids shows "(7)". Without a readable file, the whole total is shown as unread.
			String[] words = loadReadIds();
			if(words!=null){
			int not_read = num-words.length;
			if(not_read>0){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.NO_GRAVITY | Gravity.BOTTOM;
				int btn_w = w*96/640;
				int btn_h = w*200/640;
				lp.width = btn_w;
				lp.height = btn_h;
				friend_findperson.setLayoutParams(lp);
				if(not_read>99){
					friend_findperson.setText("寻\n人\n信\n息\n(99+)");
				}else{
					friend_findperson.setText("寻\n人\n信\n息\n("+not_read+")");
				}
			}else{
				friend_findperson.setText("寻\n人\n信\n息");
			}
			}else{
				if(num!=0){
					friend_findperson.setText("寻\n人\n信\n息\n("+num+")");
				}else{
					friend_findperson.setText("寻\n人\n信\n息");
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	class FindUserRequest extends AsyncTask<Void, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs in the background with the user id and `phone`. The reply is read by the
			// add-friend case after get().
			finduser_obj = gugongManager.findUser(UtilStr.FINDUSER_URL,
					AppData.getInstance().getUser().getId(),
					phone);
			return finduser_obj;
		}

	}
	
	//发送寻人信息线程
	class SendFindPersonRequest extends AsyncTask<Void, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Sends only when a user id and a longitude are present, passing the phone, the text
			// and position_array as longitude then latitude. Otherwise sendfindperson_obj stays
			// null for the poll in onClick.
			if(AppData.getInstance().getUser().getId()!=null&&position_array!=null&&position_array.length!=0&&position_array[0]!=null){
				sendfindperson_obj = gugongManager.sendFindPersonMsg(UtilStr.APPLYFOR_URL, AppData.getInstance().getUser().getId(), notfriend_phone, notfriend_text, true, position_array[0], position_array[1], false);
			}
			return sendfindperson_obj;
		}
	}
	
	class GetFindPersonMsgListRequest extends AsyncTask<Void, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			boolean findsbmsglist_flag = true;
			if(AppData.getInstance().getUser().getId()!=null){
				// Requests page count-1 with 9 items. Code 6 is posted for any non-null reply,
				// even an empty one, which case 6 handles through num==0.
				findsbmsglist_obj = gugongManager.getFindPersonMsgList(UtilStr.GETFINDPERSONMSGLIST_URL, AppData.getInstance().getUser().getId(),(count-1),9);
				while(findsbmsglist_flag){
					if(findsbmsglist_obj!=null){
						findsbmsglist_flag = false;
						
						Message message = new Message();
						message.what = 6;
						handler.sendMessage(message);
					}else{
						//请求失败,不再等待
						findsbmsglist_flag = false;
					}
				}
			}
			return null;
		}
	}
	
	//读取收件箱中已阅读消息的记录，用于计算寻人信息的未读数字
	private String[] loadReadIds(){
		// Reads `<userId>.txt` from the root of external storage as comma-separated ids. It
		// returns null when storage is not mounted or the file cannot be opened or read.
		String[] words =null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			FileInputStream inputStream = null;
			StringBuilder sb = new StringBuilder();  //new一个StringBuilder对象
			File file;
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String txt_id = AppData.getInstance().getUser().getId();
				file = new File(sdCardDir, txt_id+".txt");
				if(file!=null){
					inputStream = new FileInputStream(file);  
					byte[] buffer = new byte[1024];  //定义一个1024的字节数组
					int len = 0;
					// Reads 1024-byte chunks and appends each decoded chunk until read returns -1
					// at the end of the file.
					while((len = inputStream.read(buffer)) != -1){  //读数据 同时把读的数据放在字节数组里
						sb.append(new String(buffer,0,len));  //len代表存在数组中的实际长度
					}  
					String str = sb.toString();
					words = str.trim().split(",");
					//关闭输入流  
					inputStream.close();  
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
		return words;
	}
	
	class ClearAcceptMsgRequest extends AsyncTask<Void, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Sends the clear request for the current user and ignores its reply. The shown list
			// is reset by the click handler, not by this task.
			gugongManager.getClearAcceptMsg(UtilStr.CLEARACCEPTMESSAGE_URL,
					AppData.getInstance().getUser().getId());
			return sendfindperson_obj;
		}
	}
	
	
private double latitude = 0.0;
private double longitude = 0.0;
private  final double EARTH_RADIUS = 6378137.0;
/**
 * Last result of getPostion as [longitude, latitude]. SendFindPersonRequest reads it when sending.
 */
Float[] position_array = null;
private LocationListener locationListener;//位置监听,关闭界面时注销
	/** 
	 * 获取坐标 
	 */  
	private Float[] getPostion() {
		// Returns a two-element array of longitude then latitude. Both stay null when GPS is still
		// off after the wait or when no last known location exists.
		Float[] array = new Float[2];
		int i = 0;
		Context mContext = getApplicationContext();
		// 获取位置管理服务
		LocationManager locationManager;
		String serviceName = Context.LOCATION_SERVICE;
		locationManager = (LocationManager) this.getSystemService(serviceName);

		boolean isEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// When GPS is off, shows a toast and opens the location settings with request code 0, then
		// keeps polling below.
		if (isEnabled == false) {
			Toast.makeText(this, "请开启GPS导航...",
					Toast.LENGTH_SHORT).show();
			// 返回开启GPS导航设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
		// Polls every 100 ms for up to 30 tries (about 3 s) until GPS is enabled. Setting i to 45
		// on the first enabled pass ends the loop after one read.
		for (i = 0; i < 30; i++) {
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// 等待GPS开启
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				i = 45;
				//换掉上次点击注册的监听
				if (locationListener != null) {
					locationManager.removeUpdates(locationListener);
				}
				locationListener = new LocationListener() {

					// 位置发生改变后调用
					public void onLocationChanged(Location location) {

					}

					// provider 被用户关闭后调用
					public void onProviderDisabled(String provider) {

					}

					// provider 被用户开启后调用
					public void onProviderEnabled(String provider) {

					}

					// provider 状态变化时调用
					public void onStatusChanged(String provider, int status,
							Bundle extras) {

					}
				};
				// The location is read from the network provider even though GPS enablement is
				// what the method checks.
				String locationProvide = LocationManager.NETWORK_PROVIDER;
				// Registers for updates every 1000 ms with no distance threshold. The listener's
				// callbacks are empty, and the fix comes only from getLastKnownLocation below.
				locationManager.requestLocationUpdates(locationProvide, 1000, 0,
						locationListener);
				// 获得Location
				Location location = locationManager
						.getLastKnownLocation(locationProvide);
				if (location != null) {
					longitude = location.getLongitude(); // 经度
					latitude = location.getLatitude(); // 纬度
					
					array[0] = (float) (longitude);
					array[1] = (float) (latitude);
				}
			}

		}

		return array;
	}

	@Override
	protected void onDestroy() {
		// 注销取坐标时注册的位置监听
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/***
	 * 判断是否在故宫地图范围外，不在范围内时返回true
	 */
	private boolean isOutsideGugong(float lon, float lat) {
		// 初始化故宫地图坐标
		Float image_number_x = Float.valueOf(-1);
		// Maps the point to percent coordinates on the map image, 0 to 100 on each axis, using a
		// per-region offset. For example, the origin itself falls in region 4 and gives x=1.3 and
		// y=5.26, so it is inside.
		Float image_number_y = Float.valueOf(-1);
		Float origin_x = 116.38531f;
		Float origin_y = 39.92124f;
		// Degree spans that equal 100 percent of the image. For example, a longitude 0.005488 east
		// of origin_x gives 50 before the offset.
		Float the_long = 0.010976f;
		Float height = 0.01046408f;

		// Latitude bands choose the region. At or above 39.91714891, regions 1 to 4 split further
		// by longitude. At or below 39.91574268 come regions 5 and 6, and region 7 lies between
		// the two bands.
		if (lat >= 39.91714891276989) {
			if (lat >= 39.91754028124561 && lon >= 116.39114211238314) {
				if (lat > 39.91910264838323 && lon > 116.39318211238313) {
					// 区域1
					System.out.println("11111111111     区间1");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) + 2.6);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 6.06);
				} else {
					// 区域2
					System.out.println("11111111111     区间2");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) - 0.5 + 2.5);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 0.16 + 5.3);
				}
			} else {
				if (lon < 116.39114211238314 && lon > 116.3900050091871
						&& lat > 39.91921082490132) {
					// 区域3
					System.out.println("11111111111     区间3");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) + 1.7);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 6);
				} else {
					// 区域4
					System.out.println("11111111111     区间4");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) - 1.3 + 2.6);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 0.16 + 5.1);
				}
			}

		} else {
			if (lat <= 39.91574267720767) {
				if (lat <= 39.91392620231651) {
					// 区域5
					System.out.println("11111111111     区间5");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) - 3.8 + 2.5);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 0.16 + 3.9);
				} else {
					// 区域6
					System.out.println("11111111111     区间6");
					image_number_x = (float) (((lon - origin_x) / the_long * 100) - 3.0 + 2.5);
					image_number_y = (float) (((origin_y - lat) / height * 100) + 0.16 + 4.0);
				}
			} else {
				// 区域7
				System.out.println("11111111111     区间7");
				image_number_x = (float) (((lon - origin_x) / the_long * 100) - 2.5 + 2.2);
				image_number_y = (float) (((origin_y - lat) / height * 100) + 0.16 + 4.7);
			}
		}

		// The bounds differ by axis. An x of exactly 100 counts as outside, while a y of exactly
		// 100 counts as inside.
		if (image_number_x < 0 || image_number_x >= (100)
				|| image_number_y < 0 || image_number_y > (100)) {
			image_number_x = Float.valueOf(-1);
			image_number_y = Float.valueOf(-1);
			return true;
		}
		return false;
	}

}
