/*
 * Holds the relative path of the file upload endpoint used by the API.
 */
package com.prilenex.android.enterprise.constant;

public class ApiConstants {
    /** Joined to the base URL with UrlConfig.buildApiUrl where it is used, so it follows setBaseUrl. */
    public static final String uploadPath = "/upload/fileUpload.do";
}
