/*
 * Looks up five views of a ShopDetailActivity by resource id and stores them in its fields, then
 * clears those fields again. bind must run before the fields are read, and unbind drops the view
 * references afterwards.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class ShopDetailActivity$$ViewBinder<T extends ShopDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView finds the id in source, which fails if the view is absent and
   * names the quoted field in the error, and castView converts it to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.sourceDetailsOrders, "field 'sourceDetailsOrders'");
    target.sourceDetailsOrders = finder.castView(view, R.id.sourceDetailsOrders, "field 'sourceDetailsOrders'");
    view = finder.findRequiredView(source, R.id.sourceDetailsTalk, "field 'sourceDetailsTalk'");
    target.sourceDetailsTalk = finder.castView(view, R.id.sourceDetailsTalk, "field 'sourceDetailsTalk'");
    view = finder.findRequiredView(source, R.id.sourceDetailsPhone, "field 'sourceDetailsPhone'");
    target.sourceDetailsPhone = finder.castView(view, R.id.sourceDetailsPhone, "field 'sourceDetailsPhone'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
  }

  /**
   * Nulls the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.sourceDetailsOrders = null;
    target.sourceDetailsTalk = null;
    target.sourceDetailsPhone = null;
    target.parent = null;
  }
}
