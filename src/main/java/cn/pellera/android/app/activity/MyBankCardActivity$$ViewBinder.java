/*
 * Binds the four fields of the bank card screen to views by id, failing if any id is missing from
 * the layout, and unbind clears them to null. The field names differ from the ids: my_username
 * feeds userNameTv, my_tel feeds mobilePhoneTv and my_add feeds addressTv.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class MyBankCardActivity$$ViewBinder<T extends MyBankCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_username, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.my_username, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.my_tel, "field 'mobilePhoneTv'");
    target.mobilePhoneTv = finder.castView(view, R.id.my_tel, "field 'mobilePhoneTv'");
    view = finder.findRequiredView(source, R.id.changeInfoTv, "field 'changeInfoTv'");
    target.changeInfoTv = finder.castView(view, R.id.changeInfoTv, "field 'changeInfoTv'");
    view = finder.findRequiredView(source, R.id.my_add, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.my_add, "field 'addressTv'");
  }

  @Override
  public void unbind(T target) {
    target.userNameTv = null;
    target.mobilePhoneTv = null;
    target.changeInfoTv = null;
    target.addressTv = null;
  }
}
