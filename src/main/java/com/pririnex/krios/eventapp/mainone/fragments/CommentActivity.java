/*
 * Shows an event's comment board as two lists read from the local database, one with the current
 * user's comments and one with everyone else's, and keeps that database in step with the server.
 * Each server round runs as a chain. FetchCommentTask sends the highest stored comment trno,
 * upserts the returned rows into m_comments, then starts FetchParticipentDetails, which upserts
 * commenter profiles into event_user_master and redraws both lists through setList. load must run
 * first, because it copies the user's trno and name from the userinfo preferences into fields that
 * the queries and tasks read. A new comment is sent by UploadComment from a dialog, and a
 * confirmed upload reloads the lists and starts a fresh fetch.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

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
 * Implementing OnRefreshListener lets the swipe gesture on swipeContainer call onRefresh on this
 * fragment.
 */
public class CommentActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    ImageView refreshButton, newCommentButton;
    TextView othersCommentsHeader, myCommentsHeader;
    DataBaseHelper dbHelper;
    Toolbar toolbar;
    LinearLayout othersCommentsList, myCommentsList;
    Typeface toolbarTypeface;
    Typeface typeface;
    /**
     * Filled from the userinfo preferences by load; the comment queries and both fetch tasks read
     * them later.
     */
    String userName;
    String userTrno;
    String commentText;
    SwipeRefreshLayout swipeContainer;
    /**
     * Kept as a field so the OK button in UploadComment's success alert can dismiss it. Each tap
     * on the new-comment button replaces the reference with a fresh dialog.
     */
    Dialog commentDialog;
    public Handler mHandler;
    Thread thread = null;
    private int mInterval = 5000;
    int counter = 0;
    private Thread workerThread;
    int retryCount = 0;


    public CommentActivity() {

    }

    /**
     * Must run before load and the list methods, since they use these views and dbHelper. It also
     * registers this fragment as the swipe listener.
     */
    public void initComp(View v) {

        myCommentsList = (LinearLayout) v.findViewById(R.id.list_mycomments);
        othersCommentsList = (LinearLayout) v.findViewById(R.id.list_others_comments);
        refreshButton = (ImageView) v.findViewById(R.id.image_refresh_comment);
        newCommentButton = (ImageView) v.findViewById(R.id.imagevw_new_comment);
        dbHelper = new DataBaseHelper(getActivity());
        othersCommentsHeader = (TextView) v.findViewById(R.id.header_othercom);
        myCommentsHeader = (TextView) v.findViewById(R.id.header_mycomm_message);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * Draws both lists from local data, then wires the refresh and new-comment buttons. It reads
     * the user's trno and name first, so the list queries that follow filter by the current user.
     */
    public void load() {

        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = preferences.getString("usertrno", "");
        userName = preferences.getString("username", "");

        // Lists come from the local table at once, before any network fetch, so comments stored
        // earlier show even while offline.
        setListMyComments();
        setListOthersComments();

        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(currentDate);
        ArrayList<ArrayList<String>> eventResultSet = new ArrayList<>();
        eventResultSet = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate", "to_date"}, "status='1' and fromdate<='" + date + "' and user_todate>='" + date + "' and trno=" + MyConstants.eventID, "");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE);
        String attendanceFlag = sharedPreferences.getString("flag", "");


        swipeContainer.setOnRefreshListener(this);


        // A manual refresh starts a fetch only when a connection is detected. Unlike the send
        // button, it shows no message when offline.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                if (connectionDetector.isConnectingToInternet()) {
                    new FetchCommentTask().execute();
                }
            }
        });

        newCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new untitled dialog with a transparent background is built on every tap and
                // holds the comment input plus the send and cancel buttons.
                commentDialog = new Dialog(getActivity());
                commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                commentDialog.setContentView(R.layout.comment_layout);

                TextView cancel = (TextView) commentDialog.findViewById(R.id.txt_cancel);
                cancel.setSelected(true);

                final EditText commentInput = (EditText) commentDialog.findViewById(R.id.comment_text);
                Button sendButton = (Button) commentDialog.findViewById(R.id.Comment_send);
                Button cancelButton = (Button) commentDialog.findViewById(R.id.comment_cancel);

                commentInput.setTypeface(typeface);
                sendButton.setTypeface(typeface);
                cancelButton.setTypeface(typeface);

                sendButton.setTypeface(typeface);

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The user's trno and image are read fresh from preferences at send time,
                        // while the name comes from the field set by load.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        String trno = sharedPreferences.getString("usertrno", "");
                        String img = sharedPreferences.getString("userimage", "");
                        commentText = commentInput.getText().toString();

                        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                        // Only an exactly empty string is rejected. Text made of spaces alone
                        // passes and is sent.
                        if (commentText.equals("")) {
                            Toast.makeText(getActivity(), "Please Enter Comment First", Toast.LENGTH_LONG).show();
                        } else {
                            if (connectionDetector.isConnectingToInternet()) {
                                // The array order must match what UploadComment.doInBackground
                                // reads: index 0 is the user trno, 1 the name, 2 the event id, 3
                                // the comment text, 4 the image.
                                new UploadComment().execute(new String[][]{{trno, userName, MyConstants.eventID, commentText, img}});
                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog without sending; the typed text is lost.
                        commentDialog.cancel();
                    }
                });

                commentDialog.show();


            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_comment, container, false);

        // The toolbar font is loaded from the app's assets on each view creation.
        toolbarTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");

        // The toolbar belongs to the host activity, not to this fragment's layout. The cast means
        // the fragment only works inside an AppCompatActivity whose layout has that toolbar.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        textView.setText(getResources().getText(R.string.event_group_chat_box));
        textView.setTypeface(toolbarTypeface);

        // initComp runs before load because load uses the views and dbHelper it sets up.
        initComp(view);

        load();

        return view;
    }

    @Override
    public void onRefresh() {

        // The Handler is created on the main thread, where onRefresh is called, so the delayed
        // runnable also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen during the wait.
                if (getActivity() == null) return;
                // The spinner is stopped right after the task starts, not when it finishes. The
                // task's own progress dialog covers the actual wait, and the 5000 ms delay keeps
                // the spinner showing until then.
                new FetchCommentTask().execute();
                swipeContainer.setRefreshing(false);
            }
        }, 5000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch starts on every resume. That includes the direct call from UploadComment's
        // success handler, which uses this path to pull the new comment back from the server.
        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet()) {
                new FetchCommentTask().execute();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Posts a check_comment request for the current event and returns the response body
    public String sendDataToMysql() {
        HttpClient httpclient;
        HttpPost httppost;
        ArrayList<NameValuePair> postParameters;
        // Stays null when the request throws, so callers get null rather than an exception on
        // network failure.
        String response = null;
        try {
            // Create a new HttpClient and Post Header
            httpclient = new DefaultHttpClient();

            // Add your data
            httppost = new HttpPost(UserFunctions.webservice_URL);
            // The initial capacity of 2 matches the two form fields added next: the action name
            // and the event id.
            postParameters = new ArrayList<NameValuePair>(2);
            postParameters.add(new BasicNameValuePair("action", "check_comment"));
            postParameters.add(new BasicNameValuePair("eventid", MyConstants.eventID));
            httppost.setEntity(new UrlEncodedFormEntity(postParameters));

            // Execute HTTP Post Request
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity());
            httpclient.getConnectionManager().closeExpiredConnections();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Rebuilds the parent layout from scratch with one inflated row per result entry. Column 1 of
     * each entry is the comment text and column 3 the commenter's trno. Earlier rows are cleared
     * first, so calling it again never duplicates entries.
     */
    public void setList(ArrayList<ArrayList<String>> result, LinearLayout parent) {
        parent.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            ArrayList<String> comments = result.get(i);
            String username = comments.get(0) + "";

            View v = getActivity().getLayoutInflater().inflate(R.layout.comment_item, parent, false);
            ImageView image = (ImageView) v.findViewById(R.id.comment_image);
            TextView firstChar = (TextView) v.findViewById(R.id.comment_i);
            TextView comment = (TextView) v.findViewById(R.id.txt_comment);
            TextView commentBy = (TextView) v.findViewById(R.id.txt_comment_by);
            TextView commentDate = (TextView) v.findViewById(R.id.txt_comment_date);

            firstChar.setTypeface(typeface);
            comment.setTypeface(typeface);
            commentBy.setTypeface(typeface);
            commentDate.setTypeface(typeface);

            ArrayList<ArrayList<String>> resultSet = new ArrayList<>();


            // The commenter's profile is looked up locally by trno. It returns picture then name,
            // so get(0) is the picture path and get(1) the name.
            resultSet = dbHelper.getDataFromTable("event_user_master", new String[]{"picture", "name"}, "trno=" + comments.get(3), "");


            if(resultSet.size()>0) {
                // The author line shows the stored name with a leading tilde.
                commentBy.setText("~" + resultSet.get(0).get(1));


                if (!resultSet.get(0).get(0).equals("") && resultSet.get(0).get(0) !=null)
                {
                    if (resultSet.get(0).get(0) != null) {
                        image.setVisibility(View.VISIBLE);
                        firstChar.setVisibility(View.GONE);
                        // The stored picture is a relative path appended to the base image URL,
                        // then loaded into the row by Picasso.
                        String image_url = UserFunctions.mString_URL + resultSet.get(0).get(0);
                        Picasso.with(getActivity()).load(image_url).into(image);
                    }


                } else {

                    image.setVisibility(View.GONE);
                    firstChar.setVisibility(View.VISIBLE);
                    // Without a picture, the first character of the name stands in as the avatar.
                    firstChar.setText((resultSet.get(0).get(1)).charAt(0) + "");
                    // Avatar colours alternate by row position: row 0 is yellow, row 1 redish, row
                    // 2 yellow again.
                    if (i % 2 == 0) {
                        MyConstants.setColors(firstChar, getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow));
                    } else if (i % 2 != 0) {
                        MyConstants.setColors(firstChar, getResources().getColor(R.color.redish), getResources().getColor(R.color.redish));
                    }


                }

            } else {

                // A commenter not yet in event_user_master gets a hidden author line and a "U"
                // avatar. This lasts until FetchParticipentDetails stores that user and the lists
                // are redrawn.
                commentBy.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                firstChar.setVisibility(View.VISIBLE);
                firstChar.setText("U");
                if (i % 2 == 0) {
                    MyConstants.setColors(firstChar, getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow));
                } else if (i % 2 != 0) {
                    MyConstants.setColors(firstChar, getResources().getColor(R.color.redish), getResources().getColor(R.color.redish));
                }


            }

            comment.setText(comments.get(1) + "");

            // The date view is hidden on every row.
            commentDate.setVisibility(View.GONE);

            parent.addView(v);
        }
    }

    public void setListMyComments() {

        ArrayList<ArrayList<String>> commentResultSet = new ArrayList<>();
        // The user's own comments are those whose userid equals userTrno, newest first by
        // descending trno.
        commentResultSet = dbHelper.getDataFromTable("m_comments", null, "eventid=" + MyConstants.eventID + " and userid=" + userTrno, "trno desc");

        // With no rows, the header view is shown in place of the list.
        if (commentResultSet.size() <= 0) {
            myCommentsHeader.setVisibility(View.VISIBLE);
            myCommentsList.setVisibility(View.GONE);
        } else {
            myCommentsHeader.setVisibility(View.GONE);
            myCommentsList.setVisibility(View.VISIBLE);
            setList(commentResultSet, myCommentsList);
        }

    }

    public void setListOthersComments() {

        ArrayList<ArrayList<String>> commentResultSet = new ArrayList<>();
        // The complement of setListMyComments: the same event, any userid other than the current
        // user's, also newest first.
        commentResultSet = dbHelper.getDataFromTable("m_comments", null, "eventid=" + MyConstants.eventID + " and userid!=" + userTrno, "trno desc");

        if (commentResultSet.size() <= 0) {
            othersCommentsHeader.setVisibility(View.VISIBLE);
            othersCommentsList.setVisibility(View.GONE);
        } else {
            othersCommentsHeader.setVisibility(View.GONE);
            othersCommentsList.setVisibility(View.VISIBLE);
            setList(commentResultSet, othersCommentsList);
        }

    }

    /**
     * Sends one comment to the server in the background, then confirms it with a blocking alert on
     * success. The single String[] argument carries the five fields in the order built by the send
     * button.
     */
    private class UploadComment extends AsyncTask<String[], Void, JSONObject> {
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String[]... details) {
            JSONObject jsonObject = null;
            try {
                UserFunctions userFunctions = new UserFunctions();
                // The fifth argument is always the fixed "15". Any exception is swallowed, leaving
                // the result null.
                jsonObject = userFunctions.uploadComment(details[0][0], details[0][1], details[0][2], details[0][3], "15", details[0][4]);
            } catch (Exception e) {

            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The user may have left the screen while the comment was being sent.
            if (getActivity() == null) return;
            try {
                if (jsonObject != null) {
                    // Only a success value of "1" triggers the alert. Any other value does nothing
                    // visible, and a missing key throws JSONException, which is only logged.
                    if (jsonObject.getString("success").equals("1")) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setIcon(R.drawable.change_ct_logo_new);
                                // The alert cannot be cancelled, so OK is the only way out, and OK
                                // always runs the reload below.
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage("Comment uploaded successfully...!!!");
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The comment dialog is dismissed first. load then redraws
                                        // both lists from the local table, and onResume starts a
                                        // fetch so the new comment arrives from the server and is
                                        // stored.
                                        commentDialog.dismiss();

                                        load();
                                        onResume();


                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        });


                    }
                } else {
                    // A null result is reported as no connection whatever the cause, including a
                    // failure inside uploadComment.
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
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

        }
    }


    /**
     * The first step of the sync chain. It fetches comments for the event, upserts them into
     * m_comments, and then starts FetchParticipentDetails.
     */
    class FetchCommentTask extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog pd;

        @Override
        protected JSONObject doInBackground(Void[] params) {
            return fetchComments(params);
        }

        protected JSONObject fetchComments(Void[] params) {
            JSONObject jsonObject = null;
            try {
                // The highest comment trno stored locally is sent to the server. A negative value,
                // such as -1, is clamped to 0 before use.
                int max = dbHelper.setCommentMaxtrno();
                ArrayList<ArrayList<String>> syncTableResult = new ArrayList<>();
                if (max <= 0) {
                    max = 0;
                }

                syncTableResult = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "trno=8", null);

                UserFunctions userFunctions = new UserFunctions();
                // The last argument is a fixed date literal, not derived from any local data.
                jsonObject = userFunctions.getComments(max, userTrno, MyConstants.eventID, "2015-06-01");
            } catch (Exception e) {


            }
            // Null whenever anything in the try block threw, which handleComments treats as a
            // failed fetch.
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            handleComments(jsonObject);
        }

        protected void handleComments(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // pd is the dialog created and shown in onPreExecute. It is dismissed before any
            // parsing, so a parse error does not leave it on screen.
            pd.dismiss();
            if (jsonObject != null) {
                try {

                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            if (obj != null) {
                                ArrayList<String> columnNames = new ArrayList<>();
                                ArrayList<String> values = new ArrayList<>();
                                String rowId = "";
                                if (obj != null) {
                                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                    // Keys and values are collected into two parallel lists, so
                                    // values.get(k) belongs to columnNames.get(k). The trno value
                                    // is kept as rowId; if no trno key arrives, rowId stays empty.
                                    Iterator<String> iterator = obj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = obj.getString(key);
                                        values.add(value);

                                        columnNames.add(key);


                                        if (key.equals("trno")) {
                                            rowId = value;
                                        }
                                    }

                                    // This is an upsert keyed on trno: a row not yet stored is
                                    // inserted, and one already present is updated in place. For
                                    // example, a returned trno of 42 that already exists locally
                                    // is overwritten with the new values.
                                    ArrayList<ArrayList<String>> result = dbHelper.getDataFromTable("m_comments", null, "trno=" + rowId, "");
                                    Log.e("Size : ", "Size : " + result.size());
                                    if (result.size() <= 0) {
                                        Log.e("Size : ", "In if  : set dynamic table data");
                                        dbHelper.setDynamicTableData(values, columnNames, "m_comments");
                                    } else {

                                        Log.e("Size : ", "In else  : update dynamic table data");
                                        String whereClause = "trno=" + rowId;
                                        dbHelper.updateDynamicTableData(values, columnNames, "m_comments", whereClause);

                                    }


                                }


                            }


                        }
                        // This runs only on a success response, after every returned row has been
                        // stored.
                        dbHelper.UpdateDateInSynctablesTable("m_comments");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The user may have left the screen, or turned the device, while the fetch ran.
            if (getActivity() == null) return;
            // A null result gets its own toast, but the chain below still runs.
            if (jsonObject == null) {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            // Participants are fetched after comments so that new commenters get a stored name and
            // picture before the lists are redrawn. This runs whether or not the comment fetch
            // succeeded.
            if (connectionDetector.isConnectingToInternet()) {
                new FetchParticipentDetails().execute();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so it stays until handleComments
            // dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();

        }
    }

    /**
     * The second step of the sync chain. It fetches participant profiles for the event, upserts
     * them into event_user_master, and finally redraws both comment lists.
     */
    class FetchParticipentDetails extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog pd;

        @Override
        protected JSONObject doInBackground(Void[] params) {
            return fetchParticipants(params);
        }

        protected JSONObject fetchParticipants(Void[] params) {
            JSONObject jsonObject = null;
            try {
                // The highest participant trno stored locally for this user is sent with the
                // request, and logged.
                int id = dbHelper.getParticipantsMaxtrno(userTrno);
                Log.e("Id : ", "Id : "+id);
                UserFunctions userFunctions = new UserFunctions();
                jsonObject = userFunctions.getParticipent(id, userTrno, MyConstants.eventID);
            } catch (Exception e) {


            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            handleParticipants(jsonObject);
        }

        protected void handleParticipants(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                try {
                    if (jsonObject.getString("success").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                ArrayList<String> columnNames = new ArrayList<>();
                                ArrayList<String> values = new ArrayList<>();
                                String rowId = "";
                                if (obj != null) {
                                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                    Iterator<String> iterator = obj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = obj.getString(key);
                                        values.add(value);

                                        columnNames.add(key);
                                        if (key.equals("trno")) {
                                            rowId = value;
                                        }
                                    }

                                    // The same trno-keyed upsert as for comments, applied to
                                    // event_user_master: insert when no row matches, otherwise
                                    // update that row.
                                    int count = dbHelper.getDataFromTable("event_user_master", null,"trno="+rowId, "").size();


                                    if (count <= 0) {
                                        dbHelper.setDynamicTableData(values, columnNames, "event_user_master");
                                    } else {
                                        String whereClause = "trno=" + rowId;
                                        dbHelper.updateDynamicTableData(values, columnNames, "event_user_master", whereClause);

                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The user may have left the screen while the participants were fetched.
            if (getActivity() == null) return;
            // Redrawing last means setList finds the names and pictures just stored. It also runs
            // when the fetch failed, and then redraws from the existing local data.
            setListMyComments();
            setListOthersComments();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);

        }
    }

}
