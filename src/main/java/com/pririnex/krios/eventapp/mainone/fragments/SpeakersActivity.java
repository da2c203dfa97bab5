/*
 * Shows either the speakers or the sponsors of the current event (MyConstants.eventID), read from
 * the local database, depending on the "type" argument. Each row shows a picture, or the first
 * letter of the name when there is no image path, plus the name and company. Tapping a row
 * replaces this screen with event_detail_fragment, passing the row's trno and the type. An empty
 * or null result hides the list and shows a message in the header view instead.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;

public class SpeakersActivity extends Fragment {

	ListView speakerListView;
	DataBaseHelper dbHelper;
	/**
	 * Each row holds strings in the query's column order: trno, image, name, companyname. The
	 * adapter and the click listener share this list, so a list position maps to the same row in
	 * both.
	 */
	ArrayList<ArrayList<String>> speakerData;
	TextView headerText;
	Typeface speakerTypeface;
	Typeface sourceSansTypeface;
	Toolbar toolbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.speaker_fragment, container, false);

		Bundle bundle = this.getArguments();
		speakerListView = (ListView) view.findViewById(R.id.lst_speakers);
		headerText = (TextView) view.findViewById(R.id.header_speaker);
		// Both typefaces load the same asset. speakerTypeface is also used by the adapter for
		// every row's text.
		speakerTypeface = Typeface.createFromAsset(this.getActivity().getAssets(),
				"font/sourcesansproregular.ttf");
		headerText.setTypeface(speakerTypeface);

		sourceSansTypeface = Typeface.createFromAsset(this.getActivity().getAssets(),
				"font/sourcesansproregular.ttf");

		// The toolbar belongs to the host activity, not this fragment's layout, so the host must
		// be an AppCompatActivity whose layout has R.id.toolbar.
		toolbar = (Toolbar) ((AppCompatActivity)this.getActivity()).findViewById(R.id.toolbar);
		TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
		titleTextView.setText(this.getResources().getText(R.string.speaker_details));
		titleTextView.setTypeface(sourceSansTypeface);

		dbHelper = new DataBaseHelper(this.getActivity());
		speakerData = new ArrayList<ArrayList<String>>();

		// The arguments must carry "type", or this throws. Only "Speakers" reads the speaker
		// table. Any other value, such as a sponsors type, reads the sponsor table.
		if(getArguments().getString("type").equals("Speakers")){
			// Only rows with status 'Activate' for this event are read, highest trno first. The
			// column order fixes the indexes the adapter and the listener read: 0 trno, 1 image, 2
			// name, 3 companyname.
			speakerData = dbHelper
					.getDataFromTable(
							"m_speaker_information",new String[]{"trno", "image", "name" , "companyname"},
							"eventid="+MyConstants.eventID + " and status = 'Activate'" , "trno desc");
			if(speakerData!=null && speakerData.size()>0){
				headerText.setVisibility(View.GONE);
				speakerListView.setVisibility(View.VISIBLE);

				SpeakerAdapter adapter = new SpeakerAdapter(this.getActivity(),speakerData);
				speakerListView.setAdapter(adapter);
			}else{
				headerText.setText("No Speakers Available");
				headerText.setVisibility(View.VISIBLE);
				speakerListView.setVisibility(View.GONE);
			}
		}else{
			// Unlike the speaker query, this one has no status filter, so every sponsor row of the
			// event is listed.
			speakerData = dbHelper
					.getDataFromTable(
							"m_sponserinfo",new String[]{"trno", "image", "name" , "companyname"},
							"eventid="+MyConstants.eventID , "trno desc");
			if(speakerData!=null && speakerData.size()>0){
				headerText.setVisibility(View.GONE);
				speakerListView.setVisibility(View.VISIBLE);

				SpeakerAdapter adapter = new SpeakerAdapter(this.getActivity(),speakerData);
				speakerListView.setAdapter(adapter);
			}else{
				headerText.setText("No Sponsors Available");
				headerText.setVisibility(View.VISIBLE);
				speakerListView.setVisibility(View.GONE);
			}
		}

		speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// pos indexes speakerData directly, because the adapter shows the rows in the same
				// order.
				ArrayList<String> hash = speakerData.get(pos);

				Bundle trno=new Bundle();
				// "ComeFrom" tells the detail screen which table the trno belongs to. The "" +
				// turns a missing type into the text "null".
				trno.putString("ComeFrom", ""+getArguments().getString("type"));
				trno.putString("trno", hash.get(0));
				Fragment myFrag= new event_detail_fragment();
				myFrag.setArguments(trno);

				// The detail fragment takes the host activity's frame_news1 container. It is added
				// to the back stack, so Back returns to this list. commitAllowingStateLoss lets
				// the commit go through even after the activity has saved its state.
				FragmentTransaction t=getActivity().getSupportFragmentManager().beginTransaction();
				t.replace(R.id.frame_news1, myFrag);
				t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				t.addToBackStack(null);
				t.commitAllowingStateLoss();

			}
		});

		return view;
	}

	private class SpeakerAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ArrayList<String>> data;

		public SpeakerAdapter(Context c,ArrayList<ArrayList<String>> data) {
			mContext = c;
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows keep their old visibility and text, so both branches below set the
		 * visibility of the image and the initial.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<String> hash = data.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.speaker_xml, null);
			}

			ImageView image = (ImageView) convertView
					.findViewById(R.id.iv_img);
			TextView name_i = (TextView) convertView
					.findViewById(R.id.speaker_i);
			TextView name1_txt = (TextView) convertView
					.findViewById(R.id.txt_name);
			TextView desc = (TextView) convertView
					.findViewById(R.id.txt_ndesc);

			name_i.setTypeface(speakerTypeface);
			name1_txt.setTypeface(speakerTypeface);
			desc.setTypeface(speakerTypeface);

			// With an image path, the picture is loaded from UserFunctions.mString_URL plus the
			// path, and the drawable is shown if loading fails. Without one, the first character
			// of the name is shown; for example "Keynote" shows "K". An empty name would throw at
			// charAt(0).
			if(hash.get(1)!=null && !hash.get(1).equals("")){
				image.setVisibility(View.VISIBLE);
				name_i.setVisibility(View.GONE);
				Picasso.with(getActivity()).load(UserFunctions.mString_URL+hash.get(1)).error(R.drawable.change_ct_logo_new).into(image);
			}else{
				image.setVisibility(View.GONE);
				name_i.setVisibility(View.VISIBLE);
				name_i.setText(""+hash.get(2).charAt(0));
			}

			// The "" + shows a null name or company as the text "null".
			name1_txt.setText(""+hash.get(2));
			desc.setText(""+hash.get(3));

			return convertView;
		}
	}

}
