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
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.toast_image, null);
        ImageView image = (ImageView) linearLayout.findViewById(R.id.toast_image);
        image.setBackgroundResource(drawableId);
        TextView text = (TextView) linearLayout.findViewById(R.id.toast_text);
        text.setText(message);

        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(linearLayout);

        if (lastMessage.equals(message))
        {
            long showTime = System.currentTimeMillis();
            if (showTime - lastShowTime > duration * 1000)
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
