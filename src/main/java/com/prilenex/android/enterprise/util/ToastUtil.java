/*
 * Shows a centered toast with an icon and a message, and holds back repeats of the same message
 * while the previous copy would still be on screen. lastMessage and lastShowTime are static and
 * shared by all callers.
 */
package com.prilenex.android.enterprise.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.android.enterprise.R;

public class ToastUtil
{
    protected static Toast toast = null;
    private static long lastShowTime = 0;
    private static String lastMessage = "";

    public static void show(Context context, String message, int duration, int drawableId)
    {
        // The application context, so the static toast keeps no screen alive.
        context = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated and a new Toast built on every call, even when the toast is then
        // not shown.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.toast_image, null);
        ImageView image = (ImageView) linearLayout.findViewById(R.id.toast_image);
        image.setBackgroundResource(drawableId);
        TextView text = (TextView) linearLayout.findViewById(R.id.toast_text);
        text.setText(message);

        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(linearLayout);

        // lastShowTime moves only when a toast shows, so dropped repeats do not extend the wait. A
        // short "Saved" at 0 ms repeated at 1500 ms is dropped, and at 2100 ms it is shown. A
        // first empty message matches the initial "" and shows, since lastShowTime starts at 0.
        if (lastMessage.equals(message))
        {
            long showTime = System.currentTimeMillis();
            // The same message again only after the last one is gone (2 s short, 3.5 s long).
            if (showTime - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000))
            {
                toast.show();
                lastShowTime = showTime;
            }
        }
        else
        {
            toast.show();
            lastShowTime = System.currentTimeMillis();
            lastMessage = message;
        }
    }
}
