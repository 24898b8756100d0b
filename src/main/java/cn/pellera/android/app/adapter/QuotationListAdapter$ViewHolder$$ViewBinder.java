/*
 * Wires the views of a quotation list row into a QuotationListAdapter.ViewHolder for ButterKnife.
 * bind looks up each view by resource id and stores it in the matching holder field, and unbind
 * sets those same seven fields back to null.
 */
package cn.pellera.android.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class QuotationListAdapter$ViewHolder$$ViewBinder<T extends QuotationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView makes a layout that lacks any of these ids fail the bind, and castView
   * converts each view to the field's declared type. The quoted field name is what appears in
   * those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.last_time, "field 'lastTime'");
    target.lastTime = finder.castView(view, R.id.last_time, "field 'lastTime'");
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.talk, "field 'talk'");
    target.talk = finder.castView(view, R.id.talk, "field 'talk'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.detail, "field 'detail'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.lastTime = null;
    target.city = null;
    target.desc = null;
    target.talk = null;
    target.phone = null;
    target.detail = null;
  }
}
