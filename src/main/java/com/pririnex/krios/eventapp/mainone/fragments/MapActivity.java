/*
 * Shows a map centred on coordinates passed in as the "lat" and "long" string arguments, with a
 * marker at that point. onCreateView parses the arguments, then tries to set up the map. onResume
 * tries again, and the null check on googleMap means the setup work happens at most once. Errors
 * during setup are logged, not thrown.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pririnex.krios.eventapp.mainone.R;

public class MapActivity extends Fragment {

    private GoogleMap googleMap;
    Typeface typeface;
    Double latitude,longitude;

    /**
     * Looks up the child SupportMapFragment R.id.map, which must be in the inflated layout.
     */
    @SuppressLint("NewApi")
    private void initilizeMap() {
        if (googleMap == null) {
            googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.map)).getMap();
            // When no map is returned, googleMap stays null, so the next onResume tries the whole
            // setup again.
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            } else {
                MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title("");
                // The camera animates to the point at zoom 17, and the marker has an empty title.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,longitude)).zoom(17).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                googleMap.addMarker(marker);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_map, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The arguments must contain parseable decimal strings under "lat" and "long". Parsing
        // runs outside the try, so a missing or bad value throws from onCreateView.
        latitude = Double.parseDouble(getArguments().getString("lat"));
        longitude = Double.parseDouble(getArguments().getString("long")) ;
        try {
            initilizeMap();
        } catch (Exception e) {
            Log.e("Error in Mapp\t","Map"+e.toString());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            initilizeMap();
        } catch (Exception e) {
            Log.e("Error in map ","Error in map "+e.toString());
        }
    }
}
