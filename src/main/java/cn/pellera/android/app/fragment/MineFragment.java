/*
 * Fragment for the user's own area: a profile item, publish entries, a pending-count badge and a
 * logout button. onCreateView inflates and binds the layout, and on first run lays a two-step
 * guide image over the host activity; setListener routes clicks to onClick. onResume sets
 * login-dependent visibility and, when logged in, asks the presenter for data. That data returns
 * through requestSuccess, which fills the profile item, the badge and the store entry, then
 * broadcasts through WWNotificationCenter. Logout goes through a confirm dialog, then clears
 * stored user data, logs out of RongIM and resets the views; the host must be a MainActivity
 * because of the cast.
 */
package cn.pellera.android.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.IMineFragment;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyOrderActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.SettingInfoActivity;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.MineFragmentPresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.CircleTextView;
import cn.pellera.android.app.widget.PersonalCenterInfoItemVIew;
import cn.pellera.android.app.widget.PublishAddTradeView;

import io.rong.imkit.RongIM;

public class MineFragment extends FragmentBase<IMineFragment, MineFragmentPresenter> implements View.OnClickListener, IMineFragment {
    @Bind(R.id.personal_center_item)
    PersonalCenterInfoItemVIew personalCenterItem;
    @Bind(R.id.publish_add_trade)
    PublishAddTradeView publishAddTrade;
    @Bind(R.id.logoutTv)
    TextView logoutTv;
    @Bind(R.id.my_goods_source)
    TextView myGoodsSource;
    @Bind(R.id.my_purchase)
    FrameLayout myPurchase;
    @Bind(R.id.my_quotation)
    TextView myQuotation;
    @Bind(R.id.my_order)
    TextView myOrder;
    @Bind(R.id.quotationCount)
    CircleTextView demandCount;

