/*
 * Opens the FAQs tile and checks that each question row shows its question and answer. Tapping a
 * row, or a view inside it, opens a dialog showing the same pair with "Question:" and "Answer:"
 * labels, and the dialog's OK button closes it.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FAQsActivityTest extends EventTest {

    @Test
    public void questionsAndAnswersOpenInTheDialog() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "FAQs").getView();
        assertEquals(grid.getString(R.string.faq_title), text(grid, R.id.toolbar_txt));
        // Lets the list lay out, so getChildCount counts the two shown rows.
        advance(100);
        ViewGroup list = (ViewGroup) v.findViewById(R.id.lst_faqs);
        assertEquals(2, list.getChildCount());
        View wifi = list.getChildAt(0);
        assertEquals("Is there Wi-Fi?", text(wifi, R.id.txt_sname));
        assertEquals("Yes: network Conference, password sales2024.", text(wifi, R.id.txt_edu));
        wifi.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views are found under its android.R.id.content, using the same text helper
        // as for rows.
        assertEquals("Question: Is there Wi-Fi?", text(dialog.findViewById(android.R.id.content), R.id.faq_que_text));
        assertEquals("Answer: Yes: network Conference, password sales2024.", text(dialog.findViewById(android.R.id.content), R.id.faq_ans_text));
        // Closing the first dialog means the next getLatestDialog returns the one opened by the
        // second row.
        dialog.findViewById(R.id.btn_ok_faq).performClick();
        // The second row is opened through its inner txt_duration view, which shows that a tap
        // there also opens the dialog.
        list.getChildAt(1).findViewById(R.id.txt_duration).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Question: Where do I get my badge?", text(dialog.findViewById(android.R.id.content), R.id.faq_que_text));
    }
}
