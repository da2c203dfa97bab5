/*
 * Drives the travel-registration screen end to end under Robolectric and checks what lands in the
 * app's local tables and on the server. Most tests begin with registration(), which logs in, opens
 * the event grid, taps the Travel Details tile and waits until the activity shows its first step.
 * They then type into fields, click buttons and pump the main looper, and check field errors,
 * toasts, the shown fragment, local rows through stored() and server state through serverCall().
 * The private helpers share one order: click a view, take the latest dialog from the Robolectric
 * shadows, act on it, then idle the main looper so posted work has run before the next assertion.
 * Two tests call DataBaseHelper directly instead of going through the screen.
 */
package com.pririnex.krios.eventapp.mainone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pririnex.krios.eventapp.mainone.dto.DepartureTravellingDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravellingDetails;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationFirstFragment;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationThirdFragment;
import com.pririnex.krios.eventapp.mainone.fragments.SecondDialogFragment;
import com.pririnex.krios.eventapp.mainone.fragments.ShirtSizeFragment;
import com.pririnex.krios.eventapp.mainone.fragments.TravellingDetailsActivity;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * State is held in the app database and on the server, not in fields; login, event opening,
 * polling and server access come from UserSteps and its base class.
 */
public class TravellingDetailsActivityTest extends UserSteps {

