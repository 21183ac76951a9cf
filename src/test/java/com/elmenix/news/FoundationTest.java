package com.elmenix.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenlalix.httputils.HttpUtil;

import org.junit.Test;

/** The build's foundations: the app runs under Robolectric and reaches the stand-in server through the proxy setting. */
public class FoundationTest extends AppTestBase {

    @Test
    public void appReachesStandInServerThroughProxy() {
        String answer = HttpUtil.getStringByConnection("http://app.news.example/news/api_5_1_0/uploads/first.png");
        assertNotNull(answer);
        assertTrue(server.log().contains("GET app.news.example/news/api_5_1_0/uploads/first.png"));
    }
}
