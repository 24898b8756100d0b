/*
 * Binds the area label, the container around it and the pull-to-refresh list of the purchase hall
 * screen by id into the target's fields, and nulls all three on unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class PurchaseHallActivity$$ViewBinder<T extends cn.pellera.android.app.activity.PurchaseHallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required and cast to the field's declared type, so a missing id or wrong view
   * type fails here, naming the field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.area, "field 'area'");
    target.area = finder.castView(view, R.id.area, "field 'area'");
    view = finder.findRequiredView(source, R.id.area_parent, "field 'areaParent'");
    target.areaParent = finder.castView(view, R.id.area_parent, "field 'areaParent'");
    view = finder.findRequiredView(source, R.id.refreshList, "field 'refreshList'");
    target.refreshList = finder.castView(view, R.id.refreshList, "field 'refreshList'");
  }

  /**
   * Clears the same three fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.area = null;
    target.areaParent = null;
    target.refreshList = null;
  }
}
