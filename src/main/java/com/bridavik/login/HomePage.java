/*
 * Home screen activity. onCreate copies the saved login fields from the "userInfo" preferences
 * into the AppData user and sizes every view from the screen width. It then registers two
 * receivers and routes clicks on the menu labels and the settings icon to other activities. A
 * "checkbroadcast" starts PushMessageService, and a "pushbroadcast" carrying a title and message
 * is shown as a notification. onDestroy stops that service, unregisters both receivers and frees
 * the logo bitmap, while the back key ends the whole process.
 */
package com.bridavik.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.buyticket.BuyTicket;
import com.bridavik.camera.CameraSceneActivity;
import com.bridavik.diary.Diary;
import com.bridavik.friend.FriendActivity;
import com.bridavik.onedayvisit.OneDayVisit;
import com.bridavik.setup.RegistActivity;
import com.bridavik.setup.SetupActivity;
import com.bridavik.tutor.TutorMain;
import com.bridavik.utils.AppData;
import com.bridavik.utils.BitmapUtil;
import com.bridavik.viewconsult.ViewConsult;

/**
 * 类说明：主页
 */

@SuppressLint("NewApi")
public class HomePage extends Activity implements View.OnClickListener {
    /**
     * View references found in onCreate; their layout params are replaced there with sizes scaled
     * from screen_w.
     */
    private ImageView home_page_button, home_page_logotext,home_page_set;
    private TextView home_page_myfriends,home_page_side_tour,home_page_move_buyticket,
                     home_page_palace_information,home_page_take_picture,home_page_tour_palace,home_page_mood_diary;
    /**
     * Screen width in pixels. Every size is screen_w*n/640, so n is the size in pixels on a
     * 640-pixel-wide screen.
     */
    private int screen_w;
    private WindowManager manager;
    /**
     * Kept as a field so onDestroy can recycle the decoded logo.
     */
    private Bitmap bitmap_home_page_logotext;
    private LinearLayout home_page_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.home_page);

        // 注册广播接收（推送消息接收、消息是否弹出通知）
        IntentFilter myIntentFilter = new IntentFilter();
        // 添加一个接收的动作的常量，声明接收该广播事件
        myIntentFilter.addAction("com.bridavik.login.pushbroadcast");
        // Both receivers registered here are unregistered in onDestroy, so they only receive
        // broadcasts while this activity exists.
        registerAppReceiver(pushBroadcastReceiver, myIntentFilter);
        IntentFilter cboxIntentFilter = new IntentFilter();
        cboxIntentFilter.addAction("com.bridavik.login.checkbroadcast");
        registerAppReceiver(checkBroadcastReceiver, cboxIntentFilter);

        // sp的获取
        Context ctx = getApplicationContext();
        // Keys that are missing come back as "", so a user who never logged in gets empty fields.
        // onClick reads an empty id as "not logged in".
        SharedPreferences sp = ctx.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        if(sp!=null){
            AppData.getInstance().getUser().setId(sp.getString("APPID", ""));
            AppData.getInstance().getUser().setNickname(sp.getString("NICKNAME", ""));
            AppData.getInstance().getUser().setLoginTime(sp.getString("LOGINTIME", ""));
            AppData.getInstance().getUser().setLogin(sp.getString("PHONE", ""));
        }

        //获取屏幕分辨率
        manager = getWindowManager();
        // Pixel width of the default display. It scales all the layout arithmetic below and the
        // dialog buttons in onClick.
        screen_w = manager.getDefaultDisplay().getWidth();

        //设置按钮
        home_page_set = (ImageView) findViewById(R.id.home_page_set);
        //故宫的logo
        home_page_logotext = (ImageView) findViewById(R.id.home_page_logotext);
        //黑色的button
        home_page_button = (ImageView) findViewById(R.id.home_page_button);
        //"我"标志
        home_page_text =(LinearLayout)findViewById(R.id.home_page_text);
        //我的好友
        home_page_myfriends=(TextView)findViewById(R.id.home_page_myfriends);
        //最美故宫
        home_page_side_tour=(TextView)findViewById(R.id.home_page_side_tour);
        //查询门票
        home_page_move_buyticket=(TextView)findViewById(R.id.home_page_move_buyticket);
        //故宫资讯
        home_page_palace_information=(TextView)findViewById(R.id.home_page_palace_information);
        //拍个照片
        home_page_take_picture=(TextView)findViewById(R.id.home_page_take_picture);
        //参观故宫
        home_page_tour_palace=(TextView)findViewById(R.id.home_page_tour_palace);
        //今日心情
        home_page_mood_diary=(TextView)findViewById(R.id.home_page_mood_diary);

        //设置按钮
        LinearLayout.LayoutParams p_home_page_set =new LinearLayout.LayoutParams(
                screen_w*49/640,screen_w*49/640);
        // With integer division on a 720-pixel screen, the icon is 720*49/640=55 pixels wide and
        // its left margin is 720*561/640=631. It therefore ends at 686, leaving a 30-unit gap on
        // the right.
        p_home_page_set.leftMargin=screen_w*561/640;
        p_home_page_set.topMargin=screen_w*20/640;
        home_page_set.setLayoutParams(p_home_page_set);

        //故宫的logo
        LinearLayout.LayoutParams p_home_page_logotext =new LinearLayout.LayoutParams(
                screen_w*531/640,screen_w*270/640);
        // On a 1080-pixel screen the logo is 896 by 455 pixels and sits 185 pixels from the left,
        // all truncated by integer division.
        p_home_page_logotext.leftMargin=screen_w*110/640;
        p_home_page_logotext.topMargin=screen_w*21/640;
        home_page_logotext.setLayoutParams(p_home_page_logotext);
        bitmap_home_page_logotext = BitmapUtil.ReadBitmapById(getApplicationContext(),R.drawable.home_page_logotext);
        home_page_logotext.setImageBitmap(bitmap_home_page_logotext);

        //黑色的button
        LinearLayout.LayoutParams p_home_page_button =new LinearLayout.LayoutParams(
                screen_w*640/640,LinearLayout.LayoutParams.MATCH_PARENT);
        // The negative top margin pulls the button up by 30 design units so that it overlaps the
        // bottom of the logo.
        p_home_page_button.topMargin=screen_w*-30/640;
        home_page_button.setLayoutParams(p_home_page_button);

        //"我"标志
        LinearLayout.LayoutParams p_home_page_text =new LinearLayout.LayoutParams(
                screen_w*640/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Throwaway view that is never added to the layout. It exists only to measure the line
        // height of 22-size text for the margin below.
        TextView text_high = new TextView(this);
        text_high.setText("我");
        text_high.setTextSize(22);
        // Raises the label row by five measured line heights, so it sits on top of the black
        // button image.
        p_home_page_text.topMargin=-text_high.getLineHeight()*5;
        home_page_text.setLayoutParams(p_home_page_text);


        //我的好友
        LinearLayout.LayoutParams p_home_page_myfriends =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each label is only 45 units wide, so the text wraps into a narrow column. The left
        // margins differ per label to place each one.
        p_home_page_myfriends.leftMargin=screen_w*30/640;
        home_page_myfriends.setLayoutParams(p_home_page_myfriends);
        // The single-argument setTextSize takes scaled pixels, the same unit and size as the
        // measuring view.
        home_page_myfriends.setTextSize(22);


        //故宫资讯
        LinearLayout.LayoutParams p_home_page_palace_information =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_palace_information.leftMargin=screen_w*47/640;
        home_page_palace_information.setLayoutParams(p_home_page_palace_information);
        home_page_palace_information.setTextSize(22);

        //查询门票
        LinearLayout.LayoutParams p_home_page_move_buyticket =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_move_buyticket.leftMargin=screen_w*46/640;
        home_page_move_buyticket.setLayoutParams(p_home_page_move_buyticket);
        home_page_move_buyticket.setTextSize(22);

        //今日心情
        LinearLayout.LayoutParams p_home_page_mood_diary =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_mood_diary.leftMargin=screen_w*45/640;
        home_page_mood_diary.setLayoutParams(p_home_page_mood_diary);
        home_page_mood_diary.setTextSize(22);

        //参观故宫
        LinearLayout.LayoutParams p_home_page_tour_palace =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_tour_palace.leftMargin=screen_w*46/640;
        home_page_tour_palace.setLayoutParams(p_home_page_tour_palace);
        home_page_tour_palace.setTextSize(22);

        //拍个照片
        LinearLayout.LayoutParams p_home_page_take_picture =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_take_picture.leftMargin=screen_w*47/640;
        home_page_take_picture.setLayoutParams(p_home_page_take_picture);
        home_page_take_picture.setTextSize(22);

        //最美故宫
        LinearLayout.LayoutParams p_home_page_side_tour =new LinearLayout.LayoutParams(
                screen_w*45/640,LinearLayout.LayoutParams.WRAP_CONTENT);
        p_home_page_side_tour.leftMargin=screen_w*47/640;
        home_page_side_tour.setLayoutParams(p_home_page_side_tour);
        home_page_side_tour.setTextSize(22);

        // All seven labels and the settings icon share this activity as their listener. onClick
        // tells them apart by view id.
        home_page_myfriends.setOnClickListener(this);
        home_page_side_tour.setOnClickListener(this);
        home_page_move_buyticket.setOnClickListener(this);
        home_page_palace_information.setOnClickListener(this);
        home_page_take_picture.setOnClickListener(this);
        home_page_tour_palace.setOnClickListener(this);
        home_page_mood_diary.setOnClickListener(this);

        home_page_set.setOnClickListener(this);
    }

    /**
     * From API 33, RECEIVER_NOT_EXPORTED stops broadcasts sent by other apps from reaching these
     * receivers. Older versions have no flag parameter, so the plain overload is used.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 实现设置、我的好友、参观故宫、门票查询、故宫资讯、今日心情、最美故宫、拍个照片的点击
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_set :
                // 跳转到设置界面
                Intent intent = new Intent(HomePage.this, SetupActivity.class);
                HomePage.this.startActivity(intent);
                break;
            case R.id.home_page_myfriends:
                //点击"我的好友", 有用户信息跳转到我的好友，没有用户信息跳入到对话框
                if(AppData.getInstance().getUser().getId()==null||"".equals(AppData.getInstance().getUser().getId())){
                    // show() comes before setContentView, so the custom layout replaces the
                    // content the dialog installs when it is first shown.
                    final AlertDialog dlg = new AlertDialog.Builder(HomePage.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.friend_alertdialog);
                    Button back = (Button) window
                            .findViewById(R.id.friend_alert_back);
                    Button register = (Button) window
                            .findViewById(R.id.friend_alert_regist);
                    //设置返回按钮与注册按钮的大小

                    int btn_w = screen_w * 140 / 640;
                    int btn_h = screen_w * 50 / 640;


                    LinearLayout.LayoutParams p_back = new LinearLayout.LayoutParams(btn_w, btn_h);
                    p_back.leftMargin = screen_w*135/640;
                    back.setLayoutParams(p_back);

                    LinearLayout.LayoutParams p_register = new LinearLayout.LayoutParams(btn_w, btn_h);
                    p_register.rightMargin = screen_w*135/640;
                    register.setLayoutParams(p_register);

                    TextView alertdialog_tv = (TextView) window.findViewById(R.id.alertdialog_tv);
                    alertdialog_tv.setText("您需要注册或登录后才能使用好友功能");
                    register.setText("注册");
                    back.setText("返回");
                    // Taps outside the dialog do nothing, so the user must pick Register or Back
                    // to close it.
                    dlg.setCanceledOnTouchOutside(false);
                    register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the next activity starts, so it is
                            // not left open over this screen.
                            dlg.dismiss();
                            Intent intent_friend = new Intent(
                                    HomePage.this,
                                    RegistActivity.class);
                            HomePage.this.startActivity(intent_friend);
                        }
                    });
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });}
                else{
                    // With a non-empty id, the friends screen opens directly and no dialog is
                    // shown.
                    Intent intent_friend = new Intent(
                            HomePage.this,
                            FriendActivity.class);
                    HomePage.this.startActivity(intent_friend);
                }
                break;
            case R.id.home_page_palace_information:
                //点击"故宫资讯"，跳转到故宫资讯页面
                Intent intent_consult = new Intent(
                        HomePage.this,
                        ViewConsult.class);
                HomePage.this.startActivity(intent_consult);
                break;

            case R.id.home_page_move_buyticket:
                //点击"查询门票"，跳转到门票查询页面
                Intent intent_buyticket = new Intent(
                        HomePage.this,
                        BuyTicket.class);
                HomePage.this.startActivity(intent_buyticket);
                break;

            case R.id.home_page_mood_diary:
                // The diary opens without a login check, unlike the friends screen.
                Intent diary=new Intent(HomePage.this, Diary.class);
                HomePage.this.startActivity(diary);
                break;

            case R.id.home_page_tour_palace:
                //点击"参观故宫"，跳转到参观故宫页面
                Intent visitPlalace = new Intent(
                        HomePage.this,
                        TutorMain.class);
                HomePage.this.startActivity(visitPlalace);
                break;

            case R.id.home_page_take_picture:
                //点击"拍个照片"，跳转到拍个照片页面
                Intent intent_take_picture = new Intent(
                        HomePage.this,
                        CameraSceneActivity.class);
                HomePage.this.startActivity(intent_take_picture);
                break;

            case R.id.home_page_side_tour:
                //点击"最美故宫"，跳转到一日游页面
                Intent intent_onday = new Intent(
                        HomePage.this,
                        OneDayVisit.class);
                HomePage.this.startActivity(intent_onday);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
    /**
     * 截取返回键实现退出功能
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and then calls System.exit(0), which ends the whole app
        // process rather than returning to an earlier screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            HomePage.this.finish();
            System.exit(0);
        }
        // Other keys return false without calling the superclass, so they are reported as not
        // handled here.
        return false;
    }

    /**
     * 内容：在Activity销毁的时候，销毁掉service，解除绑定的receiver
     * 函数名：onDestroy
     */
    @Override
    protected void onDestroy() {

        // 停止service
        Intent intent = new Intent(HomePage.this,PushMessageService.class);
        // Stops the service started by checkBroadcastReceiver, so no push service outlives the
        // home screen.
        stopService(intent);
        if (checkBroadcastReceiver != null) {
            // Unregistering matches the registrations in onCreate and keeps the activity from
            // leaking its receivers.
            unregisterReceiver(checkBroadcastReceiver);
        }
        if (pushBroadcastReceiver != null) {
            unregisterReceiver(pushBroadcastReceiver);
        }

        // Recycling frees the bitmap's pixel memory. Setting the field to null makes a second pass
        // skip it.
        if(bitmap_home_page_logotext != null && !bitmap_home_page_logotext.isRecycled()){
            bitmap_home_page_logotext.recycle();
            bitmap_home_page_logotext = null;
        }
        // The superclass is called last, after this activity's own cleanup is done.
        super.onDestroy();
    }

    // 推送消息广播接收
    private BroadcastReceiver pushBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate only admits this action, so the check mirrors it.
            if (intent.getAction().equals("com.bridavik.login.pushbroadcast")) {
                // The sender is expected to put "title" and "message" strings in the extras. Both
                // are shown in the collapsed and expanded views.
                Bundle bundle = intent.getExtras();
                String title = bundle.getString("title");
                String message = bundle.getString("message");

                // A custom layout filled with the same title and message. It is used as the
                // expanded view of the notification.
                RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.setup_push_notification);
                bigView.setTextViewText(R.id.setup_notification_title, title);
                bigView.setTextViewText(R.id.setup_notification_content, message);
                Intent notificationIntent = new Intent(getApplicationContext(), HomePage.class);
                // Tapping the notification reopens HomePage. From API 23 the PendingIntent is
                // marked immutable, and request code 0 with the same intent makes each push reuse
                // one PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(HomePage.this, 0, notificationIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                // From API 26 the builder needs a channel id. "push" must match the channel
                // created just before notify.
                @SuppressWarnings("deprecation")
                Notification foregroundNote = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(HomePage.this, "push") : new Notification.Builder(HomePage.this))
                        .setSmallIcon(R.drawable.setup_notification)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .build();
                // 将RemoteViews 赋值给 Notification 的bigContentView对象
                foregroundNote.bigContentView = bigView;

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second one, so
                    // running this on every push is harmless. The channel must exist before notify
                    // on API 26 and above.
                    manager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // The fixed id 1 means each new push replaces the previous notification instead of
                // stacking. setAutoCancel removes it once tapped.
                manager.notify(1, foregroundNote);
            }
        }
    };
    // 推送消息是否可以弹出广播接收
    private BroadcastReceiver checkBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action starts PushMessageService. Starting a service that is
            // already running delivers another start request to it rather than creating a second
            // instance.
            if (intent.getAction().equals("com.bridavik.login.checkbroadcast")) {
                Intent intent2 = new Intent(HomePage.this,PushMessageService.class);
                startService(intent2);
            }
        }
    };

}
