/*
 * Lists past events, meaning rows in m_event_master with status '1' whose user_todate is before
 * today. Tapping a row selects that event and opens HomeGridActivity, while a long press asks for
 * confirmation and then deletes the event from local storage. onCreateView sets the toolbar title,
 * calls initComp to bind the views and create the database helper, then calls setData, which
 * queries through getActiveEventData and binds MyEventsListAdapter. A deletion removes the master
 * row, then the event's rows in each table named in tfk_master_tables with trno 5 to 20, and calls
 * setData again to refresh the list.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pririnex.krios.eventapp.mainone.HomeGridActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OldEventsActivity extends Fragment {
    ListView eventList;
    Toolbar toolbar;
    Typeface bodyTypeface, titleTypeface;
    DataBaseHelper dbHelper;
    TextView noEventHeader;

    ArrayList<ArrayList<String>> eventData;
    private static long back_pressed;

    /**
     * The filter is on user_todate, not on the to_date shown in the list, and uses strict <, so an
     * event ending today is not included yet. Rows hold 0 trno, 1 name, 2 image, 3 fromdate, 4
     * to_date.
     */
    public ArrayList<ArrayList<String>> getActiveEventData() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Locale.US keeps the digits ASCII and zero-padded, so the yyyy-MM-dd text compares in the
        // same order as the dates.
        String today = sdf.format(date);
        ArrayList<ArrayList<String>> allEvents = new ArrayList<ArrayList<String>>();
        allEvents = dbHelper.getDataFromTable("m_event_master", new String[]{"trno", "name", "image", "fromdate", "to_date"}, "status='1' and user_todate<'" + today + "'", "");
        return allEvents;
    }

    public void initComp(View v) {

        dbHelper = new DataBaseHelper(getActivity());
        noEventHeader = (TextView) v.findViewById(R.id.header_noevent);
        eventList = (ListView) v.findViewById(R.id.listOldEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_old_events, container, false);
        bodyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView txt_toolbar = (TextView) toolbar.findViewById(R.id.toolbar_txt);

        txt_toolbar.setText(R.string.old_event_title);

        initComp(v);

        SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.getString("username", "");
        setData();
        return v;
    }

    /**
     * Safe to call again: it re-queries, then replaces the adapter and both listeners on the list.
     * If the last event has been deleted, the empty header is shown.
     */
    public void setData() {
        eventData = new ArrayList<>();
        eventData = getActiveEventData();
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
                    Intent i = new Intent(getActivity(), HomeGridActivity.class);
                    // eventID is read elsewhere as MyConstants.eventID (for example by the
                    // notifications screen), so this assignment changes the event every other
                    // screen works with until another event is chosen.
                    MyConstants myConst = new MyConstants();
                    myConst.eventID = currentst.get(0);
                    myConst.eventTitle = currentst.get(1);
                    // Both capitalisations of the key are set, so a receiver reading either
                    // spelling gets the value.
                    i.putExtra("ComeFrom", "GeneralInfo");
                    i.putExtra("comefrom", "GeneralInfo");
                    startActivity(i);
                }
            });
            eventList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> currentst = new ArrayList<>();
                    currentst = eventData.get(position);
                    // Captured as an effectively final local so the dialog's Yes callback can use
                    // it after this method returns.
                    String eventid = currentst.get(0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure you want to delete this event?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The id is placed unquoted, so trno is compared as a number.
                                    dbHelper.deleteOldEventData("m_event_master", "trno=" + eventid);
                                    // remove the event's rows from every per-event table listed in the master table
                                    ArrayList<ArrayList<String>> tablenamelist = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"trno", "table_name"}, "trno>=5 and trno<=20", "");
                                    for (int a = 0; a < tablenamelist.size(); a++) {
                                        ArrayList<String> tableRow = tablenamelist.get(a);
                                        dbHelper.deleteOldEventData(tableRow.get(1), "eventid=" + eventid);
                                    }
                                    // Reloads from the database, so the deleted event disappears
                                    // from the list.
                                    setData();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Returning true consumes the long press, so the item click listener does not
                    // also open the event.
                    return true;
                }

            });
        }
    }

    /**
     * Grid adapter over parallel arrays: getCount follows labels, so icons needs at least as many
     * entries. Each getView inflates a new program_listnew view, and Holder is not kept in a tag,
     * so nothing is reused.
     */
    public class OldEventGridAdapter extends BaseAdapter {
        String[] labels;
        Context con;
        int[] icons;
        private LayoutInflater inflater = null;

        public OldEventGridAdapter(Context context, String[] titles, int[] icon) {
            labels = titles;
            con = getActivity();
            icons = icon;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return labels.length;

        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            Holder holder = new Holder();
            View convertView = inflater.inflate(R.layout.program_listnew, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView11);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView11);
            holder.titleView.setTypeface(bodyTypeface);
            holder.titleView.setText(labels[position]);
            holder.iconView.setImageResource(icons[position]);
            return convertView;
        }

        public class Holder {
            TextView titleView;
            ImageView iconView;

        }
    }

    /**
     * Same row rendering as the new-invitations list: title from the name, dates reordered from
     * yyyy-MM-dd to dd-MM-yyyy, and the image from the server.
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
            return events.indexOf(getItem(arg0));
        }

        @Override
        public View getView(int pos, View conView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;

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
            // A date with fewer than two dashes throws ArrayIndexOutOfBoundsException when it is
            // reordered on the next line.
            String[] strFromDate = eventRow.get(3).split("-");
            String[] strToDate = eventRow.get(4).split("-");
            holder.descView.setText(strFromDate[2] + "-" + strFromDate[1] + "-" + strFromDate[0] + " to " + strToDate[2] + "-" + strToDate[1] + "-" + strToDate[0]);
            holder.titleView.setText(eventRow.get(1));
            // Unlike the invitations list, the image is not resized here; a failed load shows the
            // bundled drawable instead.
            Picasso.with(getActivity()).load(UserFunctions.mString_URL + eventRow.get(2)).error(R.drawable.change_ct_logo_new).into(holder.icon);

            return conView;
        }

        private class ViewHolder {
            TextView titleView;
            TextView descView;
            ImageView icon;

        }
    }
}
