/*
 * Grants two permissions, builds the activity named by the package's launch intent, taps the guide
 * start button if there is one, then steps the main looper one second at a time until that screen
 * starts another activity. That activity is built next and is printed once its pager has pages and
 * its visible texts are many. The requests the server logged are printed last.
 */
package com.elmenix.news;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start (not one of the tests): runs the app from its launcher under Robolectric with the backend stand-in
 * running, goes from the splash to the main screen and prints what each screen shows.
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        // Granted up front so that checks for these permissions succeed under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        print(screen);
        View guideStart = screen.findViewById(R.id.splashguide_start);
        // The button may be absent; the wait below covers both cases.
        if (guideStart != null) {
            guideStart.performClick();
        }
        // At most ten one-second steps of the looper's clock; the loop stops as soon as an
        // activity start is queued.
        for (int second = 0; second < 10 && shadowOf(screen).peekNextStartedActivity() == null; second++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // If nothing was started, next is null and launcherClass fails with a
        // NullPointerException.
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(launcherClass(next), next).setup().get();
        final ViewPager channels = (ViewPager) main.findViewById(R.id.vp_first_page);
        // Two waits of up to 15 s each: first for at least one channel page, then for more than 20
        // distinct visible texts.
        idleUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0, 15000);
        idleUntil(() -> texts(main.getWindow().getDecorView()).size() > 20, 15000);
        print(main);
        System.out.println("requests to the stand-in server:");
        for (String line : server.log()) {
            System.out.println("  " + line);
        }
    }

    /**
     * The component's class is loaded by name; an unknown class becomes an AssertionError that
     * fails the run.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + " ==");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /**
     * Walks the tree depth-first in child order; an invisible view hides its whole subtree, and
     * the LinkedHashSet keeps first-seen order while dropping repeated texts.
     */
    private static Set<String> texts(View view) {
        Set<String> out = new LinkedHashSet<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
