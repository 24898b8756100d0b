/*
 * Wires two views of the trade detail screen into the activity. bind looks each one up by resource
 * id in source and casts it into its field, and unbind nulls both, so the fields are only usable
 * between the two calls.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

// Generated code from Butter Knife. Do not modify!
public class TradeDetailActivity$$ViewBinder<T extends TradeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trade_amount, "field 'tradeAmount'");
    target.tradeAmount = finder.castView(view, R.id.trade_amount, "field 'tradeAmount'");
    view = finder.findRequiredView(source, R.id.ll_parent, "field 'llParent'");
    target.llParent = finder.castView(view, R.id.ll_parent, "field 'llParent'");
  }

  @Override public void unbind(T target) {
    target.tradeAmount = null;
    target.llParent = null;
  }
}
