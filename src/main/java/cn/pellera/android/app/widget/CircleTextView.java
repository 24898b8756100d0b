/*
 * Draws the text of a TextView over a circle centred in the view. The circle can have a stroked
 * ring in the border colour and a filled disc in the fill colour, and it is sized to fit the
 * shorter side. The three-argument constructor reads colours and border width from styled
 * attributes; the other path uses the defaults. On every draw, onDraw resets the paints and the
 * radius from the current size, then lets TextView draw the text on top.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.pellera.android.R;

/**
 * 带圆形边框和填充色的TextView
 */
public class CircleTextView extends TextView {

    //默认值
    private static final int DEFAULT_BORDER_WIDTH = 3;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    /**
     * Border stroke width in pixels. The XML value is a dimension converted to pixels, but the
     * default is a raw pixel count. Zero turns the ring off in onDraw.
     */
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    private int mFillColor = DEFAULT_FILL_COLOR;

    private final Paint mBorderPaint;
    private final Paint mFillPaint;

    private final RectF mBorderRect;
    private float mBorderRadius;

    private String text = "";

    /**
     * This code-only constructor reads no attributes, so the border and fill keep the field
     * defaults.
     */
    public CircleTextView(Context context) {
        super(context);
        mBorderPaint = new Paint();
        mFillPaint = new Paint();
        mBorderRect = new RectF();
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView, defStyle, 0);

        //将数据存放在TypeArray中，系统已帮忙解析
        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleTextView_border_width, DEFAULT_BORDER_WIDTH);
        //getDimensionPixelSize()方法用于检索与给定的索引关联的dimension或fraction类型的值
        mBorderColor = typedArray.getColor(R.styleable.CircleTextView_color_border, DEFAULT_BORDER_COLOR);
        mFillColor = typedArray.getColor(R.styleable.CircleTextView_color_fill, DEFAULT_FILL_COLOR);
        //getColor()方法用于检索与给定的索引关联的颜色属性值

        typedArray.recycle();
        //必须调用recycle()方法，因为要复用

        mBorderPaint = new Paint();
        mFillPaint = new Paint();
        mBorderRect = new RectF();
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        // Before the first layout both sides are zero. Returning here leaves the radius at its
        // previous value, which is zero at first.
        if (this.getWidth() == 0 && this.getHeight() == 0) {
            return;
        }

        //设置画笔属性
        //STROKE：只画边不填充
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        //绘制圆环
        mBorderRect.set(0, 0, this.getWidth(), this.getHeight());
        // The stroke is centred on the radius, so half the border width comes off each side to
        // keep the ring inside the view. For a 100x80 view with width 3: min((80-3)/2, (100-3)/2)
        // = 38.5, and the outer edge of the stroke lands at 38.5 + 1.5 = 40.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2, (mBorderRect.width() - mBorderWidth) / 2);

        // The fill colour is set only for a non-transparent fill. onDraw uses the same test, so
        // the fill paint is never drawn with its default colour.
        if (mFillColor != Color.TRANSPARENT) {
            mFillPaint.setColor(mFillColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        if (mBorderWidth != 0) {
            canvas.drawCircle(this.getWidth() / 2.0F, this.getHeight() / 2.0F, mBorderRadius, mBorderPaint);
        }

        if (mFillColor != Color.TRANSPARENT) {
            canvas.drawCircle(this.getWidth() / 2.0F, this.getHeight() / 2.0F, mBorderRadius, mFillPaint);
        }

        // This runs last so the text is painted over the ring and the disc.
        super.onDraw(canvas);
    }
}
