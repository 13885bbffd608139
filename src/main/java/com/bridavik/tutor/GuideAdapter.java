/*
 * Binds each route name to a row with text and a completion icon, sizing the row from screen
 * width. To pick the icon, getView finds the itinerary token containing the route name and takes
 * the next token as the route's comma-separated spots. It counts how many of those spots appear in
 * the checked-in spot string, and shows the finished icon only when every spot is found.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends BaseAdapter {


	private int screen_w;
	
	private List<String> guideList=new ArrayList<String>();
	private Activity activity=null;
	private String[] routeArray;
	private String sdSpotQiandao;
	
	/**
	 * routeArray must alternate names and spot lists as Guide builds it. A null or empty
	 * sdSpotQiandao shows every row as unfinished.
	 */
	public GuideAdapter(List<String> guideList,Activity activity,int screen_w,String[] routeArray,String sdSpotQiandao) {
		this.guideList=guideList;
		this.activity=activity;
		this.screen_w=screen_w;
		this.routeArray=routeArray;
		this.sdSpotQiandao=sdSpotQiandao;
	}
	
	@Override
	public int getCount() {
		return guideList.size();
	}

	@Override
	public Object getItem(int position) {
		return guideList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderGuide holder;
		// Child views are inflated and cached in the tag only for new rows; recycled rows reuse
		// the holder. Sizes and text are set again below on every bind.
		if (convertView==null) {
			holder=new ViewHolderGuide();
			convertView=LayoutInflater.from(activity).inflate(R.layout.tutor_guide_listtext, null);
			
			holder.tour_guide_image=(ImageView) convertView.findViewById(R.id.tour_guide_image);
			holder.tour_guide_list_text=(TextView) convertView.findViewById(R.id.tour_guide_list_text);
			holder.tour_public_list_linear=(LinearLayout) convertView.findViewById(R.id.tour_public_list_linear);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolderGuide) convertView.getTag();
		}
		
		LinearLayout.LayoutParams p_tour_public_list_linear=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screen_w*110/640));
		holder.tour_public_list_linear.setLayoutParams(p_tour_public_list_linear);
		
		holder.tour_guide_list_text.setTextSize(22);
		holder.tour_guide_list_text.setText(guideList.get(position).toString());
		LinearLayout.LayoutParams p_tour_guide_list_text=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_tour_guide_list_text.leftMargin=screen_w*58/640;
		holder.tour_guide_list_text.setLayoutParams(p_tour_guide_list_text);
		LinearLayout.LayoutParams p_tour_guide_image=new LinearLayout.LayoutParams((screen_w*106/640),(screen_w*96/640));
		holder.tour_guide_image.setLayoutParams(p_tour_guide_image);
		
		
		//判断行程是否完成 
		if (!"".equals(sdSpotQiandao) && sdSpotQiandao!=null) {
			for (int i = 0; i < routeArray.length; i++) {
				
				// Every token containing the name is checked, so if several match, the last one
				// sets the icon. If none match, the icon stays as this row view last showed it.
				if (routeArray[i].contains(guideList.get(position))) {
					String route_next=routeArray[i+1];
					int count=0;//判断行程中的景点是否均已签到
					// Each route spot counts once if it equals any checked-in name. For example,
					// route A,B,C with checked-in B,A gives a count of 2 of 3 and the unfinished
					// icon. A route listing A twice with A checked in counts 2 of 2 and shows
					// finished.
					for (int j = 0; j < route_next.split(",").length; j++) {
						for (int m = 0; m < sdSpotQiandao.split(",").length; m++) {
							if (route_next.split(",")[j].equals(sdSpotQiandao.split(",")[m])) {
								count++;
								break;
							}
						}
					}
					if (count==route_next.split(",").length) {
						holder.tour_guide_image.setImageResource(R.drawable.tour_finish);
					}else {
						holder.tour_guide_image.setImageResource(R.drawable.tour_finishdis);
					}
				}
			}
		}else {
			holder.tour_guide_image.setImageResource(R.drawable.tour_finishdis);
		}
		
		
		return convertView;
	}

}
