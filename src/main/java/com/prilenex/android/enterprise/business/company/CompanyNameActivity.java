/*
 * Lets the user type a company name and returns it to the caller under "company_name" with result
 * code 6. Spaces are removed first, and an empty result shows a toast and keeps the page open.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.util.ToastUtils;

/**
 * 公司名称
 */
public class CompanyNameActivity extends BaseActivity {

    private EditText nameInput;

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.edit_company_name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_save: //保存
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Removes every ASCII space, including inner ones: "A B" becomes "AB". Tabs and
                // other whitespace are kept.
                String name = nameInput.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showText(this, "名字不能为空", Toast.LENGTH_SHORT);
                } else {
                    bundle.putString("company_name", name);
                    intent.putExtras(bundle);
                    // Result code 6 is the one CompanyDetailActivity's result switch handles as
                    // the company name.
                    setResult(6, intent);
                    finishPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_name);
        setupToolbar("企业详情");
        initViews();
    }
}
