/*
 * onMeasure and onLayout walk the children with the same row-breaking rule, so the height measured
 * matches where tags are placed; a change to one walk needs the same change in the other. The gap
 * is set once from screen density and also pads each TagView, which is why TagView is an inner
 * class reading the group's field.
 */
package com.zenriria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays out tags left to right in rows, a gap apart, starting a new row where the next tag does not
 * fit.
 */
public class TagGroup extends ViewGroup {

    private final int gap;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels, so 16 px at density 2.
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The colour behind the tags.
     */
    public void setBrightColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Adds the tag, in place of a tag with the same text.
     */
    public void setCustomTag(TagView tag) {
        // Walks backwards so a removal does not shift the children still to be checked; every
        // earlier tag with equal text goes and the new one is added last.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof TagView && ((TagView) child).getText().toString().equals(tag.getText().toString())) {
                removeViewAt(i);
            }
        }
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Starts at the horizontal padding, so a group with no tags measures to its padding alone.
        int maxRight = getPaddingLeft() + getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left padding test keeps a too-wide tag on its row when it is the first one
            // there, rather than wrapping into an empty row. Example with no padding, width 200,
            // gap 16 and tags 120 and 100: the first ends at 120, x becomes 136, and 136 + 100 >
            // 200 moves the second tag to a new row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Taken before the gap is added, so the trailing gap does not widen the group.
            maxRight = Math.max(maxRight, x + getPaddingRight());
            x += gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize fits the wanted size into the parent's limits, e.g. capped by an AT_MOST
        // width.
        setMeasuredDimension(resolveSize(maxRight, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // Positions are relative to this group, using the sizes measured in onMeasure.
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * One tag: its text is the name as given.
     */
    public class TagView extends TextView {

        public TagView(Context context, int maxLines, String name) {
            super(context);
            setMaxLines(maxLines);
            setText(name);
            // Horizontal padding is the gap and vertical half of it, 16 and 8 px at density 2.
            setPadding(gap, gap / 2, gap, gap / 2);
        }
    }
}
