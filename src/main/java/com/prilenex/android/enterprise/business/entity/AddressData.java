/*
 * Read-only region holder: it has only getters, so code outside cannot change a region after it is
 * built.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One region of the province, city, area list (getArea): code is the region's code, asked for as
 * the parent of the next level.
 */
public class AddressData {

    private int code;
    private String fullName;

    public int getCode() {
        return code;
    }

    public String getFullName() {
        return fullName;
    }
}
