/*
 * Action bar whose background alpha tracks a grade value, so it can fade in or out as a bound
 * SyncGradually scrolls. setGradeColor stores the RGB and sets the starting alpha, setGrade then
 * changes only the alpha, and each draw reports the bar's height and width to the bound view.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.pellera.android.app.Interface.Gradually;
import cn.pellera.android.app.Interface.SyncGradually;

/**
 * 带渐变功能的ActionBar
 */
public class GradientActionBar extends RelativeLayout implements Gradually{

    /**
     * The color stays white until setGradeColor replaces it.
     */
    private int red=255,blue=255,green=255;
    /**
     * 0 makes alpha rise with grade; any other value inverts it.
     */
    private int gradientStyle=0;
    private SyncGradually scrollView;
    public GradientActionBar(Context context) {
        this(context,null);
    }

    public GradientActionBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public GradientActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setGrade(int grade) {
        // For example grade 100 gives alpha 100 when gradientStyle is 0, and 255 - 100 = 155
        // otherwise.
        setBackgroundColor(Color.argb(gradientStyle==0?grade:255-grade,red,green,blue));
    }

    @Override
    public void setGradeColor(int r, int g, int b) {
        // The starting alpha matches grade 255 for style 0 (fully opaque) and grade 255 for the
        // inverted style (fully transparent).
        int alpha=gradientStyle==0?255:0;
        red=r;
        green=g;
        blue=b;
        setBackgroundColor(Color.argb(alpha,r,g,b));
    }

    public void bind(SyncGradually scrollView,int gradientStyle) {
        this.scrollView=scrollView;
        this.gradientStyle=gradientStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(scrollView!=null)//绑定scrollView之前onDraw也会被调用，此处写入判断，防止空指针
            scrollView.syncDimention(getHeight(),getWidth());
    }

}
