/*
 * Shows the rows passed in the "images" argument as swipeable full-screen pages, one per row, with
 * a count label and that row's caption updated on every page change. The caller must put both
 * "images" and "position" into the arguments before showing it. The adapter and the labels read
 * the same images field.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;

/**
 * Full-screen slideshow of the selfie rows passed in "images" (index 1 caption, index 2 image
 * path), starting at "position".
 */
public class SlideshowDialogFragment extends DialogFragment {
    /**
     * Rows are lists of strings read by index, so each row needs at least three entries.
     */
    ArrayList<ArrayList<String>> images;
    ViewPager viewPager;
    TextView lblCount, lblCaption;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen black theme without a title bar, set in onCreate so that it applies before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        lblCount = (TextView) view.findViewById(R.id.lbl_count);
        lblCaption = (TextView) view.findViewById(R.id.caption);

        images = (ArrayList<ArrayList<String>>) getArguments().getSerializable("images");
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new ViewPagerAdapter(getActivity()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        // Called directly because setting the page that is already current, as with position 0,
        // raises no page-selected event.
        displayMetaInfo(position);
        return view;
    }

    private void displayMetaInfo(int position) {
        // Position is zero-based: the third of five rows shows "3 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        lblCaption.setText(images.get(position).get(1).trim());
    }

    /**
     * One page per selfie row, loaded from UserFunctions.mString_URL plus the image path.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        Context context;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh; destroyItem removes the pages the pager drops.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_preview);
            // Picasso loads asynchronously, so the page is added to the container before its
            // picture arrives.
            Picasso.with(context)
                    .load(UserFunctions.mString_URL + images.get(position).get(2))
                    .into(imageView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity decides.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
