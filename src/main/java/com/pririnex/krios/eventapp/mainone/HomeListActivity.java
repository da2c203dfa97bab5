/*
 * Shows one fragment at a time in frame_news under a toolbar, starting with my_events_fragment.
 * Each of the four menu buttons builds a new fragment and swaps it in on the back stack. Back
 * presses pop those entries one at a time before the activity finishes. onCreate must bind the
 * views in initcomp before it sets up the toolbar and listeners.
 */
package com.pririnex.krios.eventapp.mainone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pririnex.krios.eventapp.mainone.fragments.About_us_fragment;
import com.pririnex.krios.eventapp.mainone.fragments.NewInvitationActivity;
import com.pririnex.krios.eventapp.mainone.fragments.OldEventsActivity;
import com.pririnex.krios.eventapp.mainone.fragments.my_events_fragment;

/**
 * The home after login: the user's events and invitations (my_events_fragment) in frame_news,
 * with a floating menu for my events, old events, new invitations and about us. The fragments
 * set the toolbar title themselves.
 */
public class HomeListActivity extends AppCompatActivity {
    Toolbar toolbar;
    FloatingActionMenu actionMenu;
    FloatingActionButton fabOne, fabTwo, fabThree, fabFour;

    /**
     * Must run after setContentView, or every lookup returns null; onCreate uses all six views
     * bound here.
     */
    public void initcomp() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionMenu = (FloatingActionMenu) findViewById(R.id.menu);
        fabOne = (FloatingActionButton) findViewById(R.id.new_invitation);
        fabTwo = (FloatingActionButton) findViewById(R.id.my_events);
        fabThree = (FloatingActionButton) findViewById(R.id.old_event);
        fabFour = (FloatingActionButton) findViewById(R.id.aboutus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        initcomp();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // clickListener is a field initialiser, so it is already set when onCreate runs even
        // though it is declared further down.
        fabOne.setOnClickListener(clickListener);
        fabTwo.setOnClickListener(clickListener);
        fabThree.setOnClickListener(clickListener);
        fabFour.setOnClickListener(clickListener);

        // After a rotation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_news, new my_events_fragment());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Each menu tap pushes one entry: after three taps, three backs return through the earlier
        // fragments to the first my_events_fragment, and a fourth finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Fragment newFragment;
            switch (v.getId()) {
                case R.id.my_events:
                    newFragment = new my_events_fragment();
                    break;
                case R.id.old_event:
                    newFragment = new OldEventsActivity();
                    break;
                case R.id.new_invitation:
                    newFragment = new NewInvitationActivity();
                    break;
                // Any id other than the three named ones, which here is the about-us button, opens
                // About_us_fragment.
                default:
                    newFragment = new About_us_fragment();
                    break;
            }
            // Closes the floating menu with animation before the swap, so it does not stay open
            // over the new page.
            actionMenu.close(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_news, newFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // A null name is enough because back only ever pops the top entry; tapping the same
            // button twice still adds two entries.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };
}
