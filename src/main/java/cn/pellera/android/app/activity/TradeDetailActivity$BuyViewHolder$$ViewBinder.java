/*
 * Fills the buy view holder's fourteen view fields from source and empties them again. bind looks
 * up every resource id inside source, so ids shared with other holders do not clash. unbind sets
 * every field back to null. A holder must be bound before its fields are touched, and after unbind
 * any access sees null.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

// Generated code from Butter Knife. Do not modify!
public class TradeDetailActivity$BuyViewHolder$$ViewBinder<T extends TradeDetailActivity.BuyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first requires the view to exist in source and then casts it to the field's
   * declared type. The quoted field name is used in the error if either step fails, so a missing
   * id or a wrong view type stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trade_number, "field 'tradeNumber'");
    target.tradeNumber = finder.castView(view, R.id.trade_number, "field 'tradeNumber'");
    // The pay holder binds the same R.id.createTime, but since lookup is scoped to source, each
    // holder gets the view from its own tree.
    view = finder.findRequiredView(source, R.id.createTime, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.createTime, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.payPeople, "field 'payPeople'");
    target.payPeople = finder.castView(view, R.id.payPeople, "field 'payPeople'");
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.perPrice, "field 'perPrice'");
    target.perPrice = finder.castView(view, R.id.perPrice, "field 'perPrice'");
    view = finder.findRequiredView(source, R.id.weight, "field 'weight'");
    target.weight = finder.castView(view, R.id.weight, "field 'weight'");
    view = finder.findRequiredView(source, R.id.goods_payments, "field 'goodsPayments'");
    target.goodsPayments = finder.castView(view, R.id.goods_payments, "field 'goodsPayments'");
    view = finder.findRequiredView(source, R.id.manageFee, "field 'manageFee'");
    target.manageFee = finder.castView(view, R.id.manageFee, "field 'manageFee'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'totalAmount'");
    target.totalAmount = finder.castView(view, R.id.total_amount, "field 'totalAmount'");
    view = finder.findRequiredView(source, R.id.tradeStatus, "field 'tradeStatus'");
    target.tradeStatus = finder.castView(view, R.id.tradeStatus, "field 'tradeStatus'");
    view = finder.findRequiredView(source, R.id.operatePeople, "field 'operatePeople'");
    target.operatePeople = finder.castView(view, R.id.operatePeople, "field 'operatePeople'");
    view = finder.findRequiredView(source, R.id.loss, "field 'loss'");
    target.loss = finder.castView(view, R.id.loss, "field 'loss'");
    view = finder.findRequiredView(source, R.id.loss_parent, "field 'lossParent'");
    target.lossParent = finder.castView(view, R.id.loss_parent, "field 'lossParent'");
    view = finder.findRequiredView(source, R.id.telephone, "field 'telephone'");
    target.telephone = finder.castView(view, R.id.telephone, "field 'telephone'");
  }

  /**
   * Clears the same set of fields that bind filled. A view added to bind needs a matching null
   * here, or the holder keeps a reference to it.
   */
  @Override public void unbind(T target) {
    target.tradeNumber = null;
    target.createTime = null;
    target.payPeople = null;
    target.category = null;
    target.perPrice = null;
    target.weight = null;
    target.goodsPayments = null;
    target.manageFee = null;
    target.totalAmount = null;
    target.tradeStatus = null;
    target.operatePeople = null;
    target.loss = null;
    target.lossParent = null;
    target.telephone = null;
  }
}
