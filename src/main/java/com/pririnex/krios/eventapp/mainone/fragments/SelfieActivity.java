/*
 * Shows the current event's selfies in two grids, one for the logged-in user's own selfies and one
 * for everyone else's, both read from the local m_selfie table. Cached rows are drawn as soon as
 * the view is built. FetchSelfieTask then asks the server for newer rows on each resume and on
 * refresh taps, merges them into m_selfie by trno, and redraws both grids. Tapping a tile opens a
 * slideshow over that grid's rows, and the new-selfie button swaps in the capture fragment. The
 * user id must be read from preferences before either grid is built, because both queries filter
 * on it.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.imagezoom.ImageAttacher;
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
 * Selfie showing/listing page
 *
 **/

public class SelfieActivity extends Fragment {

    GridView gridSelfie,gridOtherSelfie;
    DataBaseHelper dataBaseHelper;
    String userTrno;
    TextView mySelfieMessage,otherSelfieMessage;
    Typeface typeface;
    ImageView refreshButton;
    ImageView newSelfieButton;
    Toolbar toolbar;
    Typeface titleTypeface;
    public Handler mHandler;

    int mySelfieCount=0,otherSelfieCount=0;
    private Thread workerThread;

    /**
     * Binds the layout views and creates the database helper, so it must run before
     * setMySelfieGrid, setOtherSelfieGrid or any task that touches dataBaseHelper, or those calls
     * hit null fields.
     */
    public void initComp(View view){

        gridSelfie = (GridView) view.findViewById(R.id.gridView_selfie);
        gridOtherSelfie = (GridView) view.findViewById(R.id.gridView_other_selfie);
        refreshButton = (ImageView) view.findViewById(R.id.image_refresh);
        newSelfieButton = (ImageView) view.findViewById(R.id.imagevw_new);
        dataBaseHelper = new DataBaseHelper(getActivity());
        mySelfieMessage = (TextView) view.findViewById(R.id.header_myselfie_message);
        otherSelfieMessage = (TextView) view.findViewById(R.id.header_otherselfie_msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_selfie, container, false);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The toolbar comes from the host activity, not from this fragment's layout, so the host
        // must be an AppCompatActivity whose layout holds R.id.toolbar with a toolbar_txt child;
        // otherwise the cast or the lookup fails.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.toolbar_txt);

        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        txtTitle.setText(getResources().getText(R.string.selfie_picture_title));
        txtTitle.setTypeface(titleTypeface);
        initComp(view);

        // The stored user id goes unquoted into the userid filters of both grid queries, so it is
        // expected to be numeric text.
        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = preferences.getString("usertrno", "");

        // Grids are filled from local data first so cached selfies appear at once; onResume then
        // fetches newer ones and redraws.
        setMySelfieGrid();
        setOtherSelfieGrid();

        Date time = new Date();
        // The yyyy-MM-dd pattern makes plain string comparison against fromdate and user_todate
        // follow calendar order, because these strings sort the same way the dates do.
        SimpleDateFormat ndf = new SimpleDateFormat("yyyy-MM-dd");
        String currentServerDate = ndf.format(time);

        ArrayList<ArrayList<String>> previousEventsData = new ArrayList<ArrayList<String>>();
        // Returns the current event's row only when it is active (status '1') and today lies
        // between its fromdate and user_todate, both ends included.
        previousEventsData = dataBaseHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate", "to_date"}, "status='1' and fromdate<='" + currentServerDate + "' and user_todate>='" + currentServerDate + "' and trno=" + MyConstants.eventID, "");

        /**
         * checking whether today's attendance is marked or not and events whose date is over
         */
        if (previousEventsData.size() > 0) {
            // Attendance state is kept in a preferences file named per event, and the flag counts
            // as set only when it equals "true:" followed by that same event id.
            SharedPreferences attendancePreferences = getActivity().getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE);
            String attendanceMarkFlag = attendancePreferences.getString("flag", "");

            if (attendanceMarkFlag.equals("true" + ":" + MyConstants.eventID)) {
                refreshButton.setVisibility(View.VISIBLE);
                newSelfieButton.setVisibility(View.VISIBLE);

            } else {
                refreshButton.setVisibility(View.VISIBLE);
                newSelfieButton.setVisibility(View.VISIBLE);

            }
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            newSelfieButton.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh starts a fetch only when a connection is detected; unlike onResume, it
                // shows no message when offline.
                ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                if (connectionDetector.isConnectingToInternet()) {
                   new FetchSelfieTask().execute(new Void[0]);

                }
            }
        });

        newSelfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The capture screen replaces this fragment in frame_news1 and goes on the back
                // stack, so pressing Back returns here and onResume triggers a new fetch.
                SelfieCaptureActivity itemDetails = new SelfieCaptureActivity();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_news1, itemDetails);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView on every return to this fragment, so each visit starts
        // one fetch when online; any exception, for example with no attached activity, is only
        // printed.
        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            if (connectionDetector.isConnectingToInternet()) {
                new FetchSelfieTask().execute(new Void[0]);
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * fetching selfies from server in background thread
     *
     */
    class FetchSelfieTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed in handleSelfieResult; it cannot be cancelled by
         * the user, so the screen stays blocked until the fetch finishes.
         */
        private android.app.ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Object[] params) {
            // Because the task uses the raw AsyncTask type, params arrives as Object[]; the cast
            // to Void[] holds because both callers pass new Void[0].
            JSONObject json = fetchSelfieData((Void[]) params);
            return json;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread with whatever doInBackground returned, including null after a
            // failed request.
            handleSelfieResult((JSONObject) result);
        }

        /**
         * Builds the incremental request from the highest local selfie trno, with zero or below
         * sent as 0, and from the last_modify_by value of the tfk_master_tables row with trno 8,
         * or a fixed fallback date string when that row is missing. Any exception is logged and
         * null is returned, which makes handleSelfieResult skip the merge but still redraw the
         * grids.
         */
        protected JSONObject fetchSelfieData(Void... params) {

            JSONObject json = null;
            try {
                int maxTrno = 0;
                String syncDate;
                maxTrno = dataBaseHelper.setSelfieMaxtrno();
                if (maxTrno > 0) {
                    maxTrno = maxTrno;
                } else {
                    maxTrno = 0;
                }

                ArrayList<ArrayList<String>> synctableData = new ArrayList<>();
                synctableData = dataBaseHelper.getDataFromTable("tfk_master_tables",new String[]{"last_modify_by"},"trno=8",null);
                if (synctableData.size() > 0) {
                    syncDate = synctableData.get(0).get(0);
                } else {
                    syncDate = "2015-06-01";
                }

                UserFunctions userFunctions = new UserFunctions();
                json = userFunctions.getSelfies(maxTrno,userTrno, MyConstants.eventID, syncDate);
            } catch (Exception e) {
                Log.e("error ", "Error : " + e.toString());
            }
            return json;
        }

        protected void handleSelfieResult(JSONObject json) {
            super.onPostExecute(json);

            // The dialog is dismissed before any parsing, so it closes even when the JSON is
            // malformed.
            pd.dismiss();

            JSONArray jsonArray;
            if (json != null) {
                try {
                    // Rows are merged only when success is "1"; a missing success or result key
                    // throws JSONException, which is caught below, and the grids are still redrawn
                    // from local data.
                    if (json.getString("success").equals("1")) {

                        jsonArray = json.getJSONArray("result");

                        for (int i=0;i<jsonArray.length();i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                String trno = "";
                                if (jsonObject != null) {
                                    ArrayList<String> keys = new ArrayList<String>();
                                    ArrayList<String> values = new ArrayList<String>();
                                    LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

                                    // Keys and values are filled in the same pass, so index i of
                                    // one list always matches index i of the other. They are
                                    // passed as column names and values, so every JSON key must
                                    // name a column of m_selfie.
                                    Iterator<String> iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = jsonObject.getString(key);
                                        values.add(value);
                                        keys.add(key);
                                        if (key.equals("trno")) {
                                            trno = value;
                                        }
                                    }

                                    // The trno picked up during iteration decides insert or
                                    // update; an element with no trno or a non-numeric one is not
                                    // stored at all.
                                    Long trnoId = parseTrno(trno);
                                    if (trnoId != null) {
                                        // Upsert keyed on trno: with no local row having that trno
                                        // the element is inserted, otherwise that row is updated
                                        // with the new values, so repeated fetches do not create
                                        // duplicates.
                                        ArrayList<ArrayList<String>> getData = dataBaseHelper.getDataFromTable("m_selfie", null, "trno=" + trnoId, "");
                                        if (getData.size() <= 0) {
                                            dataBaseHelper.setDynamicTableData(values, keys, "m_selfie");

                                        } else {
                                            dataBaseHelper.updateDynamicTableData(values, keys, "m_selfie", "trno=" + trnoId);

                                        }
                                    }
                                }
                            }

                            // Runs once for each element of the result array, so an empty array
                            // leaves the stored m_selfie sync time unchanged.
                            dataBaseHelper.UpdateDateInSynctablesTable("m_selfie");
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Both grids are rebuilt from the database on every outcome, whether success, failure
            // or null, so they always show what is stored locally.
            setMySelfieGrid();
            setOtherSelfieGrid();
        }
    }

    /**
     * Trims before parsing and returns null instead of throwing; for example " 42 " gives 42,
     * while "" or "abc" gives null. Callers never pass null, because trno starts as "".
     */
    private static Long parseTrno(String trno) {
        try {
            return Long.parseLong(trno.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Posts a form with action check_selfi and the current event id to the web service and returns
     * the response body as text, or null if a protocol or I/O error occurs. The call blocks on the
     * network, so it must run off the UI thread.
     */
    public String sendDataToMysql() {

        String response=null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("action", "check_selfi"));
            nameValuePairs.add(new BasicNameValuePair("eventid", MyConstants.eventID));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            response=EntityUtils.toString(httpResponse.getEntity());
            httpClient.getConnectionManager().closeExpiredConnections();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public void setMySelfieGrid(){

        ArrayList<ArrayList<String>> mySelfieData = new ArrayList<ArrayList<String>>();
        // Selects this user's selfies for the current event, newest first by trno. An empty result
        // shows the header message and hides the grid; otherwise a fresh adapter replaces the old
        // one.
        mySelfieData = dataBaseHelper.getFaqsFromDynamicTable("m_selfie","trno desc","eventid='"+MyConstants.eventID+"' and userid="+userTrno);

        if(mySelfieData.size()<=0){
            mySelfieMessage.setVisibility(View.VISIBLE);
            gridSelfie.setVisibility(View.GONE);
        }
        else{
            mySelfieMessage.setVisibility(View.GONE);
            gridSelfie.setVisibility(View.VISIBLE);

            SelfieAdapter selfieAdapter = new SelfieAdapter(getActivity(),mySelfieData);
            gridSelfie.setAdapter(selfieAdapter);

        }

    }

    public void setOtherSelfieGrid(){

        ArrayList<ArrayList<String>> otherSelfieData = new ArrayList<ArrayList<String>>();
        // Uses the same query with userid!= to select the other attendees' selfies for the event,
        // so a row matching the current user never appears in this grid.
        otherSelfieData = dataBaseHelper.getFaqsFromDynamicTable("m_selfie","trno desc","eventid='"+MyConstants.eventID+"' and userid!="+userTrno);

        if(otherSelfieData.size()<=0){

            otherSelfieMessage.setVisibility(View.VISIBLE);
            gridOtherSelfie.setVisibility(View.GONE);

        }
        else{
            otherSelfieMessage.setVisibility(View.GONE);
            gridOtherSelfie.setVisibility(View.VISIBLE);

            SelfieAdapter selfieAdapter = new SelfieAdapter(getActivity(),otherSelfieData);
            gridOtherSelfie.setAdapter(selfieAdapter);
        }
    }


    /**
     * Each item is one m_selfie row as a list of column strings in the order the helper returns
     * them: index 1 is shown as the caption and index 2 is used as the image file name.
     */
    private class SelfieAdapter extends BaseAdapter {

        private ArrayList<ArrayList<String>> data;
        private Context mContext;
        public SelfieAdapter(Context context, ArrayList<ArrayList<String>> selfieData) {

            mContext=context;
            this.data = selfieData;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Rows are read by position from the list handed in, and recycled views are reused so
            // that only new cells are inflated.
            ArrayList<String> dataArray = data.get(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row_grid, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            TextView textView = (TextView) convertView.findViewById(R.id.txt_name);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            // Tiles are squares one third of the screen width; for example, a 720-pixel-wide
            // screen gives 240 by 240. Widths from 481 to 599 and from 801 to 1023 match no
            // branch, so the image keeps the size set in row_grid.
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            RelativeLayout.LayoutParams parms;

            if (screenWidth<=480){
                int imagewidth = screenWidth / 3;
                parms = new RelativeLayout.LayoutParams(imagewidth, imagewidth);
                imageView.setLayoutParams(parms);

            }
            else if (screenWidth>=600 && screenWidth<=800) {

                int imagewidth = screenWidth / 3;
                parms = new RelativeLayout.LayoutParams(imagewidth, imagewidth);
                imageView.setLayoutParams(parms);
            }
            else if (screenWidth>=1024){

                int imagewidth = screenWidth / 3;
                parms = new RelativeLayout.LayoutParams(imagewidth, imagewidth);
                imageView.setLayoutParams(parms);
            }

            // An image is requested only when the file name is non-blank; its URL is the base
            // mString_URL plus that name, and Picasso scales it to 115 by 115 pixels before
            // loading it into the view.
            if (dataArray.get(2).trim() != null && !dataArray.get(2).trim().equals("")) {

                if (dataArray.get(2).trim() != null || !dataArray.get(2).trim().equals("")) {
                    Log.e("IMAGENAME", String.valueOf(dataArray.get(2)));
                    //here imagename is the image name which is coming from server

                    Picasso.with(getActivity())
                            .load(UserFunctions.mString_URL + dataArray.get(2))
                            .resize(115, 115)
                            .into(imageView);
                }

            }
            // Concatenating with "" turns the trimmed caption into text for setText.
            textView.setText("" + dataArray.get(1).trim());


            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {

                    // The whole list for this grid and the tapped position are passed on, so the
                    // slideshow can page through every selfie in the grid, starting at the one
                    // tapped.
                    Bundle args = new Bundle();
                    args.putSerializable("images",data);
                    args.putInt("position", position);

                    android.support.v4.app.FragmentManager fm1 = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction ft1 = fm1.beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(args);
                    newFragment.show(ft1,"slideshow");

                }
            });
            return convertView;
        }
    }

    /**
     * Attaches pinch-zoom to the given image and registers the two listener classes below.
     * MAX_ZOOM and MIN_ZOOM are static fields, so these limits of 4x and 0.5x apply to every
     * ImageAttacher created afterward, not only this one.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        ImageAttacher.MAX_ZOOM=4.0f;
        ImageAttacher.MIN_ZOOM=0.5f; // Half the current Size
        MatrixChangeListener mMaListener=new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mMaListener);
        PhotoTapListener mPhotoTap = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPhotoTap);
    }

    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {

        }

    }

    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }

    }
}
