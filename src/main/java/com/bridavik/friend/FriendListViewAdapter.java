/*
 * Shows the friend list, each row with a title and a find-person button whose text and background
 * come from the row's map. A horizontal swipe of more than 155 pixels swaps that button for a
 * delete button. The fields button, send_button and view remember the last swiped row, so the next
 * touch-down hides its delete button again. Deleting plays a fade animation, and when it ends a
 * background task tells the server, the handler gets what 3 with the position, and the row is
 * removed. A find-person click sends what 1 with the position.
 */
package com.bridavik.friend;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的好友模块的listview适配器
 * 
 */
public class FriendListViewAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private List<Map<String, Object>> data =null;
	private Handler handler;
	private float downX;  //点击时手指的X轴坐标
	private float upX;    //放开手指时的X轴坐标
	/**
	 * The last revealed delete button, the find-person button it replaced, and that row's view.
	 * They are shared across all rows.
	 */
	private Button button;
	private Button send_button;
	private View view;
	private Animation animation;
	/**
	 * Set when a delete animation ends and read later by DeleteFriendRequest on its background
	 * thread.
	 */
	private String toUserProxyId;
	
	public FriendListViewAdapter(Context context, List<Map<String, Object>> data,Handler handler,int x,int y){
		this.handler = handler;
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		
		// One animation instance is shared by every deletion.
		animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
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
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		if (convertView == null){
			zujian = new Zujian();
			
			//获得组件布局
			convertView = layoutInflater.inflate(R.layout.friend_friendlist_listview, null);
			zujian.title = (TextView)convertView.findViewById(R.id.myfriend_msg);
			zujian.btn_findperson = (Button)convertView.findViewById(R.id.list_myfriend_findperson);
			zujian.btn_delete = (Button)convertView.findViewById(R.id.list_myfriend_delete);
			
			convertView.setTag(zujian);
		}else{
			zujian = (Zujian)convertView.getTag();
		}
		
		//为组件赋值
		zujian.title.setText((String)data.get(position).get("title"));
		zujian.btn_findperson.setText((String)data.get(position).get("info"));
		// "backgroundImage" must hold an Integer drawable resource id, since it is cast and
		// resolved through the resources.
		zujian.btn_findperson.setBackgroundDrawable(context.getResources().getDrawable((Integer)data.get(position).get("backgroundImage")));
		
		convertView.setOnTouchListener(new View.OnTouchListener() { 
			  
            public boolean onTouch(View v, MotionEvent event) { 
            	// The tag belongs to the touched view, so the holder always matches the row that
            	// received the event.
            	Zujian zujian = (Zujian) v.getTag();
                // Other actions such as ACTION_MOVE fall through with upX still equal to downX, so
                // the swipe check can pass only on ACTION_UP.
                switch (event.getAction()) {  
                case MotionEvent.ACTION_DOWN:// 点击了ListView  
                    downX = event.getX(); 
                    upX = downX;//上次手势的放开位置不算
                    if(button != null){
                    	button.setVisibility(View.GONE);
                    	send_button.setVisibility(View.VISIBLE);
                    }
                    return true;//接下按下, 这一行才收到放开
                case MotionEvent.ACTION_UP:// 放开了ListView  
                    upX = event.getX(); 
                    break;  
                }
                if(zujian.btn_delete != null){
                // The distance is checked in either direction. Touching down at x 300 and lifting
                // at x 120 gives 180, which is over 155, so delete is shown and the row is
                // recorded as the revealed one.
                if(Math.abs(downX-upX)>155){
                	zujian.btn_delete.setVisibility(View.VISIBLE);
                	zujian.btn_findperson.setVisibility(View.GONE);
               
                	button = zujian.btn_delete;
                	send_button = zujian.btn_findperson;
                	view = v;
                	return true;//当不需要继续传递消息时，返回true即可  
                }
            }
                return false;//当需要继续传递消息时，返回false即可   
            }
        });  
		zujian.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when some row has been revealed. It hides the delete button first and
				// then passes the stored row view and this binding's position on to deleteItem.
				if(button != null){
                	button.setVisibility(View.GONE);
                	send_button.setVisibility(View.VISIBLE);
                	deleteItem(view,position);
                }
			}
		});
		
		
		//点击寻人按钮
		zujian.btn_findperson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
                msg.what = 1;
                msg.obj = position;
                handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	public final class Zujian{
		public TextView title;
		public Button btn_findperson;
		public Button btn_delete;
	}
	
	public void deleteItem(final View view,final int position){
		// The animation begins on a later draw, so the listener set just after still gets the end
		// callback. Each call replaces the listener on the shared animation.
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The proxy id is read before the row is removed, because removal shifts the
				// positions of later rows.
				toUserProxyId = (String)data.get(position).get("toUserProxyId");
				DeleteFriendRequest deleteFriendRequest = new DeleteFriendRequest();
				// The server request runs on a background thread and reads toUserProxyId then, so
				// the field must be set before execute.
				deleteFriendRequest.execute();
				Message msg = new Message();
                msg.what = 3;
                msg.obj = position;
                handler.sendMessage(msg);
				// Removing the item and notifying makes getView rebind, so the click and touch
				// listeners capture the shifted positions.
				data.remove(position);
				notifyDataSetChanged();
			}
		});
	}
	
	class DeleteFriendRequest extends AsyncTask<Void,Integer,JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			GugongManager gugongManager = new GugongManager();
			gugongManager.deleteFriend(
					UtilStr.DELETEFRIEND_URL,
					AppData.getInstance().getUser().getId(),
					toUserProxyId);
			// The server response is ignored, and the row is removed locally whether or not the
			// delete succeeds.
			return null;
		}
	}
}
