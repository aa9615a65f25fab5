/*
 * Read-only holder for one message row; there are no setters, so every field keeps the value it
 * was built with. readState defaults to false, Java's default, unless the data sets it. objectId
 * links the row to an accountant, while message and time describe the latest message.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One row of the home message list: who sent it (name, avatar, sender), the latest message and
 * its time, whether it was read, and objectId, the accountant the row belongs to.
 */
public class MainListData {
    private String name;
    private String message;
    private String time;
    private boolean readState;
    private String avatar;
    private String sender;
    private String objectId;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isReadState() {
        return readState;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSender() {
        return sender;
    }

    public String getObjectId() {
        return objectId;
    }
}
