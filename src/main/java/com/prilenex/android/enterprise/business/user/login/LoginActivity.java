/*
 * Login screen. The user types a phone number and password, and tapping the login button hands
 * control to LoginPresenter. The presenter reads both fields back through getPhone and getPassword
 * and answers through showMessage or navigateAfterLogin. onCreate must set the layout before
 * initViews runs, because every findViewById there depends on it; the presenter is then created
 * inside initViews once the views exist. Focus listeners on the two fields copy focus into the
 * selected state of each field's icon and underline, and the forgot-password link and back arrow
 * share one onClick switch.
 */
package com.prilenex.android.enterprise.business.user.login;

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
import com.prilenex.android.enterprise.business.user.forgetpassword.ForgetPasswordActivity;
import com.prilenex.android.enterprise.util.ToastUtil;
import com.prilenex.android.framework.core.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.LoginView {
    private ImageView mBack;
    private TextView mLeftTitle;
    private EditText mAccount;
    private EditText mPwd;
    private Button mLogin;
    private TextView mForgetPwd;
    private View mLineAccount;
    private View mLinePwd;
    private ImageView mAccountIcon;
    private ImageView mPwdIcon;

    private LoginPresenter mLoginPresenter;

    /**
     * Looks up every view in the activity_login layout, blanks the left title text, creates the
     * presenter and wires the listeners. Anything that touches the fields or mLoginPresenter
     * relies on this having run first.
     */
    private void initViews() {
        mLineAccount = findViewById(R.id.user_line);
        mLinePwd = findViewById(R.id.code_line);
        mAccountIcon = (ImageView) findViewById(R.id.register_phone_icon);
        mPwdIcon = (ImageView) findViewById(R.id.register_checkcode_icon);
        mLeftTitle = (TextView) findViewById(R.id.text_back);
        mLeftTitle.setText("");
        mBack = (ImageView) findViewById(R.id.back_back);
        mLogin = (Button) findViewById(R.id.login);
        mAccount = (EditText) findViewById(R.id.login_phone_edit);
        mPwd = (EditText) findViewById(R.id.login_password_edit);
        mForgetPwd = (TextView) findViewById(R.id.login_forget_password);

        mLoginPresenter = new LoginPresenter(this, this);

        mLogin.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Selected follows focus, so the icon and underline drawables can show a focused look;
        // losing focus clears both again.
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mAccountIcon.setSelected(true);
                    mLineAccount.setSelected(true);
                }else{
                    mAccountIcon.setSelected(false);
                    mLineAccount.setSelected(false);
                }
            }
        });
        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mPwdIcon.setSelected(true);
                    mLinePwd.setSelected(true);
                }else{
                    mPwdIcon.setSelected(false);
                    mLinePwd.setSelected(false);
                }
            }
        });
    }

    private void navigateToForgetPassword() {
        Intent intent = new Intent();
        intent.setClass(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMessage(String message, int resId) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT, resId);
    }

    /**
     * Only a value of exactly 1 opens MainActivity; 0 or any other value opens
     * CreateCompanyActivity. This activity is not finished in either case.
     */
    @Override
    public void navigateAfterLogin(int hasCompanyInfo) {
        if(hasCompanyInfo == 1) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CreateCompanyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Whitespace is trimmed, so input made only of spaces becomes empty, and LoginPresenter.login
     * rejects it before any request is built.
     */
    @Override
    public String getPhone() {
        return mAccount.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mPwd.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, then this activity's switch on the clicked
        // view's id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.login:
                mLoginPresenter.login();
                break;
            case R.id.login_forget_password:
                navigateToForgetPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
    }

}
