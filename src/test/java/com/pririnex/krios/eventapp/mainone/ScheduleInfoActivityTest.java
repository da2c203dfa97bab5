/*
 * Tests the session details screen that opens from an agenda row, on a phone-sized screen
 * configuration. session() opens the Agenda tile, taps the cell for a day given as an offset from
 * today, taps the session's row and waits for ScheduleInfoActivity to fill frame_news1. The tests
 * check the shown fields and the saving of a rating through its dialog. They also check a Persian
 * default locale, the download of a PDF attachment to "M-Event Pdfs" on external storage and its
 * opening with ACTION_VIEW, the toast when no viewer exists, an image attachment, and an
 * attachment named without a folder.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RatingBar;

import com.pririnex.krios.eventapp.mainone.fragments.ScheduleInfoActivity;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** On a phone's screen, where the agenda shows a day's sessions. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduleInfoActivityTest extends EventTest {

    /** Opens the agenda, picks the day and taps the session's row. */
    static View session(final HomeGridActivity grid, int day, String title) throws Exception {
        // day(day) yields the cell text for today plus the offset, so -1 picks yesterday's
        // sessions and 0 today's.
        View agenda = openTile(grid, "Agenda").getView();
        MconferenceActivityTest.cell(agenda, MconferenceActivityTest.day(day)).performClick();
        // Lets the chosen day's sessions load into the list before its row is tapped.
        advance(100);
        tapRowWithText(agenda.findViewById(R.id.listview_data_container), title);
        // The details fragment replaces the agenda in a later pass, so the test polls for it
        // before reading its view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1) instanceof ScheduleInfoActivity;
            }
        });
        return grid.getSupportFragmentManager().findFragmentById(R.id.frame_news1).getView();
    }

    @Test
    public void anAgendaRowShowsTheSessionAndSavesItsRating() throws Exception {
        HomeGridActivity grid = grid();
        final View v = session(grid, -1, "Keynote");
        // The day string is split on "-" and its three parts are joined in reverse order, so a
        // year-month-day string is expected on screen as day-month-year.
        String[] date = MconferenceActivityTest.day(-1).split("-");
        assertEquals(date[2] + "-" + date[1] + "-" + date[0], text(v, R.id.event_sch_date));
        assertEquals("Keynote", text(v, R.id.event_scheduletitle));
        assertEquals("10:00 to 12:00", text(v, R.id.event_sch_time));
        assertEquals("Hall A", text(v, R.id.event_sch_place));
        assertEquals("Where our market goes next.", text(v, R.id.event_sch_details));
        assertEquals("docs/programme.pdf", text(v, R.id.attachment_heading_details));
        // The bar first shows the stored 4.5; after 3 is submitted below, the test expects 4, not
        // 3, so the main bar does not simply echo the dialog's value.
        assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        v.findViewById(R.id.lin_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(3f);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        // The saved rating reaches the main bar only after the save completes, so it is polled
        // for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating() == 4f;
            }
        });
    }

    @Test
    public void withPersianDigitsTodaysSessionsShowAndCanBeRated() throws Exception {
        Locale device = Locale.getDefault();
        // Setting "fa" as the default locale makes locale-formatted dates and numbers use Persian
        // digits; the finally block restores the device locale so later tests are unaffected.
        Locale.setDefault(new Locale("fa"));
        try {
            View v = session(grid(), 0, "Product workshop");
            v.findViewById(R.id.lin_rating).performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aFileAttachmentIsDownloadedAndOpened() throws Exception {
        View v = session(grid(), -1, "Keynote");
        v.findViewById(R.id.attachment_heading_details).performClick();
        // The file is downloaded before it is opened, so the view intent is waited for.
        Intent view = waitForAction(Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        // A folder-less file name inside "M-Event Pdfs" is expected: only the last part of
        // "docs/programme.pdf" names the saved file.
        File pdf = new File(Environment.getExternalStorageDirectory(), "M-Event Pdfs/programme.pdf");
        assertEquals(pdf.getAbsolutePath(), new File(view.getData().getPath()).getAbsolutePath());
        // A non-empty file shows that the bytes were actually written, not just that the path was
        // built.
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void withoutAViewerTheAttachmentSaysSo() throws Exception {
        View v = session(grid(), -1, "Keynote");
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which drives the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        v.findViewById(R.id.attachment_heading_details).performClick();
        waitForToast("No application available to view pdf.");
    }

    @Test
    public void anImageAttachmentIsShown() throws Exception {
        View v = session(grid(), 0, "Product workshop");
        // For an image attachment the image view is shown and the text link is hidden.
        assertEquals(View.VISIBLE, v.findViewById(R.id.img_attachment).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.attachment_heading_details).getVisibility());
    }

    @Test
    public void anAttachmentNamedWithoutAFolderIsDownloadedAndOpened() throws Exception {
        // Rewrites the server row before the grid loads, so the session arrives with a bare file
        // name, yet it is saved to the same path.
        server.exec("update m_scheduleinfo set attachment='programme.pdf' where title='Keynote'");
        View v = session(grid(), -1, "Keynote");
        v.findViewById(R.id.attachment_heading_details).performClick();
        Intent view = waitForAction(Intent.ACTION_VIEW);
        File pdf = new File(Environment.getExternalStorageDirectory(), "M-Event Pdfs/programme.pdf");
        assertEquals(pdf.getAbsolutePath(), new File(view.getData().getPath()).getAbsolutePath());
    }

    @Test
    public void updatingTheShownRatingUnmovedKeepsIt() throws Exception {
        final View v = session(grid(), -1, "Keynote");
        v.findViewById(R.id.lin_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(3f);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating() == 4f;
            }
        });
        // Sets 1 in the dialog but cancels, so the later reopen should show the last saved 3, not
        // the discarded 1.
        v.findViewById(R.id.lin_rating).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(1f);
        dialog.findViewById(R.id.cancel_dialog_button).performClick();
        v.findViewById(R.id.lin_rating).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(3f, ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).getRating(), 0.01);
        // Submitting the unchanged 3 again still shows the user's rating as "Rating : (3.0)".
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        assertEquals("Rating : (3.0)", text(v, R.id.event_rating));
    }
}
