/*
 * Covers the Feedback tile end to end against the test server. Answers picked in radio groups or
 * typed into text fields are confirmed in a dialog, sent, and checked in the server's ws_answer
 * table. Reopening the tile then shows the saved answers read-only. Other tests cover an empty
 * submit (a toast, no dialog), a server-side failure or no network (the answers stay on screen and
 * can be sent again), null results from JSONParser when a call fails, and a typed answer with an
 * accented letter reaching the database unchanged.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.util.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends EventScreenTest {

    @Test
    public void answersAreSentThenShownReadOnly() throws Exception {
        // runningEvent comes from EventScreenTest and opens the event's grid for the no-OTP
        // account.
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Feedback").getView();
        ViewGroup questions = (ViewGroup) v.findViewById(R.id.line_feedback);
        // Three question rows: two with radio options, the second of which is left unanswered, and
        // a text question third.
        assertEquals(3, questions.getChildCount());
        // The leading space is part of the question text as displayed.
        assertEquals(" How did you like the venue?", ((TextView) questions.getChildAt(0).findViewById(R.id.txt_question)).getText().toString());
        ((RadioGroup) questions.getChildAt(0).findViewById(R.id.rg_option_group)).getChildAt(1).performClick();
        ((EditText) questions.getChildAt(2).findViewById(R.id.txt_ans)).setText("More coffee");
        // Submitting opens a confirm dialog. Its positive button sends the answers, and a second
        // dialog then reports success and must be acknowledged.
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(grid.getString(R.string.feedback_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Feedback uploaded successfully...!!!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The radio button at index 1 is stored as "Good". userid 2 is the logged-in account, and
        // server.one returns the first value found or null when no row matches.
        assertEquals("Good", server.one("select answer from ws_answer where userid=2 and kind='feedback' and questionid=1"));
        assertEquals("More coffee", server.one("select answer from ws_answer where userid=2 and kind='feedback' and questionid=3"));
        // The skipped question gets no row at all, rather than an empty answer.
        assertNull(server.one("select answer from ws_answer where userid=2 and kind='feedback' and questionid=2"));

        // After the success dialog the screen closes itself. Waiting for that lets the reopened
        // tile be a fresh screen that loads the saved answers.
        waitForNoScreen(grid);
        v = openTile(grid, "Feedback").getView();
        questions = (ViewGroup) v.findViewById(R.id.line_feedback);
        // Once an answer is saved, the radio group is hidden and its options are listed as text
        // lines.
        assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.rg_option_group).getVisibility());
        TextView chosen = (TextView) ((ViewGroup) questions.getChildAt(0).findViewById(R.id.lin_options)).getChildAt(1);
        // Options are numbered from 1, so index 1 shows as "2 : Good", and the chosen one is drawn
        // in red.
        assertEquals("2 : Good", chosen.getText().toString());
        assertEquals(grid.getResources().getColor(R.color.Red), chosen.getCurrentTextColor());
        // The unanswered question still offers its two radio buttons.
        assertEquals(2, ((RadioGroup) questions.getChildAt(1).findViewById(R.id.rg_option_group)).getChildCount());
        EditText text = (EditText) questions.getChildAt(2).findViewById(R.id.txt_ans);
        assertEquals("More coffee", text.getText().toString());
        // The saved text answer is shown but can no longer be edited.
        assertFalse(text.isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void submittingNothingAsksForAnAnswer() throws Exception {
        // With nothing chosen or typed, submit only shows a toast, with no dialog and no request.
        View v = openTile(runningEvent(), "Feedback").getView();
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Answer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCallAfterASentFeedbackGivesNoResult() throws Exception {
        // Calls JSONParser directly, without the UI.
        JSONParser parser = new JSONParser();
        JSONObject feedback = new JSONObject().put("action", "event_feedback").put("userid", "2").put("eventid", "1")
                .put("feedback_arr", new JSONArray().put(new JSONObject().put("questionid", "1").put("answer", "Good")));
        // A successful call reports success as the string "1". This first call also shows that the
        // parser works before the failing calls.
        assertEquals("1", parser.getJSONFromUrlForFeedback(server.getUrl() + "WS/event_apis.php", feedback).getString("success"));
        String closed = "http://127.0.0.1:1/WS/event_apis.php";
        // When the call to the "closed" URL fails, both methods return null instead of throwing or
        // handing back the earlier response.
        assertNull(parser.getJSONFromUrl(closed, new ArrayList<NameValuePair>()));
        assertNull(parser.getJSONFromUrlForFeedback(closed, feedback));
    }

    @Test
    public void feedbackTheServerDidNotTakeSaysSoAndCanBeSentAgain() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Feedback").getView();
        ViewGroup questions = (ViewGroup) v.findViewById(R.id.line_feedback);
        ((EditText) questions.getChildAt(2).findViewById(R.id.txt_ans)).setText("More coffee");
        // Renaming the answers table makes the server's insert fail while the server still
        // replies. This differs from offline(), where no connection is made at all.
        server.exec("alter table ws_answer rename to ws_answer_off");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(grid.getString(R.string.feedback_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app reports this server-side failure with the same toast as a lost connection.
        // waitForToast is used because the result comes from a background task.
        waitForToast("Internet Disconnected");
        // The questions and the typed text stay, so the user can send again without retyping.
        assertEquals(View.VISIBLE, questions.getVisibility());
        assertEquals("More coffee", ((EditText) questions.getChildAt(2).findViewById(R.id.txt_ans)).getText().toString());

        // With the table restored, the same screen submits again without being reopened.
        server.exec("alter table ws_answer_off rename to ws_answer");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(grid.getString(R.string.feedback_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Feedback uploaded successfully...!!!");
        assertEquals("More coffee", server.one("select answer from ws_answer where userid=2 and kind='feedback' and questionid=3"));
    }

    @Test
    public void offlineTheAnswersStayOnScreen() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Feedback").getView();
        ViewGroup questions = (ViewGroup) v.findViewById(R.id.line_feedback);
        ((EditText) questions.getChildAt(2).findViewById(R.id.txt_ans)).setText("More coffee");
        offline();
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(grid.getString(R.string.feedback_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Offline, the toast follows quickly, since no request is made.
        advance(100);
        assertEquals("Internet Disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, questions.getVisibility());
        assertEquals("More coffee", ((EditText) questions.getChildAt(2).findViewById(R.id.txt_ans)).getText().toString());
    }

    @Test
    public void aTextAnswerKeepsItsAccents() throws Exception {
        HomeGridActivity grid = runningEvent();
        View v = openTile(grid, "Feedback").getView();
        ((EditText) ((ViewGroup) v.findViewById(R.id.line_feedback)).getChildAt(2).findViewById(R.id.txt_ans)).setText("Plus de café");
        v.findViewById(R.id.btn_submit).performClick();
        dialogSaying(grid.getString(R.string.feedback_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("Feedback uploaded successfully...!!!");
        // The stored value matches the typed text letter for letter, so the accented letter
        // survives both the send and the insert.
        assertEquals("Plus de café", server.one("select answer from ws_answer where userid=2 and kind='feedback' and questionid=3"));
    }
}
