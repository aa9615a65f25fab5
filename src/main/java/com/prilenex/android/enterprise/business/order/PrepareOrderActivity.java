/*
 * Collects what an order needs (an accountant, a company and optional extra services) and passes
 * it to OrderPayActivity. onCreate binds the views and asks PrepareOrderPresenter for data, which
 * comes back through onPrepareInfo for the accountant and company and through onServiceCosts for
 * up to two service buttons. The user can swap the company or accountant through
 * SelectCompanyActivity and SelectAccountActivity, whose picks return through onActivityResult,
 * matched by result code. Tapping a service button toggles it and keeps selectedTotal in step.
 * submitOrder checks the fields, then sends plain extras plus a NewPrepareAccountData parcel to
 * the pay screen.
 */
package com.prilenex.android.enterprise.business.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.business.entity.PrepareInformation;
import com.prilenex.android.enterprise.business.entity.ServiceCostInformation;
import com.prilenex.android.enterprise.business.order.pay.OrderPayActivity;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.money.MoneyFormat;
import im.yangqiang.android.util.SpanBuilder;
import im.yangqiang.android.util.ToastUtils;
import im.yangqiang.android.util.date.DateFormatter;

import java.util.ArrayList;

public class PrepareOrderActivity extends BaseActivity implements View.OnClickListener, PrepareOrderContract.PrepareOrderView{

    /**
     * Current month number, shown in the header and sent to the pay screen as "month".
     */
    private int month;

    private Button submitButton;

    private RelativeLayout companyLayout;

    private TextView companyNameText;

    private TextView companyAddressText;

    private String companyName;

    /**
     * Ids of the chosen company and accountant, set from the presenter data or from a picker
     * result and forwarded as "comid" and "accid".
     */
    private String companyId;

    private String companyAddress;

    private TextView noDataText;

    private TextView accountNameText;

    private TextView accountLevelText;

    private TextView accountMoneyText;

    private RelativeLayout accountLayout;

    /**
     * True while the first service button is toggled on; submitOrder then sends that button's
     * label as "delivery".
     */
    private boolean deliverySelected;

    /**
     * True while the second service button is toggled on; its label is then sent as "fast_work".
     */
    private boolean fastWorkSelected;

    /**
     * Ids of the offered services: one id, or the first two joined as "id1,id2". It is sent as
     * "service_item" no matter which buttons are toggled, and stays null when no services arrive.
     */
    private String serviceItemIds;

    private String accountId;

    /**
     * Unformatted accountant price from the presenter or the accountant picker; while it is null
     * or empty, submitOrder refuses to submit.
     */
    private String accountPrice;

    /**
     * Price label pattern; the amount "200" gives "￥200 元/单".
     */
    String priceFormat = "￥%s 元/单";

    private Button serviceOneButton;

    private Button serviceTwoButton;

    private PrepareOrderPresenter presenter;

    private final int defaultFlag = 1;

    /**
     * Service prices as delivered in ServiceCostInformation, kept unformatted so that
     * selectedTotal can add and subtract them.
     */
    private int serviceOnePrice = 0;

    private int serviceTwoPrice = 0;

    /**
     * Sum of the prices of the toggled-on services: with prices 500 and 800 and both on it is
     * 1300, and turning the first off leaves 800.
     */
    private int selectedTotal = 0;

    // flag 1: account and company info are present, otherwise show the empty hint
    private void applyPrepareInfo(int flag,PrepareInformation information){
        if(flag == 1){
            noDataText.setVisibility(View.GONE);
            accountNameText.setVisibility(View.VISIBLE);
            accountLevelText.setVisibility(View.VISIBLE);
            accountMoneyText.setVisibility(View.VISIBLE);
            // accountPrice keeps the raw value, while the label shows the MoneyFormat.toYuan form
            // of it.
            accountPrice = information.getAccInfo().getPrice();
            accountMoneyText.setText(buildPriceSpan(MoneyFormat.toYuan(accountPrice)));
            accountLevelText.setText(information.getAccInfo().getLevelStr());
            accountNameText.setText(information.getAccInfo().getName());
            companyName = information.getComInfo().getName();
            companyNameText.setText(companyName);
            companyAddress = information.getComInfo().getAddress();
            companyAddressText.setText(companyAddress);
            companyId = information.getComInfo().getId();
            accountId = information.getAccInfo().getId();
        }else{
            noDataText.setVisibility(View.VISIBLE);
            accountNameText.setVisibility(View.GONE);
            accountLevelText.setVisibility(View.GONE);
            accountMoneyText.setVisibility(View.GONE);
            noDataText.setText("你还没有御用会计师哦");
        }
    }

    /**
     * Takes an already formatted amount: for "200" the text becomes "￥200 元/单", and the substring
     * "￥200" is passed with size 60 to SpanBuilder.setSizeOf.
     */
    private SpannableString buildPriceSpan(String content){
        String enlargedText = "￥" + content;
        return SpanBuilder.of(String.format(priceFormat,content)).setSizeOf(60,enlargedText).getSpannable();
    }

