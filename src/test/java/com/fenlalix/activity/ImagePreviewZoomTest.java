package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J10: the full-screen picture preview zooms its picture with a double tap, and a tap still closes it. */
public class ImagePreviewZoomTest extends AppTestBase {

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** A finger down and up at (x, y), starting at time t. */
    private static void touch(View view, long t, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, x, y);
        touch(view, t + 150, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void doubleTapZoomsThePictureInAndBackOutAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("url", "http://images.example/uploads/allimg/news_2_1.JPG");
        ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        final ImageView image = (ImageView) a.findViewById(R.id.imageView);
        final View progress = a.findViewById(R.id.progressBar);
        idleUntil(() -> progress.getVisibility() == View.GONE && image.getWidth() > 0, 10000);
        float fitted = scale(image);
        assertTrue(fitted > 0);

        doubleTap(image, image.getWidth() / 2f, image.getHeight() / 2f);
        assertEquals(2 * fitted, scale(image), 0.001f);
        assertFalse(a.isFinishing());
        doubleTap(image, image.getWidth() / 2f, image.getHeight() / 2f);
        assertEquals(fitted, scale(image), 0.001f);

        touch(image, SystemClock.uptimeMillis(), 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }
}
