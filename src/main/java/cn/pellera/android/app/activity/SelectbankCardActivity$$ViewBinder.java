/*
 * Generated binder that looks up the required list view by its id, assigns it to the activity's lv
 * field on bind, and clears it on unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class SelectbankCardActivity$$ViewBinder<T extends SelectbankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    // Releasing the reference lets the list view be collected.
    target.lv = null;
  }
}
