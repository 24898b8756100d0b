/*
 * Looks up four required child views by id in the source and assigns them, cast, to the title,
 * amount, price and distance fields of a MyQuotationListAdapter.ViewHolder, while unbind clears
 * those same four fields.
 */
package cn.pellera.android.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class MyQuotationListAdapter$ViewHolder$$ViewBinder<T extends MyQuotationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field description when the id is absent, so any layout
    // bound here must contain all four ids.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
  }

  @Override public void unbind(T target) {
    // Nulling the references lets the holder stop keeping the row's views.
    target.title = null;
    target.amount = null;
    target.price = null;
    target.distance = null;
  }
}
