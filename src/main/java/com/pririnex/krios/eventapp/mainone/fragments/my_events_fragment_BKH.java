/*
 * Builds the "my events" screen from the local database: one list of events whose user date range
 * covers today, and one list of pending invitations whose end date has not passed. Each row shows
 * its dates, its name and a remote thumbnail. Tapping an active event while online stores its id
 * in MyConstants.eventID and runs FetchAllTablesData. That task pulls changed rows for a fixed set
 * of tables from the server, inserts or updates them by trno, passes the server's id lists to the
 * delete helper, and then opens HomeGridActivity through call_activity. Offline taps and
 * invitation taps open HomeGridActivity at once, and onCreateView must have set dbHelper and
 * userTrno before any sync runs.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled in onCreateView and initComp, and both row building and the sync task read the
 * typefaces and dbHelper afterwards, so they depend on the view having been created first.
 */
public class my_events_fragment_BKH extends Fragment {
    Context context;

    TextView subHeader;
    TextView header;
    TextView noEventText;
    TextView noInvitationText;
    TextView newInvitationHeader;

    LinearLayout newInvitationList;

    LinearLayout eventList;


    Typeface headerTypeface;
    Typeface bodyTypeface;
    Typeface toolbarTypeface;
    Toolbar toolbar;

    DataBaseHelper dbHelper;

    /**
     * Each inner list is one database row in the queried column order: trno, name, image,
     * fromdate, to_date.
     */
    ArrayList<ArrayList<String >> activeEvents;
    ArrayList<ArrayList<String >> inactiveEvents;

    /**
     * Read from the userinfo preferences in onCreateView and sent to the server as the user id
     * during sync; it is an empty string when no user is stored.
     */
    String userTrno;

    /**
     * Sets the global event id before starting HomeGridActivity so the next screen reads the event
     * that was just synced; the sync task calls this at the end of both its normal and failed
     * paths.
     */
    public void call_activity(String trno)
    {
        // The sync may end after the user left or rotated the screen: no activity, nothing opens.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), HomeGridActivity.class);
        MyConstants.eventID = trno;
        Log.e("Trno13", "Trno13 : " + trno);
        // Both spellings of the extra carry the same value, so a reader of either key gets it.
        intent.putExtra("ComeFrom", "GeneralInfo");
        intent.putExtra("comefrom", "GeneralInfo");
        startActivity(intent);

    }


    /**
     * Today's date is written as yyyy-MM-dd so the plain string comparisons in the where clause
     * order correctly, which holds only if the stored user_fromdate and user_todate use that same
     * form.
     */
    public ArrayList<ArrayList<String>> getActiveEventData()
    {
        Date today = new Date();
        // Locale.US keeps the digits ASCII whatever the device language, so the text can match
        // what the table stores.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today_date = sdf.format(today);
        ArrayList<ArrayList<String>> eventData = new ArrayList<>();
        // An event is active when its status is '1' and today lies within its user date range,
        // both ends included.
        eventData = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate","to_date"}, "status='1' and user_fromdate<='" + today_date +"' and user_todate>='" + today_date + "'", "");
        return eventData;
    }

    /**
     * Invitations are rows with status '-1' whose to_date is today or later; unlike the active
     * query, no start date is checked, so an invitation is listed before its event begins.
     */
    public ArrayList<ArrayList<String>> getInactiveEventData()
    {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today_date = sdf.format(today);
        ArrayList<ArrayList<String>> eventData = new ArrayList<>();
        eventData = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate","to_date"}, "status='-1' and to_date>='" + today_date + "'", "");
        return eventData;
    }

    /**
     * Returns the date sent as the lower bound of the server's change feed, taken from the
     * bookkeeping rows of the same tables the sync task handles.
     */
    public String getLastSyncDate()
    {
        ArrayList<ArrayList<String>> tableData = new ArrayList<>();

        // Only the first row is read, and the fourth argument names last_modify_by, so which row
        // comes first depends on how dbHelper applies it. If the query returns no rows, get(0)
        // throws, and inside the sync task that lands in the outer catch.
        tableData = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "(trno>=3 and trno<=23 ) or trno in (28,29,30,31)", "last_modify_by");
        String lastSyncDate = "";

        // A null or empty stored value falls back to a fixed early date, so the server is asked
        // for everything changed since then.
        if(tableData.get(0).get(0) != null && !tableData.get(0).get(0).equals(""))
            lastSyncDate = tableData.get(0).get(0);
        else
            lastSyncDate = "2015-06-01";

