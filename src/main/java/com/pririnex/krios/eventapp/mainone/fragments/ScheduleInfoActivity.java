/*
 * Shows one schedule entry from the local table m_scheduleinfo, chosen by the "trno" argument, and
 * lets the user rate it while the current event is running. onCreateView sets the host toolbar
 * title, then intiComp binds the views, and load fills them by column index from the first
 * matching row. An image attachment loads through Picasso. Any other attachment is fetched to
 * external storage by FetDownloadFile and opened as a PDF. The rating dialog writes the choice
 * locally and, when online, sends it through UpdateRating, which stores the server result and
 * refreshes the bar.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.Downloader;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ScheduleInfoActivity extends Fragment {
	Toolbar toolbar;

	Typeface typeface;
	RelativeLayout ratingLayout;
	RatingBar ratingBar;
	/**
	 * avgRating drives the on-screen bar and userRating is the user's own stored rating.
	 * selectedRating holds the dialog's pending choice until Update is pressed.
	 */
	float avgRating,userRating,selectedRating;
	TextView titleView,dateView,timeView,placeView,detailsView,ratingLabel,attachmentHeading,attachmentName;
	ImageView attachmentImage;
	/**
	 * userTrno comes from the "userinfo" preferences and is empty when unset. scheduleTrno comes
	 * from the arguments and is concatenated unquoted into every where clause below.
	 */
	String userTrno,scheduleTrno;
	DataBaseHelper dbHelper;
	
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_schedule_info, container, false);
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
						"font/sourcesansproregular.ttf");
		// The toolbar is looked up in the host activity, not in this fragment's layout. The host
		// must therefore be an AppCompatActivity whose layout holds R.id.toolbar with a
		// toolbar_txt child.
		toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
		TextView mToolBarTextView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
		mToolBarTextView.setText(getResources().getText(R.string.schedule_title));

		// intiComp must run first because load writes to the views and dbHelper that it assigns.
		intiComp(rootView);
		load();

		return rootView;
	}
	
	public void intiComp(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.event_scheduletitle);
		dateView = (TextView) rootView.findViewById(R.id.event_sch_date);
		timeView = (TextView) rootView.findViewById(R.id.event_sch_time);		
		placeView = (TextView) rootView.findViewById(R.id.event_sch_place);
		detailsView = (TextView) rootView.findViewById(R.id.event_sch_details);
		ratingLabel = (TextView) rootView.findViewById(R.id.event_rating);
		attachmentHeading = (TextView) rootView.findViewById(R.id.attachment_heading);
		attachmentName = (TextView) rootView.findViewById(R.id.attachment_heading_details);
		ratingLayout = (RelativeLayout) rootView.findViewById(R.id.lin_rating);
		ratingBar=(RatingBar) rootView.findViewById(R.id.ratingBar1);
		dbHelper = new DataBaseHelper(getActivity());
		attachmentImage = (ImageView)rootView.findViewById(R.id.img_attachment);
		
	}
	
	public void load() {
		SharedPreferences sPref = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
		userTrno=sPref.getString("usertrno", "");
		
		Bundle b=getArguments();
		// Callers must pass arguments that carry a "trno" string.
		scheduleTrno=b.getString("trno");
		
		ArrayList<ArrayList<String>> data;
		ArrayList<ArrayList<String>> list=new ArrayList<ArrayList<String>>();
		// Only row 0 is used. Its column indexes are 1 date, 2 start time, 8 end time, 10 title, 6
		// place, 9 average rating, 16 user rating, 4 details and 7 attachment name. With no row,
		// every view keeps its layout defaults and no rating listener is attached.
		list=dbHelper.getDataFromTable("m_scheduleinfo", null, "trno="+scheduleTrno, "");
		dateView.setTypeface(typeface);
		if(list.size() > 0){

			String[] dateArray =null;
			if (list.get(0).get(1) != null && !list.get(0).get(1).equals("")) {
				// The stored value is split on '-' and its three parts are shown in reverse order,
				// so "Y-M-D" is displayed as "D-M-Y". Fewer than three parts would fail the index
				// access.
				dateArray= list.get(0).get(1).split("-");
				dateView.setVisibility(View.VISIBLE);
				dateView.setText(dateArray[2]+"-"+dateArray[1]+"-"+dateArray[0]);
			}else {
				dateView.setVisibility(View.GONE);
			}

			titleView.setTypeface(typeface);
			if(list.get(0).get(10) != null && !list.get(0).get(10).equals("")){
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(""+ list.get(0).get(10));
			}else{
				titleView.setVisibility(View.GONE);
			}
			timeView.setTypeface(typeface);
			// The time row appears only when both the start and end values are present.
			if(list.get(0).get(2) != null && !list.get(0).get(2).equals("") && list.get(0).get(8) != null && !list.get(0).get(8).equals("")){
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(list.get(0).get(2)+" to "+ list.get(0).get(8));
			} else {
				timeView.setVisibility(View.GONE);
			}
			placeView.setTypeface(typeface);
			if(list.get(0).get(6) != null && !list.get(0).get(6).equals("")){
				placeView.setVisibility(View.VISIBLE);
				placeView.setText(""+ list.get(0).get(6));
			} else {
				placeView.setVisibility(View.GONE);
			}
			
			if(list.get(0).get(9) != null && !list.get(0).get(9).equals("")) {
				avgRating=Float.parseFloat(list.get(0).get(9));
			} else {
				avgRating=0;
			}
			if(list.get(0).get(16) != null && !list.get(0).get(16).equals("")) {
				userRating=Float.parseFloat(list.get(0).get(16));
			} else {
				userRating=0;
			}
			// The bar shows the average rating, while the label below shows the user's own rating.
			ratingBar.setRating(avgRating);
			
			data=new ArrayList<ArrayList<String>>();
			Date d= new Date();
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Locale.US keeps the digits ASCII, so the yyyy-MM-dd string compares in date order
			// against fromdate and to_date in the query.
			String formattedDate = df.format(d);
			// Rating is only allowed while the event is running
			data=dbHelper.getDataFromTable("m_event_master", new String[]{"trno","name","image","fromdate","to_date"}, "status='1' and fromdate<='"+formattedDate+"' and to_date>='"+formattedDate+"' and trno="+MyConstants.eventID,"");
			// The layout becomes clickable only if event MyConstants.eventID has status '1' and
			// today falls within its date range. Otherwise no listener is set and tapping does
			// nothing.
			if(data.size() > 0) {
				ratingLayout.setOnClickListener(ratingChangeDialogListener);
				
			} 
			ratingLabel.setTypeface(typeface);
			ratingLabel.setText("Rating ("+userRating+")");
			
			detailsView.setTypeface(typeface);
			if(list.get(0).get(4) != null && !list.get(0).get(4).equals("")){
				detailsView.setVisibility(View.VISIBLE);
				detailsView.setText(""+ list.get(0).get(4));
			} else {
				detailsView.setVisibility(View.GONE);
			}

			attachmentHeading.setTypeface(typeface);
			attachmentName.setTypeface(typeface);
			if (list.get(0).get(7) != null
					&& !list.get(0).get(7).equals("")) {
				try {
					attachmentHeading.setVisibility(View.VISIBLE);
					final String fileName = list.get(0).get(7);
					// The extension runs from the last '.' and is lowercased, so "Plan.JPG" gives
					// ".jpg". A name with no '.' makes substring throw, and the empty catch then
					// leaves only the heading visible.
					String extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
					android.util.Log.e("PICNAME",fileName);
					android.util.Log.e("PICEXT",extension);
					
					// Image types load from UserFunctions.mString_URL plus the name. Any other
					// type shows the name as a link that downloads or opens the file.
					if(extension.equals(".png") || extension.equals(".jpeg") || extension.equals(".gif") || extension.equals(".jpg")) {
						attachmentName.setVisibility(View.GONE);
						attachmentImage.setVisibility(View.VISIBLE);
						Picasso.with(getActivity()).load(UserFunctions.mString_URL+fileName).into(attachmentImage);
					} else {
						attachmentName.setVisibility(View.VISIBLE);
						attachmentImage.setVisibility(View.GONE);
						attachmentName.setText(""+ fileName);
						attachmentName.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								download_file(fileName);
							}
						});
					}
					
					
				} catch(Exception e) {

				}
			} else {
				attachmentImage.setVisibility(View.GONE);
				attachmentName.setVisibility(View.GONE);
				attachmentHeading.setVisibility(View.GONE);
			}

			
			
		}
		
	}
	
	public void showPdf(String fileName) {
		// Only the part after the last '/' is kept, so "docs/a.pdf" resolves to the file a.pdf in
		// the app folder. This matches the target file that FetDownloadFile writes.
		String doc1path = Environment.getExternalStorageDirectory()
				+ "/" + MyConstants.directory_name + "/" + fileName.substring(fileName.lastIndexOf("/") + 1);
		File file = new File(doc1path);
		
		
		PackageManager packageManager = getActivity().getPackageManager();
		//document viewer activity
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mimeType = "application/pdf";
        intent.setType(mimeType); 
        packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        Intent newIntent = new Intent();
        newIntent.setAction(android.content.Intent.ACTION_VIEW);
        // The data type is set to application/pdf whatever the file's extension. If no viewer
        // handles it, a toast is shown.
        newIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
        
        try{
        	startActivity(newIntent);
        }catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(),
					"No application available to view pdf.", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void download_file(String fileName) {

		new ConnectionDetector(getActivity());
		if (ConnectionDetector.isConnectingToInternet()) {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root, MyConstants.directory_name);
			if (!myDir.exists()) {// Checking if folder already exist is not...
				//creating the folder
				myDir.mkdir();
			}

			// Reading the PDF file or document
			File file = new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ MyConstants.directory_name+"/" + fileName);
			// An existing file opens at once. Otherwise the download runs first, and its
			// onPostExecute calls showPdf.
			if (!file.exists()) {
				// DownloadFile if pdf
				new FetDownloadFile().execute(fileName);
				 
			} else {
				showPdf(fileName);
			}
		 
		} else {
			Toast.makeText(getActivity(), "Internet Disconnected",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a blocking spinner, downloads the file on a worker thread, then opens it on the main
	 * thread.
	 */
	class FetDownloadFile extends AsyncTask<String, Void, Void> {
 
		private ProgressDialog pd;
		private String fileName;
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setTitle(getResources().getString(R.string.app_name));
			pd.setMessage("Loading. Please wait..");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();
		}
 
		@Override
		protected Void doInBackground(String... filename) {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root, MyConstants.directory_name);
			if (!myDir.exists()) {
				myDir.mkdir();
			}
 
			File targetFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ MyConstants.directory_name+"/" + filename[0].substring(filename[0].lastIndexOf("/") + 1));

			try {
				// The empty target file is created before the download. An IOException is only
				// printed, and the download is still attempted.
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Downloader.DownloadFile(UserFunctions.mString_URL+filename[0], targetFile, getActivity());
			// This field is set on the worker thread and read in onPostExecute, which runs only
			// after doInBackground returns.
			fileName = filename[0];
			return null;
		}
 
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			showPdf(fileName);
			super.onPostExecute(result);
		}
	}
	//Rating calculation
	public OnClickListener ratingChangeDialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			final Dialog rankDialog = new Dialog(getActivity());
			rankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rankDialog.setContentView(R.layout.rank_dialog);
			rankDialog.setCancelable(true);
			RatingBar ratingBar = (RatingBar) rankDialog
					.findViewById(R.id.dialog_ratingbar);
			// The dialog starts from the user's current rating. selectedRating is reset to the
			// same value, so pressing Update without moving the bar resends that value.
			ratingBar.setRating(userRating);
			selectedRating = userRating;
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					selectedRating=rating;

				}
			});

			Button updateButton = (Button) rankDialog
					.findViewById(R.id.rank_dialog_button);
			updateButton.setTypeface(typeface);
			updateButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rankDialog.dismiss();
					// The qualifier is needed because the dialog's local ratingBar shadows the
					// fragment field.
					ScheduleInfoActivity.this.ratingBar.setRating(selectedRating);
					ratingLabel.setText("Rating : ("+selectedRating+")");

					ArrayList<String> col = new ArrayList<String>();
					ArrayList<String> values = new ArrayList<String>();
					// The user's rating is kept in column comp_name, which UpdateRating later
					// reads back as userRating.
					col.add("comp_name");
					values.add(""+selectedRating);
					// The local write happens before the connectivity check, so the choice is kept
					// even when offline.
					dbHelper.updateDynamicTableData(values, col, "m_scheduleinfo", "trno="+scheduleTrno);

					new ConnectionDetector(getActivity());
					if (ConnectionDetector.isConnectingToInternet()) {
						// flag is 1 when a previous rating exists. userRating still holds that old
						// value here, so a prior 3.0 sends flag "1" and old rating "3.0".
						int flag=0;
						if(userRating!=0) {
							flag=1;
						}
						// The array order is table, schedule trno, new rating, event id, user
						// trno, flag and previous rating. doInBackground passes index 1 before
						// index 0.
						new UpdateRating().execute(new String[][]{{"m_scheduleinfo",scheduleTrno,selectedRating+"",MyConstants.eventID,userTrno,flag+"",userRating+""}});
					} else {
						Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
					}


				}
			});

			Button cancelButton = (Button) rankDialog
					.findViewById(R.id.cancel_dialog_button);

			cancelButton.setTypeface(typeface);

			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rankDialog.dismiss();
				}
			});
			rankDialog.show();
		};
	};
	/**
	 * Sends the rating, then on success refreshes both ratings from the local row, not from the
	 * dialog values.
	 */
	private class UpdateRating extends AsyncTask<String[], Integer, JSONObject> {

		ProgressDialog progressDialog;
		@Override
		protected JSONObject doInBackground(String[]... strings) {
			// If the call throws, null is returned and onPostExecute only dismisses the spinner.
			JSONObject jsonObject=null;
			try {
				jsonObject= new UserFunctions().uploadRatingDownloadAvg(strings[0][1], strings[0][0], strings[0][2], strings[0][3],
						strings[0][4],strings[0][5],strings[0][6]);
			} catch (Exception e) {

			}


			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			progressDialog.dismiss();
			if(jsonObject != null) {
				try {
					// Only success "1" updates anything. The optional "result" is saved into the
					// rating column, then both columns are reread. The bar shows the new average,
					// but the label is not changed here.
					if(jsonObject.getString("success").equals("1")) {
						if(jsonObject.has("result")) {
							ArrayList<String> col = new ArrayList<String>();
							ArrayList<String> values = new ArrayList<String>();
							col.add("rating");
							values.add(jsonObject.getString("result"));
							dbHelper.updateDynamicTableData(values, col, "m_scheduleinfo", "trno="+scheduleTrno);
						}
						ArrayList<ArrayList<String>> list=dbHelper.getDataFromTable("m_scheduleinfo", new String[]{"rating","comp_name"}, "trno="+scheduleTrno, "");
						if(list.size() > 0) {
							if (list.get(0).get(0) != null && !list.get(0).get(0).equals("")) {
								avgRating=Float.parseFloat(list.get(0).get(0));
							} else {
								avgRating=0;
							}
							if(list.get(0).get(1) != null && !list.get(0).get(1).equals("")) {
								userRating=Float.parseFloat(list.get(0).get(1));
							} else {
								userRating=0;
							}
							ratingBar.setRating(avgRating);
						}
					}
				}catch(Exception e) {Log.e("Error : ","Error : "+e.toString());}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner cannot be cancelled, and onPostExecute is the only place that dismisses
			// it.
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage("Loading. Please wait..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
