/*
 * Opens the Helpline tile and checks that its contacts are grouped by type in an expandable list.
 * Group headers are built straight from the adapter, and contact rows are read after their group
 * is expanded. Tapping a contact first asks for confirmation, and agreeing starts a call intent
 * for that contact's number.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HelplineActivityTest extends EventTest {

    @Test
    public void contactsAreGroupedByTypeAndATapCallsOne() throws Exception {
        HomeGridActivity grid = grid();
        View v = openTile(grid, "Helpline").getView();
        assertEquals(grid.getString(R.string.helpline_title), text(grid, R.id.toolbar_txt));
        ExpandableListView list = (ExpandableListView) v.findViewById(R.id.xlst_department_names);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // getGroupView builds the header from the adapter, so the group names are checked without
        // depending on what is laid out on screen.
        assertEquals("Emergency", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.group_name));
        assertEquals("Transport", text(list.getExpandableListAdapter().getGroupView(1, false, null, list), R.id.group_name));
        list.expandGroup(0);
        advance(100);
        // After the first group is expanded, flat positions are 0 for its header, 1 for its first
        // contact and 2 for its second contact.
        View security = list.getChildAt(2);
        assertEquals("Security", text(security, R.id.txt_sname));
        assertEquals("+911234500002", text(security, R.id.txt_edu));
        // Clicks the item at flat position 2 with id 1.
        list.performItemClick(security, 2, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.callask), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitForAction from AppTest returns the started intent with that action; its tel: URI
        // carries the number exactly as the row shows it.
        Intent call = waitForAction(Intent.ACTION_CALL);
        assertEquals("tel:+911234500002", call.getData().toString());
    }
}
