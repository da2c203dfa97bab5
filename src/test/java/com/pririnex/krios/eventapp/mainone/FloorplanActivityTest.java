/*
 * Opens the Floor Plan tile and checks that its plans are pages of a ViewPager. Once the first
 * image is loaded and laid out, a double tap zooms it to four times its fitted scale, and only
 * then can it scroll sideways. Scales are compared as a ratio, so the test does not depend on the
 * image's or the screen's size.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.pririnex.krios.eventapp.mainone.util.TouchImageView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class FloorplanActivityTest extends EventTest {

    /**
     * Reads the horizontal scale from the image matrix. For example, a fitted scale of 0.5 that
     * becomes 2.0 after a double tap gives a ratio of 4.
     */
    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void thePlansArePagedAndZoomUpToFourTimes() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "Floor Plan").getView();
        assertEquals(grid.getString(R.string.floor_plan_title), text(grid, R.id.toolbar_txt));
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager_foloorplan);
        assertEquals(2, pager.getAdapter().getCount());
        final TouchImageView plan = (TouchImageView) pager.getChildAt(0).findViewById(R.id.img_view_pager);
        // The image loads asynchronously. Each poll advances 20 ms so the main looper can deliver
        // it, and then waits until the view has a width.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                advance(20);
                return plan.getDrawable() != null && plan.getWidth() > 0;
            }
        });
        float fitted = scale(plan);
        // At the fitted size the whole plan is visible, so there is nothing to scroll.
        assertFalse(plan.canScrollHorizontally(1));
        long t = SystemClock.uptimeMillis();
        float x = plan.getWidth() / 2f, y = plan.getHeight() / 2f;
        // Two taps at the same point 100 ms apart, each 30 ms long, count as a double tap for
        // Android's gesture detection.
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, x, y, 0));
        // Allows a tolerance of 0.01 on the ratio for float rounding.
        assertEquals(4f, scale(plan) / fitted, 0.01);
        assertTrue(plan.canScrollHorizontally(1));
    }
}
