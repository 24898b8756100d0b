/*
 * Runs the app's tabbed main screen. Checking a tab in the radio group asks FragmentFactory for a
 * fragment and swaps it into the content frame. A null fragment marks the middle publish tab,
 * which opens a popup menu instead and re-checks an earlier tab. The activity also observes
 * notification-center events to reconnect and reload, update the settings badge or clear both
 * badges. It forwards Rong text messages that carry an extra to the presenter, and quotation shows
 * a pushed quote either as a system notification or as a new screen.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IMain;
import cn.pellera.android.app.dto.Friend;
import cn.pellera.android.app.dto.UnhandleOrderDto;
import cn.pellera.android.app.factory.FragmentFactory;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.Listener;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.message.PushMessageDto;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.MainPresenter;
import cn.pellera.android.app.util.AndroidUtils;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.NotificationUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.widget.BadgeView;
import cn.pellera.android.app.widget.MyPopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the IMain view for MainPresenter, as a WWNotificationCenter observer and as a Rong
 * message listener, so each of these can call back into this activity.
 */
public class MainActivity extends BaseActivity<IMain, MainPresenter>
        implements WWNotificationCenter.NotificationCenterDelegate, RongIMClient.OnReceiveMessageListener, IMain {

    @Bind(R.id.rbhomePage)
    RadioButton homepageBtn;
    @Bind(R.id.content)
    FrameLayout content;
    @Bind(R.id.rbPublish)
    RadioButton publishBtn;
    @Bind(R.id.rbMessage)
    RadioButton messageBtn;
    @Bind(R.id.rbUser)
    RadioButton userBtn;
    @Bind(R.id.rg_tab)
    RadioGroup radioGroup;
    @Bind(R.id.imkit_title)
    LinearLayout imkitTitle;
    @Bind(R.id.btnOrderPlaceholder)
    Button btnOrderPlaceholder;
    @Bind(R.id.personal_center_btn)
    Button settingBtn;
    @Bind(R.id.main_parent)
    RelativeLayout mainParent;

    /**
     * Tab id passed to updateCheckFragment when the publish tab is tapped, so that tab's button is
     * re-checked instead of publish; it is assigned only in initFragment.
     */
    public int LASTTAB;
    private FragmentManager fragmentManager;
    BadgeView badgeView;
    BadgeView settingBadgeView;
    MyPopupWindow menuWindow;
    /**
     * Updated on every replaceFragment call and returned by getCurrentFragment; it is null until
     * initFragment runs.
     */
    Fragment currentFragment;
    /**
     * Static, so it is shared by every instance; when false, tapping the publish tab shows no menu
     * and only restores the earlier selection.
     */
    public static boolean showPublishMenu = true;

    /**
     * Maps a user id to its Friend; the presenter fills it in getFriendInfo and the Rong user info
     * provider reads it.
     */
    private Map<String, Friend> listFriend = new HashMap<>();

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_main);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The home tab is checked and its fragment is shown directly by initFragment, without the
        // slide animation.
        homepageBtn.setChecked(true);
        initFragment();
        addNotification();
        // Reconnect and data loading run here only for a logged-in user; otherwise they wait for
        // the CONECT_RONG_IM notification.
        if (LoginUtil.isLogin()) {
            // 刷新
            presenter.Reconnect();
            presenter.getData();
        }
    }

    private void addNotification() {
        // Each observer added here is removed again in onDestroy, so the two lists must stay in
        // step.
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.CONECT_RONG_IM);
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.SETTING_AMOUNT);
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.CLEAR_DATA);
    }

    @Override
    protected MainPresenter createPresenter() {
        // Stores the presenter in the field as well as returning it, so it can be used before the
        // base class assigns it.
        presenter = new MainPresenter(this);
        return presenter;
    }

    private void initFragment() {
        // 首页菜单初始化
        menuWindow = new MyPopupWindow(this);
        // The click listener is built from the popup and this activity, then handed back to the
        // popup.
        View.OnClickListener listener = Listener.getListener(menuWindow, this);
        menuWindow.setListener(listener);
        fragmentManager = getSupportFragmentManager();
        Fragment fragment = FragmentFactory.getInstanceByIndex(R.id.rbhomePage, this);
        // Passing false skips setAnimation, so fragmentIndex keeps its initial home-tab value.
        replaceFragment(fragment, R.id.rbhomePage, false);
        LASTTAB = R.id.rbhomePage;
        // Shows the badge from whatever order counts are already cached at startup.
        hideOrShowOrderBadge();
    }

    @Override
    protected void setListener() {
        super.setListener();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeTitle(checkedId);
                //根据checkId，获取Fragment
                Fragment fragment = FragmentFactory.getInstanceByIndex(checkedId, MainActivity.this);
                // A non-null fragment is a content tab; null is the publish tab, which has no
                // fragment of its own.
                if (fragment != null) {
                    // 更新
                    replaceFragment(fragment, checkedId, true);
                    updateCheckFragment(checkedId, fragment);
                } else {
                    // 这里是中间tab
                    if (showPublishMenu) {
                        MobclickAgent.onEvent(MainActivity.this, "TheRelease");
                        menuWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
                    }
                    // The fragment is null here, so the message-tab setup inside
                    // updateCheckFragment is skipped even if LASTTAB is that tab.
                    updateCheckFragment(LASTTAB, fragment);
                }
            }
        });
    }

    public void hideOrShowOrderBadge() {
        // The counts come from a static field on DFSApplication. When it is null the badge is left
        // as it is. For example, 2 suspended purchase orders plus 3 suspended supply orders show
        // "5".
        UnhandleOrderDto dto = DFSApplication.unhandleOrderDto;
        if (dto != null) {
            if ((dto.getSuspendedPurchaseOrder() + dto.getSuspendedSupplyOrder()) > 0) {
                String value = String.valueOf(dto.getSuspendedPurchaseOrder() + dto.getSuspendedSupplyOrder());
                setOrderBadge(value);
            } else {
                hideOrderBadge();
            }
        }
    }

    private void replaceFragment(Fragment fragment, int checkId, boolean animate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate)
            setAnimation(transaction, checkId);

        transaction.replace(R.id.content, fragment);
        // use commitAllowingStateLoss
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Remembers the last tab animated to, so setAnimation can pick a slide direction.
     */
    private int fragmentIndex = R.id.rbhomePage;

    /**
     * Moving to the user tab always slides in from the right. Moving to messages slides in from
     * the right when coming from home and from the left when coming from user. Every other case
     * uses no custom animation. fragmentIndex is updated in every case.
     */
    private void setAnimation(FragmentTransaction transaction, int checkId) {
        if (checkId == R.id.rbUser) {
            transaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
        } else if (checkId == R.id.rbMessage && fragmentIndex == R.id.rbhomePage) {
            transaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
        } else if (checkId == R.id.rbMessage && fragmentIndex == R.id.rbUser) {
            transaction.setCustomAnimations(R.anim.activity_left_in, R.anim.activity_right_out);
        }
        fragmentIndex = checkId;
    }

    /**
     * 选中tab
     *
     * @param id
     * @param fragment
     */
    private void updateCheckFragment(int id, Fragment fragment) {
        // Leaves exactly one of the four buttons checked. An unknown id changes nothing. The
        // message case casts the fragment to ConversationListFragment, so the factory must return
        // that type for the message tab id.
        switch (id) {
            case R.id.rbhomePage: {
                homepageBtn.setChecked(true);
                publishBtn.setChecked(false);
                messageBtn.setChecked(false);
                userBtn.setChecked(false);
                break;
            }
            case R.id.rbPublish: {
                homepageBtn.setChecked(false);
                publishBtn.setChecked(true);
                messageBtn.setChecked(false);
                userBtn.setChecked(false);
                break;
            }
            case R.id.rbMessage: {
                hideOrderBadge();
                MobclickAgent.onEvent(this, "TheIM");
                if (fragment != null) {
                    ConversationListFragment conversationListFragment = (ConversationListFragment) fragment;
                    // Sets the conversation list's URI and registers the user info provider each
                    // time the message tab is opened with a fragment.
                    conversationListFragment.setUri(Option.getUri(MainActivity.this));
                    initUserInfo();
                }
                homepageBtn.setChecked(false);
                publishBtn.setChecked(false);
                messageBtn.setChecked(true);
                userBtn.setChecked(false);
                break;
            }
            case R.id.rbUser: {
                MobclickAgent.onEvent(this, "TheMyCenter");
                homepageBtn.setChecked(false);
                publishBtn.setChecked(false);
                messageBtn.setChecked(false);
                userBtn.setChecked(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void initUserInfo() {

        // The true flag asks RongIM to cache the UserInfo this provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // Posts the id to myHandle so the presenter fetches the friend. The provider then
                // sleeps 300 ms and reads listFriend. If the entry has not arrived by then, it
                // returns null.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = s;
                myHandle.sendMessage(msg);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Friend friend = listFriend.get(s);
                if (friend == null) {
                    return null;
                } else {
                    // Builds the avatar URI by joining the avatar value with the "-small" suffix.
                    String value = StringUtil.together(friend.getAvatar(), "-small");
                    return new UserInfo(s, friend.getDisplayName(), Uri.parse(value));
                }
            }
        }, true);

    }

    /**
     * A Handler made with no Looper binds to the thread that constructs the activity, so
     * getFriendInfo runs there rather than on the provider's calling thread.
     */
    Handler myHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String fId = (String) msg.obj;
                    // Passes the shared map so the result can be stored under fId for the provider
                    // to read.
                    presenter.getFriendInfo(fId, listFriend);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The IM title bar is shown only on the message tab. Other ids, including publish, leave its
     * visibility unchanged.
     */
    private void changeTitle(int checkedId) {
        switch (checkedId) {
            case R.id.rbhomePage: {
                imkitTitle.setVisibility(View.GONE);
                break;
            }
            case R.id.rbMessage: {
                imkitTitle.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.rbUser: {
                imkitTitle.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }


    public void hideOrderBadge() {
        if (badgeView != null) {
            badgeView.hide();
        }
    }

    public void setOrderBadge(String text) {
        if (btnOrderPlaceholder != null) {
            // The badge is created once, on first use, attached to the placeholder button, and
            // reused after that.
            if (badgeView == null) {
                badgeView = new BadgeView(this, btnOrderPlaceholder);
            }
            badgeView.setText(text);
            badgeView.show();
        }
    }


    public void hideSettingBadgeView() {
        if (settingBadgeView != null) {
            settingBadgeView.hide();
        }
    }

    /**
     * A value of 150 shows "99+", 7 shows "7", and 0 or a negative value hides the badge.
     */
    public void setSettingBadgeViewText(int value) {
        if (settingBtn != null) {
            if (settingBadgeView == null) {
                settingBadgeView = new BadgeView(this, settingBtn);
            }
            if (value > 99) {
                settingBadgeView.setText("99+");
                settingBadgeView.show();
            }else if(value <= 0){
                settingBadgeView.hide();
            }else {
                settingBadgeView.setText(String.valueOf(value));
                settingBadgeView.show();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        HideMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the three registrations in addNotification.
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.CONECT_RONG_IM);
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.SETTING_AMOUNT);
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.CLEAR_DATA);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == WWNotificationCenter.CONECT_RONG_IM) {
            // 刷新
            presenter.Reconnect();
            presenter.getData();
        } else if (id == WWNotificationCenter.SETTING_AMOUNT) {
            // args[0] must be an Integer, since the cast unboxes it; any other type throws
            // ClassCastException.
            int count = (int) args[0];
            setSettingBadgeViewText(count);
        } else if (id == WWNotificationCenter.CLEAR_DATA) {
            hideOrderBadge();
            hideSettingBadgeView();
        }
    }

    /**
     * Only a TextMessage with a non-empty extra reaches the presenter. Returning false in every
     * case leaves the message for other handling.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            String extra = textMessage.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                presenter.getPushInfo(extra);
            }
        }
        return false;
    }

    public void quotation(PushMessageDto dto) {
        // In the background the quote becomes a system notification. In the foreground
        // QuotationActivity opens, unless the top activity's name equals
        // "QuotationConfirmActivity".
        if (AndroidUtils.isBackground(this)) {
            // 后台运行则推送通知
            NotificationUtil.createNotification(this, dto);
        } else {
            String topName = AndroidUtils.getTopActivity(this);
            if (!TextUtils.equals(topName, "QuotationConfirmActivity")) {
                Intent intent = new Intent(this, QuotationActivity.class);
                intent.putExtra("quotation", dto);
                startActivity(intent);
            }
        }
    }


    /**
     * Back sends the user to the home screen instead of finishing, so this activity and its tab
     * state stay alive.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    public RelativeLayout getMainParent() {
        return mainParent;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
