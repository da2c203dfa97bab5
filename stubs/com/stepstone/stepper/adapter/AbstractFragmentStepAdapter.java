// Stand-in for the com.stepstone.stepper library, which no registry serves: only the members this app calls.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;

/** A fragment pager adapter whose pages are the steps built by createStep. */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /** Builds the step shown at the given position; it must be a Fragment. */
    public abstract Step createStep(int position);

    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }
}
