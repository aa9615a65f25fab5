/*
 * Builds the signed header set the app sends with its requests. The constructor captures device,
 * login and version values once. getHeaders merges the parent's headers with those values and a
 * timestamp, then derives a "sign" header from all values: it sorts them together with a
 * validation code and concatenates them, then encrypts the result unless the encrypt header holds
 * something other than "1".
 */
package com.prilenex.android.enterprise.core;

import com.prilenex.android.framework.core.http.RequestParams;
import com.prilenex.android.framework.toolbox.ValidateCode;

import im.yangqiang.android.util.AppInfo;
import im.yangqiang.android.util.CryptoUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AppRequest extends RequestParams {
    /**
     * Header name that switches encryption of the sign; it never appears in the returned headers.
     */
    public static String encryptKey = "encrypt";
    private Map< String, String > params;

    public AppRequest() {
        params = new HashMap<>();
        ContextApplication application = ContextApplication.getInstance();
        params.put( "deviceId", AppInfo.getDeviceId( application ) );
        User user = application.getLoginUser();
        // With no logged-in user the token is sent as an empty string.
        params.put( "token", user == null ? "" : user.getToken() );
        params.put( "versionCode", String.valueOf( AppInfo.getVersionCode( application ) ) );
        params.put( "versionName", AppInfo.getVersionName( application ) );
        params.put("platform",3+"");
        params.put("usertype",1+"");
    }

    @Override
    public Map< String, String > getHeaders() {
        Map< String, String > map = new HashMap<>();

        map.putAll( super.getHeaders() );

        // Values from params overwrite parent headers that have the same name.
        map.putAll( params );


        map.put( "time", String.valueOf( System.currentTimeMillis() ) );

        // Null values become empty strings, so the sort and the concatenation below never meet a
        // null.
        for ( String name : map.keySet() ) {
            if ( map.get( name ) == null )
                map.put( name, "" );
        }

        if ( !map.containsKey( encryptKey ) ) {
            map.put( encryptKey, "1" );
        }

        // A missing encrypt header was set to "1" above, so encryption is on by default.
        boolean encrypt = "1".equals( map.get( encryptKey ) );

        map.remove( encryptKey );

        Collection< String > headers = map.values();

        // All values plus the validation code, sorted and concatenated, form the signature
        String[] data = headers.toArray( new String[headers.size() + 1] );
        data[data.length - 1] = ValidateCode.validateCode();

        // Sorting makes the sign depend only on the values, not on header names or map order;
        // values "b" and "a" with validation code "c" join as "abc".
        Arrays.sort( data );

        StringBuilder builder = new StringBuilder();

        for ( String field : data ) {
            builder.append( field );
        }

        String buffer = builder.toString();

        if ( encrypt ) {
            buffer = CryptoUtil.encrypt( buffer );
        }

        map.put( "sign", buffer );

        return map;
    }
}
