package com.elmenix.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import androidx.test.platform.app.InstrumentationRegistry;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared test base: starts the backend stand-in (stubs/server) on a free loopback port once and points the JVM's
 * proxy settings (http and https) at it, so every host the app names reaches it; waits for main-looper work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static NewsServer server;

    /** The screens this test opened and that are still open. */
    private final List<Activity> open = new ArrayList<Activity>();

    @Before
    public void startServer() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                open.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
        if (server == null) {
            server = new NewsServer().start(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSockets());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    @After
    public void clearProxy() {
        // answers still on their way land in this test, not in the next one's set-up
        settle();
        // Screens still open close, as when the app goes away: their timers stop (the audio page's progress timer)
        // and threads that outlive them (the 60 s code countdown) no longer lay out a window. Robolectric's next
        // set-up runs the main looper before it has an application, and a layout then fails.
        for (Activity activity : new ArrayList<Activity>(open)) {
            View decor = activity.getWindow().peekDecorView();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // and so does work due on background loopers (preference writes, the X5 SDK's thread)
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Idles the main looper for a while of real time, so answers already on their way reach the screen. */
    public static void settle() {
        long end = System.nanoTime() + 1_500_000_000L;
        idleUntil(() -> System.nanoTime() > end, 5000);
    }

    /** Waits with the main looper's clock moving, so delayed posts (pull-to-refresh starts) run too. */
    public static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15000);
    }

    /** Idles the main looper until the condition holds (background results post to it). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
