/*
 * Shows the messages the current user has sent to the event admin, read from the local tables
 * behind DataBaseHelper, and lets the user send new ones. onCreateView calls initComp and then
 * load; load draws the stored rows through setListMyComments and wires the refresh and new-message
 * icons. onResume, the refresh icon and a swipe each start FetchCommentTask, which upserts server
 * rows into m_message_to_admin and then starts FetchParticipentDetails, which upserts
 * event_user_master and redraws the list. Sending goes from the input dialog to UploadComment,
 * whose success alert runs onResume and load again. userTrno and userName are read from the
 * "userinfo" preferences in load and reused by the tasks and queries, together with
 * MyConstants.eventID.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    LinearLayout commentList;
    ImageView refreshImage, newCommentImage;
    Toolbar toolbar;
    String message, userTrno, userName;
    Typeface typeface,toolbarTypeface;
    SwipeRefreshLayout swipeContainer;
    Dialog commentDialog;
    TextView headerText;
    DataBaseHelper dataBaseHelper;
    public Handler mHandler;
    private Thread thread;
    Thread backgroundThread = null;
    private int mInterval = 5000; // 5 seconds by defaul
    int pendingCount=0,retryCount=0;

    public MessageActivity() {
    }

    /**
     * Binds the views and creates the database helper; it must run before load, because load and
     * setListMyComments use commentList, headerText, refreshImage and dataBaseHelper. Setting this
     * fragment as the swipe listener routes a pull-down to onRefresh.
     */
    public void initComp(View v) {
        commentList = (LinearLayout) v.findViewById(R.id.list_mycomments);
        refreshImage = (ImageView) v.findViewById(R.id.image_refresh_comment);
        newCommentImage = (ImageView) v.findViewById(R.id.imagevw_new_comment);
        dataBaseHelper=new DataBaseHelper(getActivity());
        headerText=(TextView)v.findViewById(R.id.header_mycomm_message);
        swipeContainer = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Missing preference keys default to an empty string. userTrno has to be read before
     * setListMyComments runs, because it goes into that method's where clause.
     */
    public void load() {
        SharedPreferences sharedPrefForUserName = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = sharedPrefForUserName.getString("usertrno", "");
        userName = sharedPrefForUserName.getString("username", "");
        setListMyComments();
        Date date = new Date();
        // The yyyy-MM-dd pattern zero-pads every field, so the text comparisons in the query below
        // order dates the same way a calendar does.
        String fromdate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        ArrayList<ArrayList<String>> eventMasterDetails = new ArrayList<ArrayList<String>>();
        // Looks for the current event among active rows: status '1', a fromdate on or before
        // today, a user_todate on or after today, and a trno equal to MyConstants.eventID.
        eventMasterDetails = dataBaseHelper.getDataFromTable("m_event_master", new String[]{"trno","name","image","fromdate","to_date"}, "status='1' and fromdate<='" + fromdate + "' and user_todate>='" + fromdate+"'"+" and trno="+MyConstants.eventID, "");
        // Only when no such active row is found are the refresh and new-message icons made
        // visible; otherwise their visibility stays as the layout set it.
        if (eventMasterDetails.size() <= 0) {
            refreshImage.setVisibility(View.VISIBLE);
            newCommentImage.setVisibility(View.VISIBLE);
        }
        swipeContainer.setOnRefreshListener(this);
        // The attendance preferences file is named per event. For event id 7, the file is
        // "attendanceinfo7" and the flag must read "true:7". Any other value shows the header and
        // hides the list, overriding what setListMyComments just decided.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("attendanceinfo"+MyConstants.eventID, Context.MODE_PRIVATE);
        String flag = sharedPreferences.getString("flag", "");
        if(!flag.equals("true:"+MyConstants.eventID)){
            headerText.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        }
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every connectivity check in this class follows the same pattern: it constructs a
                // ConnectionDetector with the activity and then calls the static
                // isConnectingToInternet. When offline, this icon does nothing and shows no
                // message.
                new ConnectionDetector(getActivity());
                if (ConnectionDetector.isConnectingToInternet()) {
                    new FetchCommentTask().execute();
                }
            }
        });
        newCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the commentDialog field, so
                // UploadComment's success handler can close it later.
                commentDialog = new Dialog(getActivity());
                commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                commentDialog.setContentView(R.layout.comment_layout);
                TextView txtCommentTitle = (TextView) commentDialog
                        .findViewById(R.id.txt_Comment_title);
                TextView txtCancel = (TextView) commentDialog
                        .findViewById(R.id.txt_cancel);
                txtCancel.setSelected(true);

                txtCommentTitle.setText("Enter your message");
                final EditText commentText = (EditText) commentDialog
                        .findViewById(R.id.comment_text);
                commentText.setHint("Enter message");
                Button btnSend = (Button) commentDialog
                        .findViewById(R.id.Comment_send);
                Button btncancel = (Button) commentDialog
                        .findViewById(R.id.comment_cancel);
                commentText.setTypeface(typeface);
                btnSend.setTypeface(typeface);
                btncancel.setTypeface(typeface);
                btnSend.setTypeface(typeface);

                btnSend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        String usertrno = sharedPreferences.getString("usertrno", "");
                        String userimage = sharedPreferences.getString("userimage", "");
                        message = commentText.getText().toString();
                        new ConnectionDetector(getActivity());
                        // Only the exact empty string is rejected, so a message of spaces alone is
                        // still sent.
                        if (message.equals("")) {
                            Toast.makeText(getActivity(), "Please Enter Message First", Toast.LENGTH_LONG).show();
                        } else {
                            if (ConnectionDetector.isConnectingToInternet()) {
                                // The five strings go in this fixed order: user id, name, event
                                // id, message, image. UploadComment reads them back by position,
                                // from [0][0] to [0][4]. The user id and image are re-read from
                                // preferences here, while userName comes from the field that load
                                // set.
                                new UploadComment().execute(new String[][]{
                                        {usertrno,userName,MyConstants.eventID,message,userimage}
                                });
                            } else {
                                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btncancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commentDialog.cancel();
                    }
                });
                commentDialog.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbar = (Toolbar) ((AppCompatActivity) getActivity())
                .findViewById(R.id.toolbar);
        TextView txtHeader = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        txtHeader.setText(getResources().getText(R.string.message_title));
        txtHeader.setTypeface(toolbarTypeface);
        initComp(view);
        load();
        return view;
    }

    @Override
    public void onRefresh() {
        // Waits 5000 ms, then starts the fetch and stops the swipe spinner right away. The spinner
        // therefore stops when the task starts, not when it finishes; the task's own progress
        // dialog covers the wait.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          // The user may have left the screen during the wait.
                                          if (getActivity() == null) return;
                                          new FetchCommentTask().execute();
                                          swipeContainer.setRefreshing(false);
                                      }
                                  }, 5000
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            new ConnectionDetector(getActivity());
            if (ConnectionDetector.isConnectingToInternet()) {
                new FetchCommentTask().execute();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // comment_list
    public void setList(ArrayList<ArrayList<String>> list, LinearLayout commentList) {
        commentList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> getComment = list.get(i);
            String commentId = getComment.get(0) + "";
            View v = getActivity().getLayoutInflater().inflate(
                    R.layout.comment_item, commentList, false);
            ImageView commentImgae = (ImageView) v
                    .findViewById(R.id.comment_image);
            TextView txtCommentBegin = (TextView) v
                    .findViewById(R.id.comment_i);
            TextView txtComment = (TextView) v
                    .findViewById(R.id.txt_comment);
            TextView txtCommentBy = (TextView) v
                    .findViewById(R.id.txt_comment_by);
            TextView txtCommentDate = (TextView) v
                    .findViewById(R.id.txt_comment_date);
            txtCommentBegin.setTypeface(typeface);
            txtComment.setTypeface(typeface);
            txtCommentBy.setTypeface(typeface);
            txtCommentDate.setTypeface(typeface);
            ArrayList<ArrayList<String>> userDetails = new ArrayList<ArrayList<String>>();
            userDetails = dataBaseHelper.getDataFromTable("event_user_master", new String[]{"picture", "name"}, "trno=" + getComment.get(3), "");
            // With no matching user, the row shows the letter "U" in place of a picture. Even
            // positions are coloured yellow and odd positions redish, so rows 0, 1 and 2 come out
            // yellow, redish and yellow.
            if (userDetails.size() <= 0) {
                txtCommentBy.setVisibility(View.GONE);
                commentImgae.setVisibility(View.GONE);
                txtCommentBegin.setVisibility(View.VISIBLE);
                txtCommentBegin.setText("U");
                if (i % 2 == 0) {
                    MyConstants.setColors(txtCommentBegin, getResources()
                            .getColor(R.color.yellow),
                            getResources()
                                    .getColor(R.color.yellow));
                }
                else if (i % 2 != 0) {
                    MyConstants.setColors(txtCommentBegin, getResources()
                            .getColor(R.color.redish), getResources()
                            .getColor(R.color.redish));
                }
            } else {
                txtCommentBy.setText("~" + userDetails.get(0).get(1));
                // An empty picture value makes the row show the first character of the user's
                // name, with the same yellow and redish alternation by position.
                if ((userDetails.get(0).get(0)).equals("") || userDetails.get(0).get(0) == null) {
                    commentImgae.setVisibility(View.GONE);
                    txtCommentBegin.setVisibility(View.VISIBLE);
                    txtCommentBegin.setText(userDetails.get(0).get(1).charAt(0) + "");
                    if (i % 2 == 0) {
                        MyConstants.setColors(txtCommentBegin, getResources()
                                .getColor(R.color.yellow),
                                getResources()
                                        .getColor(R.color.yellow));
                    }
                    else if (i % 2 != 0) {
                        MyConstants.setColors(txtCommentBegin, getResources()
                                .getColor(R.color.redish), getResources()
                                .getColor(R.color.redish));
                    }
                } else if (userDetails.get(0).get(0) != null) {
                    commentImgae.setVisibility(View.VISIBLE);
                    txtCommentBegin.setVisibility(View.GONE);
                    Picasso.with(getActivity()).load(UserFunctions.mString_URL
                            + userDetails.get(0).get(0)).into(commentImgae);
                }
            }
            txtComment.setText(getComment.get(1) + "");
            // Every row hides the date view, whatever data it holds.
            txtCommentDate.setVisibility(View.GONE);
            commentList.addView(v);
        }
    }

    /**
     * Reads every column of m_message_to_admin for this event and user, ordered by trno from high
     * to low. It shows the list when there are rows, and the empty-state header when there are
     * none.
     */
    public void setListMyComments() {
        ArrayList<ArrayList<String>> commentDetails = new ArrayList<ArrayList<String>>();
        commentDetails = dataBaseHelper.getDataFromTable("m_message_to_admin", null, "eventid=" + MyConstants.eventID + " and userid=" + userTrno, "trno desc");
        if (commentDetails.size() > 0) {
            headerText.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
            setList(commentDetails, commentList);
        } else {
            headerText.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the server's JSONObject, or null if any exception was thrown in the background.
     * onPostExecute treats null as having no connection.
     */
    class FetchCommentTask extends AsyncTask {
        private ProgressDialog pd;

        @Override
        protected JSONObject doInBackground(Object[] params) {
            JSONObject json = null;
            try {
                // The highest trno stored locally is sent as the first argument to
                // getMessageToAdmin. A value below zero is clamped to 0.
                int trnoId = dataBaseHelper.setCommentMaxtrno();
                if (trnoId <= 0) {
                    trnoId = 0;
                }
                ArrayList<ArrayList<String>> ar_entry = new ArrayList<ArrayList<String>>();
                ar_entry = dataBaseHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "trno=8", null);
                UserFunctions userFunction = new UserFunctions();
                json = userFunction.getMessageToAdmin(trnoId, userTrno, MyConstants.eventID, "2015-06-01");
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // pd was created and shown in onPreExecute; it is dismissed before anything else so
            // the spinner closes on every outcome.
            pd.dismiss();
            if (object != null) {
                try {
                    // Rows are stored only when "success" equals "1". On any other value, the loop
                    // is skipped but the participant fetch below still runs.
                    if (((JSONObject) object).getString("success")
                            .equals("1")) {
                        JSONArray json = ((JSONObject) object)
                                .getJSONArray("result");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject c = json.getJSONObject(i);
                            if (c != null) {
                                ArrayList<String> fatch_column = new ArrayList<String>();
                                ArrayList<String> fatch_value = new ArrayList<String>();
                                String uid = "";
                                // Every key and value is copied, in iteration order, into two
                                // parallel lists, and the value under "trno" is kept as uid. For
                                // example, {"trno":"12","message":"hi"} gives columns [trno,
                                // message], values ["12", "hi"] and uid "12".
                                if (c != null) {
                                    Map<String, String> mMap = new LinkedHashMap<String, String>();
                                    Iterator<String> sIterator = c.keys();
                                    while (sIterator.hasNext()) {
                                        String key = sIterator.next();
                                        String value = c.getString(key);
                                        fatch_value.add(value);
                                        fatch_column.add(key);
                                        if (key.equals("trno"))
                                            uid = value;
                                    }
                                    ArrayList<ArrayList<String>> sizeArray = dataBaseHelper.getDataFromTable(
                                            "m_message_to_admin", null, "trno="
                                                    + uid, "");
                                    Log.e("Size : ", "Size : " + sizeArray.size());
                                    // Works as an upsert keyed on trno: a row is inserted when
                                    // none has that trno, and the existing row is updated
                                    // otherwise. Fetching the same message twice therefore never
                                    // creates a duplicate.
                                    if (sizeArray.size() <= 0) {
                                        Log.e("Size : ", "In if  : set dynamic table data");
                                        dataBaseHelper.setDynamicTableData(fatch_value,
                                                fatch_column,
                                                "m_message_to_admin");
                                    } else {
                                        Log.e("Size : ", "In else  : update dynamic table data");
                                        dataBaseHelper
                                                .updateDynamicTableData(
                                                        fatch_value,
                                                        fatch_column,
                                                        "m_message_to_admin",
                                                        "trno="
                                                                + uid);
                                    }
                                }
                            }
                        }

                        // Called once after the loop, and only when the response reported success.
                        dataBaseHelper
                                .UpdateDateInSynctablesTable("m_comments");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                // The user may have left the screen, or turned the device, while the fetch ran.
                if (getActivity() == null) return;
                // A null result shows a toast, but the chain still moves on to the participant
                // fetch if the device is online.
                if (object == null)
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                new ConnectionDetector(getActivity());
                if(ConnectionDetector.isConnectingToInternet()){
                    // The list is not redrawn here. The redraw happens at the end of
                    // FetchParticipentDetails, so the sender names and pictures are in place
                    // before the rows are drawn.
                    new FetchParticipentDetails().execute();
                }else
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

    }
    /**
     * Uses the same copy-and-upsert pattern as FetchCommentTask, but writes into
     * event_user_master, which setList reads for sender names and pictures.
     */
    class FetchParticipentDetails extends AsyncTask{

        private ProgressDialog pd;
        @Override
        protected JSONObject doInBackground(Object[] params) {
            JSONObject json=null;
            try{
                // The highest participant trno stored for this user is passed as the first
                // argument to getParticipent.
                int max_trno=dataBaseHelper.getParticipantsMaxtrno(userTrno);
                Log.e("Id : ", "Id : " + max_trno);
                UserFunctions userFunction = new UserFunctions();
                json=userFunction.getParticipent(max_trno, userTrno, MyConstants.eventID);
            }catch(Exception e){

            }
            return json;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (object != null) {
                try {
                    if (((JSONObject) object).getString("success")
                            .equals("1")) {
                        JSONArray json = ((JSONObject) object)
                                .getJSONArray("result");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject c = json.getJSONObject(i);
                            if (c != null) {
                                ArrayList<String> fatch_column = new ArrayList<String>();
                                ArrayList<String> fatch_value = new ArrayList<String>();
                                String uid = "";
                                if (c != null) {
                                    Map<String, String> mMap = new LinkedHashMap<String, String>();
                                    Iterator<String> sIterator = c.keys();
                                    while (sIterator.hasNext()) {
                                        String key = sIterator.next();
                                        String value = c.getString(key);
                                        fatch_value.add(value);
                                        fatch_column.add(key);
                                        if (key.equals("trno"))
                                            uid = value;
                                    }
                                    ArrayList<ArrayList<String>> sizeArray = dataBaseHelper.getDataFromTable(
                                            "event_user_master", null, "trno="
                                                    + uid, "");
                                    if (sizeArray.size() <= 0) {
                                        dataBaseHelper.setDynamicTableData(fatch_value,
                                                fatch_column,
                                                "event_user_master");
                                    } else {
                                        dataBaseHelper
                                                .updateDynamicTableData(
                                                        fatch_value,
                                                        fatch_column,
                                                        "event_user_master",
                                                        "trno="
                                                                + uid);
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
            // Redraws from the local tables whether or not the fetch succeeded, as long as the
            // fragment is still attached, so rows that were already stored stay on screen after a
            // failed fetch.
            setListMyComments();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);

        }
    }

    /**
     * The params arrive as the String[][] built in the send handler. The literal "30" is passed as
     * the fifth argument, and the image string from [0][4] is passed as the sixth.
     */
    private class UploadComment extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(Object[] params) {
            JSONObject json = null;
            try {
                UserFunctions userFunction = new UserFunctions();
                json = userFunction.uploadComment(
                        ((String[][]) params)[0][0],
                        ((String[][]) params)[0][1],
                        ((String[][]) params)[0][2],
                        ((String[][]) params)[0][3], 30 + "",((String[][]) params)[0][4]);
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(Object object) {
            // The spinner is dismissed before the attachment check, so it is closed even if the
            // fragment has gone.
            progressDialog.dismiss();
            // The fragment may have been detached (the device turned) while the message was sent.
            if (getActivity() == null) return;
            if (object != null) {
                try {
                    if (((JSONObject) object).getString("success")
                            .equals("1")) {
                        // onPostExecute already runs on the main thread, so runOnUiThread runs
                        // this block immediately. If "success" is anything other than "1", no
                        // message is shown at all.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
                                        getActivity());
                                alertDialog1.setCancelable(false);
                                alertDialog1
                                        .setIcon(R.drawable.change_ct_logo_new);
                                alertDialog1.setMessage("Message sent successfully...!!!")
                                        .setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // OK closes the input dialog, then onResume restarts
                                                        // the fetch chain, and load re-reads the
                                                        // preferences, redraws the local list and
                                                        // re-attaches the icon listeners.
                                                        commentDialog.cancel();
                                                        onResume();
                                                        load();
                                                    }
                                                });
                                alertDialog1.show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This spinner cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
