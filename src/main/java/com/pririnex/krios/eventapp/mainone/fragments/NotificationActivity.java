/*
 * Shows the notifications for the event whose id is held in MyConstants.eventID, merging rows from
 * m_notifications and m_user_notification into one list sorted newest date first. onCreateView
 * sets the toolbar title, calls initComp to bind the views and create the database helper, then
 * calls load to query, sort and bind. When the merged list is empty, the header view is shown in
 * place of the list. Rows are drawn by the private inner NotificationAdapter, which inside this
 * class takes precedence over the package-level class of the same name.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationActivity extends Fragment {

    Toolbar toolbar;
    Typeface typeface;
    DataBaseHelper dbHelper;

    ArrayList<ArrayList<String>> notifications;
    ListView notificationList;
    ArrayList<ArrayList<String>> pendingList;

    ArrayList<ArrayList<String>> userNotifications;
    TextView headerView;

    public void initComp(View v) {

        notificationList = (ListView) v.findViewById(R.id.lst_notification);
        headerView = (TextView) v.findViewById(R.id.header_notification);
        notifications = new ArrayList<>();
        userNotifications = new ArrayList<>();
        pendingList = new ArrayList<>();
        dbHelper = new DataBaseHelper(getActivity());

    }

    /**
     * Both queries ask for the same columns in the same order (0 entry_date, 1 notification, 2
     * image, 3 trno, 4 entry_time), which is why their rows can be appended into one list. Each
     * query is already sorted on its own, so the combined list has to be sorted again.
     */
    public void load() {

        notifications = dbHelper.getDataFromTable("m_notifications",
                new String[]{"entry_date", "notification", "image", "trno", "entry_time"}, "eventid=" + MyConstants.eventID, "entry_date desc, entry_time desc");

        userNotifications = dbHelper.getDataFromTable("m_user_notification", new String[]{"entry_date", "notification", "image", "trno", "entry_time"}, "eventid=" + MyConstants.eventID, "entry_date desc, entry_time desc");

        notifications.addAll(userNotifications);


        // newest entry_date first
        Collections.sort(notifications, new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
                Log.d("Tag", "TAG");
                Log.e("COMPARE", String.valueOf(arrayList2.get(0).compareTo(arrayList.get(0))));
                // The arguments are swapped to give descending order, and only entry_date is
                // compared. Collections.sort is stable, so rows sharing a date keep their order
                // from the concatenation: general notifications first, then user ones, each by
                // time descending. A null entry_date throws NullPointerException here.
                return arrayList2.get(0).compareTo(arrayList.get(0));
            }
        });

        if (notifications != null && notifications.size() > 0) {
            headerView.setVisibility(View.GONE);
            notificationList.setVisibility(View.VISIBLE);
            NotificationAdapter adptr = new NotificationAdapter(getActivity(), notifications);
            notificationList.setAdapter(adptr);
        } else {
            headerView.setVisibility(View.VISIBLE);
            notificationList.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_notification, container, false);

        // Loaded once per view creation and reused by the adapter for the message and date text.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);

        TextView txt_toolbar = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        txt_toolbar.setText(getResources().getText(R.string.notification_title));

        initComp(v);
        load();

        return v;
    }

    /**
     * The adapter gives only a count and row views; getItem returns null and getItemId returns 0
     * for every position.
     */
    private class NotificationAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<ArrayList<String>> data;

        public NotificationAdapter(Context c, ArrayList<ArrayList<String>> data) {
            mContext = c;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a fresh notification_item row is inflated on every call,
            // so no view is reused while scrolling.
            View v = new View(mContext);

            final ArrayList<String> currentst = data.get(position);

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.notification_item, null);


            TextView tv = (TextView) v.findViewById(R.id.txt_msg);
            TextView dateview = (TextView) v.findViewById(R.id.txt_date);
            ImageView imgview = (ImageView) v.findViewById(R.id.iv_msg);
            final TextView timeview = (TextView) v.findViewById(R.id.txt_time);
            timeview.setVisibility(View.VISIBLE);

            tv.setTypeface(typeface);
            dateview.setTypeface(typeface);
            // The search string is a literal backslash-r-backslash-n sequence stored as text, not
            // real line breaks. It is turned into an HTML break before Html.fromHtml renders the
            // message.
            tv.setText(Html.fromHtml(currentst.get(1).replace("\\r\\n", "<br\\>")));
            timeview.setText(currentst.get(4));
            if (currentst.get(0) != null && !currentst.get(0).equals("")) {

                try {
                    // The date is trimmed and reordered from yyyy-MM-dd to dd-MM-yyyy. A malformed
                    // value throws inside the try, and the exception is only logged, so the date
                    // text is left unset.
                    String[] dq = currentst.get(0).trim().split("-");

                    dateview.setText("Date :  " + dq[2] + "-" + dq[1] + "-" + dq[0]);
                    dateview.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("TAG", "TAG");
                }
            } else {
                dateview.setVisibility(View.GONE);
            }

            // The image view is shown only when the row names an image file; the file name is
            // appended to the UserFunctions.mString_URL base.
            if (currentst.get(2) != null && !currentst.get(2).equals("")) {
                imgview.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(UserFunctions.mString_URL + currentst.get(2)).into(imgview);
            } else {
                imgview.setVisibility(View.GONE);
            }

            return v;
        }
    }
}
