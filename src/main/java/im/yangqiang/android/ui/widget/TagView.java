/*
 * Lays tags out like a flowing line of text, in two passes that must agree. onMeasure walks the
 * children to find the wrapped size. onLayout walks them again with the same wrap rule to place
 * them. setTags rebuilds the children as bordered, rounded TextViews, and the same spacing
 * separates tags and rows.
 */
package im.yangqiang.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows short labels as tags, left to right, wrapping to a new row when a row is full.
 */
public class TagView extends ViewGroup {
    /**
     * 8 dp, used both between tags in a row and between rows.
     */
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /**
     * Replaces the tags shown with one tag per label.
     */
    public void setTags(String[] tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView text = new TextView(getContext());
            text.setText(tag);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTextColor(Color.parseColor("#666666"));
            text.setPadding(dp(10), dp(4), dp(10), dp(4));
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(dp(12));
            border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            text.setBackgroundDrawable(border);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every tag stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test stops a wrap before the first tag of a row, which would leave an
            // empty gap above a tag wider than the row. Example: maxWidth 300 px, spacing 24 and
            // three 120 px tags; x reaches 144, then 288, and since 288 + 120 > 300 the third tag
            // moves down.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing spacing after each tag; it is removed here so the width ends at
            // the last tag.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is a right edge in local coordinates. Because x starts at the left padding, the
        // test below matches onMeasure's, but it is checked against the final width r - l.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Tags are top-aligned in their row; a shorter tag is not centred.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
