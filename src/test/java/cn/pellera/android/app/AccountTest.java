/*
 * Drives the account screens end to end under Robolectric against the server that StandInServer
 * starts. Host starts activities, types, taps, runs the main looper until a condition holds, and
 * reads toasts, started intents and the codes the server sent to a phone. Each test uses fresh
 * phone numbers from newPhone, so accounts do not clash between tests, and every activity Host
 * opened is closed after each test. BrowseTest also uses newPhone to create its users.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.EditMyInfoActivity;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.RegisterActivity;
import cn.pellera.android.app.activity.RetrievePSWActivity;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.SpUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import standin.server.StandInServer;

/** Log in (which registers), complete the profile, IM connection, the stale ticket, the terms page, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A counter added to the time in newPhone, so two numbers made in the same microsecond still
     * differ.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    static String newPhone() {
        // Adds the counter to the microsecond clock, keeps the last eight digits and zero-pads
        // them after a fixed prefix, giving 11 digits; a value of 42 gives 13900000042.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000);
    }

    @Before
    public void server() {
        StandInServer.startOnce();
    }

    @After
    public void closeAll() {
        Host.closeAll();
    }

    @Test
    public void smsCodeNeedsAPhoneInTheRightFormat() {
        Activity login = Host.start(LoginActivity.class, null);
        Host.type(login, R.id.mobilePhone, "1234");
        Host.tap(login, R.id.sendVerifyCodeBtn);
        assertEquals("请输入正确的手机号码", Host.toast());
        assertNull(Host.inbox("1234"));

        String phone = newPhone();
        Host.type(login, R.id.mobilePhone, phone);
        Host.tap(login, R.id.sendVerifyCodeBtn);
        assertTrue(Host.idleUntil(() -> Host.inbox(phone) != null));
        assertEquals(6, Host.inbox(phone).length());
    }

    @Test
    public void firstLoginRegistersAndAsksForTheProfileThenTheNextLoginDoesNot() {
        String phone = newPhone();
        Activity login = Host.start(LoginActivity.class, null);
        Host.type(login, R.id.mobilePhone, phone);
        Host.tap(login, R.id.sendVerifyCodeBtn);
        Host.idleUntil(() -> Host.inbox(phone) != null);
        String code = Host.inbox(phone);
        // Types whichever of two fixed codes differs from the real one, so this first attempt
        // always fails.
        Host.type(login, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        ((CheckBox) login.findViewById(R.id.termCB)).setChecked(true);
        // The terms box is checked, so the wrong code is the only reason for the refusal.
        Host.tap(login, R.id.registerBtn);
        assertTrue(Host.toastShows("验证码错误"));
        assertFalse(login.isFinishing());

        Host.type(login, R.id.verifyCode, code);
        Host.tap(login, R.id.registerBtn);
        assertTrue(Host.idleUntil(login::isFinishing));
        SpUtil sp = SpUtil.getInstance();
        assertEquals(phone, sp.getDfsMobilePhone());
        assertFalse(sp.getDfsUserId().isEmpty());
        // A first login has no completed profile, which is why the next screen started is
        // EditMyInfoActivity.
        assertFalse(sp.getDfsCompletionInfo());
        Intent next = Host.nextStarted();
        assertEquals(EditMyInfoActivity.class.getName(), next.getComponent().getClassName());

        Activity edit = Host.start(EditMyInfoActivity.class, next);
        Host.type(edit, R.id.cardname, "王大山");
        Host.tap(edit, R.id.editBtn);
        // Saving with only the name filled is refused; the address is entered and picked before
        // the second save.
        assertEquals("请填写完整信息", Host.toast());
        Host.type(edit, R.id.add_content, "建设路1号");
        Host.tap(edit, R.id.editAdd);
        Host.tap(edit, R.id.pickTv);
        Host.tap(edit, R.id.editBtn);
        assertTrue(Host.idleUntil(edit::isFinishing));
        assertTrue(sp.getDfsCompletionInfo());
        assertEquals("王大山", sp.getDfsDisplayName());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(sp.getDfsTicket()))); // the ticket is kept out of the log

        // Clearing local data and signing in again shows that the profile and the completion flag
        // come back from the server, not from device storage.
        sp.clearUserInfo();
        Host.signIn(phone);
        assertTrue(sp.getDfsCompletionInfo());
        assertEquals("王大山", sp.getDfsDisplayName());
    }

    @Test
    public void mainConnectsImLoadsStampInfoAndAStaleTicketSendsToLogin() throws Exception {
        String friendPhone = newPhone();
        // The friend exists only on the server; its userId is read from the data object of the
        // JSON reply.
        String friendId = new Gson().fromJson(Host.newUser(friendPhone), JsonObject.class)
                .getAsJsonObject("data").get("userId").getAsString();
        String phone = newPhone();
        Host.signIn(phone);
        MainActivity main = Host.start(MainActivity.class, null);
        assertNotNull(RongIM.getInstance().getRongIMClient());
        // MainActivity fills in the default display name, a fixed prefix plus the last four digits
        // of the phone (substring from index 7 of 11 digits), and the account creation time.
        assertTrue(Host.idleUntil(() -> ("用户" + phone.substring(7)).equals(SpUtil.getInstance().getDfsDisplayName())
                && SpUtil.getInstance().getUserCreateTime() > 0));

        // the Messages tab gives the IM kit its user-info provider, which asks the server for a chat partner's name
        ((RadioButton) main.findViewById(R.id.rbMessage)).performClick();
        Host.idle();
        // The provider sits in a private static field of RongIM, so it is read through reflection
        // to be called directly.
        Field field = RongIM.class.getDeclaredField("userInfoProvider");
        field.setAccessible(true);
        RongIM.UserInfoProvider provider = (RongIM.UserInfoProvider) field.get(null);
        AtomicReference<UserInfo> info = new AtomicReference<>();
        // Asks from a separate thread, as the IM kit would, retrying up to 20 times while
        // idleUntil keeps the main looper running.
        Thread kit = new Thread(() -> {
            for (int i = 0; i < 20 && info.get() == null; i++) {
                info.set(provider.getUserInfo(friendId));
            }
        });
        kit.start();
        assertTrue(Host.idleUntil(() -> info.get() != null));
        assertEquals(friendId, info.get().getUserId());

        // logging in again on another phone replaces the ticket; the app's next call is refused and it asks for a login
        Host.newUser(phone);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        // Opening the Me tab makes the next server call; its refusal clears the stored userId.
        assertTrue(Host.idleUntil(() -> SpUtil.getInstance().getDfsUserId().isEmpty()));
        // Joins the lookup thread, so it does not outlive the test.
        kit.join();
        assertEquals("登录已失效，请重新登录", Host.toast());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void termsPageOpensFromLogin() {
        Activity login = Host.start(LoginActivity.class, null);
        Host.tap(login, R.id.termTv);
        Activity page = Host.startNext();
        assertTrue(page instanceof H5Activity);
        WebView web = Host.findFirst(page, WebView.class);
        // The page must load the exact NetworkApi.TERM_OF_USER address, and fetching that address
        // must return the terms text.
        assertEquals(NetworkApi.TERM_OF_USER, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Host.get(NetworkApi.TERM_OF_USER).contains("用户协议"));
    }

    @Test
    public void theOtherVersionsRegisterAndPasswordResetReachTheServer() {
        String phone = newPhone();
        Activity register = Host.start(RegisterActivity.class, null);
        Host.tap(register, R.id.termTv);
        // RegisterActivity opens its terms page by passing the address in the url extra.
        assertTrue(Host.get(Host.nextStarted().getStringExtra("url")).contains("用户协议"));
        Host.type(register, R.id.mobilePhone, phone);
        Host.tap(register, R.id.sendVerifyCodeBtn);
        assertTrue(Host.toastShows("验证码已成功发送"));
        // After a code is sent, the send button stays disabled.
        assertFalse(register.findViewById(R.id.sendVerifyCodeBtn).isEnabled());
        String code = Host.inbox(phone);
        Host.type(register, R.id.verifyCode, code);
        Host.type(register, R.id.password, "abc123");
        Host.tap(register, R.id.registerBtn);
        assertTrue(Host.toastShows("注册成功"));
        assertTrue(register.isFinishing());

        // one phone is one account: the login's user is the registered one
        Activity again = Host.start(RegisterActivity.class, null);
        Host.type(again, R.id.mobilePhone, phone);
        Host.type(again, R.id.verifyCode, code);
        Host.type(again, R.id.password, "abc123");
        Host.tap(again, R.id.registerBtn);
        // A second registration with the same phone and code is refused.
        assertTrue(Host.toastShows("该手机号已注册"));

        Activity reset = Host.start(RetrievePSWActivity.class, null);
        Host.type(reset, R.id.mobilePhone, phone);
        Host.tap(reset, R.id.sendVerifyCodeBtn);
        assertTrue(Host.toastShows("验证码已成功发送"));
        String newCode = Host.inbox(phone);
        // The same wrong-code step as in the login test, now on the reset screen, which must stay
        // open after the refusal.
        Host.type(reset, R.id.verifyCode, newCode.equals("000000") ? "111111" : "000000");
        Host.type(reset, R.id.password, "xyz789");
        Host.type(reset, R.id.confirm_password, "xyz789");
        Host.tap(reset, R.id.submitBtn);
        assertTrue(Host.toastShows("验证码错误"));
        assertFalse(reset.isFinishing());
        Host.type(reset, R.id.verifyCode, newCode);
        Host.tap(reset, R.id.submitBtn);
        assertTrue(Host.toastShows("新密码已生效"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void logOutFromTheMeTab() {
        Host.signIn(newPhone());
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        Host.idle();
        Host.tap(main, R.id.logoutTv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the logout dialog clears the user id, disconnects the IM client and closes
        // the dialog.
        Host.tap(dialog.findViewById(R.id.confirm_button));
        assertTrue(SpUtil.getInstance().getDfsUserId().isEmpty());
        assertNull(RongIM.getInstance().getRongIMClient());
        assertFalse(dialog.isShowing());
    }
}
