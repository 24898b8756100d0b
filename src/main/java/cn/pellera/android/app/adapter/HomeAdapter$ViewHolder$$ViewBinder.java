/*
 * Binds the views of the home page row layout into the fields of a HomeAdapter.ViewHolder and
 * clears them again. bind looks up each view by resource id inside source through the ButterKnife
 * finder. It casts the view to the field's declared type and stores it on target. unbind sets
 * every one of those same fields back to null. The two methods must stay in step: a field added to
 * one needs the same id and field name in the other.
 */
package cn.pellera.android.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class HomeAdapter$ViewHolder$$ViewBinder<T extends HomeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails at bind time, and the
   * "field '…'" text names the field in that failure. The assignments run top to bottom, so the
   * first missing id stops binding, and later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.convenientBanner, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.autoTextView, "field 'autoTextView'");
    target.autoTextView = finder.castView(view, R.id.autoTextView, "field 'autoTextView'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // line1 and line2 are typed as plain View, so the found view is stored directly, without the
    // castView step the typed fields go through.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.pubSource, "field 'pubSource'");
    target.pubSource = finder.castView(view, R.id.pubSource, "field 'pubSource'");
    view = finder.findRequiredView(source, R.id.pubDemand, "field 'pubDemand'");
    target.pubDemand = finder.castView(view, R.id.pubDemand, "field 'pubDemand'");
    view = finder.findRequiredView(source, R.id.btnPubSource, "field 'btnPubSource'");
    target.btnPubSource = finder.castView(view, R.id.btnPubSource, "field 'btnPubSource'");
    view = finder.findRequiredView(source, R.id.home_sale2, "field 'homeSale2'");
    target.homeSale2 = finder.castView(view, R.id.home_sale2, "field 'homeSale2'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.btnPubNeed, "field 'btnPubNeed'");
    target.btnPubNeed = finder.castView(view, R.id.btnPubNeed, "field 'btnPubNeed'");
    view = finder.findRequiredView(source, R.id.home_buy2, "field 'homeBuy2'");
    target.homeBuy2 = finder.castView(view, R.id.home_buy2, "field 'homeBuy2'");
    view = finder.findRequiredView(source, R.id.btnMyOrder, "field 'btnMyOrder'");
    target.btnMyOrder = finder.castView(view, R.id.btnMyOrder, "field 'btnMyOrder'");
    view = finder.findRequiredView(source, R.id.btnMyPub, "field 'btnMyPub'");
    target.btnMyPub = finder.castView(view, R.id.btnMyPub, "field 'btnMyPub'");
    view = finder.findRequiredView(source, R.id.home_vegetable, "field 'homeVegetable'");
    target.homeVegetable = finder.castView(view, R.id.home_vegetable, "field 'homeVegetable'");
    view = finder.findRequiredView(source, R.id.home_fruit, "field 'homeFruit'");
    target.homeFruit = finder.castView(view, R.id.home_fruit, "field 'homeFruit'");
    view = finder.findRequiredView(source, R.id.tv_group, "field 'tvGroup'");
    target.tvGroup = finder.castView(view, R.id.tv_group, "field 'tvGroup'");
    view = finder.findRequiredView(source, R.id.market_list, "field 'marketList'");
    target.marketList = finder.castView(view, R.id.market_list, "field 'marketList'");
    view = finder.findRequiredView(source, R.id.btnPriceTrend, "field 'btnPriceTrend'");
    target.btnPriceTrend = finder.castView(view, R.id.btnPriceTrend, "field 'btnPriceTrend'");
    view = finder.findRequiredView(source, R.id.btnMarket, "field 'btnMarket'");
    target.btnMarket = finder.castView(view, R.id.btnMarket, "field 'btnMarket'");
    view = finder.findRequiredView(source, R.id.home_remmend, "field 'homeRemmend'");
    target.homeRemmend = finder.castView(view, R.id.home_remmend, "field 'homeRemmend'");
  }

  /**
   * Dropping every reference lets the holder stop pinning the inflated views. This must null the
   * same set of fields that bind fills.
   */
  @Override public void unbind(T target) {
    target.convenientBanner = null;
    target.autoTextView = null;
    target.line1 = null;
    target.pubSource = null;
    target.pubDemand = null;
    target.btnPubSource = null;
    target.homeSale2 = null;
    target.line2 = null;
    target.btnPubNeed = null;
    target.homeBuy2 = null;
    target.btnMyOrder = null;
    target.btnMyPub = null;
    target.homeVegetable = null;
    target.homeFruit = null;
    target.tvGroup = null;
    target.marketList = null;
    target.btnPriceTrend = null;
    target.btnMarket = null;
    target.homeRemmend = null;
  }
}
