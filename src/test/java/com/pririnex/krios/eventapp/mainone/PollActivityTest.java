/*
 * Tests the Poll tile of the running event. It steps through four questions (two single choices, a
 * text answer and a ranking) with a counter such as "1/4", and one submit button that advances the
 * screen and finally sends. The tests cover a full submission and its read-only replay, a
 * pull-to-refresh with no active poll, a refresh after earlier answers, and leaving or rotating
 * during a refresh. They also cover server failures that show "Internet Disconnected", the
 * PollActivity_BK screen, a quick drag and accented text. Stored answers are read back from the
 * server's ws_answer table through server.one. answerFirstThree drives the first three questions
 * for tests that need only the ranking step.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PollActivityTest extends EventScreenTest {

    @Test
    public void answersEachQuestionSubmitsThenShowsThemReadOnly() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Poll").getView();
        TextView counter = (TextView) v.findViewById(R.id.txt_questions);
        assertEquals("1/4", counter.getText().toString());
        ((RadioGroup) v.findViewById(R.id.rg_option_group)).getChildAt(1).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("2/4", counter.getText().toString());
        ((RadioGroup) v.findViewById(R.id.rg_option_group)).getChildAt(0).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        ((EditText) v.findViewById(R.id.txt_ans)).setText("Bold");
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("4/4", counter.getText().toString());
        // At the last question the button reads Submit.
        assertEquals("Submit", ((TextView) v.findViewById(R.id.btn_submit)).getText().toString());
        // The item at position 2 is dragged by its text handle to the top; the shown order becomes
        // question 4's comma-joined answer.
        drag((RecyclerView) v.findViewById(R.id.recycler_view), 2, 0, R.id.text, 20);
        v.findViewById(R.id.btn_submit).performClick();
        // The submit asks for confirmation with the poll_save text; Yes sends the answers and a
        // success dialog follows.
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Poll submitted successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Tools", server.one("select answer from ws_answer where userid=2 and kind='poll' and questionid=1"));
        assertEquals("Bold", server.one("select answer from ws_answer where userid=2 and kind='poll' and questionid=3"));
        assertEquals("Dealer round table,Keynote,Product workshop",
                server.one("select answer from ws_answer where userid=2 and kind='poll' and questionid=4"));

        // The test waits for the poll screen to close; reopening the tile shows the submitted
        // answers read-only.
        waitForNoScreen(grid);
        v = openTile(grid, "Poll").getView();
        assertEquals(View.GONE, v.findViewById(R.id.rg_option_group).getVisibility());
        // Child 1 of lin_options is the second option, shown as "2 : Tools" in red to mark the
        // stored choice.
        TextView chosen = (TextView) ((ViewGroup) v.findViewById(R.id.lin_options)).getChildAt(1);
        assertEquals("2 : Tools", chosen.getText().toString());
        assertEquals(grid.getResources().getColor(R.color.Red), chosen.getCurrentTextColor());
        // Two presses pass the choice questions and reach the text question, whose stored answer
        // is shown but cannot be edited.
        v.findViewById(R.id.btn_submit).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Bold", ((EditText) v.findViewById(R.id.txt_ans)).getText().toString());
        assertFalse(v.findViewById(R.id.txt_ans).isEnabled());
        v.findViewById(R.id.btn_submit).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        // Pressing on past the last question now reports the poll as already submitted instead of
        // asking to save.
        dialogSaying("You had already submited poll");
    }

    @Test
    public void pullingDownFetchesThePollAndNoneActiveSaysSo() throws Exception {
        HomeGridActivity grid = runningEvent();
        final View v = openTile(grid, "Poll").getView();
        // The server's poll for event 1 is deactivated before the pull, so the refreshed fetch
        // finds no active poll.
        server.exec("update m_poll set status='Deactivate' where eventid='1'");
        pullDown(v.findViewById(R.id.swipe_container));
        // Advancing 5000 ms lets the refresh's delayed work run before the test waits for the
        // notice.
        advance(5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return v.findViewById(R.id.line_notifiy).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("We will get back to you soon!!!", ((TextView) v.findViewById(R.id.txt_noti)).getText().toString());
    }

    @Test
    public void aRefreshDoesNotCountAStoredAnswerTwice() throws Exception {
        HomeGridActivity grid = runningEvent();
        // Three questions are answered, then the screen is left without submitting.
        answerFirstThree(grid, "Bold");
        grid.onBackPressed();
        waitForNoScreen(grid);

        View v = openTile(grid, "Poll").getView();
        pullDown(v.findViewById(R.id.swipe_container));
        advance(5000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits until the refresh's progress dialog has been shown and dismissed,
                // which marks the fetch as finished.
                return ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        v.findViewById(R.id.btn_submit).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        // After three presses the counter reads 4/4, not more, so the refreshed answers did not
        // add to the stored ones; a fourth press reaches the save prompt.
        assertEquals("4/4", ((TextView) v.findViewById(R.id.txt_questions)).getText().toString());
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save));
    }

    @Test
    public void leavingWhileARefreshWaitsIsSafe() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Poll").getView();
        pullDown(v.findViewById(R.id.swipe_container));
        // Back is pressed while the pull's work is still pending; advancing past it afterwards
        // must raise no error.
        grid.onBackPressed();
        waitForNoScreen(grid);
        advance(5000);
    }

    @Test
    public void turningTheDeviceWhileARefreshLoadsIsSafe() throws Exception {
        ActivityController<HomeGridActivity> grid = runningEventGrid();
        View v = openTile(grid.get(), "Poll").getView();
        // Background tasks are held until slowNetwork is counted down, so the refresh is still
        // loading when the activity is recreated.
        CountDownLatch slowNetwork = holdBackgroundTasks();
        pullDown(v.findViewById(R.id.swipe_container));
        advance(5000);
        grid.recreate();
        slowNetwork.countDown();
        backgroundDone();
        // The recreated activity shows the poll from its first question.
        assertEquals("1/4", ((TextView) grid.get().findViewById(R.id.txt_questions)).getText().toString());
    }

    @Test
    public void aPollTheServerDidNotTakeSaysSo() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = answerFirstThree(grid, "Bold");
        // Dropping ws_answer makes the server fail to store the answers, and the app answers with
        // the "Internet Disconnected" toast.
        server.exec("drop table ws_answer");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Internet Disconnected");
    }

    @Test
    public void theOldPollScreenKeepsTheAnswersTheServerDidNotTake() throws Exception {
        // Facility 11 is pointed at the PollActivity_BK screen and question 4 is removed, so that
        // screen lists the remaining questions in line_feedback.
        server.exec("update m_facility_master set call_to_act='PollActivity_BK' where trno=11");
        server.exec("delete from m_poll where trno=4");
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Poll").getView();
        ViewGroup questions = (ViewGroup) v.findViewById(R.id.line_feedback);
        ((EditText) questions.getChildAt(0).findViewById(R.id.txt_ans)).setText("Bold");
        // With ws_answer renamed, the server cannot store the answers; the questions must stay
        // visible with the typed "Bold" kept.
        server.exec("alter table ws_answer rename to ws_answer_off");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Internet Disconnected");
        assertEquals(View.VISIBLE, questions.getVisibility());
        assertEquals("Bold", ((EditText) questions.getChildAt(0).findViewById(R.id.txt_ans)).getText().toString());
    }

    @Test
    public void aQuickDragRanksTheOrderShown() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = answerFirstThree(grid, "Bold");
        // This is the same drag as the full test, but with 1 as the last argument in place of 20;
        // the ranking sent must still match the order shown.
        drag((RecyclerView) v.findViewById(R.id.recycler_view), 2, 0, R.id.text, 1);
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Poll submitted successfully...!!!");
        assertEquals("Dealer round table,Keynote,Product workshop",
                server.one("select answer from ws_answer where userid=2 and kind='poll' and questionid=4"));
    }

    @Test
    public void aTextAnswerKeepsItsAccents() throws Exception {
        HomeGridActivity grid = runningEvent();
        // Accented text must reach the server unchanged.
        View v = answerFirstThree(grid, "Très réussi");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(RuntimeEnvironment.getApplication().getString(R.string.poll_save))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Poll submitted successfully...!!!");
        assertEquals("Très réussi", server.one("select answer from ws_answer where userid=2 and kind='poll' and questionid=3"));
    }

    /** Opens the poll and answers the two choices and the text question; returns the screen at the ranking question. */
    static View answerFirstThree(HomeGridActivity grid, String text) throws Exception {
        View v = openTile(grid, "Poll").getView();
        ((RadioGroup) v.findViewById(R.id.rg_option_group)).getChildAt(1).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        ((RadioGroup) v.findViewById(R.id.rg_option_group)).getChildAt(0).performClick();
        v.findViewById(R.id.btn_submit).performClick();
        ((EditText) v.findViewById(R.id.txt_ans)).setText(text);
        v.findViewById(R.id.btn_submit).performClick();
        // A counter of 4/4 shows the screen has reached the ranking question.
        assertEquals("4/4", ((TextView) v.findViewById(R.id.txt_questions)).getText().toString());
        return v;
    }
}
