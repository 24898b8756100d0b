/*
 * Connects the main activity's layout views to fields on the activity and later detaches them.
 * bind looks up ten views by resource id in the given source, casts each to the field's declared
 * type and stores it on the target. unbind sets those same ten fields back to null. Fields are
 * usable only between a bind call and the matching unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.pellera.android.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout missing any of these ids makes binding
   * fail. The quoted field text is what the error names. castView likewise fails when the view's
   * type does not match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is consumed by the cast that follows it.
    View view;
    view = finder.findRequiredView(source, R.id.imkit_title, "field 'imkitTitle'");
    target.imkitTitle = finder.castView(view, R.id.imkit_title, "field 'imkitTitle'");
    view = finder.findRequiredView(source, R.id.rbhomePage, "field 'homepageBtn'");
    target.homepageBtn = finder.castView(view, R.id.rbhomePage, "field 'homepageBtn'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.rbPublish, "field 'publishBtn'");
    target.publishBtn = finder.castView(view, R.id.rbPublish, "field 'publishBtn'");
    view = finder.findRequiredView(source, R.id.rbMessage, "field 'messageBtn'");
    target.messageBtn = finder.castView(view, R.id.rbMessage, "field 'messageBtn'");
    view = finder.findRequiredView(source, R.id.rbUser, "field 'userBtn'");
    target.userBtn = finder.castView(view, R.id.rbUser, "field 'userBtn'");
    view = finder.findRequiredView(source, R.id.rg_tab, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.rg_tab, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.btnOrderPlaceholder, "field 'btnOrderPlaceholder'");
    target.btnOrderPlaceholder = finder.castView(view, R.id.btnOrderPlaceholder, "field 'btnOrderPlaceholder'");
    view = finder.findRequiredView(source, R.id.personal_center_btn, "field 'settingBtn'");
    target.settingBtn = finder.castView(view, R.id.personal_center_btn, "field 'settingBtn'");
    view = finder.findRequiredView(source, R.id.main_parent, "field 'mainParent'");
    target.mainParent = finder.castView(view, R.id.main_parent, "field 'mainParent'");
  }

  /**
   * Clearing every bound field means the target stops holding its views, so any later access reads
   * null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.imkitTitle = null;
    target.homepageBtn = null;
    target.content = null;
    target.publishBtn = null;
    target.messageBtn = null;
    target.userBtn = null;
    target.radioGroup = null;
    target.btnOrderPlaceholder = null;
    target.settingBtn = null;
    target.mainParent = null;
  }
}
