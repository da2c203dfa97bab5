/*
 * Runs the home screen for one event: a two-column grid of menu entries loaded from the local
 * database, a mark-attendance button and an options menu. onCreate works out the event id, from an
 * intent extra or the static MyConstants.eventID. It reads the event's details and menu rows
 * through DataBaseHelper, then adds a touch listener that turns a tap on a grid cell into a
 * fragment shown in frame_news1. The fragment is created by reflection from the entry's
 * call-to-act name. If the event's download status is not "2", the tap instead runs
 * FetchAllTablesData, which pulls the synced tables from the server into SQLite, marks the event
 * downloaded and starts this activity again. MyConstants.eventID is read and written along both
 * paths.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pririnex.krios.eventapp.mainone.adapter.FacilityMasterGridAdapter;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.fragments.About_us_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.Change_Password;
import com.pririnex.krios.eventapp.mainone.fragments.NewInvitationActivity;
import com.pririnex.krios.eventapp.mainone.fragments.Profile_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.Sync_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.TravellingDetailsActivity;
import com.pririnex.krios.eventapp.mainone.fragments.my_events_fragment;
import com.pririnex.krios.eventapp.mainone.model.FacilityMasterDTO;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each fragment opened from the grid, the options menu or the floating menu replaces the content
 * of frame_news1 and is added to the back stack, so onBackPressed can step back through them.
 */
public class HomeGridActivity extends AppCompatActivity {
    RecyclerView gridView;
    /**
     * Numeric id of the current event, parsed from MyConstants.eventID in onCreate, or 0 when no
     * id is set; it is also the trno used in every m_event_master query here.
     */
    int eventKey;
    FacilityMasterGridAdapter gridAdapter;
    FloatingActionButton fabOne, fabTwo, fabThree, fabFour;
    Typeface typeface;
    /**
     * Backs the grid adapter; a tapped cell's position indexes into this list, so it must match
     * the adapter's contents.
     */
    ArrayList<FacilityMasterDTO> menuItems;
    FloatingActionMenu actionMenu;
    Toolbar toolbar;
    String[] menuTitles = {"About"};
    int[] menuIcons = {R.drawable.about_us};
    /**
     * Only filled with the placeholder "About" row when eventKey is 0; the tap handler only checks
     * that it is non-null.
     */
    ArrayList<ArrayList<String>> menuRows = new ArrayList<>();
    String userName = "Guest";
    String profileLabel = "Profile";
    Typeface headerTypeface;
    private CharSequence mTitle;
    TextView toolbarTitle;
    DataBaseHelper dbHelper, dataBaseHelper;
    String eventName, eventImageUrl, eventDates;
    private Button buttonMarkAttendance;
    String userTrno;

    /**
     * Copies the SQLite file byte for byte into the app's files directory through
     * FileChannel.transferFrom. An IOException is only printed, so a failed copy gives no toast.
     */
    private void exportDB() {
        File sd = getFilesDir();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        String currentDBPath = "/data/" + "com.pririnex.krios.eventapp.mainone" + "/databases/" + "eventapp_db.sqlite";
        String backupDBPath = "eventapp_db.sqlite";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // The copy starts at position 0 and spans source.size(), so the backup ends up the
            // same length as the database file.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            Toast.makeText(this, "DB Exported!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the earliest last_modify_by among the synced tables, which is sent to the server as
     * the point to sync from. With no rows, get(0) throws; inside FetchAllTablesData that lands in
     * the outer catch.
     */
    public String getLastSyncDate() {
        ArrayList<String> whereClauseArray = new ArrayList<>();
        // Oldest date first, so tables a stopped sync never reached are asked for since their own date.
        ArrayList<ArrayList<String>> tableNames = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "(trno>='3' and trno<=23 ) or trno in (28,29,30,31)", "last_modify_by");
        String lastSyncDate;
        // A null or empty first value means the oldest table has never been synced, so a fixed
        // fallback date is used and the server sends everything after it.
        if (tableNames.get(0).get(0) != null && !tableNames.get(0).get(0).equals("")) {
            lastSyncDate = tableNames.get(0).get(0);
        } else {
            lastSyncDate = "2015-06-01";
        }
        return lastSyncDate;
    }

