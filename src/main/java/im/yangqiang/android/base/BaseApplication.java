/*
 * Initializes ExitManager with this application when the process starts.
 */
package im.yangqiang.android.base;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ExitManager.init(this);
    }
}
