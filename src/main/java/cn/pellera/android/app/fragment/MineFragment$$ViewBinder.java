/*
 * Binds the views of a MineFragment layout to its fields, and clears them again when the fragment
 * tears down. bind looks up each id in source with findRequiredView, then casts the view to the
 * field's declared type with castView. The description string is passed to both calls for their
 * error messages. unbind nulls the same nine fields, so the fragment keeps no view references
 * after MineFragment calls ButterKnife.unbind in onDestroyView.
 */
package cn.pellera.android.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of lookups has no effect on the result. Each pair of calls sets exactly one field on
   * target from the view found in source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personal_center_item, "field 'personalCenterItem'");
    target.personalCenterItem = finder.castView(view, R.id.personal_center_item, "field 'personalCenterItem'");
    view = finder.findRequiredView(source, R.id.publish_add_trade, "field 'publishAddTrade'");
    target.publishAddTrade = finder.castView(view, R.id.publish_add_trade, "field 'publishAddTrade'");
    view = finder.findRequiredView(source, R.id.logoutTv, "field 'logoutTv'");
    target.logoutTv = finder.castView(view, R.id.logoutTv, "field 'logoutTv'");
    view = finder.findRequiredView(source, R.id.my_goods_source, "field 'myGoodsSource'");
    target.myGoodsSource = finder.castView(view, R.id.my_goods_source, "field 'myGoodsSource'");
    view = finder.findRequiredView(source, R.id.my_purchase, "field 'myPurchase'");
    target.myPurchase = finder.castView(view, R.id.my_purchase, "field 'myPurchase'");
    view = finder.findRequiredView(source, R.id.my_quotation, "field 'myQuotation'");
    target.myQuotation = finder.castView(view, R.id.my_quotation, "field 'myQuotation'");
    view = finder.findRequiredView(source, R.id.my_order, "field 'myOrder'");
    target.myOrder = finder.castView(view, R.id.my_order, "field 'myOrder'");
    // The field demandCount is bound to the id quotationCount, so the description string names the
    // field and not the id.
    view = finder.findRequiredView(source, R.id.quotationCount, "field 'demandCount'");
    target.demandCount = finder.castView(view, R.id.quotationCount, "field 'demandCount'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
  }

  /**
   * This must null every field that bind sets. A field added to one method has to be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.personalCenterItem = null;
    target.publishAddTrade = null;
    target.logoutTv = null;
    target.myGoodsSource = null;
    target.myPurchase = null;
    target.myQuotation = null;
    target.myOrder = null;
    target.demandCount = null;
    target.sv = null;
  }
}
