/*
 * Shows a scenic-area map image that the user can drag, pinch-zoom and double-tap, and draws
 * overlays on it that depend on the host screen selected by activityInt. Touch events go from
 * onTouchEvent to onTouchDown, onPointerDown and onTouchMove, which move or resize the view with
 * setFrame or layout. Those moves set isControl_H and isControl_V, which in turn decide whether
 * later drags are allowed. A tap near a spot, mapped into a 3200×4229 map space, opens a floating
 * window through computeXY and createFloatView. onDraw decodes marker bitmaps for each frame,
 * draws spots, service points, a planned route from Map.result, or the user's position, and then
 * recycles them. The host must call the setters (activity, screen size, activityInt) before
 * setImageBitmap, because that method derives the zoom limits from screen_W and screen_H.
 */
package com.bridavik.tutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.tutor.pathfinding.MapNode;
import com.bridavik.utils.Contanst;
import com.bridavik.utils.SdUtil;
import com.bridavik.vo.AllServeXY;
import com.bridavik.vo.AllSpotXY;
import com.bridavik.vo.Self;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 讲解地图类
 *
 */
@SuppressLint("NewApi")
public class DragImageView extends ImageView {
    /**
     * Supplies the WindowManager, LayoutInflater, startActivity and UI thread used by the spot
     * popup and the scale-back animation, so it must be set before the first tap or pinch release.
     */
    private Activity mActivity;// 上下文Activity
    private Handler handler;// 该类Activity传回的Handler

    /**
     * Selects both the tap handling and the overlay drawn in onDraw: 0 spot map, 1 route planning,
     * 3 service map, 4 recommended route, 5 interactive map; other values draw no overlay.
     */
    private int activityInt;// 该类Activity对应的下标
    private Context mcontext;// 上下文Context

    /**
     * Base unit for popup sizing (every popup size is n/640 of this width) and for turning map
     * coordinates into pixels together with the current zoom.
     */
    private int screen_W;// 屏幕宽，
    private int screen_H;// 屏幕高
    /**
     * Set in setImageBitmap to 1.6 times the bitmap size; double-tap enlarges to exactly this
     * size, and pinch stops growing once the width is beyond it.
     */
    private int MAX_W;// 图片放大的最大宽
    private int MAX_H;// 图片放大的最大高
    /**
     * Set to 1.03 times the screen size; pinch shrinking is only applied while the current width
     * is at least MIN_W.
     */
    private int MIN_W;// 图片缩小的最小宽
    private int MIN_H;// 图片缩小的最小高

    /** 设备上图片的上，右，下，左 */
    private int start_Top = -1;
    /**
     * A value of -1 means the first layout has not happened yet; onLayout fills all four once and
     * the scale-back animation clamps the frame to them.
     */
    private int start_Right = -1;
    private int start_Bottom = -1;
    private int start_Left = -1;
    /** 图片上，右，下，左 的当前位置 */
    private int current_Top;
    /**
     * Frame most recently computed by changeSize or setScale before it is passed to setFrame.
     */
    private int current_Right;
    private int current_Bottom;
    private int current_Left;
    private float scale_temp = 1.0f;
    private Boolean isBig = false;

    /** 图片原始点 */
    private int start_x;
    /**
     * Where the finger touched relative to the view at drag start; onTouchMove subtracts it from
     * the raw pointer position to get the new left and top.
     */
    private int start_y;
    /** 图片当前所在点 */
    private int current_x;
    /**
     * Last raw screen position of the pointer, updated on down and on each drag move; computeXY
     * also uses it as the anchor for the popup.
     */
    private int current_y;

    /** 上次点击的时间 */
    private long lastClickTime = 0;

    /**
     * View-local down position, compared on ACTION_UP to tell a tap from a drag and then mapped
     * into map space to find the nearest spot.
     */
    private float clickx;
    private float clicky;
    private static final int DOUBLE_CLICK_TIME_SPACE = 300;// 双击事件的间隔时间(ms)

    private List<String> list_details;

    public static final String ENCODING = "UTF-8";

    /**
     * Static, so it is shared by every instance; pinch steps clear it so overlays are skipped
     * while zooming, and ACTION_UP sets it again except for a plain press in route mode.
     */
    private static boolean isOndraw = true;
    int touchKind = 0; 

    /**
     * Inflated anew on each spot tap and removed from the window on the next ACTION_DOWN; a
     * non-null parent means it is currently shown.
     */
    private LinearLayout mFloatLayout;// 点击景点弹出的说明View
    private WindowManager mWindowManager;// 弹出说明的wm
    /**
     * Reused for every popup; computeXY sets its size and createFloatView sets its position, type
     * and flags.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();// 弹出说明的params

    /**
     * Also the popup title, the key for looking up num, and an extra passed to SpotRead.
     */
    private String minSpotName;// 记录距离点击位置最近的Spot的name
    /**
     * Name of the spot that spotCanvas draws at full size; it is set only when the tap is within
     * range and cleared when the popup is dismissed.
     */
    private String selectedSpotName;// 同上
    /**
     * Found by matching minSpotName in Contanst.allSpotNum; it picks the asset folder spot/<num>/
     * and is passed to SpotRead.
     */
    private String num;// 点击Spot对应的编号

    /** 不同的图片 */
    private Bitmap routetl, routetr, routect, routebl, routebr, routecc,
            bit, bit2, bit3, bit4, bit5,bit6,bit7,bit8,bit9,bit10,
			start_the, end_he;
	/**
	 * Marker and service icons decoded lazily inside onDraw and recycled at the end of the same
	 * frame, so each redraw decodes them again.
	 */
	private Bitmap spot,spot_qiandao, explain, consult, wc, position, booking, food,
			broadcast, shop, hospital, police;
	private Bitmap bmpIcon;
    
    
    /** 图片的模式 */
    private enum MODE {
        /**
         * NONE means no gesture, DRAG means one finger moving the view, ZOOM means two fingers
         * scaling it; only DRAG and ZOOM make onTouchMove act.
         */
        NONE, DRAG, ZOOM
    };

    private MODE mode = MODE.NONE;// 初始状态

    /**
     * True while the image covers the whole screen along that axis; drags move the view only along
     * axes where the flag is true, and shrinking clears it when an edge would leave a gap.
     */
    private boolean isControl_V = false;
    private boolean isControl_H = false;

    /**
     * Set by setScale when a shrink leaves the image covering neither axis; the next
     * ACTION_POINTER_UP starts the scale-back animation and clears it.
     */
    private boolean isScaleAnim = false;

    PointF start = new PointF();

    PointF mid = new PointF();

    PointF end = new PointF();
    PointF screenCenter = new PointF();
    PointF mapCenter = new PointF();
    float oldDist = 1f;

    private MyAsyncTask myAsyncTask;
    private Paint paint = new Paint();

