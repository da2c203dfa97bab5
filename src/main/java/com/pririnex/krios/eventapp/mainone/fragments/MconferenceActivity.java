/*
 * Shows one event's schedule as a strip of day cells with a list of the chosen day's sessions, and
 * sends four yes/no visit answers to a server. onCreateView reads the event's start and end dates
 * from the local database, and createCalendarNew pads that range to whole weeks. Events of up to
 * seven days go to setCalendar as one strip; longer ones are cut into seven-day chunks that
 * generateCalendar pages through with the arrow images and createWeekCalendar draws. Tapping a day
 * inside the event redraws the strip with that day highlighted, and setActiveEventData loads its
 * rows into EventAdapter, whose rows open ScheduleInfoActivity. GetAgendaData ticks the checkboxes
 * from the server's saved answers, and SubmitAgendaData posts them; initComp must run before any
 * calendar method, since it creates the database helper, lists and views those methods use.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.ProgressDialogHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MconferenceActivity extends Fragment {

    TextView monthText,scheduleHeaderText;
    ImageView nextImage ,previousImage;
    LinearLayout calendarContainer;
    ListView eventListView;
    DataBaseHelper dbHelper;
    Typeface typeface;
    /**
     * eventMasterData holds the event row read in onCreateView. scheduleData holds the rows of the
     * day last loaded, and EventAdapter keeps that same list object, so clearing it also empties
     * the adapter's items.
     */
    ArrayList<ArrayList<String>> eventMasterData,scheduleData;
    CheckBox chakanVisitCheckBox,geciaVisitCheckBox,dapodiVisitCheckBox,departureCheckBox;
    Button submitButton;
    /**
     * Last visit answers read by GetAgendaData; the submit handler reads the checkboxes, not these
     * fields.
     */
    private String strVisittochakan;
    private String strVisittogecia;
    private String strVisittodapodi;
    private String strVisittodeparture;
    /**
     * Read from shared preferences in initComp and sent with both server requests.
     */
    private String mStringUserID;
    private ProgressDialogHelper pdHelper;

    /**
     * Event end date, set in onCreateView and read by setActiveEventData.
     */
    Date endDate;
    Toolbar toolbar;
    Typeface toolbarTypeface;

    /**
     * Formats as zero-padded yyyy-MM-dd with US digits, so equal days give equal strings and
     * string order follows date order; isavailable and the calendar builders compare days this
     * way, ignoring time of day.
     */
    public static String getDateInString(Date dateValue) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = new GregorianCalendar();
        c.setTime(dateValue);
        return df.format(c.getTime());
    }

    /**
     * Day of month, 1 to 31; the calendar cells pad it to two digits.
     */
    public static int getDatefromDate(Calendar dateValue) {
        return dateValue.get(Calendar.DATE);
    }

    /**
     * Short weekday name in the device's default locale, shown as the cell's top label.
     */
    public static String getDayFromDate(Date dateValue) {
        SimpleDateFormat df = new SimpleDateFormat("EEE");
        return df.format(dateValue);
    }

    /**
     * Builds one row per day from start to end inclusive, each row holding the yyyy-MM-dd string,
     * the short weekday name and the day of month, at indexes 0, 1 and 2. The loop stops before
     * the end, which is then appended on its own, so start on the 10th and end on the 12th (both
     * at midnight) give rows for 10, 11 and 12, and start equal to end gives one row. A start
     * after the end yields only the end row.
     */
    public static ArrayList<ArrayList<String>> getDaysBetweenDates(Date startdate, Date enddate) {
        ArrayList<ArrayList<String>> dates = new ArrayList<ArrayList<String>>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);
        while (calendar.getTime().before(enddate)) {
            ArrayList<String> al = new ArrayList<String>();
            Date result = calendar.getTime();
            al.add("" + getDateInString(result));
            al.add("" + getDayFromDate(result));
            al.add("" + getDatefromDate(calendar));
            dates.add(al);
            calendar.add(Calendar.DATE, 1);
        }
        ArrayList<String> al = new ArrayList<String>();
        al.add("" + getDateInString(enddate));
        al.add("" + getDayFromDate(enddate));
        // The calendar is reset to the end date so the day of month read matches that last row.
        calendar.setTime(enddate);
        al.add("" + getDatefromDate(calendar));
        dates.add(al);
        return dates;
    }

    /**
     * Same walk as getDaysBetweenDates, but each entry is only the yyyy-MM-dd string.
     */
    public static ArrayList<String> getDaysBetweenDatesEvent(Date startdate, Date enddate) {
        ArrayList<String> dates = new ArrayList<String>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);
        while (calendar.getTime().before(enddate)) {
            Date result = calendar.getTime();
            dates.add(getDateInString(result));
            calendar.add(Calendar.DATE, 1);
        }
        dates.add(getDateInString(enddate));
        return dates;
    }

    /**
     * Parses the database's yyyy-MM-dd values to midnight local time; on a parse failure the
     * exception is swallowed and the current date and time come back instead.
     */
    public static Date getStringToDate(String dateValue) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateValue);
        } catch (Exception ex) {
        }
        return date;
    }

    private void getVisitInfoFromServer() {
        new GetAgendaData().execute();
    }

    /**
     * Sets the list's height to the sum of its measured rows plus one divider between each pair of
     * rows, so the list shows every row at full height. Returns without change when no adapter is
     * set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view goes back in as convertView, and an adapter that reuses it,
            // as EventAdapter does, keeps returning the same view, so the layout params are set on
            // the first pass only.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Turns the event range into the day rows the strip shows and picks the first highlighted day.
     * The inclusive day count chooses the layout: up to seven days are padded around the event to
     * one seven-row week and drawn once by setCalendar, while longer events are padded at the end
     * to whole weeks and paged by generateCalendar. Any exception is only logged, leaving the
     * strip empty.
     */
    public void createCalendarNew(Date currentDate, Date startDate, Date endDate) {
        try {
            Calendar startCal = Calendar.getInstance(), endCal = Calendar.getInstance();
            startCal.setTime(startDate);
            endCal.setTime(endDate);
            ArrayList<String> allDaysEvent = new ArrayList<String>();
            allDaysEvent = getDaysBetweenDatesEvent(startDate, endDate);
            ArrayList<ArrayList<String>> onSiteAvailableDays = new ArrayList<ArrayList<String>>();
            // Whole days between the two midnights, plus one to count both ends: the 10th to the
            // 12th gives 2, then 3.
            int days = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));
            days = days + 1;
            // Each case widens the range to exactly seven days with the event near the middle: for
            // 3 days, 2 before and 2 after give 7; for 6 days, one day before is enough. Counts
            // above seven match no case and are handled below. The padding days fall outside start
            // and end, so the cell builders draw them as inactive.
            switch (days) {
                case 1:
                    startCal.add(Calendar.DAY_OF_MONTH, -3);
                    Date date3 = startCal.getTime();
                    endCal.add(Calendar.DAY_OF_MONTH, 3);
                    Date date4 = endCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date3, date4);
                    break;
                case 2:
                    startCal.add(Calendar.DAY_OF_MONTH, -3);
                    Date date5 = startCal.getTime();
                    endCal.add(Calendar.DAY_OF_MONTH, 2);
                    Date date6 = endCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date5, date6);
                    break;
                case 3:
                    startCal.add(Calendar.DAY_OF_MONTH, -2);
                    Date date7 = startCal.getTime();
                    endCal.add(Calendar.DAY_OF_MONTH, 2);
                    Date date8 = endCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date7, date8);
                    break;
                case 4:
                    startCal.add(Calendar.DAY_OF_MONTH, -2);
                    Date date9 = startCal.getTime();
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                    Date date10 = endCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date9, date10);
                    break;
                case 5:
                    startCal.add(Calendar.DAY_OF_MONTH, -1);
                    Date date11 = startCal.getTime();
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                    Date date12 = endCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date11, date12);
                    break;
                case 6:
                    startCal.add(Calendar.DAY_OF_MONTH, -1);
                    Date date13 = startCal.getTime();
                    onSiteAvailableDays = getDaysBetweenDates(date13, endDate);
                    break;
                case 7:
                    onSiteAvailableDays = getDaysBetweenDates(startDate, endDate);
                    break;
                default:
                    break;
            }
            // Extends the end so the row count is a multiple of seven. With 10 days, weeks is 1
            // and mod is 3, so 4 days are added for 14 rows; with 14 days nothing is added and
            // weeks drops from 2 to 1. Either way weeks ends as the index of the last seven-day
            // chunk, which generateCalendar uses to hide the next arrow.
            if (days > 7) {
                int weeks = days / 7;
                int mod = days % 7;
                int extraDays;
                if (mod == 0) {
                    extraDays = 0;
                    weeks--;
                } else {
                    extraDays = ((weeks + 1) * 7) - days;
                }
                endCal.add(Calendar.DAY_OF_MONTH, extraDays);
                Date date = endCal.getTime();
                onSiteAvailableDays = getDaysBetweenDates(startDate, date);
                // generateCalendar hands this value along as avail when paging; on this path the
                // highlighted day is each chunk's first day.
                boolean flag = isavailable(startDate, endDate, currentDate);
                int result;
                if (flag) {
                    result = 1;
                } else {
                    result = 0;
                }
                // k is shared across the outer loop and advances by seven per chunk, so chunk i
                // holds rows 7i to 7i+6.
                int k = 0, j = -1;
                ArrayList<ArrayList<ArrayList<String>>> aloneral = new ArrayList<ArrayList<ArrayList<String>>>();
                for (int i = 0; i <= weeks; i++) {
                    j = k + 7;
                    ArrayList<ArrayList<String>> al5 = new ArrayList<ArrayList<String>>();
                    for (int l = k; k < j; k++) {
                        al5.add(onSiteAvailableDays.get(k));
                        l = k + 1;
                    }
                    aloneral.add(al5);
                }
                // Opens on chunk 0, whose first row is the event start.
                generateCalendar(currentDate, aloneral,startDate,endDate, 0, result,weeks, 0);
            } else {
                // Here the result becomes setCalendar's week argument: 1 highlights today when it
                // falls inside the event, 0 highlights the event's first day.
                boolean flag = isavailable(startDate, endDate, currentDate);
                int result;
                if (flag) {
                    result = 1;
                } else {
                    result = 0;
                }
                setCalendar(currentDate, onSiteAvailableDays, startDate, endDate, 0,  result);
            }
        } catch (Exception e) {
            Log.e("Exception : ", "Excetion e : " + e.toString());
        }
    }

    /**
     * Draws one seven-day chunk of a longer event. Days before minDate or after maxDate get the
     * inactive colours and no click handler. With flag 0 the chunk's first day is highlighted and
     * its sessions loaded; with flag 1 selectedDate is. A tap redraws the whole chunk with flag 1
     * and the tapped date, and that redraw is what clears the earlier highlight.
     */
    public void createWeekCalendar(final ArrayList<ArrayList<String>> weekDays, final Date minDate, final Date maxDate, int flag, int week, final Date selectedDate) {
        final Date activeDate = getStringToDate(weekDays.get(0).get(0));
        // Empties the last loaded day's rows before redrawing; the adapter holds this same list.
        scheduleData.clear();
        calendarContainer.removeAllViews();
        for (int i = 0; i < weekDays.size(); i++) {
            final View lin = getActivity().getLayoutInflater().inflate(R.layout.calendar_xml, calendarContainer, false);
            final TextView dayNameTV = (TextView) lin.findViewById(R.id.ximg_day_name);
            final TextView dayTV = (TextView) lin.findViewById(R.id.ximg_day);
            TextView dateTV = (TextView) lin.findViewById(R.id.ximg_date);
            dayNameTV.setTypeface(typeface);
            dayTV.setTypeface(typeface);
            dateTV.setTypeface(typeface);
            ArrayList<String> al = new ArrayList<String>();
            al = weekDays.get(i);
            dayNameTV.setText("" + al.get(1));
            int dd = Integer.parseInt(al.get(2));
            String con = "" + dd;
            // Pads the day of month to two digits, so 5 shows as 05 and 12 stays 12.
            if (dd <= 9)
                con = "0" + con;
            dayTV.setText("" + con);
            dateTV.setText("" + al.get(0));
            final Date dt = getStringToDate(al.get(0));
            // Compares the parsed midnights: a result above zero means the cell's day is before
            // the event start.
            if (minDate.compareTo(dt) > 0) {
                lin.setBackgroundColor(getResources().getColor(R.color.calender_bg_inactive));
                setInactiveDate(dayNameTV, dayTV);
            } else if (maxDate.compareTo(dt) < 0) {
                lin.setBackgroundColor(getResources().getColor(R.color.calender_bg_inactive));
                setInactiveDate(dayNameTV, dayTV);
            } else {
                boolean isActiveDateIsToday = false;
                if (flag == 0) {
                    String cd = getDateInString(activeDate);
                    String td = getDateInString(dt);
                    if (cd.compareTo(td) == 0) {
                        isActiveDateIsToday = true;
                    }
                } else {
                    String cd = getDateInString(selectedDate);
                    String td = getDateInString(dt);
                    if (cd.compareTo(td) == 0) {
                        isActiveDateIsToday = true;
                    }
                }
                if (isActiveDateIsToday) {
                    setActivatedDate(dayNameTV, dayTV);
                    setActiveEventData(dt);
                }
                lin.setBackgroundColor(getResources().getColor(R.color.secondary_blue));
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setActivatedDate(dayNameTV, dayTV);
                        // Every cell is recreated here, so only the tapped cell carries the
                        // highlight afterwards.
                        createWeekCalendar(weekDays, minDate, maxDate, 1, 1, dt);
                        setActiveEventData(dt);
                    }
                });
            }
            calendarContainer.addView(lin);
        }
    }

    /**
     * Shows chunk i of the paged calendar. The previous arrow hides on chunk 0 and the next arrow
     * on the chunk at MaxIndex, which keeps i within 0 to MaxIndex. Both listeners are replaced on
     * every call and capture this i, so each tap moves exactly one chunk.
     */
    public void generateCalendar(final Date currentDate, final ArrayList<ArrayList<ArrayList<String>>> aloneral, final Date startDate, final Date endDate, final int flag, final int avail, final int MaxIndex, final int i) {
        if (i == 0)
            previousImage.setVisibility(View.GONE);
        else
            previousImage.setVisibility(View.VISIBLE);
        if (i == MaxIndex)
            nextImage.setVisibility(View.GONE);
        else
            nextImage.setVisibility(View.VISIBLE);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateCalendar(currentDate, aloneral, startDate, endDate, flag,avail, MaxIndex, i+1);
            }
        });
        previousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateCalendar(currentDate, aloneral, startDate, endDate, flag,avail, MaxIndex, i-1);
            }
        });
        ArrayList<ArrayList<String>> currentWeekDays = new ArrayList<ArrayList<String>>();
        currentWeekDays = aloneral.get(i);
        // The month label spans the chunk's first and last rows, padding days included.
        setMonthYear(getStringToDate(currentWeekDays.get(0).get(0)), getStringToDate(currentWeekDays.get(currentWeekDays.size()-1).get(0)));
        // Flag 0, so the chunk's first day is highlighted and currentDate plays no part in the
        // choice.
        createWeekCalendar(currentWeekDays,startDate,endDate, 0, 1, currentDate);
    }

    /**
     * Packs the four visit answers under fixed keys; the submit handler passes Yes or No for each.
     */
    public JSONObject getJSONObject(String strVisittochakan,String strVisittogecia,String strVisittodapodi,String strVisittodeparture) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visittochakan", strVisittochakan);
            jsonObject.put("visittogecia", strVisittogecia);
            jsonObject.put("visittodapodi", strVisittodapodi);
            jsonObject.put("visittodeparture", strVisittodeparture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Creates the helpers, lists and view references the calendar and list methods use, and wires
     * the submit button, so it must run before createCalendarNew.
     */
    public void initComp(View view) {
        pdHelper = new ProgressDialogHelper(getActivity());

        // With no stored "usertrno", the id is an empty string.
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        mStringUserID = mSharedPreferences.getString("usertrno", "");

        eventListView = (ListView) view.findViewById(R.id.listview_data_container);
        dbHelper = new DataBaseHelper(getActivity());
        calendarContainer = (LinearLayout) view.findViewById(R.id.lin_buttoncontainer);
        eventMasterData = new ArrayList<ArrayList<String>>();
        scheduleData = new ArrayList<ArrayList<String>>();
        monthText = (TextView) view.findViewById(R.id.monthtext);
        previousImage = (ImageView) view.findViewById(R.id.img_previous);
        nextImage = (ImageView) view.findViewById(R.id.img_next);
        scheduleHeaderText = (TextView) view.findViewById(R.id.header_schedule);
        // The list has just been found and no adapter is set on it yet, so this returns without
        // changing the height.
        setListViewHeightBasedOnChildren(eventListView);
        chakanVisitCheckBox = (CheckBox) view.findViewById(R.id.checkBoxVisitToChakanFactory);
        geciaVisitCheckBox = (CheckBox) view.findViewById(R.id.checkBoxVisitToGeciaOffice);
        dapodiVisitCheckBox = (CheckBox) view.findViewById(R.id.checkBoxVisitToDapodiOffice);
        departureCheckBox = (CheckBox) view.findViewById(R.id.checkBoxDeparture);
        submitButton = (Button) view.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String visitToChakan, visitToGecia,visitToDapodi,depoarture;
                // Each checkbox maps to Yes when checked and No otherwise.
                if (chakanVisitCheckBox.isChecked()) {
                    visitToChakan = "Yes";
                } else {
                    visitToChakan = "No";
                }
                if (geciaVisitCheckBox.isChecked()) {
                    visitToGecia = "Yes";
                } else {
                    visitToGecia = "No";
                }
                if (dapodiVisitCheckBox.isChecked()) {
                    visitToDapodi = "Yes";
                } else {
                    visitToDapodi = "No";
                }
                if (departureCheckBox.isChecked()) {
                    depoarture = "Yes";
                } else {
                    depoarture = "No";
                }
                JSONObject agendaPostJSONObject = getJSONObject(visitToChakan, visitToGecia, visitToDapodi, depoarture);

                // Internet check
                ConnectionDetector mConnectionDetector = new ConnectionDetector(getActivity());
                // The request starts only when connected; offline, the tap does nothing visible.
                if (ConnectionDetector.isConnectingToInternet()) {
                    new SubmitAgendaData().execute(agendaPostJSONObject.toString());
                }
            }
        });
    }

    /**
     * True when now is after the event start and no later than its end day; createCalendarNew uses
     * it to decide whether a short event opens on today or on its first day. For an event from the
     * 10th to the 12th, an afternoon on the 12th gives true and any time on the 13th gives false.
     */
    public boolean isavailable(Date startDate, Date endDate, Date currentDate) {
        boolean isActiveDateIsToday = false;
        // Start and end are parsed to midnight, while currentDate carries the time of day, so the
        // end is compared by day: the last event day still counts.
        if (currentDate.after(startDate) && getDateInString(currentDate).compareTo(getDateInString(endDate)) <= 0) {
            isActiveDateIsToday = true;
        }
        return isActiveDateIsToday;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_mconference, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The toolbar belongs to the host activity, which this cast expects to be an
        // AppCompatActivity holding a toolbar with that id.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        textView.setText(getResources().getText(R.string.schedule_title));
        textView.setTypeface(toolbarTypeface);
        // Must come before the query below, because initComp creates dbHelper.
        initComp(view);
        Bundle bundle = getArguments();
        // Reads the current event's row: index 1 is fromdate and index 2 is to_date, both as
        // yyyy-MM-dd. The row must exist, since get(0) throws on an empty result.
        eventMasterData = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "fromdate", "to_date", "doc"}, "trno=" + MyConstants.eventID, "");
        Date fromDate = getStringToDate(eventMasterData.get(0).get(1));
        Date todate =  getStringToDate(eventMasterData.get(0).get(2));
        endDate = todate;
        // Labels the whole event range; for events over seven days generateCalendar replaces this
        // with the shown chunk's range.
        setMonthYear(fromDate, todate);
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String activeDate = formatter.format(currentDate);
        createCalendarNew(currentDate, fromDate, todate);
        // Runs in the background; the checkboxes are ticked when the reply arrives.
        getVisitInfoFromServer();
        return view;
    }

    /**
     * Marks the highlighted cell with a coloured day name and a circle behind the day number.
     */
    public void setActivatedDate(TextView dayNameTV, TextView dayTV) {
        dayNameTV.setTextColor(getResources().getColor(R.color.calender_tc_active_actived));
        dayTV.setTextColor(getResources().getColor(R.color.secondary_blue));
        dayTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
        MyConstants.setColors(dayTV, getResources().getColor(R.color.calender_tc_active_actived), getResources().getColor(R.color.calender_tc_active_actived));
    }

    /**
     * Loads the sessions for one day of the current event, with trno, title, start time, end time,
     * place and attachment at indexes 0 to 5. With no rows the header text shows and the list
     * hides; otherwise a new EventAdapter is set on the fresh list.
     */
    public void setActiveEventData(Date dt) {
        scheduleData = dbHelper.getDataFromTable("m_scheduleinfo", new String[]{"trno", "title", "scheduletime", "scheduletime2", "place","attachment"}, "schedule_date='" + getDateInString(dt) + "' and eventid=" + MyConstants.eventID, "");
        if (scheduleData.size()<=0) {
            scheduleHeaderText.setVisibility(View.VISIBLE);
            eventListView.setVisibility(View.GONE);
        } else {
            scheduleHeaderText.setVisibility(View.GONE);
            eventListView.setVisibility(View.VISIBLE);
            if (dt.compareTo(endDate) > 0) {
            } else {
            }

            eventListView.setAdapter(new EventAdapter(getActivity(), scheduleData));
        }
    }

    /**
     * Draws the single strip for events of up to seven days, with the same inactive rules as
     * createWeekCalendar. With flag 0, week 1 highlights currentDate (today) and week 0 the event
     * start; with flag 1, currentDate is the tapped day. An event from the 10th to the 12th opened
     * on the 5th has week 0, so the 10th is highlighted and its sessions loaded.
     */
    public void setCalendar(final Date currentDate, final ArrayList<ArrayList<String>> currentWeekDays, final Date eventstartDate, final Date eventendDate, final int flag, final int week) {
        scheduleData.clear();
        calendarContainer.removeAllViews();
        for (int i = 0; i < currentWeekDays.size(); i++) {
            final View lin = getActivity().getLayoutInflater().inflate(R.layout.calendar_xml, calendarContainer, false);
            final TextView dayNameTV = (TextView) lin.findViewById(R.id.ximg_day_name);
            final TextView dayTV = (TextView) lin.findViewById(R.id.ximg_day);
            TextView dateTV = (TextView) lin.findViewById(R.id.ximg_date);
            dayNameTV.setTypeface(typeface);
            dayTV.setTypeface(typeface);
            dateTV.setTypeface(typeface);
            ArrayList<String> al = new ArrayList<String>();
            al = currentWeekDays.get(i);
            dayNameTV.setText("" + al.get(1));

            int dd = Integer.parseInt(al.get(2));
            String con = "" + dd;
            if (dd <= 9)
                con = "0" + con;
            dayTV.setText("" + con);
            dateTV.setText("" + al.get(0));
            final Date dt = getStringToDate(al.get(0));
            if (eventstartDate.compareTo(dt) > 0) {
                lin.setBackgroundColor(getResources().getColor(R.color.calender_bg_inactive));
                setInactiveDate(dayNameTV, dayTV);
            } else if (eventendDate.compareTo(dt) < 0) {
                lin.setBackgroundColor(getResources().getColor(R.color.calender_bg_inactive));
                setInactiveDate(dayNameTV, dayTV);
            } else {
                boolean isActiveDateIsToday = false;
                if (flag == 0) {
                    if (week == 1) {
                        String cd = getDateInString(currentDate);
                        String td = getDateInString(dt);
                        if (cd.compareTo(td) == 0) {
                            isActiveDateIsToday = true;
                        }
                    } else {
                        String cd = getDateInString(eventstartDate);
                        String td = getDateInString(dt);
                        if (cd.compareTo(td) == 0) {
                            isActiveDateIsToday = true;
                        }
                    }
                } else {
                    String cd = getDateInString(currentDate);
                    String td = getDateInString(dt);
                    if (cd.compareTo(td) == 0) {
                        isActiveDateIsToday = true;
                    }
                }
                if (isActiveDateIsToday) {
                    setActivatedDate(dayNameTV, dayTV);
                    setActiveEventData(dt);
                }
                lin.setBackgroundColor(getResources().getColor(R.color.secondary_blue));
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setActivatedDate(dayNameTV, dayTV);
                        // Redraws with flag 1 and the tapped day, which moves the highlight there.
                        setCalendar(dt, currentWeekDays, eventstartDate,eventendDate, 1, 1);
                        setActiveEventData(dt);
                    }
                });
            }
            calendarContainer.addView(lin);
        }
    }

    /**
     * Greys both labels of a day outside the event.
     */
    public void setInactiveDate(TextView dayNameTV, TextView dayTV) {
        dayNameTV.setTextColor(getResources().getColor(R.color.calender_tc_inactive));
        dayTV.setTextColor(getResources().getColor(R.color.calender_tc_inactive));
    }

    /**
     * Writes the month and year of the range in upper case. When the two dates fall in different
     * months the names are joined with a hyphen, and the years likewise when they differ, so a
     * range inside one month shows one name and one year.
     */
    public void setMonthYear(Date startDate, Date endDate) {
        new SimpleDateFormat("EEEE");
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String start_month_name = month_date.format(startDate).toUpperCase();
        String start_year = "" + cal.get(Calendar.YEAR);
        cal.setTime(endDate);
        String end_month_name = month_date.format(endDate).toUpperCase();
        String end_year = "" + cal.get(Calendar.YEAR);
        String month = "";
        if (!start_month_name.equals(end_month_name))
            month = start_month_name + "-" + end_month_name;
        else
            month = start_month_name;

        String year = "";
        if (!start_year.equals(end_year))
            year = start_year + "-" + end_year;
        else
            year = start_year;
        monthText.setText(month + " " + year);
        monthText.setTypeface(typeface);
    }

    /**
     * Binds one session row per list item: start time, end time, title and place come from indexes
     * 2, 3, 1 and 4. When set from setActiveEventData, its list is the same object as
     * scheduleData.
     */
    private class EventAdapter extends BaseAdapter {
        private static final String TAG = "EventAdapter";
        Context context;
        ArrayList<ArrayList<String>> items;

        public EventAdapter(Context ctx, ArrayList<ArrayList<String>> trans) {
            context = ctx;
            this.items = trans;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        /**
         * ArrayList.indexOf compares by equals, so two rows with identical values both get the
         * first one's index.
         */
        @Override
        public long getItemId(int position) {
            return items.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // Holder pattern: the views are looked up once per inflated row and kept in its
                // tag for reuse.
                convertView = inflater.inflate(R.layout.conference_layout, null);
                holder = new ViewHolder();
                holder.startTimeText = (TextView) convertView.findViewById(R.id.txt_start_time);
                holder.endTimeText = (TextView) convertView.findViewById(R.id.txt_end_time);
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_sname);
                holder.durationText = (TextView) convertView.findViewById(R.id.txt_duration);

                holder.startTimeText.setTypeface(typeface);
                holder.endTimeText.setTypeface(typeface);
                holder.nameText.setTypeface(typeface);
                holder.durationText.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArrayList<String> item = items.get(position);
            holder.startTimeText.setText(item.get(2));
            holder.endTimeText.setText(item.get(3));
            holder.nameText.setText(item.get(1));
            holder.durationText.setText(item.get(4));

            // Set on every bind, so a reused row opens the session at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> detailsList = items.get(position);
                    Log.e(TAG, "onClick: ITEM: " + detailsList.toString());
                    // The session's details open from its trno (index 0).
                    Bundle trno = new Bundle();
                    trno.putString("trno", detailsList.get(0));
                    Fragment scheduleInfo = new ScheduleInfoActivity();
                    scheduleInfo.setArguments(trno);
                    // Replaces the container's fragment and adds the change to the back stack, so
                    // Back returns to this schedule.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_news1, scheduleInfo).addToBackStack(null).commit();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView startTimeText,endTimeText, nameText, durationText;
        }

    }

    /**
     * Posts the checkbox answers. params[0] is the JSON text built by the submit handler, and the
     * event id, stored user id and a fixed date string go with it. The progress dialog is shown
     * before the request and dismissed after it, and the reply's success field picks the toast: 1
     * means saved.
     */
    public class SubmitAgendaData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            String date= "2018-10-05";
            UserFunctions userFunctions = new UserFunctions();
            return userFunctions.submitAgendaData(MyConstants.eventID,mStringUserID,date, params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdHelper.showPD(getString(R.string.str_please_wait));
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            pdHelper.dismissPD();

            try {
                String strSuccess = json.getString("success");
                if (strSuccess.equals("1")) {
                    Toast.makeText(getActivity(), "Submit successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A reply without a success field is only printed, with no toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's saved answers for this event and ticks each box whose value under
     * result.detail is Yes, ignoring case. Boxes are only checked here, never unchecked, so any
     * other value leaves the box as it is.
     */
    public class GetAgendaData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            UserFunctions userFunctions = new UserFunctions();
            return userFunctions.getAgendaData(MyConstants.eventID,mStringUserID);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                JSONObject jsonObjResult = json.getJSONObject("result");
                JSONObject jsonObjDetail = jsonObjResult.getJSONObject("detail");
                strVisittochakan = jsonObjDetail.getString("visittochakan");
                strVisittogecia = jsonObjDetail.getString("visittogecia");
                strVisittodapodi = jsonObjDetail.getString("visittodapodi");
                strVisittodeparture = jsonObjDetail.getString("visittodeparture");

                if (strVisittochakan.equalsIgnoreCase("Yes")) {
                    chakanVisitCheckBox.setChecked(true);
                }
                if (strVisittogecia.equalsIgnoreCase("Yes")) {
                    geciaVisitCheckBox.setChecked(true);
                }
                if (strVisittodapodi.equalsIgnoreCase("Yes")) {
                    dapodiVisitCheckBox.setChecked(true);
                }
                if (strVisittodeparture.equalsIgnoreCase("Yes")) {
                    departureCheckBox.setChecked(true);
                }
            } catch (JSONException e) {
                // A missing key stops the update at that point; boxes already ticked stay ticked.
                e.printStackTrace();
            }
        }
    }


}