        return lastSyncDate;
    }


    //Class to do synchronizing the data from the server tables
    class FetchAllTablesData extends AsyncTask<Void, Void, Void> {

        /**
         * Shown from onPreExecute on the UI thread and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        private Context mContext;



        /**
         * Runs off the UI thread and makes two passes over the same table list: first it inserts
         * or updates every returned row, then it handles the id lists under idarr. Any error while
         * handling the response is logged and swallowed by the inner catch, so the event screen
         * still opens with whatever was written before the failure.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try{
                String lastSyncDate = getLastSyncDate();

                ArrayList<ArrayList<String>> tableData = new ArrayList<>();
                // The trno ranges here match those in getLastSyncDate, so the date sent and the
                // tables handled cover the same set.
                tableData = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"}, "(trno>=3 and trno<=23) or trno in (28,29,30,31)", "");
                Log.e("TABLEE ", "TABLEE : " + tableData.size());

                UserFunctions userFunctions = new UserFunctions();
                // userTrno and MyConstants.eventID must already be set; the click handler assigns
                // eventID just before starting this task.
                JSONObject responseJSON = userFunctions.getPericularTableData("" + userTrno, MyConstants.eventID, lastSyncDate);

                if (responseJSON != null) {
                    try {

                        // Any other success value skips all writes, but the event screen still
                        // opens below.
                        if (responseJSON.getString("success").equals("1")) {


                            JSONObject resultObject = responseJSON.getJSONObject("result");

                            for (int i = 0; i < tableData.size(); i++) {
                                // getJSONArray throws if the result has no key for a table name,
                                // which ends the sync at the inner catch and skips the remaining
                                // tables, the download_status update and the id-list step.
                                JSONArray jsonArray = resultObject.getJSONArray("" + tableData.get(i).get(1));
                                if (jsonArray.length() != 0) {

                                    Log.e("JSON Array ", tableData.get(i).get(1) + " : " + jsonArray);

                                    for (int k = 0; k < jsonArray.length(); k++) {

                                        JSONObject jsonobject = jsonArray.getJSONObject(k);
                                        ArrayList<String> keyColumnName = new ArrayList<String>();
                                        ArrayList<String> keyColumnValue = new ArrayList<String>();
                                        String trnoValue="";

//                            insert records in the tables

                                        if (jsonobject != null) {

                                            LinkedHashMap<String, String> val = new LinkedHashMap<String, String>();
                                            Iterator<String> iter = jsonobject.keys();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                String value = jsonobject.getString(key);

                                                // The row's trno is kept to find an existing local
                                                // row; if the object has no trno, the lookup below
                                                // compares against an empty quoted string.
                                                if(key.equals("trno"))
                                                {
                                                    trnoValue = value;
                                                }

                                                // Some server fields are not written: m_event_master
                                                // drops status and comp_name, m_feedback and m_poll
                                                // drop answer, and every other table drops
                                                // comp_name. The continue skips both the value and
                                                // the name, keeping the two lists the same length
                                                // and in step.
                                                if (tableData.get(i).get(1).equals("m_event_master")) {

                                                    if (key.equals("status") || key.equals("comp_name")) {
                                                        continue;
                                                    }
                                                    keyColumnValue.add(value);

                                                } else if (tableData.get(i).get(1).equals("m_feedback")) {
                                                    if (key.equals("answer")) {
                                                        continue;
                                                    }
                                                    keyColumnValue.add(value);

                                                } else if (tableData.get(i).get(1).equals("m_poll")) {
                                                    if (key.equals("answer")) {
                                                        continue;
                                                    }
                                                    keyColumnValue.add(value);

                                                } else {
                                                    if (key.equals("comp_name")) {
                                                        continue;
                                                    }
                                                    keyColumnValue.add(value);
                                                }

                                                // Names are added in the same order as values, so
                                                // the nth name matches the nth value.
                                                keyColumnName.add(key);

                                            }

//                                            insert the values into the database
                                            ArrayList<ArrayList<String>> tempTable = new ArrayList<>();

                                            // sqlEscapeString quotes the value, so 12 becomes '12'
                                            // and O'Brien becomes 'O''Brien', and the same clause
                                            // serves both the lookup and the update.
                                            String trnoWhere = "trno=" + DatabaseUtils.sqlEscapeString(trnoValue);
                                            tempTable = dbHelper.getDataFromTable(tableData.get(i).get(1),null, trnoWhere, "");

                                            // Inserts when no local row has this trno and
                                            // otherwise overwrites it, so syncing the same row
                                            // again does not duplicate it.
                                            if(tempTable.size() <= 0) {
                                                dbHelper.setDynamicTableData(keyColumnValue, keyColumnName, tableData.get(i).get(1));
                                            }else{
                                                dbHelper.updateDynamicTableData(keyColumnValue, keyColumnName, tableData.get(i).get(1), trnoWhere);
                                            }

                                        }
                                    }
                                }

                                // Runs for every table, even when the server returned no rows for
                                // it.
                                dbHelper.UpdateDateInSynctablesTable(tableData.get(i).get(1));
                            }

                            ArrayList<String> keyColumnName = new ArrayList<String>();
                            ArrayList<String> keyColumnValue = new ArrayList<String>();

                            keyColumnName.add("download_status");
                            keyColumnValue.add("2");
                            // Sets download_status to "2" for the current event, reached only
                            // after every table in the first pass finished without throwing.
                            dbHelper.updateDynamicTableData(keyColumnValue, keyColumnName, "m_event_master", "trno=" + DatabaseUtils.sqlEscapeString(MyConstants.eventID));


                    /*delete trnos from the wrong arrays*/

                            //getting idarr arrays
                            JSONObject jsonObjectIDArr = responseJSON.getJSONObject("idarr");

                            int j=0;

                            for (int i = 0; i < tableData.size(); i++) {

                                JSONArray tempjsonArray;
                                Log.e("Table name ","Table Name : " + tableData.get(i).get(1));

                                // optJSONArray returns null instead of throwing when a table has
                                // no idarr entry, so missing entries are skipped here, unlike in
                                // the first pass.
                                if(jsonObjectIDArr.optJSONArray("" + tableData.get(i).get(1)) !=null)
                                {
                                    tempjsonArray = jsonObjectIDArr.getJSONArray("" + tableData.get(i).get(1));
                                    Log.e("Table name ","Table Name : " + tableData.get(i).get(1) + " , trnos : " + tempjsonArray);

                                    if (tempjsonArray.length() != 0) {

                                        Log.e("JSON Array ", tableData.get(i).get(1) + " : " + tempjsonArray);

                                        String trnos = "";
                                        for(j=0;j<tempjsonArray.length();j++)
                                        {
                                            // Each entry must be an object with a trno field; for
                                            // [{"trno":"4"},{"trno":"9"}] the loop builds "4,9,"
                                            // and the substring below cuts it to "4,9".
                                            trnos = trnos + tempjsonArray.getJSONObject(j).getString("trno") + ",";
                                        }

                                        trnos = trnos.substring(0, trnos.lastIndexOf(","));
                                        Log.e("trnos : ", "trnos : " + trnos);
                                        // The event master, facility master and event user tables
                                        // are never passed to the delete helper.
                                        if(!tableData.get(i).get(1).equals("m_event_master")&& !tableData.get(i).get(1).equals("m_facility_master")&& !tableData.get(i).get(1).equals("event_user_master")) {

                                            dbHelper.deleteDynamicTableData(trnos,tableData.get(i).get(1), MyConstants.eventID);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("error in sync : ", "Error in sync : " + e.toString());
                    }
                }
                // Reached after success, after a handled response error, and when the response is
                // null, so the event screen opens in every one of these cases.
                call_activity(MyConstants.eventID);
            }catch (Exception e)
            {
                Log.e("error in sync : ", "Error in sync : " + e.toString());
                // The outer catch covers failures before the response is parsed, such as the
                // sync-date lookup or the request itself; it still opens the event and shows a
                // network error toast, posted to the UI thread because Toast needs it.
                final FragmentActivity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        call_activity(MyConstants.eventID);
                        Log.e("event id on home screen : ", "Event id : " + MyConstants.eventID);
                        Toast.makeText(context, "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the back key cannot dismiss it and the user cannot tap another
            // event while a sync runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After a turn of the screen the dialog went with the old activity's window.
            if (getActivity() != null) progressDialog.dismiss();
        }
    }

    /**
     * Must run before onCreateView touches the lists and labels; it also creates dbHelper, which
     * the two event queries need.
     */
    public void initComp(View view)
    {
        dbHelper = new DataBaseHelper(getActivity());
        subHeader = (TextView) view.findViewById(R.id.headersub);
        header = (TextView) view.findViewById(R.id.header);
        newInvitationHeader = (TextView) view.findViewById(R.id.header_new_invitation);
        newInvitationList = (LinearLayout) view.findViewById(R.id.list_new_invitation);
        eventList = (LinearLayout) view.findViewById(R.id.list);
        noEventText = (TextView) view.findViewById(R.id.header_noevent);
        noInvitationText = (TextView) view.findViewById(R.id.header_no_invitation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_event_layout, container, false);

        context = getActivity();

        bodyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        headerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbarTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");

        // The host activity must be an AppCompatActivity whose layout has R.id.toolbar containing
        // R.id.toolbar_txt, or the cast or the setText call throws.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView txtView_title = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        txtView_title.setText(getResources().getText(R.string.my_event_title));
        txtView_title.setTypeface(toolbarTypeface);

        initComp(rootView);

        // Missing keys give empty strings, so with no stored user the header reads just "Welcome
        // ".
        SharedPreferences settings = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        String userName = settings.getString("username", "");
        userTrno = settings.getString("usertrno", "");

        subHeader.setText("Welcome " + userName);
        subHeader.setTypeface(bodyTypeface);

        //find the view objects, calling findViewById() on the parent (the inflated view)
        TextView header = (TextView) rootView.findViewById(R.id.header);
        header.setTypeface(headerTypeface);

        TextView newHeader = (TextView) rootView.findViewById(R.id.header_new_invitation);
        newHeader.setTypeface(headerTypeface);

        activeEvents = new ArrayList<>();
        activeEvents = getActiveEventData();
        inactiveEvents = getInactiveEventData();

        // Each list shows either its rows or its empty-state text, never both.
        if(activeEvents.size() <= 0){

            eventList.setVisibility(View.GONE);
            noEventText.setVisibility(View.VISIBLE);
        }
        else{
            noEventText.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.VISIBLE);
            setNewEventData(activeEvents, eventList, "myevents");
        }

        if(inactiveEvents.size() <= 0){
            newInvitationList.setVisibility(View.GONE);
            noInvitationText.setVisibility(View.VISIBLE);
        }
        else{

            noInvitationText.setVisibility(View.GONE);
            newInvitationHeader.setVisibility(View.VISIBLE);
            newInvitationList.setVisibility(View.VISIBLE);
            setNewEventData(inactiveEvents, newInvitationList, "newevent");
        }

        return rootView;
    }

    /**
     * Adds one row view per database row to eventLayout without clearing it first, so a second
     * call on the same layout shows rows twice. eventType decides the click action: "myevents"
     * syncs first, "newevent" opens the invitation directly.
     */
    public void setNewEventData(ArrayList<ArrayList<String>> eventData, LinearLayout eventLayout, final String eventType)
    {

        for(int i=0;i< eventData.size();i++) {

            ArrayList<String> eventRowData = eventData.get(i);

            // Column 0 is the trno, kept final so the click listener can capture it.
            final String eventId = "" + eventRowData.get(0);
            Log.e("Trno", "Trno : " + eventId);
            LayoutInflater inflater = getActivity()
                    .getLayoutInflater();
            View addView = inflater.inflate(R.layout.list_item, eventLayout, false);

            TextView description = (TextView) addView.findViewById(R.id.desc);
            ImageView icon = (ImageView) addView.findViewById(R.id.icon);
            TextView title = (TextView) addView.findViewById(R.id.title);

            /*assign fonts*/
            description.setTypeface(bodyTypeface);
            title.setTypeface(bodyTypeface);

            // fromdate and to_date must each hold three dash-separated parts, or the index reads
            // below throw.
            final String[] date = eventRowData.get(3).split("-");
            final String[] todate = eventRowData.get(4).split("-");

            // The parts are reversed, so a yyyy-MM-dd value is displayed as dd-MM-yyyy, giving
            // text such as "dd-MM-yyyy to dd-MM-yyyy".
            description.setText(date[2] + "-" + date[1] + "-" + date[0] + " to " + todate[2] + "-" + todate[1] + "-" + todate[0]);

            title.setText(eventRowData.get(1));

            String imageString = eventRowData.get(2);
            // Spaces in the stored image name are percent-encoded before it is appended to the
            // base URL, since a raw space is not valid in a URL; other characters pass through
            // unchanged.
            if(eventRowData.get(2).contains(" "))
            {
                imageString = imageString.replace(" ", "%20");
            }
            // Picasso loads the image asynchronously and scales it to 100 by 100 pixels before
            // putting it in the icon.
            Picasso.with(getActivity()).load(UserFunctions.mString_URL + imageString).resize(100, 100).into(icon);

            eventLayout.addView(addView);

//            go to next activity
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventType.equals("myevents")) {
                        // The detector is built with the activity before its static connectivity
                        // check is read.
                        new ConnectionDetector(getActivity());
                        if (ConnectionDetector.isConnectingToInternet()) {
                            SharedPreferences settings = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            String userTrno = settings.getString("usertrno", "");

                            MyConstants.eventID = eventId;

                            // A new task is made on each tap because an AsyncTask can run only
                            // once; MyConstants.eventID is set just above because the task reads
                            // it instead of taking the id as a parameter.
                            new FetchAllTablesData().execute();
                        } else {
                            // Offline, the event opens with whatever data is already stored
                            // locally.
                            call_activity(eventId);
                            Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                        }
                    }else if(eventType.equals("newevent"))
                    {
                        // Invitations skip the sync and pass the id both as an extra and in
                        // MyConstants.eventID; ComeFrom is "new_invitation" while comefrom stays
                        // "GeneralInfo".
                        Intent intent = new Intent(getActivity(),HomeGridActivity.class);
                        intent.putExtra("ComeFrom", "new_invitation");
                        intent.putExtra ("comefrom","GeneralInfo");
                        intent.putExtra("eventID", ""+eventId);
                        MyConstants.eventID = eventId;
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
