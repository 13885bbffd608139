/*
 * Fills a sliding menu panel with five icon entries. onCreateView inflates the layout, registers
 * this fragment as the click listener of each entry's container, and sizes each icon against a
 * 640-pixel-wide design. In onClick, four entries start SpotList, Map, Guide or PublicServe, and
 * the fifth toggles the sliding menu and sends a broadcast. The activity, menu and width come
 * either from the four-argument constructor or from the host activity when the view is created.
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridavik.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class RightMenuFragment extends Fragment implements View.OnClickListener{

	private ImageView tutor_spot;   //导航栏景点导图按钮
	private ImageView tutor_wayfinding;   //导航栏巡礼导图按钮
	private ImageView tutor_route;   //导航栏推荐路线按钮
	private ImageView tutor_facility;   //导航栏故宫服务设施按钮
	private ImageView tutor_position;   //导航栏完成定位按钮
	private LinearLayout tutor_spot_liner;   //导航栏景点导图按钮
	private LinearLayout tutor_wayfinding_liner;   //导航栏巡礼导图按钮
	private LinearLayout tutor_route_liner;   //导航栏推荐路线按钮
	private LinearLayout tutor_facility_liner;   //导航栏故宫服务设施按钮
	private LinearLayout tutor_position_liner;   //导航栏完成定位按钮	
    /**
     * Used only by the position entry, which toggles it.
     */
    private SlidingMenu mSlidingMenu; //向右侧滑组件菜单
	private int screen_w;
	private Activity activity;
    private Context context; 
	// The system re-creates this fragment through the empty constructor; onCreateView then takes
	// the activity, menu and width from the hosting activity.
	public RightMenuFragment(){}

	/**
	 * These values are kept only in fields, not in the fragment's arguments, so the fallback in
	 * onCreateView has to supply them whenever this constructor was not used.
	 */
	public RightMenuFragment(Activity activity,Context context,SlidingMenu menu,int width){
		this.activity=activity;
		this.context=context;
		this.mSlidingMenu = menu;
		this.screen_w=width;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null activity means the empty constructor was used. The host must then be a
		// SlidingFragmentActivity or the cast throws ClassCastException, and the context field
		// stays null on this path.
		if (activity == null) {
			activity = getActivity();
			mSlidingMenu = ((SlidingFragmentActivity) activity).getSlidingMenu();
			screen_w = activity.getWindowManager().getDefaultDisplay().getWidth();
		}
		View view = inflater.inflate(R.layout.tutor_fragment_right_menu, null);
		tutor_spot=(ImageView) view.findViewById(R.id.tutor_spot);
		tutor_wayfinding=(ImageView) view.findViewById(R.id.tutor_wayfinding);
		tutor_route=(ImageView) view.findViewById(R.id.tutor_route);
		tutor_facility=(ImageView) view.findViewById(R.id.tutor_facility);
		tutor_position=(ImageView) view.findViewById(R.id.tutor_position);
		tutor_spot_liner=(LinearLayout)view.findViewById(R.id.tutor_spot_liner);
		tutor_wayfinding_liner=(LinearLayout)view.findViewById(R.id.tutor_wayfinding_liner);
		tutor_route_liner=(LinearLayout)view.findViewById(R.id.tutor_route_liner);
		tutor_facility_liner=(LinearLayout)view.findViewById(R.id.tutor_facility_liner);
		tutor_position_liner=(LinearLayout)view.findViewById(R.id.tutor_position_liner);
		
		// Listeners go on the LinearLayout containers, not the icons, so the whole row is tappable
		// and onClick switches on the *_liner ids.
		tutor_spot_liner.setOnClickListener(this);
		tutor_wayfinding_liner.setOnClickListener(this);
		tutor_route_liner.setOnClickListener(this);
		tutor_facility_liner.setOnClickListener(this);
		tutor_position_liner.setOnClickListener(this);
		
		// On a 720-pixel-wide display the first icon is 720*49/640 = 55 by 720*40/640 = 45 px.
		// Each later icon gets a 720*61/640 = 68 px top margin (all truncated).
		LinearLayout.LayoutParams p_tutor_spot=new LinearLayout.LayoutParams(screen_w*49/640,screen_w*40/640);
		tutor_spot.setLayoutParams(p_tutor_spot);
		LinearLayout.LayoutParams p_tutor_wayfinding=new LinearLayout.LayoutParams(screen_w*51/640,screen_w*51/640);
		p_tutor_wayfinding.setMargins(0, screen_w*61/640, 0, 0);
		tutor_wayfinding.setLayoutParams(p_tutor_wayfinding);
		LinearLayout.LayoutParams p_tutor_route=new LinearLayout.LayoutParams(screen_w*53/640,screen_w*49/640);
		p_tutor_route.setMargins(0, screen_w*61/640, 0, 0);
		tutor_route.setLayoutParams(p_tutor_route);
		LinearLayout.LayoutParams p_tutor_facility=new LinearLayout.LayoutParams(screen_w*58/640,screen_w*45/640);
		p_tutor_facility.setMargins(0, screen_w*61/640, 0, 0);
		tutor_facility.setLayoutParams(p_tutor_facility);
		LinearLayout.LayoutParams p_tutor_position=new LinearLayout.LayoutParams(screen_w*50/640,screen_w*52/640);
		p_tutor_position.setMargins(0, screen_w*61/640, 0, 0);
		tutor_position.setLayoutParams(p_tutor_position);
		
		return view;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tutor_spot_liner:
				Intent intent_spotlist = new Intent(activity,SpotList.class);
		    	startActivity(intent_spotlist);
				break;
			case R.id.tutor_wayfinding_liner:
				Intent intent_map = new Intent(activity,Map.class);
		    	startActivity(intent_map);
				break;
			case R.id.tutor_route_liner:
				Intent intent_guide = new Intent(activity,Guide.class);
		    	startActivity(intent_guide);
				break;
			case R.id.tutor_facility_liner:
				Intent intent_serve = new Intent(activity,PublicServe.class);
		    	startActivity(intent_serve);
				break;
			case R.id.tutor_position_liner://定位
				// The menu is toggled before the broadcast is sent, so the panel starts moving
				// before any receiver reacts.
				mSlidingMenu.toggle();
				// The intent carries only the action string "mbroadcast" and no extras, so a
				// receiver registered for that action gets no data from it.
				Intent mIntent = new Intent("mbroadcast");
				activity.sendBroadcast(mIntent);
				break;
			default:
				break;
		}
	}
    
}
