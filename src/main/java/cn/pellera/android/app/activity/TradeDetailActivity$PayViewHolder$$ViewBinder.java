/*
 * Fills the pay view holder's five view fields from source by resource id and nulls them on
 * unbind. Its amount view uses totalAmount where the buy holder uses total_amount, while
 * createTime and operatePeople have the same ids in both.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

// Generated code from Butter Knife. Do not modify!
public class TradeDetailActivity$PayViewHolder$$ViewBinder<T extends TradeDetailActivity.PayViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A view missing from source, or one of the wrong type, stops binding with an error that names
   * the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payNumber, "field 'payNumber'");
    target.payNumber = finder.castView(view, R.id.payNumber, "field 'payNumber'");
    view = finder.findRequiredView(source, R.id.createTime, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.createTime, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.totalAmount, "field 'totalAmount'");
    target.totalAmount = finder.castView(view, R.id.totalAmount, "field 'totalAmount'");
    view = finder.findRequiredView(source, R.id.operateStatus, "field 'operateStatus'");
    target.operateStatus = finder.castView(view, R.id.operateStatus, "field 'operateStatus'");
    view = finder.findRequiredView(source, R.id.operatePeople, "field 'operatePeople'");
    target.operatePeople = finder.castView(view, R.id.operatePeople, "field 'operatePeople'");
  }

  /**
   * Nulls exactly the five fields that bind set, so keep both lists in step when adding a view.
   */
  @Override public void unbind(T target) {
    target.payNumber = null;
    target.createTime = null;
    target.totalAmount = null;
    target.operateStatus = null;
    target.operatePeople = null;
  }
}
