/*
 * Shows incoming person-search messages as a list, one row per map with the sender name, the send
 * time and a red-dot marker. Read state is kept as comma-separated message ids in a text file
 * named after the current user on external storage. getView reads that file for every row to
 * decide whether to hide the dot. A row click hides the dot, sends the handler a message with what
 * 2 and the row position, and then appends the row's id to the file if it is not already stored.
 */
package com.bridavik.friend;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.AppData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/**
 * 我的好友添加好友填写信息模块填写信息的listview适配器
 * 
 */
public class FindSbMsgListAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Each map is read for "senderName", "createtime" and "id"; the first two are cast to String.
	 */
	private List<Map<String, Object>> data =null;
	/**
	 * Receives the what 2 click notifications that carry the row position in the message bundle.
	 */
	private Handler handler;
	private ImageView iv;
	
	public FindSbMsgListAdapter(Context context, List<Map<String, Object>> data,Handler handler){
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
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//每次都新建视图，不复用convertView
		View view = null;
		Zujian zujian = null;
		if (view == null){
			zujian = new Zujian();
			
			//获得组件布局
			view = layoutInflater.inflate(R.layout.friend_findpersonmsg_list, null);
			zujian.title = (TextView)view.findViewById(R.id.findsbmsglist_tv);
			zujian.time_title = (TextView)view.findViewById(R.id.findsbmsglist_time);
			zujian.iv_friend_findsbline = (ImageView)view.findViewById(R.id.iv_friend_findsbline);
			zujian.findsbmsglist_linear = (LinearLayout)view.findViewById(R.id.findsbmsglist_listviewitem);
			
			view.setTag(zujian);
		}else{
			zujian = (Zujian)view.getTag();
		}
		
		//为组件赋值
		String title = (String)data.get(position).get("senderName");
		String time = (String)data.get(position).get("createtime");
		
//		判断信息是否被点击过了
		String[] save = loadReadIds();
		if(save != null){
			for(int i=0;i<save.length;i++){
				// Compares each stored id string with the row's "id" value; one match is enough to
				// hide the dot, otherwise the dot keeps the visibility set in the layout.
				if(save[i].equals(data.get(position).get("id"))){
//					使红点消失
					zujian.iv_friend_findsbline.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
		zujian.title.setText(title+"  发来寻人信息");
		zujian.time_title.setText(time);
		
		zujian.findsbmsglist_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks up the dot inside the clicked row container, so only that row's marker is
				// hidden right away.
				ImageView iv_friend_findsbline = (ImageView)v.findViewById(R.id.iv_friend_findsbline);
				iv_friend_findsbline.setVisibility(View.INVISIBLE);
				
//				通知处理器该条消息被点击
				Message msg = new Message();
                // The value 2 marks this as a message click for the handler; the position goes in
                // a Bundle under "position" rather than in obj.
                msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
                handler.sendMessage(msg);
				
                // The file is read again at click time, so ids appended by earlier clicks are
                // seen.
                String[] save = loadReadIds();
        		if(save != null){
        			for(int i=0;i<save.length;i++){
//        				判断此次点击过的信息是否在存储文件中
        				if(save[i].equals(data.get(position).get("id"))){
        					break;
        				}else{
//        					未在存储文件中则将此次点击过的消息ID持久化
        					if(i == save.length-1){
        						if(save[i].equals(data.get(position).get("id"))){
        							break;
        						}else{
        							// Reached only when the loop is on the last stored id and
        							// nothing matched. With the file "a,b," and row id "c", i=0
        							// and i=1 both miss, so "c," is appended and the file becomes
        							// "a,b,c,".
        							save(data.get(position).get("id") + ",");
        						}
        					}
        				}
        			}
        		}else{
        			// A null array means external storage was not mounted or the file could not be
        			// read, so the id is appended with no duplicate check.
        			save(data.get(position).get("id") + ",");
        		}
			}
		});
		
		return view;
	}
	
	/**
	 * Holds one row's views and is stored as the row's tag. This nested class is the one getView
	 * uses here, not the package-level class of the same name.
	 */
	public final class Zujian{
		private TextView title;
		private TextView time_title;
		private ImageView iv_friend_findsbline;
		private LinearLayout findsbmsglist_linear;
	}
	
    //读取已点击过的消息ID
    private String[] loadReadIds() {
    	// Returns the stored ids, or null when storage is not mounted or reading throws, for
    	// example when the file does not exist yet.
    	String[] box = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			StringBuilder sb = new StringBuilder();      
			
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();  //获取外存目录
				String id = AppData.getInstance().getUser().getId();
				// One file per user at the root of external storage, so read state is kept
				// separately for each account.
				File file = new File(sdCardDir, id + ".txt");//以用户ID命名的文件

				if(file!=null){     
					InputStream instream = new FileInputStream(file);      
					byte[] buffer = new byte[1024];
					while (true) { 
						
	                    int len = instream.read(buffer);  
	                    if(len == -1) {  
	                        break;  
	                    }  
	                    // Bytes are decoded chunk by chunk with the platform default charset.
	                    sb.append(new String(buffer, 0, len)); 
	                } 
					String string = sb.toString();
					int h = 0;
					for(int i=0;i<string.length();i++){
						if(string.charAt(i) == ',')
						h++;
					}
					// String.split drops trailing empty strings, so "a,b," gives ["a","b"]. An
					// empty file gives a single empty element.
					box = string.trim().split(",");
					instream.close();     
				}     
			}
			catch (Exception e) {     
				e.printStackTrace();     
			}
		}
		return box;
	}
    
    //文件存储
    private void save(String id){
		// Does nothing when external storage is not mounted, so the click's read state is kept
		// only on screen.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				sdCardDir.getAbsolutePath();
				String txt_id = AppData.getInstance().getUser().getId();
				File file = new File(sdCardDir, txt_id + ".txt");
				// Mode "rw" creates the file if it is absent, so the first saved id starts it.
				RandomAccessFile randomFile = new RandomAccessFile(file, "rw");  
		        randomFile.seek(file.length());  // 将写文件indx定位到文件尾  
		        // The caller passes the id followed by a comma, which keeps the file in the
		        // comma-separated form that loadReadIds splits.
		        randomFile.write(id.getBytes());
		        randomFile.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
}
