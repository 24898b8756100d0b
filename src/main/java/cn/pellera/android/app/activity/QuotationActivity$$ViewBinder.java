/*
 * Binds the eight views of the quotation screen by resource id into the target activity's fields
 * and sets the same fields back to null on unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

/**
 * T is the quotation activity, or a subclass of it, whose package-visible fields receive the
 * views.
 */
public class QuotationActivity$$ViewBinder<T extends cn.pellera.android.app.activity.QuotationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, and each view is cast to the type its field declares, so a layout
   * that lacks one of these ids, or has a view of another type under it, fails during bind with
   * the quoted field name in the message.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtAddress, "field 'txtAddress'");
    target.txtAddress = finder.castView(view, R.id.txtAddress, "field 'txtAddress'");
    view = finder.findRequiredView(source, R.id.txtDistance, "field 'txtDistance'");
    target.txtDistance = finder.castView(view, R.id.txtDistance, "field 'txtDistance'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtDesc, "field 'txtDesc'");
    target.txtDesc = finder.castView(view, R.id.txtDesc, "field 'txtDesc'");
    view = finder.findRequiredView(source, R.id.txtDetail, "field 'txtDetail'");
    target.txtDetail = finder.castView(view, R.id.txtDetail, "field 'txtDetail'");
    view = finder.findRequiredView(source, R.id.tvQuotation, "field 'tvQuotation'");
    target.tvQuotation = finder.castView(view, R.id.tvQuotation, "field 'tvQuotation'");
  }

  /**
   * Nulls the same eight fields that bind assigns, so the activity stops referencing the views; a
   * field added to bind needs a line here too.
   */
  @Override public void unbind(T target) {
    target.txtName = null;
    target.txtAddress = null;
    target.txtDistance = null;
    target.ivBack = null;
    target.txtTitle = null;
    target.txtDesc = null;
    target.txtDetail = null;
    target.tvQuotation = null;
  }
}
