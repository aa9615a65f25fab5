/*
 * Plain holder for one order's details: company, order info id, order number, service content and
 * timestamp. All five fields are Strings with a getter and setter each. Nothing here checks or
 * converts a value.
 */
package com.prilenex.android.enterprise.business.entity.newOrder;

public class OrderData {
    private String company;
    private String orderInfoId;
    private String orderNo;
    private String serviceContent;
    /**
     * Held as a String; this class does no parsing or format check on it.
     */
    private String timestamp;

    public String getCompany() {
        return company;
    }

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setOrderInfoId(String orderInfoId) {
        this.orderInfoId = orderInfoId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
