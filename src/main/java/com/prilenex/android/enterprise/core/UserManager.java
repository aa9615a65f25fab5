/*
 * Persists the logged-in user as Gson JSON under the "user" key of the "user_info" store, plus a
 * separate version string. Login state is simply whether that JSON is present.
 */
package com.prilenex.android.enterprise.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import im.yangqiang.android.base.UinManager;

/**
 * 用户管理器
 */

public final class UserManager {
    private final String prefsName = "user_info";
    private User cachedUser;
    private boolean enabled=true;

    public final User getUser() {

            // Reads and parses the stored JSON on every call; a missing or empty value yields
            // null.
            String json = UinManager.get().getString( prefsName, "user" );
            return !TextUtils.isEmpty( json ) ? new Gson().fromJson( json, User.class ) : null;

    }

    public final void saveUser(User user) {

            cachedUser = user;
            UinManager.get().putString( prefsName, "user", new Gson().toJson( cachedUser ) );


    }

    public final void saveVersion(String type) {
        UinManager.get().putString( prefsName, "version", type );
    }

    public final void clearUser() {
        // Clears the whole store, so the saved version is removed along with the user.
        UinManager.get().clear( prefsName );
    }

    public final boolean isLoggedIn() {
        return getUser() != null;
    }

    public final String getVersion() {
        return UinManager.get().getString( prefsName, "version" );
    }
}
