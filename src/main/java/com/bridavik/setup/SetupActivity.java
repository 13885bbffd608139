/*
 * Builds the settings screen: an account area that shows either a register button and login link
 * or a welcome line, last-visit time and exit button, based on the user held in AppData; and
 * checkboxes whose states come from three preference files. The Sina and Tencent Weibo checkboxes
 * start ShareSDK authorization when checked and remove the account when unchecked. The push
 * checkbox stores a flag and sends a broadcast. onCreate sets everything up, onRestart refreshes
 * the account area after returning from the login or register screens that onClick opens, and the
 * exit branch of onClick logs the user out in place.
 */
package com.bridavik.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bridavik.R;
import com.bridavik.login.LoginUser;
import com.bridavik.utils.AppData;

import java.util.HashMap;

public class SetupActivity extends Activity implements View.OnClickListener{

	/**
	 * Each get-prefixed handle opens the same named file as its partner, one through the activity
	 * and one through the application context. Flags are written through the first set and cleared
	 * through the second, so both act on the same stored data.
	 */
	private SharedPreferences tengxun_sp, sina_sp,push_sp,gettengxun_sp, getsina_sp,getpush_sp;
	private Button btn_register, setup_setting_exit;
	// 定义三个文本
	private TextView tv_login, setting_welcome, setting_visit;
	// 定义四个复选按钮
	private CheckBox sina_checkbox, tengxun_checkbox, tuisong_checkbox,
			lixian_checkbox;
	private ImageView iv_back;
	private TextView tv_middle;
	private TextView tv_right;

	@Override
	protected void onRestart() {
		// A user counts as logged in only when the id is neither null nor empty; the exit branch
		// of onClick blanks the id to "" so this test then fails.
		if (AppData.getInstance().getUser().getId() != null
				&& !"".equals(AppData.getInstance().getUser()
						.getId())) {
			// A logged-in user with no login time gets only the welcome line, with the last-visit
			// line hidden.
			if (!"".equals(AppData.getInstance().getUser().getLoginTime())
					&& AppData.getInstance().getUser().getLoginTime() != null) {
				
				setting_welcome.setText("欢迎:"
						+ AppData.getInstance().getUser()
								.getNickname());
				setting_visit.setText("上次来访:"
						+ AppData.getInstance().getUser().getLoginTime());
				btn_register.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				setting_welcome.setVisibility(View.VISIBLE);
				setting_visit.setVisibility(View.VISIBLE);
				setup_setting_exit.setVisibility(View.VISIBLE);
			} else {
				setting_welcome.setVisibility(View.VISIBLE);
				setting_welcome.setText("欢迎:"
						+ AppData.getInstance().getUser()
								.getNickname());
				setting_visit.setVisibility(View.GONE);
				btn_register.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				setup_setting_exit.setVisibility(View.VISIBLE);

			}
		} else {
			// The logged-out state shows the register button and login link and hides the welcome,
			// last-visit and exit views.
			btn_register.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			setting_welcome.setVisibility(View.GONE);
			setting_visit.setVisibility(View.GONE);
			setup_setting_exit.setVisibility(View.GONE);
		}
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_setting);
		iv_back = (ImageView) findViewById(R.id.diary_back_img);
		tv_middle = (TextView) findViewById(R.id.header_title);
		tv_right = (TextView) findViewById(R.id.diary_produce_textview);
		tv_middle.setText("设置");
		tv_right.setVisibility(View.INVISIBLE);

		LinearLayout linear_back = (LinearLayout) this
				.findViewById(R.id.diary_back);
		linear_back.setOnClickListener(this);
		// Sizes are scaled from a 640-wide design with integer division, so a 1080-pixel-wide
		// screen gives a 216-pixel header and a 77 by 47 back icon with a 33-pixel left margin.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout linear_header = (LinearLayout) findViewById(R.id.diary_header);
		int header_h = w * 128 / 640;

