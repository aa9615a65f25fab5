/*
 * Lazily created shared instance whose resetBaseUrl points UrlConfig back at defaultBaseUrl, which
 * also rebuilds the API and app base URLs.
 */
package com.prilenex.android.enterprise.util;

public class ApiEnvironment
{
    private static volatile ApiEnvironment instance;

    public synchronized static ApiEnvironment getInstance()
    {
        if (instance == null)
        {
            instance = new ApiEnvironment();
        }
        return instance;
    }
    
    public void resetBaseUrl()
    {
        UrlConfig.setBaseUrl(UrlConfig.defaultBaseUrl);
    }
}
