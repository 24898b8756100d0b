/*
 * Binds the `cpCard` field of a `MyCPCardActivity` to the view `R.id.cp_card` on `bind`, and
 * clears that field on `unbind`, so the activity holds no view reference after unbinding.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;

public class MyCPCardActivity$$ViewBinder<T extends MyCPCardActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's `findRequiredView` fails if the layout has no `cp_card` view; the string
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.cp_card, "field 'cpCard'");
        target.cpCard = finder.castView(view, R.id.cp_card, "field 'cpCard'");
    }

    @Override
    public void unbind(T target) {
        target.cpCard = null;
    }
}
