/*
 * Mutable holder for one settings row, filled through its setters. url can be set but has no
 * getter here, and type (1 or 2) decides how the row is drawn.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One row of the settings list. type is 1 for the push switch row and 2 for a text row that opens
 * url.
 */
public class settingData {
    private String name;
    private int type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
