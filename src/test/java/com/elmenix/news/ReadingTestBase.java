package com.elmenix.news;

import android.app.Application;

import com.elmenix.news.utils.UsrPreference;

import newsserver.Json;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Base of the reading-area tests (video, topic, vote, events, live, audio, e-newspaper): signs in a test's own reader and keeps taps apart. */
public abstract class ReadingTestBase extends AppTestBase {

    /** ClickUtils drops a tap within 500 ms (wall clock) of the one before, in any test of the run. */
    @Before
    public void waitPastRepeatGuard() throws InterruptedException {
        Thread.sleep(550);
    }

    /** Adds the reader to the stand-in's store (once) and signs it in as the app stores a login. */
    public static void login(String userid, String pwd) {
        String name = "读者" + userid.substring(7);
        if (server.store.member(userid) == null) {
            server.store.insert("users", Json.obj("mid", server.store.nextId("users", "mid"), "userid", userid, "pwd", pwd,
                    "uname", name, "face", "", "scores", 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        UsrPreference.setData(app, UsrPreference.userid, userid);
        UsrPreference.setData(app, UsrPreference.pwd, pwd);
        UsrPreference.setData(app, UsrPreference.userName, name);
    }
}
