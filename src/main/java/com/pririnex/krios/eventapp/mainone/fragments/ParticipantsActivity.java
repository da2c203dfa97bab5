/*
 * Shows the other participants of the current event (MyConstants.eventID) from the local
 * event_user_master table and keeps that table in step with a web service. onCreateView shows the
 * cached rows at once and schedules a poll every 4 seconds that asks the server for an attendee
 * count. A count higher than the last one acted on starts FetchParticipentDetails, as do onResume,
 * a swipe and the refresh button. That task stores the returned rows by inserting or updating them
 * by trno, then rebuilds the list through setList. The Handler mHandler carries both the poll and
 * delayed swipe refreshes, and onDestroyView clears it; tapping a row offers to call the number,
 * and a long press opens a menu to dial, add to contacts or share it.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe container registered in initComp calls onRefresh
 * on this fragment.
 */
public class ParticipantsActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    TextView noEventText;
    Typeface typeface;
    Intent intent;
    String action;
    ListView participantsList;
    /**
     * Rows of event_user_master, each a list of column values in table order; setList replaces the
     * whole list on every call.
     */
    ArrayList<ArrayList<String>> participants;
    DataBaseHelper dbHelper;
    ImageView refreshButton;
    /**
     * trno of the signed-in user, read from the "userinfo" preferences; it is left out of the list
     * and passed to the server fetch.
     */
    String userTrno;
    SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreateView on the main thread, so everything posted to it (poll ticks, swipe
     * refresh) runs on the UI thread.
     */
    public Handler mHandler;
    /**
     * Used only as a Runnable posted to mHandler; its start method is never called, so the body
     * runs on the main thread.
     */
    private Thread refreshThread;
    /**
     * Highest attendee count already acted on. It starts at 0, so the first positive count
     * fetches: counts 0 then 5 fetch, 5 then 5 do nothing, 5 then 7 fetch again.
     */
    int lastCount = 0;
    int fetchedCount = 0;

    public ParticipantsActivity() {

    }

    /**
     * Each choice is matched by comparing its label with the same string literal, so a label
     * changed in items must also be changed in the matching check below.
     */
    private void selectOperationOnNumber(final String name, final String number) {
        final CharSequence[] items = {"Copy to dialling screen", "Add to Contacts", "Send number",
                "Close"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(number);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Copy to dialling screen")) {
                    // A ten-digit number is dialled with +91 in front, for example "9876543210"
                    // becomes "tel:+919876543210"; other lengths are used as stored. ACTION_DIAL
                    // only fills the dialler and does not place the call.
                    if (number.length() == 10) {
                        Intent callnumber = new Intent(Intent.ACTION_DIAL);
                        callnumber.setData(Uri.parse("tel:+91" + number));
                        startActivity(callnumber);
                    } else {
                        Intent callnumber = new Intent(Intent.ACTION_DIAL);
                        callnumber.setData(Uri.parse("tel:" + number));
                        startActivity(callnumber);
                    }
                }
                if (items[item].equals("Add to Contacts")) {
                    // ACTION_INSERT with the contacts content type opens a new-contact form filled
                    // in with the name and the phone number.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, "" + name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, "" + number);
                    startActivity(intent);
                }
                if (items[item].equals("Send number")) {
                    // Shares "name : number" as plain text through a chooser titled "Send with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, name + " : " + number);
                    startActivity(Intent.createChooser(sendIntent, "Send with"));
                } else if (items[item].equals("Close")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Confirms before placing a call. setCancelable(false) means back or an outside touch cannot
     * close it, so only Ok or Cancel end it.
     */
    public void alertDialog(String title, String message, final String number) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same ten-digit +91 rule as the dial menu, but ACTION_CALL places the
                        // call directly, which Android allows only with the call-phone permission.
                        if (number.length() == 10) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:+91" + number));
                            startActivity(callIntent);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + number));
                            startActivity(callIntent);
                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog addtocontact = dialog.create();
        addtocontact.show();
    }

    /**
     * Binds the views and the database helper that setList and the refresh button need, so it must
     * run before either is used in onCreateView.
     */
    public void initComp(View rootView) {
        participantsList = (ListView) rootView.findViewById(R.id.listview_participants_container);
        dbHelper = new DataBaseHelper(getActivity());
        participants = new ArrayList<ArrayList<String>>();
        refreshButton = (ImageView) rootView.findViewById(R.id.buttonRefresh);
        intent = getActivity().getIntent();
        action = intent.getStringExtra("action");

        noEventText = (TextView) rootView.findViewById(R.id.header_noevent);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        // The four colours cycle in the swipe-refresh spinner.
        refreshLayout.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.activity_participants, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "font/sourcesansproregular.ttf");

        // The toolbar belongs to the host activity, so the host must be an AppCompatActivity whose
        // layout has R.id.toolbar with a toolbar_txt child.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        title.setText(getResources().getText(R.string.participant_title));
        try{
            mHandler = new Handler();
            // Polls the attendee count every 4 seconds and refetches when it grows. The request runs
            // off the main thread; its answer is handled back on it.
            refreshThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Each tick starts a new request, and only its onPostExecute posts the next
                    // tick. The ticks therefore chain one after another, the next starting 4
                    // seconds after the previous answer is handled, so two polls never overlap.
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            return sendDataToMysql();
                        }

                        @Override
                        protected void onPostExecute(String response) {
                    // An answer that comes after this view is gone is dropped, which ends its loop.
                    if (getView() != rootView) {
                        return;
                    }
                    try {
                        // If sendDataToMysql returned null or text that is not JSON, the exception
                        // is caught below, and the repost after the try still keeps the poll
                        // running.
                        JSONObject object = new JSONObject(response);
                        String countValue = object.getString("count");
                        fetchedCount = Integer.parseInt(countValue);

                        // Fetches only when the server count has grown past the last count acted
                        // on; an equal or smaller count does nothing.
                        if (fetchedCount > lastCount) {
                            new ConnectionDetector(getActivity());
                            if (ConnectionDetector.isConnectingToInternet()) {
                                // lastCount moves only when a fetch actually starts, so growth
                                // seen while offline is tried again on the next tick.
                                lastCount = fetchedCount;
                                new FetchParticipentDetails().execute();
                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Placed outside the try so that a parse error or a missing "count" key does
                    // not stop the polling.
                    mHandler.postDelayed(refreshThread, 4 * 1000);
                        }
                    }.execute();
                }
            });
            // First tick, 4 seconds after the view is created.
            mHandler.postDelayed(refreshThread, 4 * 1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
        initComp(rootView);

        // Today as zero-padded year-month-day. Strings in this form compare in date order, which
        // the user_todate>= condition relies on; Locale.US keeps the digits ASCII.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ArrayList<ArrayList<String>> eventList = new ArrayList<ArrayList<String>>();
        String[] selectEventColumns = new String[]{"trno", "name", "image", "fromdate",
                "to_date"};
        // An event counts as current when its status is '1', its user_todate is today or later,
        // and its trno matches the event ID. If there is no such event, only the refresh button is
        // hidden; the list is still shown.
        String selectEventCondition = "status='1' and user_todate>='" + date + "' and trno="
                + MyConstants.eventID;
        eventList = dbHelper.getDataFromTable("m_event_master", selectEventColumns,
                selectEventCondition, "");
        if (eventList.size() <= 0) {
            refreshButton.setVisibility(View.GONE);
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Defaults to "" when no user has been stored under "usertrno".
        userTrno = prefs.getString("usertrno", "");
        // Shows the cached rows at once, before any network answer arrives.
        setList();

        // Manual refresh. Unlike onResume, it silently does nothing when offline.
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new ConnectionDetector(getActivity());
                if (ConnectionDetector.isConnectingToInternet()) {
                    new FetchParticipentDetails().execute();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new FetchParticipentDetails().execute();
                refreshLayout.setRefreshing(false);
            }
        }, 5000);
    }

    /**
     * The poll and a pending swipe refresh end with the view; the next view starts its own poll.
     */
    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on mHandler. A request already
        // running is not cancelled, but its answer is dropped by the view check in the poll.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            new ConnectionDetector(getActivity());
            if (ConnectionDetector.isConnectingToInternet()) {
                new FetchParticipentDetails().execute();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads participant rows in the background behind a progress dialog that cannot be
     * dismissed, stores them, then redraws the list.
     */
    class FetchParticipentDetails extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject jsonResult = null;
            try {
                // Asks getParticipent using the highest participant trno stored locally for this
                // user, along with the user trno and the event ID.
                int maxTRNO = dbHelper.getParticipantsMaxtrno(userTrno);
                UserFunctions userFunction = new UserFunctions();
                jsonResult = userFunction.getParticipent(maxTRNO, userTrno, MyConstants.eventID);

            } catch (Exception e) {
                // On any failure the result stays null. onPostExecute then skips parsing but still
                // redraws the list from the database.
                Log.e("error ", "Error : " + e.toString());
            }
            return jsonResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(JSONObject jsonResult) {
            super.onPostExecute(jsonResult);

            progressDialog.dismiss();
            if (jsonResult != null) {
                try {
                    // Only "success" equal to "1" is processed. A missing key throws
                    // JSONException, which ends processing of the response; rows already written
                    // stay in the table.
                    if (jsonResult.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonResult.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo_inside = jsonArray.getJSONObject(i);
                            if (jo_inside != null) {

                                // Keys and values are filled in the same order, so column i
                                // receives value i. The column names come straight from the server
                                // keys, so they must match the columns of event_user_master.
                                ArrayList<String> keys = new ArrayList<String>();
                                ArrayList<String> values = new ArrayList<String>();
                                String trnoValue = "";
                                if (jo_inside != null) {
                                    Map<String, String> flattenJsonMap = new LinkedHashMap<String, String>();
                                    Iterator<String> keysItr = jo_inside.keys();

                                    while (keysItr.hasNext()) {
                                        String key = keysItr.next();
                                        String value = jo_inside.getString(key);
                                        values.add(value);
                                        keys.add(key);

                                        if (key.equals("trno")) {
                                            trnoValue = value;
                                        }
                                    }
                                    // A row whose trno is missing or not numeric is skipped with
                                    // continue. For example, " 42 " is trimmed to 42, while ""
                                    // throws and the row is skipped.
                                    long trno;
                                    try {
                                        trno = Long.parseLong(trnoValue.trim());
                                    } catch (NumberFormatException e) {
                                        Log.e("error ", "Error : " + e.toString());
                                        continue;
                                    }
                                    // Upsert by trno: a row not yet present is inserted, otherwise
                                    // it is updated. If the same trno appears twice in one
                                    // response, the later copy overwrites the earlier one.
                                    ArrayList<ArrayList<String>> dbList = dbHelper.getDataFromTable("event_user_master", null, "trno=" + trno, "");
                                    if (dbList.size() <= 0) {
                                        dbHelper.setDynamicTableData(values, keys, "event_user_master");
                                    } else {

                                        dbHelper.updateDynamicTableData(values, keys, "event_user_master", "trno=" + trno);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after a failure, so the screen always reflects the table as it now stands.
            setList();
        }
    }

    /**
     * Blocking HTTP POST of the form action=check_attendee with the event ID; it returns the
     * response body as text, or null after a protocol or I/O error. It is called only from
     * doInBackground, because network calls cannot run on the main thread. The poll expects JSON
     * with a "count" key that holds an integer string.
     */
    public String sendDataToMysql() {
        String result = null;
        // http post
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("action", "check_attendee"));
            params.add(new BasicNameValuePair("eventid", MyConstants.eventID));
            httppost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);

            // Closes only expired pooled connections; the client itself is not reused.
            httpclient.getConnectionManager().closeExpiredConnections();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Selects every column, sorted by name, for rows whose events text contains the event ID in
     * double quotes, leaving out the user's own trno. For example, ID 7 gives the pattern %"7"%,
     * which matches "7" but not "17".
     */
    public void setList() {

        String[] selectParticipantsColumns = null;
        participants = dbHelper.getDataFromTable("event_user_master",
                selectParticipantsColumns, "events LIKE '%\"" + MyConstants.eventID + "\"%' and trno!=" + userTrno, "name asc");
        // An empty result shows the no-event message in place of the list.
        if (participants.size() <= 0) {

            noEventText.setVisibility(View.VISIBLE);
            participantsList.setVisibility(View.GONE);

        } else {
            noEventText.setVisibility(View.GONE);
            participantsList.setVisibility(View.VISIBLE);

            // A new adapter is built on every call, so the ListView always shows the newest query
            // result.
            ParticipantsAdapter participantAdapter = new ParticipantsAdapter(getActivity(),
                    participants);
            participantsList.setAdapter(participantAdapter);
        }
    }

    /**
     * Maps each list position to one row of participants; it reads the list passed in and does not
     * copy it.
     */
    private class ParticipantsAdapter extends BaseAdapter {
        private ArrayList<ArrayList<String>> data;
        private Context mContext;

        public ParticipantsAdapter(Context context,
                                   ArrayList<ArrayList<String>> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are not used here; clicks are handled by listeners set on each
            // row view.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // This placeholder is replaced by the inflated layout. convertView is ignored, so
            // every call inflates a fresh row.
            View vi = new View(mContext);
            // Row columns: 1 = name, 6 = mobile number, 10 = profile picture path
            final ArrayList<String> eventlist = data.get(position);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.attendees_item, null);

            ImageView iv_attendee = (ImageView) vi.findViewById(R.id.iv_attendee_pic);

            TextView txt_attendee_names = (TextView) vi.findViewById(R.id.txt_attendees_name);
            TextView txt_attendee_no = (TextView) vi.findViewById(R.id.txt_attendees_no);
            txt_attendee_names.setTypeface(typeface);
            txt_attendee_no.setTypeface(typeface);

            txt_attendee_names.setText(""
                    + eventlist.get(1).trim());
            // A blank mobile number is shown as "-".
            txt_attendee_no.setText((eventlist.get(6).trim() != null && !(eventlist
                    .get(6).trim()
                    .equals(""))) ? ""
                    + eventlist
                    .get(6)
                    .trim() : "-");

            // The picture is loaded only for a non-blank path, from mString_URL followed by the
            // path, and change_ct_logo_new is shown if loading fails. Without a path, the layout's
            // own image stays.
            if (eventlist.get(10)
                    .trim() != null
                    && !(eventlist
                    .get(10).trim()
                    .equals(""))) {

                Picasso.with(getActivity())
                        .load(UserFunctions.mString_URL
                                + eventlist.get(10)
                        ).error(R.drawable.change_ct_logo_new)
                        .into(iv_attendee);
            }

            vi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping asks for confirmation before calling; a blank number shows nothing.
                    if (eventlist.get(6) != null && !(eventlist.get(6).equals(""))) {
                        alertDialog(getResources().getString(R.string.app_name), getResources()
                                .getString(R.string.callask), eventlist.get(6));
                    }
                }
            });
            vi.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    selectOperationOnNumber(
                            eventlist.get(1).trim(),
                            eventlist.get(6)
                                    .trim());

                    // Returning false marks the long press as not consumed.
                    return false;
                }
            });

            return vi;
        }
    }
}
