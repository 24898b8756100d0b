package cn.pellera.android.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.BootActivity;
import standin.server.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the app under Robolectric from its launcher,
 * BootActivity, lets the splash run,
 * starts what it opens, saves a picture of the screen reached to target/start.png and prints its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.startOnce();
        Host.start(BootActivity.class, null);
        // Advances the main looper clock 600 ms so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity screen = Host.startNext();
        // the home page's answer has arrived when the vegetables and fruit show their names and pictures
        Host.idleUntil(() -> named(screen, R.id.home_vegetable) && named(screen, R.id.home_fruit));
        // Relative to the working directory.
        File png = new File("target/start.png");
        Host.screenshot(screen, png);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (picture: " + png + ")");
        System.out.println(Host.visibleText(screen));
    }

    /**
     * Checks the third cell's title and picture. A missing section counts as not named.
     */
    private static boolean named(Activity screen, int id) {
        View cells = screen.findViewById(id);
        return cells != null && ((TextView) cells.findViewById(R.id.home_fruit_title_3)).length() > 0
                && ((ImageView) cells.findViewById(R.id.home_fruit_3)).getDrawable() != null;
    }
}
