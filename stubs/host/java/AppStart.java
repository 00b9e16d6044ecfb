import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevia.starting.syvitro_SplashActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * A stand-in for the Android host, which this build does not have: Robolectric plays the device.
 * It starts the stand-in server, mounts external storage, opens the launcher activity and then
 * does what Android would: it runs the main looper with the clock moving on in real time, starts
 * each activity the app asks for (and goes back to the one below when the top one finishes), and
 * prints every screen as it is left or as the app goes quiet: its class, title and the texts shown,
 * dialogs included. It clicks nothing. It stops once no new screen is asked for within QUIET_MS.
 * Run it with: mvn -B -q test -Dtest=AppStart -Dtest.excludes=none -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final long STEP_MS = 50, QUIET_MS = 8000, LIMIT_MS = 180000;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            stack.push(Robolectric.buildActivity(syvitro_SplashActivity.class).setup());
            long begun = System.currentTimeMillis(), lastNew = begun;
            while (System.currentTimeMillis() - lastNew < QUIET_MS && System.currentTimeMillis() - begun < LIMIT_MS) {
                Thread.sleep(STEP_MS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                Intent next;
                while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
                    lastNew = System.currentTimeMillis();
                    open(next);
                }
                while (stack.size() > 1 && top().isFinishing()) {
                    print(top());
                    stack.pop().pause().stop().destroy();
                    stack.peek().restart().resume();
                }
            }
            print(top());
            System.out.println(top().isFinishing() ? "(the app finished)" : "(no new screen for " + QUIET_MS / 1000 + " s; host stops)");
        } finally {
            StubServer.stop();
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Starts the activity the intent names, as Android would; intents for other apps are only printed. */
    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("-- asked for another app: " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        print(top());
        ActivityController<? extends Activity> below = stack.peek();
        below.pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (below.get().isFinishing()) {
            stack.remove(below);
            below.stop().destroy();
        } else {
            below.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + "  title: " + activity.getTitle());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts)
            System.out.println("   " + text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("   [dialog] " + String.join(" | ", texts));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
