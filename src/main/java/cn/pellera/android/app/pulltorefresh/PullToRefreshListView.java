/*
 * Supplies a ListView as the pullable content of PullToRefreshBase and answers its two readiness
 * checks. A pull from the start is allowed when the first row sits fully at the top, and a pull
 * from the end when the last row sits fully at the bottom. A null or empty adapter allows both.
 * Empty views set on either this wrapper or the inner list go through setEmptyView here, which
 * puts them in the refreshable view's wrapper FrameLayout over the list area.
 */
package cn.pellera.android.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Returns the inner subclass so setEmptyView calls made on the list itself are redirected;
        // setEmptyView below casts getRefreshableView() to it, so this must keep returning an
        // InternalListView.
        return new InternalListView(context);
    }

    /**
     * 列表本身设置空数据View时，也放到列表的位置上
     */
    private class InternalListView extends ListView {
        InternalListView(Context context) {
            super(context);
        }

        /**
         * Sends an empty view set directly on the list to the outer setEmptyView, which places it
         * and then calls setEmptyViewInternal rather than this method, so there is no recursion.
         */
        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        /**
         * Reaches ListView's own setEmptyView, which lets the list show or hide the empty view as
         * its adapter empties or fills.
         */
        void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * 空数据时显示的View，放在列表的位置上
     */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            // Clickable so touches on the empty view are consumed by it instead of reaching the
            // views behind it.
            emptyView.setClickable(true);
            // A view can have only one parent, so it is detached from any current parent before
            // being added to the wrapper.
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            // Keeps the view's own width and height when it has layout params, otherwise fills the
            // wrapper; either way it is centred.
            FrameLayout.LayoutParams flp = lp == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new FrameLayout.LayoutParams(lp);
            flp.gravity = Gravity.CENTER;
            wrapper.addView(emptyView, flp);
        }
        ((InternalListView) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    /**
     * True for a null or empty adapter; otherwise true only when row 0 is on screen and its top
     * has not scrolled above the top padding. Example: with paddingTop 8, a first-child top of 8
     * gives true, and a top of 7 (scrolled by one pixel) gives false. If row 0 is reported visible
     * but no child is laid out yet, the result is false.
     */
    static boolean isFirstItemVisible(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getFirstVisiblePosition() == 0) {
            View first = listView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= listView.getPaddingTop();
            }
        }
        return false;
    }

    /**
     * Mirrors the first-row check at the bottom edge. getChildAt counts only attached children, so
     * the last row's child index is its position minus the first visible position. Example: with
     * 20 rows, first visible 12 and last visible 19 it is child 7, and its bottom must be at or
     * above height minus paddingBottom.
     */
    static boolean isLastItemVisible(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = listView.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        if (lastVisible >= lastIndex) {
            View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
            }
        }
        return false;
    }
}
