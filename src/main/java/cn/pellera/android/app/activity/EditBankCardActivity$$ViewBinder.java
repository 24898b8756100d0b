/*
 * Binds the activity's annotated view fields to views found by id in a layout source, and clears
 * them again. bind looks up each id with findRequiredView, which fails with an error naming the
 * field when the id is missing, then casts the view to the field's type. unbind sets the same
 * eleven fields to null, so the activity must not use them after unbinding until bind runs again.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

import kankan.wheel.widget.WheelView;

public class EditBankCardActivity$$ViewBinder<T extends cn.pellera.android.app.activity.EditBankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only appears in the error raised when the lookup or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.cardname, "field 'realNameEt'");
    target.realNameEt = finder.castView(view, R.id.cardname, "field 'realNameEt'");
    view = finder.findRequiredView(source, R.id.cardNO, "field 'cardNoEt'");
    target.cardNoEt = finder.castView(view, R.id.cardNO, "field 'cardNoEt'");
    view = finder.findRequiredView(source, R.id.branch_Tv, "field 'bankSpinnerTv'");
    target.bankSpinnerTv = finder.castView(view, R.id.branch_Tv, "field 'bankSpinnerTv'");
    view = finder.findRequiredView(source, R.id.branch_locationTv, "field 'addressContent'");
    target.addressContent = finder.castView(view, R.id.branch_locationTv, "field 'addressContent'");
    view = finder.findRequiredView(source, R.id.branch_nameEt, "field 'branchEt'");
    target.branchEt = finder.castView(view, R.id.branch_nameEt, "field 'branchEt'");
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editBankCardTv'");
    target.editBankCardTv = finder.castView(view, R.id.editBtn, "field 'editBankCardTv'");
    // The three WheelView fields are bound the same way as the text fields; castView relies on the
    // layout views with these ids being wheels.
    view = finder.findRequiredView(source, R.id.id_province, "field 'mViewProvince'");
    target.mViewProvince = finder.castView(view, R.id.id_province, "field 'mViewProvince'");
    view = finder.findRequiredView(source, R.id.id_city, "field 'mViewCity'");
    target.mViewCity = finder.castView(view, R.id.id_city, "field 'mViewCity'");
    view = finder.findRequiredView(source, R.id.id_district, "field 'mViewDistrict'");
    target.mViewDistrict = finder.castView(view, R.id.id_district, "field 'mViewDistrict'");
    view = finder.findRequiredView(source, R.id.pickTv, "field 'pickTv'");
    target.pickTv = finder.castView(view, R.id.pickTv, "field 'pickTv'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
  }

  @Override
  public void unbind(T target) {
    // Dropping every reference keeps the target from holding on to views after unbinding.
    target.realNameEt = null;
    target.cardNoEt = null;
    target.bankSpinnerTv = null;
    target.addressContent = null;
    target.branchEt = null;
    target.editBankCardTv = null;
    target.mViewProvince = null;
    target.mViewCity = null;
    target.mViewDistrict = null;
    target.pickTv = null;
    target.cancel = null;
  }
}
