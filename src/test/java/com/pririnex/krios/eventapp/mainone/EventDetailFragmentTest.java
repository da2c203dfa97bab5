/*
 * Tests the event detail screens that open from grid tiles. General Information shows the address,
 * a two-page image pager, the scrolling notice, section rows and attachment rows. Document links
 * download into "M-Event Pdfs" on external storage and open a content URI through the app's
 * FileProvider. A toast appears when no viewer exists. The rating dialog sends the user's score
 * and shows the new average, with a toast instead when offline. Stall Information and City Guide
 * reuse the same layout with other data. The last test checks that the slideshow's Timer thread
 * stops when the screen is left.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventDetailFragmentTest extends EventTest {

    /** FileProvider keeps the storage root it first saw; each test has its own external storage. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is a private static map of the support FileProvider; clearing it makes the next
        // lookup read its paths again against this test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void generalInformationShowsTheEvent() throws Exception {
        HomeGridActivity grid = grid();
        Fragment details = openTile(grid, "General Information");
        View v = details.getView();
        // The ComeFrom argument tells the shared fragment which tile opened it.
        assertEquals("GeneralInfo", details.getArguments().getString("ComeFrom"));
        assertEquals("Annual Sales Conference", text(grid, R.id.toolbar_txt));
        assertEquals("Harbour Convention Centre, Pier Road", text(v, R.id.event_address));
        assertEquals(2, ((ViewPager) v.findViewById(R.id.viewpager_generalinfo)).getAdapter().getCount());
        assertEquals("Welcome to the Annual Sales Conference! Keynote today at 10:00 in Hall A.", text(v, R.id.scrooling_dates));
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrooling_dates).getVisibility());
        LinearLayout sections = (LinearLayout) v.findViewById(R.id.lin_details);
        assertEquals(2, sections.getChildCount());
        LinearLayout attachments = (LinearLayout) v.findViewById(R.id.lin_attachments);
        assertEquals(2, attachments.getChildCount());
    }

    @Test
    public void aSectionLinkDownloadsThePdfAndOpensItThroughTheFileProvider() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "General Information").getView();
        // Downloads are expected under "M-Event Pdfs" in external storage, keeping the server
        // file's name.
        final File pdf = new File(Environment.getExternalStorageDirectory(), "M-Event Pdfs/programme.pdf");
        ((LinearLayout) v.findViewById(R.id.lin_details)).getChildAt(1).findViewById(R.id.txt_link).performClick();
        // The view intent carries a content URI from the provider authority, not a file path.
        Intent view = waitForAction(Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.pririnex.krios.eventapp.mainone.provider", view.getData().getAuthority());
        // A non-empty file shows the PDF was actually downloaded before it was opened.
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void withoutAPdfViewerTheLinkSaysSo() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "General Information").getView();
        // With activity checking on, startActivity throws when nothing can handle the intent,
        // which drives the app into its no-viewer toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((LinearLayout) v.findViewById(R.id.lin_attachments)).getChildAt(0).findViewById(R.id.heading).performClick();
        waitForToast("No application available to view pdf.");
    }

    @Test
    public void theRatingIsSavedAndTheNewAverageShown() throws Exception {
        HomeGridActivity grid = grid();
        final View v = openTile(grid, "General Information").getView();
        // 4.5 is the event's average rating as loaded before the user rates.
        assertEquals(4.5f, ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        v.findViewById(R.id.lin_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(2f);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After a rating of 2 the server's new average is 3.5, and the own score shows as
                // "(2.0)" below.
                return ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating() == 3.5f;
            }
        });
        assertEquals("Rating : (2.0)", text(v, R.id.event_rating));
    }

    @Test
    public void withPersianDigitsTheRunningEventCanBeRated() throws Exception {
        Locale device = Locale.getDefault();
        // Under the fa locale, numbers and dates formatted with the default locale may use Persian
        // digits; the running event must still open the rating dialog.
        Locale.setDefault(new Locale("fa"));
        try {
            View v = openTile(grid(), "General Information").getView();
            v.findViewById(R.id.lin_rating).performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar));
        } finally {
            // Restoring in finally keeps the changed locale from leaking into later tests.
            Locale.setDefault(device);
        }
    }

    @Test
    public void offlineTheRatingIsNotSent() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "General Information").getView();
        // Going offline after the screen loads means only the rating submit meets the missing
        // connection.
        offline();
        v.findViewById(R.id.lin_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(3f);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        // The toast is read at once, so the offline check happens before any background work.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stallInformationAndCityGuideShowTheirRows() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "Stall Information").getView();
        assertEquals(grid.getString(R.string.venue_information_title), text(grid, R.id.toolbar_txt));
        assertEquals("Harbour Convention Centre", text(v, R.id.event_venue));
        assertEquals("Pier Road, Hall A-C", text(v, R.id.event_address));
        assertEquals("Stalls 1-40 are in Hall B.", text(((LinearLayout) v.findViewById(R.id.lin_details)).getChildAt(0), R.id.details));
        // Going back returns to the grid so the next tile can be opened.
        grid.onBackPressed();
        v = openTile(grid, "City Guide").getView();
        assertEquals(grid.getString(R.string.title_cityinfo), text(grid, R.id.toolbar_txt));
        assertEquals("Harbour City", text(v, R.id.event_venue));
        // City Guide hides the image pager but keeps its two detail rows.
        assertEquals(View.GONE, v.findViewById(R.id.viewpager_generalinfo).getVisibility());
        assertEquals(2, ((LinearLayout) v.findViewById(R.id.lin_details)).getChildCount());
    }

    /** The event's attachments on the server, as its admin sets them before the user logs in. */
    private static void attachment(String doc) throws Exception {
        // Sets the event's doc column to a one-element JSON array holding the given path and the
        // title "Sales plan".
        server.exec("update m_event_master set doc=? where trno=1", "[{\"doc\":\"" + doc + "\",\"title\":\"Sales plan\"}]");
    }

    @Test
    public void aDownloadedDocumentWithSpacesInItsNameOpens() throws Exception {
        attachment("docs/Sales plan.pdf");
        HomeGridActivity grid = grid();
        View v = openTile(grid, "General Information").getView();
        File pdf = new File(Environment.getExternalStorageDirectory(), "M-Event Pdfs/Sales plan.pdf");
        // The file is created beforehand with a PDF header, so the app finds it already downloaded
        // under its name with spaces.
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        ((LinearLayout) v.findViewById(R.id.lin_attachments)).getChildAt(0).findViewById(R.id.heading).performClick();
        Intent view = waitForAction(Intent.ACTION_VIEW);
        // The expected URI comes from FileProvider for the exact file, so the space in the name
        // must survive into the URI.
        assertEquals(FileProvider.getUriForFile(grid, "com.pririnex.krios.eventapp.mainone.provider", pdf), view.getData());
    }

    @Test
    public void aDocumentNamedWithoutAFolderIsDownloadedAndOpened() throws Exception {
        // A bare file name, with no folder, must still be downloaded into "M-Event Pdfs".
        attachment("programme.pdf");
        HomeGridActivity grid = grid();
        View v = openTile(grid, "General Information").getView();
        ((LinearLayout) v.findViewById(R.id.lin_attachments)).getChildAt(0).findViewById(R.id.heading).performClick();
        Intent view = waitForAction(Intent.ACTION_VIEW);
        File pdf = new File(Environment.getExternalStorageDirectory(), "M-Event Pdfs/programme.pdf");
        assertEquals(FileProvider.getUriForFile(grid, "com.pririnex.krios.eventapp.mainone.provider", pdf), view.getData());
    }

    @Test
    public void confirmingTheRatingUnchangedKeepsIt() throws Exception {
        HomeGridActivity grid = grid();
        final View v = openTile(grid, "General Information").getView();
        v.findViewById(R.id.lin_rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(2f);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RatingBar) v.findViewById(R.id.ratingBar1)).getRating() == 3.5f;
            }
        });
        v.findViewById(R.id.lin_rating).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog preselects the user's previous score of 2.
        assertEquals(2f, ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).getRating(), 0.01);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        // Confirming the same score leaves the shown rating as it was, checked without waiting.
        assertEquals("Rating : (2.0)", text(v, R.id.event_rating));
    }

    @Test
    public void leavingTheDetailsStopsTheSlideshowTimer() throws Exception {
        HomeGridActivity grid = grid();
        // Timer threads alive before the tile opens are excluded from the count.
        final Set<Thread> before = timers();
        openTile(grid, "General Information");
        // Exactly one new Timer thread must start for the slideshow.
        assertEquals(1, newTimers(before));
        grid.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Back must end that thread; it is polled because the thread may take a moment to
                // stop.
                return newTimers(before) == 0;
            }
        });
    }

    /**
     * Collects live threads whose names start with "Timer-", the default name java.util.Timer
     * gives its thread.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
        }
        return timers;
    }

    /**
     * Counts live timers started since the snapshot. For example, before {Timer-0} and now
     * {Timer-0, Timer-3} gives 1.
     */
    private static int newTimers(Set<Thread> before) {
        Set<Thread> now = timers();
        now.removeAll(before);
        return now.size();
    }
}
