/*
 * Robolectric tests of the Me tab and the screens it opens, run against the StandInServer and
 * driven through Host, which taps views and then reads started intents, toasts, visible text and
 * what the server holds. The field main is set only by settings(phone) with a phone. Later calls
 * of settings(null) and meTab(main) in the same test reuse it, so such a test must make that first
 * call before them. Robolectric does not launch activities started for a result. So
 * startedForResult pulls their intents from the caller's queue, and returnResult or receiveResult
 * hands results back by hand. takePhoto plays the camera by writing a JPEG to the path the app
 * asked for.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.AuthActivity;
import cn.pellera.android.app.activity.DfsMemberActivity;
import cn.pellera.android.app.activity.EditBankCardActivity;
import cn.pellera.android.app.activity.FeedBackActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyBankCardActivity;
import cn.pellera.android.app.activity.MyInfoActivity;
import cn.pellera.android.app.activity.MyOrderActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.SelectbankCardActivity;
import cn.pellera.android.app.activity.SettingInfoActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.MyInfoView;
import standin.server.StandInServer;

/** The Me tab, settings (avatar, name, address), identity verification, the bank card, the platform block, MyInfo. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Null at the start of every test, since JUnit makes a new instance per test; settings(phone)
     * with a non-null phone is the only place that sets it.
     */
    private MainActivity main;

    @Before
    public void server() {
        // Runs before each test; tests sign in with fresh phones from AccountTest.newPhone, so
        // their accounts start without name, address, card or verification.
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // what the screens posted for later
        // Runs after the idle above, so work the screens posted for later runs while they are
        // still open.
        Host.closeAll();
    }

    @Test
    public void everyEntryOfTheMeTabAsksForLoginFirst() {
        // Clearing the stored user signs out, so every entry below must redirect to LoginActivity.
        SpUtil.getInstance().clearUserInfo();
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        Host.idle();
        // Drains what opening the tab started, so each nextStarted in the loop returns only the
        // intent its own tap caused.
        while (Host.nextStarted() != null) {
            Host.idle();
        }
        // Eight entries; each tap must start LoginActivity, and the assert takes that intent off
        // the queue before the next tap.
        for (int id : new int[]{R.id.personal_center_item, R.id.my_goods_source, R.id.my_purchase, R.id.my_quotation,
                R.id.my_order, R.id.my_market, R.id.my_store, R.id.service_feedback}) {
            Host.tap(main, id);
            assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void meTabShowsMeFromTheServerAndOpensMyListsOrdersStoreAndSettings() {
        String phone = AccountTest.newPhone();
        Host.signIn(phone);
        MainActivity main = Host.start(MainActivity.class, null);
        UserStampInfoDto me = meTab(main);
        // Status "0" is what a new account reports; the verification test later sees "3" while
        // under review and "2" once passed.
        assertEquals("0", me.getPersonAuthenStatus());
        String shown = Host.visibleText(main);
        // The default name is "用户" plus the phone from its eighth character on, so an 11-digit
        // phone such as 13800001234 shows "用户1234" above the full number.
        assertTrue(shown, shown.contains("用户" + phone.substring(7) + "\n" + phone));
        // No verification badge for a new account; the verification tests expect exactly one once
        // a verification passes.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.personal_status_parent)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.my_card).getVisibility()); // not a CP-card user

        String userId = SpUtil.getInstance().getDfsUserId();
        // Each pair is an entry's view id and the "flag" extra MyPublishActivity must receive for
        // it, e.g. 7 for my quotations.
        int[][] lists = {{R.id.my_goods_source, 1}, {R.id.my_purchase, 2}, {R.id.my_quotation, 7}, {R.id.my_market, 3}};
        for (int[] list : lists) {
            Intent next = tapFor(main, list[0], MyPublishActivity.class);
            assertEquals(list[1], next.getIntExtra("flag", 0));
            assertEquals(userId, next.getStringExtra("userId"));
        }
        tapFor(main, R.id.my_order, MyOrderActivity.class);
        // tapFor only checks the started intent; the activity itself is never created here.
        assertEquals(userId, tapFor(main, R.id.my_store, ShopDetailActivity.class).getStringExtra("ownerId"));
        Intent settings = tapFor(main, R.id.personal_center_item, SettingInfoActivity.class);
        // The extra key is read as the app spells it; a matching create time shows the same server
        // record was handed on.
        UserStampInfoDto given = settings.getParcelableExtra("userStampeInfo");
        assertEquals(me.getUserCreateTime(), given.getUserCreateTime());
    }

    @Test
    public void platformBlockOpensItsPagesTheHotlineAndFeedback() {
        Host.signIn(AccountTest.newPhone());
        MainActivity main = Host.start(MainActivity.class, null);
        meTab(main);
        // Each row holds the entry's view id, the screen it must start, the URL its WebView loads,
        // and the heading the server serves at that URL.
        Object[][] pages = {{R.id.dfs_jpcq, DfsMemberActivity.class, NetworkApi.DFS_JPCQ_URLS, "精品促销"},
                {R.id.dfs_member, DfsMemberActivity.class, NetworkApi.DFS_MEMBER_URLS, "DFS会员"},
                {R.id.about_dfs, H5Activity.class, NetworkApi.ABOUT_DFS, "关于DFS"},
                {R.id.help_center, H5Activity.class, NetworkApi.HELP_CENTER, "帮助中心"}};
        for (Object[] page : pages) {
            Host.tap(main, (int) page[0]);
            // startNext creates the started screen, so its WebView exists and has loaded before
            // the shadow is asked for the last URL.
            Activity shown = Host.startNext();
            assertEquals(page[1], shown.getClass());
            assertEquals(page[2], shadowOf(Host.findFirst(shown, WebView.class)).getLastLoadedUrl());
            assertTrue(Host.get((String) page[2]).contains("<h1>" + page[3] + "</h1>"));
        }
        // Started directly with the jpcq flag, the member screen must show the promotion title.
        assertTrue(Host.visibleText(Host.start(DfsMemberActivity.class,
                new Intent().putExtra("url", NetworkApi.DFS_JPCQ_URLS).putExtra("jpcq", true))).contains("精品促销"));

        Host.tap(main, R.id.seven_twenty_four_service);
        // The hotline asks first; only the dialog's confirm button starts the call intent.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Const.SEVEN_TWENTYFOUR_SERVICE, call.getDataString());

        Host.tap(main, R.id.service_feedback);
        Activity feedback = Host.startNext();
        assertEquals(FeedBackActivity.class, feedback.getClass());
        Host.tap(feedback, R.id.submit_feedback);
        // An empty submission is refused with a toast, and the screen stays open for the typing
        // below.
        assertEquals("请输入反馈内容", Host.toast());
        Host.type(feedback, R.id.edit_feedback, "希望增加按产地筛选");
        Host.tap(feedback, R.id.submit_feedback);
        // idleUntil returns true once the screen finishes after the server accepts the feedback,
        // and the success toast follows.
        assertTrue(Host.idleUntil(feedback::isFinishing));
        assertEquals("提交成功，感谢您的反馈", Host.toast());
    }

    @Test
    public void settingsChangeTheAvatarNameAndAddress() throws Exception {
        String phone = AccountTest.newPhone();
        Activity settings = settings(phone);
        Host.tap(settings, R.id.set_avatar);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_photos));
        // The app's output Uri for the camera; the file is written only after recreation, so the
        // recreated screen must still know this path.
        Uri out = startedForResult(settings, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        settings = Host.recreate(settings); // the phone turns while the camera app is open
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // Delivered to the recreated instance with null data, since the picture was written to
        // EXTRA_OUTPUT.
        shadowOf(settings).callOnActivityResult(Const.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);
        assertTrue(Host.toast(), Host.toastShows("提交成功"));
        String avatar = SpUtil.getInstance().getDfsImageUrl();
        // After upload the stored avatar is a server file URL, and the server also holds a
        // "-small" variant of it.
        assertTrue(avatar, avatar.startsWith(StandInServer.HOST + "/files/"));
        assertTrue(Host.get(avatar + "-small").length() > 0);

        Host.tap(settings, R.id.edit_name);
        Activity name = Host.startNext();
        Host.type(name, R.id.edit_name, "李小山");
        Host.tap(name, R.id.confirm);
        assertTrue(Host.idleUntil(name::isFinishing));

        Host.tap(settings, R.id.edit_address);
        Activity address = Host.startNext();
        Host.tap(address, R.id.select_city);
        ((WheelView) address.findViewById(R.id.id_province)).setCurrentItem(1);
        Host.tap(address, R.id.pickTv);
        Host.type(address, R.id.detail_address, "南京路8号");
        Host.tap(address, R.id.confirm);
        assertTrue(Host.idleUntil(address::isFinishing));

        // Reads the account straight from the server with the stored userId and ticket, so the
        // check does not depend on what the screens cached.
        JsonObject held = new Gson().fromJson(Host.post(NetworkApi.GET_INFO, "{\"userId\":\""
                + SpUtil.getInstance().getDfsUserId() + "\",\"ticket\":\"" + SpUtil.getInstance().getDfsTicket()
                + "\"}"), JsonObject.class).getAsJsonObject("data");
        assertEquals("李小山", held.get("name").getAsString());
        assertEquals("天津天津市和平区南京路8号", held.get("provinceName").getAsString() + held.get("cityName")
                .getAsString() + held.get("countyName").getAsString() + held.get("addressInfo").getAsString());
        settings.finish();
        // Reopening the tab must show the uploaded avatar URL and the new name.
        assertEquals(avatar, meTab(main).getHeadPortraitUrl());
        assertTrue(Host.visibleText(main).contains("李小山\n" + phone));
        Activity again = settings(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the address shows after its layout
        String shown = Host.visibleText(again);
        assertTrue(shown, shown.contains("李小山\n") && shown.contains(phone) && shown.contains("天津天津市和平区南京路8号"));
    }

    @Test
    public void personalVerificationRefusedThenSentAgainAndPassed() throws Exception {
        Activity settings = settings(AccountTest.newPhone());
        assertEquals("未认证", personalState(settings));
        // Starts AuthActivity for a result; the controller below builds it from that intent,
        // because Robolectric does not launch it.
        Host.tap(settings, R.id.edit_Personal_Auth);
        // the screen is destroyed while its pictures still upload: nothing is sent, nothing breaks
        ActivityController<AuthActivity> left = Robolectric.buildActivity(AuthActivity.class,
                startedForResult(settings, AuthActivity.class.getName())).setup();
        Host.type(left.get(), R.id.edit_name, "王大山");
        Host.type(left.get(), R.id.edit_code, "11010519491231002X");
        addPhoto(left.get());
        addPhoto(left.get());
        Host.settle(600); // past the app's double-tap guard
        // logoutTv is the submit button on this screen; the uploads start, then the screen is
        // destroyed before they finish.
        left.get().findViewById(R.id.logoutTv).performClick();
        left.pause().stop().destroy();
        // submit finds this tap's intent, because startedForResult already took the earlier one
        // off the queue.
        Host.tap(settings, R.id.edit_Personal_Auth);
        // the ID number's check digit is wrong: the server's reviewer refuses it
        submit(settings, "王大山", "110105194912310021", 2);
        // Right after sending, the label shows under review, and the server reports status "3"
        // until its reviewer decides.
        assertEquals("审核中", personalState(settings));
        settings.finish();
        // The server's reviewer has refused the bad ID number, so the label below reads as not
        // passed.
        assertEquals("3", meTab(main).getPersonAuthenStatus());

        settings = settings(null);
        assertEquals("认证未通过", personalState(settings));
        Host.tap(settings, R.id.edit_Personal_Auth);
        // With name null, submit waits for the screen to refill the last submission, so the name
        // checked below comes from the server.
        AuthActivity auth = submit(settings, null, "11010519491231002X", 2);
        assertEquals("王大山", ((TextView) auth.findViewById(R.id.edit_name)).getText().toString());
        settings.finish();
        assertEquals("2", meTab(main).getPersonAuthenStatus());
        // Exactly one badge once a verification has passed.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.personal_status_parent)).getChildCount());
        assertEquals("已认证", personalState(settings(null)));
    }

    /**
     * Returns the personal verification label of the settings screen.
     */
    private static String personalState(Activity settings) {
        return ((TextView) settings.findViewById(R.id.personal_name_auth)).getText().toString();
    }

    @Test
    public void enterpriseVerificationNeedsAllThreePicturesAndIsSentAgainAsEdited() throws Exception {
        Activity settings = settings(AccountTest.newPhone());
        Host.tap(settings, R.id.edit_enterprize_auth);
        // Built here rather than through submit, to check the picture count rule before a
        // successful send.
        Intent started = startedForResult(settings, AuthActivity.class.getName());
        AuthActivity auth = Host.start(AuthActivity.class, started);
        Host.type(auth, R.id.edit_name, "山海果蔬有限公司");
        Host.type(auth, R.id.legal_person_represent, "王大山");
        // the licence's check character is wrong: the server's reviewer refuses it
        Host.type(auth, R.id.edit_code, "91350100M000100Y44");
        addPhoto(auth);
        addPhoto(auth);
        Host.tap(auth, R.id.logoutTv);
        // Two of three pictures are refused with this toast, and the screen stays open after
        // settling.
        assertEquals("请上传全部3张图片", Host.toast());
        Host.settle(300);
        assertFalse(auth.isFinishing());

        addPhoto(auth);
        Host.tap(auth, R.id.logoutTv);
        assertTrue(Host.idleUntil(auth::isFinishing));
        // Hands the screen's result back so the settings label updates without being reopened.
        returnResult(settings, started, auth);
        TextView state = settings.findViewById(R.id.enterprize_name_auth);
        assertEquals("审核中", state.getText().toString());
        settings.finish();
        assertEquals("3", meTab(main).getCorpAuthenStatus());
        settings = settings(null);
        Host.tap(settings, R.id.edit_enterprize_auth);
        // Three pictures, with fields prefilled from the refused submission; only the licence code
        // is typed again.
        submit(settings, null, "91350100M000100Y43", 3);
        settings.finish();
        assertEquals("2", meTab(main).getCorpAuthenStatus());
        // Enterprise verification alone also yields exactly one badge.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.personal_status_parent)).getChildCount());
        state = settings(null).findViewById(R.id.enterprize_name_auth);
        assertEquals("已认证", state.getText().toString());
    }

    @Test
    public void bankCardNoneYetThenEditedWithANumberOfTheRightLength() {
        Activity settings = settings(AccountTest.newPhone());
        Host.tap(settings, R.id.edit_bank_card);
        Activity card = Host.startNext();
        assertEquals(MyBankCardActivity.class, card.getClass());
        Host.settle(300);
        // With no card yet, the holder text stays empty after loading.
        assertEquals("", ((TextView) card.findViewById(R.id.my_add)).getText().toString());

        Host.tap(card, R.id.changeInfoTv);
        Intent editing = Host.nextStarted();
        Activity edit = Host.start(EditBankCardActivity.class, editing);
        Host.type(edit, R.id.cardname, "王大山");
        Host.type(edit, R.id.branch_nameEt, "南京路支行");
        Host.tap(edit, R.id.branch_Tv);
        Intent choosing = Host.nextStarted();
        Activity banks = Host.start(SelectbankCardActivity.class, choosing);
        ListView list = banks.findViewById(R.id.lv);
        // The fourth bank in the list, which the card later shows as 中国建设银行.
        Host.tapItem(list, 3);
        Host.tap(banks, android.R.id.text1);
        // The chosen bank reaches the edit screen only through this hand-passed result.
        returnResult(edit, choosing, banks);
        Host.tap(edit, R.id.branch_locationTv);
        ((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(1);
        Host.tap(edit, R.id.pickTv);

        // A 15-digit number is refused with a toast and the screen stays; the 19-digit number
        // below is accepted.
        Host.type(edit, R.id.cardNO, "622202020011223");
        Host.tap(edit, R.id.editBtn);
        assertEquals("请输入正确的银行卡号", Host.toast());
        Host.settle(300);
        assertFalse(edit.isFinishing());
        Host.type(edit, R.id.cardNO, "6222020200112233445");
        Host.tap(edit, R.id.editBtn);
        assertTrue(Host.idleUntil(edit::isFinishing));
        assertEquals("修改成功", Host.toast());
        // The card screen reloads after the edit's result and must show holder, bank and number in
        // this order.
        returnResult(card, editing, edit);
        assertTrue(Host.idleUntil(() -> Host.visibleText(card).contains("王大山\n开户银行\n中国建设银行\n银行卡号\n6222020200112233445")));

        Host.tap(card, R.id.changeInfoTv);
        Activity again = Host.start(EditBankCardActivity.class, Host.nextStarted());
        // The branch location is saved and shown as province, city and county joined by commas.
        assertEquals("天津,天津市,和平区", ((TextView) again.findViewById(R.id.branch_locationTv)).getText().toString());
    }

    @Test
    public void myInfoViewOpensItsScreensAndMyInfoShowsWhatTheServerHolds() {
        Host.signIn(AccountTest.newPhone());
        MainActivity main = Host.start(MainActivity.class, null);
        // The view is built on the main screen's context, so its taps start intents from main.
        MyInfoView view = new MyInfoView(main);
        Host.tap(view.findViewById(R.id.my_bank));
        assertEquals(MyBankCardActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.tap(view.findViewById(R.id.enterprize_name_auth));
        Intent auth = Host.nextStarted();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // The enterprise label opens AuthActivity with ENTERPRISE_FLAG as its "flag".
        assertEquals(Const.ENTERPRISE_FLAG, auth.getIntExtra("flag", 0));

        // another client of this account renames it; MyInfoActivity asks the other version's address
        SpUtil sp = SpUtil.getInstance();
        // The rename goes straight to the server, so "赵二" can only appear if MyInfoActivity reads
        // it from there.
        Host.post(NetworkApi.EDIT_USER_INFO, "{\"userId\":\"" + sp.getDfsUserId() + "\",\"ticket\":\""
                + sp.getDfsTicket() + "\",\"realName\":\"赵二\"}");
        Host.tap(view.findViewById(R.id.my_info));
        Activity info = Host.startNext();
        assertEquals(MyInfoActivity.class, info.getClass());
        assertTrue(Host.idleUntil(() -> Host.visibleText(info).contains("赵二")));
    }

    /** Opens the Me tab (again) and waits for the stamp info it asks the server for (it posts REFRESH_AUTH with it). */
    private static UserStampInfoDto meTab(MainActivity main) {
        // The observer is added before the taps because the refresh may post during idle; it
        // records the first argument cast to the stamp DTO.
        AtomicReference<UserStampInfoDto> heard = new AtomicReference<>();
        WWNotificationCenter.NotificationCenterDelegate listener = (id, args) -> heard.set((UserStampInfoDto) args[0]);
        WWNotificationCenter.getInstance().addObserver(listener, WWNotificationCenter.REFRESH_AUTH);
        ((RadioButton) main.findViewById(R.id.rbhomePage)).performClick();
        // Switching to home and back makes the tab refresh even when it is already selected.
        Host.idle();
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        assertTrue(Host.idleUntil(() -> heard.get() != null));
        // Removed so later refreshes cannot write into this reference after it is returned.
        WWNotificationCenter.getInstance().removeObserver(listener, WWNotificationCenter.REFRESH_AUTH);
        return heard.get();
    }

    /** Taps the Me tab's header, as a person reaches the settings; first signs this phone in and opens the tab. */
    private Activity settings(String phone) {
        // A null phone keeps the current sign-in and the main screen from an earlier call.
        if (phone != null) {
            Host.signIn(phone);
            main = Host.start(MainActivity.class, null);
            meTab(main);
        }
        Host.tap(main, R.id.personal_center_item);
        // startNext creates the settings screen that the header tap started.
        return Host.startNext();
    }

    /**
     * Checks that the tap started the expected class and returns the intent without creating that
     * screen.
     */
    private static Intent tapFor(Activity activity, int id, Class<?> expected) {
        Host.tap(activity, id);
        Intent next = Host.nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Fills the verification screen the settings asked for, adds the pictures and submits; back to the settings. */
    private static AuthActivity submit(Activity settings, String name, String code, int pictures)
            throws IOException {
        // Consumes the caller's queue up to the latest AuthActivity intent, so earlier unmatched
        // ones are dropped.
        Intent started = startedForResult(settings, AuthActivity.class.getName());
        AuthActivity auth = Host.start(AuthActivity.class, started);
        if (name != null) {
            Host.type(auth, R.id.edit_name, name);
        } else {
            // With no name given, waits until the screen has loaded the last submission, so typing
            // the code cannot race that load.
            assertTrue(Host.idleUntil(() -> ((TextView) auth.findViewById(R.id.edit_code)).length() > 0));
        }
        Host.type(auth, R.id.edit_code, code);
        for (int i = 0; i < pictures; i++) {
            addPhoto(auth);
        }
        Host.tap(auth, R.id.logoutTv);
        // The last toast is the failure message if the screen does not finish.
        assertTrue(Host.toast(), Host.idleUntil(auth::isFinishing));
        // Hands the result back so the settings screen shows the new state.
        returnResult(settings, started, auth);
        return auth;
    }

    /** Taps the screen's "add picture" cell, chooses the camera and acts as the camera app. */
    private static void addPhoto(Activity screen) throws IOException {
        // The adapter's last cell is the add cell; getView builds it anew, and tapping it opens
        // the picture dialog.
        GridView grid = screen.findViewById(android.R.id.list);
        Host.tap(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid));
        takePhoto(screen);
    }

    /** Chooses "take a photo" in the app's picture dialog; the camera writes its picture where the app asked. */
    private static void takePhoto(Activity screen) throws IOException {
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_photos));
        Intent camera = startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 64x48 JPEG is enough for the app to upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // Delivered against the camera intent, so the result carries the request code the app
        // used.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Host.idle();
    }

    /** The intent the screen last started for a result, with this action or class. */
    private static Intent startedForResult(Activity screen, String actionOrClass) {
        ShadowActivity.IntentForResult next;
        // Takes started intents off the queue in order and stops at the first matching action or
        // component class; unmatched ones are lost.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (actionOrClass.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && actionOrClass.equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        // Fails the test when no queued intent matches.
        throw new AssertionError("not started: " + actionOrClass);
    }

    /** Hands what the started screen set as its result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent started, Activity callee) {
        // Passes the result code and intent the callee set, then idles so the caller handles them.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Host.idle();
    }
}
