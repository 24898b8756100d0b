/*
 * Pull-to-refresh wrapper around a ListView that pins section headers. The base class supplies the
 * pull gestures, while the inner list listens to its own scrolling, keeps a copy of the current
 * section's header and paints it over the top of the list. Pinning works only when the adapter
 * implements PinnedSectionedHeaderAdapter; with any other adapter the list behaves as a plain
 * ListView.
 */
package cn.pellera.android.app.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 组头悬停的可下拉刷新列表
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshBase<PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView> {

    public PinnedHeaderPullToRefreshListView(Context context) {
        super(context);
    }

    public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyPinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are not forwarded, so XML attributes do not reach the inner list.
        return new MyPinnedHeaderListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Uses the first- and last-item checks of PullToRefreshListView to decide when the list is
        // at an edge.
        return PullToRefreshListView.isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return PullToRefreshListView.isLastItemVisible(getRefreshableView());
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    /**
     * 当前第一项所在组的组头固定画在列表顶部，下一组的组头到达时把它顶上去
     */
    public static class MyPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

        private PinnedSectionedHeaderAdapter mAdapter;
        private View mCurrentHeader;
        private float mHeaderOffset;

        public MyPinnedHeaderListView(Context context) {
            super(context);
            // The list is its own scroll listener; setting another one through setOnScrollListener
            // would replace it and stop the pinned header from updating.
            super.setOnScrollListener(this);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Clearing the header keeps a view made by the previous adapter from being passed back
            // as convertView.
            mCurrentHeader = null;
            mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
            super.setAdapter(adapter);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Adapter positions do not count the list's header views, so those are subtracted
            // first.
            firstVisibleItem -= getHeaderViewsCount();
            if (mAdapter == null || mAdapter.getCount() == 0 || visibleItemCount == 0 || firstVisibleItem < 0) {
                mCurrentHeader = null;
                mHeaderOffset = 0;
                // Reset case: headers hidden by an earlier scroll are made visible again.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(VISIBLE);
                }
                return;
            }
            int section = mAdapter.getSectionForPosition(firstVisibleItem);
            // Passes the previous pinned view back as convertView so the adapter can reuse it.
            mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
            ensurePinnedHeaderLayout(mCurrentHeader);
            mHeaderOffset = 0;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount && i < mAdapter.getCount(); i++) {
                if (mAdapter.isSectionHeader(i)) {
                    View header = getChildAt(i - firstVisibleItem);
                    if (header == null) {
                        continue;
                    }
                    float headerTop = header.getTop();
                    float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                    header.setVisibility(VISIBLE);
                    // When the next section's header has entered the pinned area, the pinned copy
                    // is pushed up by the overlap: with a 40 px header whose top is at 25, the
                    // offset is 25 - 40 = -15, so its bottom meets the incoming header.
                    if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                        mHeaderOffset = headerTop - header.getHeight();
                    } else if (headerTop <= 0) {
                        // A header at or above the top is hidden, because the pinned copy is drawn
                        // in its place.
                        header.setVisibility(INVISIBLE);
                    }
                }
            }
            invalidate();
        }

        private void ensurePinnedHeaderLayout(View header) {
            // The list does not lay out the pinned view, so it is measured and laid out here, and
            // only when a layout was requested. This gives dispatchDraw a size to draw; the width
            // matches the list and the height is exact only for a positive layout height.
            if (header.isLayoutRequested()) {
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                header.measure(widthSpec, heightSpec);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the list's children so the pinned header sits on top; after the
            // translate, the clip keeps it within its own height.
            super.dispatchDraw(canvas);
            if (mAdapter == null || mCurrentHeader == null) {
                return;
            }
            int saveCount = canvas.save();
            canvas.translate(0, mHeaderOffset);
            canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
            mCurrentHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
