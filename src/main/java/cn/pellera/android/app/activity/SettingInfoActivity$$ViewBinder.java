/*
 * Connects each view field of the settings activity to its view by id and later clears those
 * fields. bind looks up every id in the source with findRequiredView, then castView converts the
 * found view to the field's declared type before it is assigned on the target. unbind sets the
 * same twelve fields back to null, so the activity stops holding references to its views.
 */
package cn.pellera.android.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.pellera.android.R;

/**
 * bind needs the layout holding all twelve ids to be in place on the source first, because every
 * lookup here is required rather than optional.
 */
public class SettingInfoActivity$$ViewBinder<T extends SettingInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for all lookups; each pair of lines finds the view by id, then casts
        // and assigns it. The quoted field name is only used to describe the field in the failure
        // raised when an id is missing or the view has the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.user_avater, "field 'userAvater'");
        target.userAvater = finder.castView(view, R.id.user_avater, "field 'userAvater'");
        view = finder.findRequiredView(source, R.id.set_avatar, "field 'setAvatar'");
        target.setAvatar = finder.castView(view, R.id.set_avatar, "field 'setAvatar'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
        target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = finder.castView(view, R.id.address, "field 'address'");
        view = finder.findRequiredView(source, R.id.edit_address, "field 'editAddress'");
        target.editAddress = finder.castView(view, R.id.edit_address, "field 'editAddress'");
        view = finder.findRequiredView(source, R.id.personal_name_auth, "field 'personalNameAuth'");
        target.personalNameAuth = finder.castView(view, R.id.personal_name_auth, "field 'personalNameAuth'");
        view = finder.findRequiredView(source, R.id.edit_Personal_Auth, "field 'editPersonalAuth'");
        target.editPersonalAuth = finder.castView(view, R.id.edit_Personal_Auth, "field 'editPersonalAuth'");
        view = finder.findRequiredView(source, R.id.enterprize_name_auth, "field 'enterprizeNameAuth'");
        target.enterprizeNameAuth = finder.castView(view, R.id.enterprize_name_auth, "field 'enterprizeNameAuth'");
        view = finder.findRequiredView(source, R.id.edit_enterprize_auth, "field 'editEnterprizeAuth'");
        target.editEnterprizeAuth = finder.castView(view, R.id.edit_enterprize_auth, "field 'editEnterprizeAuth'");
        view = finder.findRequiredView(source, R.id.edit_bank_card, "field 'editBankCard'");
        target.editBankCard = finder.castView(view, R.id.edit_bank_card, "field 'editBankCard'");
    }

    /**
     * Nulls exactly the fields that bind assigns; a field added to bind needs a matching line here
     * or it keeps its view.
     */
    @Override
    public void unbind(T target) {
        target.userAvater = null;
        target.setAvatar = null;
        target.name = null;
        target.editName = null;
        target.phone = null;
        target.address = null;
        target.editAddress = null;
        target.personalNameAuth = null;
        target.editPersonalAuth = null;
        target.enterprizeNameAuth = null;
        target.editEnterprizeAuth = null;
        target.editBankCard = null;
    }
}
