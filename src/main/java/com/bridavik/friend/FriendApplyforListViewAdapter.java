/*
 * Lists pending friend requests, showing a title, a time and an accept button labelled from each
 * map's "info" value. Tapping the button relabels it right away. It then looks up the request id
 * stored under the row position in the "test" SharedPreferences and puts it in the MessageData
 * singleton. An AsyncTask then reads that id back and calls the accept endpoint. A non-null JSON
 * reply is forwarded to the handler with what 3. The button container is sized in proportion to
 * FriendActivity.w.
 */
package com.bridavik.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.MessageData;
import com.bridavik.utils.UtilStr;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请好友模块等待接受邀请
 * 
 */
public class FriendApplyforListViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private List<Map<String, Object>> data = null;
	private Handler handler;
	private Button accept_btn;
	
	public FriendApplyforListViewAdapter(Context context, List<Map<String, Object>> data, Handler handler){
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(final int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Zujian here resolves to the package-level holder class, which has the btn_accept field.
		Zujian zujian = null;
		final LinearLayout.LayoutParams apply_img;
		
		if(convertView == null){
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.friend_friendapplyforlist, null);
			zujian.title = (TextView)convertView.findViewById(R.id.friend_apply_tv);
			zujian.time_title = (TextView)convertView.findViewById(R.id.friend_apply_time);
			zujian.btn_accept = (Button)convertView.findViewById(R.id.friend_apply_accept);
			
			new DisplayMetrics();
			LinearLayout apply_header = (LinearLayout) convertView.findViewById(R.id.friend_applyfor_linearaccept);
			// Integer arithmetic scales a 140 by 50 box to the screen width. With w 640 that gives
			// 140 by 50, and with w 1080 it gives 236 by 84 after truncation. This is only done on
			// inflation, so reused rows keep their first size.
			int w = FriendActivity.w*140/640;
			int h = FriendActivity.w*50/640;
			apply_img = new LinearLayout.LayoutParams(w,h);
			apply_header.setLayoutParams(apply_img);
			
			convertView.setTag(zujian);
		}else{
			zujian = (Zujian) convertView.getTag();
		}
		zujian.title.setText((String)data.get(position).get("title"));
		zujian.time_title.setText((String)data.get(position).get("time"));
		
		// Putting the literal first avoids a null dereference when "info" is missing. Only the
		// exact label 接受 is shown in dark red, and any other label is grey.
		if("接受".equals(data.get(position).get("info"))){
			zujian.btn_accept.setText((String)data.get(position).get("info"));
			zujian.btn_accept.setTextColor(Color.rgb(128, 10, 10));
		}else{
			zujian.btn_accept.setText((String)data.get(position).get("info"));
			zujian.btn_accept.setTextColor(Color.rgb(133, 133, 133));
		}
		
		new FriendActivity();
		// Request ids are expected under keys equal to the row position as a string. A missing key
		// yields an empty id, which is still sent.
		final SharedPreferences sharedPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);
		
		zujian.btn_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button accept_btn = (Button)v;
				accept_btn.setText("已接受"); 
				accept_btn.setTextColor(Color.rgb(133, 133, 133));
				
				String id = sharedPreferences.getString(String.valueOf(position), "");
				// The background task reads the id from this shared singleton when it runs, so the
				// id must be set before execute is called.
				MessageData.getInstance().getMsg().setId(id);//设置该好友邀请ID
				GetAcceptFriendRequest getAcceptFriendRequest = new GetAcceptFriendRequest();
				getAcceptFriendRequest.execute();
			}
		});
		return convertView;
	}
	
	/**
	 * 接受别人发来的好友邀请的请求
	 */
	
	class GetAcceptFriendRequest extends AsyncTask<Void, Integer, JSONObject>{
		
		/**
		 * Each task instance gets its own manager. AsyncTask instances run only once, which is why
		 * a new task is built on every click.
		 */
		private GugongManager gugongManager = new GugongManager();  //连接服务器的对象
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject accept_obj = null;
//			调用接受好友邀请的方法
			accept_obj = gugongManager.getAcceptFriendApplyfor(
					UtilStr.GETACCEPTFRIENDAPPLYFOR_URL,
					AppData.getInstance().getUser().getId(),
					MessageData.getInstance().getMsg().getId());
			
			// Only a non-null server reply reaches the handler, so a failed call is silent to the
			// UI.
			if(accept_obj != null){
				Message msg = new Message();
                // The value 3 tags the accept result, with the JSON reply in obj. Handler delivers
                // it on its own thread, not on this background thread.
                msg.what = 3;
                msg.obj = accept_obj;
                handler.sendMessage(msg);
			}
			return accept_obj;
		}
		
	}
}
