/*
 * Lets the user edit one text value and hands it back to the caller. readIntent takes the title,
 * type and starting text from the intent. On save, all whitespace is stripped and empty input is
 * rejected. When the type is "email" the format is checked, and the text is then returned as
 * "edit_name" with result code 10.
 */
package com.prilenex.android.enterprise.business.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends BaseActivity {
    private EditText fieldEdit;
    /**
     * Replaced by the "type" extra, which is null when the caller sent none, so onClick checks for
     * null.
     */
    private String editType = "type";
    private String description;

    /**
     * 验证邮箱格式
     *
     * @param email 验证的邮箱
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return true;
        }

        // Accepts "a.b@x-y.com" but rejects "a@b", which lacks a dot and a letters-only ending;
        // spaces around the address are allowed.
        Pattern mPattern_Email = Pattern.compile(
                "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");

        Matcher mMather_Pattern = mPattern_Email.matcher(email);

        if (!mMather_Pattern.find()) {
            ToastUtils.showText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(null != intent){
            setupToolbar(intent.getStringExtra("title"));
            editType = intent.getStringExtra("type");
            description = intent.getStringExtra("desc");
        }else{
            setupToolbar("编辑详情");
        }
    }

    private void initViews(){
        fieldEdit = (EditText) findViewById(R.id.edit_company_name);
        fieldEdit.setText(description);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_save:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Inner spaces are removed too, so "ab cd" is saved as "abcd".
                String editName = fieldEdit.getText().toString().replaceAll("\\s", "");
                if (TextUtils.isEmpty(editName)) {
                    ToastUtils.showText(this, "修改信息不能为空", Toast.LENGTH_SHORT);
                    return;
                } else {
                    if (editType != null && editType.equals("email")) {
                        if (validateEmail(editName)) {
                        }else{
                            return;
                        }
                    }
                    bundle.putString("edit_name", editName);
                    intent.putExtras(bundle);
                    // UserCenterActivity acts only on result code 10 and reads the "edit_name"
                    // key.
                    setResult(10, intent);
                    finishPage();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        readIntent();
        initViews();
    }
}