    /**
     * Attendance is stored per event: for event id "7" the preferences file is "attendanceinfo7"
     * and its "flag" must equal exactly "true:7". A flag saved for another event, or none at all,
     * gives false.
     */
    public boolean getUserAttendance(){
        SharedPreferences preferences=getSharedPreferences(
                new StringBuilder("attendanceinfo").append(MyConstants.eventID).toString(), MODE_PRIVATE);
        String attendacektr=preferences.getString("flag", null);
        if (attendacektr!=null && attendacektr.equals(new StringBuilder("true:").append(MyConstants.eventID).toString())){
            return true;
        }
        return false;
    }

    /**
     * Looks up the views this activity needs and loads the fonts; onCreate calls it right after
     * setContentView, since findViewById only works once the layout is set.
     */
    public void initcomp() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dataBaseHelper = new DataBaseHelper(this);
        headerTypeface = Typeface.createFromAsset(getAssets(), "font/sourcesansproregular.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "font/sourcesansproregular.ttf");
        gridView = (RecyclerView) findViewById(R.id.gridRecyclerView);
        actionMenu = (FloatingActionMenu) findViewById(R.id.menu);
    }

    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous, so the count read straight after it is still the count
        // before the pop.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // A count of 1 therefore means the last fragment is being removed and the grid will
            // show again, so the toolbar title goes back to the event title.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                toolbarTitle.setText(MyConstants.eventTitle);
            }

        } else {
            finish();
        }
    }

    /**
     * Builds the event screen. The order matters: the event id must be resolved before the event
     * row and menus are read, and menuItems must be set before the adapter and touch listener use
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_grid);
        initcomp();
        dbHelper = new DataBaseHelper(this);
        // The logged-in user's name and picture come from the "userinfo" preferences; an empty
        // string means no user is stored.
        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String userimg = preferences.getString("userimage", "");
        userName = username;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarTitle.setText(MyConstants.eventTitle);
        typeface = Typeface.createFromAsset(getAssets(), "font/sourcesansproregular.ttf");
        toolbarTitle.setTypeface(typeface);
        setSupportActionBar(toolbar);
        // An eventID extra from the intent overrides the static value, so a restart from
        // call_activity, which sets the static value and passes no such extra, keeps the event it
        // synced.
        if (getIntent().getStringExtra("eventID") != null) {
            MyConstants.eventID = getIntent().getStringExtra("eventID");
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric id, so the stored id
        // must be digits or empty.
        if (MyConstants.eventID != null && !MyConstants.eventID.equals("")) {
            eventKey = Integer.parseInt(MyConstants.eventID);
        } else {
            eventKey = 0;
        }
        ArrayList<ArrayList<String>> eventInfo = new ArrayList<ArrayList<String>>();
        // Reads at most the one event row with trno equal to eventKey; columns come back in the
        // order asked for: name, image, fromdate, to_date.
        eventInfo = dbHelper.getDataFromTable("m_event_master", new String[]{"name", "image", "fromdate", "to_date"}, "trno=" + eventKey, "");
        Log.e("Size", String.valueOf(eventInfo.size()));
        try {
            eventName = "" + eventInfo.get(0).get(0);
            eventImageUrl = UserFunctions.mString_URL + eventInfo.get(0).get(1);
            // Dates are stored as year-month-day; splitting on "-" and joining the parts in
            // reverse gives day-month-year for each end of the range.
            String[] fromdate = eventInfo.get(0).get(2).split("-");
            String[] todate = eventInfo.get(0).get(3).split("-");
            // A missing event row or a date that doesn't split into three parts throws here; the
            // empty catch leaves eventName, eventImageUrl and eventDates unset.
            eventDates = fromdate[2] + "-" + fromdate[1] + "-" + fromdate[0] + " to " + todate[2] + "-" + todate[1] + "-" + todate[0] + "     ";
        } catch (Exception e) {
        }
        // With no event, a single "About" row is kept in menuRows while menuItems stays empty, so
        // the grid shows no cells.
        if (eventKey == 0) {
            ArrayList<String> list = new ArrayList<>();
            list.add("0");
            list.add("About");
            list.add("");
            list.add("attendees");
            list.add("");
            list.add("");
            list.add("HomeListActivity");
            menuRows.add(list);
            menuItems = new ArrayList<>();
        } else {
            // For a real event the grid entries come from the menus DataBaseHelper holds for this
            // event key.
            menuItems = dbHelper.getMenus(eventKey);
            ArrayList<String> list;
            for (int i = 0; i < menuRows.size(); i++) {
                list = new ArrayList<String>();
                list = menuRows.get(i);
            }
        }
        gridAdapter = new FacilityMasterGridAdapter(menuItems, this);
        gridView.setAdapter(gridAdapter);
        gridView.setHasFixedSize(true);
        // Two columns, scrolling vertically; the adapter order fills the grid left to right, row
        // by row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        gridView.setLayoutManager(layoutManager);
        // onSingleTapUp returns true only for a tap, so the intercept check below treats taps as
        // clicks and lets scrolls and flings pass through to the RecyclerView.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        gridView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            // Every touch on the grid passes through here; it returns true only for a tap on a
            // cell, so that tap is consumed and scrolling keeps working.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // findChildViewUnder gives null when the touch falls between cells or past the
                // last cell, and such touches are ignored.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                FragmentTransaction transaction;
                Fragment newFragment;
                Log.e("Menu On Click ", "" + rv.getChildPosition(child));
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    if (menuRows != null) {
                        // The child's adapter position picks the menu row, so menuItems must list
                        // exactly the rows the adapter shows.
                        FacilityMasterDTO menuRow = menuItems.get(rv.getChildPosition(child));
                        // This entry starts a separate activity; the code below still runs for it
                        // too.
                        if (menuRow.getCallToAct().equals("TravellingDetailsActivity")) {
                            Intent travel = new Intent(HomeGridActivity.this, TravellingDetailsActivity.class);
                            startActivity(travel);
                        }
                        try {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                            Log.d("topActivity", "CURRENT Activity :: "
                                    + taskInfo.get(0).topActivity.getClassName()
                            + " , Selected activity : " + menuRow.getCallToAct());

                            String packageName = taskInfo.get(0).topActivity
                                    .getPackageName();

                            // The call-to-act value must be the simple name of a class in this
                            // app's fragments package that has a public no-argument constructor.
                            // For "SpeakersActivity" the name becomes
                            // <package>.fragments.SpeakersActivity.
                            String call_act = getApplicationContext().getPackageName() + ".fragments." + menuRow.getCallToAct();
                            Object myFragment = null;
                            try {
                                // If the class can't be found or built, myFragment stays null.
                                // Using that null further down throws, and the outer catch logs
                                // it.
                                myFragment = Class.forName(call_act).newInstance();
                            } catch (java.lang.InstantiationException e1) {
                                e1.printStackTrace();
                            } catch (IllegalAccessException e1) {
                                e1.printStackTrace();
                            } catch (ClassNotFoundException e1) {
                                e1.printStackTrace();
                            }
                            // The class must extend the support Fragment; any other type throws
                            // ClassCastException here, which the outer catch also takes.
                            newFragment = (Fragment) myFragment;
                            Bundle arguments = new Bundle();
                            // Entries in this first group take no arguments. The later branches
                            // add the keys each target fragment reads, such as ComeFrom, type or
                            // action.
                            if(menuRow.getCallToAct().equals("MconferenceActivity") || menuRow.getCallToAct().equals("HelplineActivity") || menuRow.getCallToAct().equals("SelfieActivity")
                                    || menuRow.getCallToAct().equals("CommentActivity") || menuRow.getCallToAct().equals("FloorplanActivity")
                                    || menuRow.getCallToAct().equals("FAQsActivity") || menuRow.getCallToAct().equals("FeedbackActivity") || menuRow.getCallToAct().equals("VideoListFragment")) {
                                Log.d("Inside if", "inside if");
                            } else if(menuRow.getCallToAct().equals("NotificationActivity") ) {
                                arguments.putString("ComeFrom", "menu");
                            } else if(menuRow.getCallToAct().equals("SpeakersActivity") ) {
                                Log.e("In Speaker", "In Speaker Speaker");
                                arguments.putString("type", menuRow.getFacility());
                             } else if(menuRow.getCallToAct().equals("ParticipantsActivity") ) {
                                Log.e("In ParticipantsActivity", "In ParticipantsActivity ParticipantsActivity");
                                arguments.putString("action","zone");
                            } else if(menuRow.getCallToAct().equals("event_detail_fragment") ) {
                                if (menuRow.getFacility().startsWith("General Information") ) {
                                    Log.e("In GeneralInfo", "In GeneralInfo GeneralInfo");
                                    arguments.putString("ComeFrom", "GeneralInfo");
                                }else if (menuRow.getFacility().equals("Stall Information") ) {
                                    Log.e("In VenueInfo", "In VenueInfo VenueInfo");
                                    arguments.putString("ComeFrom", "VenueInfo");
                                } else if (menuRow.getFacility().equals("City Guide")) {
                                    Log.e("In City guide", "In city guide CityGuide");
                                    arguments.putString("ComeFrom", "CityGuide");
                                }
                                // Every event detail entry receives the event id, whichever title
                                // matched above, including titles that matched none of them.
                                arguments.putString("EventID", ""+eventKey);
                            }
                            ArrayList<ArrayList<String>> eventExists = new ArrayList<ArrayList<String>>();
                            // download_status of the current event decides the path: "2" is the
                            // value FetchAllTablesData writes once the event's data has been
                            // stored locally.
                            eventExists= dbHelper.getDataFromTable("m_event_master",new String[]{"download_status"},"trno="+eventKey,null);
                            Log.e("Download Status : ","Download Status : "+ eventExists.get(0).get(0));
                            String download_status = eventExists.get(0).get(0);
                            // Data is already local, so the fragment is shown at once and added to
                            // the back stack for onBackPressed.
                            if(download_status.equals("2")) {
                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_news1, newFragment);
                                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                // Arguments are attached before commit, so they are in place
                                // before the fragment is attached and reads them.
                                newFragment.setArguments(arguments);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                // Without a connection nothing is fetched and the user just sees a
                                // toast; the tap can be repeated once online.
                                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                                if(cd.isConnectingToInternet()) {
                                    SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                    userTrno = preferences.getString("usertrno", "");
                                    // The sync task reads MyConstants.eventID and userTrno, so
                                    // both must be set before execute.
                                    MyConstants.eventID = eventKey +"";
                                    // The tapped entry is not opened after the sync; the task
                                    // starts this activity again, and the next tap finds
                                    // download_status "2".
                                    new FetchAllTablesData().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(),"Internet Disconnected",Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("Exception ", "Exception e : " + ex.toString());
                        }
                    }
                    // Returning true for any tap on a cell keeps the RecyclerView from handling it
                    // as well, even when opening it failed.
                    return true;
                }
                return false;
            }

        });
        buttonMarkAttendance=(Button)findViewById(R.id.buttonMarkAttendance);
        // A recorded attendance disables the button and shows the done message; otherwise a tap
        // opens the QR scanner for this event and user.
        if (getUserAttendance()){
            buttonMarkAttendance.setText(R.string.attendance_done_msg);
            buttonMarkAttendance.setEnabled(false);
        } else{
            buttonMarkAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EventID", "" + eventKey);
                    bundle.putString("UserID", "" + getSharedPreferences("userinfo", MODE_PRIVATE).getString("usertrno", ""));
                    Intent i = new Intent(HomeGridActivity.this, QRCodeScanning.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    // This screen is finished after the scanner starts, so it is rebuilt later and
                    // getUserAttendance is checked again.
                    finish();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options come from R.menu.base; their ids are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Profile, change password and sync each replace frame_news1 with a new fragment on the
        // back stack; logout asks for confirmation first.
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_profile:
                fragment = new Profile_fragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_news1, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;

            case R.id.menu_changepass:
                fragment = new Change_Password();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_news1, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;

            case R.id.menu_sync:
                fragment = new Sync_fragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_news1, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;

            case R.id.menu_logout:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you really want to logout ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // The previous user id is kept under old_usertrno before the login
                                // fields are cleared.
                                editor.putString("old_usertrno", "" + preferences.getString("usertrno", ""));
                                editor.putString("username", "");
                                editor.putString("userimage", "");
                                editor.putString("usertrno", "");
                                editor.putString("status", "");
                                editor.commit();
                                ArrayList<ArrayList<String>> tableTrnoList = new ArrayList<>();
                                // The same table list the sync uses, so every table
                                // FetchAllTablesData fills is emptied on logout.
                                tableTrnoList = dataBaseHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"}, "(trno>=3 and trno<=23) or trno in (28,29,30,31)", "");
                                for (int i = 0; i < tableTrnoList.size(); i++) {  // clear the data of every synced table
                                    dataBaseHelper.deleteTablesData(tableTrnoList.get(i).get(1));
                                }
                                Log.e("Logout Base act", "Logout Base act : " + preferences.getString("logout", ""));
                                dialog.dismiss();
                                // The flags start LogoutActivity in a new, cleared task with no
                                // history entry, so Back can't return to this screen.
                                Intent intent = new Intent(getApplicationContext(), LogoutActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alert = builder.create();
                alert.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps section numbers 1 to 3 to their title strings; any other number leaves mTitle as it
     * was. PlaceholderFragment calls this when attached.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
        }
    }

    /**
     * Applies mTitle through getActionBar(), the framework action bar, not the support toolbar set
     * in onCreate.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /**
     * A fragment that carries a section number in its arguments and reports it to the host
     * activity when attached.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Use this factory rather than the constructor, since onAttach reads the section number
         * from the arguments and fails without them.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((HomeGridActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
            return rootView;
        }
    }

    /**
     * Each floating-menu case closes the menu and rebuilds it with three of the four buttons.
     * my_events leaves out fabTwo, old_event fabThree, new_invitation fabOne and aboutus fabFour;
     * all but old_event also open a fragment in frame_news1.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FragmentTransaction transaction;
            Fragment newFragment;
            switch (v.getId()) {

                case R.id.my_events:
                    actionMenu.close(true);
                    actionMenu.removeAllMenuButtons();
                    actionMenu.addMenuButton(fabOne);
                    actionMenu.addMenuButton(fabThree);
                    actionMenu.addMenuButton(fabFour);
                    newFragment = new my_events_fragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_news1, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    break;
                case R.id.old_event:
                    actionMenu.close(true);
                    actionMenu.removeAllMenuButtons();
                    actionMenu.addMenuButton(fabOne);
                    actionMenu.addMenuButton(fabTwo);
                    actionMenu.addMenuButton(fabFour);
                    break;
                case R.id.new_invitation:
                    actionMenu.close(true);
                    actionMenu.removeAllMenuButtons();
                    actionMenu.addMenuButton(fabTwo);
                    actionMenu.addMenuButton(fabThree);
                    actionMenu.addMenuButton(fabFour);
                    newFragment = new NewInvitationActivity();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_news1, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                case R.id.aboutus:
                    actionMenu.close(true);
                    actionMenu.removeAllMenuButtons();
                    actionMenu.addMenuButton(fabOne);
                    actionMenu.addMenuButton(fabTwo);
                    actionMenu.addMenuButton(fabThree);


                    newFragment = new About_us_fragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_news1, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
            }
        }
    };
    //Asynctask to do the whole sync
    class FetchAllTablesData extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog progressDialog;

        /**
         * Runs the full sync off the main thread. It asks the server for every synced table
         * changed since getLastSyncDate, then inserts or updates each returned row by trno and
         * stamps each table's sync date. Next it marks the event downloaded and deletes the rows
         * listed in idarr, and finally restarts HomeGridActivity.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String LastSyncDate = getLastSyncDate();
                ArrayList<ArrayList<String>> tableNames = new ArrayList<ArrayList<String>>();
                // Table numbers 3 to 23 and 28 to 31 select the tables to sync; column 1 of each
                // row is the table name, which is also the key in the server's result object.
                tableNames = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"}, "(trno>=3 and trno<=23 ) or trno in (28,29,30,31)", "");
                UserFunctions userFunctions = new UserFunctions();
                // One request returns every table at once, keyed by table name under "result",
                // plus deleted ids under "idarr".
                JSONObject jsonObject_all_data = userFunctions.getPericularTableData(userTrno + "", MyConstants.eventID, LastSyncDate);
                if(jsonObject_all_data != null) {
                    try {

                        // Only "success" equal to "1" is processed; any other value skips all
                        // database writes, but the activity is still restarted below.
                        if (jsonObject_all_data.getString("success").equals("1")) {
                            JSONObject jsonObject_Response = jsonObject_all_data.getJSONObject("result");
                            for (int i = 0; i < tableNames.size(); i++) {
                                // getJSONArray throws if a table name is missing from the result;
                                // the inner catch takes that and ends the pass, so later tables,
                                // the download status and the deletions are left unchanged.
                                JSONArray jsonArray_selected_table_data = jsonObject_Response.getJSONArray(tableNames.get(i).get(1) + "");
                                if (jsonArray_selected_table_data.length() != 0) {

                                    for (int j = 0; j < jsonArray_selected_table_data.length(); j++) {
                                        JSONObject object = jsonArray_selected_table_data.getJSONObject(j);
                                        ArrayList<String> getTableColumns = new ArrayList<>();
                                        ArrayList<String> getTableColumn_values = new ArrayList<>();
                                        String trnoid = "";
                                        if(object != null) {
                                            // Each key of a row object is taken as a column name
                                            // and its value as a string, so the server's field
                                            // names must match the local columns.
                                            LinkedHashMap<String, String> dartInfoHash = new LinkedHashMap<String, String>();
                                            Iterator iter = object.keys();

                                            while (iter.hasNext()) {
                                                String key = (String) iter.next();
                                                String value = object.getString(key);

                                                // The row's trno is kept for the insert-or-update
                                                // check below; a row without it leaves trnoid empty.
                                                if (key.equals("trno")) {
                                                    trnoid = value;
                                                }

                                                // Some fields have no local column and are dropped:
                                                // status and comp_name for m_event_master, answer
                                                // for m_feedback and m_poll, and comp_name for every
                                                // other table.
                                                if (tableNames.get(i).get(1).equals("m_event_master")) {
                                                    if(key.equals("status") || key.equals("comp_name")){
                                                        continue;
                                                    }
                                                } else if(tableNames.get(i).get(1).equals("m_feedback")) {
                                                    if(key.equals("answer")){
                                                        continue;
                                                    }
                                                } else if(tableNames.get(i).get(1).equals("m_poll")) {
                                                    if(key.equals("answer")){
                                                        continue;
                                                    }
                                                } else if(key.equals("comp_name")){
                                                    continue;
                                                }
                                                getTableColumn_values.add(value);
                                                getTableColumns.add(key);
                                            }

                                            // A row already stored with the same trno is updated
                                            // in place; otherwise it is inserted, so running the
                                            // same data twice doesn't create duplicates.
                                            String query = "trno=" + trnoid;
                                            ArrayList<ArrayList<String>> id = dbHelper.getDataFromTable(tableNames.get(i).get(1), null, query, "");
                                            if (id.size() <= 0) {
                                                dbHelper.setDynamicTableData(getTableColumn_values, getTableColumns, tableNames.get(i).get(1));
                                            } else {
                                                dbHelper.updateDynamicTableData(getTableColumn_values, getTableColumns, tableNames.get(i).get(1), query);
                                            }
                                        }
                                    }
                                }
                                // Every table listed is stamped, even one whose array was empty,
                                // so the next getLastSyncDate moves forward for all of them.
                                dbHelper.UpdateDateInSynctablesTable(tableNames.get(i).get(1));
                            }

                            ArrayList<String> fieldToBeUpdated = new ArrayList<String>();
                            ArrayList<String> valuesToBeUpdated = new ArrayList<String>();
                            fieldToBeUpdated.add("download_status");
                            valuesToBeUpdated.add("2");
                            // Setting download_status to "2" is what lets the grid's tap handler
                            // open fragments straight away for this event.
                            dbHelper.updateDynamicTableData(valuesToBeUpdated, fieldToBeUpdated, "m_event_master", "trno='" + MyConstants.eventID + "'");

                            // Id Array
                            JSONObject jsonObject_ID = jsonObject_all_data.getJSONObject("idarr");
                            // i and k go up together, so both index the same table in turn.
                            for (int i = 0, k = 0; k < tableNames.size(); k++) {
                                // optJSONArray returns null for tables with no entry in idarr, and
                                // those tables are skipped.
                                if (jsonObject_ID.optJSONArray(tableNames.get(i).get(1) + "") != null) {
                                    JSONArray jsonArray_Ids = jsonObject_ID.getJSONArray(tableNames.get(i).get(1) + "");
                                    if (jsonArray_Ids.length() != 0) {
                                        String deleteRowsId = "";
                                        for (int j = 0; j < jsonArray_Ids.length(); j++) {
                                            JSONObject obj = jsonArray_Ids.getJSONObject(j);
                                            deleteRowsId = deleteRowsId + obj.getString("trno") + ",";
                                        }
                                        // Ids are joined with a comma after each and the last
                                        // comma is cut off; ids 5 and 9 give "5,9," and then
                                        // "5,9".
                                        deleteRowsId = deleteRowsId.substring(0, deleteRowsId.lastIndexOf(","));
                                        // m_event_master, m_facility_master and event_user_master
                                        // never have rows deleted here; every other table has the
                                        // listed ids removed for this event.
                                        if (!tableNames.get(i).get(1).equals("m_event_master")) {
                                            if (!tableNames.get(i).get(1).equals("m_facility_master")) {
                                                if (!tableNames.get(i).get(1).equals("event_user_master")) {
                                                    dbHelper.deleteDynamicTableData(deleteRowsId, tableNames.get(i).get(1), MyConstants.eventID);
                                                }

                                            }
                                        }

                                    }
                                }
                                i++;
                            }

                        }
                    } catch (Exception e) {

                    }
                }
                // Runs whether or not the response was usable, so the screen is always restarted
                // after a sync attempt that raised no exception.
                call_activity(MyConstants.eventID);
            } catch(Exception e){
                Log.e("error in sync : ","Error in sync : "+e.toString());
                // On failure the restart and the toast are posted to the main thread, which Toast
                // needs.
                runOnUiThread(new Runnable() {
                    public void run() {
                        call_activity(MyConstants.eventID);
                        Toast.makeText(getApplicationContext(),"Network Error...",Toast.LENGTH_LONG).show();
                    }

                });
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground returns, so the dialog stays up for the
            // whole sync.
            progressDialog.dismiss();
        }

        protected void onPreExecute() {
            // The dialog can't be cancelled, so the user waits until the sync ends.
            progressDialog = new ProgressDialog(HomeGridActivity.this);
            progressDialog.setMessage("Please  wait!!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Starts a new HomeGridActivity for the given event. The id travels through the static
         * MyConstants.eventID, not an eventID extra, so the new screen's onCreate picks it up from
         * there.
         */
        public void call_activity(String eventId){
            Intent i = new Intent(getApplicationContext(), HomeGridActivity.class);
            MyConstants myConstants = new MyConstants();
            // The static field is what the new activity reads in onCreate, so it must be set
            // before startActivity.
            MyConstants.eventID = eventId;
            i.putExtra("ComeFrom", "GeneralInfo");
            startActivity(i);
        }
    }
}
