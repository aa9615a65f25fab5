/*
 * onCreate reads the order id, account id and issOrderNum from the intent, then builds the
 * presenter and asks it for default data. That data arrives in showSendData, which fills the edits
 * and caches the address, fee and order fields. Tapping an address opens FillAddressActivity with
 * request code 6 for the sender or 1 for the recipient. onActivityResult then clears the fee and
 * requests a new quote, which showCalculation stores. submitOrder sends those cached fields with
 * the four edits' current text, so it passes only once a nonzero fee has been stored.
 */
package com.prilenex.android.enterprise.business.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.enterprise.business.company.FillAddressActivity;
import com.prilenex.android.enterprise.business.entity.FastSendData;
import com.prilenex.android.money.MoneyFormat;

import im.yangqiang.android.ui.layout.FullRelativeLayout;
import im.yangqiang.android.util.SpanBuilder;

import java.util.HashMap;

/**
 * Confirm-and-pay screen for a same-city express order. It loads the default sender and recipient
 * data, requotes the fee whenever an address is picked again, and submits the express order to pay
 * through the picked channel.
 */
public class FastSendPayActivity extends BaseActivity implements FastSendContract.FastSendView {
    /**
     * Created in onCreate before initViews, so the retry listener and every view callback can
     * reach it.
     */
    private FastSendPresenter presenter;
    /**
     * Name and phone edits for both parties; fee requests and submitOrder read their current text,
     * so user changes override the loaded values.
     */
    private EditText sendPhoneEdit, sendNameEdit, getPhoneEdit, getNameEdit;
    private TextView sendPhoneText, sendAddressText, sendNameText, getPhoneText, getAddressText, getNameText, costText,
            alipayText, weChatText;
    private Button payButton;
    private LinearLayout alipayLayout, weChatLayout;
    private ImageView alipayIcon, weChatIcon;
    /**
     * Starts true to match the Alipay row that initViews selects. This flag, not the row's look,
     * decides which channel pays the submitted order.
     */
    private boolean payByAlipay = true;
    /**
     * orderId and issOrderNum come from the starting intent and are reused by the retry load;
     * issOrderNum also goes with every fee request, and accountId is sent only with the submitted
     * order as accUserId.
     */
    private String orderId, accountId, issOrderNum;

    private int sendProvinceCode, sendCityCode, sendAreaCode, getProvinceCode, getCityCode, getAreaCode;
    /**
     * Cached values that submitOrder sends. City, county and detail for each party come from the
     * loaded data or the address picker; distance, goods and orderNum come from the latest quote.
     */
    private String sendCounty, sendCity, sendAddress, getCounty, getCity, getAddress, distance, goods, orderNum;
    /**
     * Shown through MoneyFormat.toYuan and sent as the amount param. Zero, the default before
     * loading and the value set before each recalculation, marks "no quote" and blocks
     * submitOrder.
     */
    private double amount;
    /**
     * Switches between progress, content, empty and network views as showState passes the
     * presenter's FullRelativeLayout state constants.
     */
    private FullRelativeLayout contentLayout;

    /**
     * Resets both rows to unselected with T3 text, then highlights only the given row in B1; it
     * does not touch payByAlipay, so callers set that themselves.
     */
    private void selectPayWay(LinearLayout payLayout, ImageView payIcon, TextView payText) {
        alipayIcon.setSelected(false);
        alipayLayout.setSelected(false);
        alipayText.setTextColor(ContextCompat.getColor(this, R.color.T3));
        weChatIcon.setSelected(false);
        weChatLayout.setSelected(false);
        weChatText.setTextColor(ContextCompat.getColor(this, R.color.T3));
        payLayout.setSelected(true);
        payIcon.setSelected(true);
        payText.setTextColor(ContextCompat.getColor(this, R.color.B1));
    }

