/*
 * Shows the details of one record (an event, venue, city guide entry, speaker or sponsor), chosen
 * by the "ComeFrom" argument and read from the local database through DataBaseHelper. onCreateView
 * picks a table and where clause, loads one row of fixed columns, and fills in the page: a
 * scrolling news line, a fading image slider advanced by a Timer, a header and address with a map
 * link, a rating editable through a dialog, and description and attachment blocks built from JSON.
 * For invitations it can first sync the event from the web service and offers accept and reject
 * buttons. Attachments that are not images are downloaded to external storage and opened in a PDF
 * viewer. The static MyConstants.eventID is read throughout as the current event, and the
 * AsyncTasks post results back into the local tables.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.HomeListActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.Downloader;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class event_detail_fragment extends Fragment {
    // viewpager for showing images
    int currentPage = 0;
    ViewPager imagePager;
    PagerAdapter imageAdapter;
    Timer slideTimer;
    LinearLayout headingContainer, detailsContainer, attachmentsContainer;
    TextView scrollingDates;
    RelativeLayout ratingLayout;
    RatingBar ratingBar;
    TextView ratingText;
    /**
     * tableName and whereClause are chosen in onCreateView from the origin and reused by the
     * rating dialog and UpdateRating. eventTrno comes from the trno column of the loaded row.
     */
    String eventTrno, tableName, whereClause;
    /**
     * Rating picked in the rating dialog. It is seeded from userRating each time the dialog opens.
     */
    float selectedRating;
    /**
     * Value of the "ComeFrom" argument. It selects the table, the columns and which parts of the
     * page are shown.
     */
    String origin;
    /**
     * averageRating is read from the "rating" column. userRating is read from the "comp_name"
     * column, which the rating dialog also writes the user's own choice into.
     */
    float averageRating, userRating;
    /**
     * Query result: one inner list per row, with columns in the order of mFields. Only row 0 is
     * ever read.
     */
    ArrayList<ArrayList<String>> eventRows;
    TextView venueText, addressText, datesText;
    /**
     * Parsed from the "latlong" column and read by the address click listener when the map is
     * opened.
     */
    double latitude, longitude;
    /**
     * userTrno is read from the "userinfo" preferences and is "" when nothing is stored.
     */
    String statusText = "", userTrno;
    DataBaseHelper dbHelper;
    ImageView bannerImage;
    Typeface titleFont, bodyFont;
    Button acceptButton, rejectButton;
    LinearLayout lin_buttons;
    LinearLayout line_scroll_text_container;
    Typeface regularFont, headingFont;

    /**
     * Static copy of the "ComeFrom" argument, so it stays readable without a reference to a
     * fragment instance and is overwritten by each new view creation.
     */
    public static String comeFrom1;

    Toolbar toolbar;
    int count = 0;
    private static final String TAG = "event_detail_fragment";

    /**
     * Maps a page offset to an opacity through the quadratic curve below.
     */
    private static final float getAlpha(float position) {
        return getSlowQuadraticAlpha(position);
    }

    /**
     * Position 0 gives 1 (fully opaque), ±0.5 gives 0.75, and ±1 gives 0, so a page fades out as
     * it moves one page width away.
     */
    private static final float getSlowQuadraticAlpha(float position) {
        return 1.0f - position * position;
    }

    /**
     * Turns the ViewPager's slide into a cross-fade. Translating each page by pageWidth *
     * -position cancels the pager's own horizontal scroll, so pages stay stacked in place and only
     * their alpha changes.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Pages beyond ±0.999 are hidden with alpha 0 and GONE, so a page that has fully left
            // does not block touches on the visible one.
            if (position < -0.999f) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0f);
                view.setVisibility(View.GONE);
                view.setTranslationX(pageWidth); // to compensate we are sliding
            } else if (position <= 0.999f) // [-1,1]
            {
                // For example, position -0.5 gives alpha 0.75 and translationX of half the width,
                // which pushes the page back to the centre.
                view.setAlpha(getAlpha(position));
                view.setTranslationX(pageWidth * -position);
                view.setVisibility(View.VISIBLE);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0f);
                view.setVisibility(View.GONE);
                view.setTranslationX(-pageWidth);
            }

        }
    }

    /**
     * Reads a whole text file line by line and appends "\n" after each line, including the last.
     * An empty file gives "", and any IOException gives null.
     */
    public static String readFile(File fl) {
        String data = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(fl));
            String line;

            // String concatenation builds a new string on each line, so the cost grows with the
            // square of the line count.
            while ((line = br.readLine()) != null) {
                data += line + "\n";
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Needs a connection, or only a toast is shown. The local name is the last path segment of the
     * URL, inside MyConstants.directory_name on external storage. An existing file is reused only
     * if its size in whole megabytes equals the long stored under that name in the "PDF"
     * preferences (default 0), which this class only reads. Otherwise the file is downloaded
     * again.
     */
    public void download_file(String URL) {
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, MyConstants.directory_name);
            // Makes sure the folder exists. mkdir returns false when it already exists, and that
            // result is not used.
            folder.mkdir();
            // For example, "docs/agenda.pdf" gives "agenda.pdf". A URL with no slash gives the
            // whole string, because lastIndexOf returns -1 and the substring starts at 0.
            String localname = URL.substring(URL.lastIndexOf("/") + 1);
            File file = new File(Environment.getExternalStorageDirectory() + "/" + MyConstants.directory_name+"/"+localname);
            long size = file.length();
            long newSize = 0;
            if (file.exists()) {
                SharedPreferences pref = getActivity().getSharedPreferences("PDF", Context.MODE_PRIVATE);
                newSize = pref.getLong(localname, 0);
                boolean b = pref.contains(localname);
                Log.e("localname ", "localname" + localname);
                Log.e("Boolean ", "Boolean " + b);
                Log.e("newSize ", "newSize " + newSize);

                // Integer division truncates, so for example 1,572,864 bytes gives 1. Any file
                // under 1 MB gives 0, which equals the default when nothing is stored, so such a
                // file is opened without downloading.
                long localSize = size / 1024 / 1024;
                Log.e("localSize ", "localSize " + localSize);
                if (localSize != newSize) {
                    FetDownloadFile fetDownloadFile = new FetDownloadFile();
                    fetDownloadFile.execute(new String[]{URL});
                } else {
                    //file seems already exist
                    showPdf(localname);
                }
            } else {
                FetDownloadFile fetDownloadFile = new FetDownloadFile();
                fetDownloadFile.execute(new String[]{URL});
            }
        } else {
            Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Raw AsyncTask. execute(new String[]{URL}) passes the String[] itself as the varargs array,
     * so the cast in doInBackground yields it unchanged. onPreExecute shows a modal spinner, the
     * background step downloads, and onPostExecute closes the spinner and opens the file.
     */
    class FetDownloadFile extends AsyncTask {
        private ProgressDialog progressDialog;
        /**
         * Set on the background thread and read in onPostExecute to open the same file.
         */
        private String localname;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        /**
         * Creates the file first so the Downloader has a target. A createNewFile failure is only
         * printed and the download is still attempted. The URL is relative and is prefixed with
         * UserFunctions.mString_URL.
         */
        protected Void downloadFile(String... URL) {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, MyConstants.directory_name);
            folder.mkdir();
            localname = URL[0].substring(URL[0].lastIndexOf("/") + 1);
            File file = new File(folder, localname);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Downloader.DownloadFile(UserFunctions.mString_URL+URL[0], file, getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissProgress((Void) result);
        }

        /**
         * Opens the file as soon as the spinner closes, with whatever Downloader left in it.
         */
        protected void dismissProgress(Void result) {
            progressDialog.dismiss();
            showPdf(localname);
            super.onPostExecute(result);
        }

        /**
         * The spinner cannot be cancelled by touch or back, so it stays up until onPostExecute
         * dismisses it.
         */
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
    }

    /**
     * Opens an external-storage file in any installed PDF viewer. If none can handle the intent, a
     * toast is shown instead.
     */
    public void showPdf(String name) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + MyConstants.directory_name+"/"+name);
        PackageManager packageManager = getActivity().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // The list of matching activities is not used. A missing viewer is handled by the catch
        // around startActivity.
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "showPdf: Build.VERSION_CODES.N FILE NAME 1: ");
            // The authority string must match a provider declared in the manifest, or
            // getUriForFile throws.
            fileName = FileProvider.getUriForFile(getActivity(), "com.pririnex.krios.eventapp.mainone.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Log.d(TAG, "showPdf: Build.VERSION_CODES.N FILE NAME: " + fileName.toString());
            // then we have a content-uri that can be accessed from other
            // apps
        } else {
            fileName = Uri.fromFile(file);
        }
        intent.setDataAndType(fileName, "application/pdf");

        // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No application available to view pdf.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the whole page in one pass from the arguments and the local database. All view and
     * database fields must be bound first, which initComp does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view itself.
        View v = inflater.inflate(R.layout.event_detail_fragment, container, false);
        // The toolbar belongs to the host activity, so the host must be an AppCompatActivity with
        // R.id.toolbar. Its title text is replaced below according to the origin.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        bodyFont = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The arguments must carry "ComeFrom", because origin.equals is called directly further
        // on.
        origin = this.getArguments().getString("ComeFrom");
        comeFrom1 = this.getArguments().getString("ComeFrom");
        if (origin != null && origin.equals("new_invitation")) {
            Log.e("ComefromSP", "ComeFromSP : " + origin);
            // Only invitations carry the event id in the arguments. For every other origin,
            // MyConstants.eventID must already hold the current event.
            MyConstants.eventID = this.getArguments().getString("eventtrno");
        }
        Log.e("Event Id : ", "Event Id : " + MyConstants.eventID);
        // initComp runs after this and before the first use of any view field or dbHelper. It also
        // resets eventRows to an empty list.
        SharedPreferences pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = pref.getString("usertrno", "");
        // binding resources
        initComp(v);
        // Event master rows are matched by trno, venue and city rows by eventid. Speakers and
        // sponsors are matched by eventid and the trno argument, for example eventID "12" and trno
        // "4" give "eventid=12 and trno=4". Any other origin leaves tableName and whereClause
        // null. startsWith("Spons") accepts every origin beginning with that prefix.
        if (origin.equals("new_invitation")) {
            tableName = "m_event_master";
            whereClause = "trno=" + MyConstants.eventID;
        } else if (origin.equals("GeneralInfo")) {
            tableName = "m_event_master";
            whereClause = "trno=" + MyConstants.eventID;
        } else if (origin.equals("VenueInfo")) {
            tableName = "m_venueinfo";
            whereClause = "eventid=" + MyConstants.eventID;
        } else if (origin.equals("CityGuide")) {
            tableName = "m_cityinfo";
            whereClause = "eventid=" + MyConstants.eventID;
        } else if (origin.equals("Speakers")) {
            tableName = "m_speaker_information";
            whereClause = "eventid=" + MyConstants.eventID + " and " + "trno" + "=" + getArguments().getString("trno");
        } else if (origin.startsWith("Spons")) {
            tableName = "m_sponserinfo";
            whereClause = "eventid=" + MyConstants.eventID + " and " + "trno" + "=" + getArguments().getString("trno");
        }
        // The order of mFields fixes the indexes read below: 0 slider_images, 1 name, 2 address, 3
        // latlong, 4 description, 5 doc, 6 rating, 7 trno, 8 comp_name. Index 9, news, exists only
        // for the event master origins.
        String[] mFields;
        if (origin.equals("GeneralInfo") || origin.equals("new_invitation")) {
            mFields = new String[]{"slider_images", "name", "address", "latlong", "description", "doc", "rating", "trno", "comp_name", "news"};
        } else {
            mFields = new String[]{"slider_images", "name", "address", "latlong", "description", "doc", "rating", "trno", "comp_name"};
        }
        // Invitations read download_status and status of the event first. A row for
        // MyConstants.eventID must already exist in m_event_master, because row 0 is read without
        // a size check.
        if (origin.equals("new_invitation")) {
            ArrayList<ArrayList<String>> trnoArray = new ArrayList<ArrayList<String>>();
            Log.e("Event id In : ", "Event Id in new Invitation click : " + MyConstants.eventID);
            trnoArray = dbHelper.getDataFromTable("m_event_master", new String[]{"download_status", "status"}, "trno=" + MyConstants.eventID, null);
            // A download_status of "1" or "2" means the row is read locally right away. Otherwise
            // FetchAllTablesData only writes the database and sets download_status to "2".
            // eventRows then stays the empty list from initComp, so this pass shows the
            // txt_heading view.
            if (trnoArray.get(0).get(0).equals("1") || trnoArray.get(0).get(0).equals("2")) {
                eventRows = dbHelper.getDataFromTable(tableName, mFields, whereClause, "");
            } else {
                ConnectionDetector cd = new ConnectionDetector(getActivity());

                if (cd.isConnectingToInternet()) {
                    FetchAllTablesData fetchAllTablesData = new FetchAllTablesData();
                    fetchAllTablesData.execute(new Void[0]);
                } else {
                    Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                }

            }
            // A status of "-1" shows the accept and reject buttons, "0" shows the rejected message
            // and hides the scroll view, and any other value shows neither.
            if (trnoArray.get(0).get(1).equals("-1")) {
                if (getArguments().getString("ComeFrom").equals("new_invitation")) {
                    lin_buttons.setVisibility(View.VISIBLE);
                    acceptButton.setTypeface(regularFont);
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConnectionDetector cd = new ConnectionDetector(getActivity());
                            if (cd.isConnectingToInternet()) {
                                AcceptInvitation acceptInvitation = new AcceptInvitation();
                                // A single-row String[][] of {eventID, userTrno}. AcceptInvitation
                                // reads [0][0] as the event and [0][1] as the user.
                                acceptInvitation.execute(new String[][]{{MyConstants.eventID, "" + userTrno}});
                            } else {
                                Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    rejectButton.setTypeface(regularFont);
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        // Kept as a field of the listener so the send button's listener reads the
                        // EditText of the dialog opened by the latest click.
                        EditText commentTxt;

                        @Override
                        public void onClick(View view) {
                            // A transparent window background lets the comment_layout's own
                            // background and shape show without the default dialog frame.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.comment_layout);
                            TextView commentHeading = (TextView) dialog.findViewById(R.id.txt_Comment_title);
                            commentHeading.setTypeface(regularFont);
                            commentHeading.setText("Can you share, why would we miss you?");
                            commentTxt = (EditText) dialog.findViewById(R.id.comment_text);
                            commentTxt.setHint("");
                            Button commentButton = (Button) dialog.findViewById(R.id.Comment_send);
                            Button cancelButton = (Button) dialog.findViewById(R.id.comment_cancel);
                            commentTxt.setTypeface(regularFont);
                            commentButton.setTypeface(regularFont);
                            cancelButton.setTypeface(regularFont);
                            commentButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String reason = commentTxt.getText().toString();
                                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                                    // Only a completely empty reason is refused. The text is not
                                    // trimmed, so spaces alone pass.
                                    if (reason.equals("")) {
                                        Toast.makeText(getActivity(), "Please Enter Reason First", Toast.LENGTH_LONG).show();
                                    } else {
                                        if (cd.isConnectingToInternet()) {
                                            RejectEvent rejectEvent = new RejectEvent();
                                            // The order is {userTrno, eventID, reason}.
                                            // RejectEvent swaps the first two when it calls the
                                            // web service. The dialog stays open. A non-null
                                            // response makes RejectEvent replace the whole
                                            // activity.
                                            rejectEvent.execute(new String[][]{{userTrno, MyConstants.eventID, reason}});
                                        } else {
                                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    lin_buttons.setVisibility(View.GONE);
                }
            } else if (trnoArray.get(0).get(1).equals("0")) {
                v.findViewById(R.id.txt_heading).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.txt_heading)).setText("This Invitation is already rejected.");
                v.findViewById(R.id.sc).setVisibility(View.GONE);
            }
        } else {
            eventRows = dbHelper.getDataFromTable(tableName, mFields, whereClause, "");
            Log.e("SPEAKERCLICK", "Tablename" + tableName + "mfields:" + mFields.toString() + "confition:" + whereClause);
        }
        // The page is filled only from row 0. With no rows, the else branch shows txt_heading and
        // hides the scroll view.
        if (eventRows.size() > 0) {
            // Column 7 (trno) identifies the row that the rating dialog and UpdateRating update.
            eventTrno = eventRows.get(0).get(7);
            scrollingDates.setTypeface(regularFont);
            if (origin.equals("GeneralInfo") || origin.equals("new_invitation")) {
                // Column 9 is read only inside this origin check, which matches the two origins
                // whose mFields include "news", so the shorter field list is never indexed at 9.
                if (eventRows.get(0).get(9) != null && !eventRows.get(0).get(9).equals("")) {
                    line_scroll_text_container.setVisibility(View.VISIBLE);
                    scrollingDates.setVisibility(View.VISIBLE);
                    scrollingDates.setText("" + eventRows.get(0).get(9));
                    // A marquee TextView scrolls only while selected or focused, so
                    // setSelected(true) starts the scrolling.
                    scrollingDates.setSelected(true);
                } else {
                    line_scroll_text_container.setVisibility(View.GONE);
                    scrollingDates.setVisibility(View.GONE);
                }
            } else {
                line_scroll_text_container.setVisibility(View.GONE);
                scrollingDates.setVisibility(View.GONE);
            }
            // slider_images holds a JSON array of image paths relative to
            // UserFunctions.mString_URL. The single bannerImage is hidden in both branches.
            if (eventRows.get(0).get(0) != null && !eventRows.get(0).get(0).equals("")) {
                bannerImage.setVisibility(View.GONE);
                imagePager.setVisibility(View.VISIBLE);
                try {
                    // Each element is turned into text with "" + value, so numbers are kept as
                    // strings too.
                    JSONArray jsonArray = new JSONArray(eventRows.get(0).get(0));
                    ArrayList<String> bannerImages = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        bannerImages.add("" + jsonArray.get(i));
                    }
                    imageAdapter = new ViewPagerAdapter(getActivity(), bannerImages);

                    imagePager.setPageTransformer(false, new FadePageTransformer());
                    imagePager.setAdapter(imageAdapter);
                    imagePager.setCurrentItem(0);
                    final int imageCount = bannerImages.size();
                    // The auto-slide runs whenever the count is not 1, including an empty array.
                    // With 0 images, currentPage < 0 is always false, so each tick just sets item
                    // 0.
                    if (imageCount != 1) {
                        slideTimer = new Timer();
                        // First tick after 2000 ms, then every 4000 ms, on the Timer's own thread.
                        // Page changes are posted to the UI thread because ViewPager may only be
                        // touched there. If getActivity() returns null after detaching, the
                        // exception is caught and printed. onDestroyView cancels the timer.
                        slideTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // currentPage is compared with imageCount, captured as
                                            // final when the timer was created, so later changes
                                            // to the adapter do not affect the wrap point.
                                            if (currentPage < imageCount) {
                                                imagePager.setCurrentItem(currentPage);
                                                imagePager.setPageTransformer(false, new FadePageTransformer());
                                                currentPage++;
                                            } else {
                                                currentPage = 0;
                                                imagePager.setCurrentItem(currentPage);
                                                imagePager.setPageTransformer(false, new FadePageTransformer());
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000, 4000);
                    }
                } catch (Exception e) {

                }
            } else {
                bannerImage.setVisibility(View.GONE);
                imagePager.setVisibility(View.GONE);
            }
            // binding the headers
            venueText.setTypeface(regularFont);
            // Column 1 (name) is the header text. For GeneralInfo it moves to the toolbar below
            // and this view is hidden.
            venueText.setText(eventRows.get(0).get(1));
            // binding the address
            addressText.setTypeface(regularFont);
            // The title font is loaded from the asset path on every view creation.
            titleFont = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
            // String.valueOf turns a missing argument into "null", which falls through to the
            // default title instead of throwing.
            String fragComeFrom = String.valueOf(this.getArguments().get("ComeFrom"));
            Log.d("Test", "test");
            // GeneralInfo puts the event name in the toolbar and shows the address large and
            // centred over the overlay colour. VenueInfo and CityGuide use their string titles.
            // Speakers, sponsors and invitations get the default title.
            if (fragComeFrom.equals("GeneralInfo")) {
                title.setText(eventRows.get(0).get(1));
                venueText.setVisibility(View.GONE);
                // setTextSize(float) uses sp units, so this is 25sp.
                addressText.setTextSize(25);
                addressText.setGravity(Gravity.CENTER);
                headingContainer.setBackgroundColor(getResources().getColor(R.color.over_lay));
            } else if (fragComeFrom.equals("VenueInfo")) {
                title.setText(getResources().getText(R.string.venue_information_title));
            } else if (fragComeFrom.equals("CityGuide")) {
                venueText.setGravity(Gravity.CENTER);
                addressText.setGravity(Gravity.CENTER);
                title.setText(getResources().getText(R.string.title_cityinfo));
                bannerImage.setVisibility(View.GONE);
                imagePager.setVisibility(View.GONE);
            } else {
                title.setText(getResources().getText(R.string.title_New_Event));
            }
            title.setTypeface(titleFont);

            if (eventRows.get(0).get(2) != null && !eventRows.get(0).get(2).equals("")) {
                addressText.setText(eventRows.get(0).get(2));
            } else {
                addressText.setVisibility(View.GONE);
            }
            // Speakers never get a map link, only the divider below the location is hidden.
            if (fragComeFrom.equals("Speakers")) {
                v.findViewById(R.id.view_div_below_location).setVisibility(View.GONE);
            } else {
                if (eventRows.get(0).get(3) != null && !eventRows.get(0).get(3).equals("")) {
                    // latlong must be "lat,long", for example "12.97,77.59" gives 12.97 and 77.59.
                    // Both parts must parse as doubles, because nothing here catches a parse or
                    // index failure.
                    String[] latlong = eventRows.get(0).get(3).split(",");
                    latitude = Double.parseDouble(latlong[0]);
                    longitude = Double.parseDouble(latlong[1]);
                    // The coordinates are passed to MapActivity as strings. That Fragment replaces
                    // this one in the same container (getId()) and is added to the back stack, so
                    // back returns here.
                    addressText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle location = new Bundle();
                            location.putString("lat", "" + latitude);
                            location.putString("long", "" + longitude);
                            Fragment map = new MapActivity();
                            map.setArguments(location);
                            getActivity().getSupportFragmentManager().beginTransaction().replace(getId(), map).addToBackStack(null).commit();
                        }
                    });
                } else {
                    v.findViewById(R.id.view_div_below_location).setVisibility(View.GONE);
                }
            }
            // Invitations hide the rating row and its divider. Every other origin shows the
            // average in the bar and the user's own value in the text.
            if (origin.equals("new_invitation")) {
                View ratingView = v.findViewById(R.id.lin_rating);
                ratingView.setVisibility(View.GONE);
                v.findViewById(R.id.view_div_below_rating).setVisibility(View.GONE);
            } else {
                // An empty or null rating column counts as 0.0. A non-numeric value makes
                // Float.parseFloat throw.
                if (eventRows.get(0).get(6) != null && !eventRows.get(0).get(6).equals("")) {
                    averageRating = Float.parseFloat(eventRows.get(0).get(6));
                } else {
                    averageRating = 0.0f;
                }
                if (eventRows.get(0).get(8) != null && !eventRows.get(0).get(8).equals("")) {
                    userRating = Float.parseFloat(eventRows.get(0).get(8));
                } else {
                    userRating = 0.0f;
                }
                ratingBar.setRating(averageRating);
                // Editing is allowed only when the event has status '1' and today lies between
                // fromdate and user_todate inclusive. Zero-padded "yyyy-MM-dd" strings sort in
                // date order, so the SQL string comparison works as a date comparison.
                Date currentDate = new Date();
                // Locale.US keeps the digits ASCII whatever the device locale is, so the text
                // matches the stored dates.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String current = sdf.format(currentDate);
                ArrayList<ArrayList<String>> eventIdArray = new ArrayList<ArrayList<String>>();
                eventIdArray = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate", "to_date"}, "status='1' and fromdate<='" + current + "' and user_todate>='" + current + "' and trno=" + MyConstants.eventID, "");
                if (eventIdArray.size() > 0) {
                    ratingLayout.setOnClickListener(ratingChangeDialogListener);
                }
                ratingText.setTypeface(regularFont);
                // The text shows "Rating (x)". After a dialog change it becomes "Rating : (x)".
                ratingText.setText("Rating (" + userRating + ")");
            }

            // desripction value
            Log.e("DESC", "DESC" + eventRows.get(0).get(4));
            // The description is a JSON array of objects with optional "heading", "pic" and
            // "desc". Each object becomes one heading_desc_xml block in detailsContainer. Any
            // exception ends the loop, so blocks after a bad entry are not added.
            if (eventRows.get(0).get(4) != null && !eventRows.get(0).get(4).equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(eventRows.get(0).get(4));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // attachToRoot is false so each block gets the container's layout params
                        // and is then added explicitly with addView.
                        View detailsView = getActivity().getLayoutInflater().inflate(R.layout.heading_desc_xml, detailsContainer, false);
                        TextView detailHeading = (TextView) detailsView.findViewById(R.id.heading);
                        ImageView img_details = (ImageView) detailsView.findViewById(R.id.img_details);
                        TextView txt_link = (TextView) detailsView.findViewById(R.id.txt_link);
                        TextView details = (TextView) detailsView.findViewById(R.id.details);
                        txt_link.setTypeface(bodyFont);
                        details.setTypeface(bodyFont);
                        detailHeading.setTypeface(bodyFont);
                        if (object.has("heading")) {
                            if (object.getString("heading") != null && !object.getString("heading").equals("")) {
                                detailHeading.setVisibility(View.VISIBLE);
                                detailHeading.setText(object.getString("heading"));
                                Log.e("headinggg", "headinggg" + object.getString("heading"));
                            } else
                                detailHeading.setVisibility(View.GONE);
                        } else
                            detailHeading.setVisibility(View.GONE);

                        if (object.has("pic")) {
                            Log.e("piccc", "piccc" + object.getString("pic"));

                            if (object.getString("pic") != null && !object.getString("pic").equals("")) {
                                String picStr = object.getString("pic");
                                // The extension is taken from the last ".". A value with no dot
                                // throws here, and the catch below stops adding further blocks.
                                String myString = picStr.substring(picStr.lastIndexOf("."));
                                myString = myString.toLowerCase();
                                // Lower-casing makes the check case-insensitive, so ".JPG" counts
                                // as an image. Any other extension is shown as a blue underlined
                                // link instead.
                                if (myString.equals(".png") || myString.equals(".jpeg") || myString.equals(".gif") || myString.equals(".jpg")) {
                                    txt_link.setVisibility(View.GONE);
                                    img_details.setVisibility(View.VISIBLE);
                                    Picasso.with(getActivity()).load(UserFunctions.mString_URL + picStr).into(img_details);
                                } else {
                                    txt_link.setVisibility(View.VISIBLE);
                                    img_details.setVisibility(View.GONE);
                                    txt_link.setText("Click This Link For Details " + UserFunctions.mString_URL + picStr);
                                    txt_link.setTextColor(getResources().getColor(R.color.Blue));
                                    txt_link.setPaintFlags(txt_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    // The raw relative path is captured for the click.
                                    // download_file then treats the file as a PDF, whatever its
                                    // extension.
                                    final String downLoadLink = object.getString("pic");
                                    txt_link.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            download_file(downLoadLink);
                                        }
                                    });
                                }
                            } else {
                                txt_link.setVisibility(View.GONE);
                                img_details.setVisibility(View.GONE);
                            }
                        } else {
                            txt_link.setVisibility(View.GONE);
                            img_details.setVisibility(View.GONE);
                        }
                        if (object.has("desc")) {
                            if (object.getString("desc") != null && !object.getString("desc").equals("")) {
                                details.setVisibility(View.VISIBLE);
                                details.setText(object.getString("desc"));
                            } else {
                                details.setVisibility(View.GONE);
                            }
                        } else {
                            details.setVisibility(View.GONE);
                        }
                        detailsContainer.addView(detailsView);
                    }
                } catch (Exception e) {

                }
            } else {
                detailsContainer.setVisibility(View.GONE);
            }

            // Attachments are a JSON array of objects. Only entries that have both "doc" and
            // "title" are shown. Images appear under their title, and other files turn the title
            // into a link that downloads and opens the file.
            if (eventRows.get(0).get(5) != null && !eventRows.get(0).get(5).equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(eventRows.get(0).get(5));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        View detailsView = getActivity().getLayoutInflater().inflate(R.layout.heading_desc_xml, attachmentsContainer, false);

                        TextView detailHeading = (TextView) detailsView.findViewById(R.id.heading);
                        ImageView img_details = (ImageView) detailsView.findViewById(R.id.img_details);
                        TextView txt_link = (TextView) detailsView.findViewById(R.id.txt_link);
                        TextView details = (TextView) detailsView.findViewById(R.id.details);
                        detailHeading.setTypeface(headingFont);
                        txt_link.setTypeface(regularFont);
                        details.setTypeface(regularFont);
                        txt_link.setVisibility(View.GONE);
                        details.setVisibility(View.GONE);
                        // txt_link and details are already hidden for every attachment block, so
                        // only the heading and the image can become visible.
                        if (object.has("doc") && object.has("title")) {
                            if (object.getString("doc") != null && !object.getString("doc").equals("")) {
                                String docStr = object.getString("doc");
                                String myString = docStr.substring(docStr.lastIndexOf("."));
                                myString = myString.toLowerCase();
                                if (myString.equals(".png") || myString.equals(".jpeg") || myString.equals(".gif") || myString.equals(".jpg")) {
                                    detailHeading.setVisibility(View.VISIBLE);
                                    img_details.setVisibility(View.VISIBLE);
                                    Picasso.with(getActivity()).load(UserFunctions.mString_URL + docStr).into(img_details);
                                    detailHeading.setText("" + object.getString("title"));
                                } else {
                                    detailHeading.setVisibility(View.VISIBLE);
                                    img_details.setVisibility(View.GONE);
                                    detailHeading.setText("" + object.getString("title"));
                                    detailHeading.setTextColor(getResources().getColor(R.color.Blue));
                                    detailHeading.setPaintFlags(txt_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    final String downLoadLink = object.getString("doc");
                                    detailHeading.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            download_file(downLoadLink);
                                        }
                                    });
                                }
                            } else {
                                detailHeading.setVisibility(View.GONE);
                                img_details.setVisibility(View.GONE);
                            }
                        } else {
                            detailHeading.setVisibility(View.GONE);
                            img_details.setVisibility(View.GONE);
                        }
                        attachmentsContainer.addView(detailsView);
                    }
                } catch (Exception e) {

                }
            } else {
                attachmentsContainer.setVisibility(View.GONE);
            }
        } else {
            v.findViewById(R.id.txt_heading).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sc).setVisibility(View.GONE);

        }
        return v;
    }

    private GoogleMap googleMap;

    /**
     * Stops the slide timer before the view goes away, so later ticks stop posting page changes
     * for a destroyed pager. A new view schedules a fresh timer.
     */
    @Override
    public void onDestroyView() {
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds one page per image URL. Each page view is also the key object returned by
     * instantiateItem, which is why isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> imageUrls;
        LayoutInflater inflater;

        public ViewPagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of R.layout.viewpager_images to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.viewpager_images, container,
                    false);
            ImageView bannerImage = (ImageView) itemView.findViewById(R.id.img_view_pager);
            String imgUrls = imageUrls.get(position);
            // Spaces are encoded so the URL loads, for example "img/main hall.jpg" becomes
            // "img/main%20hall.jpg". Other characters are left as they are.
            if (imageUrls.get(position).contains(" ")) {
                imgUrls = imgUrls.replace(" ", "%20");
            }
            Picasso.with(getActivity()).load(UserFunctions.mString_URL + imgUrls).into(bannerImage);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    /**
     * Reads a preferences file named per event, "attendanceinfo" plus the event id.
     */
    public boolean getUserAttendance() {
        SharedPreferences attendancePref = getActivity().getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE);
        String flag = attendancePref.getString("flag", null);
        // True only for an exact match, for example event 7 needs "true:7". A missing flag or a
        // flag for another event gives false.
        if (flag != null && flag.equals("true:" + MyConstants.eventID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds the view fields from the inflated layout, creates dbHelper and resets eventRows. It
     * must run before onCreateView reads any of them.
     */
    public void initComp(View v) {
        lin_buttons = (LinearLayout) v.findViewById(R.id.lin_buttons);
        acceptButton = (Button) v.findViewById(R.id.btn_accept);
        rejectButton = (Button) v.findViewById(R.id.btn_reject);
        bannerImage = (ImageView) v.findViewById(R.id.image_banner);
        venueText = (TextView) v.findViewById(R.id.event_venue);
        addressText = (TextView) v.findViewById(R.id.event_address);
        datesText = (TextView) v.findViewById(R.id.event_dates);
        dbHelper = new DataBaseHelper(getActivity());
        eventRows = new ArrayList<ArrayList<String>>();
        detailsContainer = (LinearLayout) v.findViewById(R.id.lin_details);
        imagePager = (ViewPager) v.findViewById(R.id.viewpager_generalinfo);
        attachmentsContainer = (LinearLayout) v.findViewById(R.id.lin_attachments);
        headingContainer = (LinearLayout) v.findViewById(R.id.heading_container);
        ratingLayout = (RelativeLayout) v.findViewById(R.id.lin_rating);
        ratingText = (TextView) v.findViewById(R.id.event_rating);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingBar1);
        line_scroll_text_container = (LinearLayout) v.findViewById(R.id.line_scroll_text_container);
        scrollingDates = (TextView) v.findViewById(R.id.scrooling_dates);
    }


    /**
     * Attached to the rating row only when the event is currently open for rating. The dialog is
     * seeded with userRating, and selectedRating follows the dialog's bar.
     */
    public View.OnClickListener ratingChangeDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog rankDialog = new Dialog(getActivity());
            rankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rankDialog.setContentView(R.layout.rank_dialog);
            rankDialog.setCancelable(true);
            // Resetting here drops a choice from a previously cancelled dialog.
            selectedRating = userRating;
            RatingBar diaRatingBar = (RatingBar) rankDialog.findViewById(R.id.dialog_ratingbar);
            diaRatingBar.setRating(userRating);
            diaRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    // Called for programmatic changes too, so setRating above also passes through
                    // here.
                    selectedRating = rating;

                }
            });
            Button yesButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
            yesButton.setTypeface(regularFont);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankDialog.dismiss();
                    // The main bar shows the user's own choice at once. After a successful upload,
                    // UpdateRating replaces it with the server average.
                    ratingBar.setRating(selectedRating);
                    ratingText.setText("Rating : (" + selectedRating + ")");
                    ArrayList<String> fields = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();
                    fields.add("comp_name");
                    values.add("" + selectedRating);
                    // The new value is stored locally in the comp_name column before any network
                    // call, so it is kept even when offline.
                    dbHelper.updateDynamicTableData(values, fields, tableName, "trno=" + eventTrno);

                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    if (cd.isConnectingToInternet()) {
                        // The flag is 0 when userRating is still 0.0, otherwise 1. It is sent
                        // along with the old rating. userRating itself is refreshed only after the
                        // upload.
                        int previousValuePost = 0;
                        if (userRating == 0.0f) {
                            previousValuePost = 0;
                        } else {
                            previousValuePost = 1;
                        }
                        UpdateRating updateRating = new UpdateRating();
                        // Parameter order: table, trno, new rating, event id, user, flag, old
                        // rating. uploadRating reorders the first two when it calls the web
                        // service.
                        updateRating.execute(new String[][]{{tableName, eventTrno, "" + selectedRating, MyConstants.eventID, userTrno, "" + previousValuePost, "" + userRating}});


                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            Button noButton = (Button) rankDialog.findViewById(R.id.cancel_dialog_button);
            noButton.setTypeface(regularFont);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rankDialog.dismiss();
                }
            });
            rankDialog.show();
        }
    };


    /**
     * Sends a rating to the server with a modal spinner. On success it stores the returned average
     * in the "rating" column and refreshes both ratings and the main bar from the database.
     */
    private class UpdateRating extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadRating((String[][]) params);
        }

        protected JSONObject uploadRating(String[]... ratingData) {
            JSONObject jObj = null;
            try {
                UserFunctions userObj = new UserFunctions();
                // [0][1] (trno) is passed before [0][0] (table), and the rest follow in order. Any
                // exception leaves jObj null.
                jObj = userObj.uploadRatingDownloadAvg(ratingData[0][1], ratingData[0][0], ratingData[0][2], ratingData[0][3], ratingData[0][4], ratingData[0][5], ratingData[0][6]);
            } catch (Exception e) {

            }
            return jObj;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleRatingResult((JSONObject) result);
        }

        protected void handleRatingResult(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result only closes the spinner, and the locally stored user rating is kept.
            if (result != null) {
                try {
                    String res = result.getString("success");
                    if (res.equals("1")) {
                        // A missing "result" skips the update, and the values are then simply
                        // re-read from the database.
                        if (result.has("result")) {
                            ArrayList<String> fields = new ArrayList<String>();
                            ArrayList<String> values = new ArrayList<String>();
                            fields.add("rating");
                            values.add(result.getString("result"));
                            dbHelper.updateDynamicTableData(values, fields, tableName, "trno=" + eventTrno);
                        }
                        // Re-reads with whereClause rather than trno, so speakers and sponsors
                        // keep their combined eventid and trno filter.
                        ArrayList<ArrayList<String>> eventRows = dbHelper.getDataFromTable(tableName, new String[]{"rating", "comp_name"}, whereClause, null);
                        if (eventRows.size() > 0) {
                            if (eventRows.get(0).get(0) != null && !eventRows.get(0).get(0).equals("")) {
                                averageRating = Float.parseFloat(eventRows.get(0).get(0));
                            } else {
                                averageRating = 0.0f;
                            }
                            if (eventRows.get(0).get(1) != null && !eventRows.get(0).get(1).equals("")) {
                                userRating = Float.parseFloat(eventRows.get(0).get(1));
                            } else {
                                userRating = 0.0f;
                            }
                            ratingBar.setRating(averageRating);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error : ", "Error : " + e.toString());
                }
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
            progressDialog.show();
        }
    }

    /**
     * Fetches the current event's record from the web service and saves it into m_event_master,
     * updating the row with that trno or inserting a new one, then marks download_status "2". It
     * does not redraw the page.
     */
    class FetchAllTablesData extends AsyncTask {

        private Context mContext;
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAllTables((Void[]) params);
        }

        protected JSONObject fetchAllTables(Void... params) {
            JSONObject json = null;
            try {
                UserFunctions sObj = new UserFunctions();
                // On failure a toast is posted to the UI thread, because doInBackground runs off
                // it. The method then returns null.
                json = sObj.PerticularEventData_webservice_call(MyConstants.eventID);

            } catch (Exception e) {
                Log.e("error in sync : ", "Error in sync : " + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        /**
         * The spinner is dismissed on every path. An exception inside the try leads to a second
         * dismiss, which does nothing on an already closed dialog.
         */
        protected void handleSyncResult(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                try {
                    String res = result.getString("success");


                    if (res.equals("1")) {
                        JSONObject tables = result.getJSONObject("result");
                        ArrayList<String> fields = new ArrayList<String>();
                        ArrayList<String> values = new ArrayList<String>();
                        String eventId = "";

                        if (tables != null) {
                            new LinkedHashMap<String, String>();
                            Iterator<String> keyIter = tables.keys();

                            while (keyIter.hasNext()) {
                                String keyStr = keyIter.next();
                                // getString turns non-string JSON values into text, so every
                                // column is written as a string.
                                String value = tables.getString(keyStr);


                                if (keyStr.equals("trno")) {
                                    eventId = value;
                                }
                                // The "status" key is left out, so the status of the local row
                                // stays as it is after the update.
                                if (!keyStr.equals("status")) {
                                    values.add(value);
                                    fields.add(keyStr);
                                }
                            }
                            // Only the row count is used here, to choose between update and
                            // insert.
                            ArrayList<ArrayList<String>> trnoArray = dbHelper.getDataFromTable("m_event_master", null, "trno=" + eventId, "");
                            if (trnoArray.size() > 0) {
                                dbHelper.updateDynamicTableData(values, fields, "m_event_master", "trno=" + eventId);
                            } else {
                                dbHelper.setDynamicTableData(values, fields, "m_event_master");
                            }

                            ArrayList<String> fields1 = new ArrayList<String>();
                            ArrayList<String> values1 = new ArrayList<String>();
                            fields1.add("download_status");
                            values1.add("2");
                            // Set after the row write, so a later visit reads the event locally
                            // instead of syncing again.
                            dbHelper.updateDynamicTableData(values1, fields1, "m_event_master", "trno='" + eventId + "'");

                        }
                    }


                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSyncResult((JSONObject) result);
        }

        /**
         * The spinner cannot be cancelled, so it stays until handleSyncResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(
                    getActivity());
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Accepts the invitation for {eventID, user}. On success the response's "result" maps table
     * names to arrays of rows, which are upserted by trno into the local tables. The event is then
     * marked with status "1" and download_status "2". Any non-null response restarts
     * HomeListActivity and finishes the host.
     */
    class AcceptInvitation extends AsyncTask {

        private Context mContext;
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return acceptInvitation((String[][]) params);
        }

        protected JSONObject acceptInvitation(String[]... acceptData) {
            JSONObject json = null;
            try {
                UserFunctions sObj = new UserFunctions();
                json = sObj.AcceptInvitationWebserviceCall("" + acceptData[0][0], "" + acceptData[0][1]);
            } catch (Exception e) {
                Log.e("error in sync : ", "Error in sync : " + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Network Error...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return json;
        }

        protected void handleAcceptResult(JSONObject result) {
            super.onPostExecute(result);
            try {
                // Dismissing is guarded because the host may already be gone when the response
                // arrives.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {

            }
            if (result != null) {
                try {
                    String res = result.getString("success");
                    if (res.equals("1")) {
                        JSONObject result1 = result.getJSONObject("result");
                        ArrayList<ArrayList<String>> masterTables = new ArrayList<ArrayList<String>>();
                        // AND binds tighter than OR in SQL, so this selects trno 5 to 22
                        // inclusive, plus the four listed values.
                        masterTables = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"}, "trno>=5 and trno<=22 or trno in (28,29,30,31)", "");
                        for (int i = 0; i < masterTables.size(); i++) {
                            // Tables missing from the response are skipped entirely, including
                            // their sync date update. Tables present with an empty array still get
                            // the date update.
                            if (result1.has(masterTables.get(i).get(1))) {
                                JSONArray jsonArray = result1.getJSONArray("" + masterTables.get(i).get(1));
                                if (jsonArray.length() != 0) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject tables = jsonArray.getJSONObject(j);
                                        ArrayList<String> fields = new ArrayList<String>();
                                        ArrayList<String> values = new ArrayList<String>();
                                        String trnoId = "";
                                        if (tables != null) {
                                            new LinkedHashMap<String, String>();
                                            Iterator<String> keyIter = tables.keys();

                                            while (keyIter.hasNext()) {
                                                String keyStr = keyIter.next();
                                                String value = tables.getString(keyStr);
                                                values.add(value);
                                                fields.add(keyStr);
                                                if (keyStr.equals("trno")) {
                                                    trnoId = value;
                                                }
                                            }
                                            // Each row is matched on its own trno. With no "trno"
                                            // key, trnoId stays "" and the clause becomes "trno=".
                                            ArrayList<ArrayList<String>> trnoArray = dbHelper.getDataFromTable(masterTables.get(i).get(1), null, "trno=" + trnoId, "");
                                            if (trnoArray.size() > 0) {
                                                dbHelper.updateDynamicTableData(values, fields, masterTables.get(i).get(1), "trno=" + trnoId);
                                            } else {
                                                dbHelper.setDynamicTableData(values, fields, masterTables.get(i).get(1));
                                            }
                                        }
                                    }
                                }
                                dbHelper.UpdateDateInSynctablesTable(masterTables.get(i).get(1));
                            }
                        }
                        // Status and download_status are set only on success. Navigation below
                        // happens for any success value.
                        dbHelper.updateIsEventStatus(MyConstants.eventID, "1");
                        ArrayList<String> fields = new ArrayList<String>();
                        ArrayList<String> values = new ArrayList<String>();
                        fields.add("download_status");
                        values.add("2");
                        dbHelper.updateDynamicTableData(values, fields, "m_event_master", "trno='" + MyConstants.eventID + "'");

                    }
                    Intent i = new Intent(getActivity(), HomeListActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } catch (Exception e) {
                    Log.e("Error : ", "Error : " + e.toString());
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleAcceptResult((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Sends the rejection reason for the event. On success the local status becomes "0". Any
     * non-null response replaces the activity with HomeListActivity, while a null response only
     * closes the spinner and leaves the comment dialog open.
     */
    private class RejectEvent extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRejection((String[][]) params);
        }

        protected JSONObject sendRejection(String[]... rejectData) {
            JSONObject jObj = null;
            try {
                Log.e("data : ", "Data : Username : " + rejectData[0][0] + "  ,  Password : " + rejectData[0][1]);
                UserFunctions userObj = new UserFunctions();
                // Called as (eventID, userTrno, reason), the reverse of the order the array was
                // built in.
                jObj = userObj.RejectInvitationWebserviceCall(rejectData[0][1], rejectData[0][0], rejectData[0][2]);
            } catch (Exception e) {
            }
            return jObj;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleRejectResult((JSONObject) result);
        }

        protected void handleRejectResult(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                try {
                    Log.e("Json Data : ", "Json data : " + result);
                    String res = result.getString("success");
                    // Only success changes the stored status. Navigation below runs for any
                    // response that parses.
                    if (res.equals("1")) {
                        dbHelper.updateIsEventStatus(MyConstants.eventID, "0");
                    }
                    Intent navigationScreen = new Intent(getActivity(), HomeListActivity.class);
                    startActivity(navigationScreen);
                    getActivity().finish();
                } catch (Exception e) {
                    Log.e("Error : ", "Error : " + e.toString());
                }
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
            progressDialog.show();
        }
    }

}
