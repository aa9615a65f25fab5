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
            // duration is read as seconds. Duration 1 suppresses the same text for 1000 ms; with
            // 0, it shows again after any 1 ms.
            if (ct - lastShowTime > duration * 1000) {
                toast.show();
                lastShowTime = ct;
            }
        }
    }
}
