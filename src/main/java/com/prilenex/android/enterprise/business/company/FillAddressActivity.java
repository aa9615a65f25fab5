/*
 * Lets the user pick a region on another screen, type a street address, and return both to the
 * caller. SelectCompanyAddressActivity reports the region with result code 6, which fills the
 * names and codes and updates the label. Save requires both a region and a detail. It returns the
 * three codes, the city and area names and the detail with result code 7. The province name is not
 * returned.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.util.ToastUtils;

public class FillAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView selectAddressText;

    private EditText detailEdit;

    private TextView saveText;

    private ImageView backView;

    /**
     * Non-null only after a region result; save uses it as the check that a region was chosen.
     */
    private String province;

    private String city;

    private String area;

    /**
     * The three codes stay 0 until a region result sets them.
     */
    private int provinceCode;

    private int cityCode;

    private int areaCode;

    private void initViews() {
        selectAddressText = (TextView) findViewById(R.id.text_select_address);
        detailEdit = (EditText) findViewById(R.id.edit_detail_address);
        saveText = (TextView) findViewById(R.id.text_save);
        backView = (ImageView) findViewById(R.id.back_back);
        backView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6 is handled; any other result leaves the fields unchanged.
        switch (resultCode) {
            case 6:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        province = bundle.getString("province");
                        city = bundle.getString("city");
                        area = bundle.getString("area");
                        provinceCode = bundle.getInt("province_code");
                        cityCode = bundle.getInt("city_code");
                        areaCode = bundle.getInt("area_code");
                        // Joins the three names with spaces, for example "P C A".
                        selectAddressText.setText(String.format("%s %s %s", province, city, area));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                finishPage();
                break;
            case R.id.text_select_address:
                // Started with request code 0; the result is matched by its result code.
                startActivityForResult(new Intent(this, SelectCompanyAddressActivity.class), 0);
                break;
            case R.id.text_save:
                String addressDetail = detailEdit.getText().toString();
                // The detail is checked as typed, without trimming. City and area are not checked
                // separately from province.
                if (TextUtils.isEmpty(addressDetail) || TextUtils.isEmpty(province)) {
                    ToastUtils.showText(this, "请完整填写您的公司地址", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // These keys match what the company screens read in their address branch.
                    bundle.putInt("province_code", provinceCode);
                    bundle.putInt("city_code", cityCode);
                    bundle.putInt("area_code", areaCode);
                    bundle.putString("area", area);
                    bundle.putString("city", city);
                    bundle.putString("address_detail", addressDetail);
                    intent.putExtras(bundle);
                    // Result code 7 is the address branch in both CompanyDetailActivity and
                    // CreateCompanyActivity.
                    setResult(7, intent);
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
        setContentView(R.layout.activity_fill_address);
        initViews();
    }
}
