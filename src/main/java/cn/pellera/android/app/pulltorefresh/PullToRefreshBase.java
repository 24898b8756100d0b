/*
 * Vertical container that stacks a header loading layout, a wrapped content view built by the
 * subclass, and a footer loading layout, and turns edge drags on the content into pull-to-refresh.
 * Touch handling decides when a drag starts, resizes the active loading layout as the finger
 * moves, and on release either refreshes or collapses. Every visible change goes through setState,
 * which also calls the refresh listener when the refreshing state begins. Subclasses provide the
 * content view and the two edge checks, and callers end a refresh with onRefreshComplete.
 */
package cn.pellera.android.app.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的基类：头部加载布局 + 可刷新的View + 底部加载布局
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可拉动的方向
     */
    public enum Mode {
        /**
         * Only BOTH allows pulling from the end; DISABLED turns off all touch interception and
         * handling.
         */
        DISABLED, PULL_FROM_START, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Loading layouts grow by half the finger distance: a 150 px drag gives a 75 px header.
     */
    private static final float FRICTION = 2.0f;
    /**
     * While dragging, the state moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH; a release
     * past the threshold goes to REFRESHING, and completion or a short release goes back to RESET.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    /**
     * Chooses which loading layout setState and pullEvent act on; false means the header.
     */
    private boolean mPullingFromEnd;
    private boolean mIsBeingDragged;
    /**
     * mInitialMotionY is the down point that the pull distance is measured from; the two
     * last-motion values track recent positions for the slop checks.
     */
    private float mInitialMotionY, mLastMotionY, mLastMotionX;
    private int mTouchSlop;
    private int mLoadingHeight;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp rounded to pixels, used both as the refreshing height and as the release
        // threshold; at density 2.0 it is 120 px.
        mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // super.addView bypasses the override below, which would route these into the content
        // view; both loading layouts start at height 0, and the content takes the remaining space
        // through weight 1.
        super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否已到顶部，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 是否已到底部，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 布局中写在本控件里的子View交给可刷新的View
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A content view that is not a ViewGroup rejects any child with an exception.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting either listener clears the other, so at most one is ever called.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Returns a new proxy on each call that forwards setters to the chosen layouts. The setters
     * only store text, so label changes show the next time a layout switches state.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.layouts.add(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.layouts.add(mFooterLayout);
        }
        return proxy;
    }

    private boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 代码触发下拉刷新
     */
    public void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        // A programmatic refresh always uses the header and calls the listener even when the mode
        // forbids pulling from the start; in that case the header stays collapsed.
        mPullingFromEnd = false;
        setState(STATE_REFRESHING);
    }

    /**
     * 刷新完成，收起加载布局
     */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(STATE_RESET);
        }
    }

    private void setState(int state) {
        mState = state;
        // Only RESET touches both layouts; the other states act on the header or footer picked by
        // mPullingFromEnd.
        LoadingLayout layout = mPullingFromEnd ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case STATE_RESET:
                mHeaderLayout.showPull();
                mFooterLayout.showPull();
                setLoadingHeight(mHeaderLayout, 0);
                setLoadingHeight(mFooterLayout, 0);
                break;
            case STATE_PULL_TO_REFRESH:
                layout.showPull();
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.showRelease();
                break;
            case STATE_REFRESHING:
                layout.showRefreshing();
                // The layout is expanded to the loading height only if the mode allows pulling
                // from that side.
                if (mPullingFromEnd ? mMode.canPullEnd() : mMode.canPullStart()) {
                    setLoadingHeight(layout, mLoadingHeight);
                }
                callRefreshListener();
                break;
        }
    }

    private void callRefreshListener() {
        // With a plain listener, both directions call onRefresh; the two-method listener is told
        // which side was pulled.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromEnd) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setLoadingHeight(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Skipping equal heights avoids requesting a new layout on every move event; lp exists
        // because init added each loading layout with params.
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag and lets the gesture go to the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // 刷新中不滚动内容
                    return true;
                }
                checkStartDrag(event);
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    /**
     * 移动超过触摸阈值且内容已到边缘时，开始拉动
     */
    private void checkStartDrag(MotionEvent event) {
        float y = event.getY();
        float diff = y - mLastMotionY;
        float absDiff = Math.abs(diff);
        // A drag starts only if the vertical movement exceeds both the touch slop and the
        // horizontal movement, so sideways swipes stay with the content. Downward movement picks
        // the header and upward movement the footer, each only when the mode and the edge check
        // allow it.
        if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mLastMotionX)) {
            if (mMode.canPullStart() && diff >= 1f && isReadyForPullStart()) {
                // mLastMotionY moves to the start point, but the pull distance is still measured
                // from mInitialMotionY, so the slop already moved counts toward it.
                mLastMotionY = y;
                mIsBeingDragged = true;
                mPullingFromEnd = false;
            } else if (mMode.canPullEnd() && diff <= -1f && isReadyForPullEnd()) {
                mLastMotionY = y;
                mIsBeingDragged = true;
                mPullingFromEnd = true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        if (isRefreshing()) {
            // While refreshing, all touches are consumed, so pulling again cannot start a second
            // refresh.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                // Claiming the down event is what makes this view receive the following move and
                // up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Releasing past the threshold starts a refresh; releasing short of it
                    // collapses both layouts.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setState(STATE_REFRESHING);
                    } else {
                        setState(STATE_RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 根据拉动距离改变加载布局高度和提示文字
     */
    private void pullEvent() {
        // The distance is positive in the pull direction, and negative values are clamped to 0, so
        // moving back past the start point collapses the layout rather than giving it a negative
        // height.
        float distance = mPullingFromEnd ? mInitialMotionY - mLastMotionY : mLastMotionY - mInitialMotionY;
        int value = Math.round(Math.max(0, distance) / FRICTION);
        setLoadingHeight(mPullingFromEnd ? mFooterLayout : mHeaderLayout, value);
        // Example at density 2.0: a 250 px drag gives a height of 125, above the 120 px threshold,
        // so the label switches to release; dragging back to 240 px or less switches it back. The
        // state is set only on crossing, not on every move.
        if (value > mLoadingHeight) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                setState(STATE_RELEASE_TO_REFRESH);
            }
        } else if (mState != STATE_PULL_TO_REFRESH) {
            setState(STATE_PULL_TO_REFRESH);
        }
    }

    /**
     * 头部/底部的加载布局
     */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private TextView mLabel;
        private TextView mSubLabel;
        private ImageView mImage;
        private ProgressBar mProgress;
        private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);

            // Icon and spinner start hidden; the icon appears only once setLoadingDrawable gives
            // it a drawable, and the spinner only while refreshing.
            mImage = new ImageView(context);
            mImage.setVisibility(GONE);
            addView(mImage);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            addView(mProgress);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            // Left padding is 20 raw pixels, not dp.
            texts.setPadding(20, 0, 0, 0);
            mLabel = new TextView(context);
            mLabel.setText(mPullLabel);
            texts.addView(mLabel);
            mSubLabel = new TextView(context);
            mSubLabel.setTextSize(12);
            mSubLabel.setVisibility(GONE);
            texts.addView(mSubLabel);
            addView(texts);
        }

        void showPull() {
            mLabel.setText(mPullLabel);
            mProgress.setVisibility(GONE);
            mImage.setVisibility(mImage.getDrawable() != null ? VISIBLE : GONE);
        }

        /**
         * Only the label changes, leaving icon and spinner as showPull set them.
         */
        void showRelease() {
            mLabel.setText(mReleaseLabel);
        }

        void showRefreshing() {
            mLabel.setText(mRefreshingLabel);
            mImage.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mImage.setImageDrawable(drawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            // An empty or null label hides the sub label instead of leaving a blank row.
            mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }

    /**
     * 同时设置多个加载布局
     */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        /**
         * Filled by getLoadingLayoutProxy with the header, the footer, both or neither; with
         * neither, every setter does nothing.
         */
        final List<LoadingLayout> layouts = new ArrayList<>();

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : layouts) layout.setPullLabel(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : layouts) layout.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : layouts) layout.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            for (LoadingLayout layout : layouts) layout.setTextTypeface(tf);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts) layout.setLoadingDrawable(drawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) layout.setLastUpdatedLabel(label);
        }
    }
}
