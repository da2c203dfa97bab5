/*
 * Runs a registration screen of three or more steps and offers change-password, profile, sync and
 * logout actions from a toolbar menu. onCreate loads RegistrationFirstFragment into frame_news1.
 * The registration fragments report their button clicks through the three callback methods, which
 * move the StepperLayout forward. onStepSelected then sets the page title and checks the fragment
 * at index 0 of the adapter's manager; if its callToValidation fails, it sends the stepper back
 * one step. All fragments are loaded through loadFragment, so they share one back stack, and
 * onBackPressed finishes the activity instead of emptying it.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pririnex.krios.eventapp.mainone.LogoutActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.adapter.MyStepperAdapter;
import com.pririnex.krios.eventapp.mainone.util.AlertDialogManagerMaxheal;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TravellingDetailsActivity extends AppCompatActivity
        implements StepperLayout.StepperListener,
        RegistrationFirstFragment.FragmentCallback,
        RegistrationSecondFragment.FragmentCallbackSecond,
        RegistrationThirdFragment.FragmentCallbackThird {
    private StepperLayout stepperLayout;
    private MyStepperAdapter myStepperAdapter;
    private TextView mPageTitle;
    Toolbar toolbar;
    Typeface typeface;
    DataBaseHelper dbHelper;

    /**
     * Each call replaces the fragment in frame_news1 and adds exactly one back-stack entry, so
     * after onCreate the count is 1 and every menu fragment adds one more.
     */
    public void loadFragment(Fragment fr) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.frame_news1, fr);
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fm.addToBackStack(null);
        fm.commit();
    }


    @Override
    public void onBackPressed() {
        // With only the entry from onCreate left, popping would leave frame_news1 blank, so the
        // activity closes instead. For example, after opening Profile the count is 2: the first
        // back press pops back to the registration fragment, and the second press finishes.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else
            this.getSupportFragmentManager().popBackStack();
    }

    /**
     * The three callbacks only set the stepper position (1, 2 or 3); the title and the validation
     * for that position are handled in onStepSelected.
     */
    @Override
    public void onClickButton() {
        stepperLayout.setCurrentStepPosition(1);
    }

    @Override
    public void onClickButtonSecond() {
        stepperLayout.setCurrentStepPosition(2);
    }

    @Override
    public void onClickButtonThird() {
        stepperLayout.setCurrentStepPosition(3);
    }


     AlertDialogManagerMaxheal alertDialogManager = new AlertDialogManagerMaxheal();


    /**
     * Only writes two debug log lines; finishing the last step stores or sends nothing from this
     * activity.
     */
    @Override
    public void onCompleted(View completeButton) {
        Log.d("TAG","TAG");
        Log.d("TAG","TAG");
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    /**
     * Each of steps 1 to 3 validates the fragment for the step before it. For example, selecting
     * step 2 while an invalid RegistrationSecondFragment sits at index 0 puts the stepper back at
     * 1 with the title "Passport Details". Positions outside 0 to 3 change nothing.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

        switch (newStepPosition) {
            case 0:
                mPageTitle.setText("Personal Details");
                break;
            case 1:
                // When index 0 holds a different fragment type, cases 1, 2 and 3 leave the title
                // and position unchanged.
                if (myStepperAdapter.fm.getFragments().get(0) instanceof RegistrationFirstFragment) {
                    if (((RegistrationFirstFragment) myStepperAdapter.fm.getFragments().get(0)).callToValidation()) {
                        mPageTitle.setText("Passport Details");
                    } else {
                        mPageTitle.setText("Personal Details");
                        stepperLayout.setCurrentStepPosition(0);
                    }
                }
                break;
            case 2:
                if (myStepperAdapter.fm.getFragments().get(0) instanceof RegistrationSecondFragment) {
                    if (((RegistrationSecondFragment) myStepperAdapter.fm.getFragments().get(0)).callToValidation()) {
                        mPageTitle.setText("Arrival");
                    } else {
                        mPageTitle.setText("Passport Details");
                        stepperLayout.setCurrentStepPosition(1);
                    }
                }
                break;
            case 3:
                if (myStepperAdapter.fm.getFragments().get(0) instanceof RegistrationThirdFragment) {
                    if (((RegistrationThirdFragment) myStepperAdapter.fm.getFragments().get(0)).callToValidation()) {
                        mPageTitle.setText("Departure");
                    } else {
                        stepperLayout.setCurrentStepPosition(2);
                        mPageTitle.setText("Arrival");
                    }
                }
                break;

        }

    }

    @Override
    public void onReturn() {

    }
    /**
     * mPageTitle must be looked up here before any step callback writes to it. The asset font is
     * applied only to the toolbar title. dbHelper is created after the first fragment is loaded;
     * in this class it is used only by the logout handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_form_new);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView tv1=(TextView)toolbar.findViewById(R.id.toolbar_txt);
        tv1.setText(getResources().getText(R.string.reg_title));
        typeface = Typeface.createFromAsset(this.getAssets(),"font/sourcesansproregular.ttf");
        tv1.setTypeface(typeface);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mPageTitle = (TextView) findViewById(R.id.title);
        loadFragment(new RegistrationFirstFragment());
        dbHelper = new DataBaseHelper(TravellingDetailsActivity.this);
    }
    /**
     * Inflates R.menu.base; its item ids are the cases handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.base, menu);
        return true;
    }
    /**
     * Change password, profile and sync each push a fragment and return true. Logout only shows a
     * confirmation dialog and returns the superclass result, so the real logout work runs later in
     * the Yes handler. Any other id, including the home/up button, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int itemId=item.getItemId();
        switch (itemId) {
            case R.id.menu_changepass:
                loadFragment(new Change_Password());
                return true;
            case R.id.menu_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you really want to logout ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The current usertrno is copied to old_usertrno before it is
                                // blanked. commit writes synchronously, so the cleared values are
                                // stored before the activity switch.
                                SharedPreferences settings=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor=settings.edit();
                                prefsEditor.putString("old_usertrno", settings.getString("usertrno",""));
                                prefsEditor.putString("username", "");
                                prefsEditor.putString("userimage", "");
                                prefsEditor.putString("usertrno", "");
                                prefsEditor.putString("status", "");
                                prefsEditor.commit();
                                List<String> tableList = new ArrayList<String>();
                                // Column order puts table_name at index 1 of each returned row,
                                // which the loop below passes to deleteTablesData. The rows are
                                // the master entries with trno 3 to 23 or 28 to 31.
                                ArrayList<ArrayList<String>> alist = dbHelper.getDataFromTable(
                                        "tfk_master_tables", new String[]{
                                                "trno", "table_name"}, "(trno>=3 and trno<=23) or trno in (28,29,30,31)", "");
                                for (int i = 0; i < alist.size(); i++) {
                                    dbHelper.deleteTablesData(alist.get(i).get(1));
                                }
                                Log.e("Logout Base act", "Logout Base act : " + settings.getString("logout", ""));
                                dialog.dismiss();
                                Intent i = new Intent(getApplicationContext(), LogoutActivity.class);
                                // These flags start LogoutActivity in a fresh task and clear the
                                // old one, so back cannot return to this screen. NO_HISTORY also
                                // drops LogoutActivity itself once the user leaves it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                return super.onOptionsItemSelected(item);
            case R.id.menu_profile:
                loadFragment(new Profile_fragment());
                break;
            case R.id.menu_sync:
                loadFragment(new Sync_fragment());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
