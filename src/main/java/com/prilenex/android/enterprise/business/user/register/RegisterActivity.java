/*
 * First registration step. The user enters a phone number, requests an SMS code through the
 * TimeButton, types the code and taps next. RegisterPresenter validates the input, calls the
 * server and drives this view back through the RegisterView methods. The agreement checkbox
 * controls the next button's selected state, and onClick checks that state before calling
 * register. After a successful check, navigateToSecond passes the phone and code to
 * RegisterSecondActivity under the phone_number and check_code extras. The back key needs two
 * presses within two seconds to exit the app.
 */
package com.prilenex.android.enterprise.business.user.register;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.business.user.login.LoginActivity;
import com.prilenex.android.enterprise.util.ApiEnvironment;
import com.prilenex.android.enterprise.util.ToastUtil;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.widgets.TimeButton;

import im.yangqiang.android.base.ExitManager;
import im.yangqiang.android.util.ToastUtils;

public class RegisterActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener, RegisterContract.RegisterView {
    private TextView mLeftTitle;
    private TextView mAgreedText;

    private CheckBox mAGreed;
    private View mLinePhone;
    private View mLineCheckCode;
    private ImageView mPhoneIcon;
    private ImageView mCheckCodeIcon;
    private EditText mPhoneEdit;
    private EditText mCheckCode;
    private Button mNext;
    private TimeButton mGetButton;
    private TextView mHavaAccount;
    private ImageView mBack;

    private RegisterPresenter mRegisterPresenter;

    /**
     * Looks up views, wires listeners and sets the starting states. The back arrow is hidden here
     * and gets no click listener.
     */
    private void initViews() {
        mAgreedText = (TextView) findViewById(R.id.text_server);
        // Opens NormalWebviewActivity with the agreement page URL built by UrlConfig.buildApiUrl,
        // passed under the "url" extra.
        mAgreedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", UrlConfig.buildApiUrl("/agreement.html"));
                intent.setClass(RegisterActivity.this, NormalWebviewActivity.class);
                startActivity(intent);
            }
        });
        mLeftTitle = (TextView) findViewById(R.id.text_back);
        mLeftTitle.setText("");
        mAGreed = (CheckBox) findViewById(R.id.agreed);
        mLinePhone = findViewById(R.id.user_line);
        mLineCheckCode = findViewById(R.id.code_line);
        mPhoneIcon = (ImageView) findViewById(R.id.register_phone_icon);
        mCheckCodeIcon = (ImageView) findViewById(R.id.register_checkcode_icon);
        mBack = (ImageView) findViewById(R.id.back_back);
        mBack.setVisibility(View.GONE);
        mPhoneEdit = (EditText) findViewById(R.id.register_phone_edit);
        mCheckCode = (EditText) findViewById(R.id.register_checkcode_edit);
        mNext = (Button) findViewById(R.id.register_next);
        // Next starts selected, so register is allowed before the checkbox is touched. After that,
        // the checkbox listener keeps the selected state equal to the checked state.
        mNext.setSelected(true);
        mGetButton = (TimeButton) findViewById(R.id.register_get_check_code);
        mHavaAccount = (TextView) findViewById(R.id.register_have_account);

        // The countdown button takes this activity as its listener through its own setter, so its
        // clicks reach onClick.
        mGetButton.setOnButtonClickListener(this);
        mNext.setOnClickListener(this);
        mHavaAccount.setOnClickListener(this);

        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mPhoneIcon.setSelected(true);
                    mLinePhone.setSelected(true);
                }else{
                    mPhoneIcon.setSelected(false);
                    mLinePhone.setSelected(false);
                }
            }
        });
        mCheckCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mCheckCodeIcon.setSelected(true);
                    mLineCheckCode.setSelected(true);
                }else{
                    mCheckCodeIcon.setSelected(false);
                    mLineCheckCode.setSelected(false);
                }
            }
        });
        mAGreed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mNext.setSelected(true);
                }else{
                    mNext.setSelected(false);
                }
            }
        });
    }

    @Override
    public void showMessage(String message, int resId) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT, resId);
    }

    /**
     * time goes straight to the TimeButton. The presenter passes 60000 for an accepted number and
     * -1 when it rejects the input.
     */
    @Override
    public void startCountdown(int time) {
        mGetButton.start(time);
    }

    /**
     * Called by the presenter when the SMS-code request fails with an error.
     */
    @Override
    public void resetCountdown() {
        mGetButton.reset();
    }

    /**
     * Both values are read from the fields at navigation time, after the server accepted them.
     * finishPage is called after the new activity is started.
     */
    @Override
    public void navigateToSecond() {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", getPhone());
        bundle.putString("check_code", getCheckCode());

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, RegisterSecondActivity.class);
        startActivity(intent);

        finishPage();
    }

    @Override
    public void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public String getCheckCode() {
        return mCheckCode.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return mPhoneEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.register_next:
                // The selected state mirrors the agreement checkbox, so with the box unchecked the
                // tap does nothing.
                if(mNext.isSelected()) {
                    mRegisterPresenter.register();
                }
                break;
            case R.id.register_get_check_code:
                mRegisterPresenter.requestCode();
                break;
            case R.id.register_have_account:
                mRegisterPresenter.goToLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // ApiEnvironment's base URL is reset before anything on this screen builds a URL.
        ApiEnvironment.getInstance().resetBaseUrl();
        initViews();
        // The presenter is created after initViews; the listeners wired there call it only on
        // clicks, which come after onCreate returns.
        mRegisterPresenter = new RegisterPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled together with the activity.
        mGetButton.cancel();
    }
    /**
     * Time of the last back press that showed the hint; a second press within two seconds exits
     * through ExitManager.
     */
    private long backPressedAt;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backPressedAt starts at 0, so the first press always shows the hint. For example, a
        // press 1500 ms after the hint exits through ExitManager, while a press 2500 ms after
        // shows the hint again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (System.currentTimeMillis() - backPressedAt > 2000) {
                ToastUtils.showText(RegisterActivity.this, "再点一下退出程序", Toast.LENGTH_SHORT);
                backPressedAt = System.currentTimeMillis();
            } else {
                ExitManager.getInstance().exitApp();
            }
        }

        // false is returned for every key, including back, and super.onKeyDown is not called.
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