    /**
     * Checks each value in turn and stops at the first missing one with a toast, so nothing is
     * sent. The first four checks cover the quote, then come the sender and the recipient.
     * Example: right after a new address is picked, amount is 0, so pressing pay before the quote
     * returns shows the fee-failure toast.
     */
    private void submitOrder() {
        HashMap<String, String> params = new HashMap<>();
        // Exact comparison works because 0 is assigned directly as the marker, not computed.
        if (amount == 0) {
            showToast("闪送计费失败，请重新填写地址");
            return;
        }
        params.put("amount", String.valueOf(amount));
        if (TextUtils.isEmpty(distance)) {
            showToast("闪送计费失败，请重新填写地址");
            return;
        }
        params.put("distance", distance);
        if (TextUtils.isEmpty(goods)) {
            showToast("闪送计费失败，请重新填写地址");
            return;
        }
        params.put("goods", goods);
        if (TextUtils.isEmpty(orderNum)) {
            showToast("闪送计费失败，请重新填写地址");
            return;
        }
        params.put("orderNum", orderNum);
        if (TextUtils.isEmpty(sendAddress)) {
            showToast("寄件人地址不正确");
            return;
        }
        params.put("sAddress", sendAddress);
        if (TextUtils.isEmpty(sendCity)) {
            showToast("寄件人地址不正确");
            return;
        }
        params.put("sCityStr", sendCity);
        if (TextUtils.isEmpty(sendCounty)) {
            showToast("寄件人地址不正确");
            return;
        }
        params.put("sCountyStr", sendCounty);
        // Read at submit time, so an empty edit blocks the order even when the loaded data had a
        // name.
        String sendName = sendNameEdit.getText().toString();
        if (TextUtils.isEmpty(sendName)) {
            showToast("寄件人姓名不能为空");
            return;
        }
        params.put("sName", sendName);
        String sendPhone = sendPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(sendPhone)) {
            showToast("寄件人电话号码不能为空");
            return;
        }
        params.put("sPhone", sendPhone);
        if (TextUtils.isEmpty(getAddress)) {
            showToast("收件人地址不正确");
            return;
        }
        params.put("tAddress", getAddress);
        if (TextUtils.isEmpty(getCity)) {
            showToast("收件人地址不正确");
            return;
        }
        params.put("tCityStr", getCity);
        if (TextUtils.isEmpty(getCounty)) {
            showToast("收件人地址不正确");
            return;
        }
        params.put("tCountyStr", getCounty);
        String tName = getNameEdit.getText().toString();
        if (TextUtils.isEmpty(tName)) {
            showToast("收件人姓名不能为空");
            return;
        }
        params.put("tName", tName);
        String tPhone = getPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(tPhone)) {
            showToast("收件人电话号码不能为空");
            return;
        }
        params.put("accUserId", accountId);
        params.put("tPhone", tPhone);
        // Hands the map to submitExpressOrder inherited from PayPresenter, with channel code 2
        // when Alipay is picked and 1 otherwise, plus the order label.
        presenter.submitExpressOrder(params, payByAlipay ? 2 : 1, "闪送");
    }

    /**
     * Binds the state layout and all widgets; it must run after setContentView, and the retry
     * listener it installs calls the presenter.
     */
    private void initViews() {
        contentLayout = (FullRelativeLayout) findViewById(R.id.layout_all_content);
        // Shown when the loaded data reports a nonzero status.
        contentLayout.setEmptyView(R.layout.layout_normal_pay_over);
        View netWorkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout noConnectLayout = (LinearLayout) netWorkView.findViewById(R.id.no_connectLayout);
        // Tapping the no-connection view repeats the initial load with the same ids.
        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadExpressDefault(orderId, issOrderNum);
            }
        });
        contentLayout.setNetWorkView(netWorkView);
        contentLayout.setProgressView(R.layout.layout_progress);

        sendPhoneEdit = (EditText) findViewById(R.id.edit_send_phone);
        sendNameEdit = (EditText) findViewById(R.id.edit_send_name);
        getPhoneEdit = (EditText) findViewById(R.id.edit_get_phone);
        getNameEdit = (EditText) findViewById(R.id.edit_get_name);
        payButton = (Button) findViewById(R.id.pay_now);
        alipayText = (TextView) findViewById(R.id.alipay_text);
        alipayIcon = (ImageView) findViewById(R.id.alipay_icon);
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        weChatText = (TextView) findViewById(R.id.weichat_text);
        weChatIcon = (ImageView) findViewById(R.id.weichat_icon);
        weChatLayout = (LinearLayout) findViewById(R.id.wepay_layout);
        sendNameText = (TextView) findViewById(R.id.text_send_name);
        sendPhoneText = (TextView) findViewById(R.id.text_send_phone);
        sendAddressText = (TextView) findViewById(R.id.text_send_address);
        getNameText = (TextView) findViewById(R.id.text_get_name);
        getPhoneText = (TextView) findViewById(R.id.text_get_phone);
        getAddressText = (TextView) findViewById(R.id.text_get_address);
        costText = (TextView) findViewById(R.id.cost_money);
        // Selects the Alipay row so the look matches payByAlipay's starting value.
        selectPayWay(alipayLayout, alipayIcon, alipayText);
    }

    /**
     * Fills the edits and address lines, then copies the address parts and the quote fields into
     * the cached fields that submitOrder reads. Each address line joins city, county and detail
     * with spaces, and only that joined part is colored T6.
     */
    @Override
    public void showSendData(FastSendData fastSendData) {
        sendNameEdit.setText(fastSendData.getsName());
        sendPhoneEdit.setText(fastSendData.getsPhone());
        // This local shadows the field; the field itself is set below through this.sendAddress.
        String sendAddress = String.format("%s %s %s", fastSendData.getsCityStr(), fastSendData.getsCountyStr(),
                fastSendData.getsAddress());
        sendAddressText.setText(
                SpanBuilder.of(String.format("寄件人地址: %s", sendAddress)).setColorOf(ContextCompat.getColor(this, R.color.T6), sendAddress)
                        .getSpannable());
        getNameEdit.setText(fastSendData.gettName());
        getPhoneEdit.setText(fastSendData.gettPhone());
        String getAddress = String.format("%s %s %s", fastSendData.gettCityStr(), fastSendData.gettCountyStr(),
                fastSendData.gettAddress());
        getAddressText.setText(
                SpanBuilder.of(String.format("收件人地址: %s", getAddress)).setColorOf(ContextCompat.getColor(this, R.color.T6), getAddress)
                        .getSpannable());
        // The loaded amount counts as a valid quote, so paying works without any address change.
        amount = fastSendData.getAmount();
        costText.setText(
                SpanBuilder.of(String.format("总金额: %s元", MoneyFormat.toYuan(String.valueOf(amount))))
                        .setColorOf(ContextCompat.getColor(this, R.color.T7), MoneyFormat.toYuan(String.valueOf(fastSendData.getAmount())) + "元")
                        .getSpannable());
        sendCity = fastSendData.getsCityStr();
        sendCounty = fastSendData.getsCountyStr();
        this.sendAddress = fastSendData.getsAddress();
        this.getAddress = fastSendData.gettAddress();
        getCity = fastSendData.gettCityStr();
        getCounty = fastSendData.gettCountyStr();
        distance = fastSendData.getDistance();
        goods = fastSendData.getGoods();
        orderNum = fastSendData.getOrderNum();
    }

    @Override
    public void showState(int type) {
        // type is one of the FullRelativeLayout STATE_ constants sent by the presenter.
        contentLayout.setState(type);
    }

    /**
     * Replaces only the fee and the distance, goods and orderNum; names and addresses stay as
     * cached when the picker returned.
     */
    @Override
    public void showCalculation(FastSendData fastSendData) {
        amount = fastSendData.getAmount();
        costText.setText(
                SpanBuilder.of(String.format("总金额: %s元", MoneyFormat.toYuan(String.valueOf(amount))))
                        .setColorOf(ContextCompat.getColor(this, R.color.T7), MoneyFormat.toYuan(String.valueOf(fastSendData.getAmount())) + "元")
                        .getSpannable());
        distance = fastSendData.getDistance();
        goods = fastSendData.getGoods();
        orderNum = fastSendData.getOrderNum();
    }

    @Override
    public void onPaySuccess() {
        // Called when the server answers the payment with code 0; closes the screen.
        finishPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the picker gave no data or extras, so the cached address and the
        // current quote stay untouched.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (null == bundle) {
            return;
        }
        // 1: recipient address picked, 6: sender address picked; both recalculate the fee
        switch (requestCode) {
            case 1:
                // The province, city and area codes are stored here but are not part of the fee
                // request.
                getProvinceCode = bundle.getInt("province_code");
                getCityCode = bundle.getInt("city_code");
                getAreaCode = bundle.getInt("area_code");
                getCity = bundle.getString("city");
                getCounty = bundle.getString("area");
                getAddress = bundle.getString("address_detail");
                // The local shadows the field, so this.getAddress is used for the stored detail.
                String getAddress = String.format("%s %s %s", getCity, getCounty, this.getAddress);
                getAddressText.setText(
                        SpanBuilder.of(String.format("收件人地址: %s", getAddress)).setColorOf(ContextCompat.getColor(this, R.color.T6), getAddress)
                                .getSpannable());
                // Sends both full address sets, the current name and phone edits, and issOrderNum.
                // The previous quote is dropped, so paying waits for the new one.
                amount = 0;
                HashMap<String, String> params = new HashMap<>();
                params.put("sCityStr", sendCity);
                params.put("sCountyStr", sendCounty);
                params.put("sAddress", sendAddress);
                params.put("sName", sendNameEdit.getText().toString());
                params.put("sPhone", sendPhoneEdit.getText().toString());
                params.put("tName", getNameEdit.getText().toString());
                params.put("tPhone", getPhoneEdit.getText().toString());
                params.put("tCountyStr", getCounty);
                params.put("tCityStr", getCity);
                params.put("tAddress", this.getAddress);
                params.put("issOrderNum", issOrderNum);
                presenter.calculateExpress(params);
                break;
            // Same steps for the sender; the request still carries the recipient's cached parts.
            case 6:
                sendProvinceCode = bundle.getInt("province_code");
                sendCityCode = bundle.getInt("city_code");
                sendAreaCode = bundle.getInt("area_code");
                sendCity = bundle.getString("city");
                sendCounty = bundle.getString("area");
                sendAddress = bundle.getString("address_detail");
                // Uses this. because the local of the same name is being declared on this line.
                String sendAddress = String.format("%s %s %s", this.sendCity, this.sendCounty, this.sendAddress);
                sendAddressText.setText(
                        SpanBuilder.of(String.format("寄件人地址: %s", sendAddress)).setColorOf(ContextCompat.getColor(this, R.color.T6), sendAddress)
                                .getSpannable());
                amount = 0;
                params = new HashMap<>();
                params.put("sCityStr", sendCity);
                params.put("sCountyStr", sendCounty);
                params.put("sAddress", this.sendAddress);
                params.put("sName", sendNameEdit.getText().toString());
                params.put("sPhone", sendPhoneEdit.getText().toString());
                params.put("tName", getNameEdit.getText().toString());
                params.put("tPhone", getPhoneEdit.getText().toString());
                params.put("tCountyStr", getCounty);
                params.put("tCityStr", getCity);
                params.put("tAddress", this.getAddress);
                params.put("issOrderNum", issOrderNum);
                presenter.calculateExpress(params);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Runs the base handling first, then the view id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_send_address:
                Intent intent = new Intent();
                // Type 1 with request code 6, which onActivityResult treats as a sender address.
                intent.putExtra("type", 1);
                intent.setClass(this, FillAddressActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.text_get_address:
                intent = new Intent();
                // Type 2 with request code 1, which onActivityResult treats as a recipient
                // address.
                intent.putExtra("type", 2);
                intent.setClass(this, FillAddressActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.alipay_layout:
                selectPayWay(alipayLayout, alipayIcon, alipayText);
                // Set after the look changes; submitOrder reads this flag, not the row state, to
                // pick the channel.
                payByAlipay = true;
                break;
            case R.id.wepay_layout:
                selectPayWay(weChatLayout, weChatIcon, weChatText);
                payByAlipay = false;
                break;
            // Both channels submit the full express order; the chosen one pays it.
            case R.id.pay_now:
                submitOrder();
                break;
        }
    }

    /**
     * Order matters: extras are read before the load uses them, the presenter exists before
     * initViews' listener, and views are bound before loadExpressDefault's callbacks write to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_send);
        setupToolbar("同城闪送");
        Intent intent = getIntent();
        // Without an intent the three ids stay null and are passed to the load as they are.
        if (intent != null) {
            orderId = intent.getStringExtra("id");
            accountId = intent.getStringExtra("acc_id");
            issOrderNum = intent.getStringExtra("issId");
        }
        presenter = new FastSendPresenter(this, this);
        initViews();
        presenter.loadExpressDefault(orderId, issOrderNum);
    }
}
