/*
 * Tests the three event screens opened from the circle tab: a like campaign (86), a comment thread
 * (87) and a sign-up form (88). Each test logs in through ReadingTestBase.login, opens the screen
 * with the id under "articalId", waits for the expected title, performs one action, and then
 * checks the screen and the server.store rows. Row counts are taken before each action, so the
 * expected values hold whatever rows the seed data already contains.
 */
package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmenix.news.ReadingTestBase;
import com.elmenix.news.R;

import newsserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The circle tab's events (like campaign, comment thread, sign-up), opened as BanDaoCircleFragment opens them. */
public class ReadingEventsTest extends ReadingTestBase {

    /**
     * Builds any of the event activities through its full lifecycle, passing the id under
     * "articalId" the way all three screens read it.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("articalId", id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void likeCampaignCountsTheLikeAndListsTheLiker() {
        login("13900000211", "r2pass");
        DetailHDZanActivity a = open(DetailHDZanActivity.class, "86");
        TextView title = a.findViewById(R.id.tv_news_title);
        TextView num = a.findViewById(R.id.tv_zanNum);
        idleUntil(() -> "为城市点赞 集赞赢好礼".equals(title.getText().toString()) && num.getText().length() > 0, 10000);
        // Counting existing "hd" likes first lets the label be checked exactly; for example, with
        // 3 stored likes it must then read the form with 4.
        int before = server.store.count("likes", l -> Store.eq(l.get("aid"), "86") && Store.eq(l.get("kind"), "hd"));
        // performClick is used directly because this screen is not tapped through the 500 ms guard
        // helper.
        a.findViewById(R.id.btn_zan).performClick();
        idleUntil(() -> ("已有" + (before + 1) + "个赞").equals(num.getText().toString()), 10000);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        RecyclerView likers = a.findViewById(R.id.xRecyclerView_reply);
        // One extra row is subtracted for the list's footer, so the likers listed equal the likes
        // counted.
        assertEquals(before + 1, likers.getAdapter().getItemCount() - 1); // the list ends in a load-more footer
    }

    @Test
    public void commentThreadShowsFloorsAndTakesANewComment() {
        login("13900000212", "r2pass");
        DetailHDGaiLouActivity a = open(DetailHDGaiLouActivity.class, "87");
        TextView title = a.findViewById(R.id.tv_news_title);
        RecyclerView floors = a.findViewById(R.id.xRecyclerView_reply);
        idleUntil(() -> "晒晒我家的老物件 盖楼有奖".equals(title.getText().toString()) && floors.getAdapter().getItemCount() > 0, 10000);
        // Only "hd" comments on 87 are counted, so comments on other articles or of other kinds do
        // not change the expectation.
        int before = server.store.count("comments", c -> Store.eq(c.get("aid"), "87") && Store.eq(c.get("kind"), "hd"));
        a.findViewById(R.id.all_talk).performClick();
        // Tapping all_talk opens the send dialog, which is the latest dialog shown.
        android.app.Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.sendcomment_content)).setText("我家的老座钟");
        send.findViewById(R.id.sendcomment_send).performClick();
        idleUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server row is checked right after the toast; the refreshed floor list is then
        // awaited separately.
        assertEquals(before + 1, server.store.count("comments", c -> Store.eq(c.get("aid"), "87") && Store.eq(c.get("kind"), "hd")));
        idleUntil(() -> floors.getAdapter().getItemCount() - 1 == before + 1, 10000); // the list ends in a load-more footer
    }

    @Test
    public void signUpRefusesAnEmptyPhoneAndStoresAValidOne() throws InterruptedException {
        login("13900000213", "r2pass");
        DetailHDRegisterActivity a = open(DetailHDRegisterActivity.class, "88");
        TextView title = a.findViewById(R.id.tv_news_title);
        idleUntil(() -> "亲子海洋科普营报名".equals(title.getText().toString()), 10000);
        // The first tap has an empty phone field and must be refused.
        a.findViewById(R.id.btn_register).performClick();
        // Advancing the looper 300 ms runs the click's posted work before the wait on the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused sign-up leaves no row for this reader.
        assertEquals(0, server.store.count("signups", s -> Store.eq(s.get("userid"), "13900000213")));

        EditText phone = a.findViewById(R.id.et_phone);
        phone.setText("13912345678");
        Thread.sleep(550); // taps within 500 ms (wall clock) are dropped as repeats
        a.findViewById(R.id.btn_register).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After a successful sign-up the phone field is cleared.
        assertEquals("", phone.getText().toString());
        // Exactly one row matches both reader and number, so the entered phone is what got stored.
        assertEquals(1, server.store.count("signups", s -> Store.eq(s.get("userid"), "13900000213") && Store.eq(s.get("mobile"), "13912345678")));
    }
}
