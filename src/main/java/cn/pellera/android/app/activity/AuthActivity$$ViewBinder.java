/*
 * Fills AuthActivity's four view fields. bind looks up each view by id through the ButterKnife
 * Finder, casts it to the field's type and assigns it to the target, and unbind sets the same
 * fields back to null. findRequiredView requires every id to be present, so a layout missing one
 * fails at bind time.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.widget.MyGridView;

public class AuthActivity$$ViewBinder<T extends AuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This field uses the platform id android.R.id.list, not an app resource id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'editCode'");
    target.editCode = finder.castView(view, R.id.edit_code, "field 'editCode'");
    // The commitTv field is filled from the view whose id is logoutTv.
    view = finder.findRequiredView(source, R.id.logoutTv, "field 'commitTv'");
    target.commitTv = finder.castView(view, R.id.logoutTv, "field 'commitTv'");
  }

  /**
   * Nulling the fields drops the target's references to the views that bind assigned.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.editName = null;
    target.editCode = null;
    target.commitTv = null;
  }
}
