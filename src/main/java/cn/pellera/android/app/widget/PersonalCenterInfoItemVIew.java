/*
 * Header block of the personal center: it inflates its layout once and offers separate calls that
 * the screen combines. check switches between logged-in and logged-out display by LoginUtil,
 * setViewData fills name, phone and avatar from values saved in SpUtil, and addStatus rebuilds the
 * row of badge icons from a UserStampInfoDto. check fills no data when logged in and setViewData
 * ignores login state, so callers choose the order; check when logged out overwrites the name and
 * clears the badges.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心顶部：头像、姓名、手机号、资格认证图标
 */
public class PersonalCenterInfoItemVIew extends LinearLayout {

    private ImageView avatar;
    private TextView name;
    private TextView phone;
    private LinearLayout statusParent;

    public PersonalCenterInfoItemVIew(Context context) {
        super(context);
        init(context);
    }

    public PersonalCenterInfoItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_personal_center_item, null);
        avatar = (ImageView) view.findViewById(R.id.personal_avatar);
        name = (TextView) view.findViewById(R.id.personal_name);
        phone = (TextView) view.findViewById(R.id.personal_phone);
        statusParent = (LinearLayout) view.findViewById(R.id.personal_status_parent);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 按登录状态切换显示
     */
    public void check() {
        // When logged in this only shows the phone and badge row again; their content comes from
        // setViewData and addStatus.
        if (LoginUtil.isLogin()) {
            phone.setVisibility(VISIBLE);
            statusParent.setVisibility(VISIBLE);
        } else {
            name.setText("登录/注册");
            phone.setVisibility(GONE);
            // Badges are removed, not just hidden, so after a later login none show until
            // addStatus runs again.
            statusParent.removeAllViews();
            statusParent.setVisibility(GONE);
        }
    }

    /**
     * 显示已保存的用户信息
     */
    public void setViewData() {
        SpUtil sp = SpUtil.getInstance();
        String displayName = sp.getDfsDisplayName();
        // An empty or null saved name shows a placeholder instead.
        name.setText(TextUtils.isEmpty(displayName) ? "未填写姓名" : displayName);
        phone.setText(sp.getDfsMobilePhone());
        String imageUrl = sp.getDfsImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            setDefaultAvatar();
        } else {
            // The saved URL gets the suffix "-small" before loading, with Option.options_head as
            // the display options.
            ImageLoader.getInstance().displayImage(imageUrl + "-small", avatar, Option.options_head);
        }
    }

    public void setDefaultAvatar() {
        avatar.setImageResource(R.drawable.dfslogo);
    }

    /**
     * 显示资格认证图标
     */
    public void addStatus(UserStampInfoDto dto) {
        // Old icons are cleared first so repeated calls never stack duplicates; a null dto leaves
        // the row empty.
        statusParent.removeAllViews();
        if (dto == null) {
            return;
        }
        // Each flag adds its icon only when it equals "1"; a null field never matches. Icons
        // appear in the order checked, so reordering these blocks reorders the row.
        if (TextUtils.equals("1", dto.getIsDfs())) {
            addStatusIcon(R.drawable.biaoshi_jpcq);
        }
        if (TextUtils.equals("1", dto.getIsVip())) {
            addStatusIcon(R.drawable.biaoshi01);
        }
        if (TextUtils.equals("1", dto.getIsCpUser())) {
            addStatusIcon(R.drawable.biaoshi05);
        }
        if (TextUtils.equals("1", dto.getIsSpotAuthen())) {
            addStatusIcon(R.drawable.biaoshi02);
        }
        // The two authentication statuses match on "2", not "1".
        if (TextUtils.equals("2", dto.getCorpAuthenStatus())) {
            addStatusIcon(R.drawable.biaoshi04);
        }
        if (TextUtils.equals("2", dto.getPersonAuthenStatus())) {
            addStatusIcon(R.drawable.biaoshi03);
        }
    }

    private void addStatusIcon(int resId) {
        ImageView icon = CreateWidgetUtil.createImageView(getContext());
        icon.setImageResource(resId);
        statusParent.addView(icon);
    }
}
