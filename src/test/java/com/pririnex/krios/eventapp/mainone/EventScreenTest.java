package com.pririnex.krios.eventapp.mainone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for the event screens of issue 6: open a tile of the running event, answer dialogs, drag and swipe list rows. */
public abstract class EventScreenTest extends AppTest {

    /** Ben (no OTP) logs in and opens the running event. */
    protected static HomeGridActivity runningEvent() throws Exception {
        return openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
    }

    /** Ben logs in and opens the running event; returns the grid's controller, so a test can turn the device. */
    protected static ActivityController<HomeGridActivity> runningEventGrid() throws Exception {
        tapRowWithText(login("ben@example.com", "ben123").findViewById(R.id.list), "Annual Sales Conference");
        return startedController(HomeGridActivity.class);
    }

    /** A slow network: the app's background tasks started from now on wait until the returned latch is opened. */
    protected static CountDownLatch holdBackgroundTasks() {
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    latch.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return latch;
    }

    /** Waits until no screen is left over the event's tiles. */
    protected static void waitForNoScreen(final HomeGridActivity grid) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) == null;
            }
        });
    }

    /** Waits for an alert dialog showing that message, then returns it. */
    protected static AlertDialog dialogSaying(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals("" + shadowOf(d).getMessage());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the screen's new-message icon and types the text into the dialog it opens. */
    protected static Dialog writeNew(View screen, String text) {
        screen.findViewById(R.id.imagevw_new_comment).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.comment_text)).setText(text);
        return write;
    }

    /** Opens the tile while its first fetch waits, then leaves it while the participants' fetch waits. */
    protected void leaveWhileTheParticipantsLoad(String tile) throws Exception {
        HomeGridActivity grid = runningEvent();
        CountDownLatch slowFirstFetch = holdBackgroundTasks();
        openTile(grid, tile);
        CountDownLatch slowParticipants = holdBackgroundTasks();
        slowFirstFetch.countDown();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        grid.onBackPressed();
        waitForNoScreen(grid);
        slowParticipants.countDown();
        backgroundDone();
    }

    /** Opens the loaded tile, pulls it down to refresh and leaves before the refresh's delay ends. */
    protected void leaveWhileARefreshWaits(String tile) throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, tile).getView();
        backgroundDone();
        pullDown(v.findViewById(R.id.swipe_container));
        grid.onBackPressed();
        waitForNoScreen(grid);
        advance(5000);
    }

    /** Waits for a list dialog offering that item and taps it. */
    protected static void pick(final String item) throws Exception {
        final int[] index = {-1};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                if (d == null || !d.isShowing() || d.getListView() == null) return false;
                for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
                    if (item.equals("" + d.getListView().getAdapter().getItem(i))) index[0] = i;
                }
                return index[0] >= 0;
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index[0]);
    }

    /** Lays the list out on a 720 x 1280 screen so its rows have places to touch. */
    protected static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
    }

    /** Touches the drag handle of the row at from, stirs, and moves the finger in that many steps until the row is just past the edge of the row at to; one step is a quick flick. */
    protected static void drag(RecyclerView rv, int from, int to, int handleId, int steps) {
        layOut(rv);
        View row = rv.getChildAt(from);
        View target = rv.getChildAt(to);
        float x = 0, y = 0;
        for (View v = row.findViewById(handleId); v != rv; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        x += row.findViewById(handleId).getWidth() / 2f;
        y += row.findViewById(handleId).getHeight() / 2f;
        float h = row.getHeight();
        float moveBy = to < from ? target.getTop() - row.getTop() - h / 2 + 2 : target.getBottom() - row.getBottom() + h / 2 - 2;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(moveBy), 0));
        layOut(rv);
        for (int i = 1; i <= steps; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + moveBy * i / steps, 0));
            layOut(rv);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + moveBy, 0));
        advance(1000);
        layOut(rv);
    }

    /** Swipes the row at that position off to the right from the middle of the row, slowly, and lets it fly out. */
    protected static void swipeAway(RecyclerView rv, int position) {
        layOut(rv);
        View row = rv.getChildAt(position);
        float x = 100, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + i * 30, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x + 600, y, 0));
        for (int i = 0; i < 20; i++) {
            advance(100);
            layOut(rv);
        }
    }

    /** Pulls the screen down from its top with a finger, as to refresh it, and lets the spinner run. */
    protected static void pullDown(View swipeLayout) {
        View root = swipeLayout.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 10, 0));
            for (int i = 1; i <= 20; i++) {
                swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 360, 10 + i * 40, 0));
            }
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 360, 810, 0));
            frames(root, 1000);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Draws the screen frame by frame for that long, as the display would: view animations run as they are drawn. */
    protected static void frames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (long done = 0; done <= millis; done += 16) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            advance(16);
        }
    }
}
