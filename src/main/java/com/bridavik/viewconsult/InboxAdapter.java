/*
 * Binds a list of PalaceInformation messages to list rows and marks unread ones with a small
 * image. getView reuses row views through a holder stored as the view tag and scales each child to
 * the screen width. It hides the mark for any id found in the comma-separated list that SdUtil
 * reads back. Tapping a row hides its mark, opens InformationDetail with the row's title, time and
 * content, and appends the row's id and a comma to that same file, so later bindings treat it as
 * read.
 */
package com.bridavik.viewconsult;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.SdUtil;
import com.bridavik.vo.PalaceInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Item ids are plain positions, so an id does not stay tied to one message if the list changes.
 */
public class InboxAdapter extends BaseAdapter {

	/**
	 * Value 1 means getPushTime is already display text. Any other value means it holds epoch
	 * milliseconds written as digits.
	 */
	private int timeType;
	/**
	 * The constructor replaces this default with the caller's list without copying it. Later
	 * changes to that list show up after notifyDataSetChanged.
	 */
	private List<PalaceInformation> inboxList = new ArrayList<PalaceInformation>();
	private Activity activity = null;
	private int screen_w;

	public InboxAdapter(List<PalaceInformation> inboxList, Activity activity, int screen_w,int timeType) {
		this.inboxList = inboxList;
		this.activity = activity;
		this.screen_w = screen_w;
		this.timeType = timeType;
		
	}


	public int getCount() {
		return this.inboxList.size();
	}

	public Object getItem(int position) {
		return this.inboxList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderGuide holder;
		// Rows are inflated only when convertView is null, and the child lookups are cached in the
		// tag. Because only this branch creates rows, a recycled view always carries a holder.
		if (convertView == null) {
			holder = new ViewHolderGuide();
			convertView = LayoutInflater.from(activity).inflate(R.layout.inbox_listview_text, null);
			holder.inbox_listviewtext = (LinearLayout) convertView.findViewById(R.id.inbox_listviewtext);
			holder.newnotice_img = (ImageView) convertView.findViewById(R.id.newnotice_img);
			holder.inbox_title = (TextView) convertView.findViewById(R.id.inbox_title);
			holder.inbox_time = (TextView) convertView.findViewById(R.id.inbox_time);
			holder.inbox_content = (TextView) convertView.findViewById(R.id.inbox_content);
			holder.inbox_id = (TextView) convertView.findViewById(R.id.inbox_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGuide) convertView.getTag();
		}		
		
		
		LinearLayout.LayoutParams p_inbox_listviewtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen_w*98/640);
		holder.inbox_listviewtext.setLayoutParams(p_inbox_listviewtext);
		
		
		// The read list comes back from storage on every bind, so once for each row drawn.
		String txt_id = SdUtil.readViewConsultTxt();
		// A recycled row may come with the mark hidden for an earlier message.
		holder.newnotice_img.setVisibility(View.VISIBLE);
		if("" == txt_id || txt_id==null){
			
		}else {
			String[] txt_id_array = txt_id.split(",");
			for(int i=0;i<txt_id_array.length;i++){
				// A match on any entry hides the mark. Ids stored several times by repeated taps
				// stop the loop at the first occurrence.
				if(inboxList.get(position).getId().equals(txt_id_array[i])){
					holder.newnotice_img.setVisibility(View.INVISIBLE);
					break;
				}
			}

		}
		
		// On a 720-pixel screen the mark is 4 pixels wide and 39 high (39.375 truncated), with a
		// left margin of 43 (from 43.875).
		LinearLayout.LayoutParams p_newnotice_img = new LinearLayout.LayoutParams(screen_w*4/640, screen_w*35/640);
		p_newnotice_img.leftMargin = screen_w*39/640;
		holder.newnotice_img.setLayoutParams(p_newnotice_img);
		
		LinearLayout.LayoutParams p_inbox_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_inbox_title.leftMargin = screen_w*19/640;
		holder.inbox_title.setLayoutParams(p_inbox_title);
		holder.inbox_title.setSingleLine(true);
		holder.inbox_title.setEllipsize(TextUtils.TruncateAt.END);
		holder.inbox_title.setText(inboxList.get(position).getTitle());//标题
		
		LinearLayout.LayoutParams p_inbox_time = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_inbox_time.leftMargin = screen_w*19/640;
		holder.inbox_time.setLayoutParams(p_inbox_time);
		if (timeType == 1) {				
			holder.inbox_time.setText(inboxList.get(position).getPushTime());//推送时间
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Long.valueOf throws NumberFormatException if the stored time is not a plain number.
			// The pattern formats in the device's default time zone.
			holder.inbox_time.setText(sdf.format(new Date(Long.valueOf(inboxList.get(position).getPushTime()))));
		}
		holder.inbox_content.setText(inboxList.get(position).getContent());//内容
		// The id is kept in a row TextView so the click handler can read it back from the view.
		holder.inbox_id.setText(inboxList.get(position).getId());//ID
		
		holder.inbox_listviewtext.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    		
					
		    		// The listener reads everything from the clicked row's own views rather than
		    		// from inboxList, so it uses whatever this row currently shows.
		    		ImageView newnotice_img = (ImageView) v.findViewById(R.id.newnotice_img);
			    	// Hiding the mark here updates the row at once, without waiting for a rebind
			    	// to reread the file.
			    	newnotice_img.setVisibility(View.INVISIBLE);
		    		
			    	TextView title = (TextView) v.findViewById(R.id.inbox_title);
			    	TextView time = (TextView) v.findViewById(R.id.inbox_time);
			    	TextView content = (TextView) v.findViewById(R.id.inbox_content);
			    	TextView id = (TextView) v.findViewById(R.id.inbox_id);
			    	
			    	Intent intent = new Intent(activity, InformationDetail.class);
			    	intent.putExtra("pushTime", time.getText().toString());
			    	intent.putExtra("title", title.getText().toString());
			    	intent.putExtra("content", content.getText().toString());
			    	activity.startActivity(intent);
			    	
			    	// This appends even when the id is already stored, so the file gains one entry
			    	// per tap. The trailing comma keeps entries separate for the split at read
			    	// time.
			    	SdUtil.appendToFile(SdUtil.getSaveViewConsultTxt(), id.getText().toString()+",");
					
		    }
			
		});	
		
		return convertView;
	}


}
