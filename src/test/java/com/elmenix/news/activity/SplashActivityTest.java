/*
 * Robolectric tests of the splash screen's start paths, each with storage and phone-state
 * permissions granted beforehand. The IS_FIRST_OPEN_APP preference picks the path. When it is
 * unset, the guide pages show and their start button opens the main screen and stores false. When
 * it is false, an ad loaded through a newslist.php request of type myad shows with a skip
 * countdown. Two more tests check that backing out during the countdown leaves nothing started
 * later, and that with no active network a toast appears and the screen finishes only after a
 * delay.
 */
package com.elmenix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.activity.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** App start and splash. */
public class SplashActivityTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        // Granted on the application before every test, so no test starts without both
        // permissions.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstRunShowsGuideThenMainScreen() {
        // Nothing has set the preference yet, so this run counts as the first.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView start = (TextView) splash.findViewById(R.id.splashguide_start);
        assertNotNull("guide pages shown on first run", start);
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        // The read passes true as the default, so getting false proves the start button wrote the
        // flag.
        assertFalse(UsrPreference.getData(splash, UsrPreference.IS_FIRST_OPEN_APP, true));
    }

    @Test
    public void laterRunShowsAdCountdownAndSkipOpensMain() {
        // Marks the app as opened before, which sends the splash down the ad path instead of the
        // guide.
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.IS_FIRST_OPEN_APP, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView skip = (TextView) splash.findViewById(R.id.btn_sec);
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_splash);
        // The countdown must read "跳过3" and the ad image must be set before the skip is tapped.
        idleUntil(() -> "跳过3".contentEquals(skip.getText()) && ad.getDrawable() != null, 10000);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("newslist.php") && l.contains("type=myad")));
        skip.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        // Skipping both starts the main screen and finishes the splash, so back from the main
        // screen does not return here.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.IS_FIRST_OPEN_APP, false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final TextView skip = (TextView) controller.get().findViewById(R.id.btn_sec);
        idleUntil(() -> "跳过3".contentEquals(skip.getText()), 10000);
        // Back is pressed, then the controller tears the activity down in order before any time
        // passes.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds is longer than a countdown from 3, so any delayed launch would have been
        // recorded by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void offlineShowsMessageThenCloses() {
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.IS_FIRST_OPEN_APP, false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline from the splash's start.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // One idle is enough to show the toast, but the activity must not finish yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        // Only after three more seconds of looper time is the splash finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
    }
}
