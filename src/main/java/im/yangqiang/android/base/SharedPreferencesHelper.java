/*
 * Wraps named SharedPreferences files of one Application for writing and reading strings. The
 * Application is kept in a static field, so every instance shares the one passed to the most
 * recent constructor. Writes get editors from PreferencesUtils and commit them synchronously,
 * returning commit's success flag. Reads open the preferences directly from the Application.
 * Overloads without a mode use Context.MODE_PRIVATE.
 */
package im.yangqiang.android.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import im.yangqiang.android.util.PreferencesUtils;

public class SharedPreferencesHelper {

    private static Application application = null;

    public SharedPreferencesHelper(Application application) {
        SharedPreferencesHelper.application = application;
        if (SharedPreferencesHelper.application == null) {
            throw new RuntimeException("参数application 不能是null");
        }
    }

    public SharedPreferences.Editor edit(String preferencesName) {
        return edit(preferencesName, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit(String preferencesName, int mode) {
        return PreferencesUtils.getEditor(application,preferencesName,mode);
    }

    /**
     * Removes every key in the named file in one immediate commit; returns false if the write
     * failed.
     */
    public boolean clear(String preferencesName) {
        SharedPreferences.Editor editor = this.edit(preferencesName);
        editor.clear();
        return editor.commit();
    }

    protected Application getApplication() {
        return application;
    }

    public boolean putString(String preferencesName, String key, String value) {
        return putString(preferencesName, Context.MODE_PRIVATE, key, value);
    }

    public boolean putString(String preferencesName, int mode, String key, String value) {
        SharedPreferences.Editor editor = this.edit(preferencesName,mode);
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 得到设置里的string
     *
     * @param preferencesName 要得到那个设置
     * @param key             得到键A
     * @param defaultValue    如果没有设置默认值
     */
    public String getString(String preferencesName, int mode, String key, String defaultValue) {
        SharedPreferences sp = application.getSharedPreferences(preferencesName, mode);
        return sp.getString(key, defaultValue);
    }

    /**
     * 得到设置里的string
     *
     * @param preferencesName 要得到那个设置
     * @param key             得到键A
     */
    public String getString(String preferencesName, String key) {
        // Falls back to an empty string when the key is absent.
        return getString(preferencesName, Context.MODE_PRIVATE, key, "");
    }

}
