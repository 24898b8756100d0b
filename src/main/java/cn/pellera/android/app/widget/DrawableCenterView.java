/*
 * Compound LinearLayout that inflates a layout holding an image and a text view, adds it as its
 * only child at full width and content height, and passes image, text and text color setters on to
 * those two views.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;

public class DrawableCenterView extends LinearLayout{

    private TextView tv;
    private ImageView drawableLeft;

    public DrawableCenterView(Context context) {
        super(context);
        init(context);
    }

    public DrawableCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawableCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so tv and drawableLeft are set before any setter runs; the
     * casts require the ids drawable_left and text in that layout to be an ImageView and a
     * TextView.
     */
    private void init(Context context) {
        View view=View.inflate(context,R.layout.iv_tv_layout,null);
        drawableLeft= (ImageView) view.findViewById(R.id.drawable_left);
        tv= (TextView) view.findViewById(R.id.text);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(view,params);
    }

    public void setImageResource(int res){
        drawableLeft.setImageResource(res);
    }

    public void setText(String text){
        tv.setText(text);
    }
    /**
     * This int overload goes to TextView.setText(int), which takes a string resource id, not a
     * number to display.
     */
    public void setText(int text){
        tv.setText(text);
    }

    public void setTextColor(int color){
        tv.setTextColor(color);
    }

}
