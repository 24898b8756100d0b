/*
 * ListView that asks its OnLoadMoreListener for more rows when the user scrolls to the end. A
 * footer holding a small progress bar and text stays hidden until a load starts: onScroll shows
 * it, sets isLoadingMore and calls onLoadMore, and no further load starts until the caller calls
 * onLoadMoreComplete, which hides it again. The view is its own scroll listener and tracks the
 * scroll state, so a load starts only while a scroll is in progress.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑动到底部时加载更多的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadingMore;
    private int currentScrollState = SCROLL_STATE_IDLE;
    private LinearLayout loadMoreContent;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        loadMoreContent = new LinearLayout(context);
        loadMoreContent.setGravity(Gravity.CENTER);
        // 10dp converted to pixels with the screen density.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        loadMoreContent.setPadding(0, padding, 0, padding);
        loadMoreContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        loadMoreContent.addView(text);
        loadMoreContent.setVisibility(GONE);
        footer.addView(loadMoreContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer carries no data and is not selectable; it still counts in totalItemCount in
        // onScroll.
        addFooterView(footer, null, false);
        // The list listens to its own scroll events; setting another OnScrollListener later
        // replaces this one and stops load-more.
        super.setOnScrollListener(this);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * 加载完成，隐藏底部加载提示
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        loadMoreContent.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing loads when every item, footer included, is on screen at once.
        if (onLoadMoreListener == null || visibleItemCount == totalItemCount) {
            return;
        }
        // E.g. first 10, visible 6, total 16: 16 >= 16, so the last row is showing.
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Callbacks in the idle state, such as those after a data change, are ignored.
        if (!isLoadingMore && atEnd && currentScrollState != SCROLL_STATE_IDLE) {
            // Set before the listener is called so further onScroll calls during the same scroll
            // cannot start a second load.
            isLoadingMore = true;
            loadMoreContent.setVisibility(VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
