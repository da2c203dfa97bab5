/*
 * Tests the Group Chat tile of a running event. The user's own comments and other people's
 * comments fill two separate lists. The write dialog refuses empty text and sends new comments to
 * the server's m_comments table, after which the lists reload. Lifecycle tests hold background
 * tasks with a latch and rotate or leave the screen while work is pending, then release it. They
 * check that the reload still reaches the recreated screen and that nothing fails once the screen
 * is gone.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends EventScreenTest {

    @Test
    public void showsMineAndOthersAndSendsANewComment() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Group Chat").getView();
        final ViewGroup mine = (ViewGroup) v.findViewById(R.id.list_mycomments);
        final ViewGroup others = (ViewGroup) v.findViewById(R.id.list_others_comments);
        // The lists fill asynchronously; once the single row of the others' list is there, both
        // lists are read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return others.getChildCount() == 1;
            }
        });
        assertEquals("Great keynote this morning!", text(mine.getChildAt(0), R.id.txt_comment));
        assertEquals("Who is joining the city walk?", text(others.getChildAt(0), R.id.txt_comment));
        assertEquals("~Asha Rao", text(others.getChildAt(0), R.id.txt_comment_by));

        v.findViewById(R.id.imagevw_new_comment).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        write.findViewById(R.id.Comment_send).performClick();
        // Empty text is refused with a toast before anything is sent.
        assertEquals("Please Enter Comment First", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.comment_text)).setText("Count me in");
        write.findViewById(R.id.Comment_send).performClick();
        // The reload that follows is awaited only after the success alert's positive button is
        // pressed.
        dialogSaying("Comment uploaded successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getChildCount() == 2;
            }
        });
        // The new comment appears at index 0, so the own list is newest first.
        assertEquals("Count me in", text(mine.getChildAt(0), R.id.txt_comment));
        // Exactly one matching row on the server shows the comment was stored once for user 2 and
        // event 1.
        assertEquals("1", server.one("select count(*) from m_comments where userid='2' and eventid='1' and comment='Count me in'"));
    }

    @Test
    public void turningTheDeviceWhileTheChatLoadsIsSafe() throws Exception {
        ActivityController<HomeGridActivity> grid = runningEventGrid();
        // Background work stays held until the latch is counted down, so the chat load is still
        // pending when the activity is recreated.
        CountDownLatch slowNetwork = holdBackgroundTasks();
        openTile(grid.get(), "Group Chat");
        grid.recreate();
        slowNetwork.countDown();
        backgroundDone();
        // The fragment is fetched again through the recreated activity's manager, because the
        // first view belonged to the destroyed activity.
        final View v = grid.get().getSupportFragmentManager().findFragmentById(R.id.frame_news1).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) v.findViewById(R.id.list_others_comments)).getChildCount() == 1;
            }
        });
    }

    @Test
    public void leavingWhileTheParticipantsLoadIsSafe() throws Exception {
        leaveWhileTheParticipantsLoad("Group Chat");
    }

    @Test
    public void leavingWhileARefreshWaitsIsSafe() throws Exception {
        leaveWhileARefreshWaits("Group Chat");
    }

    @Test
    public void leavingWhileACommentIsSentIsSafe() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Group Chat").getView();
        // Letting the initial load finish first means only the send is held by the latch below.
        backgroundDone();
        Dialog write = writeNew(v, "Count me in");
        CountDownLatch slowNetwork = holdBackgroundTasks();
        write.findViewById(R.id.Comment_send).performClick();
        // The dialog and then the grid are closed while the send is held, and only then is it
        // released.
        write.onBackPressed();
        grid.onBackPressed();
        waitForNoScreen(grid);
        slowNetwork.countDown();
        backgroundDone();
    }

    @Test
    public void aCommentTheServerDidNotTakeSaysSo() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Group Chat").getView();
        backgroundDone();
        Dialog write = writeNew(v, "Count me in");
        // With the table gone, the send fails on the server, and the app reports it as no
        // connection.
        server.exec("drop table m_comments");
        write.findViewById(R.id.Comment_send).performClick();
        waitForToast("No Internet Connection");
    }

    /**
     * Reads the text of the TextView with the given id inside a list row or view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
