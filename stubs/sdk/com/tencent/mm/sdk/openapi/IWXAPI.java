/*
 * Stand-in for the WeChat SDK's API (a billing service, not rebuilt): the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * sendReq here takes a PayReq; the SDK's takes a BaseReq.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(PayReq request);
}
