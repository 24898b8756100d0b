package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;

public class PurchaseHallActivity$$ViewBinder<T extends cn.pellera.android.app.activity.PurchaseHallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.area, "field 'area'");
    target.area = (TextView) finder.castView(view, R.id.area, "field 'area'");
    view = finder.findRequiredView(source, R.id.area_parent, "field 'areaParent'");
    target.areaParent = (LinearLayout) finder.castView(view, R.id.area_parent, "field 'areaParent'");
    view = finder.findRequiredView(source, R.id.refreshList, "field 'refreshList'");
    target.refreshList = (PullToRefreshListView) finder.castView(view, R.id.refreshList, "field 'refreshList'");
  }

  @Override public void unbind(T target) {
    target.area = null;
    target.areaParent = null;
    target.refreshList = null;
  }
}
