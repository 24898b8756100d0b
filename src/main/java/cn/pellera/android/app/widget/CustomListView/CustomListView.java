/*
 * Lays out the views a CustomAdapter produces in rows, left to right, and starts a new row when
 * the next child would pass the usable width. setAdapter links adapter and list both ways and
 * calls fillChildren, which passes existing children as convertView, adds or replaces views by
 * position, drops surplus children and sets one shared click listener on each;
 * adapter.notifyDataSetChanged comes back to fillChildren. onMeasure and onLayout then walk the
 * same children with the same wrapping rule, spacing items by dividerWidth and rows by
 * dividerHeight.
 */
package cn.pellera.android.app.widget.CustomListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式排列的列表：子View从左到右排列，一行放不下时换行
 */
public class CustomListView extends ViewGroup {

    private CustomAdapter myCustomAdapter;
    private OnItemClickListener onItemClickListener;
    private int dividerHeight;
    private int dividerWidth;

    /**
     * Shared by every child; it maps the clicked view back to an adapter position by its index
     * among the children, so positions are right only while child order matches adapter order.
     */
    private final OnClickListener childClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (onItemClickListener != null && myCustomAdapter != null && position >= 0) {
                // parent is passed as null because this ViewGroup is not an AdapterView.
                onItemClickListener.onItemClick(null, v, position, myCustomAdapter.getItemId(position));
            }
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CustomAdapter adapter) {
        myCustomAdapter = adapter;
        // A null adapter throws here; the back-reference is what lets notifyDataSetChanged refresh
        // this list.
        adapter.customListView = this;
        fillChildren();
    }

    public CustomAdapter getMyCustomAdapter() {
        return myCustomAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    /**
     * 按adapter刷新子View：已有的子View作为convertView交给adapter
     */
    void fillChildren() {
        if (myCustomAdapter == null) {
            return;
        }
        int count = myCustomAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Positions past the current children get a null convertView, so the adapter must
            // create the view.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = myCustomAdapter.getView(i, old, this);
            // Returning null or the convertView itself leaves the existing child as it is.
            if (view == null || view == old) {
                continue;
            }
            if (old != null) {
                removeViewAt(i);
            }
            // Math.min keeps the index in range when earlier positions added nothing; e.g. at i =
            // 3 with only 2 children the view is appended at index 2.
            addView(view, Math.min(i, getChildCount()));
        }
        // Trims children left from a longer earlier data set by removing at index count
        // repeatedly; e.g. 5 children and count 3 removes twice.
        while (getChildCount() > count) {
            removeViewAt(count);
        }
        // The listener is set again on every child each pass, so newly created and reused views
        // both report clicks.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(childClickListener);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Usable row width inside the horizontal padding; with an UNSPECIFIED width rows never
        // wrap.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0, totalHeight = 0, usedWidth = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth sits alone on its own row. E.g. maxWidth 300, dividerWidth 10: widths 140
            // and 140 make 290, and a third child of 20 would need 310, so it wraps.
            if (lineWidth > 0 && lineWidth + dividerWidth + w > maxWidth) {
                // dividerHeight is added only between rows, never above the first.
                totalHeight += lineHeight + (firstLine ? 0 : dividerHeight);
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? dividerWidth : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Flushes the last row; with no visible children the height is just the padding.
        if (lineWidth > 0) {
            totalHeight += lineHeight + (firstLine ? 0 : dividerHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY takes the given width; otherwise the widest row plus padding, capped at the size
        // when AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row limit in local coordinates: this view's width less its right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, since x already includes the dividerWidth added after
            // the previous child; an unplaced child in an empty row never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                // Children are top-aligned, and each row is as tall as its tallest child; the next
                // row starts below it plus dividerHeight.
                y += lineHeight + dividerHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + dividerWidth;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
