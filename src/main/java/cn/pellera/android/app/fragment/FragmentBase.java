/*
 * Base fragment that, once its view exists, runs subclass hooks in a fixed order and then binds an
 * optional presenter to itself, detaching it on destroy.
 */
package cn.pellera.android.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.pellera.android.app.presenter.BasePresenter;

/**
 * UI Base
 *
 * @param <V> IView
 * @param <T> IPresenter
 */
public abstract class FragmentBase<V, T extends BasePresenter<V>> extends Fragment {
    protected String tag;
    protected T presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tag = getClass().getName();
        getUIController(view);
        setListener();
        getData();
        // Runs after getData, so the presenter is still null while the earlier hooks run.
        attach();
        super.onViewCreated(view, savedInstanceState);
    }

    private void attach() {
        presenter = createPresenter();
        if (presenter != null) {
            // The fragment itself is passed as the view, so subclasses are expected to implement
            // V.
            presenter.attachView((V) this);
        }
    }

    protected T createPresenter() {
        return null;
    }

    protected void getData() {

    }

    protected void setListener() {

    }

    public void getUIController(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter stays null if createPresenter returned null or the view was never created.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
