package im.yangqiang.android.base;

import android.app.Application;

/**
 * One per app: keeps the activity stack and whether the app is on its way out.
 */
public class ExitManager {
    private static ExitManager instance;
    private final ActivityStack activityStack = new ActivityStack();
    private boolean exiting = false;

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
        exiting = true;
        activityStack.finishAll();
    }

    public void clear() {
        exiting = false;
    }

    /**
     * Back on the last activity leaves the app.
     */
    public void onBackPressed() {
        exiting = activityStack.size() <= 1;
    }

    /**
     * Once no activity is left, the next start is a fresh one.
     */
    public void updateState() {
        if (activityStack.size() == 0) {
            exiting = false;
        }
    }
}
