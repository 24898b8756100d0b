/*
 * Looks up each view of the publish-source screen by resource id in the given source and stores it
 * in the matching field of the target activity; unbind later clears those same fields. Every
 * lookup is required, so bind only succeeds once a layout holding all twenty ids is in place. Each
 * field pairs a findRequiredView call with a castView call, and the quoted string in both calls
 * names the field so that a failure points to it.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

/**
 * T is the activity, or a subclass of it, whose package-visible view fields are written here.
 */
public class PublishSourceActivity$$ViewBinder<T extends cn.pellera.android.app.activity.PublishSourceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView fails if the id is absent from source, and castView then
   * converts the view to the type the field declares, failing with the quoted field name if the
   * view has another type. The order of the pairs does not matter, because no step reads a field
   * set by an earlier one.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtCategory, "field 'txtCategory'");
    target.txtCategory = finder.castView(view, R.id.txtCategory, "field 'txtCategory'");
    view = finder.findRequiredView(source, R.id.txtPriceMin, "field 'txtPriceMin'");
    target.txtPriceMin = finder.castView(view, R.id.txtPriceMin, "field 'txtPriceMin'");
    view = finder.findRequiredView(source, R.id.txtPriceMax, "field 'txtPriceMax'");
    target.txtPriceMax = finder.castView(view, R.id.txtPriceMax, "field 'txtPriceMax'");
    view = finder.findRequiredView(source, R.id.txtUnit, "field 'txtUnit'");
    target.txtUnit = finder.castView(view, R.id.txtUnit, "field 'txtUnit'");
    view = finder.findRequiredView(source, R.id.priceType, "field 'priceType'");
    target.priceType = finder.castView(view, R.id.priceType, "field 'priceType'");
    view = finder.findRequiredView(source, R.id.txtSupplyAmount, "field 'txtSupplyAmount'");
    target.txtSupplyAmount = finder.castView(view, R.id.txtSupplyAmount, "field 'txtSupplyAmount'");
    view = finder.findRequiredView(source, R.id.txtDateStart, "field 'txtDateStart'");
    target.txtDateStart = finder.castView(view, R.id.txtDateStart, "field 'txtDateStart'");
    view = finder.findRequiredView(source, R.id.txtDateEnd, "field 'txtDateEnd'");
    target.txtDateEnd = finder.castView(view, R.id.txtDateEnd, "field 'txtDateEnd'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtAddress, "field 'txtAddress'");
    target.txtAddress = finder.castView(view, R.id.txtAddress, "field 'txtAddress'");
    view = finder.findRequiredView(source, R.id.txtPhoneNumber, "field 'txtPhoneNumber'");
    target.txtPhoneNumber = finder.castView(view, R.id.txtPhoneNumber, "field 'txtPhoneNumber'");
    // The resource id and the field name differ here (category_list becomes categoryList), and the
    // message quotes the field rather than the id.
    view = finder.findRequiredView(source, R.id.category_list, "field 'categoryList'");
    target.categoryList = finder.castView(view, R.id.category_list, "field 'categoryList'");
    // gvPictures is stored as pictureGridView, so searches for the id will not find the field by
    // name.
    view = finder.findRequiredView(source, R.id.gvPictures, "field 'pictureGridView'");
    target.pictureGridView = finder.castView(view, R.id.gvPictures, "field 'pictureGridView'");
    view = finder.findRequiredView(source, R.id.txtRemark, "field 'txtRemark'");
    target.txtRemark = finder.castView(view, R.id.txtRemark, "field 'txtRemark'");
    view = finder.findRequiredView(source, R.id.initFriend, "field 'initFriend'");
    target.initFriend = finder.castView(view, R.id.initFriend, "field 'initFriend'");
    view = finder.findRequiredView(source, R.id.txtSms, "field 'txtSms'");
    target.txtSms = finder.castView(view, R.id.txtSms, "field 'txtSms'");
    view = finder.findRequiredView(source, R.id.txtFriend, "field 'txtFriend'");
    target.txtFriend = finder.castView(view, R.id.txtFriend, "field 'txtFriend'");
    // llVip is bound like every other field, so a layout without this id fails bind as well.
    view = finder.findRequiredView(source, R.id.llVip, "field 'llVip'");
    target.llVip = finder.castView(view, R.id.llVip, "field 'llVip'");
    view = finder.findRequiredView(source, R.id.txtSubmit, "field 'txtSubmit'");
    target.txtSubmit = finder.castView(view, R.id.txtSubmit, "field 'txtSubmit'");
  }

  /**
   * Sets back to null the same twenty fields that bind assigns, so the activity stops holding the
   * views after unbinding; a field added to bind needs a matching line here or its view stays
   * referenced.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.txtCategory = null;
    target.txtPriceMin = null;
    target.txtPriceMax = null;
    target.txtUnit = null;
    target.priceType = null;
    target.txtSupplyAmount = null;
    target.txtDateStart = null;
    target.txtDateEnd = null;
    target.txtName = null;
    target.txtAddress = null;
    target.txtPhoneNumber = null;
    target.categoryList = null;
    target.pictureGridView = null;
    target.txtRemark = null;
    target.initFriend = null;
    target.txtSms = null;
    target.txtFriend = null;
    target.llVip = null;
    target.txtSubmit = null;
  }
}
