/*
 * Connects an EditMyInfoActivity to the views of its layout: bind looks up each required view by
 * resource id in the given source and stores it in the matching target field, and unbind clears
 * those same eleven fields. The target's fields hold views only between a bind call and the
 * following unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

import kankan.wheel.widget.WheelView;

public class EditMyInfoActivity$$ViewBinder<T extends EditMyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for every lookup. Each pair of calls first finds the view
   * by id and then casts it to the field's declared type, so a missing id or a widget of the wrong
   * type fails here with the quoted field name in the message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardname, "field 'cardname'");
    target.cardname = finder.castView(view, R.id.cardname, "field 'cardname'");
    view = finder.findRequiredView(source, R.id.my_tel, "field 'myTel'");
    target.myTel = finder.castView(view, R.id.my_tel, "field 'myTel'");
    view = finder.findRequiredView(source, R.id.adds_content, "field 'addsContent'");
    target.addsContent = finder.castView(view, R.id.adds_content, "field 'addsContent'");
    view = finder.findRequiredView(source, R.id.editAdd, "field 'editAdd'");
    target.editAdd = finder.castView(view, R.id.editAdd, "field 'editAdd'");
    view = finder.findRequiredView(source, R.id.add_content, "field 'addContent'");
    target.addContent = finder.castView(view, R.id.add_content, "field 'addContent'");
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editBtn'");
    target.editBtn = finder.castView(view, R.id.editBtn, "field 'editBtn'");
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

  /**
   * Setting each field to null drops the activity's references to the views bound above, so any
   * later use of them sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.cardname = null;
    target.myTel = null;
    target.addsContent = null;
    target.editAdd = null;
    target.addContent = null;
    target.editBtn = null;
    target.mViewProvince = null;
    target.mViewCity = null;
    target.mViewDistrict = null;
    target.pickTv = null;
    target.cancel = null;
  }
}
