/*
 * Shows one company's details and saves edits to them when the user leaves the page. The company
 * id comes from the "id" extra, and the presenter's load fills both the views and the fields that
 * hold the codes. Name, address and tax type can be replaced by child screens whose results are
 * told apart by result code. Pressing the back icon or the back key builds the params map from the
 * current fields and calls the presenter's save. onSaveSuccess then closes the page.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.util.ToastUtils;

import java.util.HashMap;

/**
 * 公司详情的Activity
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener,
        CompanyDetailContract.CompanyDetailView {

    private ImageView backView;

    private TextView tvCompanyName;

    private TextView tvCode;

    /**
     * Null when the starting intent has no "id" extra; sent as "comid".
     */
    private String companyId;

    private TextView tvType;

    private TextView tvTax;

    private TextView tvAddress;

    private String companyName;

    private String address;

    private String taxTypeKey;

    /**
     * The three region codes stay 0 until either showCompanyInfo or an address result sets them.
     */
    private int provinceCode;

    private int cityCode;

    private int countyCode;

    private String taxName;

    /**
     * Reused on every submit. Each put overwrites the same key, and "name" keeps its last value
     * when a later submit is rejected.
     */
    private HashMap<String, String> params = new HashMap<>();

    private CompanyDetailPresenter presenter;

    /**
     * Must run before loadCompany in onCreate, which passes the id it sets.
     */
    private void readCompanyId() {
        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getStringExtra("id");
        }
    }

    /**
     * Reads the region, address and tax fields, whether they came from the load or from a child
     * result. Only the name is validated, and an empty name shows a toast without saving, so the
     * page is not closed by onSaveSuccess.
     */
    private void submitInfo() {
        params.put("comid", companyId);
        params.put("prov", String.valueOf(provinceCode));
        params.put("city", String.valueOf(cityCode));
        params.put("county", String.valueOf(countyCode));
        // Null if neither the load nor an address result has arrived; HashMap accepts null values.
        params.put("address", address);
        params.put("taxtype", taxTypeKey);
        // Read from the view, which both the load and the name result write, so the latest name is
        // sent.
        String name = tvCompanyName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showText(this, "公司名不能为空", Toast.LENGTH_SHORT);
        } else {
            params.put("name", name);
            presenter.saveCompany(params);
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back_back);
        backView.setOnClickListener(this);
        tvCompanyName = (TextView) findViewById(R.id.text_company_name);
        tvCode = (TextView) findViewById(R.id.text_code);
        tvType = (TextView) findViewById(R.id.text_company_type);
        tvTax = (TextView) findViewById(R.id.text_tax);
        tvAddress = (TextView) findViewById(R.id.text_company_address);
    }

    @Override
    public void showCompanyInfo(CompanyInformation companyInfo) {
        tvCompanyName.setText(companyInfo.getName());
        tvCode.setText(companyInfo.getTaxcode());
        // Formatting with "%s" turns a null value into the text "null" rather than failing.
        tvType.setText(String.format("%s", companyInfo.getTradeStr()));
        tvAddress.setText(String.format("%s", companyInfo.getAddress()));
        tvTax.setText(String.format("%s", companyInfo.getTaxtypeStr()));
        // Kept so that a submit without any edits still sends the loaded values.
        address = companyInfo.getAddress();
        taxTypeKey = companyInfo.getTaxtype();
        provinceCode = companyInfo.getProv();
        cityCode = companyInfo.getCity();
        countyCode = companyInfo.getCounty();
    }

    @Override
    public void onSaveSuccess() {
        finishPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Chooses the branch by result code, since every child screen here is started with
                // request code 0. Code 6 comes from CompanyNameActivity and 7 from
                // FillAddressActivity.
                switch (resultCode) {
                    case 6: //公司名称
                        // Only displayed; submitInfo reads the name back from the view.
                        companyName = bundle.getString("company_name");
                        tvCompanyName.setText(String.format("%s", companyName));
                        break;
                    case 7: //公司地址
                        // Bundle.getInt returns 0 for a missing key. FillAddressActivity always
                        // puts these three keys.
                        provinceCode = bundle.getInt("province_code");
                        cityCode = bundle.getInt("city_code");
                        countyCode = bundle.getInt("area_code");
                        // The city and area names that FillAddressActivity also returns are not
                        // used here.
                        address = bundle.getString("address_detail");
                        tvAddress.setText(String.format("%s", address));
                        break;
                    case 8: //纳税人类别
                        taxName = bundle.getString("tax");
                        taxTypeKey = bundle.getString("tax_key");
                        tvTax.setText(String.format("%s", taxName));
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
                // The back icon saves instead of simply closing. The page closes only after
                // onSaveSuccess.
                submitInfo();
                break;
            case R.id.layout_company_name:
                startActivityForResult(new Intent(this, CompanyNameActivity.class), 0);
                break;
            case R.id.layout_tax:
                Intent intent = new Intent();
                intent.setClass(this, TaxpayerActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_company_address:
                startActivityForResult(new Intent(this, FillAddressActivity.class), 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        setupToolbar("企业详情");
        readCompanyId();
        initViews();
        presenter = new CompanyDetailPresenter(this, this);
        // Runs after initViews because showCompanyInfo writes into those views.
        presenter.loadCompany(companyId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Submits on the back key, then passes the event on to super whether or not the name
            // check passed.
            submitInfo();
        }
        return super.onKeyDown(keyCode, event);
    }
}
