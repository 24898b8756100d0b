/*
 * Looks up views in a source and stores them in the view fields of a SourceDetailActivity, then
 * clears those fields again. A caller passes a Finder and a source object to bind, which for each
 * of thirty fields looks up a required view by resource id and, for all but one field, casts it to
 * the field's type before assigning it. unbind later sets the same thirty fields back to null. The
 * two methods keep no state of their own, so bind must run before any code reads those fields, and
 * unbind drops the target's references to the views.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

/**
 * The type parameter lets one binder serve SourceDetailActivity or any subclass of it, with every
 * field reached through the target.
 */
public class SourceDetailActivity$$ViewBinder<T extends SourceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes a lookup followed by a cast, and the quoted text passed to both names the
   * field, so a missing or mistyped view can be reported by field. Every lookup is required, so
   * one absent id stops binding partway: fields assigned earlier stay set and later ones stay
   * untouched.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Scratch holder reused for every field; each lookup overwrites it before the matching
    // assignment reads it.
    View view;
    view = finder.findRequiredView(source, R.id.categoryBanner, "field 'categoryBanner'");
    target.categoryBanner = finder.castView(view, R.id.categoryBanner, "field 'categoryBanner'");
    view = finder.findRequiredView(source, R.id.txtSourceTitle, "field 'sourceTitle'");
    target.sourceTitle = finder.castView(view, R.id.txtSourceTitle, "field 'sourceTitle'");
    view = finder.findRequiredView(source, R.id.txtSourceProductId, "field 'sourceProductId'");
    target.sourceProductId = finder.castView(view, R.id.txtSourceProductId, "field 'sourceProductId'");
    view = finder.findRequiredView(source, R.id.txtSourceTime, "field 'sourceTime'");
    target.sourceTime = finder.castView(view, R.id.txtSourceTime, "field 'sourceTime'");
    view = finder.findRequiredView(source, R.id.ivSourcePhoto, "field 'sourcePhoto'");
    target.sourcePhoto = finder.castView(view, R.id.ivSourcePhoto, "field 'sourcePhoto'");
    view = finder.findRequiredView(source, R.id.sourceStoreName, "field 'sourceStoreName'");
    target.sourceStoreName = finder.castView(view, R.id.sourceStoreName, "field 'sourceStoreName'");
    view = finder.findRequiredView(source, R.id.txtSourceDisplayName, "field 'sourceDisplayName'");
    target.sourceDisplayName = finder.castView(view, R.id.txtSourceDisplayName, "field 'sourceDisplayName'");
    view = finder.findRequiredView(source, R.id.txtSourceAreaName, "field 'sourceAreaName'");
    target.sourceAreaName = finder.castView(view, R.id.txtSourceAreaName, "field 'sourceAreaName'");
    view = finder.findRequiredView(source, R.id.txtSourceDistance, "field 'sourceDistance'");
    target.sourceDistance = finder.castView(view, R.id.txtSourceDistance, "field 'sourceDistance'");
    // The resource id MyStore differs in case from the field myStore, so renaming either one means
    // changing the id and the quoted text here together.
    view = finder.findRequiredView(source, R.id.MyStore, "field 'myStore'");
    target.myStore = finder.castView(view, R.id.MyStore, "field 'myStore'");
    view = finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
    target.viewStub = finder.castView(view, R.id.viewStub, "field 'viewStub'");
    // The line field takes the plain View with no castView step, so any view type at that id is
    // accepted.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.sourceDredge, "field 'sourceDredge'");
    target.sourceDredge = finder.castView(view, R.id.sourceDredge, "field 'sourceDredge'");
    view = finder.findRequiredView(source, R.id.txtCategory1, "field 'txtCategory1'");
    target.txtCategory1 = finder.castView(view, R.id.txtCategory1, "field 'txtCategory1'");
    view = finder.findRequiredView(source, R.id.txtCategory2, "field 'txtCategory2'");
    target.txtCategory2 = finder.castView(view, R.id.txtCategory2, "field 'txtCategory2'");
    view = finder.findRequiredView(source, R.id.txtPrice, "field 'txtPrice'");
    target.txtPrice = finder.castView(view, R.id.txtPrice, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.txtPriceType, "field 'txtPriceType'");
    target.txtPriceType = finder.castView(view, R.id.txtPriceType, "field 'txtPriceType'");
    view = finder.findRequiredView(source, R.id.txtSupplyAmount, "field 'txtSupplyAmount'");
    target.txtSupplyAmount = finder.castView(view, R.id.txtSupplyAmount, "field 'txtSupplyAmount'");
    view = finder.findRequiredView(source, R.id.txtData, "field 'txtData'");
    target.txtData = finder.castView(view, R.id.txtData, "field 'txtData'");
    view = finder.findRequiredView(source, R.id.txtArea, "field 'txtArea'");
    target.txtArea = finder.castView(view, R.id.txtArea, "field 'txtArea'");
    view = finder.findRequiredView(source, R.id.category_list, "field 'categoryList'");
    target.categoryList = finder.castView(view, R.id.category_list, "field 'categoryList'");
    view = finder.findRequiredView(source, R.id.txtProductDesc, "field 'txtProductDesc'");
    target.txtProductDesc = finder.castView(view, R.id.txtProductDesc, "field 'txtProductDesc'");
    // From here on several ids do not match their field names: gradientsv for gradientSV, back for
    // backTv, title for titleTv and actionBar for gradientActionBar. The quoted text follows the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.gradientsv, "field 'gradientSV'");
    target.gradientSV = finder.castView(view, R.id.gradientsv, "field 'gradientSV'");
    view = finder.findRequiredView(source, R.id.back, "field 'backTv'");
    target.backTv = finder.castView(view, R.id.back, "field 'backTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.actionBar, "field 'gradientActionBar'");
    target.gradientActionBar = finder.castView(view, R.id.actionBar, "field 'gradientActionBar'");
    view = finder.findRequiredView(source, R.id.sourceDetailsOrders, "field 'sourceDetailsOrders'");
    target.sourceDetailsOrders = finder.castView(view, R.id.sourceDetailsOrders, "field 'sourceDetailsOrders'");
    view = finder.findRequiredView(source, R.id.sourceDetailsTalk, "field 'sourceDetailsTalk'");
    target.sourceDetailsTalk = finder.castView(view, R.id.sourceDetailsTalk, "field 'sourceDetailsTalk'");
    view = finder.findRequiredView(source, R.id.sourceDetailsPhone, "field 'sourceDetailsPhone'");
    target.sourceDetailsPhone = finder.castView(view, R.id.sourceDetailsPhone, "field 'sourceDetailsPhone'");
    // The id layout_buttom and the field layoutButtom share the same spelling, so a rename has to
    // update both along with the quoted text.
    view = finder.findRequiredView(source, R.id.layout_buttom, "field 'layoutButtom'");
    target.layoutButtom = finder.castView(view, R.id.layout_buttom, "field 'layoutButtom'");
  }

  /**
   * Clears every field that bind set, in the same order, and does not touch the views themselves.
   * It does not check whether bind ran, so on an unbound target it just writes nulls.
   */
  @Override public void unbind(T target) {
    target.categoryBanner = null;
    target.sourceTitle = null;
    target.sourceProductId = null;
    target.sourceTime = null;
    target.sourcePhoto = null;
    target.sourceStoreName = null;
    target.sourceDisplayName = null;
    target.sourceAreaName = null;
    target.sourceDistance = null;
    target.myStore = null;
    target.viewStub = null;
    target.line = null;
    target.sourceDredge = null;
    target.txtCategory1 = null;
    target.txtCategory2 = null;
    target.txtPrice = null;
    target.txtPriceType = null;
    target.txtSupplyAmount = null;
    target.txtData = null;
    target.txtArea = null;
    target.categoryList = null;
    target.txtProductDesc = null;
    target.gradientSV = null;
    target.backTv = null;
    target.titleTv = null;
    target.gradientActionBar = null;
    target.sourceDetailsOrders = null;
    target.sourceDetailsTalk = null;
    target.sourceDetailsPhone = null;
    target.layoutButtom = null;
  }
}
