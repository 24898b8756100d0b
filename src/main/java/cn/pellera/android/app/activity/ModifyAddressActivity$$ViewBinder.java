/*
 * Connects each annotated field of the address-editing screen to its view in the inflated layout,
 * and releases those references again. bind looks up each view by resource id and casts it to the
 * field's declared type. unbind sets every field back to null so the activity stops holding views
 * after teardown.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

import kankan.wheel.widget.WheelView;

public class ModifyAddressActivity$$ViewBinder<T extends ModifyAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // layout, so every id bound here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.show_city, "field 'showCity'");
    target.showCity = finder.castView(view, R.id.show_city, "field 'showCity'");
    view = finder.findRequiredView(source, R.id.select_city, "field 'selectCity'");
    target.selectCity = finder.castView(view, R.id.select_city, "field 'selectCity'");
    view = finder.findRequiredView(source, R.id.detail_address, "field 'detailAddress'");
    target.detailAddress = finder.castView(view, R.id.detail_address, "field 'detailAddress'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.id_province, "field 'idProvince'");
    target.idProvince = finder.castView(view, R.id.id_province, "field 'idProvince'");
    view = finder.findRequiredView(source, R.id.id_city, "field 'idCity'");
    target.idCity = finder.castView(view, R.id.id_city, "field 'idCity'");
    view = finder.findRequiredView(source, R.id.id_district, "field 'idDistrict'");
    target.idDistrict = finder.castView(view, R.id.id_district, "field 'idDistrict'");
    view = finder.findRequiredView(source, R.id.pickTv, "field 'pickTv'");
    target.pickTv = finder.castView(view, R.id.pickTv, "field 'pickTv'");
    // The select_address panel is assigned without castView because its field is typed as plain
    // View.
    view = finder.findRequiredView(source, R.id.select_address, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
  }

  @Override
  public void unbind(T target) {
    // After unbind every bound field is null, so the activity must not touch these views after
    // unbinding.
    target.showCity = null;
    target.selectCity = null;
    target.detailAddress = null;
    target.confirm = null;
    target.idProvince = null;
    target.idCity = null;
    target.idDistrict = null;
    target.pickTv = null;
    target.view = null;
    target.cancel = null;
  }
}
