/*
 * Fades a bound header bar and an optional title as this ScrollView scrolls, over a distance of
 * four times the bar height last passed to syncDimention. On each scroll change it recomputes the
 * grade and applies it to the bar and the title. It then forwards the raw scroll values to any
 * registered listener.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pellera.android.app.Interface.Gradually;
import cn.pellera.android.app.Interface.SyncGradually;

/**
 * 带渐变功能的ScrollView
 */
public class GradientSV extends ScrollView implements SyncGradually{

    public int getHeight_actionBar() {
        return height_actionBar;
    }

    public int getWidth_actionBar() {
        return width_actionBar;
    }

    private onScrollChangedListener listener;
    private int height_actionBar,width_actionBar;
    private Gradually actionBar;
    private TextView title;
    private int txtRed,txtBlue,txtGreen;
    private int gradientStyle;
    public GradientSV(Context context) {
        this(context,null);
    }

    public GradientSV(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public GradientSV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public void bind(Gradually actionBar) {
        this.actionBar=actionBar;
    }
    public void bind(TextView title,int txtRed,int txtGreen,int txtBlue,int gradientStyle) {
        this.title=title;
        this.txtRed=txtRed;
        this.txtGreen=txtGreen;
        this.txtBlue=txtBlue;
        this.gradientStyle=gradientStyle;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(actionBar!=null){
            int grade;
            // If syncDimention has not been called, height_actionBar is 0, so any non-negative
            // offset lands here and the division is skipped.
            if(t>=height_actionBar*4){
                grade =0;
            }else{
                // For a bar height of 50 the fade spans 200 pixels. At t = 50: (150*255)/200 = 191
                // after integer division.
                grade =((height_actionBar*4-t)*255)/(height_actionBar*4);
            }
            actionBar.setGrade(grade);
            if(title!=null)
                title.setTextColor(Color.argb(gradientStyle==0?grade:255-grade,txtRed,txtGreen,txtBlue));
        }
        // Every change is forwarded, even after the bar has fully faded.
        if(listener!=null)
            listener.onScrollChanged(l,t,oldl,oldt);

    }

    public interface onScrollChangedListener {
        public void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    public void setOnScrollChangedListener(onScrollChangedListener listener){
        this.listener=listener;
    }


    @Override
    public void syncDimention(int height, int width) {
        height_actionBar=height;
        width_actionBar=width;
    }
}
