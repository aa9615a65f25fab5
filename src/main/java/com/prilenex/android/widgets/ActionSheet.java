/*
 * Builds a bottom popup entirely in code: one centred text row per option, in list order, then a
 * 取消 row. Tapping an option closes the popup and reports the option and its index to the listener.
 * Tapping 取消 only closes it, and an empty list shows 取消 alone.
 */
package com.prilenex.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A list of options that slides up from the bottom of the screen, with 取消 under it.
 */
public class ActionSheet extends PopupWindow {

    public interface OnActionSheetItemClickListener {
        void onItemClick(View v, OptionItem option, int position);
    }

    /**
     * key travels to the listener with the option; only value is shown as the row text.
     */
    public static class OptionItem {
        private String key;
        private String value;

        public OptionItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    private OnActionSheetItemClickListener listener;

    public ActionSheet(Context context, List<OptionItem> options) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // This gray shows through the 1-pixel bottom margin under each white row, drawing thin
        // dividers.
        list.setBackgroundColor(0xFFF2F2F2);
        for (int i = 0; i < options.size(); i++) {
            final OptionItem option = options.get(i);
            final int position = i;
            addRow(list, option.getValue()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener is read at click time, so it may be set or changed after
                    // construction; with none set, a tap only closes the sheet.
                    if (listener != null) {
                        listener.onItemClick(v, option, position);
                    }
                }
            });
        }
        addRow(list, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android releases a PopupWindow needs a non-null background for outside touches
        // to dismiss it; transparent keeps that background invisible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF212121);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setGravity(Gravity.CENTER);
        // 14 dp in pixels, truncated: at density 2.75 that is 38.5, giving 38 px.
        int padding = (int) (14 * list.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        list.addView(row, params);
        return row;
    }

    public void setOnItemClickListener(OnActionSheetItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the sheet is pinned full-width to that window's
        // bottom edge.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
