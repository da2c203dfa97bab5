/*
 * Shows a side menu for the current event and opens the screen chosen from it. With no event it
 * lists a single About row. Otherwise it builds one row per menu record from the local database,
 * and the header shows the user's photo or initial and the event's name, image and date range. A
 * tap either starts the target activity at once, when the event's download_status is "2", or runs
 * FetchAllTablesData. That task pulls changed rows for master tables 3 to 22, inserts or updates
 * them by trno, marks the event downloaded and deletes the rows the server lists. onCreateView
 * must create dbHelper before onActivityCreated builds tabRows, and the click handler relies on
 * both.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.model.FacilityMasterDTO;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SavedTabsFragment extends ListFragment {
	/**
	 * Loaded once in onCreateView and reused by the adapter for every row title.
	 */
	Typeface typeface;
	int rowLayoutId;
	/**
	 * Null when there is no event. Otherwise it holds one list per menu record, in the same order
	 * as the adapter items, so a click position indexes both; index 1 is the facility title, 3 the
	 * icon name and 6 the call_to_act class name.
	 */
	ArrayList<ArrayList<String>> tabRows;
	/**
	 * Created in onCreateView; onActivityCreated, the click handler and the sync task all use it,
	 * and the fragment lifecycle runs onCreateView first.
	 */
	DataBaseHelper dbHelper;

	/**
	 * Zero means no event is selected, which switches both the list contents and the click
	 * behaviour.
	 */
	int eventId = 0;
	/**
	 * Read from preferences just before the sync starts, then sent to the server by the background
	 * task.
	 */
	String userTrno;

	public SavedTabsFragment(int eventid) {
		super();
		eventId = eventid;
	}

	/**
	 * Takes the event from MyConstants.eventID; a null or empty value gives 0, and a non-numeric
	 * value throws NumberFormatException.
	 */
	public SavedTabsFragment() {
		super();
		if (MyConstants.eventID != null && !MyConstants.eventID.equals(""))
			eventId = Integer.parseInt(MyConstants.eventID);
		else
			eventId = 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SampleAdapter adapter = new SampleAdapter(getActivity());

		// If no event, show the About entry, else show the module list
		if (eventId == 0)
			adapter.add(new SampleItem("About", "attendees"));
		else {
			// The event's menu, each row as [trno, facility, type, icon, seqno, status, call_to_act]
			tabRows = new ArrayList<ArrayList<String>>();
			// Each menu record is flattened into seven strings in the column order described on
			// tabRows.
			for (FacilityMasterDTO menu : dbHelper.getMenus(eventId))
				tabRows.add(new ArrayList<String>(Arrays.asList(menu.getTrno(), menu.getFacility(), menu.getType(),
						menu.getIcon(), menu.getSequence(), menu.getStatus(), menu.getCallToAct())));
			for (int i = 0; i < tabRows.size(); i++) {
				ArrayList<String> tabList = new ArrayList<String>();
				tabList = tabRows.get(i);
				// Each row's title comes from column 1 and its icon name from column 3; the "" +
				// prefix turns a null title into the text "null".
				adapter.add(new SampleItem("" + tabList.get(1), tabList.get(3)));
			}
		}
		setListAdapter(adapter);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		dbHelper = new DataBaseHelper(getActivity());

		View view = inflater.inflate(R.layout.list, null);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
		TextView txt_p_initial = (TextView) view.findViewById(R.id.txt_p_initial);
		TextView txt_p_name = (TextView) view.findViewById(R.id.txt_p_name);
		txt_p_initial.setTypeface(typeface);
		txt_p_name.setTypeface(typeface);

		ImageView txt_p_profile = (ImageView) view.findViewById(R.id.txt_p_profile);
		ImageView txt_event_image = (ImageView) view.findViewById(R.id.txt_event_image);

		TextView txt_event_name = (TextView) view.findViewById(R.id.txt_event_name);
		TextView txt_event_date = (TextView) view.findViewById(R.id.txt_event_date_);

		txt_event_name.setTypeface(typeface);
		txt_event_date.setTypeface(typeface);

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		String userName = preferences.getString("username", "");
		String userImage = preferences.getString("userimage", "");

		txt_p_name.setText(("" + userName));
		txt_p_name.setTypeface(typeface);

		// The event header appears only for a real event and reads the first matching row of
		// m_event_master; with no row, get(0) throws.
		if (eventId != 0) {
			LinearLayout layout_event_container = (LinearLayout) view.findViewById(R.id.event_container);
			layout_event_container.setVisibility(View.VISIBLE);
			ArrayList<ArrayList<String>> eventTabArray = new ArrayList<ArrayList<String>>();
			eventTabArray = dbHelper.getDataFromTable("m_event_master", new String[] {
					"name", "image", "fromdate", "to_date" }, "trno="+eventId, "");
			txt_event_name.setText("" + eventTabArray.get(0).get(0));

			Picasso.with(getActivity()).load(UserFunctions.mString_URL + eventTabArray.get(0).get(1)).resize(100, 100).into(txt_event_image);
			// The stored dates are split on hyphens and their three parts reversed, so
			// year-month-day shows as day-month-year; a value with fewer than two hyphens throws
			// ArrayIndexOutOfBoundsException.
			String fromDate[] = eventTabArray.get(0).get(2).split("-");
			String toDate[] = eventTabArray.get(0).get(3).split("-");
			txt_event_date.setText(fromDate[2]+"-"+fromDate[1]+"-"+fromDate[0]+" to "+toDate[2]+"-"+toDate[1]+"-"+toDate[0]+"     ");
		}

		// The same colour resource is used for both the background and the text.
		int red_background = getResources().getColor(R.color.Red);
		int red_txtcolor = getResources().getColor(R.color.Red);

		MyConstants.setColors(txt_p_initial, red_background, red_txtcolor);

		// With no stored image the circle shows the first letter of the user name, or "U" when the
		// name is empty.
		if (userImage.equals("")) {
			txt_p_profile.setVisibility(View.GONE);
			txt_p_initial.setVisibility(View.VISIBLE);
			if (userName != null && !userName.equals(""))
				txt_p_initial.setText("" + userName.charAt(0));
			else
				txt_p_initial.setText("U");
		}
		else {
			txt_p_profile.setVisibility(View.VISIBLE);
			txt_p_initial.setVisibility(View.GONE);
			Picasso.with(getActivity()).load(UserFunctions.mString_URL + userImage).resize(100, 100).into(txt_p_profile);
		}
		return view;
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		Context context;
		public SampleAdapter(Context context) {
			super(context, rowLayoutId);
			this.context = context;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(R.layout.row, null);
			}
			TextView row_title = (TextView) convertView
					.findViewById(R.id.row_title);
			ImageView row_icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			row_title.setTypeface(typeface);
			row_title.setText(getItem(position).tag);

			String iconName = getItem(position).icon;
			Log.e("IMAGENAME", iconName);
			// The icon name is trimmed and looked up as a drawable in this package; getIdentifier
			// returns 0 when no drawable has that name.
			iconName = "drawable/" + iconName.trim();
			int resID = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
			row_icon.setImageResource(resID);
			return convertView;
		}
	}

	/**
	 * tag is the displayed title and icon the drawable name looked up in getView.
	 */
	private class SampleItem {
		public String tag;
		public String icon;

		public SampleItem(String tag, String icon) {
			this.tag = tag;
			this.icon = icon;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// In no-event mode every row opens the About fragment in frame_news, and the back-stack
		// entry lets Back return to this list.
		if (tabRows == null) {
			About_us_fragment fragment = new About_us_fragment();
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.frame_news, fragment);

			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();

		} else {

			ArrayList<String> getRow = new ArrayList<String>();
			getRow = tabRows.get(position);

			try {
				// The running-task query is used only to log the current top activity beside the
				// selected target.
				ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				Log.d("topActivity", "CURRENT Activity :: " + taskInfo.get(0).topActivity.getClassName() + " , Selected activity : " + getRow.get(6));
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				componentInfo.getPackageName();

				// The target class name is the app's package name plus "." plus call_to_act; if no
				// such class exists, Class.forName throws and the catch below only logs it.
				String yourActivity = getActivity().getApplicationContext().getPackageName() + "." + getRow.get(6);

				Class<?> classnew = Class.forName(yourActivity);
				Intent intent = new Intent(getActivity(), classnew);
				// These eight targets get no extras, and the branches below add extras chosen by
				// the exact class name.
				if (getRow.get(6).equals("TravellingDetailsActivity")
						|| getRow.get(6).equals("MconferenceActivity")
						|| getRow.get(6).equals("HelplineActivity")
						|| getRow.get(6).equals("SelfieActivity")
						|| getRow.get(6).equals("CommentActivity")
						|| getRow.get(6).equals("FloorplanActivity")
						|| getRow.get(6).equals("FAQsActivity")
						|| getRow.get(6).equals("FeedbackActivity")) {
				} else if (getRow.get(6).equals("NotificationActivity")) {
					intent.putExtra("ComeFrom", "menu");
				} else if (getRow.get(6).equals("SpeakersActivity")) {
					intent.putExtra("type", getRow.get(1));
				} else if (getRow.get(6).equals("ParticipantsActivity")) {
					intent.putExtra("action", "zone");
				} else if (getRow.get(6).equals("HomeGridActivity")) {
					Log.e("In City guide", "In city guide " + getRow.get(1));
					// The HomeGridActivity mode is chosen from the facility title: any title
					// starting with "General" gives GeneralInfo. A title matching none of the
					// three still gets EventID but no ComeFrom.
					if (getRow.get(1).startsWith("General"))
						intent.putExtra("ComeFrom", "GeneralInfo");
					else if (getRow.get(1).equals("Venue Information"))
						intent.putExtra("ComeFrom", "VenueInfo");
					else if (getRow.get(1).equals("City Guide"))
						intent.putExtra("ComeFrom", "CityGuide");

					intent.putExtra("EventID", "" + eventId);

				}

				// A download_status of "2" is what the sync task writes after a full download. In
				// that case the target starts and the host activity finishes; otherwise a sync is
				// attempted.
				ArrayList<ArrayList<String>> getAllData = new ArrayList<ArrayList<String>>();
				getAllData = dbHelper.getDataFromTable("m_event_master",
						new String[] { "download_status" }, "trno=" + eventId,
						null);
				Log.e("Download Status : ", "Download Status : "
						+ getAllData.get(0).get(0));

				if (getAllData.get(0).get(0).equals("2")) {
					startActivity(intent);
					getActivity().finish();
				} else {

					ConnectionDetector connectionDetector = new ConnectionDetector(
							getActivity());
					if (connectionDetector.isConnectingToInternet()) {

						SharedPreferences preferences = getActivity()
								.getSharedPreferences("userinfo",
										Context.MODE_PRIVATE);
						userTrno = preferences.getString("usertrno", "");

						// The background task reads MyConstants.eventID, so it is set to this
						// event before the task starts.
						MyConstants.eventID=""+eventId;
						new FetchAllTablesData().execute();

					} else {
						Toast.makeText(getActivity(), "Internet Disconnected",
								Toast.LENGTH_LONG).show();
					}

				}

			} catch (Exception e) {
				Log.e("Exception ", "Exception e : " + e.toString());
			}

		}

	}

	/**
	 * Reads last_modify_by for master tables 3 to 22, sorted by that column, and returns the first
	 * row's value. An empty or null value falls back to a fixed default, and an empty result
	 * throws on get(0).
	 */
	public String getLastSyncDate() {

		ArrayList<ArrayList<String>> arrayLastDate = new ArrayList<ArrayList<String>>();
		arrayLastDate = dbHelper.getDataFromTable("tfk_master_tables",
				new String[] { "last_modify_by" }, "trno>='3' and trno<='22'",
				"last_modify_by");

		String last_mod_date = "";

		if (arrayLastDate.get(0).get(0) != null
				&& !arrayLastDate.get(0).get(0).equals("")) {
			last_mod_date = arrayLastDate.get(0).get(0);
		} else {
			last_mod_date = "2015-06-01";
		}

		return last_mod_date;

	}

	/**
	 * Runs the whole table sync off the UI thread while a blocking progress dialog stays on
	 * screen.
	 */
	class FetchAllTablesData extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private Context mContext;

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The last sync date is sent so the server can limit its reply to changes since
				// then.
				String lastDate = getLastSyncDate();
				ArrayList<ArrayList<String>> arrayTableNames = new ArrayList<ArrayList<String>>();
				// Each entry is [trno, table_name] for one of the synced tables.
				arrayTableNames = dbHelper.getDataFromTable("tfk_master_tables", new String[] { "trno", "table_name" }, "trno>=3 and trno<=22", "");

				UserFunctions userfunc = new UserFunctions();
				JSONObject jobj = userfunc.getPericularTableData("" + userTrno, MyConstants.eventID, lastDate);

				if (jobj != null) {
					try {

						if (jobj.getString("success").equals("1")) {
							JSONObject jobj_result = jobj.getJSONObject("result");

							for (int i = 0; i < arrayTableNames.size(); i++) {
								JSONArray jArray = null;
								// getJSONArray throws when a table is absent from "result". The
								// inner catch then skips every remaining table, the
								// download_status update and the deletions.
								jArray = jobj_result.getJSONArray("" + arrayTableNames.get(i).get(1));

								if (jArray.length() != 0) {

									for (int j = 0; j < jArray.length(); j++) {
										JSONObject jObject = jArray.getJSONObject(j);

										ArrayList<String> arrayColumns = new ArrayList<String>();
										ArrayList<String> arrayValues = new ArrayList<String>();

										String trno_value = "";
										if (jObject != null) {

											// The columns and values are built in step from every
											// key except those skipped for the table. For example,
											// {trno:5, name:X, comp_name:Y} in an ordinary table
											// gives columns [trno, name] and values [5, X].
											Iterator<String> iter = jObject.keys();
											while (iter.hasNext()) {
												String key = iter.next();
												String value = jObject.getString(key);

												if (key.equals("trno")) {
													trno_value = value;
												}
												if (arrayTableNames.get(i).get(1).equals("m_event_master")) {
													if (key.equals("status"))
														continue;
													if (key.equals("comp_name"))
														continue;
												}
												else if (arrayTableNames.get(i).get(1).equals("m_feedback")) {
													if (key.equals("answer"))
														continue;
												}
												else {
													if (key.equals("comp_name"))
														continue;
												}

												arrayValues.add(value);
												arrayColumns.add(key);
											}

											ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
											// The row is upserted by trno: it is inserted when no
											// local row matches and updated otherwise. An object
											// without trno leaves trno_value empty, so the filter
											// becomes "trno=".
											rows = dbHelper.getDataFromTable("" + arrayTableNames.get(i).get(1), null, "trno=" + trno_value, "");

											// Insert the row if it does not exist yet, else update it

											if (rows.size() <= 0) {

												dbHelper.setDynamicTableData(arrayValues, arrayColumns, arrayTableNames.get(i).get(1));
											} else {

												dbHelper.updateDynamicTableData(arrayValues, arrayColumns, arrayTableNames.get(i).get(1), "trno=" + trno_value);
											}

										}

									} // Inner for

								} // End of If Condition

								// Each table's sync time is stamped even when the server returned
								// no rows for it.
								dbHelper.UpdateDateInSynctablesTable(arrayTableNames.get(i).get(1));

							} // Outer For

							// Update download status of only that event for
							// which data is downloaded

							ArrayList<String> GetColumns = new ArrayList<String>();
							ArrayList<String> GetValues = new ArrayList<String>();

							GetColumns.add("download_status");
							GetValues.add("2");

							// The event is marked downloaded only after every table in "result"
							// was processed without an exception.
							dbHelper.updateDynamicTableData(GetValues, GetColumns, "m_event_master", "trno='" + MyConstants.eventID + "'");

							// idarr lists, per table, the trno values the server wants removed
							// locally.
							JSONObject jobj_idarr = jobj.getJSONObject("idarr");

							int t = 0;

							// t advances in step with n, so both index the same table.
							for (int n = 0; n < arrayTableNames.size(); n++) {

								if (jobj_idarr.optJSONArray("" + arrayTableNames.get(t).get(1)) != null) {

									JSONArray jArray = null;
									jArray = jobj_idarr.getJSONArray("" + arrayTableNames.get(t).get(1));

									if (jArray.length() != 0) {
										String trno_values = "";

										for (int j = 0; j < jArray.length(); j++) {
											JSONObject jObject = jArray.getJSONObject(j);

											trno_values += jObject.getString("trno") + ",";
										}

										// The trailing comma is cut off, so trnos 4 and 9 build
										// "4,9," and end as "4,9".
										trno_values = trno_values.substring(0, trno_values.lastIndexOf(","));
										// Event, facility and event-user rows are never deleted by
										// this step.
										if (!arrayTableNames.get(t).get(1).equals("m_event_master") && !arrayTableNames.get(t).get(1).equals("m_facility_master")
												&& !arrayTableNames.get(t).get(1).equals("event_user_master"))
											dbHelper.deleteDynamicTableData(trno_values, arrayTableNames.get(t).get(1), MyConstants.eventID);

									}

								}
								t++;

							}
						}
					} catch (Exception e) {
					}

				}

				call_activity(MyConstants.eventID);

			} catch (Exception e) {
				Log.e("error in sync : ", "Error in sync : " + e.toString());
				// The fallback runs on the UI thread because it shows a Toast.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						call_activity(MyConstants.eventID);
						Log.e("event id on home screen : ", "Event id : " + MyConstants.eventID);
						Toast.makeText(getActivity(), "Network Error...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}

		public void call_activity(String EvenID) {
		}

		@Override
		protected void onPreExecute() {

			// This runs on the UI thread before doInBackground; the dialog cannot be cancelled, so
			// it covers the screen until onPostExecute dismisses it.
			mContext = getActivity();
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Please  wait!!!");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

	}

}
