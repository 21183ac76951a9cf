/*
 * Tests the picture screens. One test pages through the gallery for item 27 and tries each
 * bottom-bar button. The other intercepts a picture link in article 2 and opens the full-screen
 * preview it leads to. It reuses logIn, tap and waitToast from ReadingDetailTest, so taps get past
 * the double-tap guard and toasts are awaited the same way as on the text screen.
 */
package com.fenlalix.activity;

import static com.fenlalix.activity.ReadingDetailTest.logIn;
import static com.fenlalix.activity.ReadingDetailTest.tap;
import static com.fenlalix.activity.ReadingDetailTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.activity.NewsCommentsActivity;
import com.elmenix.news.views.CommentSendDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Image gallery page by page with its bottom buttons, and the full-screen picture preview. */
public class ReadingGalleryTest extends AppTestBase {

    @Test
    public void galleryShowsPicturesPageByPageAndItsButtonsWork() {
        // Logging in first lets the like and favourite buttons call the server instead of
        // prompting for login.
        logIn("13900001001", "r1pw", "看图人");
        // The gallery reads its item under "id", not the "articalId" used by the detail screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImageNewsActivity.class).putExtra("id", "27");
        DetailImageNewsActivity a = Robolectric.buildActivity(DetailImageNewsActivity.class, intent).setup().get();
        final TextView guide = (TextView) a.findViewById(R.id.detailimg_guide);
        TextView describe = (TextView) a.findViewById(R.id.detailimg_describe);
        // The guide reads page/total, so "1/5" is the first of five pictures; the describe text is
        // checked once the first page is shown.
        idleUntil(() -> "1/5".equals(guide.getText().toString()), 10000);
        assertEquals("海上日出 第1张", describe.getText().toString());
        assertEquals("图集：海上日出美如画", ((TextView) a.findViewById(R.id.detailimg_title)).getText().toString());
        final ViewPager pager = (ViewPager) a.findViewById(R.id.detailimg_pager);
        // The wait holds until the first page has a drawable, meaning the picture was fetched and
        // bound.
        idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null, 10000);

        // Guide and describe are checked straight after setCurrentItem with no idling, so they
        // must update inside the page change itself.
        pager.setCurrentItem(1);
        assertEquals("2/5", guide.getText().toString());
        assertEquals("海上日出 第2张", describe.getText().toString());

        // bottom buttons (bound through the raw ids pinned in public.xml)
        tap(a.findViewById(R.id.iv_set));
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_bottomSet).getVisibility());
        // The mask hides the settings panel entirely (GONE).
        tap(a.findViewById(R.id.tv_mask));
        assertEquals(View.GONE, a.findViewById(R.id.all_bottomSet).getVisibility());
        tap(a.findViewById(R.id.ll_content));
        // Tapping the content hides the bottom bar as INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.detailimg_btm).getVisibility());
        tap(a.findViewById(R.id.iv_zan));
        waitToast("点赞成功！");
        // The like row is matched on article 27 and this reader, so it was sent by this screen.
        assertEquals(1, server.store.count("likes", l -> "27".equals(l.getString("aid")) && "13900001001".equals(l.getString("userid"))));
        tap(a.findViewById(R.id.imv_collect));
        waitToast("收藏成功！");
        tap(a.findViewById(R.id.detail_content));
        // detail_content opens the comment send dialog; it is dismissed so the share popup is
        // checked on its own.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentSendDialog);
        ShadowDialog.getLatestDialog().dismiss();
        tap(a.findViewById(R.id.imv_share));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // titlebar_right opens the full comment list, passing this gallery's id as "articalId".
        tap(a.findViewById(R.id.titlebar_right));
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("27", comments.getStringExtra("articalId"));
        tap(a.findViewById(R.id.titlebar_back));
        // Back closes the gallery.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pictureLinkInAnArticleOpensFullScreenPreview() {
        DetailNewsActivity detail = ReadingDetailTest.open("2");
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.wv_content);
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        String url = "http://images.example/uploads/allimg/news_2_1.JPG";
        // The link is passed to the client by hand; true means the client handles it itself
        // instead of loading it in the web view.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, url));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());

        // The preview is built from the started intent so it receives exactly the extras the
        // article passed.
        ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        final ImageView image = (ImageView) a.findViewById(R.id.imageView);
        final View progress = a.findViewById(R.id.progressBar);
        // The progress bar is gone once loading has finished; the image must then have a drawable.
        idleUntil(() -> progress.getVisibility() == View.GONE, 10000);
        assertNotNull(image.getDrawable());
        // The log entry proves the picture was fetched from the server.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/uploads/allimg/news_2_1.JPG")));
        // Tapping the picture closes the preview.
        image.performClick();
        assertTrue(a.isFinishing());
    }
}
