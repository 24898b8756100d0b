package cn.pellera.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.EditMyInfoActivity;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.factory.FragmentFactory;
import cn.pellera.android.app.global.DFSApplication;
import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The host's part that Android would do: start what the app asks for, run its main looper, look at its screen. */
public final class Host {
    /**
     * Only static helpers; never instantiated.
     */
    private Host() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent gets an empty one, so callers without extras can pass null.
        Intent i = intent == null ? new Intent() : intent;
        // An explicit component makes the intent name exactly the class being built, as the
        // system's would.
        i.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, i).setup();
        // Recorded so closeAll can end it; the list is static and outlives a single test until
        // closeAll clears it.
        STARTED.add(controller);
        // Runs work the activity posted while starting, so its first screen is filled in before
        // the caller looks.
        idle();
        return controller.get();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Ends every activity a test started, and the app's IM connection, as the system does when the app's process ends. */
    public static void closeAll() {
        // Activities the app already finished and destroyed are skipped, so their destroy steps
        // never run twice.
        for (ActivityController<?> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
        // Logging out ends the IM connection, so a later test's sign-in does not find an earlier
        // user still connected.
        RongIM.getInstance().logout();
        idle();
        // the app's process ends too: its tab fragments and unhandled order counts, kept in statics, go with it
        DFSApplication.unhandleOrderDto = null;
        // Reflection fails loudly if a field is renamed, rather than letting one test's fragments
        // leak into the next.
        for (String name : new String[]{"homeFragment", "conversationFragment", "mineFragment"}) {
            try {
                Field field = FragmentFactory.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The intent the app last asked the system to start, or null. */
    public static Intent nextStarted() {
        // Takes the intent off Robolectric's queue, so each call sees the next one and a second
        // call does not repeat it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        // Consumes the pending intent; null means the app asked for nothing.
        Intent next = nextStarted();
        if (next == null) {
            return null;
        }
        try {
            // Only explicit intents work here; the component's class name picks the activity to
            // build.
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the phone: the system saves the activity, destroys it and makes it again; returns the new one. */
    public static Activity recreate(Activity activity) {
        // Only activities started through this class can be found; others throw below.
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                // After recreate the controller holds the new instance, not the one passed in.
                return controller.get();
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    /**
     * Static, so the wait also spans the last tap of the previous test.
     */
    private static long lastClick;

    /** Taps a view as a person would: the app ignores a second tap within half a second (ClickDelayUtils). */
    public static void tap(View view) {
        waitOutClickGuard();
        view.performClick();
        lastClick = System.currentTimeMillis();
        idle();
    }

    /** Taps a row of a list or grid. */
    public static void tapItem(AdapterView<?> list, int position) {
        waitOutClickGuard();
        // The list's children are only its on-screen rows: with first visible position 3, position
        // 5 is child 2. The row must be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        lastClick = System.currentTimeMillis();
        idle();
    }

    private static void waitOutClickGuard() {
        // 600 ms leaves 100 ms of margin over the app's half second. Last tap at 1000, now 1200:
        // sleeps 400 ms.
        long wait = lastClick + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and taps at once instead of waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The text of the last toast shown, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static boolean toastShows(String text) {
        return idleUntil(() -> text.equals(toast()));
    }

    /** The SMS code the stand-in server last sent to this phone. */
    public static String inbox(String phone) {
        return get("https://app.market.example:8080/standin/inbox?phone=" + phone);
    }

    /** A GET to the stand-in server (a page, a picture, the inbox); null when it answers an error. */
    public static String get(String url) {
        return http(url, null);
    }

    /** A POST of a JSON body, as another device would send it. */
    public static String post(String url, String json) {
        return http(url, json);
    }

    private static String http(String url, String json) {
        try {
            // An error status makes getInputStream throw, so it falls into the null answer below,
            // like a refused connection.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (json != null) {
                // Writing a body turns the request into a POST.
                c.setDoOutput(true);
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Logs a phone in on "another device", straight to the server: a new user, or a new ticket for an old one. */
    public static String newUser(String phone) {
        String api = "https://app.market.example:8080/market-web/";
        // Asks for a code first, so the inbox holds it when login reads it.
        post(api + "getVerifyCode", "{\"type\":2,\"user_name\":\"" + phone + "\"}");
        // Returns the server's whole login answer, a JSON string, or null on an error.
        return post(api + "login", "{\"username\":\"" + phone + "\",\"verifyCode\":\"" + inbox(phone) + "\"}");
    }

    /** The clickable view holding this exact text on the activity's window, or null. */
    public static View find(Activity activity, String text) {
        return tappable(activity.getWindow().getDecorView(), text);
    }

    /** The clickable view holding this exact text under the root, or null. */
    public static View tappable(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor but stops below an AdapterView, so a row's view
        // is returned rather than the list. If nothing above is clickable, the top reached is
        // returned anyway.
        while (view != null && !view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The visible text view showing exactly this text under the view, or null. */
    public static View find(View view, String text) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, and depth-first in child order: the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this class on the activity's screen. */
    public static <V extends View> V findFirst(Activity activity, Class<V> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Unlike the text search, this does not skip hidden views, and the root itself can match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in through the app's login screen with a new phone, then completes the profile if the app asks. */
    public static void signIn(String phone) {
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.mobilePhone, phone);
        tap(login, R.id.sendVerifyCodeBtn);
        // A one-element array lets the lambda store the code it polled.
        String[] code = new String[1];
        // The code arrives only after the app's request reaches the server; polling the inbox
        // waits for it.
        idleUntil(() -> (code[0] = inbox(phone)) != null);
        type(login, R.id.verifyCode, code[0]);
        ((CheckBox) login.findViewById(R.id.termCB)).setChecked(true);
        tap(login, R.id.registerBtn);
        // The login screen finishing is the only sign of success; otherwise the last toast
        // explains why.
        if (!idleUntil(login::isFinishing)) {
            throw new AssertionError("login failed: " + toast());
        }
        Intent next = nextStarted();
        if (next != null && next.getComponent().getClassName().equals(EditMyInfoActivity.class.getName())) {
            Activity edit = start(EditMyInfoActivity.class, next);
            // Needs a phone of at least 8 characters; an 11-digit phone gives its last four
            // digits.
            type(edit, R.id.cardname, "用户" + phone.substring(7));
            type(edit, R.id.add_content, "建设路1号");
            tap(edit, R.id.editAdd);
            tap(edit, R.id.pickTv);
            tap(edit, R.id.editBtn);
            if (!idleUntil(edit::isFinishing)) {
                throw new AssertionError("profile not saved: " + toast());
            }
        }
        // Takes the last started intent off the queue, so a test's own nextStarted does not see
        // the sign-in's.
        nextStarted();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the server arrive from OkHttp's threads). */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the server about ten seconds; a timeout returns false rather
        // than throwing, so callers assert.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupted wait counts as a failed condition.
                return false;
            }
        }
        return false;
    }

    /** Lets the app run for a while (its looper and the server's answers). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once, even for zero millis.
        do {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs what arrived during the last sleep.
        idle();
    }

    /** Every visible text on the activity's screen, one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines; the order is depth-first, top of the tree first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's content into a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View content = activity.findViewById(android.R.id.content);
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gives a
        // 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()),
                Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
