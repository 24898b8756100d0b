/*
 * Wires CPCardAdapter.HeadViewHolder to its header layout through ButterKnife. bind looks up each
 * id in source with findRequiredView, casts the view to the field's type and assigns it, and the
 * description string names the field in the error when an id is absent. unbind sets the same
 * fields back to null, so the holder must be bound again before its views are touched.
 */
package cn.pellera.android.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class CPCardAdapter$HeadViewHolder$$ViewBinder<T extends CPCardAdapter.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.last_month, "field 'lastMonth'");
    target.lastMonth = finder.castView(view, R.id.last_month, "field 'lastMonth'");
    view = finder.findRequiredView(source, R.id.show_year, "field 'showYear'");
    target.showYear = finder.castView(view, R.id.show_year, "field 'showYear'");
    view = finder.findRequiredView(source, R.id.show_month, "field 'showMonth'");
    target.showMonth = finder.castView(view, R.id.show_month, "field 'showMonth'");
    view = finder.findRequiredView(source, R.id.next_month, "field 'nextMonth'");
    target.nextMonth = finder.castView(view, R.id.next_month, "field 'nextMonth'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
  }

  @Override public void unbind(T target) {
    target.lastMonth = null;
    target.showYear = null;
    target.showMonth = null;
    target.nextMonth = null;
    target.left = null;
    target.right = null;
  }
}
