/*
 * Tests of the Message to Admin tile of the running event: the user's own messages are listed, and
 * a new one is written and sent. Further tests check that loading and sending still complete when
 * the activity is recreated or left while background work waits. They block background tasks with
 * the latch from holdBackgroundTasks, change the activity, release the latch and wait with
 * backgroundDone. Then they check the list, or the server's m_message_to_admin table through
 * server.one.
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

public class MessageActivityTest extends EventScreenTest {

    @Test
    public void showsMyMessagesAndSendsANewOne() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Message to Admin").getView();
        final ViewGroup mine = (ViewGroup) v.findViewById(R.id.list_mycomments);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list loads in the background; it is ready once it is visible and holds the
                // user's one stored message.
                return mine.getVisibility() == View.VISIBLE && mine.getChildCount() == 1;
            }
        });
        assertEquals("Can I get a vegetarian meal at the dinner?", text(mine.getChildAt(0)));

        v.findViewById(R.id.imagevw_new_comment).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        // Sending an empty message is refused with a toast and the dialog stays open.
        write.findViewById(R.id.Comment_send).performClick();
        assertEquals("Please Enter Message First", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.comment_text)).setText("Is there a shuttle at 18:30?");
        write.findViewById(R.id.Comment_send).performClick();
        // The success alert must be dismissed with its positive button before the list grows.
        dialogSaying("Message sent successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getChildCount() == 2;
            }
        });
        // The new message comes first, so the list puts the newest message on top.
        assertEquals("Is there a shuttle at 18:30?", text(mine.getChildAt(0)));
        // The server stores the message for event 1 under userid 2, the logged-in user's trno.
        assertEquals("2", server.one("select userid from m_message_to_admin where eventid='1' and comment='Is there a shuttle at 18:30?'"));
    }

    @Test
    public void leavingWhileARefreshWaitsIsSafe() throws Exception {
        leaveWhileARefreshWaits("Message to Admin");
    }

    @Test
    public void turningTheDeviceWhileMessagesLoadIsSafe() throws Exception {
        ActivityController<HomeGridActivity> grid = runningEventGrid();
        // Background tasks stay blocked until the latch is counted down, so the recreate happens
        // while the messages are still loading.
        CountDownLatch slowNetwork = holdBackgroundTasks();
        openTile(grid.get(), "Message to Admin");
        grid.recreate();
        slowNetwork.countDown();
        backgroundDone();
        // The list is read from the fragment in the recreated activity, not from the instance held
        // before the recreate.
        final ViewGroup mine = (ViewGroup) grid.get().getSupportFragmentManager().findFragmentById(R.id.frame_news1)
                .getView().findViewById(R.id.list_mycomments);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mine.getChildCount() == 1;
            }
        });
    }

    @Test
    public void leavingWhileTheParticipantsLoadIsSafe() throws Exception {
        leaveWhileTheParticipantsLoad("Message to Admin");
    }

    @Test
    public void turningTheDeviceWhileAMessageIsSentIsSafe() throws Exception {
        ActivityController<HomeGridActivity> grid = runningEventGrid();
        View v = openTile(grid.get(), "Message to Admin").getView();
        // The first load finishes here, so that only the send is held back below.
        backgroundDone();
        Dialog write = writeNew(v, "Is there a shuttle at 18:30?");
        CountDownLatch slowNetwork = holdBackgroundTasks();
        write.findViewById(R.id.Comment_send).performClick();
        // The send completes after the recreate, and the message must still reach the server.
        grid.recreate();
        slowNetwork.countDown();
        backgroundDone();
        assertEquals("2", server.one("select userid from m_message_to_admin where eventid='1' and comment='Is there a shuttle at 18:30?'"));
    }

    @Test
    public void aMessageTheServerDidNotTakeSaysSo() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Message to Admin").getView();
        backgroundDone();
        Dialog write = writeNew(v, "Is there a shuttle at 18:30?");
        // Dropping the server's table makes the send fail there, and the app reports that failure
        // with its no-connection toast.
        server.exec("drop table m_message_to_admin");
        write.findViewById(R.id.Comment_send).performClick();
        waitForToast("No Internet Connection");
    }

    /**
     * Reads the message text of one comment row.
     */
    static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_comment)).getText().toString();
    }
}
