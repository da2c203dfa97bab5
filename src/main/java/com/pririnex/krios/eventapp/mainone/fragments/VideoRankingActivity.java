/*
 * Shows the event's videos as a drag-sortable list and sends the user's chosen order back to the
 * web service. When the view is created, GetVideoRanking posts a get_video_ranking request off the
 * main thread and parses the returned result array into videoRankingDTOS. callToRecyclerView then
 * sorts that list and wires it to an adapter and an ItemTouchHelper so rows can be dragged.
 * Pressing submit numbers the adapter's current order from 1, builds sequenceJson from it, and
 * UploadVideoSequence posts that JSON with action set_video_ranking. The upload reply sets the
 * message of a dialog whose OK button swaps in event_detail_fragment.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.adapter.VideoRankingAdapter;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.dragdrop.OnStartDragListener;
import com.pririnex.krios.eventapp.mainone.dragdrop.SimpleItemTouchHelperCallback;
import com.pririnex.krios.eventapp.mainone.model.SequenceComparator;
import com.pririnex.krios.eventapp.mainone.model.VideoRankingDTO;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drag listener for its own adapter: callToRecyclerView passes this fragment to
 * VideoRankingAdapter, and drags are then started through the shared ItemTouchHelper in
 * onStartDrag.
 */
public class VideoRankingActivity extends Fragment implements OnStartDragListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Filled by the response parsers, then sorted in place and handed to the adapter in
     * callToRecyclerView. It is created in onCreateView only after the fetch task has been
     * started.
     */
    public ArrayList<VideoRankingDTO> videoRankingDTOS;
    /**
     * Assigned only in callToRecyclerView, at the same point the adapter is first created, so it
     * stays null until a fetch reply parses without error.
     */
    private ItemTouchHelper mItemTouchHelper;
    private Button mSubmitBtn;
    private VideoRankingAdapter videoRankingAdapter;
    /**
     * The adapter's item list as read at submit time, in the order the user left the rows.
     */
    private ArrayList<VideoRankingDTO> videoRankingDTOS_sorted;
    /**
     * Maps each 1-based position from the latest submit to its item, and is rebuilt on every
     * press.
     */
    Map<Integer, VideoRankingDTO> dtoBySequence;

    /**
     * Array of {trno, seq} objects built on the main thread during submit and read by
     * UploadVideoSequence on its worker thread. It is complete before that task is started.
     */
    JSONArray sequenceJson;
    /**
     * One row per item, filled on submit from the running list of name/value pairs.
     */
    Object[][] sequenceTable;
    /**
     * Read from the userinfo preferences in onCreateView and sent as the userid field by both
     * requests; it is an empty string when the key is absent.
     */
    private String mUserId;

    /*Event id*/
    private int mEventId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        View v_view = inflater.inflate(R.layout.fragment_video_ranking, container, false);
        recyclerView = (RecyclerView) v_view.findViewById(R.id.recycler_view);
        mSubmitBtn = (Button) v_view.findViewById(R.id.submit_rank);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        /*Get user id from shared preference*/
        mUserId = sharedpreferences.getString("usertrno", "");

        /*Get event id from constants*/
        if (MyConstants.eventID != null && !MyConstants.eventID.equals("")) {
            // parseInt throws NumberFormatException if eventID is non-empty but not an integer;
            // only null or empty falls back to 0 below.
            mEventId = Integer.parseInt(MyConstants.eventID);

        }else{
            mEventId =0;
        }
        GetVideoRanking getVideoRanking = new GetVideoRanking();
        // Both tasks cast their params to Void[], so they must be started with a Void[] array like
        // this one. A plain execute() would pass an Object[] and fail that cast.
        getVideoRanking.execute(new Void[0]);


        // Creating the list after starting the fetch still works: the parse step runs in
        // onPostExecute on the main thread, which cannot happen until this method has returned.
        videoRankingDTOS = new ArrayList<VideoRankingDTO>();

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              Log.d("TAG", "TAG");
                                              // The adapter exists only after a fetch response has
                                              // been parsed without error. Until then
                                              // videoRankingAdapter is null and there is nothing
                                              // to send.
                                              if (videoRankingAdapter == null) return;
                                              // Positions are taken from the adapter's own list,
                                              // so they reflect the order after any drags.
                                              videoRankingDTOS_sorted = videoRankingAdapter.getAllItemList();
                                                dtoBySequence = new HashMap<Integer, VideoRankingDTO>();
                                              ArrayList<String[]> sequence = new ArrayList<String[]>();
                                              sequenceTable = new Object[videoRankingDTOS_sorted.size()][5];

                                              List<String[]> list = new ArrayList<>();
                                              sequenceJson  = new JSONArray();
                                              // Example: rows shown top to bottom with trno "12",
                                              // "7" and "30" get sequences 1, 2 and 3.
                                              // sequenceJson ends as
                                              // [{"trno":"12","seq":"1"},{"trno":"7","seq":"2"},{"trno":"30","seq":"3"}],
                                              // and dtoBySequence maps 1, 2 and 3 to those items.
                                              for (int i=0; i<videoRankingDTOS_sorted.size(); i++){
                                                  JSONObject jsonObject = new JSONObject();
                                                  // The new position is written onto the item itself,
                                                  // replacing the sequence the server sent, before it
                                                  // is read back for the pairs and the JSON below.
                                                  videoRankingDTOS_sorted.get(i).setSequence(String.valueOf(i+1));
                                                    dtoBySequence.put(i+1, videoRankingDTOS_sorted.get(i));

                                                  new ArrayList<String[]>();

                                                  // list is not cleared between iterations, so it
                                                  // grows by two pairs for every item.
                                                  list.add(new String[]{"trno", videoRankingDTOS_sorted.get(i).getTrno()});
                                                  list.add(new String[]{"seq", videoRankingDTOS_sorted.get(i).getSequence()});

                                                  try {
                                                      jsonObject.put("trno", videoRankingDTOS_sorted.get(i).getTrno());
                                                      jsonObject.put("seq", videoRankingDTOS_sorted.get(i).getSequence());
                                                      sequenceJson.put(jsonObject);
                                                  } catch (JSONException e) {
                                                      e.printStackTrace();
                                                  }
                                                  // Row i is replaced by a snapshot of every pair
                                                  // added so far. With three items the rows hold 2, 4
                                                  // and 6 pairs, not the 5 columns the array was sized
                                                  // with.
                                                  sequenceTable[i] = list.toArray();
                                                  Log.d("TAG", "TAG");
                                              }

                                              int vidoLestSize = videoRankingDTOS_sorted.size();
                                              String dt = dtoBySequence.toString();
                                              String tb = sequenceTable.toString();
                                              // A new task is made for each press, because an
                                              // AsyncTask instance can be executed only once.
                                              UploadVideoSequence uploadVideoSequence = new UploadVideoSequence();
                                              uploadVideoSequence.execute(new Void[0]);
                                              Log.d("TAG", "TAG");

                                          }
                                      }

        );

        return v_view;
    }

    /**
     * Sends the submitted order and reports the outcome. uploadSequence runs on a worker thread
     * and showUploadResult runs on the main thread, with a blocking progress dialog shown in
     * between.
     */
    class UploadVideoSequence extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds only because execute is given new Void[0]; see onCreateView.
            return uploadSequence((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUploadResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither touching outside nor Back closes the spinner, so it stays until
            // showUploadResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the worker thread. Returns the response body on HTTP 200, an error text with the
         * status code for any other status, or the exception's text for a protocol or I/O failure.
         */
        protected String uploadSequence(Void... arg0) {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userid = sharedpreferences.getString("usertrno", "");
            String result = "";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);

            try {
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Same fields as the fetch request, apart from the action value and the extra
                // sequence part, which carries the JSON array built on submit. eventid is taken
                // from MyConstants.eventID, not from mEventId.
                multipartEntity.addPart("master_trno", new StringBody("37"));
                multipartEntity.addPart("eventid", new StringBody(MyConstants.eventID));
                multipartEntity.addPart("userid", new StringBody(mUserId));
                multipartEntity.addPart("action", new StringBody("set_video_ranking"));
                multipartEntity.addPart("sequence", new StringBody(sequenceJson.toString()));

                Log.d("Upload_sequence", multipartEntity.toString());

                httpPost.setEntity(multipartEntity);

                // Blocks this worker thread until the server answers or the connection fails.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();

                // For a non-200 status or a caught exception, the result is plain text rather than
                // JSON. The dialog then shows that text, and later parsing throws and lands in the
                // empty catch.
                if (statusCode == HttpStatus.SC_OK) {
                    /* status code 200 indicates the request has succeeded */
                    result = EntityUtils.toString(entity);
                } else {
                    result = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                result = e.toString();
            } catch (IOException ioException) {
                result = ioException.toString();
            }

            return result;
        }

        /**
         * The thank-you dialog is shown only when the server answers success "1". Any other result,
         * such as the error text, is shown in the same dialog instead.
         */
        protected void showUploadResult(String result) {
            // The spinner is dismissed before the activity check, so it is cleared even when the
            // fragment has lost its activity.
            progressDialog.dismiss();
            super.onPostExecute(result);
            // The fragment may have been detached (the device turned) while the request ran.
            if (getActivity() == null) return;
            boolean voteSaved;
            try {
                // Example: a reply {"success":"1",...} sets voteSaved to true. {"success":"0"}
                // gives false, and so does the text "Error occurred! Http Status Code: 500",
                // through the JSONException.
                voteSaved = new JSONObject(result).getString("success").equals("1");
            } catch (JSONException e) {
                voteSaved = false;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setIcon(R.drawable.change_ct_logo_new);
            alertDialogBuilder.setMessage(voteSaved ? "Thank you for vote..!!!" : result);
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK leaves the ranking screen by replacing frame_news1 with the details
                    // fragment. The back stack entry lets Back return to the ranking.
                    Fragment detailsFragment = new event_detail_fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ComeFrom", "GeneralInfo");
                    detailsFragment.setArguments(bundle);
                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_news1, detailsFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            alertDialogBuilder.show();

            // Runs right after the dialog is shown, without waiting for OK. If the reply carries a
            // result array in the fetch format, its entries are appended to videoRankingDTOS,
            // which still holds the fetched items, and the list is re-sorted under a new adapter.
            // A reply without that array throws, and the empty catch leaves the screen unchanged.
            try {

                JSONObject jsonObject = new JSONObject(result);
                String success = jsonObject.getString("success");

                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.d("TAG", "TAG");

                Log.d("TAG", "TAG");
                ArrayList<String> key = new ArrayList<>();
                ArrayList<String> value = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    Iterator<String> iterator = object.keys();
                    String act_video, seq, trno, act_desc, act_name;

                    // Every entry must have all five keys. One missing key throws, ends the loop
                    // and skips callToRecyclerView.
                    trno = object.getString("trno");
                    act_name = object.getString("act_name");
                    act_desc = object.getString("act_desc");
                    act_video = object.getString("act_video");
                    seq = object.getString("sequence");

                    VideoRankingDTO dto = new VideoRankingDTO(act_name, act_desc, trno, act_video, seq);
                    videoRankingDTOS.add(dto);
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        try {
                            Object obj = object.get(str);
                            key.add(str);
                            value.add(obj + "");
                        } catch (JSONException e) {
                            Log.d("JsonException", "While uploading video");
                        }

                    }
                }
                Log.d("TAG", "TAG");
                Log.d("TAG", "TAG");
                callToRecyclerView();

            } catch (Exception e) {

            }

        }

    }

    /**
     * Loads the list once the view is created: fetchRanking runs on a worker thread and
     * parseRankingResponse on the main thread.
     */
    class GetVideoRanking extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            // As with the upload task, this cast depends on the Void[] array passed in
            // onCreateView.
            return fetchRanking((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseRankingResponse((String) o);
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

        /**
         * Same request shape as uploadSequence but without a sequence part, and the result follows
         * the same three cases.
         */
        protected String fetchRanking(Void... arg0) {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userid = sharedpreferences.getString("usertrno", "");
            String result = "";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);

            try {
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                multipartEntity.addPart("master_trno", new StringBody("37"));
                multipartEntity.addPart("eventid", new StringBody(MyConstants.eventID));
                multipartEntity.addPart("userid", new StringBody(mUserId));
                multipartEntity.addPart("action", new StringBody("get_video_ranking"));

                httpPost.setEntity(multipartEntity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {
                    /* status code 200 indicates the request has succeeded */
                    result = EntityUtils.toString(entity);
                } else {
                    result = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                result = e.toString();
            } catch (IOException ioException) {
                result = ioException.toString();
            }

            return result;
        }

        /**
         * Expects {"success":..., "result":[{trno, act_name, act_desc, act_video, sequence},
         * ...]}. The success value is read but not compared, so any value with a valid array still
         * fills the list. Non-JSON text, such as the HTTP error message, throws into the empty
         * catch and leaves the adapter null, so submit does nothing.
         */
        protected void parseRankingResponse(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws if success is absent, which also aborts the parse before any
                // entry is read.
                String success = jsonObject.getString("success");

                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.d("TAG", "TAG");

                Log.d("TAG", "TAG");
                ArrayList<String> key = new ArrayList<>();
                ArrayList<String> value = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    Iterator<String> iterator = object.keys();
                    String act_video, seq, trno, act_desc, act_name;

                    // A missing key in any entry aborts the whole parse. Entries added before it
                    // stay in videoRankingDTOS, but callToRecyclerView is never reached.
                    trno = object.getString("trno");
                    act_name = object.getString("act_name");
                    act_desc = object.getString("act_desc");
                    act_video = object.getString("act_video");
                    seq = object.getString("sequence");

                    // The sequence is kept as the server's string. The initial order on screen
                    // comes from the SequenceComparator sort in callToRecyclerView.
                    VideoRankingDTO dto = new VideoRankingDTO(act_name, act_desc, trno, act_video, seq);
                    videoRankingDTOS.add(dto);
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        try {
                            Object obj = object.get(str);
                            key.add(str);
                            value.add(obj + "");
                        } catch (JSONException e) {
                            Log.d("JsonException", "While uploading video");
                        }

                    }
                }
                Log.d("TAG", "TAG");
                Log.d("TAG", "TAG");
                callToRecyclerView();

            } catch (Exception e) {

            }

        }




    }

    /**
     * Sorts videoRankingDTOS in place, then builds a fresh adapter over that list with this
     * fragment as drag listener. The touch-helper callback wraps the same adapter. Each call makes
     * a new adapter and a new ItemTouchHelper for the same RecyclerView.
     */
    private void callToRecyclerView() {
        Collections.sort(videoRankingDTOS, new SequenceComparator());
        videoRankingAdapter = new VideoRankingAdapter(videoRankingDTOS, getActivity(), this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(videoRankingAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter is set last, after the layout manager, animator and touch helper are in
        // place.
        recyclerView.setAdapter(videoRankingAdapter);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called through the adapter, which was given this fragment in callToRecyclerView.
        // mItemTouchHelper is assigned in that same method, so it is set by the time the adapter
        // exists.
        mItemTouchHelper.startDrag(viewHolder);
    }

}
