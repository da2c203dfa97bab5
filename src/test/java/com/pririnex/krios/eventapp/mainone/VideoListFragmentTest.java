/*
 * Tests the Talent Hunt video screen: its form checks, the gallery pick, the upload to the server
 * and the list of the user's own uploads, plus the server's per-event video fetch.
 * MediaStoreProvider, registered under the "media" authority, answers every query with one _data
 * row holding a file path; chooseVideo writes that file, registers the provider, and returns a
 * RESULT_OK pick to the grid activity so the screen resolves the path. Tests reach the screen
 * through runningEvent and openTile, then check outcomes through dialogs, toasts, field errors and
 * direct SQL on the server.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.fragments.VideoListFragment;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests open the screen from a running event, and the server database is changed directly with
 * server.exec and read with server.one.
 */
public class VideoListFragmentTest extends EventScreenTest {

    /** The device's media store as the gallery's pick leaves it: each video uri gives the file's path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path is static because Robolectric creates the provider instance itself; it must be
         * set before setupContentProvider, and null gives a row whose _data is null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection and selection are ignored, so every query returns the same single
            // row with the one _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as an MP4 video.
            return "video/mp4";
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadsAChosenVideoAndListsItUnderMyUploads() throws Exception {
        final HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Talent Hunt").getView();
        // With the event's upload switch left as seeded, the submit button is visible.
        assertEquals(View.VISIBLE, v.findViewById(R.id.submit_video).getVisibility());
        ((EditText) v.findViewById(R.id.act_name)).setText("Magic trick");
        ((EditText) v.findViewById(R.id.act_description)).setText("Cards that vanish");
        chooseVideo(grid, v, "magic.mp4");
        // The screen shows only the file's name, not its full cache path.
        assertEquals("magic.mp4", ((TextView) v.findViewById(R.id.local_path)).getText().toString());
        v.findViewById(R.id.submit_video).performClick();
        // The upload's success alert is waited for and then closed with its OK button.
        dialogSaying("Video uploaded successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String video = server.one("select video from m_video where userid='2' and act_name='Magic trick'");
        // The server stores the video under an uploads/ path ending with the file name; the value
        // is passed as the failure message so a mismatch shows it.
        assertTrue(video, video.startsWith("uploads/") && video.endsWith("magic.mp4"));

        // After the upload, the grid first has to leave the video screen; only then does Back
        // bring the list back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof VideoListFragment);
            }
        });
        grid.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
                // A non-null view means the returned fragment has been created and can be
                // searched.
                return f instanceof VideoListFragment && f.getView() != null;
            }
        });
        RecyclerView mine = (RecyclerView) grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1)
                .getView().findViewById(R.id.user_uploaded_list);
        // layOut creates the list's row views so they can be counted and read.
        layOut(mine);
        // Exactly one row means the list shows only this user's single upload.
        assertEquals(1, mine.getChildCount());
        assertEquals("Magic trick", ((TextView) mine.getChildAt(0).findViewById(R.id.act_name)).getText().toString());
        assertEquals("Cards that vanish", ((TextView) mine.getChildAt(0).findViewById(R.id.act_description)).getText().toString());
    }

    @Test
    public void submitAsksForNameDescriptionAndVideoInTurn() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Talent Hunt").getView();
        EditText name = (EditText) v.findViewById(R.id.act_name);
        EditText description = (EditText) v.findViewById(R.id.act_description);
        // A name of only spaces is treated as empty.
        name.setText("   ");
        v.findViewById(R.id.submit_video).performClick();
        assertEquals(grid.getString(R.string.str_act_name_msg), "" + name.getError());
        name.setText("Juggling");
        v.findViewById(R.id.submit_video).performClick();
        assertEquals(grid.getString(R.string.str_act_descr_msg), "" + description.getError());
        description.setText("Five balls");
        v.findViewById(R.id.submit_video).performClick();
        // The missing video is reported by a dialog rather than a field error, once both texts are
        // filled.
        dialogSaying("Please select video");
    }

    @Test
    public void submitIsHiddenWhenTheEventAllowsNoUploads() throws Exception {
        // The server switch is turned off for event 1 and master_trno 37 before the screen is
        // opened.
        server.exec("update ws_switch set allow='0' where eventid=1 and master_trno='37'");
        final View v = openTile(runningEvent(), "Talent Hunt").getView();
        // The test waits until the submit button becomes GONE instead of checking it once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return v.findViewById(R.id.submit_video).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aPickTheGalleryGivesNoFileForIsLeftOut() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Talent Hunt").getView();
        ((EditText) v.findViewById(R.id.act_name)).setText("Magic trick");
        ((EditText) v.findViewById(R.id.act_description)).setText("Cards that vanish");
        // With a null path the gallery's answer names no file, so the pick is left without a
        // video.
        MediaStoreProvider.path = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        v.findViewById(R.id.search_video).performClick();
        dialogSaying("You can upload video of maximum size 100 MB.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pick("Choose From Gallery");
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/4")));
        v.findViewById(R.id.submit_video).performClick();
        // Submit treats the failed pick as no video chosen.
        dialogSaying("Please select video");
    }

    @Test
    public void aVideoTheServerDidNotTakeSaysSo() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Talent Hunt").getView();
        ((EditText) v.findViewById(R.id.act_name)).setText("Magic trick");
        ((EditText) v.findViewById(R.id.act_description)).setText("Cards that vanish");
        chooseVideo(grid, v, "magic.mp4");
        // Dropping the server's video table makes the upload fail, and the screen reports it with
        // the toast below.
        server.exec("drop table m_video");
        v.findViewById(R.id.submit_video).performClick();
        waitForToast("No Internet Connection");
    }

    @Test
    public void aNameKeepsItsAccents() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Talent Hunt").getView();
        ((EditText) v.findViewById(R.id.act_name)).setText("Café concert");
        ((EditText) v.findViewById(R.id.act_description)).setText("Chansons à deux voix");
        chooseVideo(grid, v, "cafe.mp4");
        v.findViewById(R.id.submit_video).performClick();
        dialogSaying("Video uploaded successfully...!!!");
        // Both accented texts must reach the server unchanged, and the row is found by the
        // accented name.
        assertEquals("Chansons à deux voix", server.one("select act_description from m_video where userid='2' and act_name='Café concert'"));
    }

    /** Reads the notice, chooses the gallery and lets the host's gallery give back a video file of that name. */
    static void chooseVideo(HomeGridActivity grid, View screen, String fileName) throws Exception {
        // The file sits in the app's cache directory; its bytes are not video data, and the tests
        // check only its name and the stored path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        out.write("not really a video".getBytes("UTF-8"));
        out.close();
        // The path is set before the provider is registered, so the query made for the pick
        // returns this file.
        MediaStoreProvider.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        screen.findViewById(R.id.search_video).performClick();
        // The size notice has to be accepted before the source choice appears.
        dialogSaying("You can upload video of maximum size 100 MB.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pick("Choose From Gallery");
        // Choosing the gallery must start a pick for a result, asking for any video type.
        ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("video/*", gallery.intent.getType());
        // receiveResult hands the pick back to the activity as if the gallery had returned a
        // video.
        shadowOf(grid).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/3")));
    }

    /** The video fetch names its event: it gets that event's videos, not another event's. */
    @Test
    public void videoFetchGivesThatEventsVideosOnly() throws Exception {
        // The inserted row belongs to event 2 and user 2.
        server.exec("insert into m_video(trno, eventid, userid, name, act_name, status) values(4, '2', '2', 'Ben Okafor', 'Drum solo', '1')");
        JSONArray videos = new UserFunctions().getVideo(0, "2", "2", "2015-06-01").getJSONArray("result");
        // Only the row inserted for event 2 comes back, identified by trno 4.
        assertEquals(1, videos.length());
        assertEquals("4", videos.getJSONObject(0).getString("trno"));
    }
}
