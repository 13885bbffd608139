/*
 * Login screen that checks the typed phone number and password, then signs in on a background
 * task. A tap on the login button runs judge, which stores the trimmed phone and password in
 * fields. If every check passes, it disables the button and starts LoginRequest. That task reads
 * those fields, calls GugongManager, fills the shared AppData user and optionally
 * SharedPreferences, then sends a numbered message to the Handler built in onCreate. handleMessage
 * then updates the views on the main thread or opens SetupActivity.
 */
package com.bridavik.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.setup.RegistActivity;
import com.bridavik.setup.SetupActivity;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginUser extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, Handler.Callback {
	private ImageView iv_back;
	private TextView tv_middle, tv_right;
	private EditText et_login_phone, et_login_password;
	private Button login;
	private CheckBox login_cbox;
	private TextView login_tvPhone, login_tvPass;
	private SharedPreferences sp;
	/**
	 * Built with this activity as its callback on the main thread, so messages sent from the
	 * background task are handled on the UI thread.
	 */
	private Handler handler;
	private int w;
	private LoginRequest loginRequest;
	/**
	 * Written by judge before each request and read by LoginRequest, so judge must run first.
	 */
	private String phone, password,id;
	/**
	 * Latest server response, replaced on each request.
	 */
	private JSONObject obj;
	private GugongManager gugongManager = new GugongManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginuser);
		iv_back = (ImageView) findViewById(R.id.diary_back_img);
		tv_middle = (TextView) findViewById(R.id.header_title);
		tv_right = (TextView) findViewById(R.id.diary_produce_textview);
		tv_middle.setText("登录");
		tv_right.setVisibility(View.INVISIBLE);
		LinearLayout linear_back = (LinearLayout) findViewById(R.id.diary_back);
		linear_back.setOnClickListener(this);
		// Header and back icon are sized as fractions of a 640-wide design. On a 1080-pixel screen
		// the header is 1080*128/640 = 216 px high and the icon 77 by 47 px with a 33 px left
		// margin, since integer division drops the remainder.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout linear_header = (LinearLayout) findViewById(R.id.diary_header);
		int header_h = (w * 128) / 640;
		android.widget.RelativeLayout.LayoutParams header_img = new android.widget.RelativeLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, header_h);
		linear_header.setLayoutParams(header_img);
		LinearLayout.LayoutParams friend_clear_img = new LinearLayout.LayoutParams(
				w * 46 / 640, w * 28 / 640);
		friend_clear_img.leftMargin = (w * 20) / 640;
		iv_back.setLayoutParams(friend_clear_img);

		handler = new Handler(this);
		// The same "userInfo" file that LoginRequest writes the remembered account into.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		et_login_phone = (EditText) findViewById(R.id.login_phone);
		et_login_password = (EditText) findViewById(R.id.login_password);
		login = (Button) findViewById(R.id.login_login);
		login.setText("登录");
		login_cbox = (CheckBox) findViewById(R.id.login_checkBox);
		login_tvPhone = (TextView) findViewById(R.id.login_tvphone);
		login_tvPass = (TextView) findViewById(R.id.login_tvpassword);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		int btn_friend_back_img_w = w * 46 / 640;
		int btn_friend_back_img_h = w * 28 / 640;
		LinearLayout.LayoutParams btn_friend_back_img_h_back_img = new LinearLayout.LayoutParams(
				btn_friend_back_img_w, btn_friend_back_img_h);
		btn_friend_back_img_h_back_img.leftMargin = (w * 20) / 640;
		login.setOnClickListener(this);
		login_tvPhone.setOnClickListener(this);
		login_cbox.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Codes come from LoginRequest: 1 wrong password, 2 unregistered phone, 3 success, 4 any
		// exception during the request. Codes 1, 2 and 4 make the button clickable again after
		// onClick disabled it.
		switch (msg.what) {
		case 1:
			login.setClickable(true);
			login_tvPass.setVisibility(View.VISIBLE);
			login.setText("登录");
			login_tvPass.setText("*密码错误，请重新输入");
			break;
		case 2:
			login.setClickable(true);
			login.setText("登录");
			login_tvPhone.setVisibility(View.VISIBLE);
			// This hint view has a click listener, so tapping it goes to onClick, which opens
			// RegistActivity.
			login_tvPhone
					.setText(Html.fromHtml("*手机号未被注册，现在<u>注册</u>"));
			break;
		case 3:			
			// On success SetupActivity is started but this screen is not finished, so it stays on
			// the back stack.
			Intent intent=new Intent(LoginUser.this,SetupActivity.class);
			startActivity(intent);
			break;
		case 4:
			login.setClickable(true);
			login.setText("登录");
			login_tvPass.setText("*登录失败，请稍后再试");
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well, which does nothing
		// extra for a plain Handler.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			finish();
			break;

		case R.id.login_tvphone:
			Intent register_intent = new Intent(LoginUser.this,
					RegistActivity.class);
			startActivity(register_intent);
			break;

		case R.id.login_login:
			// judge returns false if any check fails, so no request starts and the button stays
			// clickable.
			boolean return_flag = judge();
			if (return_flag) {
				// Blocks repeat taps while the request runs; handleMessage restores it on failure.
				login.setClickable(false);
				loginRequest = new LoginRequest();
				loginRequest.execute();
			}

			break;
		}

	}

	/**
	 * Shows a message with a single close button; tapping outside the dialog does not close it.
	 */
	private void setAlertDialog(String content) {

		AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set only after show, once the dialog window has been set up.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_alertdialog);
		Button alertdialog_btn = (Button) window
				.findViewById(R.id.alertdialog_btn);
		TextView alertdialog_tv = (TextView) window
				.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);
		dlg.setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// On a 1080-pixel screen the button is 236 by 84 px with a 388 px left margin.
		int btn_w = w * 140 / 640;
		int btn_h = w * 50 / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams(
				btn_w, btn_h);
		p_alertdialog_btn.leftMargin = (w * 230) / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);
		alertdialog_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Left empty because LoginRequest reads the checkbox state directly when deciding whether to
	 * save the account.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}

	/**
	 * Clears earlier error texts, then runs every check without stopping at the first failure, so
	 * all error texts appear together. Returns true only if every check passes.
	 */
	private boolean judge() {
		login_tvPass.setText("");
		login_tvPhone.setText("");
		boolean flag = true;

		phone = et_login_phone.getText().toString().trim();
		password = et_login_password.getText().toString().trim();

		// 手机号须为以1开头的11位
		if (phone.length() != 11 || phone.charAt(0) != '1') {
			login_tvPhone.setText("*手机号码不正确，请重新输入");
			flag = false;
		}

		Pattern p_password = Pattern.compile("^[0-9]{6,8}$");// 密码是数字
		Matcher m_password = p_password.matcher(password);
		boolean flag_password = m_password.matches();

		Pattern p_password1 = Pattern.compile("^[a-zA-Z]{6,8}$");// 密码是字母
		Matcher m_password1 = p_password1.matcher(password);
		boolean flag_password1 = m_password1.matches();

		// The password must be all digits or all letters, 6 to 8 long. "123456" and "abcdef" pass,
		// but a mixed "abc123" or any 5-character entry fails both patterns.
		if (!flag_password & !flag_password1) {
			login_tvPass.setText("*请输入6-8位数字或字符的密码");
			flag = false;
		}
		ConnectivityManager net = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = net.getActiveNetworkInfo();
		// No active network means no connection. The dialog is shown in addition to any field
		// errors.
		if (mNetworkInfo == null) {
			setAlertDialog("    未连接上互联网，\n    请检查网络环境");
			flag = false;
		}

		return flag;
	}

	/**
	 * Performs the login call off the main thread and reports only through handler messages. It
	 * always returns null, and no result callback is overridden.
	 */
	class LoginRequest extends AsyncTask<Void, Integer, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			 Message msg = new Message();

			// Blocking network call with the phone and password that judge stored. A null response
			// makes the next line throw and ends in message 4.
			obj = gugongManager.getLoginUser(
					UtilStr.LOGIN_URL, null, phone,
					password);
			try {
				String error = obj.getString("error");
				// The error field is compared with the text "null", not a JSON null. When it holds
				// other text, the character at index 11 selects message 1 for "p" or 2 for "u". A
				// string shorter than 12 characters throws into the catch.
				if (!"null".equals(error)) {
					if ("p".equals(error.substring(11, 12))) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else if ("u".equals(error.substring(11, 12))) {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} else {
					login.setClickable(false);
					JSONObject result = obj.getJSONObject("result");
					id = result.getString("id");
					if (id!=null){
						String loginTime = result.getString("loginTime");
						String nickname = result.getString("nickname");								
	                    AppData.getInstance().getUser().setNickname(nickname);
						AppData.getInstance().getUser().setId(id);
						AppData.getInstance().getUser().setLogin(phone);
							
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						// loginTime must be a numeric string of epoch milliseconds, formatted here
						// in the device's default time zone. A non-numeric value throws
						// NumberFormatException and ends in message 4.
						long time = Long.valueOf(loginTime);
						String lt = sdf.format(new Date(time));
						AppData.getInstance().getUser().setLoginTime(lt);
						SharedPreferences.Editor editor = sp.edit();
						// The account is remembered only when the box is ticked. commit writes
						// synchronously, here on the background thread.
						if (login_cbox.isChecked()) {
							editor.putString("PHONE", phone);
							editor.putString("APPID", id);
							editor.putString("LOGINTIME", lt);
							editor.putString("NICKNAME", nickname);
							editor.commit();
						}
						msg.what = 3;
						handler.sendMessage(msg);
					}
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 4;
				handler.sendMessage(msg);
			}
			return null;
		}
	}

}
