/*
 * PullToRefreshBase wrapper around a GradientSV: it creates the scroll view and tells the base,
 * from the scroll offset, when a pull may start at the top or at the bottom.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;

/**
 * 可下拉刷新的渐变ScrollView（首页）
 */
public class PullToRefreshScrollView extends PullToRefreshBase<GradientSV> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GradientSV createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes set on this view never reach the GradientSV.
        return new GradientSV(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GradientSV scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return false;
        }
        // Ready once scrolled to content height minus viewport height; e.g. content 2000 and view
        // 800 are ready from scrollY 1200. Content shorter than the view gives a negative limit,
        // so it is always ready.
        return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
