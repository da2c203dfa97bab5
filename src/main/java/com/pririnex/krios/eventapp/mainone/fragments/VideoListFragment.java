/*
 * Drives a video submission screen: the user picks a gallery video and enters an act name and
 * description, and the form is validated and sent as one multipart POST. The server's returned
 * record is then saved locally and listed. onCreateView wires the views, resets the shared
 * selection flag, starts GetButtonVisiblity (which may hide the submit button) and fills the
 * RecyclerView from the local database. selectVideo starts a pick that onActivityResult turns into
 * selectedVideoPath and hasVideoSelected; callToValidation checks both before UploadVideo reads
 * them. FetchVideoTask separately merges server records into the local m_selfie table through its
 * owner reference. Each of the three AsyncTasks shows a non-cancelable progress dialog while it
 * runs and handles its result on the UI thread.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.adapter.VideoListAdapter;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.model.LocalDataForVideo;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements View.OnClickListener {

    Button searchVideoButton, submitVideoButton;
    /**
     * User number read from the "userinfo" preferences in onCreateView, defaulting to an empty
     * string; FetchVideoTask reads it through its owner.
     */
    String userTrno;
    /**
     * File path of the picked video as resolved by getPath; it is null until a pick succeeds.
     * UploadVideo sends it as the video part and stores it as local_path with the server record.
     */
    String selectedVideoPath;
    /**
     * Static, so one value is shared by every instance. onCreateView resets it to false,
     * onActivityResult sets it to true after a pick with a resolvable path, and callToValidation
     * blocks submission while it is false.
     */
    static Boolean hasVideoSelected;
    ImageView rankingImage;
    TextView myselfieMessage, otherselfieMessage, mTextViewNoList, localPathText;
    DataBaseHelper dataBaseHelper;
    private String finalPathOfImageUrl;
    Typeface typeface;
    Toolbar toolbar;
    private RecyclerView mUserList;
    EditText actNameEditText, actDescriptionEditText;


    /**
     * Checks three preconditions for an upload in order: a non-blank act name, a non-blank
     * description, then a selected video. It stops at the first failure, either marking the field
     * with an error and focusing it, or showing a modal alert for a missing video. Text is trimmed
     * first, so whitespace-only input counts as empty. Returns true only when all three checks
     * pass.
     */
    private boolean callToValidation() {

        String actnameString = actNameEditText.getText().toString().trim();
        String actDescription = actDescriptionEditText.getText().toString().trim();
        if (actnameString.toString() == null
                || actnameString.toString().isEmpty()
                || TextUtils.isEmpty(actnameString)) {

            actNameEditText.requestFocus();
            actNameEditText.setError(getResources().getString(R.string.str_act_name_msg));
            return false;

        } else if (actDescription.toString() == null
                || actDescription.toString().isEmpty()
                || TextUtils.isEmpty(actDescription)) {
            actDescriptionEditText.requestFocus();
            actDescriptionEditText.setError(getResources().getString(R.string.str_act_descr_msg));
            return false;

        } else if (!hasVideoSelected) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
            alertbox.setMessage("Please select video")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // The button only closes the dialog; the user then picks a video through
                        // the search button.
                        public void onClick(DialogInterface arg0, int arg1) {


                        }
                    });
            AlertDialog alert = alertbox.create();
            alert.setTitle("Talent Hunt");
            alert.show();
            return false;

        }

        else {
            return true;
        }
    }

    /**
     * Loads the current user's videos for the current event from the local database and binds them
     * to the RecyclerView with a new adapter and a vertical linear layout. The "no list" message
     * is only ever hidden here, when at least one row exists; with zero rows it keeps whatever
     * visibility it already had.
     */
    private void getLocalVideoList() {
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String usertrno = sp.getString("usertrno", "");

        ArrayList<LocalDataForVideo> list = dataBaseHelper.getLocalVideoList(usertrno, MyConstants.eventID);
        Log.d("Tag","Tag");
        if(list.size()>0){
            mTextViewNoList.setVisibility(View.GONE);
        }
        VideoListAdapter videoListAdapter = new VideoListAdapter(getActivity(),list);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mUserList.setLayoutManager(mLayoutManager);
        mUserList.setItemAnimator(new DefaultItemAnimator());
        mUserList.setAdapter(videoListAdapter);
    }

    /**
     * Creates the database helper and looks up every view this fragment uses. It must run before
     * listeners are attached and before getLocalVideoList, because both use these fields.
     */
    private void initComp(View view) {
        dataBaseHelper = new DataBaseHelper(getActivity());
        myselfieMessage = (TextView) view.findViewById(R.id.header_myselfie_message);
        otherselfieMessage = (TextView) view.findViewById(R.id.header_otherselfie_msg);
        searchVideoButton = (Button) view.findViewById(R.id.search_video);
        submitVideoButton = (Button) view.findViewById(R.id.submit_video);
        rankingImage = (ImageView) view.findViewById(R.id.video_ranking);
        localPathText= (TextView)view.findViewById(R.id.local_path);

        actNameEditText = (EditText)view.findViewById(R.id.act_name);
        actDescriptionEditText = (EditText)view.findViewById(R.id.act_description);

        mUserList = (RecyclerView)view.findViewById(R.id.user_uploaded_list);
        mTextViewNoList = (TextView)view.findViewById(R.id.noList);
    }

    /**
     * Shows a two-item chooser. Choosing the gallery starts a pick activity for any video MIME
     * type, and onActivityResult handles its result. Items are matched by their label text, so a
     * renamed label must change in both the array and the comparisons.
     */
    private void selectVideo() {
        final CharSequence[] items = {"Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\t\tSelect Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Choose From Gallery")) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // Request code 2 must match the check in onActivityResult, or the pick result
                    // is ignored.
                    startActivityForResult(intent, 2);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the file path from the first row of the query, or null when the resolver gives no
     * cursor, no row or no path.
     */
    public String getPath(Uri uri) {
        // Only the DATA column is requested; it holds the file-system path of the media item.
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider does not
            // expose the DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else
            return null;
    }

    /**
     * Handles the gallery pick started by selectVideo. It resolves the returned content URI to a
     * file path, stores that path and shows only the file name, so /sdcard/DCIM/clip.mp4 is shown
     * as clip.mp4. It then marks a video as selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, picks with no file path and other request codes leave the previous
        // selection and flag untouched.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 2) {
                String path = getPath(data.getData());
                if (path == null) return;
                selectedVideoPath = path;

                File videoFile = new File(selectedVideoPath);
                String videoFileName = videoFile.getName();
                localPathText.setText(videoFileName.toString());

                hasVideoSelected = true;
            }
        }
    }


    /**
     * Dispatches on the clicked view's id for the three views registered in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The size notice must be acknowledged before the chooser opens. The dialog cannot be
            // cancelled, so "Yes" is its only exit.
            case R.id.search_video:
                AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                alertbox.setMessage("You can upload video of maximum size 100 MB.")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        selectVideo();
                                    }
                                });
                AlertDialog alert = alertbox.create();
                alert.setTitle("Talent Hunt");
                alert.show();
                break;
            // Starts an upload only when validation passes and the connection check reports a
            // network. The task captures the current field text when it is constructed.
            case R.id.submit_video:
                if (callToValidation()) {
                    ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                    if (connectionDetector.isConnectingToInternet()) {
                        new UploadVideo().execute();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Replaces the content of frame_news1 with the ranking screen and adds the change to
            // the back stack, so Back returns here.
            case R.id.video_ranking:
                VideoRankingActivity rankingFragment = new VideoRankingActivity();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_news1, rankingFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the host toolbar's title and typeface, resets the selection flag, wires the views,
     * starts the server visibility check and fills the local list. The toolbar is looked up in the
     * host activity, so the host must be an AppCompatActivity whose layout has R.id.toolbar with a
     * toolbar_txt child.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        toolbar = (Toolbar)((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView mTextView=(TextView)toolbar.findViewById(R.id.toolbar_txt);

        // createFromAsset throws a RuntimeException if the font asset cannot be found.
        typeface= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        mTextView.setText(getResources().getText(R.string.video_title) );

        mTextView.setTypeface(typeface);

        // Reset before any click can reach callToValidation, so each new view starts with no video
        // selected even though the field is static.
        hasVideoSelected = false;
        initComp(view);

        SharedPreferences spat = getActivity().getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE);
        String flag = spat.getString("flag", "");
        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = sp.getString("usertrno", "");
        if (flag.equals("true:" + MyConstants.eventID)) {

        }

        searchVideoButton.setOnClickListener(this);
        submitVideoButton.setOnClickListener(this);
        rankingImage.setOnClickListener(this);

        // Runs asynchronously, so the submit button stays visible until this task's onPostExecute
        // decides whether to hide it.
        new GetButtonVisiblity().execute();

        getLocalVideoList();

        return view;
    }

    /**
     * Fetches the event's per-item permission list from the server and hides the submit button
     * when the entry with master_trno "37" has allow "0". A null result, a success value other
     * than "1" or a JSON error leaves the button as it is.
     */
    class GetButtonVisiblity extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog progressDialog;
        JSONObject visibilityResult = null;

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
        protected JSONObject doInBackground(Void... arg0) {
            UserFunctions userFunction = new UserFunctions();
            visibilityResult = userFunction.getButtonVisibility(MyConstants.eventID);


            return visibilityResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result != null) {
                try {
                    // visibilityResult is the same object that doInBackground returned as result.
                    if (visibilityResult.getString("success").equals("1")) {

                        JSONArray res = visibilityResult.getJSONArray("result");
                        if (res != null) {

                            for (int i = 0; i < res.length(); i++) {
                                JSONObject m = res.getJSONObject(i);
                                // get returns the raw JSON value, so these equals calls match only
                                // string values; a numeric 37 or 0 from the server would not
                                // match. The same "37" is sent as master_trno with every upload.
                                if (m.get("master_trno").equals("37") && m.get("allow").equals("0")) {
                                    submitVideoButton.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("TAG", e.toString());

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the act name, description, user and event ids and the picked video file as one
     * multipart request. On a success response it saves the returned record, plus the local path,
     * into the local m_video table and offers to move to the event detail screen.
     */
    class UploadVideo extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        /**
         * Field initializers run when the task is constructed on the UI thread, so the text is
         * captured before the background work starts, and later edits do not affect this upload.
         */
        String videoName=actNameEditText.getText().toString().trim();
        String videoDescription=actDescriptionEditText.getText().toString().trim();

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
        protected String doInBackground(Void... params) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String usertrno = sharedPref.getString("usertrno", "");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            String responseText="";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost objHttpPost = new HttpPost(UserFunctions.webservice_URL);
            try {

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                Log.e("", "file URL : " + selectedVideoPath);

                // With no selected path no video part is added; callToValidation normally prevents
                // reaching this point without one.
                if (selectedVideoPath!= null) {

                    File videoFile = new File(selectedVideoPath);
                    FileBody videoBody = new FileBody(videoFile);
                    Log.e("", "file URL1 : " + finalPathOfImageUrl);
                    entity.addPart("video", videoBody);

                }

                // Only the act name and description are given an explicit UTF-8 charset, so
                // non-ASCII text in them is preserved; the other parts use the library's default
                // charset.
                entity.addPart("comment", new StringBody(""));
                entity.addPart("act_name", new StringBody(videoName, Charset.forName("UTF-8")));
                entity.addPart("act_description", new StringBody(videoDescription, Charset.forName("UTF-8")));
                entity.addPart("userid", new StringBody(usertrno));
                entity.addPart("eventid", new StringBody(MyConstants.eventID));
                entity.addPart("status", new StringBody("1"));
                entity.addPart("action", new StringBody("add_record"));
                entity.addPart("master_trno", new StringBody("37"));

                objHttpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(objHttpPost);
                HttpEntity resEntity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Only HTTP 200 returns the response body. Other status codes and network errors
                // become plain text, which onPostExecute then fails to parse as JSON, ending in
                // the toast.
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseText = EntityUtils.toString(resEntity);
                } else {
                    responseText = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e)
            {
                responseText=e.toString();

            } catch (IOException e)
            {
                responseText=e.toString();
            }

            return responseText;
        }

        /**
         * Expects a JSON object with a "success" string and a "result" object. Each key of
         * "result" becomes a column name, and its value, turned into text, becomes that column's
         * value.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // Any failure to parse or store ends in the catch: no row is saved and no success dialog
            // is shown, only the toast.
            try {
                JSONObject jsonObj = new JSONObject(result);
                String success = jsonObj.getString("success");

                JSONObject resultJSONObject= jsonObj.getJSONObject("result");
                Iterator<String> iterator = resultJSONObject.keys();
                String key;

                ArrayList<String> keys = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();

                // local_path is added first so the stored row links the server record to the file
                // on this device. Keys and values must stay in the same order, because
                // setDynamicTableData receives them as parallel lists. For example, result
                // {"trno":"12","act_name":"Dance"} with path /sdcard/a.mp4 gives keys [local_path,
                // trno, act_name] and values [/sdcard/a.mp4, 12, Dance], in the order the iterator
                // returns keys.
                keys.add("local_path");
                values.add(selectedVideoPath);

                while(iterator.hasNext())
                {
                    key = iterator.next();
                    try
                    {
                        Object value = resultJSONObject.get(key);

                        keys.add(key);
                        // String.valueOf turns numbers and nested JSON into text, and a JSON null
                        // becomes the text "null".
                        values.add(String.valueOf(value));
                    }
                    catch(JSONException jsonexception)
                    {
                        Log.d("JsonException", "While uploading video");
                    }

                }

                // The row is stored, and the confirmation dialog shown, only when "success" is "1".
                if (success.equals("1"))
                    dataBaseHelper.setDynamicTableData(values,keys,"m_video");

                if(success.equals("1")){
                    String askMsg = "Video uploaded successfully...!!!";
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setIcon(R.drawable.change_ct_logo_new);
                    alertbox.setCancelable(false);
                    alertbox.setMessage(askMsg);
                    // OK replaces the content of frame_news1 with the event detail screen, passing
                    // ComeFrom=GeneralInfo in its arguments, and adds the change to the back
                    // stack.
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Bundle bundle=null;
                            Fragment newDetailsFragment = new event_detail_fragment();
                            bundle = new Bundle();
                            bundle.putString("ComeFrom","GeneralInfo");
                            newDetailsFragment.setArguments(bundle);

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                            // Replace whatever is in the fragment_container view with this fragment,
                            // and add the transaction to the back stack
                            transaction.replace(R.id.frame_news1, newDetailsFragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.addToBackStack(null);
                            // Commit the transaction
                            transaction.commit();


                        }
                    });

                    alertbox.show();
                }

            }
            catch (Exception e) {
                // The null check skips the toast once the fragment has detached. The same message
                // is shown whatever the failure was.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Downloads records newer than the local maximum number and the last sync date, then inserts
     * or updates each one in m_selfie, keyed by trno. owner must be assigned before execute,
     * because onPreExecute and doInBackground dereference it.
     */
    class FetchVideoTask extends AsyncTask<Void, Void, JSONObject> {
        VideoListFragment owner;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(owner.getActivity());
            progressDialog.setTitle(owner.getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {

            JSONObject fetchVideoResult = null;
            try {
                int maxtrno = 0;
                maxtrno = owner.dataBaseHelper.setSelfieMaxtrno();
                // A non-positive local maximum is clamped to 0; for example, -1 is sent as 0.
                if (maxtrno <= 0) {
                    maxtrno = 0;
                }

                ArrayList<ArrayList<String>> result;
                String fetchvideodate = "2015-06-01";
                result = new ArrayList<ArrayList<String>>();
                // The sync date is read from column last_modify_by of the tfk_master_tables row
                // with trno=8. When no such row exists, the fixed default date is kept.
                result = owner.dataBaseHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "trno=8", null);

                if (result.size() <= 0) {
                    fetchvideodate = "2015-06-01";
                } else {
                    fetchvideodate = result.get(0).get(0);
                }

                UserFunctions userFunction = new UserFunctions();
                fetchVideoResult = userFunction.getVideo(maxtrno, owner.userTrno, MyConstants.eventID, fetchvideodate);

            }  catch (Exception e) {
                // Any failure leaves the result null, and onPostExecute treats a null result as
                // nothing to do.
                Log.e("error ", "Error : " + e.toString());

            }

            return fetchVideoResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result != null) {
                try {
                    if (result.getString("success").equals("1")) {

                        JSONArray arry = result.getJSONArray("result");

                        for (int i = 0; i < arry.length(); i++) {

                            JSONObject getfromfetch = arry.getJSONObject(i);

                            if (getfromfetch != null) {
                                ArrayList<String> columnname = new ArrayList<String>();
                                ArrayList<String> getdata = new ArrayList<String>();
                                String trnoString = "";
                                ArrayList<ArrayList<String>> alresult = null;
                                if (getfromfetch != null) {
                                    LinkedHashMap<String, String> jsonHashMap = new LinkedHashMap<String, String>();

                                    Iterator<String> iterator = getfromfetch.keys();
                                    // Collects each key and value into parallel column and value
                                    // lists, and remembers the trno value for the row lookup.
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = getfromfetch.getString(key);
                                        getdata.add(value);
                                        columnname.add(key);
                                        if (key.equals("trno"))
                                            trnoString = value;

                                    }
                                    // sqlEscapeString quotes the value and escapes embedded
                                    // quotes, so trno 12 gives the clause trno='12'.
                                    String trnoWhere = "trno=" + DatabaseUtils.sqlEscapeString(trnoString);
                                    alresult = owner.dataBaseHelper.getDataFromTable("m_selfie", null, trnoWhere, "");
                                    // Inserts when no row has that trno; otherwise updates the
                                    // existing row with every fetched column.
                                    if (alresult.size() <= 0) {
                                        owner.dataBaseHelper.setDynamicTableData(getdata, columnname, "m_selfie");
                                    } else {
                                        owner.dataBaseHelper.updateDynamicTableData(getdata, columnname, "m_selfie", trnoWhere);
                                    }


                                }
                            } // end of if

                            // Runs once for each array element, after that element has been
                            // stored.
                            owner.dataBaseHelper.UpdateDateInSynctablesTable("m_selfie");

                        }// end of for loop
                    }// end of success is 1
                } catch (JSONException e) {

                    // A JSON error stops processing of the remaining elements, but rows already
                    // stored are kept.
                    e.printStackTrace();

                }

            }

        }
    }
}
