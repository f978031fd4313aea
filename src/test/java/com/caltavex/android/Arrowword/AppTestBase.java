/*
 * Gives each app test a fresh local game server and the helpers it needs to drive the real screens
 * under Robolectric. The helpers launch activities, follow the intents those activities start,
 * find views by type or text, tap views with real touch events and read private fields.
 * startServer runs before each test and points the app at the new server through a system
 * property. stopServer unregisters the launched activities from App's listeners before shutting
 * the server down. Server answers are delivered through the main looper, so tests poll with
 * waitFor, which alternates running the looper with short real sleeps.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.StartActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.listener.AppListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.GameServer;

/**
 * Runs each test against a fresh stand-in game server on a free loopback port, and starts the app
 * as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Recreated for every test; tests read its recorded request names and credit balances.
     */
    protected GameServer server;
    /**
     * Every activity created by launch, kept so stopServer can unregister it;
     * App.removeAppListener is static, so a listener left registered would outlive the test.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort after start.
        server = new GameServer(0);
        server.start();
        // Set after start so the port is the one actually bound; each test overwrites the value
        // left by the previous test.
        System.setProperty("arrowword.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        // Only activities that implement AppListener are unregistered; the others are skipped.
        for (Activity activity : activities) {
            if (activity instanceof AppListener) {
                App.removeAppListener((AppListener) activity);
            }
        }
        server.stop();
    }

    /** Runs the main looper and lets the server's answers come in until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The 20-second limit is real time. Each round advances the looper's clock by 50 ms and
        // then sleeps 5 real milliseconds, so replies produced on other threads can arrive.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is false, so a condition that
            // already holds returns at once, without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            sleep(5);
        }
    }

    protected void idle(long millis) {
        // Runs the main-looper tasks that fall due within this many milliseconds of Robolectric's
        // paused clock, and advances that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapping the checked exception lets waitFor and test lambdas call sleep without a
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is laid out
        // before the 100 ms idle lets its posted work run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        activities.add(activity);
        idle(100);
        return activity;
    }

    /** The intent of the next activity that the given one starts. */
    protected Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued; getNextStartedActivity then removes it, so each
        // started intent is returned once and repeated calls give successive starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view of the type under root, depth first, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, so asking for View returns the root.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view under root showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        // The match is exact and case sensitive on the shown text, newlines included, and the
        // first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the screen where this text shows, as a finger would. */
    protected void clickText(View root, String text) {
        View view = findText(root, text);
        // Fails with the missing text named, instead of a NullPointerException inside tap.
        assertTrue("no " + text, view != null);
        tap(view);
    }

    protected void tap(View view) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view: a 200x80 view at
        // window position (40, 600) is hit at (140, 640).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Dispatching through the root runs the normal hit testing and touch listeners, so
        // listeners that act only on ACTION_UP fire as well.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event, well under the long-press timeout, so the
        // pair counts as a short tap.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the work that handlers post finish before the test
        // checks the result.
        idle(500);
    }

    /** A field of the object or its superclasses, protected ones included. */
    protected static Object field(Object object, String name) {
        // Walks up from the runtime class, so fields declared in a superclass are found. The first
        // class that declares the name wins, so a subclass field hides a field of the same name
        // further up.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                // Needed to read private and protected fields from the test package.
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class in the chain declares the name, for example after the app
        // renames a field.
        throw new IllegalArgumentException(name);
    }

    /** Starts the app from StartActivity and opens the main screen it leads to. */
    protected MainActivity startApp() {
        StartActivity start = launch(StartActivity.class, new Intent());
        Intent next = nextStarted(start);
        // StartActivity has to hand over to the main screen; only the end of the class name is
        // checked here.
        assertTrue(next.getComponent().getClassName().endsWith("MainActivity"));
        // The main screen gets StartActivity's own intent, so any extras set on it arrive just as
        // they do in the app.
        return launch(MainActivity.class, next);
    }

    /** Opens the screen that the given activity started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        // Unlike startApp this compares the full class name, and the failure message names the
        // screen that was actually started.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, next);
    }
}