    private void initViews(){
        // formatNow("MM") gives a zero-padded month such as "03"; Integer.valueOf turns it into 3,
        // so the header reads "3月".
        month = Integer.valueOf(DateFormatter.getInstance().formatNow("MM"));
        ((TextView) findViewById(R.id.text_back)).setText(String.format("%s月",month));
        ((ImageView) findViewById(R.id.back_back)).setOnClickListener(this);

        serviceOneButton = (Button) findViewById(R.id.service_one);
        serviceTwoButton = (Button) findViewById(R.id.service_two);

        noDataText = (TextView) findViewById(R.id.no_data_content);
        accountNameText = (TextView) findViewById(R.id.account_name);
        accountLevelText = (TextView) findViewById(R.id.account_level);
        accountMoneyText = (TextView) findViewById(R.id.account_money);

        companyNameText = (TextView) findViewById(R.id.account_company);
        companyAddressText = (TextView) findViewById(R.id.text_address);
        companyLayout = (RelativeLayout) findViewById(R.id.account_company_select);

        submitButton = (Button) findViewById(R.id.make_order_now);
        accountLayout = (RelativeLayout) findViewById(R.id.more_account_information);

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        submitButton.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        serviceTwoButton.setOnClickListener(this);
        serviceOneButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    @Override
    public void onPrepareInfo(PrepareInformation information) {
        try{
            // The account info and the company info must both be present to fill the card; if
            // either is null, flag 2 shows the empty hint instead.
            if(information != null && information.getAccInfo() != null && information.getComInfo() != null){
                applyPrepareInfo(1,information);
            }else{
                applyPrepareInfo(2,information);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceCosts(ArrayList<ServiceCostInformation> serviceCosts) {
        // A null or empty list hides both buttons and leaves serviceItemIds and the prices at
        // their defaults.
        if(serviceCosts == null || serviceCosts.size() == 0){
            serviceOneButton.setVisibility(View.GONE);
            serviceTwoButton.setVisibility(View.GONE);
        }else if(serviceCosts.size() == 1){
            serviceOneButton.setText(String.format("%s|%s元",serviceCosts.get(0).getName(),MoneyFormat.toYuan(String.valueOf(serviceCosts.get(0).getPrice()))));
            serviceOnePrice = serviceCosts.get(0).getPrice();
            serviceItemIds = serviceCosts.get(0).getId();
            serviceTwoButton.setVisibility(View.GONE);
        }else if(serviceCosts.size() > 1){
            serviceOneButton.setText(String.format("%s | ￥%s",serviceCosts.get(0).getName(),MoneyFormat.toYuan(String.valueOf(serviceCosts.get(0).getPrice()))));
            serviceOnePrice =serviceCosts.get(0).getPrice();
            serviceTwoButton.setText(String.format("%s | ￥%s",serviceCosts.get(1).getName(),MoneyFormat.toYuan(String.valueOf(serviceCosts.get(1).getPrice()))));
            serviceTwoPrice = serviceCosts.get(1).getPrice();
            serviceItemIds = String.format("%s,%s",serviceCosts.get(0).getId(),serviceCosts.get(1).getId());
        }
    }

    /**
     * Reads the company and accountant from the on-screen texts and fields, so whatever
     * onPrepareInfo or a picker result wrote last is what gets sent.
     */
    public void submitOrder(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("month",String.valueOf(month));
        String nameData = companyNameText.getText().toString();
        String addressData = companyAddressText.getText().toString();
        String accountNameData = accountNameText.getText().toString();
        String moneyData = accountPrice;
        // The total is accountPrice parsed as a double plus selectedTotal: "3000" with
        // selectedTotal 500 gives "3500.0", and an empty price gives "".
        String totalData = TextUtils.isEmpty(accountPrice) ? "" : String.valueOf(Double.valueOf(accountPrice).doubleValue() + selectedTotal);
        // Submission is refused while the company texts still equal the two fixed prompt strings
        // compared here, or while the accountant name or price is empty.
        if("填写企业名称".equals(nameData) || "填写企业地址".equals(addressData) ||
                TextUtils.isEmpty(accountNameData) || TextUtils.isEmpty(moneyData)){
            ToastUtils.showText(this,"请完善您的数据再提交",Toast.LENGTH_SHORT);
        }else{
            bundle.putString("company_name",nameData);
            bundle.putString("company_address",addressData);
            bundle.putString("account_name",accountNameData);
            bundle.putString("account_money",moneyData);
            bundle.putString("all_cost",totalData);
            // The service extras carry the whole button label rather than an id or price, and are
            // empty strings when the service is not selected.
            if(deliverySelected){
                bundle.putString("delivery",serviceOneButton.getText().toString());
            }else{
                bundle.putString("delivery","");
            }
            if(fastWorkSelected){
                bundle.putString("fast_work",serviceTwoButton.getText().toString());
            }else{
                bundle.putString("fast_work","");
            }
            bundle.putString("accid",accountId);
            bundle.putString("comid",companyId);
            bundle.putString("service_item",serviceItemIds);
            // OrderPayActivity reads the accountant and company from "data".
            NewPrepareAccountData accountData = new NewPrepareAccountData();
            accountData.setAccId(accountId);
            accountData.setName(accountNameData);
            // The price is parsed as a double and truncated to int, so "199.9" becomes 199; the
            // check above ensures accountPrice is not empty here.
            accountData.setPrice(Double.valueOf(accountPrice).intValue());
            accountData.setCompanyId(companyId);
            accountData.setCompany(nameData);
            accountData.setCity("");
            accountData.setAddress(addressData);
            bundle.putParcelable("data",accountData);
            intent.putExtras(bundle);
            intent.setClass(this,OrderPayActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initViews();
        // The presenter is created after initViews because its callbacks write into the views
        // found there.
        presenter = new PrepareOrderPresenter(this,this);
        presenter.loadPrepareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Branches on resultCode, not requestCode: both pickers are started with request code 0,
        // and each reports its choice with its own result code, RESULT_OK for a company and 5 for
        // an accountant.
        switch (resultCode){
            case Activity.RESULT_OK:
                // Reads the "name", "address" and "comid" extras that SelectCompanyActivity sets
                // on the row tap.
                Bundle bundle = data.getExtras();
                companyName = bundle.getString("name");
                companyAddress = bundle.getString("address");
                companyNameText.setText(companyName);
                companyAddressText.setText(companyAddress);
                companyId = bundle.getString("comid");
                break;
            // result of SelectAccountActivity
            case 5:
                if(data != null && data.getExtras() != null){
                    Bundle selectedBundle = data.getExtras();
                    String accName = selectedBundle.getString("account_name");
                    String accLevel = selectedBundle.getString("account_level");
                    String accMoney = selectedBundle.getString("account_money");
                    accountId = selectedBundle.getString("account_id");
                    // The picked price replaces accountPrice, so the label and submitOrder both
                    // follow the new accountant.
                    accountPrice = accMoney;
                    accountNameText.setText(accName);
                    accountLevelText.setText(accLevel);
                    accountMoneyText.setText(buildPriceSpan(MoneyFormat.toYuan(accMoney)));
                    // Also makes the account texts visible, for the case where the empty hint was
                    // shown because no accountant was loaded at first.
                    noDataText.setVisibility(View.GONE);
                    accountNameText.setVisibility(View.VISIBLE);
                    accountLevelText.setVisibility(View.VISIBLE);
                    accountMoneyText.setVisibility(View.VISIBLE);
                }else{
                    // Without extras the method returns at once, so super.onActivityResult is not
                    // reached in this case.
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_back:
                finishPage();
                break;
            case R.id.account_company_select:
                Intent companyIntent = new Intent();
                companyIntent.setClass(this,SelectCompanyActivity.class);
                // Company picker; its choice comes back with RESULT_OK.
                startActivityForResult(companyIntent,0);
                break;
            case R.id.more_account_information:
                Intent accountIntent = new Intent();
                accountIntent.setClass(this,SelectAccountActivity.class);
                // Accountant picker; its choice comes back with result code 5.
                startActivityForResult(accountIntent,0);
                break;
            case R.id.make_order_now:
                submitOrder();
                break;
            case R.id.service_one:
                // Each tap flips the selection, swaps the text color between R.color.T6 and T3,
                // and adds or subtracts the price, so selectedTotal stays the sum of the selected
                // prices.
                if(!deliverySelected){
                    serviceOneButton.setSelected(true);
                    serviceOneButton.setTextColor(ContextCompat.getColor(this,R.color.T6));
                    deliverySelected = true;
                    selectedTotal += serviceOnePrice;
                }else{
                    serviceOneButton.setSelected(false);
                    serviceOneButton.setTextColor(ContextCompat.getColor(this,R.color.T3));
                    deliverySelected = false;
                    selectedTotal -= serviceOnePrice;
                }
                break;
            case R.id.service_two:
                // Same toggle for the second service, using serviceTwoPrice and fastWorkSelected.
                if(!fastWorkSelected){
                    serviceTwoButton.setSelected(true);
                    serviceTwoButton.setTextColor(ContextCompat.getColor(this,R.color.T6));
                    fastWorkSelected = true;
                    selectedTotal += serviceTwoPrice;
                }else{
                    serviceTwoButton.setSelected(false);
                    serviceTwoButton.setTextColor(ContextCompat.getColor(this,R.color.T3));
                    fastWorkSelected = false;
                    selectedTotal -= serviceTwoPrice;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
