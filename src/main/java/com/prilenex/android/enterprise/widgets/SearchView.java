/*
 * An EditText subclass that adds no behaviour: both constructors pass their arguments straight to
 * EditText, so it acts and styles like a plain text field.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field: a plain one-line text field, watched by its screen for the keyword.
 */
public class SearchView extends EditText {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
