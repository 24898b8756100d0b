/*
 * Checks the app's entry flow under Robolectric: BootActivity handing over to MainActivity on its
 * home tab, and the bottom tabs and publish popup with no one signed in. It also checks that a
 * recreated MainActivity's home fragment belongs to the new activity. current reads the fragment
 * in R.id.content, which is how each test tells which tab is shown.
 */
package cn.pellera.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.BootActivity;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.fragment.HomeFragment;
import cn.pellera.android.app.fragment.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit runs this even after a failing test, so activities a test opened do not stay open in
     * the next one.
     */
    @After
    public void closeAll() {
        Host.closeAll();
    }

    @Test
    public void bootOpensMainOnItsHomeTab() {
        BootActivity boot = Host.start(BootActivity.class, null);
        // The boot screen moves on only as main-looper time passes. 600 ms of virtual time lets it
        // start the next screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity main = Host.startNext();
        assertTrue(boot.isFinishing());
        assertTrue(main instanceof MainActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.rbhomePage)).isChecked());
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void tabsSwitchAndMessagesAsksForLoginWhenLoggedOut() {
        MainActivity main = Host.start(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.rbUser)).performClick();
        Host.idle();
        assertTrue(current(main) instanceof MineFragment);

        ((RadioButton) main.findViewById(R.id.rbMessage)).performClick();
        Host.idle();
        // With no one signed in, Messages starts LoginActivity and the Mine fragment stays in
        // place, so the tab does not switch.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(current(main) instanceof MineFragment);

        ((RadioButton) main.findViewById(R.id.rbhomePage)).performClick();
        Host.idle();
        assertTrue(current(main) instanceof HomeFragment);

        ((RadioButton) main.findViewById(R.id.rbPublish)).performClick();
        Host.idle();
        // Publish opens a popup rather than a tab, which is why the home fragment stays current.
        // Picking publish source closes the popup and, while logged out, asks for a login.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(current(main) instanceof HomeFragment);
        menu.getContentView().findViewById(R.id.popup_pub_source).performClick();
        assertFalse(menu.isShowing());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenShowsAHomeTabOfItsOwn() {
        // setup runs create, start and resume. recreate destroys the activity and builds a new
        // one, which controller.get then returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate(); // e.g. the phone turned
        Host.idle();
        MainActivity main = controller.get();
        // The home fragment's view must have the new activity as its context, not the destroyed
        // one.
        assertSame(main, ((HomeFragment) current(main)).getView().getContext());
        // This activity was built directly with Robolectric rather than through Host, so it is
        // closed here.
        controller.pause().stop().destroy();
    }

    private static Object current(Activity main) {
        // Returns null when no fragment sits in R.id.content, and the callers' instanceof checks
        // then fail.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
