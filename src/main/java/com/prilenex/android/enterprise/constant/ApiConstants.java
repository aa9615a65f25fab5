package com.prilenex.android.enterprise.constant;

import com.prilenex.android.enterprise.util.UrlConfig;

public class ApiConstants {
    public static final String uploadUrl =  UrlConfig.buildApiUrl("/upload/fileUpload.do");
}