		RelativeLayout.LayoutParams header_img = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, header_h);

		linear_header.setLayoutParams(header_img);

		LinearLayout.LayoutParams friend_clear_img = new LinearLayout.LayoutParams(
				w * 46 / 640, w * 28 / 640);
		friend_clear_img.leftMargin = w * 20 / 640;
		iv_back.setLayoutParams(friend_clear_img);

		// 设置每个复选框的状态

		sina_checkbox = (CheckBox) this.findViewById(R.id.checkbox_sina);

		tengxun_checkbox = (CheckBox) this.findViewById(R.id.checkbox_tengxun);

		tuisong_checkbox = (CheckBox) this.findViewById(R.id.checkbox_tuisong);

		lixian_checkbox = (CheckBox) this.findViewById(R.id.checkbox_lixian);

		btn_register = (Button) this.findViewById(R.id.setting_regist);

		tv_login = (TextView) this.findViewById(R.id.setting_tv_login);

		setting_welcome = (TextView) this.findViewById(R.id.setting_welcome);

		setting_visit = (TextView) this.findViewById(R.id.setting_visit);

		setup_setting_exit = (Button) this.findViewById(R.id.setup_setting_exit);

		// Only sets the logged-in or logged-out views here; the block after the login text is set
		// assigns all five account views again.
		if (!(AppData.getInstance().getUser().getId() == null)
				&& !"".equals(AppData.getInstance().getUser()
						.getId())) {
			setting_welcome.setVisibility(View.VISIBLE);
			setting_visit.setVisibility(View.VISIBLE);
			setup_setting_exit.setVisibility(View.VISIBLE);

		} else {
			setup_setting_exit.setVisibility(View.GONE);
			btn_register.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
		}

		// 把按钮加载到监听器中
		btn_register.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		setup_setting_exit.setOnClickListener(this);

		// These files hold one flag each: "TENGXUN", "SINA" or "push". A non-empty value marks the
		// option as on.
		tengxun_sp = getSharedPreferences("tengxunweibo", Context.MODE_PRIVATE);
		sina_sp = getSharedPreferences("SINAweibo", Context.MODE_PRIVATE);
		push_sp = getSharedPreferences("pushmsg", Context.MODE_PRIVATE);

		gettengxun_sp = getApplicationContext().getSharedPreferences(
				"tengxunweibo", Context.MODE_PRIVATE);
		getsina_sp = getApplicationContext().getSharedPreferences(
				"SINAweibo", Context.MODE_PRIVATE);
		getpush_sp = getApplicationContext().getSharedPreferences(
				"pushmsg", Context.MODE_PRIVATE);

		// The stored states are applied before any change listener is attached, so restoring a
		// checked box does not trigger authorization or a broadcast.
		if (gettengxun_sp.getString("TENGXUN", "") != "") {
			
			tengxun_checkbox.setChecked(true);
		}
		if (getsina_sp.getString("SINA", "") != "") {
			
			sina_checkbox.setChecked(true);
		}
		if (getpush_sp.getString("push", "") != "") {
			tuisong_checkbox.setChecked(true);
		}
		// ShareSDK 初始化
		ShareSDK.initSDK(this);
		// 设置新浪复选框的状态改变监听器
		sina_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						// The platform is looked up again on every toggle rather than kept in a
						// field.
						Platform sinaWeibo = ShareSDK.getPlatform(
								getApplicationContext(), SinaWeibo.NAME);
						if (isChecked) {
						
							// The preference key is written only after authorization completes.
							// Cancelling or an error unchecks the box, which re-enters this listener
							// with false and removes the account.
							sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform platform, int action,
										Throwable t) {
									// Unchecking here calls this listener again with false, which
									// removes the account and clears the stored flag.
									sina_checkbox.setChecked(false);
								}

								@Override
								public void onComplete(Platform plat,
										int action,
										HashMap<String, Object> res) {
									// The box is normally still checked, and CompoundButton only
									// notifies listeners on a real change, so this does not start
									// a second authorization. The flag is saved only at this
									// point.
									sina_checkbox.setChecked(true);
									SharedPreferences.Editor sina_editor = sina_sp
											.edit();
									sina_editor.putString("SINA", "SINA");
									sina_editor.commit();
								}

								@Override
								public void onCancel(Platform platform, int action) {
									sina_checkbox.setChecked(false);

								}

							});
							// Authorization finishes asynchronously, and its outcome arrives
							// through the listener set above. Until then the box stays checked
							// with no flag stored.
							sinaWeibo.authorize();

						} else {
							
							// clear() empties the whole SINAweibo file, not only the SINA key.
							sinaWeibo.removeAccount();
							SharedPreferences.Editor editor = getsina_sp
									.edit();
							editor.clear();
							editor.commit();
						}
					}

				});

		tengxun_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						Platform tencentWeibo = ShareSDK.getPlatform(
								getApplicationContext(),TencentWeibo.NAME);
						if (isChecked) {
						
							// Follows the same pattern as the Sina box: the "TENGXUN" flag is
							// stored only on success, and an error or cancel unchecks the box,
							// which removes the account.
							tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform platform, int action,
										Throwable t) {
									tengxun_checkbox.setChecked(false);
								}

								@Override
								public void onComplete(Platform plat,
										int action,
										HashMap<String, Object> res) {
									tengxun_checkbox.setChecked(true);
									SharedPreferences.Editor editor = tengxun_sp
											.edit();
									editor.putString("TENGXUN", "TENGXUN");
									editor.commit();
								}

								@Override
								public void onCancel(Platform platform, int action) {
									tengxun_checkbox.setChecked(false);

								}

							});
							tencentWeibo.authorize();

						} else {
							
							// Removes the Tencent Weibo account and empties the whole tengxunweibo
							// file.
							tencentWeibo.removeAccount();
							SharedPreferences.Editor editor = gettengxun_sp.edit();
							editor.clear();
							editor.commit();
						}
					}

				});

		tuisong_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reads the box's current state, which matches isChecked when the change
						// comes from the box itself.
						if (tuisong_checkbox.isChecked()) {
							Intent intent = new Intent();
							// The broadcast is sent only when push is switched on; switching it
							// off only clears the pushmsg file.
							intent.setAction("com.bridavik.login.checkbroadcast");
							sendBroadcast(intent);
							SharedPreferences.Editor editor = push_sp.edit();
							editor.putString("push", "push");
							editor.commit();
						} else {
							SharedPreferences.Editor editor = getpush_sp.edit();
							editor.clear();
							editor.commit();
						}

					}
				});
		lixian_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						

					}
				});

		// The whole TextView is the click target through onClick, so the anchor markup only
		// changes how "登录" looks. The href is never followed.
		Spanned spanned = Html
				.fromHtml("注册成为心情日记会员,"
						+ "享受个性定制服务<br>已经注册了？现在<a href='#' style='color:#005eae ; text-decoration: none; border-bottom: 1px solid #FF0000;'>登录</a>");
		SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
		tv_login.setText(spannable);

		if (!(AppData.getInstance().getUser().getId() == null)
				&& !"".equals(AppData.getInstance().getUser()
						.getId())) {
			tv_login.setVisibility(View.GONE);
			btn_register.setVisibility(View.GONE);

			// 显示欢迎，如果是第一次登录获取不到上次来访时间则不显示上次来访
			setting_welcome.setVisibility(View.VISIBLE);
			setting_welcome
					.setText("欢迎:"+ AppData.getInstance().getUser().getNickname());

			// A first login has no earlier visit time, so only the welcome and exit views are
			// shown.
			if ((AppData.getInstance().getUser().getLoginTime() == null)
					|| "".equals(AppData.getInstance().getUser()
							.getLoginTime())) {

				setting_visit.setVisibility(View.GONE);
				setup_setting_exit.setVisibility(View.VISIBLE);
			} else {
				// 显示上次来访时间
				setting_visit.setVisibility(View.VISIBLE);
				String logintime = AppData.getInstance().getUser().getLoginTime();
				setting_visit.setText("上次来访:" + logintime);
				setup_setting_exit.setVisibility(View.VISIBLE);

			}
		} else {
			tv_login.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
			setting_welcome.setVisibility(View.GONE);
			setting_visit.setVisibility(View.GONE);
			setup_setting_exit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary_back:
			finish();
			break;
		// Opening the register or login screen stops this activity, and onRestart refreshes the
		// account area on return.
		case R.id.setting_regist:
			Intent intent = new Intent(SetupActivity.this,
					RegistActivity.class);
			startActivity(intent);

			break;
		case R.id.setting_tv_login:
			Intent intent2 = new Intent(SetupActivity.this, LoginUser.class);
			startActivity(intent2);
			break;
		case R.id.setup_setting_exit:
			// Logout clears every entry in the userInfo file, then blanks the four AppData user
			// fields so the id checks here and in onRestart treat the user as logged out.
			SharedPreferences sp = this.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			AppData.getInstance().getUser().setId("");
			AppData.getInstance().getUser().setLogin("");
			AppData.getInstance().getUser().setNickname("");
			AppData.getInstance().getUser().setLoginTime("");

			// The views are switched directly because the screen stays in front and onRestart does
			// not run.
			tv_login.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
			setting_welcome.setVisibility(View.GONE);
			setting_visit.setVisibility(View.GONE);
			setup_setting_exit.setVisibility(View.GONE);
			break;
		}
	}
}
