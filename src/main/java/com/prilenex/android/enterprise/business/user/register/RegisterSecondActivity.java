/*
 * Second registration step. The user enters a username, a password and a password confirmation,
 * while the phone number and SMS code come from the extras that RegisterActivity.navigateToSecond
 * sent under phone_number and check_code. Tapping submit calls RegisterSecondPresenter.submit; the
 * view interface gives the presenter the typed fields plus the carried phone and code.
 * navigateToCompany opens CreateCompanyActivity. onCreate builds the views and presenter before
 * reading the extras, so getPhone and getCheckCode return null until readIntentExtras has run.
 */
package com.prilenex.android.enterprise.business.user.register;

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
import com.prilenex.android.enterprise.business.company.CreateCompanyActivity;
import com.prilenex.android.enterprise.util.ToastUtil;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.base.ExitManager;
import im.yangqiang.android.util.ToastUtils;

public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener, RegisterSecondContract.RegisterSecondView {

    private TextView mLeftTitle;
    private EditText mNickName;
    private EditText mPassword;
    private EditText mPasswordConfirm;
    private Button mSubmit;
    private View mLineUserName;
    private View mLinePassword;
    private View mLinePasswordConfirm;
    private ImageView mUserNameIcon;
    private ImageView mPasswordIcon;
    private ImageView mPasswordConfirmIcon;
    private ImageView mBack;

    /**
     * Copied from the launching intent. Both stay null when the intent has no extras or lacks
     * either key.
     */
    private String mPhone;
    private String mCheckCode;
    private RegisterSecondPresenter mRegisterPresenter;

    /**
     * Time of the last back press that showed the hint; a second press within two seconds exits
     * through ExitManager.
     */
    private long backPressedAt;

    /**
     * 解析参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                mPhone = bundle.getString("phone_number");
                mCheckCode = bundle.getString("check_code");
            }
        }
    }

    /**
     * Looks up views from activity_register_two, creates the presenter and wires clicks. Unlike
     * the first step, the back arrow stays visible and gets a click listener here, so the
     * back_back case in onClick finishes the page.
     */
    private void initViews() {
        mBack = (ImageView) findViewById(R.id.back_back);
        mBack.setOnClickListener(this);
        mUserNameIcon = (ImageView) findViewById(R.id.register_username_icon);
        mPasswordIcon = (ImageView) findViewById(R.id.register_password_icon);
        mPasswordConfirmIcon = (ImageView) findViewById(R.id.register_password_icon2);
        mLineUserName = findViewById(R.id.user_line);
        mLinePassword = findViewById(R.id.register_password_line);
        mLinePasswordConfirm = findViewById(R.id.register_password_line2);
        mLeftTitle = (TextView) findViewById(R.id.text_back);
        mLeftTitle.setText("");
        mNickName = (EditText) findViewById(R.id.register_username_edit);
        mPassword = (EditText) findViewById(R.id.register_password_edit);
        mPasswordConfirm = (EditText) findViewById(R.id.register_password_edit2);
        mSubmit = (Button) findViewById(R.id.register_next2);
        mRegisterPresenter = new RegisterSecondPresenter(this, this);
        mSubmit.setOnClickListener(this);

        // For each of the three fields, selected follows focus so the field's icon and underline
        // can change look; losing focus clears both.
        mNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUserNameIcon.setSelected(true);
                    mLineUserName.setSelected(true);
                } else {
                    mUserNameIcon.setSelected(false);
                    mLineUserName.setSelected(false);
                }
            }
        });
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordIcon.setSelected(true);
                    mLinePassword.setSelected(true);
                } else {
                    mPasswordIcon.setSelected(false);
                    mLinePassword.setSelected(false);
                }
            }
        });
        mPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordConfirmIcon.setSelected(true);
                    mLinePasswordConfirm.setSelected(true);
                } else {
                    mPasswordConfirmIcon.setSelected(false);
                    mLinePasswordConfirm.setSelected(false);
                }
            }
        });
    }


    @Override
    public void showMessage(String message, int resId) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT, resId);
    }

    /**
     * CreateCompanyActivity is started without finishing this page.
     */
    @Override
    public void navigateToCompany() {
        Intent intent = new Intent();
        intent.setClass(this, CreateCompanyActivity.class);
        startActivity(intent);
    }

    @Override
    public String getUsername() {
        return mNickName.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    /**
     * Both passwords are trimmed, so leading and trailing spaces are dropped before the presenter
     * sees them.
     */
    @Override
    public String getPassword() {
        return mPassword.getText().toString().trim();
    }

    @Override
    public String getPasswordConfirm() {
        return mPasswordConfirm.getText().toString().trim();
    }

    /**
     * Returns the code checked in step one, not anything typed on this screen.
     */
    @Override
    public String getCheckCode() {
        return mCheckCode;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.register_next2:
                mRegisterPresenter.submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);

        initViews();
        // Extras are read after initViews; nothing in initViews reads mPhone or mCheckCode.
        readIntentExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same double-press exit as the first step: a press within 2000 ms of the last hint exits
        // through ExitManager, and otherwise the hint is shown and the time recorded.
        // backPressedAt belongs to each activity, so a hint shown on the first step does not count
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (System.currentTimeMillis() - backPressedAt > 2000) {
                ToastUtils.showText(RegisterSecondActivity.this, "再点一下退出程序", Toast.LENGTH_SHORT);
                backPressedAt = System.currentTimeMillis();
            } else {
                ExitManager.getInstance().exitApp();
            }
        }

        // false is returned for every key, and super.onKeyDown is not called.
        return false;
    }
}
