/*
 * Looks up the required list view with id industry_list in the source and stores it in the
 * activity's industryList field, then nulls that field on unbind.
 */
package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

public class IndustryActivity$$ViewBinder<T extends IndustryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is used in the error if the view is missing.
        view = finder.findRequiredView(source, R.id.industry_list, "field 'industryList'");
        target.industryList = finder.castView(view, R.id.industry_list, "field 'industryList'");
    }

    @Override
    public void unbind(T target) {
        target.industryList = null;
    }
}
