/*
 * Collects the data for a new company and submits it through the presenter. Name and tax code are
 * typed in. The taxpayer type is picked from an ActionSheet built from the presenter's options.
 * Industry and address come back from child screens as results 9 and 7. Each choice stores its
 * name in a field, puts its keys into the shared params map and clears the matching warning. Save
 * validates, adds the name and tax code, and calls addCompany. Success shows a toast, opens
 * MainActivity and closes this page.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.util.HtmlUtils;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.widgets.ActionSheet;

import im.yangqiang.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建企业信息
 */
public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener, AccountTargetContract.AccountTargetView {

    private EditText nameEdit;

    private EditText codeEdit;

    private LinearLayout payTypeLayout;

    private TextView payTypeText;

    private TextView addressText;

    private TextView tradeText;

    /**
     * Null until showTargets runs, so tapping the taxpayer row before then does nothing.
     */
    private ActionSheet picker;

    private LinearLayout tradeLayout;

    private LinearLayout addressLayout;

    private TextView warningOne;

    private TextView warningTwo;

    private TextView warningThree;

    private AccountTargetPresenter presenter;

    /**
     * Fills up as choices are made: "taxtype", "trade", and the address keys "prov", "city",
     * "county" and "address". A later choice overwrites the earlier values.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Set only by an address result; validateInput uses it to check that an address was chosen.
     */
    private String cityName;

    private String addressDetail;

    private int provinceCode;

    private int cityCode;

    private int countyCode;

    private RelativeLayout contentLayout;

    /**
     * The name fields drive validation, while the matching key fields are what go into params.
     */
    private String taxTypeName;

    private String taxTypeKey;

    private String tradeName;

    private String tradeKey;

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.layout_all_content);
        payTypeLayout = (LinearLayout) findViewById(R.id.layout_pay_man_type);
        addressLayout = (LinearLayout) findViewById(R.id.layout_company_address);
        tradeLayout = (LinearLayout) findViewById(R.id.layout_company_type);
        warningOne = (TextView) findViewById(R.id.text_must_fill_one);
        warningTwo = (TextView) findViewById(R.id.text_must_fill_two);
        warningThree = (TextView) findViewById(R.id.text_must_fill_three);
        addressText = (TextView) findViewById(R.id.text_company_address);
        nameEdit = (EditText) findViewById(R.id.edit_company_name);
        codeEdit = (EditText) findViewById(R.id.edit_company_code);
        payTypeText = (TextView) findViewById(R.id.text_pay_man_type);
        tradeText = (TextView) findViewById(R.id.text_company_type);
    }

    /**
     * Required fields are name, tax code, address, taxpayer type and industry. cityName is set
     * only by an address result. Name and tax code are checked with whitespace removed, as they
     * are sent.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(HtmlUtils.removeWhitespace(nameEdit.getText().toString())) || TextUtils.isEmpty(HtmlUtils.removeWhitespace(codeEdit.getText().toString())) ||
                TextUtils.isEmpty(cityName) || TextUtils.isEmpty(taxTypeName) || TextUtils.isEmpty(tradeName)) {
            ToastUtils.showText(this, "请完整填写您公司的信息", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void showTargets(ArrayList<CompanyNormalData> types) {
        // Converts each entry to a key/value option, then drops the first. Four entries give three
        // options.
        ArrayList<ActionSheet.OptionItem> items = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            items.add(new ActionSheet.OptionItem(types.get(i).getParamKey(), types.get(i).getParamValue()));
        }
        items.remove(0); //去掉第一项
        picker = new ActionSheet(this, items);
        // A pick stores the name and key together with the "taxtype" param, so a non-empty
        // taxTypeName implies that the param is present.
        picker.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener() {
            @Override
            public void onItemClick(View view, ActionSheet.OptionItem item, int position) {
                warningTwo.setText("");
                taxTypeName = item.getValue();
                taxTypeKey = item.getKey();
                params.put("taxtype", taxTypeKey);
                payTypeText.setTextColor(ContextCompat.getColor(CreateCompanyActivity.this, R.color.T3));
                // Shows the label followed by the chosen name, in the same style as the industry
                // and address rows.
                payTypeText.setText(String.format("纳税人类别：%s", taxTypeName));
            }
        });
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.showText(this, "提交成功", Toast.LENGTH_SHORT);
        // MainActivity is started before this page finishes.
        startActivity(new Intent(this, MainActivity.class));
        finishPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Chooses the branch by result code, since both child screens are started with
                // request code 0.
                switch (resultCode) {
                    case 9: //所在行业
                        tradeName = bundle.getString("company_type");
                        tradeKey = bundle.getString("param_key");
                        // warningOne belongs to the industry row and is cleared once an industry
                        // is chosen.
                        params.put("trade", tradeKey);
                        tradeText.setTextColor(ContextCompat.getColor(this, R.color.T3));
                        tradeText.setText(String.format("所在行业：%s", tradeName));
                        warningOne.setText("");
                        break;
                    case 7: //公司地址
                        // Bundle.getInt returns 0 for a missing key; FillAddressActivity always
                        // puts all three.
                        provinceCode = bundle.getInt("province_code");
                        cityCode = bundle.getInt("city_code");
                        countyCode = bundle.getInt("area_code");
                        addressDetail = bundle.getString("address_detail");
                        // FillAddressActivity returns the city name but not the province name, so
                        // only the city is shown.
                        cityName = bundle.getString("city");
                        params.put("prov", String.valueOf(provinceCode));
                        params.put("city", String.valueOf(cityCode));
                        params.put("county", String.valueOf(countyCode));
                        params.put("address", addressDetail);
                        addressText.setTextColor(ContextCompat.getColor(this, R.color.T3));
                        // With city "X" and detail "Y", the row reads the label followed by "X Y".
                        addressText.setText(String.format("企业地址：%s %s", cityName, addressDetail));
                        warningThree.setText("");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.layout_company_address: //填写公司地址
                startActivityForResult(new Intent(this, FillAddressActivity.class), 0);
                break;
            case R.id.layout_company_type:
                startActivityForResult(new Intent(this, CompanyTypeActivity.class), 0);
                break;
            case R.id.layout_pay_man_type: //选择纳税人类别
                // Guards the tap that comes before the options have loaded.
                if (picker != null) {
                    picker.show(contentLayout);
                }
                break;
            case R.id.button_save: //完成提交
                // Each name that validateInput checks is set in the same branch that puts its
                // params. A pass therefore means "taxtype", "trade" and the address keys are all
                // present, and only the name and tax code are added here.
                if (validateInput()) {
                    params.put("name", HtmlUtils.removeWhitespace(nameEdit.getText().toString()));
                    params.put("taxcode", HtmlUtils.removeWhitespace(codeEdit.getText().toString()));
                    presenter.addCompany(params);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        initViews();
        presenter = new AccountTargetPresenter(this, this);
        // Loading the options at start gives the taxpayer picker its items.
        presenter.loadAccountTargets();
    }
}
