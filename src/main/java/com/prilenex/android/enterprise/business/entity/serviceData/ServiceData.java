/*
 * Plain holder that pairs an order identifier and an integer type with one ServiceDataInfo, whose
 * getters turn that order's service record into display text.
 */
package com.prilenex.android.enterprise.business.entity.serviceData;

public class ServiceData {
    private ServiceDataInfo obj;
    private String orderId;
    private int type;

    public ServiceDataInfo getObj() {
        return obj;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public void setObj(ServiceDataInfo obj) {
        this.obj = obj;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
