/*
 * Wraps its own click handling around a CountDownTimer. The constructor claims the click listener.
 * start and reset move the button between a disabled, ticking state and its first enabled text,
 * while cancel only stops the timer.
 */
package com.prilenex.android.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "get code" button: a press starts a countdown (60 s unless start gives another length),
 * during which the button is disabled and shows the seconds left, and hands the click on to the
 * listener set with setOnButtonClickListener. start(-1) stops the countdown again.
 */
public class TimeButton extends Button {
    private static final int DEFAULT_TIME = 60000;
    private CountDownTimer timer;
    private CharSequence normalText;
    private View.OnClickListener buttonClickListener;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once, so reset restores the text the button had at construction; later setText
        // calls are not restored.
        normalText = getText();
        // A later setOnClickListener call would replace this listener and disable the countdown;
        // outside code listens through setOnButtonClickListener.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the outside listener runs, so that listener can call
                // start(-1) to undo it, for example when its own input check fails.
                start(DEFAULT_TIME);
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Counts down time milliseconds; a value of 0 or less resets the button instead.
     */
    public void start(int time) {
        // Cancelling first keeps at most one timer running when start is called again.
        cancel();
        if (time <= 0) {
            reset();
            return;
        }
        setEnabled(false);
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 59,400 ms left shows 59.
                setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown and makes the button pressable again with its first text.
     */
    public void reset() {
        cancel();
        setEnabled(true);
        setText(normalText);
    }

    /**
     * Stops the countdown only, as a screen does when it is destroyed.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
