/*
 * Drives the screen where a new password is set after a phone number and verification code have
 * been checked. It reads the phone number and code from the launching intent, builds a presenter
 * over itself, and hands the presenter the two trimmed password fields when the finish button is
 * pressed. The presenter calls back into navigateToNext, which goes to the main screen or to
 * company creation and then closes this page.
 */
package com.prilenex.android.enterprise.business.user.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.company.CreateCompanyActivity;
import com.prilenex.android.enterprise.business.user.changepassword.ChangePasswordContract.ChangePasswordView;
import com.prilenex.android.enterprise.util.ToastUtil;
import com.prilenex.android.framework.core.BaseActivity;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener, ChangePasswordView {
	private EditText passwordEdit, confirmPasswordEdit;
	private Button finishButton;
	private ImageView passwordIcon, confirmPasswordIcon, backIcon;
	private TextView titleText;
	private View passwordLine, confirmLine;

	private ChangePasswordPresenter presenter;

	/**
	 * Both are filled only from the launching intent's extras and stay null if the intent carries
	 * no bundle; the presenter later reads them through getPhone and getCheckCode.
	 */
	private String phoneNumber;
	private String checkCode;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.text_back);
		titleText.setText("");
		backIcon = (ImageView) findViewById(R.id.back_back);
		backIcon.setOnClickListener(this);

		passwordIcon = (ImageView) findViewById(R.id.change_password_icon);
		confirmPasswordIcon = (ImageView) findViewById(R.id.change_password_icon2);

		passwordLine = findViewById(R.id.user_line);
		confirmLine = findViewById(R.id.code_line);
		passwordEdit = (EditText) findViewById(R.id.change_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.change_password_edit2);
		finishButton = (Button) findViewById(R.id.change_finish);
		finishButton.setOnClickListener(this);

		// Keeps the icon and underline in the same selected state as the field's focus, so the
		// layout can highlight whichever field is being edited.
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordIcon.setSelected(true);
					passwordLine.setSelected(true);
				} else {
					passwordIcon.setSelected(false);
					passwordLine.setSelected(false);
				}
			}
		});

		confirmPasswordEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							confirmPasswordIcon.setSelected(true);
							confirmLine.setSelected(true);
						} else {
							confirmPasswordIcon.setSelected(false);
							confirmLine.setSelected(false);
						}
					}
				});
	}

	// 读取参数
	private void readIntentExtras() {
		// Keys match those written by ForgetPasswordActivity.navigateToChangePassword; a missing
		// key leaves the field null rather than throwing.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				phoneNumber = bundle.getString("phone_number");
				checkCode = bundle.getString("check_code");
			}
		}
	}

	@Override
	public void showMessage(String message, int resId) {
		ToastUtil.show(this, message, Toast.LENGTH_SHORT, resId);

	}

	@Override
	public void navigateToNext(int hascom) {
		// Only the value 1 counts as having a company, so 0 or any other value opens
		// CreateCompanyActivity; both branches close this page after starting the next one.
		if (hascom == 1) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finishPage();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, CreateCompanyActivity.class);
			startActivity(intent);
			finishPage();
		}

	}

	@Override
	public String getPhone() {
		return phoneNumber;
	}

	@Override
	public String getCheckCode() {
		return checkCode;
	}

	@Override
	public String getPassword() {
		// Trimming means a password of only spaces becomes empty and is rejected by the
		// presenter's empty check.
		return passwordEdit.getText().toString().trim();
	}

	@Override
	public String getConfirmPassword() {
		return confirmPasswordEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and the switch below then handles this screen's
		// own two buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_back:
			finishPage();
			break;
		case R.id.change_finish:
			presenter.submit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// Extras are read before the presenter exists, and initViews runs only after
		// setContentView, because findViewById looks up views in the layout that has just been
		// set.
		readIntentExtras();
		presenter = new ChangePasswordPresenter(this, this);
		initViews();
	}
}
