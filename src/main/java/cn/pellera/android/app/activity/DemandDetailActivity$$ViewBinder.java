/*
 * Wires the detail screen's view fields to their layout views. bind looks up twenty views by
 * resource id and stores each in a field of the target activity; unbind sets the same twenty
 * fields back to null. The activity's layout must already be inflated when bind runs, so that
 * every id can be found in the source.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientSV;
import cn.pellera.android.app.widget.MyListView;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * The target fields are assigned directly, so they must be visible to this class, which sits in
 * the activity's package. Adding a field means a lookup in bind and a matching null in unbind.
 */
public class DemandDetailActivity$$ViewBinder<T extends DemandDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view tree is searched (usually the activity itself). The error text
   * passed to each call names the field, so a failure reports which one broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the layout, rather than leaving the
    // field null. castView then casts to the field's declared type, so an id that points at a
    // different widget type fails here too. The field name need not match the id: the banner field
    // is filled from the demandBanner id.
    view = finder.findRequiredView(source, R.id.demandBanner, "field 'categoryBanner'");
    target.categoryBanner = finder.castView(view, R.id.demandBanner, "field 'categoryBanner'");
    view = finder.findRequiredView(source, R.id.txtNeedTitle, "field 'txtNeedTitle'");
    target.txtNeedTitle = finder.castView(view, R.id.txtNeedTitle, "field 'txtNeedTitle'");
    view = finder.findRequiredView(source, R.id.txtNeedAmount, "field 'txtNeedAmount'");
    target.txtNeedAmount = finder.castView(view, R.id.txtNeedAmount, "field 'txtNeedAmount'");
    view = finder.findRequiredView(source, R.id.txtNeedTime, "field 'txtNeedTime'");
    target.txtNeedTime = finder.castView(view, R.id.txtNeedTime, "field 'txtNeedTime'");
    view = finder.findRequiredView(source, R.id.txtCategory1, "field 'txtCategory1'");
    target.txtCategory1 = finder.castView(view, R.id.txtCategory1, "field 'txtCategory1'");
    view = finder.findRequiredView(source, R.id.txtCategory2, "field 'txtCategory2'");
    target.txtCategory2 = finder.castView(view, R.id.txtCategory2, "field 'txtCategory2'");
    view = finder.findRequiredView(source, R.id.category2, "field 'category2'");
    target.category2 = finder.castView(view, R.id.category2, "field 'category2'");
    view = finder.findRequiredView(source, R.id.txtData, "field 'txtData'");
    target.txtData = finder.castView(view, R.id.txtData, "field 'txtData'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtAddress, "field 'txtAddress'");
    target.txtAddress = finder.castView(view, R.id.txtAddress, "field 'txtAddress'");
    view = finder.findRequiredView(source, R.id.category_list, "field 'categoryList'");
    target.categoryList = finder.castView(view, R.id.category_list, "field 'categoryList'");
    view = finder.findRequiredView(source, R.id.txtProductDesc, "field 'txtProductDesc'");
    target.txtProductDesc = finder.castView(view, R.id.txtProductDesc, "field 'txtProductDesc'");
    view = finder.findRequiredView(source, R.id.gradientsv, "field 'gradientSV'");
    target.gradientSV = finder.castView(view, R.id.gradientsv, "field 'gradientSV'");
    view = finder.findRequiredView(source, R.id.demandTalk, "field 'demandTalk'");
    target.demandTalk = finder.castView(view, R.id.demandTalk, "field 'demandTalk'");
    view = finder.findRequiredView(source, R.id.demandPhone, "field 'demandPhone'");
    target.demandPhone = finder.castView(view, R.id.demandPhone, "field 'demandPhone'");
    view = finder.findRequiredView(source, R.id.demandQuotation, "field 'demandQuotation'");
    target.demandQuotation = finder.castView(view, R.id.demandQuotation, "field 'demandQuotation'");
    view = finder.findRequiredView(source, R.id.layout_buttom, "field 'layoutButtom'");
    target.layoutButtom = finder.castView(view, R.id.layout_buttom, "field 'layoutButtom'");
    // The back and title views come from the shared action bar layout, not from this screen's own
    // ids.
    view = finder.findRequiredView(source, R.id.back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.back, "field 'backTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.actionBar, "field 'gradientActionBar'");
    target.gradientActionBar = finder.castView(view, R.id.actionBar, "field 'gradientActionBar'");
  }

  /**
   * Clearing the fields drops the activity's references to its views, so a finished activity does
   * not hold its view tree alive. Any field read after this call is null.
   */
  @Override public void unbind(T target) {
    target.categoryBanner = null;
    target.txtNeedTitle = null;
    target.txtNeedAmount = null;
    target.txtNeedTime = null;
    target.txtCategory1 = null;
    target.txtCategory2 = null;
    target.category2 = null;
    target.txtData = null;
    target.txtName = null;
    target.txtAddress = null;
    target.categoryList = null;
    target.txtProductDesc = null;
    target.gradientSV = null;
    target.demandTalk = null;
    target.demandPhone = null;
    target.demandQuotation = null;
    target.layoutButtom = null;
    target.backTv = null;
    target.titleTv = null;
    target.gradientActionBar = null;
  }
}
