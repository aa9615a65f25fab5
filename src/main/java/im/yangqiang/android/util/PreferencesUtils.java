/*
 * Returns a new editor on a named preferences file; edits persist only after apply() or commit().
 */
package im.yangqiang.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static SharedPreferences.Editor getEditor(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode).edit();
    }

}
