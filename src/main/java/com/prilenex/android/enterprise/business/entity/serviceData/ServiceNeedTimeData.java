/*
 * One entry of the list that ServiceDataInfo.getNeedTimeList builds: a month label or year marker,
 * with the month's status or 0.
 */
package com.prilenex.android.enterprise.business.entity.serviceData;

public class ServiceNeedTimeData {
    private String needStr;
    private int status;

    public String getNeedStr() {
        return needStr;
    }

    public int getStatus() {
        return status;
    }

    public void setNeedStr(String needStr) {
        this.needStr = needStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
