/*
 * Supplies the four registration steps to a stepper view. createStep builds a new fragment for the
 * requested position, and getCount fixes the total at four. The last fragment built is kept in the
 * public fragment field, and a click listener can be stored through buttonClicked.
 */
package com.pririnex.krios.eventapp.mainone.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationFirstFragment;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationFourthFragment;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationSecondFragment;
import com.pririnex.krios.eventapp.mainone.fragments.RegistrationThirdFragment;
import com.pririnex.krios.eventapp.mainone.util.FragmentClickListener;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {

    public FragmentManager fm;
    public FragmentClickListener fragmentClickListener;
    public Fragment fragment;


    public MyStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
        this.fm = fm;
    }

    public void buttonClicked(FragmentClickListener fragmentClickListener) {
        // Records the listener in the public fragmentClickListener field.
        this.fragmentClickListener = fragmentClickListener;
    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        // Created on every call, even when another position is requested, because the default
        // branch returns it.
        RegistrationFirstFragment detailFrag = new RegistrationFirstFragment();
        RegistrationSecondFragment passportFragment = null;
        RegistrationThirdFragment arrivalFragment = null;
        RegistrationFourthFragment departureFragment = null;

        // Positions 1 to 3 map to the second, third and fourth fragments, and 0 or any
        // out-of-range value gets the first. Each call builds a new instance and overwrites
        // fragment.
        switch (position) {
            case 1:
                step = passportFragment = new RegistrationSecondFragment();
                fragment = passportFragment;
                break;
            case 2:
                step = arrivalFragment = new RegistrationThirdFragment();
                fragment = arrivalFragment;
                break;
            case 3:
                step = departureFragment = new RegistrationFourthFragment();
                fragment = departureFragment;
                break;
            default:
                step = detailFrag;
                fragment = detailFrag;
                break;
        }

        return step;
    }

    @Override
    public int getCount() {
        // Must match the cases in createStep, which cover positions 0 to 3.
        return 4;
    }
}
