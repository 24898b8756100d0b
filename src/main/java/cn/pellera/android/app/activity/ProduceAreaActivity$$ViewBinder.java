/*
 * Looks up the province selector and the produce-area list by resource id and assigns them to a
 * ProduceAreaActivity's fields, then clears both fields again on unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class ProduceAreaActivity$$ViewBinder<T extends ProduceAreaActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.select_province, "field 'selectProvince'");
    target.selectProvince = finder.castView(view, R.id.select_province, "field 'selectProvince'");
    view = finder.findRequiredView(source, R.id.produce_area_list, "field 'produceAreaList'");
    target.produceAreaList = finder.castView(view, R.id.produce_area_list, "field 'produceAreaList'");
  }

  /**
   * Nulling the fields releases the view references once binding ends.
   */
  @Override public void unbind(T target) {
    target.selectProvince = null;
    target.produceAreaList = null;
  }
}
