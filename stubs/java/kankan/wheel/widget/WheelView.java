// Stand-in for android-wheel's WheelView (kankan.wheel, not served by any registry): a picker inflated from layouts.
// It draws the current item's text in the middle (between two lines) with its neighbours above and below,
// visibleItems rows in all; dragging up/down by one row height moves the current item by one, and every change
// of the current item (drag or setCurrentItem) calls the changing listeners with the old and new index.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // 新数据比当前位置短时退到最后一项
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside 0..count-1 is clamped to the nearest end here, unlike android-wheel's
     * WheelView, which, when not cyclic, ignores such an index and leaves the current item as it
     * was; this stub also has no cyclic mode and no animated variant of this call.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        int count = getItemsCount();
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            textPaint.setColor(i == currentItem ? 0xFF333333 : 0xFF999999);
            float y = centerY + (i - currentItem) * itemHeight + dragged + textOffset;
            canvas.drawText(String.valueOf(viewAdapter.getItemText(i)), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // 向上拖一行 -> 下一项; 向下拖一行 -> 上一项
                while (dragged <= -itemHeight && currentItem < getItemsCount() - 1) {
                    dragged += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                while (dragged >= itemHeight && currentItem > 0) {
                    dragged -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                dragged = Math.max(1 - itemHeight, Math.min(itemHeight - 1, dragged));
                invalidate();
                return true;
            // Releasing only resets the offset, so the current item stays where the drag left it:
            // this stub has no fling or settling scroll and no scrolling listeners, unlike
            // android-wheel's WheelView.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
