/*
 * Extends the shared parameter entry with a client-side selected flag. The flag is false, Java's
 * default, until setSelected is called.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One option of an accountant filter (getSysAccParamList), a system parameter entry. selected is
 * set on the client only, to mark the picked option.
 */
public class AccountTypeDetail extends CompanyNormalData {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
