/*
 * Tests Ben's profile, opened by profile() from the running event's options menu. The first test
 * checks the name, email and phone. It checks that Upload with no photo asks for one, then puts a
 * real PNG behind a gallery entry and picks it; the second test returns a camera bitmap instead.
 * choose taps the picture, picks an item of the photo menu and returns the intent the app started
 * for a result. upload presses Upload, waits for the success alert and checks that the new picture
 * path matches in the local table, the userinfo preferences and the server's login reply. A
 * gallery entry with no file, decoded natively, leaves the profile as it was.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.pririnex.krios.eventapp.mainone.fragments.Profile_fragment;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ProfileFragmentTest extends UserSteps {

    /** The app saves picked photos under /sdcard/saved_images when it may write there. */
    private final boolean sdcardThere = new File("/sdcard").exists();

    @After
    public void removeSavedPhotos() {
        // Only an /sdcard created during the test is removed with its contents; an existing one is
        // left alone.
        if (!sdcardThere) delete(new File("/sdcard"));
    }

    @Test
    public void profileShowsTheUserAndUploadsAPhotoFromTheGallery() throws Exception {
        final HomeGridActivity grid = profile();
        assertEquals("Ben Okafor", HomeListActivityTest.text(grid, R.id.Prof_firstname));
        assertEquals("ben@example.com", HomeListActivityTest.text(grid, R.id.Prof_emailid));
        assertEquals("9800000002", HomeListActivityTest.text(grid, R.id.Prof_phone));
        // The test waits until the profile picture has loaded before pressing anything.
        waitFor(pictureShown(grid));

        grid.findViewById(R.id.btn_upload_pic).performClick();
        assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());

        // The host's gallery holds a photo.
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting empty ContentValues creates a media row; its DATA column gives the file path
        // the app will read.
        Uri picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Cursor row = media.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File photo = new File(row.getString(0));
        photo.getParentFile().mkdirs();
        // A 40x40 RGB PNG is written at that path so that the picked item decodes to a picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        row.close();
        // Item 1 of the photo menu is the gallery, which the app requests with ACTION_PICK.
        Intent ask = choose(grid, 1);
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        // Returning RESULT_OK with the row's URI as data plays back the gallery pick.
        shadowOf(grid).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));

        String path = upload(grid);
        assertTrue(path.startsWith("uploads/"));
        // After a successful upload the Upload button is hidden.
        assertEquals(View.GONE, grid.findViewById(R.id.btn_upload_pic).getVisibility());
    }

    @Test
    public void aCameraPhotoUploadsToo() throws Exception {
        HomeGridActivity grid = profile();
        // Item 0 of the photo menu is the camera.
        Intent ask = choose(grid, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
        shadowOf(grid).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        assertTrue(upload(grid).startsWith("uploads/"));
    }

    /** Pictures decode as on a device: a file that is not there gives no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryItemWithoutAPictureLeavesTheProfileAsItWas() throws Exception {
        HomeGridActivity grid = profile();
        // The host's gallery lists an item whose file is not there.
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent ask = choose(grid, 1);
        shadowOf(grid).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));

        // The profile fragment remains, and Upload still asks for a photo, so nothing was
        // selected.
        assertTrue(grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof Profile_fragment);
        grid.findViewById(R.id.btn_upload_pic).performClick();
        assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());
    }

    /** Ben opens the running event and chooses Profile in its options menu. */
    private static HomeGridActivity profile() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        shadowOf(grid).clickMenuItem(R.id.menu_profile);
        // Idling the main looper completes the fragment change started by the menu click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof Profile_fragment);
        assertEquals("Profile", HomeListActivityTest.text(grid, R.id.toolbar_txt));
        return grid;
    }

    /** Taps the picture, picks that item of the photo menu; returns what the app asks the host for. */
    private static Intent choose(HomeGridActivity grid, int item) {
        grid.findViewById(R.id.IvProfile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // This reads the next activity the app started for a result, and so expects choose to have
        // started one.
        ShadowActivity.IntentForResult asked = shadowOf(grid).getNextStartedActivityForResult();
        return asked.intent;
    }

    /** Presses Upload, waits for the success message; returns the picture path the app stored. */
    private static String upload(HomeGridActivity grid) throws Exception {
        assertTrue(grid.findViewById(R.id.btn_upload_pic).isShown());
        grid.findViewById(R.id.btn_upload_pic).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // Concatenating with "" compares a missing message as "null" instead of throwing.
                return alert != null && "Profile picture uploaded successfully...!!!".equals("" + shadowOf(alert).getMessage());
            }
        });
        // The picture column of Ben's row, trno 2, is the path the upload stored locally.
        String path = stored("event_user_master", new String[]{"picture"}, "trno=2").get(0).get(0);
        assertEquals(path, grid.getSharedPreferences("userinfo", 0).getString("userimage", ""));
        assertEquals(path, serverCall("action", "login", "username", "ben@example.com", "password", "ben123")
                .getJSONObject("result").getString("picture"));
        return path;
    }

    private static Callable<Boolean> pictureShown(final HomeGridActivity grid) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Object shown = ((ImageView) grid.findViewById(R.id.IvProfile)).getDrawable();
                // The drawable's class name must contain "Picasso", which tells a picture loaded
                // through that library apart from any other drawable.
                return shown != null && shown.getClass().getName().contains("Picasso");
            }
        };
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, so a file is deleted directly and a directory
        // is emptied first.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
