/*
 * Lists the user's current events and pending invitations from the local m_event_master table, one
 * inflated row per event showing its date range and image. Tapping a current event while online
 * runs FetchAllTablesData in the background. That task pulls changed rows for the event's tables
 * from the server, inserts or updates them by trno, deletes local rows the server no longer lists,
 * marks the event downloaded and then opens HomeGridActivity. Offline, the event opens at once,
 * and tapping an invitation swaps in event_detail_fragment. The selected event id and title travel
 * through MyConstants statics, and userTrno is read at creation and sent by the sync.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.HomeGridActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class my_events_fragment extends Fragment {

    /**
     * header and newInvitationHeader are only made visible when their list has rows; the two "no"
     * headers show in place of an empty list.
     */
    TextView subHeader, header,newInvitationHeader,noEventHeader,noInvitationHeader;
    LinearLayout eventList,newInvitationList;
    DataBaseHelper dbHelper;
    /**
     * Each inner list is one row in the query's column order: trno, name, image, fromdate,
     * to_date. setNewEventData reads the columns by these indexes.
     */
    ArrayList<ArrayList<String>> activeEvents,inactiveEvents;
    /**
     * Read from the "userinfo" preferences in onCreateView and sent with the sync request; it is
     * an empty string when the key was never stored.
     */
    String userTrno;
    Toolbar toolbar;
    /**
     * All four are loaded from the same asset font, each by its own createFromAsset call.
     */
    Typeface typefaceHeader,typefaceMain,typefaceThird,toolbarTypeface;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_event_layout, container, false);

        typefaceMain= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        typefaceHeader= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        typefaceThird= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbarTypeface= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The toolbar belongs to the host activity's layout, not this fragment's view, so the cast
        // needs the host to be an AppCompatActivity.
        toolbar = (Toolbar) ((AppCompatActivity)getActivity()).findViewById(R.id.toolbar);
        TextView toolbarTxt=(TextView)toolbar.findViewById(R.id.toolbar_txt);
        toolbarTxt.setText(getResources().getText(R.string.heading));
        toolbarTxt.setTypeface(toolbarTypeface);
        // Must run before the view fields below are used and before the event queries, because it
        // also creates dbHelper.
        initComp(view);

        // read the user name and user trno from the stored user info
        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String userName = preferences.getString("username", "");
        userTrno = preferences.getString("usertrno", "");
        // With no stored name the greeting is just "Welcome ".
        subHeader.setText("Welcome " + userName);

        subHeader.setTypeface(typefaceMain);
        TextView headerTxt=(TextView)view.findViewById(R.id.header);
        headerTxt.setTypeface(typefaceHeader);

        TextView newInvitationHeaderTxt=(TextView)view.findViewById(R.id.header_new_invitation);
        newInvitationHeaderTxt.setTypeface(typefaceHeader);

        // Get active event data from m_event_master
        activeEvents = new ArrayList<ArrayList<String>>();
        // The empty list made above is replaced by the query result.
        activeEvents = getActiveEventData();

        // Get inactive event(invitation) data from m_event_master
        inactiveEvents = getInactiveEventData();

        // set active event data to event_list
        if(activeEvents.size()<=0){
            eventList.setVisibility(View.GONE);
            noEventHeader.setVisibility(View.VISIBLE);
        }else {
            noEventHeader.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.VISIBLE);
            // The "myevents" tag makes a tap sync and open the event; "newevent" below opens the
            // invitation detail instead.
            setNewEventData(activeEvents, eventList, "myevents");
        }

        // set inactive event(invitation) data to new_invitation_list
        if(inactiveEvents.size()<=0){
            newInvitationList.setVisibility(View.GONE);
            noInvitationHeader.setVisibility(View.VISIBLE);
        }else {
            noInvitationHeader.setVisibility(View.GONE);
            newInvitationHeader.setVisibility(View.VISIBLE);
            newInvitationList.setVisibility(View.VISIBLE);
            setNewEventData(inactiveEvents, newInvitationList, "newevent");
        }

        return view;
    }

    // initialize the components
    public void initComp(View view){
        // The one helper instance used by both queries, getLastSyncDate and the background sync.
        dbHelper=new DataBaseHelper(getActivity());
        subHeader=(TextView)view.findViewById(R.id.headersub);
        header=(TextView)view.findViewById(R.id.header);
        newInvitationHeader=(TextView)view.findViewById(R.id.header_new_invitation);
        newInvitationList=(LinearLayout)view.findViewById(R.id.list_new_invitation);
        eventList=(LinearLayout)view.findViewById(R.id.list);
        noEventHeader=(TextView)view.findViewById(R.id.header_noevent);
        noInvitationHeader=(TextView)view.findViewById(R.id.header_no_invitation);
    }

    // add a list item for each event to the given layout
    public void setNewEventData(ArrayList<ArrayList<String>> eventData,LinearLayout view,final String eventType){
        // Each row must have at least the five columns requested by the queries, or get() throws.
        for(int i=0;i<eventData.size();i++) {
            ArrayList<String> eventVal = eventData.get(i);
            // Concatenating with "" gives the text "null" for a null column instead of a null
            // reference.
            final String eventId=""+eventVal.get(0);
            final String eventTitle=""+eventVal.get(1);
            Log.e("Trno","Trno : "+eventId);

            LayoutInflater inf;
            inf = getActivity().getLayoutInflater();
            // Inflated with attachToRoot false so the row gets the parent's layout params but is
            // added explicitly by addView below.
            View childVW = inf.inflate(R.layout.list_item, view, false);

            TextView descTxt = (TextView) childVW.findViewById(R.id.desc);
            ImageView eventImg = (ImageView) childVW.findViewById(R.id.icon);
            TextView eventDescTxt = (TextView) childVW.findViewById(R.id.title);

            descTxt.setTypeface(typefaceMain);
            eventDescTxt.setTypeface(typefaceMain);

            // Dates are stored as yyyy-MM-dd, so the split gives year, month, day; a value with
            // fewer than two dashes makes the index below throw.
            String[] startDate=eventVal.get(3).split("-");
            String[] endDate=eventVal.get(4).split("-");

            // Reverses each date to day-month-year: "2016-03-05" and "2016-03-07" show as
            // "05-03-2016 to 07-03-2016".
            descTxt.setText(startDate[2]+"-"+startDate[1]+"-"+startDate[0]+" to "+endDate[2]+"-"+endDate[1]+"-"+endDate[0]);

            eventDescTxt.setText(eventVal.get(1));

            final String titleText=""+eventVal.get(1);

            String img=eventVal.get(2);
            // Only spaces are encoded, so a file name such as "my event.png" becomes
            // "my%20event.png" in the URL.
            if(eventVal.get(2).contains(" ")){
                img=img.replace(" ", "%20");
            }
            // Picasso fetches asynchronously and scales the image to 100x100 before placing it in
            // the row.
            Picasso.with(getActivity()).load(UserFunctions.mString_URL + img).resize(100, 100).into(eventImg);
            view.addView(childVW);
            // The listener captures this row's eventId, eventTitle and titleText, so each row
            // opens its own event.
            childVW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(eventType.equals("myevents")) {
                        ConnectionDetector mConnectionDetector = new ConnectionDetector(getActivity());

                        // The selection goes into MyConstants before the task starts, because
                        // FetchAllTablesData reads the event id and title only from there.
                        if (mConnectionDetector.isConnectingToInternet()) {
                            SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            String storedUserTrno = preferences.getString("usertrno", "");
                            MyConstants.eventID = eventId;
                            MyConstants.eventTitle = eventTitle;
                            new FetchAllTablesData().execute();
                        } else {
                            // Offline, the event opens with whatever data is already stored
                            // locally.
                            call_activity(eventId, eventTitle);
                            Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }else if(eventType.equals("newevent")){
                        // Invitations open without any network check; the detail fragment gets the
                        // id and title as arguments.
                        Bundle newEventBundle = new Bundle();
                        newEventBundle.putString("ComeFrom", "new_invitation");
                        newEventBundle.putString("eventtrno", "" + eventId);
                        newEventBundle.putString("eventTitle", "" + titleText);

                        Fragment eventDetailFragment = new event_detail_fragment();
                        eventDetailFragment.setArguments(newEventBundle);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        // Added to the back stack, so Back returns to this list.
                        fragmentTransaction.replace(R.id.frame_news, eventDetailFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                }
            });
        }
    }

    /**
     * Sets the global selection again, so the activity sees the id even when called from the sync
     * paths. The same value is put under both "ComeFrom" and "comefrom".
     */
    public void call_activity(String trNo, String eventTitle) {
        // The sync may end after the user left or rotated the screen: no activity, nothing opens.
        if (getActivity() == null) return;

        // store the selected event and open HomeGridActivity
        Intent nextScreen = new Intent(getActivity(), HomeGridActivity.class);
        MyConstants.eventID = trNo;
        MyConstants.eventTitle = eventTitle;
        Log.e("Trno13", "Trno13 : " + trNo);
        nextScreen.putExtra("ComeFrom", "GeneralInfo");
        nextScreen.putExtra("comefrom", "GeneralInfo");
        startActivity(nextScreen);
    }

    // get active event data from m_event_master
    public ArrayList<ArrayList<String>> getActiveEventData() {
        Date c = new Date();
        // US locale keeps the digits ASCII, and the fixed yyyy-MM-dd form makes the SQL string
        // comparison follow date order.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String currentDate = df.format(c);
        ArrayList<ArrayList<String>> eventdata = new ArrayList<ArrayList<String>>();

        // Active means status '1' with today inside the user date range. For example, with today
        // 2016-03-05, a row with user_fromdate 2016-03-01 and user_todate 2016-03-10 is listed.
        return dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name",
                "image", "fromdate", "to_date"}, "status='1' and user_fromdate<='" + currentDate + "' and user_todate>='" + currentDate + "'", "");
    }

    // get inactive data i.e. event invitation from m_event_master
    public ArrayList<ArrayList<String>> getInactiveEventData() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String currentDate = df.format(c);
        ArrayList<ArrayList<String>> invitedata = new ArrayList<ArrayList<String>>();

        // Invitations are status '-1' rows whose to_date is today or later; there is no lower
        // bound, so upcoming events are included.
        return dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name",
                "image", "fromdate", "to_date"}, "status='-1' and to_date>='" + currentDate + "'", "");
    }

    // get the last sync date of tables
    public String getLastSyncDate() {
        String lastDate = "";
        ArrayList<ArrayList<String>> syncTablesData = new ArrayList<ArrayList<String>>();
        // Uses the same table filter as syncAllTables (ids 3 to 23 and 28 to 31, 25 ids), so the
        // date covers the same set of tables.
        syncTablesData = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"},
                "(trno>=3 and trno<=23 ) or trno in (28,29,30,31)", "last_modify_by");

        // Reads the oldest date of the synced tables (first row in date order), so tables a
        // stopped sync never reached are asked for since their own date. With no rows, get(0)
        // throws and syncAllTables' outer catch opens the event with a Network Error toast. A
        // null or empty value (a table never synced) falls back to the fixed default date.
        lastDate = syncTablesData.get(0).get(0);
        if (lastDate == null || lastDate.equals("")) {
            // This default date applies whenever the oldest stored value is missing.
            lastDate = "2015-06-01";
        }
        return lastDate;
    }

    // fetch all tables data for the selected event
    class FetchAllTablesData extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        /**
         * Created and shown in onPreExecute on the UI thread, and dismissed in onSyncFinished.
         */
        private ProgressDialog progressDialog;

        /**
         * Runs on the worker thread through doInBackground. Failures inside the JSON handling are
         * caught by the inner catch; anything else, such as getLastSyncDate or the request
         * failing, reaches the outer catch.
         */
        protected Void syncAllTables(Void... params) {
            try {

                String lastSyncDate = getLastSyncDate();
                ArrayList<ArrayList<String>> tables = new ArrayList<ArrayList<String>>();
                tables = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"},
                        "(trno>=3 and trno<=23) or trno in (28,29,30,31)", "");
                Log.e("TABLEE ", "TABLEE : " + tables.size());
                UserFunctions userFunction = new UserFunctions();
                JSONObject json_getKnowledge = null;
                // One request returns data for every table at once; the response is read for
                // "success", "result" (changed rows per table) and "idarr" (current trnos per
                // table).
                json_getKnowledge = userFunction.getPericularTableData("" + userTrno, MyConstants.eventID, lastSyncDate);

                if (json_getKnowledge != null) {

                    try {
                        // Any "success" other than "1" skips all local changes, and the event
                        // still opens.
                        if (json_getKnowledge.getString("success").equals("1")) {
                            JSONObject json_result = json_getKnowledge.getJSONObject("result");
                            for (int i = 0; i < tables.size(); i++) {

                                // getJSONArray throws when "result" lacks this table name. The
                                // inner catch then ends the whole loop, so later tables keep their
                                // old sync date. Tables already handled stay saved, and the event
                                // still opens.
                                JSONArray tableData = json_result.getJSONArray("" + tables.get(i).get(1));
                                if (!(tableData.length() == 0)) {
                                    Log.e("JSON Array ", "" + tables.get(i).get(1) + " : " + tableData);
                                    for (int tbData = 0; tbData < tableData.length(); tbData++) {
                                        JSONObject json_data = tableData.getJSONObject(tbData);

                                        // Parallel lists: the name at position k goes with the
                                        // value at position k.
                                        ArrayList<String> arrColName = new ArrayList<String>();
                                        ArrayList<String> arrValues = new ArrayList<String>();
                                        String trno = "";
                                        if (json_data != null) {
                                            Map<String, Object> json = new LinkedHashMap<String, Object>();
                                            Iterator<String> keysItr = json_data.keys();
                                            while (keysItr.hasNext()) {
                                                String key = keysItr.next();
                                                // getString turns numbers and other JSON values into
                                                // text, so every column is written as a string.
                                                String val = json_data.getString(key);

                                                // trno is captured before the skip checks, so it is
                                                // known even for tables whose other keys are
                                                // dropped.
                                                if (key.equals("trno")) {
                                                    trno = val;
                                                }
                                                // Per table, some keys are left out of the write:
                                                // status and comp_name for m_event_master, answer
                                                // for m_feedback and m_poll, and comp_name for all
                                                // other tables.
                                                if (tables.get(i).get(1).equals("m_event_master")) {
                                                    if (key.equals("status") || key.equals("comp_name")) {
                                                        continue;
                                                    } else {
                                                        arrValues.add(val);
                                                    }
                                                } else if (tables.get(i).get(1).equals("m_feedback")) {
                                                    if (key.equals("answer")) {
                                                        continue;
                                                    } else {
                                                        arrValues.add(val);
                                                    }
                                                } else if (tables.get(i).get(1).equals("m_poll")) {
                                                    if (key.equals("answer")) {
                                                        continue;
                                                    } else {
                                                        arrValues.add(val);
                                                    }
                                                } else {
                                                    if (key.equals("comp_name")) {
                                                        continue;
                                                    } else {
                                                        arrValues.add(val);
                                                    }
                                                }
                                                // Reached only for kept keys, since each continue
                                                // above skips it; this keeps the names aligned with
                                                // the values.
                                                arrColName.add(key);
                                            }

                                            ArrayList<ArrayList<String>> selectedData = new ArrayList<ArrayList<String>>();
                                            // The trno is quoted by sqlEscapeString; a row without
                                            // a trno key is looked up as trno=''.
                                            selectedData = dbHelper.getDataFromTable(tables.get(i).get(1), null, "trno=" + DatabaseUtils.sqlEscapeString(trno), "");

                                            // Insert-or-update by trno: a new trno is inserted and
                                            // a known one is updated in place.
                                            if (selectedData.size() <= 0) {
                                                dbHelper.setDynamicTableData(arrValues, arrColName, tables.get(i).get(1));
                                            } else {
                                                dbHelper.updateDynamicTableData(arrValues, arrColName, tables.get(i).get(1), "trno=" + DatabaseUtils.sqlEscapeString(trno));
                                            }

                                        }
                                    }
                                }
                                // Each table's sync date is updated once its array is processed,
                                // even when the server sent no rows for it.
                                dbHelper.UpdateDateInSynctablesTable(tables.get(i).get(1));
                            }

                            ArrayList<String> colNames = new ArrayList<String>();
                            ArrayList<String> colValues = new ArrayList<String>();

                            colNames.add("download_status");
                            colValues.add("2");

                            // Once all tables are written, the selected event's download_status is
                            // set to "2".
                            dbHelper.updateDynamicTableData(colValues, colNames, "m_event_master", "trno=" + DatabaseUtils.sqlEscapeString("" + MyConstants.eventID));

                            // getJSONObject throws if "idarr" is absent; the inner catch then
                            // skips pruning, but the rows written above are already saved.
                            JSONObject idArrObject = json_getKnowledge.getJSONObject("idarr");

                            // Get ids from all tables of server
                            for (int j = 0; j < tables.size(); j++) {
                                Log.e("Table name ", "Table Name : " + tables.get(j).get(1));
                                JSONArray ScomptrnoOBj = null;
                                // optJSONArray returns null for a missing or non-array entry, and
                                // such a table is left without pruning.
                                if (idArrObject.optJSONArray("" + tables.get(j).get(1)) != null) {
                                    ScomptrnoOBj = idArrObject.getJSONArray("" + tables.get(j).get(1));
                                    Log.e("Table name ", "Table Name : " + tables.get(j).get(1) + " , trnos : " + ScomptrnoOBj);
                                    // collect the trnos sent by the server and delete other local rows

                                    if (!(ScomptrnoOBj.length() == 0)) {
                                        Log.e("JSON Array ", "" + tables.get(j).get(1) + " : " + ScomptrnoOBj);
                                        String rows = "";
                                        for (int i = 0; i < ScomptrnoOBj.length(); i++) {
                                            // Builds a quoted, comma-separated list: trnos 4 and 9
                                            // give "'4','9',", and the substring below drops the
                                            // final comma to leave "'4','9'".
                                            rows = rows + DatabaseUtils.sqlEscapeString(ScomptrnoOBj.getJSONObject(i).getString("trno")) + ",";
                                        }
                                        String trnos = rows.substring(0, rows.lastIndexOf(","));
                                        Log.e("trnos : ", "trnos : " + trnos);
                                        // m_event_master, m_facility_master and event_user_master
                                        // are never pruned here; every other listed table is.
                                        if (!tables.get(j).get(1).equals("m_event_master") && !tables.get(j).get(1).equals("m_facility_master") && !tables.get(j).get(1).equals("event_user_master")) {
                                            // The kept trnos and the selected event id are passed,
                                            // and dbHelper removes the other rows.
                                            dbHelper.deleteDynamicTableData(trnos, tables.get(j).get(1), MyConstants.eventID);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The event still opens after this catch; only the log records the
                        // failure.
                        Log.e("error in sync : ", "Error in sync : " + e.toString());
                    }
                }

                // Reached after a full sync, a non-success response or a caught JSON error, so the
                // user always gets into the event.
                call_activity(MyConstants.eventID, MyConstants.eventTitle);

            } catch (Exception e) {
                Log.e("error in sync : ", "Error in sync : " + e.toString());
                // getActivity() may be null if the fragment was detached during the request; then
                // nothing opens and no toast is shown.
                final FragmentActivity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread so the toast can be shown, and the event opens
                        // with its stored data.
                        call_activity(MyConstants.eventID, MyConstants.eventTitle);
                        Toast.makeText(activity, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        protected void onSyncFinished(Void result) {
            // The subclass's onPostExecute only forwards here, so this super call just runs the
            // AsyncTask default.
            super.onPostExecute(result);
            // After a turn of the screen the dialog went with the old activity's window.
            if (getActivity() != null) progressDialog.dismiss();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The work lives in syncAllTables; this override only forwards to it.
            return syncAllTables(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSyncFinished(result);
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot tap another event and change the MyConstants
            // selection while the sync runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
