/*
 * Read-only key and label pair that AccountScope and AccountTypeDetail extend.
 * AccountUserDetailActivity shows each scope's paramValue as a tag.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One system parameter entry (getSysParam, e.g. type ACC_TARGET or ACC_SCOPE): paramKey is sent
 * back to the server, paramValue is the label shown.
 */
public class CompanyNormalData {

    private String paramKey;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }
}
