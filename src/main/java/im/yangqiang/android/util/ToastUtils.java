package im.yangqiang.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast with limits
 */
public class ToastUtils {
    /**
     * Static state, so repeats are suppressed across every caller in the process.
     */
    private static String lastMessage = "";
    protected static Toast toast = null;
    private static long lastShowTime = 0;


    public static void showResource(Context cx, int resId, int duration) {
        showText(cx, cx.getString(resId), duration);
    }

    /**
     * @param cx       Context
     * @param text     toast text
     * @param duration timeout
     */
    public static void showText(Context cx, String text, int duration) {
        // A Toast is created on every call, even when it is not shown.
        toast = Toast.makeText(cx, text, duration);

        if (!lastMessage.equals(text)) {
            toast.show();
            lastShowTime = System.currentTimeMillis();
            lastMessage = text;
        } else {
            long ct = System.currentTimeMillis();
            // The same text again only after the last one is gone (2 s short, 3.5 s long).
            if (ct - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
                toast.show();
                lastShowTime = ct;
            }
        }
    }
}
