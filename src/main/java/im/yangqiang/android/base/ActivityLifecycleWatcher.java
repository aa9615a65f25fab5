/*
 * Registers each newly created activity with the ExitManager's activity stack and unregisters each
 * destroyed one, calling updateState after every change. Separately, it tracks whether an activity
 * is currently resumed.
 */
package im.yangqiang.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    private boolean resumed = false;
    private ExitManager appManager;

    public ActivityLifecycleWatcher(ExitManager appManager) {
        this.appManager = appManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        appManager.getActivityStack().register(activity);
        appManager.updateState();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on any activity's resume and cleared on any pause, so it reflects the latest of
        // those events across all activities.
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        appManager.getActivityStack().unregister(activity);
        appManager.updateState();
    }
}
