/*
 * Inflates fragment_shirt_size as the content of a dialog fragment and adds no behaviour beyond
 * that layout.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pririnex.krios.eventapp.mainone.R;

public class ShirtSizeFragment extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shirt_size,
				container, false);

		return rootView;
	}

}
