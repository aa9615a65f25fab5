/*
 * Carries a service record's fields and turns some of them into display values when they are read.
 * getStatusStr maps the status code to a label, getTimeStr formats the start and end times as a
 * year-month range, and getNeedTimeList turns monthObj entries into month labels with year
 * markers. These getters overwrite their backing fields on every call, so statusStr, timeStr and
 * needTimeList have no setters and hold only the last computed value. Every date conversion goes
 * through DateUtils.
 */
package com.prilenex.android.enterprise.business.entity.serviceData;

import com.prilenex.android.enterprise.util.DateUtils;

import java.util.ArrayList;

public class ServiceDataInfo {
    private String accLevel;
    private String accName;
    private String contentTitle;
    private String endTime;
    private String startTime;
    private int status;
    private String statusStr;
    private String timeStr;
    private ArrayList<ServiceTimeData> monthObj;
    private ArrayList<ServiceNeedTimeData> needTimeList;

    public ServiceDataInfo() {
    }

    public String getAccLevel() {
        return accLevel;
    }

    public String getAccName() {
        return accName;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<ServiceTimeData> getMonthObj() {
        return monthObj;
    }

    /**
     * Rebuilds the list on every call, so each caller gets a new ArrayList. A null or empty
     * monthObj yields an empty list.
     */
    public ArrayList<ServiceNeedTimeData> getNeedTimeList() {
        needTimeList = new ArrayList<>();
        if (monthObj != null && monthObj.size() != 0) {
            for (int i = 0; i < monthObj.size(); i++) {
                String timeStamp = DateUtils.toTimestamp(monthObj.get(i).getTimeStamp());
                String month = DateUtils.getMonth(timeStamp);
                String year = DateUtils.getYearShort(timeStamp);
                ServiceNeedTimeData data = new ServiceNeedTimeData();
                // Integer.valueOf drops any leading zero, so if getMonth returns "03" the label is
                // "3月".
                data.setNeedStr(String.format("%s月", Integer.valueOf(month)));
                data.setStatus(monthObj.get(i).getStatus());
                needTimeList.add(data);
                // After a December entry that is not the last one, a year marker with status 0 is
                // inserted. For entries in months 11, 12 and 1 the result is 11月, 12月, the marker,
                // then 1月. The marker's year comes from the December entry's timestamp.
                if (Integer.valueOf(month) == 12 && i < monthObj.size() - 1) {
                    ServiceNeedTimeData yearData = new ServiceNeedTimeData();
                    yearData.setNeedStr(String.format("%s年>", year));
                    yearData.setStatus(0);
                    needTimeList.add(yearData);
                }
            }
        }
        return needTimeList;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        // Codes 1, 2 and 3 give not started, in progress and completed. Every other value, 0
        // included, falls through to cancelled.
        if (status == 1) {
            statusStr = "未开始";
        } else if (status == 2) {
            statusStr = "进行中";
        } else if (status == 3) {
            statusStr = "已完成";
        } else {
            statusStr = "已取消";
        }
        return statusStr;
    }

    public String getTimeStr() {
        // Both times pass through DateUtils.toTimestamp before formatting, so startTime and
        // endTime must be in a form that toTimestamp accepts.
        String startTimestamp = DateUtils.toTimestamp(startTime);
        String endTimestamp = DateUtils.toTimestamp(endTime);
        timeStr = String.format("%s — %s", DateUtils.formatYearMonth(startTimestamp), DateUtils.formatYearMonth(endTimestamp));
        return timeStr;
    }

    public void setAccLevel(String accLevel) {
        this.accLevel = accLevel;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMonthObj(ArrayList<ServiceTimeData> monthObj) {
        this.monthObj = monthObj;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
