/*
 * Builds an account panel inside MainActivity by inflating layout_my_info as a full-size child,
 * then routes taps on four rows to other screens. updateStatus stores a UserStampInfoDto and sets
 * the personal and enterprise verification labels to the text and color CheckStatus gives each
 * status. The two verification rows read that stored dto to decide whether, and with which value,
 * AuthActivity opens.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.AuthActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyBankCardActivity;
import cn.pellera.android.app.activity.MyInfoActivity;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.enumpackage.CheckStatus;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;

public class MyInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Set from getContext() in init, so the hosting Context must be a MainActivity or the cast
     * throws; it is used to start screens and to look up status colors.
     */
    private MainActivity activity;
    //个人信息
    private LinearLayout mInfo;
    //银行卡
    private LinearLayout mBank;
    //个人实名认证
    private LinearLayout mPersonalAuth;
    //企业实名认证
    private LinearLayout mEnterprizeAuth;
    //个人认证状态显示
    private TextView personalStatus;
    //企业认证状态显示
    private TextView enterpriseStatus;
    /**
     * Last value given to updateStatus, possibly null; the verification clicks read it, so a tap
     * before any update opens AuthActivity with value 0.
     */
    private UserStampInfoDto userStampInfoDto;

    public MyInfoView(Context context) {
        super(context);
        init(context);
    }

    public MyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: child views are found on the inflated tree before it is
     * attached, then listeners are set, then the tree is added as a child filling this layout.
     */
    private void init(Context context) {
        activity = (MainActivity) getContext();
        View view = View.inflate(context, R.layout.layout_my_info, null);
        mInfo = (LinearLayout) view.findViewById(R.id.my_info);
        mBank = (LinearLayout) view.findViewById(R.id.my_bank);
        mPersonalAuth = (LinearLayout) view.findViewById(R.id.personal_name_auth);
        mEnterprizeAuth = (LinearLayout) view.findViewById(R.id.enterprize_name_auth);
        personalStatus = (TextView) view.findViewById(R.id.personal_status);
        enterpriseStatus = (TextView) view.findViewById(R.id.enterprise_status);

        setListener();
        addViewToContent(view);
    }

    private void addViewToContent(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    private void setListener() {
        mInfo.setOnClickListener(this);
        mBank.setOnClickListener(this);
        mPersonalAuth.setOnClickListener(this);
        mEnterprizeAuth.setOnClickListener(this);
    }

    /**
     * A null argument clears the stored dto but leaves both labels with their previous text and
     * color.
     */
    public void updateStatus(UserStampInfoDto userStampInfoDto) {
        this.userStampInfoDto = userStampInfoDto;
        if (userStampInfoDto != null) {
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getPersonAuthenStatus());
            personalStatus.setText(CheckStatus.getStr(status));
            // getColor turns the resource id chosen for the status into the color int the label
            // uses.
            int color = activity.getResources().getColor(CheckStatus.getColorId(status));
            personalStatus.setTextColor(color);
            status = CheckStatus.getCheckStatus(userStampInfoDto.getCorpAuthenStatus());
            enterpriseStatus.setText(CheckStatus.getStr(status));
            color = activity.getResources().getColor(CheckStatus.getColorId(status));
            enterpriseStatus.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickDelayUtils marks the tap as a fast repeat, before any row is
        // matched.
        if (ClickDelayUtils.isFastDoubleClick()) { // 防连点
            return;
        }

        // Rows are matched by view id; clicks from any other view fall through and do nothing.
        if (v.getId() == mInfo.getId()) {
            //个人信息
            IntentBus.StartActivity(activity, MyInfoActivity.class);
        } else if (v.getId() == mBank.getId()) {
            //银行卡
            IntentBus.StartActivity(activity, MyBankCardActivity.class);
        } else if (v.getId() == mPersonalAuth.getId()) {
            //个人实名认证
            checkPersonalAuth();
        } else if (v.getId() == mEnterprizeAuth.getId()) {
            //企业实名认证
            checkEnterpriseAuth();
        }
    }

    private void checkEnterpriseAuth() {
        if (userStampInfoDto != null) {
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getCorpAuthenStatus());
            int value = CheckStatus.response(status);
            // Only response values 0 and 2 open AuthActivity, passing the value on; for example
            // value 2 sends ENTERPRISE_FLAG and 2, while any other value ignores the tap.
            if (value == 0 || value == 2) {
                switchActivity(Const.ENTERPRISE_FLAG, value);
            }
        } else {
            switchActivity(Const.ENTERPRISE_FLAG, 0);
        }
    }

    /**
     * Same rules as checkEnterpriseAuth, applied to the personal status with PERSONAL_FLAG.
     */
    private void checkPersonalAuth() {
        if (userStampInfoDto != null) {
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getPersonAuthenStatus());
            int value = CheckStatus.response(status);
            if (value == 0 || value == 2) {
                switchActivity(Const.PERSONAL_FLAG, value);
            }
        } else {
            switchActivity(Const.PERSONAL_FLAG, 0);
        }
    }

    /**
     * @param flag  个人或企业认证标志
     * @param value 认证状态对应的值
     */
    private void switchActivity(int flag, int value) {
        // The target screen receives the flag and value as int extras under the keys "flag" and
        // "value".
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("value", value);
        activity.startActivity(intent);
    }
}
