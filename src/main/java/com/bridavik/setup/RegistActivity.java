/*
 * Registration screen: it checks phone, nickname, password, confirmation and the terms checkbox on
 * the client, then sends the data to the server on a worker thread. onClick clears all error
 * labels, checks each field and writes a message under each one that fails, so several errors can
 * show at once. Only when every check passes is the button disabled and MyRunnable started. The
 * worker stores the server's reply in registeredId and hands it to the UI thread. The UI thread
 * then either re-enables the button and reports the phone as taken, or shows a success dialog and
 * saves id, nickname and phone in AppData's user.
 */
package com.bridavik.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private EditText et_phone;
	private EditText et_nickname;
	private EditText et_password;
	private EditText et_confirmpass;
	private CheckBox regist_cbox;
	private Button btn_register;

	private TextView tv_middle;
	private TextView tv_right;
	private TextView regist_toservice;
	private TextView regist_tvPhone;
	private TextView regist_tvNickname;
	private TextView regist_tvPass;
	private TextView regist_tvConpass;
	private TextView regist_tvcbox;

	/**
	 * Trimmed field values, captured in onClick and read later by MyRunnable on the worker thread.
	 */
	private String phone;
	private String nickname;
	private String password;
	private String confirnpass;
	private ImageView iv_back;

	// 异步调用
	private String registeredId;
	private GugongManager gugongManager = new GugongManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because window features must be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_regist);

		iv_back = (ImageView) findViewById(R.id.diary_back_img);
		tv_middle = (TextView) findViewById(R.id.header_title);
		tv_right = (TextView) findViewById(R.id.diary_produce_textview);

		tv_middle.setText("注册");
		tv_right.setVisibility(View.INVISIBLE);

		LinearLayout linear_back = (LinearLayout) findViewById(R.id.diary_back);
		linear_back.setOnClickListener(this);

		int w = this.getWindowManager().getDefaultDisplay().getWidth();

		LinearLayout linear_header = (LinearLayout) findViewById(R.id.diary_header);

		// Header height scales from a 640-wide design: on a 720-pixel screen, 128 * 720 / 640 =
		// 144.
		int header_h = (128 * w) / 640;
		RelativeLayout.LayoutParams header_img = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, header_h);
		linear_header.setLayoutParams(header_img);

		LinearLayout.LayoutParams friend_clear_img = new LinearLayout.LayoutParams(
				46 * w / 640, 28 * w / 640);
		friend_clear_img.leftMargin = 20 * w / 640;
		iv_back.setLayoutParams(friend_clear_img);

		regist_cbox = (CheckBox) findViewById(R.id.regist_checkbox);
		btn_register = (Button) findViewById(R.id.btn_register_register);
		regist_toservice = (TextView) findViewById(R.id.register_service);
		et_phone = (EditText) findViewById(R.id.register_phone);
		et_nickname = (EditText) findViewById(R.id.register_nickname);
		et_password = (EditText) findViewById(R.id.register_password);
		et_confirmpass = (EditText) findViewById(R.id.register_confirmpass);
		regist_tvPhone = (TextView) findViewById(R.id.regist_tvphone);
		regist_tvPass = (TextView) findViewById(R.id.regist_tvpass);
		regist_tvNickname = (TextView) findViewById(R.id.regist_tvnickname);
		regist_tvConpass = (TextView) findViewById(R.id.regist_tvconpass);
		regist_tvcbox = (TextView) findViewById(R.id.regist_tvcbox);

		regist_cbox.setOnCheckedChangeListener(this);
		btn_register.setOnClickListener(this);
		regist_toservice.setOnClickListener(this);
	}

	/**
	 * Empty: the checkbox state is read directly with isChecked() when Register is tapped.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			finish();
			break;
		case R.id.register_service:
			Intent intent2 = new Intent(RegistActivity.this,
					TermOfService.class);
			startActivity(intent2);
			break;
		case R.id.btn_register_register:
			// 网络检测
			ConnectivityManager net = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = net.getActiveNetworkInfo();
			// No active network: show a message dialog and stop before any validation.
			if (mNetworkInfo == null) {
				setMessageDialog("    未连接上互联网，\n    请检查网络环境");
				break;
			} else {
				// Clear errors left from a previous attempt so only the current failures are
				// shown.
				regist_tvPhone.setText("");
				regist_tvNickname.setText("");
				regist_tvPass.setText("");
				regist_tvConpass.setText("");
				regist_tvcbox.setText("");

				phone = et_phone.getText().toString().trim();
				nickname = et_nickname.getText().toString().trim();
				password = et_password.getText().toString().trim();
				confirnpass = et_confirmpass.getText().toString().trim();

				boolean iscorrect = true;
				// 手机号验证
				if (phone.length() != 11) {
					regist_tvPhone.setText("*请输入11位的手机号码");
					iscorrect = false;
				}
				// 用户名验证
				Pattern p_nickname = Pattern
						.compile("^[一-龥A-Za-z0-9]{2,20}$");
				Matcher m_nickname = p_nickname.matcher(nickname);
				boolean flag = m_nickname.matches();
				if (!flag) {
					regist_tvNickname.setText("*请输入2~20个汉字或英文字符");
					iscorrect = false;
				}
				// 密码验证
				Pattern p_password = Pattern.compile("^[0-9]{6,8}$");
				Matcher m_password = p_password.matcher(password);
				boolean flag_password = m_password.matches();

				Pattern p_password1 = Pattern.compile("^[a-zA-Z]{6,8}$");
				Matcher m_password1 = p_password1.matcher(password);
				boolean flag_password1 = m_password1.matches();
				// The password must be all digits or all letters, 6 to 8 long: "123456" and
				// "abcdef" pass, while "abc123" fails both patterns.
				if (!flag_password && !flag_password1) {
					regist_tvPass.setText("*密码过短，请输入6-8位数字或字符");
					iscorrect = false;
				}
				// 确认密码
				if (!password.equals(confirnpass)) {
					regist_tvConpass.setText("*两次输入的密码不一样，请重新输入");
					iscorrect = false;
				}
				// 同意条例
				if (!regist_cbox.isChecked()) {
					regist_tvcbox.setText("*请同意本应用服务条款");
					iscorrect = false;
				}

				// Disabling the button blocks repeat submissions while the request runs;
				// MyRunnable re-enables it only on failure.
				if (iscorrect) {
					btn_register.setClickable(false);
					registeredId = null;
					// 异步执行,服务器回复后在主线程显示结果
					new Thread(new MyRunnable()).start();
				}
				break;
			}

		default:
			break;
		}
	}

	// 输出对话框
	private void setAlertDialog(String content) {

		final AlertDialog dlg = new AlertDialog.Builder(RegistActivity.this)
				.create();
		// show() comes before setContentView so the dialog's window already exists when its
		// content is replaced by the custom layout.
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.login_alertdialog);
		final Button alertdialog_btn = (Button) window
				.findViewById(R.id.alertdialog_btn);
		final TextView alertdialog_tv = (TextView) window
				.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);
		dlg.setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// Button size and left margin scale from the 640-wide design; at w = 1080 that gives 236 x
		// 84 with a 388 margin.
		int btn_w = (140 * w) / 640;
		int btn_h = (50 * w) / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams(
				btn_w, btn_h);
		p_alertdialog_btn.leftMargin = w * 230 / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);

		alertdialog_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The success dialog's button leads on to SetupActivity; this activity is not
				// finished here.
				dlg.dismiss();
				Intent intent = new Intent(RegistActivity.this, SetupActivity.class);
				intent.putExtra("123", "1234");
				startActivity(intent);
			}
		});
	}

	/**
	 * Same dialog layout and sizing as setAlertDialog, but its button only dismisses the dialog,
	 * so the user stays on this screen.
	 */
	private void setMessageDialog(String content) {

		final AlertDialog dlg = new AlertDialog.Builder(RegistActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_alertdialog);
		final Button alertdialog_btn = (Button) window
				.findViewById(R.id.alertdialog_btn);
		final TextView alertdialog_tv = (TextView) window
				.findViewById(R.id.alertdialog_tv);
		alertdialog_tv.setText(content);
		dlg.setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int btn_w = (140 * w) / 640;
		int btn_h = (50 * w) / 640;
		LinearLayout.LayoutParams p_alertdialog_btn = new LinearLayout.LayoutParams(
				btn_w, btn_h);
		p_alertdialog_btn.leftMargin = w * 230 / 640;
		alertdialog_btn.setLayoutParams(p_alertdialog_btn);

		alertdialog_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});
	}

	// 异步注册,获取后台返回的ID,查询是否被注册
	class MyRunnable implements Runnable {

		/**
		 * Runs on the worker thread started in onClick; views are only changed inside
		 * runOnUiThread, as Android requires.
		 */
		@Override
		public void run() {

			registeredId = gugongManager.getRegisterUser(
					UtilStr.REGIST_URL, null,
					phone, password, nickname);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both a null reference and the literal text "null" count as failure, reported
					// as a phone number already in use.
					if ("null".equals(registeredId) || registeredId == null) {
						btn_register.setClickable(true);
						regist_tvPhone.setText("*该手机号码已被注册");

					} else {
						// 已离开注册页时不再弹出对话框
						if (!isFinishing()) {
							setAlertDialog("注册成功");
						}
						// AppData is updated even when the dialog above is skipped; the shared
						// user object keeps these values beyond this screen.
						AppData.getInstance().getUser().setId(registeredId);
						AppData.getInstance().getUser().setNickname(nickname);
						AppData.getInstance().getUser().setLogin(phone);
					}
				}
			});
		}
	}

}
