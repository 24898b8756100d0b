/*
 * Fills the six widget fields of a PurchaseHallAdapter.ViewHolder from the views with matching ids
 * under the given source, and clears those fields again on unbind.
 */
package cn.pellera.android.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class PurchaseHallAdapter$ViewHolder$$ViewBinder<T extends PurchaseHallAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a row layout missing one of these ids fails here with
   * the quoted field name in the error; castView then converts the view to the field's declared
   * widget type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.spec, "field 'spec'");
    target.spec = finder.castView(view, R.id.spec, "field 'spec'");
    view = finder.findRequiredView(source, R.id.produce_area, "field 'produceArea'");
    target.produceArea = finder.castView(view, R.id.produce_area, "field 'produceArea'");
    view = finder.findRequiredView(source, R.id.quotation, "field 'quotation'");
    target.quotation = finder.castView(view, R.id.quotation, "field 'quotation'");
  }

  /**
   * Nulling all six fields drops the holder's references to the row's views so they are no longer
   * held after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.category = null;
    target.spec = null;
    target.produceArea = null;
    target.quotation = null;
  }
}
