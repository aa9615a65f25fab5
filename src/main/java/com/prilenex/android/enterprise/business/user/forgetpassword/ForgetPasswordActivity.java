/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the number and code for checking. Clicks on the countdown button and the next
 * button go to the presenter, which calls back setCountdown, resetCountdown, showMessage or
 * navigateToChangePassword. On success the entered phone and code are passed to
 * ChangePasswordActivity and this page closes. A second back press within two seconds exits the
 * whole app.
 */
package com.prilenex.android.enterprise.business.user.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.user.changepassword.ChangePasswordActivity;
import com.prilenex.android.enterprise.business.user.forgetpassword.ForgetPasswordContract.ForgetPasswordView;
import com.prilenex.android.enterprise.util.ToastUtil;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.widgets.TimeButton;

import im.yangqiang.android.base.ExitManager;
import im.yangqiang.android.util.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity implements
		ForgetPasswordView, View.OnClickListener {
	private EditText phoneEdit, codeEdit;
	private Button nextButton;
	/**
	 * Countdown button that blocks repeat SMS requests; the presenter starts or resets it through
	 * the view methods.
	 */
	private TimeButton countdownButton;

	private View phoneLine, codeLine;

	private ImageView phoneIcon, codeIcon, backIcon;
	private TextView titleText;

	/**
	 * Time of the last back press that showed the hint; a second press within two seconds exits
	 * the app.
	 */
	private long backPressedAt;

	private ForgetPasswordPresenter presenter;

	private void initViews() {
		phoneLine = findViewById(R.id.user_line);
		codeLine = findViewById(R.id.code_line);
		phoneIcon = (ImageView) findViewById(R.id.register_phone_icon);
		codeIcon = (ImageView) findViewById(R.id.register_checkcode_icon);
		backIcon = (ImageView) findViewById(R.id.back_back);
		backIcon.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.register_phone_edit);
		codeEdit = (EditText) findViewById(R.id.register_checkcode_edit);
		countdownButton = (TimeButton) findViewById(R.id.forget_password_time);
		titleText = (TextView) findViewById(R.id.text_back);
		titleText.setText("");
		nextButton = (Button) findViewById(R.id.register_next);

		// The countdown button uses its own listener setter, but its clicks still arrive in
		// onClick under R.id.forget_password_time.
		countdownButton.setOnButtonClickListener(this);
		nextButton.setOnClickListener(this);

		// Each focus listener keeps its icon and underline selected only while its field has
		// focus.
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneIcon.setSelected(true);
					phoneLine.setSelected(true);
				} else {
					phoneIcon.setSelected(false);
					phoneLine.setSelected(false);
				}
			}
		});

		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					codeIcon.setSelected(true);
					codeLine.setSelected(true);
				} else {
					codeIcon.setSelected(false);
					codeLine.setSelected(false);
				}
			}
		});
	}

	@Override
	public void showMessage(String message, int resId) {
		ToastUtil.show(this, message, Toast.LENGTH_SHORT, resId);
	}

	@Override
	public void setCountdown(int time) {
		// Receives the time from the presenter unchanged, including -1 when the phone number is
		// rejected before any request.
		countdownButton.start(time);
	}

	@Override
	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}

	@Override
	public void navigateToChangePassword() {
		// Uses the same extra keys that ChangePasswordActivity.readIntentExtras reads, so renaming
		// one side breaks the hand-off.
		Bundle bundle = new Bundle();
		bundle.putString("check_code", getCode());
		bundle.putString("phone_number", getPhone());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, ChangePasswordActivity.class);
		startActivity(intent);
		finishPage();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_back:
			finishPage();
			break;
		case R.id.forget_password_time:
			// 发送请求获取验证码
			presenter.requestSmsCode();
			break;
		case R.id.register_next:
			// 进入设置密码页面
			presenter.submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		presenter = new ForgetPasswordPresenter(this, this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 再点一下退出
			if (System.currentTimeMillis() - backPressedAt > 2000) {
				ToastUtils.showText(this, "再点一下退出程序", Toast.LENGTH_SHORT);
				backPressedAt = System.currentTimeMillis();
			} else {
				ExitManager.getInstance().exitApp();
			}
		}
		// Returns false for every key, including back, and super.onKeyDown is never called.
		return false;
	}

	@Override
	public void resetCountdown() {
		// Cancels the running timer first, then restores the button so a new code can be
		// requested.
		countdownButton.cancel();
		countdownButton.reset();
	}

	@Override
	public String getCode() {
		return codeEdit.getText().toString().trim();
	}

}
