/*
 * Entry in an order list, holding id, title, type, price, pay type, status and creation time. The
 * two display strings are computed from the numeric price and status each time their getters run.
 */
package com.prilenex.android.enterprise.business.entity.newOrder;

import com.prilenex.android.money.MoneyFormat;

public class OrderListData {
    private String orderId;
    private String title;
    private int type;
    private double price;
    private String priceStr;
    private int payType;
    private int status;
    private String statusStr;
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Formats price on each call. String.valueOf turns the double into text (12.5 becomes "12.5"),
     * which goes to MoneyFormat.toYuan; the result is prefixed with the ￥ sign.
     */
    public String getPriceStr() {
        return String.format("￥%s", MoneyFormat.toYuan(String.valueOf(price)));
    }

    public int getStatus() {
        return status;
    }

    /**
     * Recomputes statusStr from status and stores it on every call, so a value given through
     * setStatusStr is replaced here. Only codes 1, 2, 3 and 6 have their own label; any other
     * code, such as 4, 5 or 0, gets the final fallback label.
     */
    public String getStatusStr() {
        if (status == 1) {
            statusStr = "未支付";
        } else if (status == 2) {
            statusStr = "已支付";
        } else if (status == 3) {
            statusStr = "已取消";
        } else if (status == 6) {
            statusStr = "支付中";
        } else
            statusStr = "无效";
        return statusStr;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
