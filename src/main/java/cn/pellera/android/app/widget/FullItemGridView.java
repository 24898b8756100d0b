/*
 * GridView that, after setExpanded(true), measures its height against a very large AT_MOST limit,
 * so its measured height covers every row instead of being bounded by the parent.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可展开显示全部子项的GridView
 */
public class FullItemGridView extends GridView {

    private boolean expanded;

    public FullItemGridView(Context context) {
        super(context);
    }

    public FullItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 keeps the value inside the bits MeasureSpec leaves for the
            // size, since the top two bits hold the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
