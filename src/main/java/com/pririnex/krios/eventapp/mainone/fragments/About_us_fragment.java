/*
 * Shows the About screen. It inflates the layout, retitles the host activity's shared toolbar, and
 * fills two description texts from HTML string resources in a bundled font. It also opens a web
 * page through the system when the "know more" text is tapped, and prints a version line built
 * from two constants in the code.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;

public class About_us_fragment extends Fragment{
    
    TextView appDevelopedText;
    TextView appDevelopedText2;
    TextView versionNameText;
    Toolbar toolbar;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us_fragment, container, false);
        
        
        // The toolbar belongs to the host activity, not to this fragment's view. The host must be
        // an AppCompatActivity whose layout contains R.id.toolbar with R.id.toolbar_txt inside it.
        // Otherwise the cast fails, or findViewById returns null and the next call throws.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        final TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarText.setText(R.string.abt_title);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        appDevelopedText = (TextView) view.findViewById(R.id.txtappdevelope);
        versionNameText = (TextView) view.findViewById(R.id.versionName);
        appDevelopedText.setTypeface(typeface);
        // Html.fromHtml turns markup in the string resource into styled text, so tags are rendered
        // instead of being shown literally.
        appDevelopedText.setText(Html.fromHtml(getResources().getString(R.string.about_us_atlas)));
        TextView txtKnowMore=(TextView)view.findViewById(R.id.txtKnowMore);
        txtKnowMore.setText(Html.fromHtml(getResources().getString(R.string.know_more_click_here)));
        txtKnowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an https URI lets the system choose an installed app
                // that can display it. If no such app exists, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vendor.example/en-in/compressors/downloads/total-air-solutions")));
            }
        });
        appDevelopedText2 = (TextView) view.findViewById(R.id.txtappdevelope1);
        appDevelopedText2.setTypeface(typeface);
        appDevelopedText2.setText(Html.fromHtml(getResources().getString(R.string.about_us_atlas1)));
        
        Log.d("Tag", "Tag");
        // App version shown as fixed values
        int code = 15;
        String versionName = "7.5";
        
        // With the values above, the text reads "Version code 15 and Version name 7.5".
        versionNameText.setText("Version code " + code + " and Version name " + versionName);
        return view;
    }
}
