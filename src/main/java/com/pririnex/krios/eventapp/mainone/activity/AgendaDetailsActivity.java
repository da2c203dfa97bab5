/*
 * Shows one agenda entry that arrives as a list of strings in the "agendaDetailsList" intent
 * extra. onCreate sets up the toolbar, then reads the extra, looks up the views and fills them.
 * The list has to be read before setData runs, and init has to find the views before setData
 * writes to them. Entries are read by position: 0 date, 1 day, 2 and 3 joined as the time, 4
 * venue, and 5 an attachment path that is appended to UserFunctions.mString_URL.
 */
package com.pririnex.krios.eventapp.mainone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;

public class AgendaDetailsActivity extends AppCompatActivity {
    private Toolbar mToolbarHome;
    private TextView tv_day,tv_date,tv_time,tv_venue,tv_venue2,tv_attachment;
    /**
     * Filled only from the intent and must hold at least six entries, because indices 0 to 5 are
     * read without a size check.
     */
    private ArrayList<String> agendaDetailsList;
    private Typeface sansFont;


    private void getDataFromIntent(){
        agendaDetailsList = new ArrayList<>();
        agendaDetailsList = getIntent().getStringArrayListExtra("agendaDetailsList");

    }



    private void init(){
        tv_day = (TextView)findViewById(R.id.tv_day);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_venue = (TextView)findViewById(R.id.tv_venue);
        tv_venue2 = (TextView)findViewById(R.id.tv_venue2);
        tv_attachment = (TextView)findViewById(R.id.tv_attachment);

        tv_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path at index 5 is appended to the base URL and opened with ACTION_VIEW,
                // which hands the URI to whatever app handles it, such as a browser.
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(UserFunctions.mString_URL + agendaDetailsList.get(5)));
                startActivity(browserIntent);
            }
        });
    }

    private void setData(){
        tv_day.setText(agendaDetailsList.get(1));
        tv_date.setText(agendaDetailsList.get(0));
        // Joins two parts with one space, so "10:00" and "AM" become "10:00 AM".
        tv_time.setText(agendaDetailsList.get(2)+" "+agendaDetailsList.get(3));
        tv_venue.setText(agendaDetailsList.get(4));
        tv_venue2.setText(agendaDetailsList.get(4));

        // A null or empty attachment path hides the link, so the click handler can only be reached
        // when index 5 has text.
        if(agendaDetailsList.get(5)==null || TextUtils.isEmpty(agendaDetailsList.get(5))){
            tv_attachment.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_details);


        mToolbarHome = (Toolbar)findViewById(R.id.toolbar);
        TextView mTextViewToolbarTitle = (TextView)mToolbarHome.findViewById(R.id.toolbar_txt);
        sansFont = Typeface.createFromAsset(getAssets(), "font/sourcesansproregular.ttf");

        mTextViewToolbarTitle.setText("Agenda Details");
        mTextViewToolbarTitle.setTypeface(sansFont);
        setSupportActionBar(mToolbarHome);
        getSupportActionBar().setTitle("");

        getDataFromIntent();
        init();

        setData();
    }
}
