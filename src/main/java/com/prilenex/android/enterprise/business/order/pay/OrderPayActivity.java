/*
 * Runs the order confirmation screen for an accountant service and submits the order through
 * OrderPayPresenter. It fills the labels from the Parcelable passed as "data" in the launching
 * Intent. The user can then change the company, start month, billing period and payment channel.
 * The fields unitPrice, monthCount, totalPrice, companyId, yearText and monthText are shared by
 * the click handlers, onActivityResult and buildOrderParams, so a pay tap sends whatever was last
 * picked. initViews must run before bindOrderData, because the latter writes into the views it
 * looks up.
 */
package com.prilenex.android.enterprise.business.order.pay;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.business.order.MyOrderActivity;
import com.prilenex.android.enterprise.business.order.NewOrderPrepareActivity;
import com.prilenex.android.enterprise.business.order.PrepareOrderActivity;
import com.prilenex.android.enterprise.business.order.SelectCompanyActivity;
import com.prilenex.android.enterprise.util.TimeUtil;
import com.prilenex.android.enterprise.widgets.YearMonthPickerDialog;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.money.MoneyFormat;
import com.prilenex.android.widgets.ActionSheet;
import com.prilenex.android.widgets.ActionSheet.OptionItem;

import im.yangqiang.android.base.ExitManager;
import im.yangqiang.android.util.SpanBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener, PayContract.PayView {
    private TextView companyNameText, companyAddressText, accountNameText, singlePriceText,
            serviceTimeText, startMonthText, costMoneyText;
    private Button payButton;
    private ImageView alipaySelectImage, wechatSelectImage;
    private RelativeLayout serviceTimeLayout;
    private LinearLayout allLayout;
    /**
     * Defaults to true to match the selected Alipay icon set in initViews; the pay button reads it
     * to pick the channel.
     */
    private boolean alipaySelected = true;
    private NewPrepareAccountData accountData;
    private String accountId, companyId, orderContent;
    /**
     * totalPrice is always unitPrice * monthCount, recomputed whenever the period changes; for
     * example, 200 over 6 months gives 1200.
     */
    private int unitPrice, totalPrice;
    /**
     * currentMonth is the 0-based Calendar month, so it is shown as currentMonth + 1.
     */
    private int currentYear, currentMonth, currentDay;
    /**
     * Start year and 1-based start month as strings; the date picker overwrites them and
     * buildOrderParams parses them.
     */
    String yearText, monthText;
    /**
     * Defaults to 6 to match the "6个月" label set in bindOrderData and the half-year option.
     */
    private int monthCount = 6;
    private ActionSheet periodPicker;
    private OrderPayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure);
        setupToolbar("确认订单");

        // Created before the views so pay taps always have a presenter; it is released in
        // onDestroy.
        presenter = new OrderPayPresenter(this, this);

        initViews();
        bindOrderData();
    }

    private void initViews() {
        List<OptionItem> list = new ArrayList<>();
        // Option keys are parsed with Integer.valueOf when picked and used as the month count,
        // so they must stay numeric strings; the values are the labels.
        OptionItem quarterItem = new OptionItem("3", "季度付");
        OptionItem halfYearItem = new OptionItem("6", "半年付");
        OptionItem yearItem = new OptionItem("12", "年付");
        list.add(quarterItem);
        list.add(halfYearItem);
        list.add(yearItem);
        // The sheet is only shown when the service time row is tapped; its listener is attached at
        // that point.
        periodPicker = new ActionSheet(this, list);
        companyAddressText = (TextView) findViewById(R.id.text_company_address);
        allLayout = (LinearLayout) findViewById(R.id.layout_all);
        companyNameText = (TextView) findViewById(R.id.text_company_name);
        accountNameText = (TextView) findViewById(R.id.text_account_name);
        singlePriceText = (TextView) findViewById(R.id.text_single_price);
        serviceTimeLayout = (RelativeLayout) findViewById(R.id.layout_service_time);
        serviceTimeText = (TextView) findViewById(R.id.text_service_time);
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        yearText = String.valueOf(currentYear);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        startMonthText = (TextView) findViewById(R.id.text_start_month);
        // After the 20th the service starts from the current month, otherwise from the previous one
        if(currentDay > 20){
            startMonthText.setText(String.format("%s—%s", currentYear, currentMonth+1));
        }else{
            // In January, on or before the 20th, the previous month is December of the year
            // before, so the label shows currentYear - 1 and month 12.
            if(currentMonth == 0){
                startMonthText.setText(String.format("%s—%s", currentYear-1, 12));
            }else{
                startMonthText.setText(String.format("%s—%s", currentYear, currentMonth));
            }

        }
        // Holds the 1-based start month shown above, as the picker does; buildOrderParams
        // subtracts 1. For example, on 10 May this default is "4", which becomes Calendar month 3
        // (April); on 25 May it is "5".
        monthText = String.valueOf(currentDay > 20 ? currentMonth + 1 : currentMonth);
        costMoneyText = (TextView) findViewById(R.id.cost_money);
        payButton = (Button) findViewById(R.id.pay_now);
        alipaySelectImage = (ImageView) findViewById(R.id.img_alipay_select);
        // Matches the alipaySelected default so the icon and the flag agree before any tap.
        alipaySelectImage.setSelected(true);
        wechatSelectImage = (ImageView) findViewById(R.id.img_weichat_select);

        payButton.setOnClickListener(this);
    }

    /**
     * Does nothing if the Intent has no extras. Otherwise it copies price, account id and company
     * id into fields that buildOrderParams reads later, and renders each label with its prefix
     * colored by T2.
     */
    private void bindOrderData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                accountData = bundle.getParcelable("data");
                accountNameText.setText(SpanBuilder.of(String.format("会计师： %s", accountData.getName()))
                        .setColorOf(ContextCompat.getColor(this, R.color.T2), "会计师").getSpannable());
                unitPrice = accountData.getPrice();
                accountId = accountData.getAccId();
                companyId = accountData.getCompanyId();
                singlePriceText.setText(SpanBuilder.of(String.format("单价： %s元/单",
                        MoneyFormat.toYuan(String.valueOf(unitPrice))))
                        .setColorOf(ContextCompat.getColor(this, R.color.T2), "单价").getSpannable());
                // Initial total for the default 6 months; a unitPrice of 300 gives 1800, and the
                // same value is shown in the total label below.
                totalPrice = unitPrice*monthCount;
                serviceTimeText.setText("6个月");
                companyNameText.setText(SpanBuilder.of(String.format("公司名称： %s", accountData.getCompany()))
                        .setColorOf(ContextCompat.getColor(this, R.color.T2), "公司名称").getSpannable());
               companyAddressText.setText(SpanBuilder.of(String.format("公司地址： %s", accountData.getAllAddress()))
                        .setColorOf(ContextCompat.getColor(this, R.color.T2), "公司地址").getSpannable());
                // The formatted total is both part of the text and the span target, so it must be
                // formatted the same way in both arguments.
                costMoneyText.setText(SpanBuilder.of(String.format("总计： %s元",
                        MoneyFormat.toYuan(String.valueOf(totalPrice))))
                        .setSizeOf(ContextCompat.getColor(this, R.color.T7), 55,
                                MoneyFormat.toYuan(String.valueOf(totalPrice))).getSpannable());
            }
        }
    }

    /**
     * Builds the order request fields from the current screen state and is called afresh on each
     * pay tap. As a side effect it updates orderContent, for example "12个月服务" when monthCount is
     * 12.
     */
    private HashMap<String, String> buildOrderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accId", accountId);
        params.put("companyId", companyId);
        orderContent = String.format("%s个月服务", monthCount);
        params.put("content", orderContent);
        params.put("countPrice", String.valueOf(totalPrice));
        params.put("orderCount", String.valueOf(monthCount));

        // Day 1, so that setting a shorter month does not roll over. A month value of -1
        // (January default) rolls leniently to December of the year before.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, Integer.parseInt(yearText));
        // monthText is 1-based, so "5" becomes Calendar month 4, May, and the request gets the
        // year and month as "yyyy-MM".
        c.set(Calendar.MONTH, Integer.parseInt(monthText)-1);
        params.put("datetime", TimeUtil.getInstance().format(c.getTimeInMillis(), "yyyy-MM"));

        return params;
    }

    private void payByWechat() {
        // The two pay paths differ only in this channel code: 1 here for WeChat and 2 for Alipay.
        presenter.submitBookkeepingOrder(buildOrderParams(), 1);
    }

    private void payByAlipay() {
        presenter.submitBookkeepingOrder(buildOrderParams(), 2);
    }

    /**
     * Called by the presenter when the server returns existing order data. Confirm opens
     * MyOrderActivity and then closes PrepareOrderActivity and this screen through the ExitManager
     * stack; cancel only dismisses the dialog.
     */
    @Override
    public void showOrderExists(String orderData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("已经存在订单,请您查看");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(OrderPayActivity.this, MyOrderActivity.class);
                startActivity(intent);

                ExitManager.getInstance().getActivityStack().finishActivity(PrepareOrderActivity.class);
                ExitManager.getInstance().getActivityStack().finishActivity(OrderPayActivity.class);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Called by the presenter when the result code is 0, just before the success toast. Exceptions
     * from the activity stack are caught and printed, so that toast still runs.
     */
    @Override
    public void closeOrderFlow() {
        try{
            ExitManager.getInstance().getActivityStack().finishActivity(OrderPayActivity.class);
            ExitManager.getInstance().getActivityStack().finishActivity(NewOrderPrepareActivity.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the company picked in SelectCompanyActivity. Only RESULT_OK updates companyId and
     * the two labels, and the next buildOrderParams call sends the new companyId.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                switch (resultCode) {
                    case RESULT_OK:
                        String name = bundle.getString("name");
                        companyId = bundle.getString("comid");
                        String address = bundle.getString("address");
                        companyNameText.setText(SpanBuilder.of(String.format("公司名称： %s", name))
                                .setColorOf(ContextCompat.getColor(this, R.color.T2), "公司名称").getSpannable());
                        companyAddressText.setText(SpanBuilder.of(String.format("公司地址： %s",
                                address)).setColorOf(ContextCompat.getColor(this, R.color.T2), "公司地址").getSpannable());
                        break;
                }
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the presenter stops calling back into this view.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Request code 0; the picked company comes back through onActivityResult.
            case R.id.layout_company_data:
                startActivityForResult(new Intent(this, SelectCompanyActivity.class), 0);
                break;
            case R.id.alipay_layout:
                alipaySelected = true;
                alipaySelectImage.setSelected(true);
                wechatSelectImage.setSelected(false);
                break;
            case R.id.wepay_layout:
                alipaySelected = false;
                alipaySelectImage.setSelected(false);
                wechatSelectImage.setSelected(true);
                break;
            // The channel is fixed here by the last payment row tapped, or by Alipay if none was
            // tapped.
            case R.id.pay_now:
                if (alipaySelected) {
                    payByAlipay();
                } else {
                    payByWechat();
                }
                break;
            case R.id.layout_start_month:
                // The picker opens on the current year and month with day 1. The listener stores
                // the month 1-based, as the default monthText does.
                YearMonthPickerDialog dialog = new YearMonthPickerDialog(this, R.style.AppTheme_AppDate,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        startMonthText.setText(String.format("%s—%s", year, month+1));
                        yearText = String.valueOf(year);
                        monthText = String.valueOf(month+1);
                    }
                }, currentYear, currentMonth, 1);

                // The earliest allowed month follows the same day-20 rule as the default label:
                // the current month after the 20th, otherwise the previous one. In January the
                // previous month is -1, which Calendar rolls to December of the year before.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, currentYear);
                if(currentDay > 20){
                    c.set(Calendar.MONTH, currentMonth);
                }else{
                    c.set(Calendar.MONTH, currentMonth-1);
                }

                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
                break;
            case R.id.layout_service_time:
                periodPicker.show(allLayout);
                periodPicker.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener(){

                    @Override
                    public void onItemClick(View v, OptionItem item, int position) {
                        serviceTimeText.setText(String.format("%s个月", item.getKey()));
                        // The key is the month count, for example "12"; with a unitPrice of 300
                        // this gives a totalPrice of 3600, and the total label is redrawn the same
                        // way as in bindOrderData.
                        monthCount = Integer.valueOf(item.getKey());
                        totalPrice = monthCount*unitPrice;
                        costMoneyText.setText(SpanBuilder.of(String.format("总计： %s元",
                                MoneyFormat.toYuan(String.valueOf(totalPrice))))
                                .setSizeOf(ContextCompat.getColor(OrderPayActivity.this, R.color.T7), 55,
                                        MoneyFormat.toYuan(String.valueOf(totalPrice))).getSpannable());
                    }
                });
                break;
            default:
                break;
        }
    }
}
