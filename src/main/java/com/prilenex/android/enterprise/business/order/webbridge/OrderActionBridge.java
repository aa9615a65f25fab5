/*
 * Exposes order cancel and pay actions to JavaScript in a WebView, reusing the order-detail
 * presenter so that results reach the view passed in. The constructor builds a one-option payment
 * sheet and its own presenter. deleteOrder shows a confirmation dialog whose positive button sends
 * the cancel request. pay opens the payment sheet anchored to the parent view and passes the
 * chosen key as the payment type.
 */
package com.prilenex.android.enterprise.business.order.webbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.prilenex.android.enterprise.business.order.detail.OrderDetailContract;
import com.prilenex.android.enterprise.business.order.detail.OrderDetailPresenter;
import com.prilenex.android.widgets.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单操作Web回调,取消、支付
 */
public class OrderActionBridge {

    private Activity activity;
    private List<ActionSheet.OptionItem> paymentTypes;
    private ActionSheet paymentPopup;
    /**
     * Created over the caller's view, so cancel and pay results are delivered to that view, not to
     * this bridge.
     */
    private OrderDetailPresenter orderPresenter;
    private View view;

    public OrderActionBridge(Activity activity, View parentView, OrderDetailContract.OrderDetailView orderDetailView) {
        this.activity = activity;
        this.view = parentView;

        paymentTypes=new ArrayList<>();
        paymentTypes.add(new ActionSheet.OptionItem("2", "支付宝"));
        paymentPopup = new ActionSheet(activity, paymentTypes);

        orderPresenter = new OrderDetailPresenter(activity, orderDetailView);
    }

    /**
     * The annotation makes this method callable from page JavaScript; orderId is final because the
     * inner runnable and listener capture it.
     */
    @JavascriptInterface
    public void deleteOrder(final String orderId) {
        // JavaScript calls arrive on the WebView's own thread; dialogs belong on the UI thread.
        activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否取消订单？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                orderPresenter.cancelOrder(orderId);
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
        });
    }

    @JavascriptInterface
    public void pay(final String orderId) {
        activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        paymentPopup.show(view);
        // The listener is replaced on each call, so a choice applies to the orderId from the most
        // recent pay call; the key is parsed with Integer.valueOf.
        paymentPopup.setOnItemClickListener(new ActionSheet.OnActionSheetItemClickListener() {
            @Override
            public void onItemClick(final View v, ActionSheet.OptionItem data, final int position) {
                orderPresenter.createLocalOrder(orderId, Integer.valueOf(data.getKey()));
            }
        });
        }
        });
    }


}
