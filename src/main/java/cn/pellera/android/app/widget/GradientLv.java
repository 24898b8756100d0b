/*
 * Fades a bound header bar and an optional title as a ListView scrolls, based on how far the first
 * item has moved. onScroll measures that distance with getScrollYDistance and maps it to an alpha
 * grade that runs from 255 down to 0 across the height given to bind. It then pushes the grade to
 * the bar and the title, and tells a listener each time the distance changes. onScroll runs only
 * after this list is registered as a scroll listener, which its constructors do not do.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.app.Interface.Gradually;
import cn.pellera.android.app.Interface.SyncGradually;

/**
 * 带渐变功能的ListView
 */
public class GradientLv extends ListView implements SyncGradually,AbsListView.OnScrollListener{

    public int getHeight_actionBar() {
        return height_actionBar;
    }

    public int getWidth_actionBar() {
        return width_actionBar;
    }

    private onScrollChangedListener listener;
    private int height_actionBar,width_actionBar;
    private Gradually actionBar;
    private int height;
    private int lastScrollY; // 上次通知的滚动距离
    private int maxScrollHeight; // 第一项的高度
    private TextView title;
    private int txtRed,txtBlue,txtGreen;
    private int gradientStyle;
    public GradientLv(Context context) {
        this(context,null);
    }

    public GradientLv(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public GradientLv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public void bind(Gradually actionBar,int height) {
        this.actionBar=actionBar;
        this.height=height;
    }
    /**
     * With gradientStyle 0 the title fades out along with the bar, since its alpha equals the
     * grade. Any other value makes it fade in, with alpha 255 minus the grade.
     */
    public void bind(TextView title,int txtRed,int txtGreen,int txtBlue,int gradientStyle) {
        this.title=title;
        this.txtRed=txtRed;
        this.txtGreen=txtGreen;
        this.txtBlue=txtBlue;
        this.gradientStyle=gradientStyle;
    }

    public void setOnScrollChangedListener(onScrollChangedListener listener){
        this.listener=listener;
    }

    @Override
    public void syncDimention(int height, int width) {
        height_actionBar=height;
        width_actionBar=width;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int i=getScrollYDistance(firstVisibleItem);
            int grade;
            // The distance is never negative. A bound height of zero therefore always lands here,
            // and the division below never runs with a zero divisor.
            if(i>=height){
                grade =0;
            }else{
                // A linear map using integer division. For height 200 and distance 50:
                // (150*255)/200 = 191.
                grade =((height-i)*255)/height;
            }
            // Updates stop once the distance passes height. At exactly height, a final grade of 0
            // is still pushed.
            if(actionBar!=null&&i<=height){
                actionBar.setGrade(grade);
                if(title!=null)
                    title.setTextColor(Color.argb(gradientStyle==0?grade:255-grade,txtRed,txtGreen,txtBlue));
            }
            // Reports only real changes, with x fixed at 0 and the previous distance as oldy.
            // lastScrollY is updated on every call either way.
            if(listener!=null&&i!=lastScrollY)
                listener.onScrollChanged(0,i,0,lastScrollY);
            lastScrollY=i;

    }

    public interface onScrollChangedListener {
        public void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    /**
     * 根据当前第一个可见item的位置计算ListView的滚动距离，
     * 第一项不可见时返回绑定的高度
     * @param firstVisblePosition
     * @return
     */
    public int getScrollYDistance(int firstVisblePosition) {
        int top = 0;
        // In a ListView, child 0 is the first visible row, and with no children the distance is 0.
        // Once item 0 has left the screen, the bound height is returned, so onScroll treats the
        // bar as fully faded.
        View firstVisiableChildView = this.getChildAt(0);
        if (firstVisiableChildView != null) {
            // 如果第一项可见
            if (firstVisblePosition == 0) {
                maxScrollHeight = firstVisiableChildView.getHeight();
                top = Math.abs(firstVisiableChildView.getTop());
            } else {
                top = height;
            }
        }
        return top;
    }
}
