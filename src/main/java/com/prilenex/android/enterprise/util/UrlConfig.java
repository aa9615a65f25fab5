/*
 * Keeps the server base URL and the API and app base URLs derived from it, and prefixes request
 * paths with them.
 */
package com.prilenex.android.enterprise.util;

public class UrlConfig
{
    private static String baseUrl = "http://api.shop.example/v1";
    /**
     * Initialised from baseUrl, so it must stay declared after baseUrl; declared before it,
     * baseUrl would still be null here.
     */
    private static String apiBaseUrl = baseUrl;
    private static String appBaseUrl = baseUrl + "/ent/app.do";

    public static String devBaseUrl = "http://dev.shop.example/dev";
    public static String defaultBaseUrl = "http://api.shop.example/v1";
    public static String testBaseUrl = "http://192.168.99.159:8080/kl";
    public static String localBaseUrl = "http://192.168.1.7:8080/kl";
    /** Where the update check asks for the newest version. */
    public static String updateUrl = "https://www.company.example/admin/sys/web.do";

    public static String buildAppUrl(String subUrl)
    {
        return appBaseUrl + subUrl;
    }

    public static String buildApiUrl(String subUrl)
    {
        return apiBaseUrl + subUrl;
    }

    /**
     * All three fields change together; with base X, buildAppUrl("?a") returns X +
     * "/ent/app.do?a".
     */
    public static void setBaseUrl(String baseUrl)
    {
        UrlConfig.baseUrl = baseUrl;
        apiBaseUrl = baseUrl;
        appBaseUrl = baseUrl + "/ent/app.do";
    }
}