    /** 放大过程动画 */
    private ScaleAnimation scaleAnimation;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context) {
        super(context);
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setmHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivityInt(int activityInt) {
        this.activityInt = activityInt;
    }

    public void setmContext(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Must be set before setImageBitmap, because MIN_W and the popup and overlay sizes are all
     * derived from it.
     */
    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;// 屏幕的宽
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;

    }

  

    /**
     * Records only the bounds of the first layout, while start_Top is still -1; later layouts
     * caused by dragging or zooming do not overwrite them, so they keep the fit-on-screen frame
     * used as the animation limit.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (start_Top == -1) {
            start_Top = top;
            start_Left = left;
            start_Bottom = bottom;
            start_Right = right;
        }
    }

    /**
     * Example: a 2000 px wide bitmap gives MAX_W 3200, and a 720 px wide screen gives MIN_W
     * (int)(741.6) = 741. This dereferences bm, so a null bitmap throws here.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        MAX_W = (int) (bm.getWidth() * 1.6);// 图片放大后的最大宽
        MAX_H = (int) (bm.getHeight() * 1.6);
        MIN_W = (int) (screen_W * 1.03);// 图片缩小后的最小宽
        MIN_H = (int) (screen_H * 1.03);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so secondary-finger down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // 手指压下屏幕

            if (mFloatLayout != null && mFloatLayout.getParent() != null) {// 先将弹出框移除，以便之后判断点击事件
                mWindowManager.removeView(mFloatLayout);
                selectedSpotName = null;
            }

            onTouchDown(event);
            break;
        case MotionEvent.ACTION_UP:
            // 手指离开屏幕

            mode = MODE.NONE;
            // A tap counts only if the finger moved at most 10 px in both axes. Dividing by the
            // current view size maps the point into the 3200×4229 space used by spot coordinates
            // at any zoom; for example, clickx 360 on a 1440 px wide view gives 800.
            if (Math.abs(clickx - event.getX()) <= 10 && Math.abs(clicky - event.getY()) <= 10) {
                float xclick =clickx * 3200 / getWidth();
                float yclick =clicky * 4229 / getHeight();
                // Linear nearest-spot search over Contanst.allSpotxyList using Euclidean distance
                // in map units. An empty list throws at get(0).
                if (activityInt == 0) {
                    int firstX = (int) Contanst.allSpotxyList.get(0)
                            .getX_coordinate();
                    int firstY = Contanst.allSpotxyList.get(0)
                            .getY_coordinate();
                    float minlength = (float) Math.sqrt(Math.abs(xclick
                            - firstX)
                            * Math.abs(xclick - firstX)
                            + Math.abs(yclick - firstY)
                            * Math.abs(yclick - firstY));
                    // While element 0 stays nearest, minSpotName keeps this fixed literal rather
                    // than a name read from the list.
                    minSpotName = "护城河";
                    for (int i = 1; i < Contanst.allSpotxyList.size(); i++) {
                        int spotX = (int) Contanst.allSpotxyList
                                .get(i).getX_coordinate();
                        int spotY = Contanst.allSpotxyList
                                .get(i).getY_coordinate();
                        float length = (float) Math.sqrt(Math.abs(xclick
                                - spotX)
                                * Math.abs(xclick - spotX)
                                + Math.abs(yclick - spotY)
                                * Math.abs(yclick - spotY));
                        // The strict comparison keeps the earlier spot on a tie.
                        if (minlength > length) {
                            minlength = length;
                            minSpotName = Contanst.allSpotxyList
                                    .get(i).getSpotName();
                        }
                    }
                    // The popup opens only when the nearest spot lies within 140 units in map
                    // space. selectedSpotName is what makes onDraw draw that spot enlarged.
                    if (minlength < 140) {
                        selectedSpotName = minSpotName;
                        computeXY();
                    }
                } else if (activityInt == 4) {
                    // Same nearest-spot search over GuideRoute.routelist, here starting from
                    // element 0's own name; the popup then shows that route stop.
                    int firstX = (int) GuideRoute.routelist.get(0)
                            .getX_coordinate();
                    int firstY = GuideRoute.routelist.get(0)
                            .getY_coordinate();
                    float minlength = (float) Math.sqrt(Math.abs(xclick
                            - firstX)
                            * Math.abs(xclick - firstX)
                            + Math.abs(yclick - firstY)
                            * Math.abs(yclick - firstY));
                    minSpotName = GuideRoute.routelist.get(0).getSpotName();
                    for (int i = 1; i < GuideRoute.routelist.size(); i++) {
                        int spotX = (int) GuideRoute.routelist.get(i)
                                .getX_coordinate();
                        int spotY = GuideRoute.routelist.get(i)
                                .getY_coordinate();
                        float length = (float) Math.sqrt(Math.abs(xclick
                                - spotX)
                                * Math.abs(xclick - spotX)
                                + Math.abs(yclick - spotY)
                                * Math.abs(yclick - spotY));
                        if (minlength > length) {
                            minlength = length;
                            minSpotName = GuideRoute.routelist.get(i)
                                    .getSpotName();
                        }
                    }
                    if (minlength < 140) {
                        selectedSpotName = minSpotName;
                        computeXY();
                    }
                }
            }
            // In route mode (activityInt 1), a plain single press (touchKind == 2) turns overlay drawing
            // off and skips the redraw. Every other case re-enables drawing and invalidates.
            if (activityInt == 1 && touchKind == 2) {
                isOndraw = false;
                break;
            } else {
                isOndraw = true;

                invalidate();
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // 有非主要手指压下屏幕（主要手指：第一次接触屏幕的手指，或在抬起后，屏幕上唯一的手指）

            onPointerDown(event);
            break;
        // Lifting one of two fingers ends the zoom; if the last shrink left gaps on both axes, the
        // image is animated back to cover the screen.
        case MotionEvent.ACTION_POINTER_UP:
            // 有非主要手指离开屏幕

            mode = MODE.NONE;
            if (isScaleAnim) {
                doScaleAnim();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // 有手指在屏幕上滑动

            onTouchMove(event);
            break;
        }
        // Always consuming the event keeps the following MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    /**
     * Sizes the popup to 392×382 of a 640-wide screen. Example for screen_W 720: width 441, height
     * 429. The popup goes above the touch when fewer than height + 80 px remain below it. A touch
     * right of center + 10 goes to its left, otherwise to its right, and either way is kept at
     * least 4 px from the edge.
     */
    private void computeXY() {
        wmParams.width = (screen_W * 392) / 640;
        wmParams.height = (screen_W * 382) / 640;
        float windowY;
        if ((screen_H - current_y) < ((screen_W * 382) / 640 + 80)) {// 如果距离屏幕下面的位置不足够弹出框的高，则重新计算y值
            windowY = current_y - (screen_W * 382) / 640;
        } else {
            windowY = current_y;
        }

        float leftTest = current_x - (screen_W * 392) / 640 - 4;// 如果距离屏幕左面的位置不足够弹出框的宽，则重新计算x值
        float rightTest = current_x + (screen_W * 392) / 640 + 4;
        float windowX;
        // Trace with screen_W 720 and current_x 600: 600 > 370, leftTest = 600 − 441 − 4 = 155 >
        // 0, so windowX = 159.
        if (current_x > (screen_W / 2.0) + 10) {
            if (leftTest > 0) {
                windowX = leftTest + 4;
            } else {
                windowX = 4;
            }
        } else {
            if (rightTest < screen_W) {
                windowX = current_x;
            } else {
                windowX = screen_W - (screen_W * 392) / 640 - 4;
            }
        }
        // When the popup's horizontal middle is within 90% of half its width of the touch x, the
        // popup would cover the finger, so it moves 20 px further away vertically, in the
        // direction it already lies.
        if (Math.abs(windowX + (screen_W * 392) / 640 / 2.0 - current_x) < (screen_W * 392) / 640 / 2.0 * 0.9) {
            if (windowY >= current_y) {
                windowY += 20;
            } else {
                windowY -= 20;
            }
        }
        createFloatView(windowX, windowY);
    }

    /**
     * windowX and windowY are raw screen coordinates, because current_x and current_y come from
     * getRawX and getRawY, and the gravity is LEFT|TOP. Each call inflates a new layout and scales
     * every child size and margin to screen_W/640.
     */
    private void createFloatView(final float windowX, final float windowY) {
        mWindowManager = mActivity.getWindowManager();// 获取wm
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = (int) windowX;// 弹出框的左上角在屏幕坐标系中的X值
        wmParams.y = (int) windowY;// 弹出框的左上角在屏幕坐标系中的Y值
        LayoutInflater inflater = mActivity.getLayoutInflater();
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.tutor_spot_listclick_floatwindow, null);   
        LinearLayout.LayoutParams p_mFloatLayout = new LinearLayout.LayoutParams((screen_W * 392) / 640, (screen_W * 382) / 640);
        mFloatLayout.setLayoutParams(p_mFloatLayout);
        TextView tour_click_float_title = (TextView) mFloatLayout.findViewById(R.id.tour_click_float_title);
        LinearLayout.LayoutParams p_float_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p_float_title.setMargins(0, (screen_W * 45) / 640, 0, 0);
        tour_click_float_title.setLayoutParams(p_float_title);
        tour_click_float_title.setText(minSpotName);
        ImageView tour_click_float_xian = (ImageView) mFloatLayout.findViewById(R.id.tour_click_float_xian);
        LinearLayout.LayoutParams p_float_xian = new LinearLayout.LayoutParams((screen_W * 235) / 640, (screen_W * 2) / 640);
        p_float_xian.setMargins(0, (screen_W * 10) / 640, 0, 0);
        tour_click_float_xian.setLayoutParams(p_float_xian);
        TextView tour_click_float_text = (TextView) mFloatLayout.findViewById(R.id.tour_click_float_text);
        LinearLayout.LayoutParams p_float_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (screen_W * 172) / 640);
        p_float_text.setMargins((screen_W * 40) / 640, (screen_W * 9) / 640, (screen_W * 32) / 640, 0);
        tour_click_float_text.setLayoutParams(p_float_text);
        tour_click_float_text.setSingleLine(false);
        // Limits the body text to the lines that fit in its fixed height, using integer division;
        // for example, 193 px / 40 px per line gives 4 lines.
        tour_click_float_text.setMaxLines(((screen_W * 172) / 640) / tour_click_float_text.getLineHeight());
        // If no entry matches minSpotName, num keeps its value from the previous tap, or null on
        // the first one.
        for (int i = 0; i < Contanst.allSpotNum.size(); i++) {
            if (Contanst.allSpotNum.get(i).getSpotName()
                    .equals(minSpotName)) {
                num = Contanst.allSpotNum.get(i).getNum();
                break;
            }
        }

        // getFromAssets returns an empty string when the file can't be read, so the popup then
        // shows no body text.
        String text0_read = getFromAssets("spot/" + num + "/0.txt");
        tour_click_float_text.setText(text0_read);
        TextView tour_click_float_read = (TextView) mFloatLayout.findViewById(R.id.tour_click_float_read);
		LinearLayout.LayoutParams p_float_read = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p_float_read.setMargins(0, (screen_W * 8) / 640, 0, 0);
		tour_click_float_read.setLayoutParams(p_float_read);
		// Adds the window only when the fresh layout has no parent, which is always the case right
		// after inflation.
		if (mFloatLayout.getParent() == null) {
			mWindowManager.addView(mFloatLayout, wmParams);
		}
		LinearLayout tour_click_float_text_read = (LinearLayout) mFloatLayout.findViewById(R.id.tour_click_float_text_read);
		// The listener reads num and minSpotName when clicked, not when created; the flag extra
		// mirrors activityInt only for 0 and 4 and is omitted otherwise.
		tour_click_float_text_read.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent readAll_intent = new Intent(mActivity, SpotRead.class);
				readAll_intent.putExtra("num", num);
				readAll_intent.putExtra("intent_details", minSpotName);
				if (activityInt == 0) {
					readAll_intent.putExtra("flag", 0);
				} else if (activityInt == 4) {
					readAll_intent.putExtra("flag", 4);
				}
				mActivity.startActivity(readAll_intent);
			}
		});
    }

    /**
     * Two downs whose event times are less than 300 ms apart toggle the zoom; mode stays NONE so
     * the second tap does not start a drag. Otherwise a drag begins and the tap position is stored
     * for the ACTION_UP test.
     */
    void onTouchDown(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            current_x = (int) event.getRawX();// 记录单点触碰图片是的横坐标
            current_y = (int) event.getRawY();// 记录单点触碰图片是的纵坐标
            if ((event.getEventTime() - lastClickTime) < DOUBLE_CLICK_TIME_SPACE) {
                // 如果是双击时间
                mode = MODE.NONE;
                changeSize(current_x, current_y);
                // touchKind records the last gesture kind: 1 for a double tap, 2 for a single press, 0
                // after a pinch step. onTouchEvent reads it in route mode.
                touchKind = 1;
            } else {
                // 初始化模式是拖动
                mode = MODE.DRAG;
                // 初始化第一次触碰的坐标
                start_x = (int) event.getX();
                // Raw y minus the view's top in its parent, the vertical counterpart of start_x
                // used by onTouchMove.
                start_y = current_y - getTop();
                clickx = event.getX();
                clicky = event.getY();
                touchKind = 2;
            }
        }
        // Updated on every down, so a third quick tap is paired with the second one and toggles
        // the zoom again.
        lastClickTime = event.getEventTime();
    }

    // 改变图片的大小
    private void changeSize(int currentX, int currentY) {
        // Toggles between the fit-to-screen frame and the MAX_W×MAX_H frame centered on the screen
        // center. Example: a 720×1280 screen with MAX 3200×4000 gives left −1240, top −1360, right
        // 1960, bottom 2640.
        if (isBig) {
            // 如果是大图片，点击后缩小为普通图
            current_Left = 0;
            current_Top = 0;
            current_Right = screen_W;
            current_Bottom = screen_H;
            // 就设置为普通图的位置
            setFrame(current_Left, current_Top, current_Right, current_Bottom);
            isBig = false;
        } else {
            // is 普通图，点击后变为大图片,以屏幕中心为中心放大，所以左上坐标为负
            current_Left = -((MAX_W - screen_W) / 2);
            current_Top = -((MAX_H - screen_H) / 2);
            current_Right = MAX_W - (MAX_W - screen_W) / 2;
            current_Bottom = MAX_H - (MAX_H - screen_H) / 2;

            setFrame(current_Left, current_Top, current_Right, current_Bottom);
            isBig = true;
            /**
             * 这里是防止，缩小的时候，屏幕card出现空缺
             */
            {
                // 如果上下都填满了，则可以上下移动
                if (current_Top <= 0 && current_Bottom >= screen_H) {
                    // After enlarging, each axis is marked draggable only if the frame covers the
                    // screen along it.
                    isControl_V = true;
                } else {
                    isControl_V = false;
                }
                // 如果左右都填满了，则可以左右移动
                if (current_Left <= 0 && current_Right >= screen_W) {
                    isControl_H = true;
                } else {
                    isControl_H = false;
                }
            }
        }
    }

    void onPointerDown(MotionEvent event) {
        // Only the transition to exactly two pointers starts a zoom and stores the start distance;
        // a third finger leaves both unchanged.
        if (event.getPointerCount() == 2) {
            mode = MODE.ZOOM;
            beforeLenght = getDistance(event);// 获取两点的距离
        }
    }

    void onTouchMove(MotionEvent event) {

        if (mode == MODE.DRAG) {// 这里用scrollBy也可以实现拖动，区别在于scrollby在里面只是改变里面图片的位置，父View不动
            end.set(event.getX(), event.getY());

            // 相对于View的左，上，右，下的距离
            int left, top, right, bottom;
            // 算出左右偏移量
            left = current_x - start_x;
            // Example: view width 1440, screen 720, start_x 100. A raw x of 150 gives left 50,
            // which the clamp below snaps to 0. A raw x of −800 gives right 540 < 720, so the
            // frame snaps to −720..720 and no gap shows.
            right = current_x + getWidth() - start_x;
            // 算出上下偏移量
            top = current_y - start_y;
            bottom = current_y - start_y + getHeight();

            /**
             * 防止出现空隙
             */
            {
                // An axis that does not cover the screen keeps its current bounds, so dragging
                // moves the view only along covered axes.
                if (isControl_H) {
                    // 如果此点在空间的左边
                    if (left >= 0) {
                        left = 0;
                        right = getWidth();
                    }
                    // 如果此点在空间的右边
                    if (right <= screen_W) {
                        left = screen_W - getWidth();
                        right = screen_W;
                    }
                } else {
                    left = getLeft();
                    right = getRight();
                }
                if (isControl_V) {
                    // 如果此点在空间的上边
                    if (top >= 0) {
                        top = 0;
                        bottom = getHeight();
                    }
                    // 如果此点在空间的下边
                    if (bottom <= screen_H) {
                        top = screen_H - getHeight();
                        bottom = screen_H;
                    }
                } else {
                    top = getTop();
                    bottom = getBottom();
                }
            }

            /**
             * 设置边界，上下左右不超出图片
             */
            if (isControl_H || isControl_V) {
                // Calls layout only when at least one axis is draggable; otherwise the view stays
                // where it is.
                setPosition(left, top, right, bottom);
            }
            current_x = (int) event.getRawX();// 记录单点触碰图片是的横坐标
            current_y = (int) event.getRawY();// 记录单点触碰图片是的纵坐标
        } else if (mode == MODE.ZOOM) {

            // 下面实现了以中心点缩放图片
            afterLenght = getDistance(event);// 获取两点的距离
            // Changes of 10 px or less are ignored to avoid jitter. The ratio is taken against the
            // last applied distance, so scaling accumulates step by step; for example, 200 → 230
            // px gives scale 1.15 and 230 becomes the new reference.
            float gapLenght = afterLenght - beforeLenght;// 变化的长度
            // 判断变长是否大于10
            if (Math.abs(gapLenght) > 10) {
                scale_temp = afterLenght / beforeLenght;
                isOndraw = false;
                touchKind = 0;
                setScale(scale_temp);
                beforeLenght = afterLenght;// 开始时的两点距离变为现在的两点距离
            }

        }
    }

    /**
     * 缩放前后两指间的距离
     */
    private float beforeLenght, afterLenght;

    /** 求两点之间的距离 */
    float getDistance(MotionEvent event) {
        // Distance between pointer 0 and pointer 1; it is called only after onPointerDown has seen
        // two pointers, since getX(1) needs a second pointer.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /** 重新放置图片的位置 */
    private void setPosition(int left, int top, int right, int bottom) {
        // Places the view in its parent's coordinates, which is why drag offsets are computed
        // against screen size.
        layout(left, top, right, bottom);
    }

    private int image_w;
    private int image_h;

    /**
     * Each side moves by a quarter of the proportional size change, so the frame grows or shrinks
     * by half of it around its center. Example: width 1000 at scale 1.2 gives disX
     * (int)(200.00005)/4 = 50, so the new width is 1100.
     */
    void setScale(float scale) {
        image_w = getWidth();
        image_h = getHeight();
        int disX = (int) (image_w * Math.abs(1 - scale)) / 4;
        int disY = (int) (image_h * Math.abs(1 - scale)) / 4;
        // 图片放大不应该超过最大宽
        if (scale > 1.0f && getWidth() <= MAX_W) {// 放大
            // The growth check uses the width before this step, so a single step can take the
            // frame beyond MAX_W.
            current_Left = getLeft() - disX;
            current_Top = getTop() - disY;
            current_Right = getRight() + disX;
            current_Bottom = getBottom() + disY;
            // 放置的同时，中心位置发生变化
            setFrame(current_Left, current_Top, current_Right, current_Bottom);
            // 如果上下都填满了，则可以上下移动
            if (current_Top <= 0 && current_Bottom >= screen_H) {
                isControl_V = true;
            } else {
                isControl_V = false;
            }
            // 如果左右都填满了，则可以左右移动
            if (current_Left <= 0 && current_Right >= screen_W) {
                isControl_H = true;
            } else {
                isControl_H = false;
            }
        } else if (scale < 1.0f && getWidth() >= MIN_W) {// 缩小
            // Shrinking is stopped by MIN_W only before the step, as with growth. The four checks
            // below keep covered axes free of gaps: when one edge moves inside the screen, it is
            // pinned and the opposite edge takes the whole shrink.
            current_Left = getLeft() + disX;
            current_Top = getTop() + disY;
            current_Right = getRight() - disX;
            current_Bottom = getBottom() - disY;
            // Example: top would become 30 with disY 30, so top is pinned at 0 and bottom moves by
            // 60; if that puts bottom above screen_H, bottom is pinned to screen_H and vertical
            // dragging stops.
            if (isControl_V && current_Top > 0) {// 缩小后出现空隙时就调整
                current_Top = 0;
                current_Bottom = getBottom() - disY * 2;
                if (current_Bottom < screen_H) {
                    current_Bottom = screen_H;
                    isControl_V = false;
                }
            }
            if (isControl_V && current_Bottom < screen_H) {
                current_Bottom = screen_H;
                current_Top = getTop() + disY * 2;
                if (current_Top > 0) {
                    current_Top = 0;
                    isControl_V = false;
                }
            }
            if (isControl_H && current_Left >= 0) {
                current_Left = 0;
                current_Right = getRight() - disX * 2;
                if (current_Right <= screen_W) {
                    current_Right = screen_W;
                    isControl_H = false;
                }
            }
            if (isControl_H && current_Right <= screen_W) {
                current_Right = screen_W;
                current_Left = getLeft() + disX * 2;
                if (current_Left >= 0) {
                    current_Left = 0;
                    isControl_H = false;
                }
            }

            if (!isControl_H && !isControl_V) {
                // 直接刷新，手指抬起时再执行回弹动画

                setFrame(current_Left, current_Top, current_Right, current_Bottom);
                // Both branches apply the same frame; when neither axis covers the screen, the
                // release of the finger starts the animation that grows it back.
                isScaleAnim = true;
            } else {
                setFrame(current_Left, current_Top, current_Right, current_Bottom);
            }

        }
    }

	/**
	 * Recycles bmpIcon whenever the drawing cache is destroyed, then lets ImageView clear its own
	 * cache.
	 */
	@Override
	public void destroyDrawingCache() {
		if (bmpIcon != null && !bmpIcon.isRecycled()) {
			bmpIcon.recycle();
		}
		super.destroyDrawingCache();
	}

    /**
     * The map image is drawn first by ImageView, and overlays are drawn on top only while isOndraw
     * is set. Each mode decodes its bitmaps, draws and recycles them within the same call, so no
     * marker bitmap stays alive between frames.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isOndraw) {
            // zoom is the current zoom factor relative to the screen width. Overlay
            // positions scale with it so markers move with the stretched image.
            float zoom = getWidth() / (float) screen_W;
            if (activityInt == 0) {// 游览地图
  				if(spot==null||spot.isRecycled()){
					spot = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_spot);
				}
  				if(spot_qiandao==null||spot_qiandao.isRecycled()){
  					spot_qiandao = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_spot_qiandao);
				}
  			// The position marker is decoded only when Contanst.isFlag is 1, which is also the
  			// only case in which spotCanvas draws it.
  			if (Contanst.isFlag == 1) {
				if(position == null || position.isRecycled()){
					position = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_position);
				}
  			}
                canvas.save();
                Matrix matrix = new Matrix();
                spotCanvas(Contanst.allSpotxyList, canvas, matrix, zoom);
                canvas.restore();
                
  				if (spot != null && !spot.isRecycled()) {
  					spot.recycle();
  				}
  				if (spot_qiandao != null && !spot_qiandao.isRecycled()) {
  					spot_qiandao.recycle();
  				}
  				if (position != null && !position.isRecycled()){
                  position.recycle();
  				}
            } else if (activityInt == 1) {// 路径规划
					// Route mode walks Map.result pairwise. Side numbers follow a numeric keypad:
					// 4 left, 6 right, 8 top, 2 bottom, with rows growing downward as in getXY.
					// Example: moving to a smaller column exits the last cell by 4 and enters the
					// current one by 6.
					initRouteBitmap();
                List<Self> listSelf = new ArrayList<Self>();
                Self self;

                Matrix matrix = new Matrix();
                canvas.save();
                int lastInPathNumber = 0; // 代表上一个走到的点的的方位标号
                MapNode lastNode = null;
                List<MapNode> resultArray = Map.result;

                // The list is cleared and refilled on every draw. The first node is never added
                // because of the continue, and names containing '@' are treated as service points
                // and left out.
                MapPlanning.spotNameList.clear();
                for (MapNode node : resultArray) {
                    if (lastNode == null) {
                        lastNode = node;
                        continue;
                    }

                    // 跳过与上一个点重合的点
                    if (lastNode.getRow() == node.getRow()
                            && lastNode.getColumn() == node.getColumn()) {
                        // Consecutive nodes in the same cell are skipped before any name is
                        // recorded, so they add neither a name nor a path piece.
                        continue;
                    }

                    if (!"".equals(node.getSpotName())
                            && node.getSpotName() != null
                            && !(node.getSpotName().contains("@"))) {// 服务地点则不算在规划的点内
                        MapPlanning.spotNameList.add(node.getSpotName());// 存储点的名字的集合
                    }

                    int lastOutPathNumber = 0;// 代表上一个点的出路径方位标号
                    int currentInPathNumber = 0;// 代表当前这个点的入路径方位标号

                    // Nodes that differ in both row and column leave both numbers 0; getOneSelf
                    // then returns no bitmap and nothing is drawn for that step.
                    if (lastNode.getRow() == node.getRow()) {
                        if (lastNode.getColumn() > node.getColumn()) {
                            lastOutPathNumber = 4;
                            currentInPathNumber = 6;
                        } else {
                            lastOutPathNumber = 6;
                            currentInPathNumber = 4;
                        }
                    } else if (lastNode.getColumn() == node.getColumn()) {
                        if (lastNode.getRow() > node.getRow()) {
                            lastOutPathNumber = 8;
                            currentInPathNumber = 2;
                        } else {
                            lastOutPathNumber = 2;
                            currentInPathNumber = 8;
                        }
                    }

                    String lastnodeBlockFrame = getXY(lastNode.getColumn(),
                            lastNode.getRow(), 20);
                    String currentnodeBlockFrame = getXY(node.getColumn(),
                            node.getRow(), 20);

                    // 先画头步，即出路径节点图
                    self = getOneSelf(lastOutPathNumber, lastnodeBlockFrame);
                    // Map units become view pixels by x·screen_W·zoom/3200, which equals
                    // x·getWidth()/3200; for example, x 1600 on a 1440 px wide view gives 720.
                    matrix.reset();
                    matrix.postTranslate((self.getX() * screen_W * zoom) / 3200.0f, self.getY() * screen_H * zoom / 4229.0f);
                    if (self.getBitmap() != null) {
                        canvas.drawBitmap(self.getBitmap(), matrix, paint);
                    }

                    // 再画尾步，即入路径节点图
                    self = getOneSelf(currentInPathNumber,
                            currentnodeBlockFrame);
                    matrix.reset();
                    matrix.postTranslate((self.getX() * screen_W * zoom) / 3200.0f, self.getY() * screen_H * zoom / 4229.0f);
                    if (self.getBitmap() != null) {
                        canvas.drawBitmap(self.getBitmap(), matrix, paint);// 画的时候是以左上角为基准，位图的左上角为起点，画的
                    }

                    // The piece inside the previous cell depends on both the side it was entered
                    // by and the side it is left by, so it can only be chosen once the next node
                    // is known.
                    if (lastInPathNumber != 0) {// 不是第一个点时，处理上一个点中间的拐弯或直行图
                        self = getWithInNumber(lastInPathNumber,
                                lastOutPathNumber, lastnodeBlockFrame,
                                zoom);
                        if (self.isAngle()) {
                            // 拐弯图先存好，最后再画
                            listSelf.add(self);
                        } else {// 不是拐弯的情况，画在中间
                            matrix.reset();
                            matrix.postTranslate((self.getX() * screen_W * zoom) / 3200.0f, self.getY() * screen_H * zoom / 4229.0f);
                            if (self.getBitmap() != null) {
                                canvas.drawBitmap(self.getBitmap(), matrix,
                                        paint);
                            }

                        }
                    }
                    // The entry side of this node becomes the entry side used for its middle piece
                    // on the next iteration.
                    lastInPathNumber = currentInPathNumber;
                    lastNode = node;

                }

                // 最后画出所有存好的拐弯图，使其位于其他路径图之上
                for (Self s : listSelf) {
                    // Turn pieces are drawn after all straight and edge pieces, so they sit on top
                    // of them.
                    matrix.reset();
                    matrix.postTranslate((s.getX() * screen_W * zoom) / 3200.0f, s.getY() * screen_H * zoom/ 4229.0f);
                    if (s.getBitmap() != null) {
                        canvas.drawBitmap(s.getBitmap(), matrix, paint);
                    }
                }

                canvasStartEnd(MapPlanning.startCoordinate,
                        MapPlanning.endCoordinate, zoom, canvas);
                canvas.restore();
					// Frees the base route bitmaps, the scaled copies made by getWithInNumber and
					// the start and end markers; initRouteBitmap decodes them again on the next
					// draw.
					recycleRouteBitmap();

            } else if (activityInt == 3) {// 游览手册查看地图
					// initBitmap and recycleBitmap bracket the service icons for this frame.
					initBitmap();
          	if (Contanst.isFlag == 1 && (position == null || position.isRecycled())) {
					position = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_position);
				}
                canvas.save();
                Matrix matrix = new Matrix();
                List<AllServeXY> list = LookMap.servelist;
                serveCanvas(list, canvas, matrix, zoom);
                canvas.restore();
                recycleBitmap();
                if (position != null && !position.isRecycled()) {
    				position.recycle();
				}
            } else if (activityInt == 4) {// 线路推荐地图
  				// Same drawing as mode 0 but over GuideRoute.routelist, the list the tap handler
  				// also searches for activityInt 4.
  				if(spot==null||spot.isRecycled()){
					spot = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_spot);
				}
  				if(spot_qiandao==null||spot_qiandao.isRecycled()){
  					spot_qiandao = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_spot_qiandao);
				}
          	if (Contanst.isFlag == 1 && (position == null || position.isRecycled())) {
					position = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_position);
				}
                canvas.save();
                Matrix matrix = new Matrix();
                spotCanvas(GuideRoute.routelist, canvas, matrix, zoom);
                canvas.restore();
                
  				if (spot != null && !spot.isRecycled()) {
  					spot.recycle();
  				}
  				if (spot_qiandao != null && !spot_qiandao.isRecycled()) {
  					spot_qiandao.recycle();
  				}
            } else if (activityInt == 5) {// 交互地图
                // Only the spot icon is needed here; friendmap places it from percentage
                // coordinates.
                if(spot==null||spot.isRecycled()){
					spot = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_spot);
				}
                canvas.save();
                friendmap(canvas);
                canvas.restore();
                
  				if (spot != null && !spot.isRecycled()) {
  					spot.recycle();
  				}
            }
        }
    }
    
    // 把开始坐标和终点坐标画上去
  public void canvasStartEnd(double startxy, double endxy, float scale,
        Canvas canvas) {
    // Each coordinate packs x and y as x·65536 + y. Example: 1600·65536 + 2000 = 104859600 gives y
    // 2000. Because the division is done in double, x is 1600.03, keeping a fraction under one
    // unit. Each marker is drawn with its bottom at the point and one third of its width to the
    // left.
    Matrix matrix = new Matrix();
    matrix.reset();
    double startx = startxy / 65536.00;
    double starty = startxy % 65536.00;
    double endx = endxy / 65536.00;
    double endy = endxy % 65536.00;
    matrix.postTranslate((float) (screen_W * startx * scale / 3200.0- start_the.getWidth() / 3),(float) (screen_H * starty * scale / 4229.0- start_the.getHeight()));
    canvas.drawBitmap(start_the, matrix, paint);
    matrix.reset();
    matrix.postTranslate((float) (screen_W * endx * scale / 3200.0- end_he.getWidth() / 3), (float) (screen_H * endy * scale / 4229.0- end_he.getHeight()));
    canvas.drawBitmap(end_he, matrix, paint);
}

    /**
     * 获取方格某一边上的路径图及其位置
     * 
     * @return Self
     */
    public Self getOneSelf(int direction, String blockFrame) {
        // blockFrame is getXY's "x,y,width,height", whose x,y is the bottom-center point of the
        // cell. Side 2 places the vertical piece at x+2, y+5.5, side 4 the horizontal piece at
        // x−0.5, y+2, and so on. Any other direction, including 0, leaves the bitmap and
        // coordinates unset.
        Self self = new Self();
				if (routect == null) {
					routect = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routect);
					routecc = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routecc);
				}
        Bitmap bitmap = null;
        String[] frameParts = blockFrame.split(",");
        float x = Integer.parseInt(frameParts[0]);
        float y = Integer.parseInt(frameParts[1]);
        switch (direction) {
        case 2:
            x = x + 2;
            y = y + 6 - 0.5f;
            bitmap = routecc;
            self.setBitmap(bitmap);
            self.setX(x);
            self.setY(y );
            break;
        case 4:

            x = x - 0.5f;
            y = y + 2;
            bitmap = routect;
            self.setBitmap(bitmap);
            self.setX(x);
            self.setY(y);

            break;
        case 6:
            x = x + 6 - 0.5f;
            y = y + 2;
            bitmap = routect;
            self.setBitmap(bitmap);
            self.setX(x);
            self.setY(y);

            break;
        case 8:
            x = x + 2;
            y = y - 0.5f;
            bitmap = routecc;
            self.setBitmap(bitmap);
            self.setX(x);
            self.setY(y);

            break;
        }
        self.setAngle(false);
        return self;
    }

    /**
     * 由上个点的入方向lastInPathNumber和出方向lastOutPathNumber，获取该点中间的直行或拐弯图
     * 
     * @return Self
     */
    public Self getWithInNumber(int lastInPathNumber, int lastOutPathNumber,
            String lastnodeBlockFrame, float scale) {
        // Sorting the pair means entering by 4 and leaving by 2 gives the same code, 24, as the
        // reverse. Width and height are forced to 6, so each piece is scaled to about 6·zoom px;
        // for example, zoom 2 gives 12 px. Only the codes 28 and 46 are straight; the other four
        // listed codes are turns, and unlisted codes leave the bitmap null.
        Self self = new Self();
        if (lastInPathNumber > lastOutPathNumber) {

            int temp = lastInPathNumber;
            lastInPathNumber = lastOutPathNumber;
            lastOutPathNumber = temp;

        }
				if (routect == null) {
					routect = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routect);
					routecc = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routecc);
					routebl = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routebl);
					routebr = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routebr);
					routetl = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routetl);
					routetr = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routetr);
				}
        String[] frameParts = lastnodeBlockFrame.split(",");
        float x = Integer.parseInt(frameParts[0]);
        float y = Integer.parseInt(frameParts[1]);
        int width = Integer.parseInt(frameParts[2]);
        int height = Integer.parseInt(frameParts[3]);
        x = x + 2;
        y = y + 2;
        width = 6;
        height = 6;
        Matrix scaleMatrix = new Matrix();
        self.setAngle(false);
        int directionPair = lastInPathNumber * 10 + lastOutPathNumber;
        switch (directionPair) {
        case 24:// 右转弯
            // Scaled copies are stored in bit5 to bit10 so that recycleRouteBitmap can free them
            // after the frame.
            scaleMatrix.postScale(width * scale / routetr.getWidth(),
                    height * scale / routetr.getHeight());
            bit5 = Bitmap.createBitmap(routetr, 0, 0, routetr.getWidth(),
                    routetr.getHeight(), scaleMatrix, true);
            self.setBitmap(bit5);
            self.setAngle(true);
            break;
        case 26:// 左转弯

            scaleMatrix.postScale(width * scale / routetl.getWidth(),
                    height * scale / routetl.getHeight());
            bit6 = Bitmap.createBitmap(routetl, 0, 0, routetl.getWidth(),
                    routetl.getHeight(), scaleMatrix, true);
            self.setBitmap(bit6);
            self.setAngle(true);

            break;
        case 28:// 上下直行

            scaleMatrix.postScale(width * scale / routecc.getWidth(),
                    height * scale / routecc.getHeight());
            bit7 = Bitmap.createBitmap(routecc, 0, 0, routecc.getWidth(),
                    routecc.getHeight(), scaleMatrix, true);
            self.setBitmap(bit7);

            break;
        case 46:// 左右直行
            scaleMatrix.postScale(width * scale / routect.getWidth(),
                    height * scale / routect.getHeight());
            bit8 = Bitmap.createBitmap(routect, 0, 0, routect.getWidth(),
                    routect.getHeight(), scaleMatrix, true);
            self.setBitmap(bit8);

            break;
        case 48:// 上左转弯
            scaleMatrix.postScale(width * scale / routebr.getWidth(),
                    height * scale / routebr.getHeight());
            bit9 = Bitmap.createBitmap(routebr, 0, 0, routebr.getWidth(),
                    routebr.getHeight(), scaleMatrix, true);
            self.setBitmap(bit9);
            self.setAngle(true);

            break;
        case 68:// 下左转弯
            scaleMatrix.postScale(width * scale / routebl.getWidth(),
                    height * scale / routebl.getHeight());
            bit10 = Bitmap.createBitmap(routebl, 0, 0, routebl.getWidth(),
                    routebl.getHeight(), scaleMatrix, true);
            self.setBitmap(bit10);
            self.setAngle(true);
            break;
        }
        self.setX(x);
        self.setY(y);
        return self;
    }

    /**
     * 由column,row,size即小正方格的列数，行数和小正方形边长计算出实际图中小正方形的位置和大小
     * 
     * @return "x,y,width,height"
     */
    public String getXY(int column, int row, int grid_size) {
        // Cells are 20 map units on a side, and the row and column flag files shift flagged cells
        // by half of grid_size. Example with no flags: column 5, row 3 gives left 80, top 40 and
        // returns "90,60,20,20". With only row 3 flagged, top becomes 50 and y becomes 70. Both
        // asset files are read again on every call.
        boolean[] boolean_column = getBoolean_column();
        boolean[] boolean_row = getBoolean_row();
        int left_x = column * 20 - 20;
        int left_y = row * 20 - 20;
        int size_height = 20;
        int size_width = 20;

        boolean before_row_adjust = false;
        if (row > 0) {
            before_row_adjust = boolean_row[row - 1];
        }
        boolean before_column_adjust = false;
        if (column > 0) {
            before_column_adjust = boolean_column[column - 1];
        }
        // Reads index column and row directly; a column or row beyond the flag file length throws.
        boolean row_adjust = boolean_row[row];
        boolean column_adjust = boolean_column[column];
        boolean after_row_adjust = false;
        if (row + 1 < boolean_row.length) {
            after_row_adjust = boolean_row[row + 1];
        }
        boolean after_column_adjust = false;
        if (column + 1 < boolean_column.length) {
            after_column_adjust = boolean_column[column + 1];
        }

        if (before_row_adjust || (row_adjust)) {
            left_y = left_y + grid_size / 2;
        }
        if (before_row_adjust && !row_adjust && !after_row_adjust) {
            size_height = size_height - grid_size / 2;
        }
        if (before_column_adjust || (column_adjust)) {
            left_x = left_x + grid_size / 2;
        }
        if (before_column_adjust && !column_adjust && !after_column_adjust) {
            size_width = size_width - grid_size / 2;
        }
        // A cell just before a flagged row or column stretches by half a cell, while one just
        // after that is not flagged itself shrinks by half, so neighbouring cells meet with no gap
        // or overlap.
        if (!row_adjust && after_row_adjust) {
            size_height = size_height + grid_size / 2;
        }
        if (!column_adjust && after_column_adjust) {
            size_width = size_width + grid_size / 2;
        }
        // 取小正方形底边中点的坐标
        int new_x = (left_x + size_width / 2);
        int new_y = (left_y + size_height);
        return new StringBuilder(String.valueOf(new_x)).append(",")
                .append(new_y).append(",").append(size_width).append(",")
                .append(size_height).toString();
    }

    /**
     * asset读取row.txt文件，转换为每行是否需要调整的布尔数组
     */
    public boolean[] getBoolean_row() {
        // Uses only the first whitespace-separated token of row.txt; each '1' becomes true, and
        // '0' or any other character stays false. A missing or unreadable file gives "", which
        // splits to one empty token, so the array is empty and getXY throws on its first index.
        String[] str_row = getFromAssets("row.txt").split(
                "[\\n \\r]+");

        boolean[] boolean_row = new boolean[str_row[0].length()];
        for (int rowInex = 0; rowInex < str_row[0].length(); rowInex++) {
            if (str_row[0].charAt(rowInex) == '0') {
                boolean_row[rowInex] = false;
            } else if (str_row[0].charAt(rowInex) == '1') {
                boolean_row[rowInex] = true;
            }
        }
        return boolean_row;
    }

    /**
     * asset读取column.txt文件，转换为每列是否需要调整的布尔数组
     */
    public boolean[] getBoolean_column() {
		// Same conversion for column.txt, one flag per character of the first token.
		String[] str_column = getFromAssets("column.txt").split("[\\n \\r]+");
        boolean[] boolean_column = new boolean[str_column[0].length()];
        for (int columnIndex = 0; columnIndex < str_column[0].length(); columnIndex++) {
            if (str_column[0].charAt(columnIndex) == '0') {
                boolean_column[columnIndex] = false;
            } else if (str_column[0].charAt(columnIndex) == '1') {
                boolean_column[columnIndex] = true;
            }
        }
        return boolean_column;
    }

    /**
     * 交互地图中画自己的位置
     * 
     */
    public void friendmap(Canvas canvas) {
        // Contanst.mapX and mapY are percentages of the current view size, so the icon follows
        // zooming. It is anchored at its bottom center; for example, width 1440 and mapX 50 put
        // its middle at 720.
        Matrix matrix = new Matrix();
			matrix.setScale(1, 1);
			matrix.postTranslate(getWidth() * Contanst.mapX / 100.0f - spot.getWidth() / 2, getHeight() * Contanst.mapY / 100.0f - spot.getHeight());
			canvas.drawBitmap(spot, matrix, paint);
    }

    /**
     * 游览手册查看地图时画单个服务位置
     * 
     * @param list
     * @param canvas
     * @param matrix
     * @param zoom
     */
    public void serveCanvas(List<AllServeXY> list, Canvas canvas,
            Matrix matrix, float zoom) {
        // Converts each service point into pixels with the same 3200×4229 scale as spots, raises
        // it 18 px and draws the matching icon at half size. Only the nine exact '@' names draw
        // anything; other names are skipped.
        for (int i = 0; i < list.size(); i++) {
            // 从数据库中获得的景点的x和y值与资源文件的大小不相符，在此换算
            float spot_x = (float) (list.get(i).getX_coordinate() * screen_W
                    * zoom / 3200.0);
            float spot_y = list.get(i).getY_coordinate() * screen_H * zoom
                    / 4229.0f - 18;
            matrix.reset();
			matrix.setScale(0.5f, 0.5f);
			matrix.postTranslate(spot_x, spot_y);
			if("@洗手间".equals(list.get(i).getServeName())){
                canvas.drawBitmap(wc, matrix, paint);
			}else if("@讲解器".equals(list.get(i).getServeName())){
				canvas.drawBitmap(explain, matrix, paint);
			}else if("@咨询处".equals(list.get(i).getServeName())){
				canvas.drawBitmap(consult, matrix, paint);
			}else if("@医护".equals(list.get(i).getServeName())){
				canvas.drawBitmap(hospital, matrix, paint);
			}else if("@售票处".equals(list.get(i).getServeName())){
				canvas.drawBitmap(booking, matrix, paint);
			}else if("@广播室".equals(list.get(i).getServeName())){
				canvas.drawBitmap(broadcast, matrix, paint);
			}else if("@商店".equals(list.get(i).getServeName())){
				canvas.drawBitmap(shop, matrix, paint);
			}else if("@餐饮".equals(list.get(i).getServeName())){
				canvas.drawBitmap(food, matrix, paint);
			}else if("@派出所".equals(list.get(i).getServeName())){
				canvas.drawBitmap(police, matrix, paint);
			}
        }
		// The position marker is centered on the percentage point, unlike the bottom-anchored icon
		// drawn by friendmap.
		if (Contanst.isFlag == 1) {
			matrix.reset();
			matrix.postTranslate(getWidth() * Contanst.mapX / 100.0f - position.getWidth() / 2, getHeight() * Contanst.mapY / 100.0f - position.getHeight() / 2);
            canvas.drawBitmap(position, matrix, paint);
		}
    }
    
    /**
     * Draws every spot at half size, 18 px above its point. A spot whose name appears in the
     * comma-separated list returned by SdUtil gets the spot_qiandao icon instead. The selected
     * spot is drawn at full size, 60 px up and 16 px left, so it stands out while its popup is
     * open.
     */
    public void spotCanvas(List<AllSpotXY> list, Canvas canvas, Matrix matrix,float zoom) {
		String str_spot = SdUtil.readSpotListTxt(SdUtil.getSpotListTxt());
        for (int i = 0; i < list.size(); i++) {
            // 从数据库中获得的景点的x和y值与资源文件的大小不相符，在此换算
            float spot_y = list.get(i).getY_coordinate() * screen_H * zoom / 4229.0f - 18;
            float spot_x = (float) (list.get(i).getX_coordinate() * screen_W * zoom / 3200.0);
            matrix.reset();
			  matrix.setScale(0.5f, 0.5f);
            if (selectedSpotName != null && !"".equals(selectedSpotName)
                    && selectedSpotName.equals(list.get(i).getSpotName())) {
					matrix.setScale(1.0f, 1.0f);
				spot_y = list.get(i).getY_coordinate() * screen_H * zoom
						/ 4229.0f - 60;
				spot_x = (float) (list.get(i).getX_coordinate() * screen_W
						* zoom / 3200.0 - 16);
            }
            matrix.postTranslate(spot_x, spot_y);
				if (!"".equals(str_spot) && str_spot != null) {
					boolean flag = false;
					for (int j = 0; j < str_spot.split(",").length; j++) {
						if (list.get(i).getSpotName()
								.equals(str_spot.split(",")[j])) {
							flag = true;
						}
					}
					if (flag) {
						canvas.drawBitmap(spot_qiandao, matrix, paint);
					} else {
						canvas.drawBitmap(spot, matrix, paint);
					}
				}else{
				canvas.drawBitmap(spot, matrix, paint);
				}
        }
      if (Contanst.isFlag == 1) {
        matrix.reset();
        matrix.postTranslate(getWidth() * Contanst.mapX / 100.0f - position.getWidth() / 2, getHeight() * Contanst.mapY / 100.0f - position.getHeight() / 2);
        canvas.drawBitmap(position, matrix, paint);
      }
    }
    
    /**
     * Decodes only the route bitmaps that are missing or were recycled by the previous frame's
     * recycleRouteBitmap.
     */
    public void initRouteBitmap(){
			if (routebl == null || routebl.isRecycled()) {
			routebl = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routebl);
			}
			if (routebr == null || routebr.isRecycled()) {
			routebr = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routebr);
			}
			if (routecc == null || routecc.isRecycled()) {
			routecc = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routecc);
			}
			if (routect == null || routect.isRecycled()) {
			routect = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routect);
			}
			if (routetl == null || routetl.isRecycled()) {
			routetl = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routetl);
			}
			if (routetr == null || routetr.isRecycled()) {
			routetr = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_routetr);
			}
			if (start_the == null || start_the.isRecycled()) {
				start_the = BitmapFactory.decodeResource(getResources(), R.drawable.tour_the);
			}
			if (end_he == null || end_he.isRecycled()) {
				end_he = BitmapFactory.decodeResource(getResources(), R.drawable.tour_he);
			}
    }
    
    /**
     * Also frees bit5 to bit10, so every scaled copy made during this frame is released before the
     * next one.
     */
    public void recycleRouteBitmap(){
			if (routebl != null && !routebl.isRecycled()) {
				routebl.recycle();
			}
			if (routebr != null && !routebr.isRecycled()) {
				routebr.recycle();
			}
			if (routecc != null && !routecc.isRecycled()) {
				routecc.recycle();
			}
			if (routect != null && !routect.isRecycled()) {
				routect.recycle();
			}
			if (routetl != null && !routetl.isRecycled()) {
				routetl.recycle();
			}
			if (routetr != null && !routetr.isRecycled()) {
				routetr.recycle();
			}
			if (bit != null && !bit.isRecycled()) {
				bit.recycle();
			}
			if (bit2 != null && !bit2.isRecycled()) {
				bit2.recycle();
			}
			if (bit3 != null && !bit3.isRecycled()) {
				bit3.recycle();
			}
			if (bit4 != null && !bit4.isRecycled()) {
				bit4.recycle();
			}
			if (bit5 != null && !bit5.isRecycled()) {
				bit5.recycle();
			}
			if (bit6 != null && !bit6.isRecycled()) {
				bit6.recycle();
			}
			if (bit7 != null && !bit7.isRecycled()) {
				bit7.recycle();
			}
			if (bit8 != null && !bit8.isRecycled()) {
				bit8.recycle();
			}
			if (bit9 != null && !bit9.isRecycled()) {
				bit9.recycle();
			}
			if (bit10 != null && !bit10.isRecycled()) {
				bit10.recycle();
			}
			if (start_the != null && !start_the.isRecycled()) {
				start_the.recycle();
			}
			if (end_he != null && !end_he.isRecycled()) {
				end_he.recycle();
			}
    }
    
    /**
     * Decodes each service icon that is missing or was recycled at the end of the previous
     * service-map draw.
     */
    public void initBitmap(){
			if (wc == null || wc.isRecycled()) {
			wc = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_wc);
			}
			if (explain == null || explain.isRecycled()) {
			explain = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_explain);
			}
			if (consult == null || consult.isRecycled()) {
			consult = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_consult);
			}
			if (hospital == null || hospital.isRecycled()) {
			hospital = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_hospital);
			}
			if (booking == null || booking.isRecycled()) {
				booking = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_booking);
			}
			if (broadcast == null || broadcast.isRecycled()) {
				broadcast = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_broadcast);
			}
			if (shop == null || shop.isRecycled()) {
				shop = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_shop);
			}
			if (food == null || food.isRecycled()) {
				food = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_food);
			}
			if (police == null || police.isRecycled()) {
				police = BitmapFactory.decodeResource(getResources(), R.drawable.tutor_police);
			}
    }
		
    /**
     * Pairs with initBitmap; after this the icons must be decoded again before serveCanvas can
     * draw.
     */
    public void recycleBitmap(){
			if (wc != null && !wc.isRecycled()) {
    			wc.recycle();
			}
			if (explain != null && !explain.isRecycled()) {
    			explain.recycle();
			}
			if (consult != null && !consult.isRecycled()) {
    			consult.recycle();
			}
			if (hospital != null && !hospital.isRecycled()) {
    			hospital.recycle();
			}
			if (booking != null && !booking.isRecycled()) {
				booking.recycle();
			}
			if (broadcast != null && !broadcast.isRecycled()) {
				broadcast.recycle();
			}
			if (shop != null && !shop.isRecycled()) {
				shop.recycle();
			}
			if (food != null && !food.isRecycled()) {
				food.recycle();
			}
			if (police != null && !police.isRecycled()) {
				police.recycle();
			}
    }
    
		/** 打开assets中的txt文件，并按UTF_8格式输出string */
		public String getFromAssets(String fileName) {
			// Reads the whole asset in one read into a buffer sized by available() and decodes it
			// as UTF-8. Any exception is printed and "" is returned, so callers must cope with
			// empty text.
			String result = "";
			try {
				InputStream in = getResources().getAssets().open(fileName);
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				result = EncodingUtils.getString(buffer, ENCODING);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
    // =============================缩放动画=====================================//

    public void doScaleAnim() {
        // Takes a snapshot of the current frame and width for the task, then clears isScaleAnim so
        // each finger release starts at most one animation.
        myAsyncTask = new MyAsyncTask(screen_W, getWidth(), getHeight());
        myAsyncTask.setLTRB(getLeft(), getTop(), getRight(), getBottom());
        myAsyncTask.execute();

        isScaleAnim = false;
    }

    /**
     * Grows the frame from a background thread in fixed steps until its width passes the screen
     * width, never going beyond the first layout's bounds from onLayout.
     */
    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Horizontal step per side in px; the vertical step is scaled by the height-to-width
         * ratio.
         */
        private float STEP = 8.0f;
        private int screen_W;// 屏幕宽，
        private int current_Width;// 当前图片的宽
        private int current_Height;// 当前图片的高
        private float scale_WH;// 宽高的比例
        private float step_H;// 每步改变大小的距离(水平)
        private float step_V;// 每步改变大小的距离(竖直)

        private int left, top, right, bottom;

        public void setLTRB(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public MyAsyncTask(int screen_W, int current_Width, int current_Height) {

            this.screen_W = screen_W;
            this.current_Width = current_Width;
            this.current_Height = current_Height;

            // Keeps vertical growth proportional; for example, height/width 1.5 gives a vertical
            // step of 12 px per side against 8 px horizontally.
            scale_WH = current_Height / (float) current_Width;
            step_H = STEP;
            step_V = scale_WH * STEP;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The width counter grows by 16 px per step even when clamping stops the frame; for
            // example, starting at 600 with a 720 px screen, the loop runs 8 times and ends at
            // 728.
            while (current_Width <= screen_W) {

                // 动画效果
                left -= step_H;
                // Compound assignment narrows the float result back to int, so the fractional part
                // of step_V is dropped on each step.
                top -= step_V;
                right += step_H;
                bottom += step_V;
                current_Width += 2 * step_H;
                // 不能超过开始加载的屏幕边界
                left = Math.max(left, start_Left);
                // Clamping to the first-layout bounds stops the frame from growing beyond the area
                // it had when first shown.
                top = Math.max(top, start_Top);
                right = Math.min(right, start_Right);
                bottom = Math.min(bottom, start_Bottom);

                Log.e("jj", "top=" + top + ",bottom=" + bottom + ",left=" + left
                        + ",right=" + right);
                // A frame of exactly 0,0,0,screen_W is replaced with the full screen rectangle.
                if (top == 0 && bottom == 0 && left == 0
                        && right == screen_W) {
                    System.out.println("111111111111111111   出现错误");
                    left = 0;
                    top = 0;
                    right = screen_W;
                    bottom = screen_H;
                }

                // Called directly from the background thread rather than through publishProgress,
                // so onProgressUpdate has to post setFrame to the UI thread itself.
                onProgressUpdate(left, top, right, bottom);

                try {
                    // A 10 ms pause between steps sets the pace of the animation.
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);

            // setFrame must run on the UI thread, hence the post through the host activity; each
            // step posts its own Runnable.
            mActivity.runOnUiThread(new Runnable() {

                public void run() {
                    setFrame(values[0], values[1], values[2], values[3]);
                }
            });
        }
    }// end AsyncTask


}