    /**
     * Last result accepted by requestSuccess. It stays null until a result arrives and is passed
     * to SettingInfoActivity as it is.
     */
    private UserStampInfoDto userStampInfoDto;
    @Bind(R.id.sv)
    ScrollView sv;
    /**
     * Set in onCreateView and used as the context for the mask, dialogs and started activities.
     */
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With a null inflater nothing is inflated or bound, and null is returned.
        if (inflater != null) {
            // This must be set before isShowMask, which uses activity to build the mask and to
            // reach the main parent.
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.fragment_mine, null);
            ButterKnife.bind(this, view);
            isShowMask();

        }
        return view;
    }

    @Override
    protected void setListener() {
        super.setListener();
        logoutTv.setOnClickListener(this);
        personalCenterItem.setOnClickListener(this);
        myGoodsSource.setOnClickListener(this);
        myPurchase.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myQuotation.setOnClickListener(this);
    }

    @Override
    protected MineFragmentPresenter createPresenter() {
        // Stores the presenter in the inherited field as well as returning it, so getData can be
        // called on it in onResume.
        presenter = new MineFragmentPresenter(this);
        return presenter;
    }


    /**
     * 更新UI显示
     */
    @Override
    public void onResume() {
        super.onResume();
        personalCenterItem.check();
        // The data requested here arrives later in requestSuccess; the logged-out branch only
        // hides the logout button.
        if (LoginUtil.isLogin()) {
            logoutTv.setVisibility(View.VISIBLE);
            personalCenterItem.setViewData();
            presenter.getData();//更新个人信息、认证状态、需求商品个数等
        } else {
            logoutTv.setVisibility(View.GONE);
        }
    }

    /**
     * 首次进入时显示引导遮罩，点击切换到第二张，再次点击移除
     */
    private void isShowMask() {
        // The flag is written as true at once, so the guide appears only on the first creation,
        // even if the user never taps through it.
        boolean flag = SharedPreferenceUtil.getInstance().getMyQuotation();
        if (!flag) {
            SharedPreferenceUtil.getInstance().setMyQuotation(true);
            final ImageView mask = new ImageView(activity);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mask.setLayoutParams(param);
            mask.setImageResource(R.drawable.mb1);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            // The first tap swaps in the second image and replaces this listener; a tap on the
            // second image removes the mask from the main parent.
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mask.setImageResource(R.drawable.mb2);
                    mask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.getMainParent().removeView(mask);
                        }
                    });
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The mask is added to the activity's main parent with full-size params, so it covers
            // that whole container and not only this fragment.
            activity.getMainParent().addView(mask, params);
        }
    }


    @Override
    public void requestSuccess(UserStampInfoDto userStampInfoDto) {
        // The result is dropped when activity is null, when this is no longer the activity's
        // current fragment, or when the data is null.
        if (activity == null || this != activity.getCurrentFragment() || userStampInfoDto == null)//切屏后返回数据无效
            return;
        this.userStampInfoDto = userStampInfoDto;
        personalCenterItem.addStatus(userStampInfoDto);
        personalCenterItem.setViewData();
        refreshCircleTv(userStampInfoDto);
        isShowMyStore();
        // Other listeners get the same data object once this fragment's own views are updated.
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.REFRESH_AUTH, userStampInfoDto);

    }

    /**
     * 更新计数器
     */
    private void refreshCircleTv(UserStampInfoDto userStampInfoDto) {
        // A count above zero shows the badge with its text, otherwise the badge is hidden and its
        // text cleared. SETTING_AMOUNT is posted with the raw count either way, zero included.
        int count = userStampInfoDto.getDemandSolvedCount();
        if (count > 0) {
            demandCount.setVisibility(View.VISIBLE);
            demandCount.setText(getCount(count));
        } else {
            demandCount.setVisibility(View.GONE);
            demandCount.setText("");
        }
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.SETTING_AMOUNT, count);

    }

    private String getCount(int count) {
        // Caps the badge text: 5 gives "5", 99 gives "99", and 100 or more gives "99+".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * 是否显示我的商铺条目
     */
    private void isShowMyStore() {
        // Visibility follows the CP-user flag stored in SpUtil, not a field of the fetched data.
        boolean isCpUser = SpUtil.getInstance().getIsCpUser();
        LinearLayout myCard = publishAddTrade.getMyCard();
        if (isCpUser)
            myCard.setVisibility(View.VISIBLE);
        else
            myCard.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Fast repeated taps are ignored, and any tap is handled only when
        // LoginUtil.isLogin(activity) returns true.
        if (ClickDelayUtils.isFastDoubleClick() || !LoginUtil.isLogin(activity))
            return;
        switch (view.getId()) {
            case R.id.personal_center_item:
                responseToPersonalItem();
                break;
            case R.id.my_goods_source:
                // The three publish entries differ only in the flag extra they pass: 1, 2 and 7.
                switchToActivity(1);
                break;
            case R.id.my_purchase:
                switchToActivity(2);
                break;
            case R.id.my_quotation:
                switchToActivity(7);
                break;
            case R.id.my_order:
                IntentBus.StartActivity(activity, MyOrderActivity.class);
                break;
            case R.id.logoutTv:
                popDialog();
                break;
            default:
                break;
        }
    }

    private void switchToActivity(int flag) {
        Intent intent = new Intent(activity, MyPublishActivity.class);
        intent.putExtra("flag", flag);
        // Each MyPublishActivity launch also carries the stored user id under "userId".
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        activity.startActivity(intent);
    }

    /**
     * 响应登录Item
     */
    private void responseToPersonalItem() {
        Intent intent = new Intent(activity, SettingInfoActivity.class);
        Bundle bundle = new Bundle();
        // The receiver must read this exact key, and the value is null if requestSuccess has not
        // yet accepted data.
        bundle.putParcelable("userStampeInfo", userStampInfoDto);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    private void popDialog() {
        // The dialog body is a centered black text view holding the confirm-logout message.
        TextView tv = CreateWidgetUtil.createTextView(activity, R.color.black, 15, R.string.confirm_logout);
        tv.setGravity(Gravity.CENTER);
        // The title is empty; cancel just closes the dialog, and confirm runs responseToConfirm.
        DialogUtil.show(activity, "",
                getString(R.string.cancel), getString(R.string.confirm),
                tv, false, new DialogCallback() {
                    @Override
                    public void onCancle(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        responseToConfirm(dialog);
                    }
                });
    }

    private void responseToConfirm(Dialog dialog) {
        // Order: notify listeners, clear stored user info, log out of RongIM, reset the views,
        // scroll to the top, then close the dialog.
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.CLEAR_DATA);//退出登录以后，清理数据
        SpUtil.getInstance().clearUserInfo();
        RongIM.getInstance().logout();
        refreshUI();
        sv.fullScroll(ScrollView.FOCUS_UP);
        dialog.cancel();
    }

    /**
     * Puts the views into the logged-out state at once, matching what onResume's else branch
     * shows, without waiting for a resume.
     */
    private void refreshUI() {
        personalCenterItem.setDefaultAvatar();
        personalCenterItem.check();
        demandCount.setVisibility(View.GONE);
        logoutTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and nulls every field set by the generated binder.
        ButterKnife.unbind(this);
    }

}
