/*
 * Binds the required lv_category view from the source into the target's lvCategory field through
 * Butter Knife's finder, and unbind sets that field back to null.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.widget.CustomListView.CustomListView;

public class CategoryInfoActivity$$ViewBinder<T extends CategoryInfoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with a message naming lvCategory if the view is absent.
    view = finder.findRequiredView(source, R.id.lv_category, "field 'lvCategory'");
    target.lvCategory = finder.castView(view, R.id.lv_category, "field 'lvCategory'");
  }

  @Override public void unbind(T target) {
    target.lvCategory = null;
  }
}
