/*
 * Tests the Selfie Wall of a running event. The wall shows the user's own selfies in one grid and
 * other users' selfies in another. openCapture() taps "new" and returns the capture fragment,
 * where tapping the image offers camera or gallery through pick(). The chosen picture comes back
 * through the grid activity's receiveResult, because the fragment is hosted there. Uploading with
 * a caption shows a success dialog, and after its OK, myWall() waits for the wall to come back
 * with the expected number of own selfies.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.fragments.SelfieActivity;
import com.pririnex.krios.eventapp.mainone.fragments.SelfieCaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SelfieActivityTest extends EventScreenTest {

    @Test
    public void takesAPictureWithTheCameraUploadsItAndShowsItOnTheWall() throws Exception {
        HomeGridActivity grid = runningEvent();
        View wall = openTile(grid, "Selfie Wall").getView();
        final GridView mine = (GridView) wall.findViewById(R.id.gridView_selfie);
        GridView others = (GridView) wall.findViewById(R.id.gridView_other_selfie);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("Team West", caption(others, 0));

        View capture = openCapture(grid, wall);
        // Uploading before any photo is chosen is refused with a toast.
        capture.findViewById(R.id.selfie_upload).performClick();
        assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());
        capture.findViewById(R.id.selfie_image).performClick();
        pick("Photo From Camera");
        ShadowActivity.IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Without an output URI the camera returns its picture as a Bitmap in the "data" extra, so
        // that is what is fed back.
        shadowOf(grid).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        ((EditText) capture.findViewById(R.id.selfie_caption)).setText("Avec l'équipe");
        capture.findViewById(R.id.selfie_upload).performClick();
        dialogSaying("Selfie uploaded successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 2 means the one selfie shown at the start plus the new upload.
        GridView myWall = myWall(grid, 2);
        // The new upload is expected at position 0, ahead of the older selfie.
        assertEquals("Avec l'équipe", caption(myWall, 0));
        String image = server.one("select image from m_selfie where userid='2' and comment='Avec l''équipe'");
        // The stored image path must start with "uploads/"; passing the value as the message shows
        // the actual path when the check fails.
        assertTrue(image, image.startsWith("uploads/"));
    }

    @Test
    public void choosesAPictureFromTheGalleryAndOpensTheSlideshowAtATappedPicture() throws Exception {
        final HomeGridActivity grid = runningEvent();
        View wall = openTile(grid, "Selfie Wall").getView();
        View capture = openCapture(grid, wall);
        capture.findViewById(R.id.selfie_image).performClick();
        pick("Choose From Gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery result is only a content URI, so PNG bytes are registered for it and the app
        // can open a stream on the picked image.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(grid.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(grid).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ((EditText) capture.findViewById(R.id.selfie_caption)).setText("From my phone");
        capture.findViewById(R.id.selfie_upload).performClick();
        dialogSaying("Selfie uploaded successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", server.one("select count(*) from m_selfie where userid='2' and comment='From my phone'"));

        GridView myWall = myWall(grid, 2);
        // Measuring and laying out the window at 720x1280 makes the GridView create its child
        // views; without a layout pass getChildAt returns null.
        View root = grid.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Taps the second cell, the older selfie, so the slideshow should open at index 1 with the
        // "2 of 2" label and that selfie's caption.
        myWall.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentByTag("slideshow") != null;
            }
        });
        View show = grid.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
        assertEquals(1, ((ViewPager) show.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2 of 2", ((TextView) show.findViewById(R.id.lbl_count)).getText().toString());
        assertEquals("At the keynote", ((TextView) show.findViewById(R.id.caption)).getText().toString());
    }

    /** Waits until the wall is back with that many of my selfies, then returns my grid. */
    static GridView myWall(final HomeGridActivity grid, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
                // The fragment's view exists only after onCreateView, so it is checked for null
                // before the grid inside it is read.
                return f instanceof SelfieActivity && f.getView() != null
                        && ((GridView) f.getView().findViewById(R.id.gridView_selfie)).getAdapter().getCount() == count;
            }
        });
        return (GridView) grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1).getView().findViewById(R.id.gridView_selfie);
    }

    /** Taps "new" on the wall and returns the capture screen it opens. */
    static View openCapture(final HomeGridActivity grid, View wall) throws Exception {
        wall.findViewById(R.id.imagevw_new).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof SelfieCaptureActivity;
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1).getView();
    }

    /**
     * Builds the cell through the adapter with no recycled view, so a caption can be read even
     * when the grid has not been laid out.
     */
    static String caption(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txt_name)).getText().toString();
    }
}
