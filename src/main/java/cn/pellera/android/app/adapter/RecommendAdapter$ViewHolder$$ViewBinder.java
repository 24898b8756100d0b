/*
 * Fills the five view fields of a RecommendAdapter.ViewHolder from a recommendation row and nulls
 * them on unbind. The ButterKnife.bind call in that holder's constructor is what runs bind here.
 */
package cn.pellera.android.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class RecommendAdapter$ViewHolder$$ViewBinder<T extends RecommendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The icon is looked up by the platform id android.R.id.icon rather than an app id, so the
    // item_recom image must carry that platform id.
    view = finder.findRequiredView(source, android.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, android.R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updateTime'");
    target.updateTime = finder.castView(view, R.id.update_time, "field 'updateTime'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.title = null;
    target.price = null;
    target.distance = null;
    target.updateTime = null;
  }
}
