/*
 * Builds a horizontal row of clickable step icons from a string-array resource and tracks which
 * step is selected. setSceneGroup replaces every child with one ImageView per array entry, tagged
 * with its position. A click reports that entry's name to the listener and then highlights it
 * through setSceneItem, which records the group id and index. The move methods reuse this path by
 * calling performClick on a neighbouring child, so setSceneGroup must run first.
 */
package com.bridavik.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridavik.R;

/**
 * 场景步骤视图，管理场景步骤的创建及切换
 */
public class SceneLinearLayout  extends LinearLayout{
	
	private Context context;
	
	/**
	 * Position i in this array matches child view i, and every index lookup in the class relies on
	 * that.
	 */
	private String[] sceneImageNames = null;
	private String curSelSceneGroupId =null;
	/**
	 * This index is kept across setSceneGroup calls, so rebuilding the same group restores the
	 * highlight at it.
	 */
	private int curSelSceneItemIndex = 0;
	
	private OnSceneChangeListener sceneChangeListener = null;

	public SceneLinearLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public SceneLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 依据场景组id(即资源中对应的array),生成相对应的场景步骤视图
	 * @param sceneGroupId 场景组id号
	 */
	public void setSceneGroup(final String sceneGroupId){
		
		removeAllViews();
		
		//读取array名为sceneGroupId的xml值，存入sceneImageNames数组中
		int arrayId = getResources().getIdentifier(sceneGroupId, "array", context.getPackageName()); 
		sceneImageNames = context.getResources().getStringArray(arrayId);
		
		//场景步骤指示图标，布局（左中距离）的参数设置
		LayoutParams imageViewParams = new LayoutParams(70, 70);
        // Sizes are raw pixels, 70 by 70 with 10 on each side, and this one params object is
        // shared by every icon.
        imageViewParams.gravity = Gravity.CENTER_VERTICAL;  
        imageViewParams.rightMargin = 10;//右侧边距
        imageViewParams.leftMargin = 10;//左侧边距
        
        setOrientation(HORIZONTAL);
        for(int i = 0; i < sceneImageNames.length; i++){
        	final ImageView imageView = new ImageView(context);
        	imageView.setClickable(true);
        	imageView.setLayoutParams(imageViewParams);//布局（左中距离）
        	
        	//sceneGroup1的第一个场景不显示图标
	        if(!(i == 0 && sceneGroupId.equals("sceneGroup1"))){
	        	
	        	//读取场景图标
		        Bitmap bmp = Utility.getBitmapFromAsset(context,
						"www/scenes/" + "camera_selector_button" + sceneImageNames[i] + ".png");
		        // A missing asset yields a null bitmap and an empty icon that is still added and
		        // clickable; a name of 03 would be read from
		        // www/scenes/camera_selector_button03.png.
		        imageView.setImageBitmap(bmp);
	        }
	        
	        imageView.setTag(i);//设置图标的 {键-值} 对
	        imageView.setBackgroundResource(R.drawable.dragonmap_selector_bg_scene_image);//设置图标背景值
	        
			addView(imageView);//整体添加一个图标
			
			/*步骤图标点击监听函数*/
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The tag holds the Integer position set above. With no listener set, a click
					// neither reports nor changes the selection, so the stored index stays put.
					int sceneIndex = Integer.parseInt(imageView.getTag().toString());
					if(sceneChangeListener != null) {
						sceneChangeListener.onSceneChange(sceneImageNames[sceneIndex]);	
						setSceneItem(sceneGroupId, sceneIndex);// 高亮点击的场景步骤图标
					}
				}
			});
        	
        }
        
        //当前场景步骤图标高亮显示
       if(curSelSceneGroupId != null && curSelSceneGroupId.equals(sceneGroupId)){
    	   // The highlight is restored only when this is the group last selected, and the stored
    	   // index must still be below this group's child count.
    	   getChildAt(curSelSceneItemIndex).setSelected(true);
       }
	}
	
	/**
	 * 选择场景组中指定的场景步骤
	 * @param sceneGroupId
	 * @param sceneItemIndex
	 */
	public void setSceneItem(String sceneGroupId, int sceneItemIndex){
		// Clearing every child first leaves exactly one icon selected, and sceneItemIndex must be
		// a valid child position.
		int n = getChildCount();
		for(int i = 0; i < n; i++){
			getChildAt(i).setSelected(false);
		}
		getChildAt(sceneItemIndex).setSelected(true);
		
		curSelSceneGroupId = sceneGroupId;
		curSelSceneItemIndex = sceneItemIndex;
	}
	
	/**
	 * 获取当前选定的场景图片名字
	 */
	public String getSelSceneName(){
		return sceneImageNames[curSelSceneItemIndex];
	}
	
	/**
	 * 切换到下一个场景步骤
	 * @return 被选中的图标，没有下一个时为null
	 */
	public ImageView moveToNextScene(){
		ImageView selectedImageView = null;
		// With three steps at index 2, the check 3 < 3 fails and null is returned. Otherwise
		// performClick goes through the click listener, which fires onSceneChange and moves the
		// selection.
		if(curSelSceneItemIndex+1 < sceneImageNames.length){
			selectedImageView = (ImageView)getChildAt(curSelSceneItemIndex+1);
			selectedImageView.performClick();
		}
		
		return selectedImageView;
	}
	
	/**
	 * 切换到上一个场景步骤
	 * @return 被选中的图标，没有上一个时为null
	 */
	public ImageView moveToPreScene(){
		ImageView selectedImageView = null;
		// At index 0 this returns null without clicking anything.
		if(curSelSceneItemIndex-1 >=0){
			selectedImageView = (ImageView)getChildAt(curSelSceneItemIndex-1);
			selectedImageView.performClick();
		}
		
		return selectedImageView;
	}
	
	public void setSceneChangeListener(OnSceneChangeListener listener){
		sceneChangeListener = listener;
	}

	/**
	 * 接口：场景步骤发生改变时的响应函数
	 */ 
	public interface OnSceneChangeListener{
		void onSceneChange(String sceneName);
	}
}
