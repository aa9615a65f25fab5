/*
 * Shows one order's details and lets the user pay for it, cancel it or open the dialer. onCreate
 * reads the order id from the intent, builds the views, then creates the presenter and asks it to
 * load the detail. The presenter calls back showOrderDetail, which fills the fields and wires up
 * the status button. That button opens a payment sheet, and the chosen option's key goes to the
 * presenter as the payment type. A successful payment or cancellation closes the page.
 */
package com.prilenex.android.enterprise.business.order.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderDetailAllData;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.money.MoneyFormat;
import com.prilenex.android.widgets.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    private String orderId;
    private OrderDetailPresenter presenter;
    private ImageView avatarView;

    private TextView nameView;
    private TextView moneyView;
    private TextView orderIdView;
    private TextView serviceView;
    private TextView companyView;
    private TextView statusButton;
    private ImageView callButton;

    private TextView timeView;

    /**
     * Payment options for the action sheet, filled in readIntent with one entry whose key is "2".
     */
    private List<ActionSheet.OptionItem> paymentTypes;
    private ActionSheet paymentPopup;

    private void initViews(){

        avatarView = (ImageView)findViewById(R.id.imageView);

        // The sheet is built from paymentTypes, which is why onCreate runs readIntent before
        // initViews.
        paymentPopup = new ActionSheet(this, paymentTypes);

        nameView = (TextView)findViewById(R.id.text_name);
        moneyView = (TextView)findViewById(R.id.text_money);
        orderIdView = (TextView)findViewById(R.id.text_order_id);
        serviceView = (TextView)findViewById(R.id.text_service);
        companyView = (TextView)findViewById(R.id.text_company_name);
        statusButton = (TextView)findViewById(R.id.button_status);

        callButton = (ImageView)findViewById(R.id.create);

        timeView = (TextView)findViewById(R.id.text_time);

        callButton.setOnClickListener(this);
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if (null != intent)
        {
            // The order id comes from the "id" extra and is later sent as the order id when
            // loading, cancelling and paying.
            orderId = intent.getStringExtra("id");

            paymentTypes=new ArrayList<>();
            ActionSheet.OptionItem alipayItem=new ActionSheet.OptionItem("2","支付宝");
            paymentTypes.add(alipayItem);
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the cancel request, and a successful
     * cancel comes back through onCancelSuccess, which finishes the page.
     */
    private void showCancelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否取消订单？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.cancelOrder(orderId);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showOrderDetail(OrderDetailAllData data) {
        // Size query parameters are appended to the avatar URL starting with "&". The placeholder
        // image is also used when loading fails, and the image is cropped to a circle.
        Glide.with(this).load(data.getUser().getAvatar() + "&height=300&width=300")
                .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                .placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head)
                .centerCrop().into(avatarView);

        nameView.setText(data.getUser().getName());
        timeView.setText(data.getOrder().getTimestamp());
        // The price is converted to a string for MoneyFormat.toYuan and shown with the yuan
        // suffix.
        moneyView.setText(String.format("%s元", MoneyFormat.toYuan(String.valueOf(data.getUser().getPrice()))));

        orderIdView.setText(data.getOrder().getOrderNo());
        serviceView.setText(data.getOrder().getServiceContent());
        companyView.setText(data.getOrder().getCompany());

        // The status button always shows the pay label, and it gets its click listener only once
        // the details have loaded.
        statusButton.setText("立即支付");
        statusButton.setOnClickListener(this);
    }

    @Override
    public void onPaySuccess() {
        finishPage();
    }

    @Override
    public void onCancelSuccess() {
        finishPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.button_status:
            {
                paymentPopup.show(v);
                // The listener is set each time the sheet opens. The selected option's key is
                // parsed as the integer payment type, so a non-numeric key would throw
                // NumberFormatException.
                paymentPopup.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener() {
                    @Override
                    public void onItemClick(final View v, ActionSheet.OptionItem data, final int position) {
                        presenter.createLocalOrder(orderId, Integer.valueOf(data.getKey()));
                    }
                });
            }
                break;
            case R.id.text_cancel_order:
                showCancelDialog();
                break;
            case R.id.create:
            {
                // ACTION_VIEW with a tel: URI opens the dialer with the number from the
                // tel_phone_number string resource; it does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getResources().getString(R.string.tel_phone_number)));
                startActivity(intent);
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        setupToolbar("订单详情");

        readIntent();
        initViews();

        // The presenter is created after initViews because its callbacks write into those views.
        presenter = new OrderDetailPresenter(this, this);
        presenter.loadOrderDetail(orderId);
    }
}
