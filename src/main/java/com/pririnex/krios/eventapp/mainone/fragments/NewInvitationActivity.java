/*
 * Lists events from the local m_event_master table whose status is '-1' and whose to_date is today
 * or later, and opens an event's detail screen when its row is tapped. onCreateView sets the host
 * toolbar title and calls initComp, which binds the views and creates the database helper. It then
 * calls getInactiveEventData and either shows the "no event" header or fills the list through
 * MyEventsListAdapter. A tap replaces the frame_news container with event_detail_fragment and
 * passes the row's trno and name as arguments.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewInvitationActivity extends Fragment {
    Toolbar toolbar;
    Typeface bodyTypeface, titleTypeface;
    DataBaseHelper dbHelper;
    ArrayList<ArrayList<String>> eventData;
    ListView eventList;
    TextView noEventHeader;
    private static long back_pressed;

    /**
     * Each returned row holds the requested columns in order (0 trno, 1 name, 2 image, 3 fromdate,
     * 4 to_date), and the click handler and adapter index rows by these positions. Requires
     * initComp to have run first, because dbHelper is created there.
     */
    public ArrayList<ArrayList<String>> getInactiveEventData() {
        Date date = new Date();
        // Locale.US keeps the digits ASCII and zero-padded, so the yyyy-MM-dd string compares in
        // the SQL text comparison in the same order as the dates themselves.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = sdf.format(date);
        ArrayList<ArrayList<String>> allEvents = new ArrayList<ArrayList<String>>();
        // The comparison uses >=, so an event still shows on its last day and drops out only from
        // the following day.
        allEvents = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate", "to_date"}, "status='-1' and to_date>='" + today + "'", "");
        return allEvents;
    }

    /**
     * Creates a new DataBaseHelper on each call, and this must happen before any query; eventData
     * starts empty and is replaced by the query result in onCreateView.
     */
    public void initComp(View v) {
        eventList = (ListView) v.findViewById(R.id.lst_new_invitation);
        dbHelper = new DataBaseHelper(getActivity());
        eventData = new ArrayList<>();
        noEventHeader = (TextView) v.findViewById(R.id.header_noevent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_new_invitation, container, false);
        bodyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The toolbar belongs to the host activity, not to this fragment's layout, so the cast
        // fails with ClassCastException unless the host is an AppCompatActivity.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView txt_toolbar = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        txt_toolbar.setText(R.string.new_invitiation_title);

        initComp(v);

        // The adapter and the click listener share this same list object, so a tapped position
        // maps straight to the row that was drawn there.
        eventData = getInactiveEventData();
        if (eventData.size() <= 0) {
            noEventHeader.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.GONE);
        } else {
            noEventHeader.setVisibility(View.GONE);
            eventList.setVisibility(View.VISIBLE);
            MyEventsListAdapter adptr = new MyEventsListAdapter(getActivity(), eventData);
            eventList.setAdapter(adptr);
            eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> currentst = new ArrayList<>();
                    currentst = eventData.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("ComeFrom", "new_invitation");
                    // Concatenating with "" turns the value into a String, and a null column comes
                    // through as the text "null".
                    bundle.putString("eventtrno", "" + currentst.get(0));
                    bundle.putString("eventTitle", "" + currentst.get(1));
                    Fragment fragment = new event_detail_fragment();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Swaps the whole frame_news container. Because of addToBackStack, Back
                    // returns here, and onCreateView runs again and queries the table afresh.
                    fragmentTransaction.replace(R.id.frame_news, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }
        return v;
    }

    /**
     * Adapter over the query rows. Each row shows the name as its title, the two dates
     * reformatted, and an image loaded from the server.
     */
    public class MyEventsListAdapter extends BaseAdapter {
        Context ctx;
        ArrayList<ArrayList<String>> events;

        public MyEventsListAdapter(Context context, ArrayList<ArrayList<String>> events) {
            this.ctx = context;
            this.events = events;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int arg0) {
            return events.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // indexOf compares lists by equals, so two rows with identical contents both get the
            // index of the first one.
            return events.indexOf(getItem(arg0));
        }

        @Override
        public View getView(int pos, View conView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;

            // A recycled row brings its ViewHolder in the tag, which saves repeating findViewById
            // and setTypeface; only new rows are inflated and tagged.
            if (conView == null) {
                conView = inflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();

                holder.descView = (TextView) conView.findViewById(R.id.desc);
                holder.titleView = (TextView) conView.findViewById(R.id.title);
                holder.icon = (ImageView) conView.findViewById(R.id.icon);
                holder.descView.setTypeface(bodyTypeface);
                holder.titleView.setTypeface(bodyTypeface);

                conView.setTag(holder);
            } else {
                holder = (ViewHolder) conView.getTag();
            }
            ArrayList<String> eventRow = events.get(pos);
            // Splitting yyyy-MM-dd on "-" gives year, month and day, which the next line prints as
            // dd-MM-yyyy. A date with fewer than two dashes throws ArrayIndexOutOfBoundsException
            // here.
            String[] strFromDate = eventRow.get(3).split("-");
            String[] strToDate = eventRow.get(4).split("-");
            holder.descView.setText(strFromDate[2] + "-" + strFromDate[1] + "-" + strFromDate[0] + " to " + strToDate[2] + "-" + strToDate[1] + "-" + strToDate[0]);
            holder.titleView.setText(eventRow.get(1));
            // The image column is appended to the UserFunctions.mString_URL base and the result is
            // scaled to 115×155 px. If loading fails, the bundled drawable is shown instead.
            Picasso.with(getActivity()).load(UserFunctions.mString_URL + eventRow.get(2)).resize(115, 155).error(R.drawable.change_ct_logo_new).into(holder.icon);

            return conView;
        }

        private class ViewHolder {
            TextView titleView;
            TextView descView;
            ImageView icon;

        }
    }
}
