/*
 * Fills the category, price and amount text fields of an IndustryAdapter.ViewHolder from a row
 * view by id, and clears them on unbind.
 */
package cn.pellera.android.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class IndustryAdapter$ViewHolder$$ViewBinder<T extends IndustryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is required, so the industry_item layout must provide txtCategory, txtPrice and
    // txtAmount.
    view = finder.findRequiredView(source, R.id.txtCategory, "field 'txtCategory'");
    target.txtCategory = finder.castView(view, R.id.txtCategory, "field 'txtCategory'");
    view = finder.findRequiredView(source, R.id.txtPrice, "field 'txtPrice'");
    target.txtPrice = finder.castView(view, R.id.txtPrice, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.txtAmount, "field 'txtAmount'");
    target.txtAmount = finder.castView(view, R.id.txtAmount, "field 'txtAmount'");
  }

  /**
   * After unbind the fields are null, so setViewData cannot use this holder until it is bound
   * again.
   */
  @Override public void unbind(T target) {
    target.txtCategory = null;
    target.txtPrice = null;
    target.txtAmount = null;
  }
}
