/*
 * Fills the picture, title and info fields of an IndustryAdapter.ExchangeHolder from a row view,
 * looking each one up by id and casting it to the field's type. unbind clears all three.
 */
package cn.pellera.android.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class IndustryAdapter$ExchangeHolder$$ViewBinder<T extends IndustryAdapter.ExchangeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is required, so the industry_footer_view layout used for this holder must
    // contain picture, title and info.
    view = finder.findRequiredView(source, R.id.picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.info, "field 'info'");
    target.info = finder.castView(view, R.id.info, "field 'info'");
  }

  @Override public void unbind(T target) {
    target.picture = null;
    target.title = null;
    target.info = null;
  }
}
