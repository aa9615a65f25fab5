/*
 * Adapts a list of strings to ActionSheet. Each string becomes an option whose id is its index as
 * text, and the sheet's item clicks are forwarded to the listener as that index. A null listener
 * is allowed, in which case a pick does nothing.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.view.View;

import com.prilenex.android.widgets.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list of plain text options; the listener gets the position of the one picked. Shown
 * with showAtLocation.
 */
public class BottomPopupWindow extends ActionSheet {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public BottomPopupWindow(Context context, List<String> items, final OnItemSelectedListener listener) {
        super(context, toOptions(items));
        setOnItemClickListener(new OnActionSheetItemClickListener() {
            @Override
            public void onItemClick(View v, OptionItem option, int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    /**
     * Keeps list order, so ["Camera", "Album"] gives options "0"/Camera and "1"/Album. A null
     * items list throws on size().
     */
    private static List<OptionItem> toOptions(List<String> items) {
        List<OptionItem> options = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            options.add(new OptionItem(String.valueOf(i), items.get(i)));
        }
        return options;
    }
}
