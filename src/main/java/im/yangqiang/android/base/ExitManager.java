/*
 * Lazily creates one shared manager that owns an ActivityStack. init registers an
 * ActivityLifecycleWatcher with the Application, and exitApp finishes every activity on the stack.
 */
package im.yangqiang.android.base;

import android.app.Application;

/**
 * One per app: keeps the activity stack.
 */
public class ExitManager {
    private static ExitManager instance;
    private final ActivityStack activityStack = new ActivityStack();

    /**
     * synchronized, so two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    /**
     * Every activity shares the one manager.
     */
    public static ExitManager create() {
        return getInstance();
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher(getInstance()));
    }

    public ActivityStack getActivityStack() {
        return activityStack;
    }

    /**
     * Finishes every activity of the app.
     */
    public void exitApp() {
        // This only finishes activities; the process itself is not stopped here.
        activityStack.finishAll();
    }

    // The activities call these; the stack alone is kept, so they have nothing to record.
    public void clear() {
    }

    public void onBackPressed() {
    }

    public void updateState() {
    }
}
