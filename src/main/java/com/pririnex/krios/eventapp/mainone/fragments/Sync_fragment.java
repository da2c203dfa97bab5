/*
 * Pulls server changes for every currently active event into a fixed set of local tables, then
 * shows the sync layout. onCreateView sets dbHelper and userTrno before starting
 * FetchAllTablesData, whose background work depends on both. For each event, one request returns
 * the changed rows per table since the oldest last-sync date, and each row is updated or inserted
 * by its trno. After that the event is marked as downloaded, and the trno lists under "idarr" are
 * passed to deleteDynamicTableData. If there is no connection, the task never starts and only a
 * toast appears.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.HomeListActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sync_fragment extends Fragment {
	Typeface fontTypeface;
	RelativeLayout syncLayout;
	Animation fadeAnimation;
	Animation flipAnimation;
	DataBaseHelper dbHelper;
	String userTrno;

	Toolbar toolbar;
	Button homeButton;
	Typeface sourceSansTypeface;

	/**
	 * Returns the trno of each event with status '1' whose user_fromdate to user_todate range
	 * includes today. The dates are compared as yyyy-MM-dd strings, and zero-padded fixed width
	 * keeps text order equal to date order. With no match the list is empty and the sync loop
	 * makes no requests.
	 */
	public ArrayList<String> getActiveEventData() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String systemDate = sdf.format(date);
		ArrayList<String> activeEventsData = new ArrayList();
		ArrayList<ArrayList<String>> Event_Data = dbHelper
				.getDataFromTable(
						"m_event_master",
						new String[] { "trno" },
						"status='1' and user_fromdate<='" + systemDate
								+ "' and user_todate>='" + systemDate + "'", "");
		for (int i = 0; i < Event_Data.size(); i++) {
			activeEventsData.add(Event_Data.get(i).get(0));
		}
		return activeEventsData;
	}

	/**
	 * Reads last_modify_by for the same table set the sync uses (trno 3–23 and 28–31), sorted
	 * ascending.
	 */
	public String getLastSyncDate() {
		ArrayList<String> trnosCollection = new ArrayList();
		ArrayList<ArrayList<String>> table_name_trno = this.dbHelper
				.getDataFromTable(
						"tfk_master_tables",
						new String[] { "last_modify_by" },
						"(trno>=3 and trno<=23 ) or trno in (28,29,30,31)", "last_modify_by");
		// Takes the oldest date (index 0 in date order), so tables a stopped sync never reached
		// are asked for since their own date. With no rows get(0) throws. A null or empty value
		// (a table never synced) falls back to the fixed date below.
		if ((table_name_trno.get(0).get(0) != null)
				&& (!table_name_trno.get(0).get(0)
						.equals(""))) {
			return table_name_trno.get(0).get(0);
		}
		return "2015-06-01";
	}

	/**
	 * Must run before the task starts, because every query in the task goes through dbHelper.
	 */
	public void initComp(View view) {
		dbHelper = new DataBaseHelper(getActivity());
		syncLayout = (RelativeLayout) view.findViewById(R.id.xRelLayoutSync);
		homeButton = (Button) view.findViewById(R.id.gotohome);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sync, container, false);

		sourceSansTypeface = Typeface.createFromAsset(this.getActivity().getAssets(),
				"font/sourcesansproregular.ttf");

		toolbar = (Toolbar) ((AppCompatActivity)this.getActivity()).findViewById(R.id.toolbar);
		TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
		titleTextView.setText(this.getResources().getText(R.string.check_for_update));
		titleTextView.setTypeface(sourceSansTypeface);

		fadeAnimation = new AlphaAnimation(1.0F, 0.8F);
		flipAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.flip_in);

		// Defaults to "" when no user is stored. It is sent with every event's request.
		userTrno = getActivity()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("usertrno", "");
		initComp(view);

		ConnectionDetector cd = new ConnectionDetector(getActivity());
		// Without a connection no sync runs, and only the toast is shown.
		if (ConnectionDetector.isConnectingToInternet()) {
			new FetchAllTablesData().execute(new Void[0]);
		} else {
			Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
		}

		homeButton.setTypeface(fontTypeface);

		((TextView) view.findViewById(R.id.txt))
				.setTypeface(fontTypeface);

		// Each tap starts a new HomeListActivity on top of the current one.
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent iofirst = new Intent(getActivity(),
						HomeListActivity.class);
				startActivity(iofirst);
			}
		});

		return view;
	}

	/**
	 * Called on the UI thread after the event loop, to reveal the finished-sync layout.
	 */
	public void showImg() {
		syncLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * onPreExecute shows a blocking dialog on the UI thread. doInBackground runs syncTables off
	 * it, and onPostExecute hands over to onSyncFinished to close the dialog.
	 */
	class FetchAllTablesData extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private Context mContext;

		protected Void syncTables(Void... params) {
			try {
				ArrayList<String> all_events_trnos = new ArrayList();

				all_events_trnos = getActiveEventData();
				String lastModifiedDate = getLastSyncDate();
				ArrayList<ArrayList<String>> table_name_trno_all = new ArrayList();

				// Each row is (trno, table_name). Index 1 is used three ways: as the local table
				// name, as the key into the response's "result", and as the key into its "idarr".
				table_name_trno_all = dbHelper
						.getDataFromTable(
								"tfk_master_tables",
								new String[] { "trno", "table_name" },
								"(trno>=3 and trno<=23 ) or trno in (28,29,30,31)",
								"");
				JSONObject jObj = null;
				// One request per active event. Every request uses the same lastModifiedDate, read
				// once before the loop.
				for (int te = 0; te < all_events_trnos.size(); te++) {
					jObj = new UserFunctions().getPericularTableData(userTrno
							+ "", all_events_trnos.get(te),
							lastModifiedDate);
					if (jObj != null) {
						// a failure while storing one event's data skips the rest of that event only
						try {
							// Any value other than "1" skips this event without changes or
							// messages.
							if (jObj.getString("success").equals("1")) {
								JSONObject jsonResultObject = jObj
										.getJSONObject("result");
								Log.e("JSON result", "JSON result : "
										+ jsonResultObject);

								for (int ti = 0; ti < table_name_trno_all.size(); ti++) {
									// getJSONArray throws when "result" lacks a local table's
									// name, which ends this event's processing at that table.
									JSONArray jArry = jsonResultObject
											.getJSONArray(""
													+ table_name_trno_all
															.get(ti).get(1));
									// An empty array leaves that table's rows and its sync date
									// untouched.
									if (jArry.length() != 0) {
										for (int tti = 0; tti < jArry.length(); tti++) {
											JSONObject objInside = jArry.getJSONObject(tti);
											ArrayList<String> columnNameFatch = new ArrayList();
											ArrayList<String> columnValueFatch = new ArrayList();
											if (objInside != null) {
												Map<String, String> map1 = new LinkedHashMap();
												Iterator it2 = objInside.keys();
												String recordTrno = "";
												while (it2.hasNext()) {
													String k = (String) it2.next();
													String v = objInside.getString(k);
													// recordTrno ends up holding this record's trno. It stays
													// "" if the record has none.
													recordTrno = k.equals("trno") ? v : recordTrno;
													// Columns left out here keep their local values on
													// update: m_event_master drops status and comp_name,
													// m_feedback and m_poll drop answer, and every other
													// table drops comp_name. The names and values lists
													// stay parallel, in the JSON key order.
													if (table_name_trno_all.get(ti).get(1)
															.equals("m_event_master")) {
														if (!k.equals("status")) {
															if (!k.equals("comp_name")) {
																columnValueFatch.add(v);
																columnNameFatch.add(k);
															}
														}
													} else if (table_name_trno_all.get(ti).get(1)
															.equals("m_feedback")) {
														if (!k.equals("answer")) {
															columnValueFatch.add(v);
															columnNameFatch.add(k);
														}
													} else if (table_name_trno_all.get(ti).get(1)
															.equals("m_poll")) {
														if (!k.equals("answer")) {
															columnValueFatch.add(v);
															columnNameFatch.add(k);
														}
													} else {
														if (!k.equals("comp_name")) {
															columnValueFatch.add(v);
															columnNameFatch.add(k);
														}
													}
												}
												// Upsert by trno: if a local row with that trno
												// exists it is updated, otherwise a new row is
												// inserted.
												ArrayList<ArrayList<String>> data = dbHelper
														.getDataFromTable(
																table_name_trno_all
																		.get(ti).get(1),
																null, "trno="
																		+ DatabaseUtils.sqlEscapeString(recordTrno),
																"");

												if (data.size() > 0) {
													dbHelper.updateDynamicTableData(
															columnValueFatch,
															columnNameFatch,
															table_name_trno_all
																	.get(ti).get(1),
															"trno=" + DatabaseUtils.sqlEscapeString(recordTrno));
												} else {
													dbHelper.setDynamicTableData(
															columnValueFatch,
															columnNameFatch,
															table_name_trno_all
																	.get(ti).get(1));
												}
											}
										}
										// Stamps this table's sync date only after all of its rows
										// are stored. getLastSyncDate reads these stamps for the
										// next run.
										dbHelper.UpdateDateInSynctablesTable(table_name_trno_all
												.get(ti).get(1));
									}
								}

								ArrayList<String> columnNameFatch = new ArrayList();
								ArrayList<String> columnValueFatch = new ArrayList();
								columnNameFatch.add("download_status");
								columnValueFatch.add("2");
								// Marks the event just synced, after every successful response.
								dbHelper.updateDynamicTableData(columnValueFatch,
										columnNameFatch, "m_event_master","trno="+DatabaseUtils.sqlEscapeString(all_events_trnos.get(te)));

								// getJSONObject throws if "idarr" is absent. download_status has
								// already been set to "2" by then.
								JSONObject array_oforiginal = jObj
										.getJSONObject("idarr");
								// gti indexes table_name_trno_all by position, once for each local
								// table. A table name missing from "idarr" is skipped.
								for (int gti = 0; gti < table_name_trno_all.size(); gti++) {
									String tableName = ""
											+ table_name_trno_all
													.get(gti).get(1);
									if (array_oforiginal.optJSONArray(tableName) != null) {
										JSONArray array = array_oforiginal.getJSONArray(tableName);
										if (array.length() != 0) {
											// Builds a quoted, comma-separated list. For example,
											// trnos 5 and 7 give "'5','7',", and the substring
											// below cuts the trailing comma to give "'5','7'".
											String now_select_trno = "";
											for (int ti = 0; ti < array.length(); ti++) {
												JSONObject object = array.getJSONObject(ti);
												now_select_trno = now_select_trno
														+ DatabaseUtils.sqlEscapeString(object.getString("trno")) + ",";
											}
											now_select_trno = now_select_trno.substring(0, now_select_trno
													.lastIndexOf(","));
											// Every table except m_event_master, m_facility_master
											// and event_user_master has its list passed to
											// deleteDynamicTableData, together with the current
											// event's trno.
											if ((!table_name_trno_all
													.get(gti).get(1)
													.equals("m_event_master"))
													&& (!table_name_trno_all
															.get(gti).get(1)
															.equals("m_facility_master"))
													&& (!table_name_trno_all
															.get(gti).get(1)
															.equals("event_user_master"))) {
												dbHelper.deleteDynamicTableData(
														now_select_trno,
														table_name_trno_all
																.get(gti).get(1),
														all_events_trnos
														.get(te));
											}
										}
									}
								}
							}
						} catch (Exception ignored) {
						}
					}
				}
				// This runs even when some events failed inside the per-event catch. Once the user
				// has left or rotated the screen the fragment has no activity and nothing is shown.
				final FragmentActivity activity = getActivity();
				if (activity != null) activity.runOnUiThread(new Runnable() {
					public void run() {
						Sync_fragment.this.showImg();
					}
				});

			} catch (Exception e) {


				// Reached by failures outside the per-event catch, such as the queries before the
				// loop. The sync layout is not shown then; the user sees a toast if the activity
				// still exists.
				Log.e("error in sync : ", "Error in sync : " + e.toString());
				final FragmentActivity activity = getActivity();
				if (activity != null) activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "Network Error...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
			return null;
		}

		/**
		 * Runs on the UI thread once syncTables returns, whether it succeeded or not.
		 */
		protected void onSyncFinished(Void result) {
			super.onPostExecute(result);
			// After a turn of the screen the dialog went with the old activity's window.
			if (getActivity() != null) progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return syncTables(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onSyncFinished(result);
		}

		/**
		 * The dialog is bound to the activity present at start and cannot be cancelled, so the
		 * user waits for the whole sync.
		 */
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please  wait!!!");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

	}

}
