/*
 * Base for presenters that reach their view only through a weak reference, set by attachView and
 * dropped by detachView.
 */
package cn.pellera.android.app.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 所有presenter的基类，由BaseActivity/FragmentBase绑定和解绑view
 *
 * @param <V> view接口
 */
public abstract class BasePresenter<V> {

    /**
     * 持有view的弱引用，避免界面销毁后仍被引用
     */
    private Reference<V> mViewRef;

    /**
     * 绑定view
     */
    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    /**
     * 解绑view
     */
    public void detachView() {
        // Calling this twice, or before attachView, does nothing.
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
