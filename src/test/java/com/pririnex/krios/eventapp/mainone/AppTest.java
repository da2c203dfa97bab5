package com.pririnex.krios.eventapp.mainone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.fragments.Profile_fragment;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app under Robolectric as a person would: start screens, let the looper and background tasks run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The replacement server, one for the whole run; the app finds it through the setting UserFunctions reads. */
    protected static backend.Server server;

    static {
        try {
            server = backend.Server.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("eventapp.url", server.getUrl());
    }

    /** Each test starts from the server's seed, as a fresh process of the app (its static state as a new process has it), on a device that gives the app a signing certificate, its permissions, a device id and its running task. */
    @Before
    public void host() throws Exception {
        server.reset();
        freshProcess();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.GET_ACCOUNTS);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, HomeGridActivity.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** A test ends once the app's background tasks are done, so none of them writes into the next test's data. */
    @After
    public void backgroundDone() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] idleChecks = {0};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pool hands a task straight to a waiting thread: until that thread takes it up, the
                // task is neither queued nor active. So the pool must be seen idle three checks in a row.
                idleChecks[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks[0] + 1 : 0;
                return idleChecks[0] >= 3;
            }
        });
    }

    /** The app's static state as a new process of the app has it. */
    protected static void freshProcess() throws Exception {
        if (DataBaseHelper.myDataBase != null) DataBaseHelper.myDataBase.close();
        DataBaseHelper.myDataBase = null;
        MyConstants.eventID = null;
        MyConstants.eventTitle = null;
        java.lang.reflect.Field picked = Profile_fragment.class.getDeclaredField("imageSelected");
        picked.setAccessible(true);
        picked.set(null, false);
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 20 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits until the latest toast says that text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets the main looper's clock run on, firing delayed posts. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app asks another app for the given action (view a file, place a call) and returns that intent. */
    protected static Intent waitForAction(final String action) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = nextStarted();
                if (i != null && action.equals(i.getAction())) found[0] = i;
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the app starts an activity of the given class, then creates and shows it. */
    protected static <T extends Activity> T waitForStart(final Class<T> type) throws Exception {
        return startedController(type).get();
    }

    /** As waitForStart, but returns the activity's controller, so a test can turn the device. */
    protected static <T extends Activity> ActivityController<T> startedController(final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = nextStarted()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    protected static HomeListActivity login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return waitForStart(HomeListActivity.class);
    }

    /** Taps the event of that name among my events; returns its grid once its tables are synced. */
    protected static HomeGridActivity openEvent(HomeListActivity home, String name) throws Exception {
        tapRowWithText(home.findViewById(R.id.list), name);
        return waitForStart(HomeGridActivity.class);
    }

    /** Taps the view under the given layout that holds a TextView showing that text. */
    protected static void tapRowWithText(View parent, String text) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (holdsText(child, text)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private static boolean holdsText(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the grid tile with that label, as a finger does, and returns the fragment it opens. */
    protected static Fragment openTile(final HomeGridActivity grid, String facility) throws Exception {
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.gridRecyclerView);
        int position = -1;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(holder, i);
            if (holdsText(holder.itemView, facility)) position = i;
        }
        if (position < 0) throw new AssertionError("no tile " + facility);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        View tile = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) != null;
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
    }
}
