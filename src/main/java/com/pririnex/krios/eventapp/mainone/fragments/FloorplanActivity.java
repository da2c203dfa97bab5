/*
 * Shows the current event's floor plan images as swipeable, zoomable pages, or a header message
 * when there are none. onCreateView reads the event's m_floor_plan rows and parses the third
 * column of the first row as a JSON array of image paths. It passes that list to ViewPagerAdapter,
 * which inflates one page per path and loads its image with Picasso. A missing row, a null column
 * or a parse error falls back to the header text.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imagezoom.ImageAttacher;
import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.TouchImageView;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;

public class FloorplanActivity extends Fragment {
    PagerAdapter pagerAdapter;
    ViewPager viewPager;
    Toolbar toolbar;
    DataBaseHelper dbHelper;
    Typeface headerTypeface, typeface;
    ArrayList<ArrayList<String>> floorPlans;
    TextView headerText;
    int pageIndex = 0;

    public void initComp(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_foloorplan);
        dbHelper = new DataBaseHelper(getActivity());
        floorPlans = new ArrayList<ArrayList<String>>();
        headerText = (TextView) view.findViewById(R.id.header_floorplan);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_floorplan, container, false);

        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView toolbar_txt = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        toolbar_txt.setText(getResources().getText(R.string.floor_plan_title));
        toolbar_txt.setTypeface(typeface);

        initComp(view);

        headerText.setTypeface(headerTypeface);

        new MyConstants();
        // A null column list reads every column, so the image list is found by position: index 2
        // of the first row. Any further rows are not read.
        floorPlans = dbHelper.getDataFromTable("m_floor_plan", null, "eventid="+ MyConstants.eventID, "");
        if (floorPlans != null && floorPlans.size() > 0 && floorPlans.get(0).get(2) != null) {
            headerText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(floorPlans.get(0).get(2));
                ArrayList<String> imgs = new ArrayList<String>();
                for (int i=0;i<jsonArray.length();i++){
                    // Each element becomes a string path, later appended to
                    // UserFunctions.mString_URL to form the image address.
                    imgs.add(jsonArray.get(i)+"");
                }

                pagerAdapter = new ViewPagerAdapter(getActivity(), imgs);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
            } catch (Exception ex) {
                Log.e("Error : \t", "Error : " + ex.toString());
                headerText.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }

        } else {
            headerText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Adapter over the image paths; the page view itself is the key object, which is why
     * isViewFromObject compares by identity and destroyItem removes it directly.
     */
    public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
        Context context;
        ArrayList<String> images;
        LayoutInflater inflater;

        public ViewPagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects the root of floorplan_xml to be a RelativeLayout.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.floorplan_xml, container, false);
            TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.img_view_pager);
            TextView heading=(TextView) itemView.findViewById(R.id.heading);
            heading.setVisibility(View.GONE);
            // Picasso loads asynchronously, so the page is added and returned before its image
            // arrives.
            Picasso.with(getActivity())
                    .load(UserFunctions.mString_URL+images.get(position))
                    .into(imageView);
            // Zoom on each page is capped at four times.
            imageView.setMaxZoom(4f);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Attaches an ImageAttacher with zoom limits and listeners. MAX_ZOOM and MIN_ZOOM are set on
     * the class, so they hold for every attacher.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        ImageAttacher.MAX_ZOOM = 2.0f; // Double the current Size
        ImageAttacher.MIN_ZOOM = 0.5f; // Half the current Size
        MatrixChangeListener mMaListener = new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mMaListener);
        PhotoTapListener mPhotoTap = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPhotoTap);

    }

    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {


        /**
         * Taps on the image are received but produce no action.
         */
        @Override
        public void onPhotoTap(View view, float x, float y) {


        }
    }

    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {

        /**
         * Zoom and pan changes are received but produce no action.
         */
        @Override
        public void onMatrixChanged(RectF rect) {


        }
    }

}
