/*
 * Binds CPCardAdapter.ViewHolder's five row views through ButterKnife: bind finds each required id
 * in source, casts the view and stores it on the matching field, while unbind clears those fields
 * to null. A layout lacking any of these ids makes findRequiredView fail, with the string naming
 * the field.
 */
package cn.pellera.android.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class CPCardAdapter$ViewHolder$$ViewBinder<T extends CPCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trade_date, "field 'tradeDate'");
    target.tradeDate = finder.castView(view, R.id.trade_date, "field 'tradeDate'");
    view = finder.findRequiredView(source, R.id.trade_time, "field 'tradeTime'");
    target.tradeTime = finder.castView(view, R.id.trade_time, "field 'tradeTime'");
    view = finder.findRequiredView(source, R.id.show_way, "field 'showWay'");
    target.showWay = finder.castView(view, R.id.show_way, "field 'showWay'");
    view = finder.findRequiredView(source, R.id.show_amount, "field 'showAmount'");
    target.showAmount = finder.castView(view, R.id.show_amount, "field 'showAmount'");
    view = finder.findRequiredView(source, R.id.trade_desc, "field 'tradeDesc'");
    target.tradeDesc = finder.castView(view, R.id.trade_desc, "field 'tradeDesc'");
  }

  /**
   * After this, every bound field is null until bind runs again on a new source.
   */
  @Override public void unbind(T target) {
    target.tradeDate = null;
    target.tradeTime = null;
    target.showWay = null;
    target.showAmount = null;
    target.tradeDesc = null;
  }
}