    @Test
    public void personalDetailsComeFromTheStoredUserAndSubmitUploadsThem() throws Exception {
        // These values are not typed by the test, so the first step must have filled them from the
        // user record downloaded at login.
        TravellingDetailsActivity form = registration();
        assertEquals("Ben Okafor", value(form, R.id.mFullName));
        assertEquals("Okafor Trading", value(form, R.id.mCompanyName));
        assertEquals("ben@example.com", value(form, R.id.mUserEmailId));
        assertTrue(((RadioButton) form.findViewById(R.id.radio_male_btn)).isChecked());
        // The shirt size is preselected from the same record, which lets a submit with no spinner
        // change pass validation.
        assertEquals("L", ((Spinner) form.findViewById(R.id.user_shirt_spinner)).getSelectedItem());

        ((EditText) form.findViewById(R.id.mUserDesignation)).setText("Régional Dealer");
        // Only the designation is edited, so the stored and server values checked below can only
        // come from this submit.
        form.findViewById(R.id.btnSubmitUserInfo).performClick();
        // The checks that follow run only after this alert's OK has been pressed.
        confirm("Information uploaded successfully...!!!");

        assertTrue(form.isFinishing());
        assertEquals(HomeGridActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The accented text is checked both in the local event_user_master row for trno 2 and in
        // the server's copy, so it must keep its characters on the way through the upload.
        assertEquals("Régional Dealer", stored("event_user_master", new String[]{"designation"}, "trno=2").get(0).get(0));
        assertEquals("Régional Dealer", serverUser().getString("designation"));
    }

    @Test
    public void eachEmptyOrWrongFieldGivesItsOwnError() throws Exception {
        TravellingDetailsActivity form = registration();
        // fields and errors are parallel arrays: fields[i] must produce errors[i], so reordering
        // one without the other breaks the test.
        int[] fields = {R.id.mFullName, R.id.mUserDesignation, R.id.mCompanyName, R.id.mUserMobileNo, R.id.mUserEmailId};
        String[] errors = {"Please enter your full name", "Please enter your designation", "Please enter company name",
                "Please enter your mobile number", "Please enter your email id"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = (EditText) form.findViewById(fields[i]);
            // The original text is kept and written back at the end of the pass, so each submit
            // has exactly one empty field and the error seen belongs to that field.
            String kept = field.getText().toString();
            field.setText("");
            form.findViewById(R.id.btnSubmitUserInfo).performClick();
            // Concatenating with "" turns a null error into the text "null", so a missing error
            // fails as a readable mismatch rather than a NullPointerException.
            assertEquals(errors[i], "" + field.getError());
            field.setText(kept);
        }
        ((EditText) form.findViewById(R.id.mUserEmailId)).setText("ben@example");
        form.findViewById(R.id.btnSubmitUserInfo).performClick();
        assertEquals("Invalid email id", "" + ((EditText) form.findViewById(R.id.mUserEmailId)).getError());
        ((EditText) form.findViewById(R.id.mUserEmailId)).setText("ben@example.com");
        ((Spinner) form.findViewById(R.id.user_shirt_spinner)).setSelection(0);
        form.findViewById(R.id.btnSubmitUserInfo).performClick();
        assertEquals("Select Shirt Size", ShadowToast.getTextOfLatestToast());

        // After every rejected submit the screen is still on the first step and the server still
        // holds size L, so none of them uploaded anything.
        assertTrue(shown(form) instanceof RegistrationFirstFragment);
        assertEquals("L", serverUser().getString("t_shirt_size"));
    }

    @Test
    public void sizeChartFollowsTheGender() throws Exception {
        TravellingDetailsActivity form = registration();

        // The chart opens as a dialog fragment; idling the looper lets its transaction commit
        // before dialogShown looks it up.
        form.findViewById(R.id.shirt_size_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShown(form) instanceof ShirtSizeFragment);
        ((ShirtSizeFragment) dialogShown(form)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        ((RadioButton) form.findViewById(R.id.radio_female_btn)).setChecked(true);
        form.findViewById(R.id.shirt_size_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the female button checked the same tap shows a different chart fragment than for
        // the stored male gender.
        assertTrue(dialogShown(form) instanceof SecondDialogFragment);
    }

    @Test
    public void withNoGenderStoredTheFormAsksForOne() throws Exception {
        // The server record is changed before login, so the user the app downloads has an empty
        // gender.
        serverCall("action", "add_record", "master_trno", "22", "userid", "2", "gender", "");
        TravellingDetailsActivity form = registration();
        // -1 is RadioGroup's value for no checked button, so the empty stored gender left both
        // buttons unchecked.
        assertEquals(-1, ((RadioGroup) form.findViewById(R.id.radio_group_gender)).getCheckedRadioButtonId());

        form.findViewById(R.id.shirt_size_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no gender chosen, the chart button opens no dialog at all.
        assertNull(dialogShown(form));
        form.findViewById(R.id.next_button).performClick();
        // Next is refused with a toast and the screen stays on the first step.
        assertEquals("Select Gender", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(form) instanceof RegistrationFirstFragment);

        ((RadioButton) form.findViewById(R.id.radio_female_btn)).setChecked(true);
        // Checking a gender is enough to make the same submit succeed, and the server then holds
        // that choice.
        form.findViewById(R.id.btnSubmitUserInfo).performClick();
        confirm("Information uploaded successfully...!!!");
        assertEquals("Female", serverUser().getString("gender"));
    }

    @Test
    public void nextSavesAndTravelDetailsUploadThenThank() throws Exception {
        TravellingDetailsActivity form = registration();
        ((EditText) form.findViewById(R.id.mUserMobileNo)).setText("9800000022");
        form.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(form) instanceof RegistrationThirdFragment);
        assertEquals("9800000022", stored("event_user_master", new String[]{"mobileno"}, "trno=2").get(0).get(0));

        // Three days ahead lies past the picker's minimum of tomorrow, so the chosen day is
        // accepted.
        Calendar arrival = Calendar.getInstance();
        arrival.add(Calendar.DATE, 3);
        ((EditText) form.findViewById(R.id.filghtNumber)).setText("AI 101");
        DatePickerDialog arrivalPicker = pickDate(form, R.id.flightDate, arrival);
        // One day is 24 * 3600 * 1000 = 86,400,000 ms; the picker's minimum is compared with a
        // 60-second tolerance because it was set a moment before this line ran.
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        assertTrue(Math.abs(arrivalPicker.getDatePicker().getMinDate() - tomorrow) < 60000);
        pickTime(form, R.id.flightTime, 9, 5);
        pickDate(form, R.id.mPuneHotelCheckInDate, arrival);
        // The leaving day is the arrival plus two days and serves as both hotel check-out and
        // departure date.
        Calendar leave = (Calendar) arrival.clone();
        leave.add(Calendar.DATE, 2);
        pickDate(form, R.id.mPuneHotelCheckOutDate, leave);
        ((EditText) form.findViewById(R.id.departueFlightNo)).setText("AI 102");
        DatePickerDialog departurePicker = pickDate(form, R.id.departureFlightDate, leave);
        // The field shows the date as day, short month name and four-digit year in US English, and
        // that exact text is also what the server receives.
        String arrivalText = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(arrival.getTime());
        assertEquals(arrivalText, value(form, R.id.flightDate));
        // The departure picker's minimum is the arrival date at midnight, parsed back from its
        // text, so departure cannot be set before arrival.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(arrivalText).getTime(),
                departurePicker.getDatePicker().getMinDate());
        pickTime(form, R.id.departureFlightTime, 18, 30);

        // One submit gives two alerts in turn, first the upload notice and then the thanks, and
        // each must be confirmed before the next appears.
        form.findViewById(R.id.btnSubmitUserTravelDetails).performClick();
        confirm("Information uploaded successfully...!!!");
        confirm("Thank you for registration...!!!");

        assertEquals(HomeGridActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("9800000022", serverUser().getString("mobileno"));
        // The travel row is read back from the server for user 2 and event 1, the way another
        // device would fetch it.
        JSONObject travel = serverCall("action", "eventinfomodi", "userid", "2", "eventid", "1", "tablename", "m_travelling_details")
                .getJSONObject("result").getJSONArray("m_travelling_details").getJSONObject(0);
        assertEquals("AI 101", travel.getString("arrivalvehicleno"));
        assertEquals(arrivalText, travel.getString("arrivaldate"));
        // Times are sent as hour:minute without zero padding, so 9 and 5 become "9:5" while 18 and
        // 30 become "18:30".
        assertEquals("9:5", travel.getString("arrival_time"));
        assertEquals("AI 102", travel.getString("departure_vehi_number"));
        assertEquals("18:30", travel.getString("departuretime"));
        // The travel row carries the gender from the user record, although the travel step never
        // asked for it.
        assertEquals("Male", travel.getString("gender"));
    }

    @Test
    public void travelStepNamesTheMissingField() throws Exception {
        TravellingDetailsActivity form = registration();
        // Next is pressed with the prefilled details unchanged, which is enough to reach the
        // travel step.
        form.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);

        // Each submitError call presses Submit once; filling in one field at a time makes the next
        // missing field show its error, so the order of these checks follows the screen's order of
        // validation.
        assertEquals("Enter your Flight number", submitError(form, R.id.filghtNumber));
        ((EditText) form.findViewById(R.id.filghtNumber)).setText("AI 101");
        assertEquals("Please select flight date ", submitError(form, R.id.flightDate));
        pickDate(form, R.id.flightDate, day);
        assertEquals("Please select flight time", submitError(form, R.id.flightTime));
        // With pickup marked not required, no flight time is asked for any more and the next error
        // moves to the hotel check-in.
        form.findViewById(R.id.cbPickupNotRequired).performClick();
        assertEquals("Please select hotel check-in date", submitError(form, R.id.mPuneHotelCheckInDate));
        pickDate(form, R.id.mPuneHotelCheckInDate, day);
        assertEquals("Please select hotel check-in date", submitError(form, R.id.mPuneHotelCheckOutDate));
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -1);
        // A check-out one day before check-in is accepted for now; the departure flight number is
        // reported first.
        pickDate(form, R.id.mPuneHotelCheckOutDate, before);
        assertEquals("Please enter your flight number", submitError(form, R.id.departueFlightNo));
        form.findViewById(R.id.cbDropNotRequired).performClick();
        // Only once drop is marked not required as well does the check-out date get rejected.
        assertEquals("Invalid date", submitError(form, R.id.mPuneHotelCheckOutDate));

        // None of the rejected submits wrote a travel row locally.
        assertEquals(0, stored("m_travelling_details", new String[]{"trno"}, null).size());
    }

    @Test
    public void arrivalAndDepartureSavesKeepTheOtherPartAndReportSuccess() throws Exception {
        // The helper is built before its static myDataBase handle is used for the raw insert
        // below.
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The seeded row holds only a departure flight, so the arrival save must keep it.
        DataBaseHelper.myDataBase.execSQL("insert into m_travelling_details(trno, userid, eventid, departure_vehi_number) values(2, '2', '1', 'AI 102')");
        assertTrue(db.UpdateUserArrivalInfo(new UserTravellingDetails("2", "AI 101", "10-Jan-2030", "9:5", "", "", "", "", "", "", "", "false"), "1"));
        ArrayList<ArrayList<String>> rows = stored("m_travelling_details", new String[]{"arrivalvehicleno", "departure_vehi_number"}, "userid='2'");
        // Exactly one row means the arrival save changed the seeded row instead of adding a second
        // one.
        assertEquals(1, rows.size());
        assertEquals("AI 101", rows.get(0).get(0));
        assertEquals("AI 102", rows.get(0).get(1));
        // The departure save reports success and replaces only the departure flight number.
        assertTrue(db.UpdateUserDepartureInfo(new DepartureTravellingDTO("2", "AI 103", "12-Jan-2030", "18:30", "false", "false", "false", "", "", "false")));
        assertEquals("AI 103", stored("m_travelling_details", new String[]{"departure_vehi_number"}, "userid='2'").get(0).get(0));
    }

    @Test
    public void upgradeOfAnOldDatabaseAddsTheTravelColumnsAndTheVideoTable() throws Exception {
        // create(null) gives an in-memory database whose travel table has only two columns.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("create table m_travelling_details (trno INTEGER PRIMARY KEY, userid TEXT)");
        // Running the upgrade from version 1 to 4 on that database must bring it to the current
        // schema.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(old, 1, 4);
        assertEquals(1, DatabaseUtils.queryNumEntries(old, "sqlite_master", "name='m_video'"));
        // The query throws if any listed column is missing, so it passes only if the upgrade added
        // every one; close releases the cursor.
        old.rawQuery("select check_in_time, check_out_time, user_type, distributor_type, distributor_code, zone from m_travelling_details", null).close();
    }

    /** Ben opens the running event and taps its Travel Details tile; the personal details step shows. */
    private static TravellingDetailsActivity registration() throws Exception {
        HomeGridActivity grid = openEvent(login("ben@example.com", "ben123"), "Annual Sales Conference");
        tapTile(grid, "Travel Details");
        TravellingDetailsActivity form = waitForStart(TravellingDetailsActivity.class);
        // The activity's toolbar reads Registration, and the first step is in place before any
        // test touches the form.
        assertEquals("Registration", HomeListActivityTest.text(form, R.id.toolbar_txt));
        assertTrue(shown(form) instanceof RegistrationFirstFragment);
        return form;
    }

    private static Fragment shown(TravellingDetailsActivity form) {
        // The registration steps replace one another in frame_news1, so the fragment found there
        // is the current step.
        return form.getSupportFragmentManager().findFragmentById(R.id.frame_news1);
    }

    private static Fragment dialogShown(TravellingDetailsActivity form) {
        // The chart dialogs are looked up by the tag the screen adds them with; null means no
        // chart is showing.
        return form.getSupportFragmentManager().findFragmentByTag("");
    }

    private static String value(TravellingDetailsActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Presses Submit of the travel step; returns the error the field shows. */
    private static String submitError(TravellingDetailsActivity form, int field) {
        form.findViewById(R.id.btnSubmitUserTravelDetails).performClick();
        // A field with no error gives the text "null" through the concatenation.
        return "" + ((EditText) form.findViewById(field)).getError();
    }

    /** Taps a date field and sets that day in the picker it opens. */
    private static DatePickerDialog pickDate(TravellingDetailsActivity form, int field, Calendar day) {
        form.findViewById(field).performClick();
        // The click opens the picker at once, so the latest dialog is the one this field just
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, as DatePickerDialog.updateDate expects, so the month
        // passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button runs the picker's date listener, which writes the date into the
        // field; the idle lets its posted work finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is returned so callers can check the minimum date it was given.
        return picker;
    }

    private static void pickTime(TravellingDetailsActivity form, int field, int hour, int minute) {
        form.findViewById(field).performClick();
        // As with dates, the latest dialog is the time picker the field just opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert with that message and presses its OK. */
    private static void confirm(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // The message must match exactly; no alert, a hidden one or one with other text
                // keeps the wait going.
                return alert != null && alert.isShowing() && message.equals("" + shadowOf(alert).getMessage());
            }
        });
        // OK is pressed on that same latest alert, which the wait above has just matched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ben's row as the server gives it at login. */
    private static JSONObject serverUser() throws Exception {
        // The result object of the server's login reply is the user row as the server now holds
        // it.
        return serverCall("action", "login", "username", "ben@example.com", "password", "ben123").getJSONObject("result");
    }
}
