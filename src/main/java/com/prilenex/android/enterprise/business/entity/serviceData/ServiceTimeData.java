/*
 * Read-only record of one service month. The time is kept as text in the stated pattern, and an
 * unset status reads as 0, which means not started.
 */
package com.prilenex.android.enterprise.business.entity.serviceData;

/**
 * One month of a service: timeStamp as "yyyy-MM-dd HH:mm:ss" and its status (3 done, 2 in
 * progress, other values not started).
 */
public class ServiceTimeData {
    private String timeStamp;
    private int status;

    public String getTimeStamp() {
        return timeStamp;
    }

    public int getStatus() {
        return status;
    }
}
