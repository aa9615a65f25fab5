/*
 * Holds one static instance created by init. get returns null before init runs, and a second init
 * replaces the instance.
 */
package im.yangqiang.android.base;

import android.app.Application;

/**
 * The app's preferences store, set up once with the Application.
 */
public class UinManager extends SharedPreferencesHelper {
    private static UinManager instance;

    private UinManager(Application application) {
        super(application);
    }

    public static void init(Application application) {
        instance = new UinManager(application);
    }

    public static UinManager get() {
        return instance;
    }
}
