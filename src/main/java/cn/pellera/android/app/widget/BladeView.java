/*
 * A vertical index strip of 27 labels, # then A to Z, each given an equal share of the height. A
 * touch maps the finger's y to a label, highlights that label in red and reports it through
 * OnItemClickListener. onDraw repaints from the shared choose index, which is -1 when nothing is
 * pressed.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：按下/滑动到某个字母时回调该字母
 */
public class BladeView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnItemClickListener onItemClickListener;
    /**
     * Index into LETTERS of the highlighted label, or -1 for none.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float itemHeight = getHeight() / (float) LETTERS.length;
        // Text size is 80% of the smaller of row height and view width, so labels fit a narrow
        // strip. Example: a height of 540 gives 20px rows and 16px text when the width is at least
        // 20.
        paint.setTextSize(Math.min(itemHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            float x = (width - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits 80% down each row, which roughly centres the glyphs.
            float y = itemHeight * i + itemHeight * 0.8f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a row: y 100 in a 540px view gives 100/540*27 = 5, which is E. The int cast
        // truncates toward zero, so a y just above the top still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Rows past the bottom are ignored, and the callback fires only when the row
                // changes, so dragging within one letter reports it once.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight.
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
