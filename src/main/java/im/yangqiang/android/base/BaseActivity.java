/*
 * Base activity that adds back-press timing and soft-keyboard hiding, and registers itself with
 * ActivityTracker while started. Back presses go to an ExitManager created with the activity, then
 * to the platform's default handling. The Task methods execute and cancel are empty here for
 * subclasses to fill in.
 */
package im.yangqiang.android.base;

import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import im.yangqiang.android.http.callback.ActivityTracker;
import im.yangqiang.android.http.callback.Events.Event;
import im.yangqiang.android.http.callback.Task;

public class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity implements Task {

    private long lastBackPressTime = 0;
    private ExitManager exitManager = ExitManager.create();

    public boolean isDoubleBackPress() {
        return isWithinInterval(2000L);
    }

    /**
     * Returns true only if the last recorded press was at most intervalMs ago; otherwise it shows
     * the toast, records the current time and returns false. Because the recorded time starts at
     * 0, the first call returns false. A call 1500 ms later with a 2000 ms interval returns true
     * and leaves the recorded time unchanged.
     */
    public boolean isWithinInterval(long intervalMs) {
        boolean withinInterval = true;
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastBackPressTime > intervalMs) {
            showExitToast();
            lastBackPressTime = currentTime;
            withinInterval = false;
        }

        return withinInterval;
    }

    public void showExitToast() {
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard on any click routed here, so overrides should call super to keep that
     * behaviour.
     */
    public void onClick(View view) {
        hideKeyboard();
    }

    public void hideKeyboard() {
        hideSoftInput(InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden for this activity's window.
     */
    public void hideSoftInput(int flags) {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().peekDecorView()
                .getWindowToken(), flags);
    }

    public void clearExitState() {
        if (exitManager != null) {
            exitManager.clear();
        }
    }


    @Override
    public void onBackPressed() {
        if (exitManager != null) {
            exitManager.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void execute(Event event) {

    }

    @Override
    public void cancel() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the activity is tracked only while it is
        // started.
        ActivityTracker.register(this);
    }

    @Override
    protected void onStop() {
        ActivityTracker.unregister(this);
        super.onStop();
    }
}
