/*
 * Binds fourteen views of the HomeFragment layout into the fragment's fields, then clears them
 * again. bind looks up each id in the source through the finder, which requires the view to exist,
 * and casts it to the field's type. unbind nulls the same fields. bind must run before any of
 * these fields are read, and unbind must run once the views are released, so the fragment keeps no
 * stale references.
 */
package cn.pellera.android.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

/**
 * The target's fields are assigned directly, so each must be visible from this package.
 */
public class HomeFragment$$ViewBinder<T extends cn.pellera.android.app.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, because each view is cast and stored before the
    // next lookup replaces it.
    View view;
    // The quoted text names the field, not the id, so that a missing view can be traced to its
    // field in the error.
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.convenientBanner, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.autoTextView, "field 'autoTextView'");
    target.autoTextView = finder.castView(view, R.id.autoTextView, "field 'autoTextView'");
    view = finder.findRequiredView(source, R.id.pubSource, "field 'pubSource'");
    target.pubSource = finder.castView(view, R.id.pubSource, "field 'pubSource'");
    view = finder.findRequiredView(source, R.id.pubDemand, "field 'pubDemand'");
    target.pubDemand = finder.castView(view, R.id.pubDemand, "field 'pubDemand'");
    view = finder.findRequiredView(source, R.id.pubMarket, "field 'pubMarket'");
    target.pubMarket = finder.castView(view, R.id.pubMarket, "field 'pubMarket'");
    view = finder.findRequiredView(source, R.id.pubPriceTrend, "field 'pubPriceTrend'");
    target.pubPriceTrend = finder.castView(view, R.id.pubPriceTrend, "field 'pubPriceTrend'");
    view = finder.findRequiredView(source, R.id.industrial_belt, "field 'industrialBelt'");
    target.industrialBelt = finder.castView(view, R.id.industrial_belt, "field 'industrialBelt'");
    view = finder.findRequiredView(source, R.id.home_vegetable, "field 'homeVegetable'");
    target.homeVegetable = finder.castView(view, R.id.home_vegetable, "field 'homeVegetable'");
    view = finder.findRequiredView(source, R.id.home_fruit, "field 'homeFruit'");
    target.homeFruit = finder.castView(view, R.id.home_fruit, "field 'homeFruit'");
    view = finder.findRequiredView(source, R.id.home_remmend, "field 'homeRemmend'");
    target.homeRemmend = finder.castView(view, R.id.home_remmend, "field 'homeRemmend'");
    // The id and field names differ here, and castView casts to the field's declared type, so the
    // view at scrollview must be of that type.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'pullToRefreshScrollView'");
    target.pullToRefreshScrollView = finder.castView(view, R.id.scrollview, "field 'pullToRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.txtCategroy, "field 'txtCategroy'");
    target.txtCategroy = finder.castView(view, R.id.txtCategroy, "field 'txtCategroy'");
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.search_title, "field 'searchTitle'");
    target.searchTitle = finder.castView(view, R.id.search_title, "field 'searchTitle'");
  }

  /**
   * Every field set in bind is cleared here, so a field added to bind also needs a line in this
   * method.
   */
  @Override public void unbind(T target) {
    target.convenientBanner = null;
    target.autoTextView = null;
    target.pubSource = null;
    target.pubDemand = null;
    target.pubMarket = null;
    target.pubPriceTrend = null;
    target.industrialBelt = null;
    target.homeVegetable = null;
    target.homeFruit = null;
    target.homeRemmend = null;
    target.pullToRefreshScrollView = null;
    target.txtCategroy = null;
    target.etSearch = null;
    target.searchTitle = null;
  }
}
