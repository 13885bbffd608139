/*
 * Binds a list of maps, each holding a drawable id under "publicImage" and a name under
 * "publicName", to rows with an image, a label and a checkbox, sized from the screen width in
 * 640ths. Checkbox state lives in static maps keyed by row position, so it outlives row recycling
 * and is shared by all instances. Each checkbox click updates those maps and the static
 * checkedCount, then sends the new count to the handler as a message with what 1 and the int
 * "num".
 */
package com.bridavik.tutor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicAdapter extends BaseAdapter {

	/**
	 * Static, so the count carries over between adapter instances; only the checkbox listener
	 * changes it.
	 */
	public static int checkedCount = 0;// 被选中多少项累加
	/**
	 * Maps a position to 1 (checked) or 0 (unchecked); a position appears here only after its box
	 * has been clicked.
	 */
	public static HashMap<Integer, Integer> map_serve = new HashMap<Integer, Integer>();// 记录点中的状态
	private List<HashMap<String, Object>> publicList = new ArrayList<HashMap<String, Object>>();
	private Activity activity = null;
	private int screen_w;
	private Handler handler;
	/**
	 * Static and replaced by each constructor, so getIsSelected returns the state of the most
	 * recently built adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected;// 用来控制CheckBox的选中状况

	public PublicAdapter(List<HashMap<String, Object>> publicList, Activity activity, int screen_w, Handler handler) {
		this.publicList = publicList;
		this.activity = activity;
		this.screen_w = screen_w;
		isSelected = new HashMap<Integer, Boolean>();
		this.handler = handler;
		// Has to follow the assignment of isSelected; it seeds false for each current position,
		// and getView unboxes isSelected.get(position), so every bound position needs an entry.
		initData();
	}

	// 初始化isSelected的数据
	private void initData() {
		for (int i = 0; i < publicList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		PublicAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return publicList.size();
	}

	@Override
	public Object getItem(int position) {
		return publicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderPublic holder;
		// A recycled row reuses its holder from the tag, skipping inflation and lookups; all the
		// binding below runs on every call, so stale content from the old position is overwritten.
		if (convertView == null) {
			holder = new ViewHolderPublic();
			convertView = LayoutInflater.from(activity).inflate(R.layout.tutor_public_serve_listtext, null);

			holder.tour_public_list_linear = (LinearLayout) convertView.findViewById(R.id.tour_public_list_linear);
			holder.tour_public_list_image = (ImageView) convertView.findViewById(R.id.tour_public_list_image);
			holder.tour_public_list_text = (TextView) convertView.findViewById(R.id.tour_public_list_text);
			holder.tour_public_list_checkbox = (CheckBox) convertView.findViewById(R.id.tour_public_list_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPublic) convertView.getTag();
		}

		LinearLayout.LayoutParams p_tour_public_list_linear = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_w * 110 / 640);
		holder.tour_public_list_linear.setLayoutParams(p_tour_public_list_linear);// 自适应公共服务列表子项

		// publicImage must hold an Integer resource id, or the cast throws.
		holder.tour_public_list_image.setBackgroundResource((Integer) publicList.get(position).get("publicImage"));// 依次给ImageView以服务图片的支持
		LinearLayout.LayoutParams p_tour_public_list_image = new LinearLayout.LayoutParams(screen_w * 56 / 640,
				screen_w * 56 / 640);
		p_tour_public_list_image.leftMargin = screen_w * 58 / 640;
		holder.tour_public_list_image.setLayoutParams(p_tour_public_list_image);// 自适应公共服务列表子项中每一个图片

		holder.tour_public_list_text.setText(publicList.get(position).get("publicName").toString());// 依次给TextView以名称的支持
		LinearLayout.LayoutParams p_tour_public_list_text = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p_tour_public_list_text.leftMargin = screen_w * 40 / 640;
		holder.tour_public_list_text.setTextSize(22);// 设置字体大小
		holder.tour_public_list_text.setLayoutParams(p_tour_public_list_text);// 自适应公共服务列表子项中每一个文字的位置

		// 根据boolean类型的list设置CheckBox的选择状态
		holder.tour_public_list_checkbox.setChecked(getIsSelected().get(position));

		// The listener is replaced on every bind because it captures position; without that, a
		// recycled row would report the position it was first bound to.
		holder.tour_public_list_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkbox照片
				CheckBox v_check = (CheckBox) v;
				// The click has already toggled the box, so isChecked is the new state; each click
				// moves the count by exactly one, and the state is kept for the next bind.
				getIsSelected().put(position, v_check.isChecked());
				if (v_check.isChecked() == true) {
					map_serve.put(position, 1);
					checkedCount++;
				} else if (v_check.isChecked() == false) {
					map_serve.put(position, 0);
					checkedCount--;
				}
				// The message is queued to the handler's thread, so the receiver sees counts in
				// click order: checking two boxes and then clearing one sends 1, 2, 1.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("num", checkedCount);
				msg.setData(data);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

}
