package cn.pellera.android.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pellera.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingInfoActivity$$ViewBinder<T extends SettingInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.user_avater, "field 'userAvater'");
        target.userAvater = (CircleImageView) finder.castView(view, R.id.user_avater, "field 'userAvater'");
        view = (View) finder.findRequiredView(source, R.id.set_avatar, "field 'setAvatar'");
        target.setAvatar = (LinearLayout) finder.castView(view, R.id.set_avatar, "field 'setAvatar'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
        target.editName = (LinearLayout) finder.castView(view, R.id.edit_name, "field 'editName'");
        view = (View) finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = (TextView) finder.castView(view, R.id.phone, "field 'phone'");
        view = (View) finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = (TextView) finder.castView(view, R.id.address, "field 'address'");
        view = (View) finder.findRequiredView(source, R.id.edit_address, "field 'editAddress'");
        target.editAddress = (LinearLayout) finder.castView(view, R.id.edit_address, "field 'editAddress'");
        view = (View) finder.findRequiredView(source, R.id.personal_name_auth, "field 'personalNameAuth'");
        target.personalNameAuth = (TextView) finder.castView(view, R.id.personal_name_auth, "field 'personalNameAuth'");
        view = (View) finder.findRequiredView(source, R.id.edit_Personal_Auth, "field 'editPersonalAuth'");
        target.editPersonalAuth = (LinearLayout) finder.castView(view, R.id.edit_Personal_Auth, "field 'editPersonalAuth'");
        view = (View) finder.findRequiredView(source, R.id.enterprize_name_auth, "field 'enterprizeNameAuth'");
        target.enterprizeNameAuth = (TextView) finder.castView(view, R.id.enterprize_name_auth, "field 'enterprizeNameAuth'");
        view = (View) finder.findRequiredView(source, R.id.edit_enterprize_auth, "field 'editEnterprizeAuth'");
        target.editEnterprizeAuth = (LinearLayout) finder.castView(view, R.id.edit_enterprize_auth, "field 'editEnterprizeAuth'");
        view = (View) finder.findRequiredView(source, R.id.edit_bank_card, "field 'editBankCard'");
        target.editBankCard = (LinearLayout) finder.castView(view, R.id.edit_bank_card, "field 'editBankCard'");
    }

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
