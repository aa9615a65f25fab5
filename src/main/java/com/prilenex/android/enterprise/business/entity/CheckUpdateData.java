/*
 * Read-only holder with getters only. The two yes/no flags are kept as ints rather than booleans,
 * and title, content and url describe the offered version.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * The update check's answer: isNewVersion and isForceUpdates are 1 for yes.
 */
public class CheckUpdateData {
    private int isNewVersion;
    private int isForceUpdates;
    private String title;
    private String content;
    private String url;

    public int getIsNewVersion() {
        return isNewVersion;
    }

    public int getIsForceUpdates() {
        return isForceUpdates;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
