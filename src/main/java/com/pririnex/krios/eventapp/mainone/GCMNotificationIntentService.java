/*
 * Handles incoming GCM intents and turns each data message into local database rows and one system
 * notification. onHandleIntent clears the shared title, contentText and resultIntent fields. The
 * branch matching the payload type then stores the JSON array carried in result and fills those
 * fields. sendNotification reads them, falling back to the raw message and the splash screen when
 * no branch set a target. Send-error and deleted types skip the database and notify with the
 * extras text.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {

	private NotificationManager mNotificationManager;
	NotificationCompat.Builder notificationBuilder;
	public static final int NOTIFICATION_ID = 1;

	Context context;
	String[] buffer = new String[600];
	public static final String TAG = "GCMNotificationIntentService";

	String emptyText = "";

	Intent lastIntent = null;

	public GCMNotificationIntentService() {
		// IntentService runs onHandleIntent on one worker thread, one intent at a time, which is
		// why the per-message fields below can be reused across calls.
		super("GcmIntentService");
	}

	/**
	 * Overwritten from the extras of each data message; they keep the last message's values
	 * between calls.
	 */
	String alert, message, result, lastMessage;
	Uri soundUri;
	Intent resultIntent;
	DataBaseHelper dbHelper;

	/**
	 * The API-level test leaves the result unchanged, so every device gets the same icon.
	 */
	private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		if (useWhiteIcon) {
		}
		return R.mipmap.change_ct_logo;
	}

	/**
	 * Builds the literal used in the where clauses below: sqlEscapeString quotes the value and
	 * doubles inner single quotes, so A'1 becomes 'A''1'. A null value becomes the bare keyword
	 * NULL.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	String title = "", contentText = "";

	/**
	 * Shows the title and contentText fields and opens resultIntent, as the branches of
	 * onHandleIntent set them; when none of them set a target, msg is shown and the tap opens the app.
	 */
	private void sendNotification(String msg) {

		// A null target means no type branch ran: an error or deleted type, a failed success flag,
		// or an unknown type. The message then becomes the text, and the title stays as
		// onHandleIntent reset it.
		if (resultIntent == null) {
			contentText = msg;
			resultIntent = new Intent(context, SplashActivity.class);
		}

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

		soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		notificationBuilder = new NotificationCompat.Builder(context);

		notificationBuilder.setSmallIcon(getNotificationIcon());

		notificationBuilder.setColor(Color.parseColor("#FF4081"));

		Log.e("Login Title", title);
		// the one-time password must not end up in the log
		if (title.equals("OTP")) {
			Log.e("Notificaton", "<hidden>");
		} else {
			Log.e("Notificaton", contentText);
		}
		notificationBuilder.setContentText(contentText);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setSound(soundUri);
		notificationBuilder.setAutoCancel(true);
		// For the same target activity, request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and replaces its extras with this intent's.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// notifyId starts at NOTIFICATION_ID and nothing here changes it, so each post replaces
		// the previous notification instead of adding one.
		mNotifyMgr.notify(notifyId, notificationBuilder.build());

	}

	String loginStatus;
	int notifyId=NOTIFICATION_ID;

	@Override
	protected void onHandleIntent(Intent intent) {

		try{
			context = getApplicationContext();
			// A new intent starts without the previous one's title, text and target.
			title = "";
			contentText = "";
			resultIntent = null;

			Bundle extras = intent.getExtras();
			Log.e("CHECKDATA", "" + extras.keySet());

			GoogleCloudMessaging gcm = GoogleCloudMessaging
					.getInstance(this);
			// Returns one of the GoogleCloudMessaging MESSAGE_TYPE constants, which the chain
			// below compares against.
			String messageType = gcm.getMessageType(intent);

			Log.e("extras", "" + extras.keySet());


			dbHelper = new DataBaseHelper(context);



			SharedPreferences userInfo = context.getSharedPreferences(
					"userinfo", Context.MODE_PRIVATE);
			// Only the exact value "Loged In" sends taps to HomeGridActivity below; anything else,
			// including the missing-key default "", sends them to LoginActivity.
			loginStatus = userInfo.getString("status",
					"");

			// With no extras nothing is posted; the intent only reaches completeWakefulIntent.
			if (extras != null && !extras.isEmpty()) {
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					sendNotification("Send error: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification("Deleted messages on server: "
							+ extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {

					message = (String) extras.get("message");
					alert = (String) extras.get("alert");
					String type = extras.getString("type");
					result = (String) extras.get("result");
					String success = (String) extras.get("success");

					lastMessage = message;
					// Only payloads whose success starts with "1" update the database and set
					// title, text and target. Others reach sendNotification with none set, which
					// then shows the message.
					if (success != null && success.startsWith("1")) {

						if (type.equals("new_invitation")) {
							title = "New Invitation";

							String eventId = "";

							try {
								ArrayList<ArrayList<String>> valuesList = new ArrayList<ArrayList<String>>();
								JSONArray resultJsonArray = new JSONArray(result);

								// Each array element is one event row; its JSON keys are used
								// verbatim as column names.
								if (result != null) {
									for (int count = 0; count < resultJsonArray.length(); count++) {

										JSONObject obj = resultJsonArray.getJSONObject(count);
										// Holds the last element's trno after the loop: for events
										// A then B it ends as B, and both the final
										// download_status update and the eventID extra use B.
										eventId = obj.getString("trno");

										ArrayList<String> keys = new ArrayList<String>();
										ArrayList<String> values = new ArrayList<String>();
										Log.e("Length of count : ",
												"" + obj.length());
										new LinkedHashMap<String, String>();

										@SuppressWarnings("unchecked")
										Iterator<String> iter = obj.keys();
										while (iter.hasNext()) {

											String key = iter.next();
											String value = obj.getString(key);
											values.add(value);
											keys.add(key);
											if (key.equals("name")) {
												// Likewise ends as the last event's name, which
												// becomes the notification text.
												contentText = value;
											}
											Log.e("values are : ", " Key : "
													+ key + " , values : "
													+ value);
										}
										// Each event of the payload is stored as downloaded.
										keys.add("download_status");
										values.add("1");
										Log.e("Array List Of Keys ", "key size : "
												+ keys.size());
										Log.e("Array List Of Values ",
												"Values size : " + values.size());


										/******************************
										 *
										 * CHECK FOR EXIST OR NOT IN DATABASE
										 *******************************************/

										ArrayList<ArrayList<String>> table_val = new ArrayList<ArrayList<String>>();
										table_val = dbHelper.getDataFromTable(
												"m_event_master",
												new String[] { "status" },
												"trno=" + sqlLiteral(eventId), null);

										// An existing row is updated with every payload column
										// except status, which is kept when the stored status is
										// "1". Example: stored "1" with payload "0" keeps "1",
										// while stored "0" takes the payload value.
										if (table_val.size() > 0) {

											ArrayList<String> updateArrayList = new ArrayList<String>();
											ArrayList<String> updarteKeys = new ArrayList<String>();
											for (int i = 0; i < keys.size(); i++) {
												if (keys.get(i).equals("status")) {
													if (table_val.get(0).get(0).equals("1")) {
														continue;
													} else {
														updarteKeys.add(keys.get(i));
														updateArrayList.add(values.get(i));
													}
												} else {
													updarteKeys.add(keys.get(i));
													updateArrayList.add(values.get(i));
												}
											}

											long update = dbHelper
													.updateDynamicTableData(
															updateArrayList,
															updarteKeys,
															"m_event_master",
															"trno=" + sqlLiteral(eventId));
										} else {

											// A new event is inserted with all its payload columns
											// plus download_status 1.
											long id = dbHelper
													.setDynamicTableData(
															values,
															keys,
															"m_event_master");
										}
									}
								}

								/*****************************
								 * update download status
								 *****************************/

								ArrayList<String> updateArrayList = new ArrayList<String>();
								ArrayList<String> updarteKeys = new ArrayList<String>();
								// This update after the loop targets only the row of the last trno
								// seen. If the array was empty, eventId is still "" and the clause
								// becomes trno=''.
								updarteKeys.add("download_status");
								updateArrayList.add("1");

								dbHelper.updateDynamicTableData(updateArrayList,
										updarteKeys, "m_event_master",
										"trno=" + sqlLiteral(eventId));

							} catch (Exception e) {
								Log.e("Exception ", "Excepit : " + e.toString());
							}

							// The new_invitation marker is put under both ComeFrom and comefrom,
							// next to the event id.
							if (loginStatus.equals("Loged In")) {
								resultIntent = new Intent(context,
										HomeGridActivity.class);
								resultIntent.putExtra("ComeFrom",
										"new_invitation");
								resultIntent.putExtra("comefrom",
										"new_invitation");
								resultIntent.putExtra("eventID",
										eventId);
								Log.e("event id", "event id : " + eventId);
							} else {
								resultIntent = new Intent(context,
										LoginActivity.class);
							}

						} else if (type.equals("OTP")) {
							SharedPreferences.Editor editor = context
									.getSharedPreferences("forgotinfo",
											Context.MODE_PRIVATE).edit();


							// Concatenating with "" stores a null result as the text "null".
							// commit writes synchronously, so ForgotActivity can read the code
							// once the notification is tapped.
							editor.putString("OTP", ""
									+ result);
							editor.putString("status_email",
									"done");
							editor.commit();

							title = "OTP";
							// The title OTP makes sendNotification log a placeholder instead of
							// this code.
							contentText = result;
							resultIntent = new Intent(context,
									ForgotActivity.class);

						} else if (type
								.equals("notification") || type
								.equals("group_message")) {

							String eventID = "";
							title = "Message";

							try {
								ArrayList<ArrayList<String>> valuesList = new ArrayList<ArrayList<String>>();
								JSONArray resultJsonArray = new JSONArray(result);

								if (result != null) {
									for (int count = 0; count < resultJsonArray.length(); count++) {
										JSONObject obj = resultJsonArray.getJSONObject(count);

										ArrayList<String> keys = new ArrayList<String>();
										ArrayList<String> values = new ArrayList<String>();
										Log.e("Length of count : ", "" + obj.length());
										new LinkedHashMap<String, String>();

										@SuppressWarnings("unchecked")
										Iterator<String> iter = obj.keys();

										// Reset per element; an element without trno leaves it
										// null, and sqlLiteral then yields trno=NULL.
										String trno_not = null;
										while (iter.hasNext()) {
											String key = iter.next();
											String value = obj.getString(key);
											values.add(value);
											keys.add(key);
											if (key.equals("trno")) {
												trno_not = value;
											}
											if (key.equals("notification")) {
												contentText = value;
												if(type.equals("group_message"))
												contentText = contentText.replace("<br/>", " ");
											}
											if (key.equals("eventid")) {
												eventID = value;
											}
											Log.e("values are : ", " Key : " + key + " , values : "
													+ value);
										}
										Log.e("Array List Of Keys ", "key size : " + keys.size());
										Log.e("Array List Of Values ", "Values size : " + values.size());

										// Plain notifications upsert into m_notifications and
										// group messages into m_user_notification. Both are keyed
										// by trno, updating when getEventCount finds a row and
										// inserting otherwise.
										if (type.equals("notification")) {
											if (dbHelper.getEventCount("m_notifications", "trno="+sqlLiteral(trno_not))>0){
												long update = dbHelper.updateDynamicTableData(values, keys, "m_notifications", "trno="+sqlLiteral(trno_not));
												Log.e("update id ","Update id : "+update);
											}else {
												long id = dbHelper.setDynamicTableData(values, keys, "m_notifications");
												Log.e("Eroor :", "ID : " + id);
											}
										}else {
											if (dbHelper.getEventCount("m_user_notification","trno="+sqlLiteral(trno_not))>0){
												long update = dbHelper.updateDynamicTableData(values,keys,"m_user_notification","trno="+sqlLiteral(trno_not));
												Log.e("update id ","Update id : "+update);
											}else {
												long id = dbHelper.setDynamicTableData(values, keys, "m_user_notification");
												Log.e("Eroor :", "ID : " + id);
											}
										}
									}
								}
							} catch (Exception e) {
								Log.e("Exception ", "Excepit : " + e.toString());
							}

							if (loginStatus.equals("Loged In")) {
								resultIntent = new Intent(context,
										HomeGridActivity.class);
								resultIntent.putExtra("comefrom",
										"notification");
								// The event id is handed on through MyConstants.eventID rather
								// than an intent extra.
								MyConstants constants = new MyConstants();
								constants.eventID = eventID;
							} else {
								resultIntent = new Intent(context,
										LoginActivity.class);
							}

						}
					}

					// Runs for every data message whatever the success flag; message is shown only
					// when no branch set resultIntent.
					sendNotification(message);
				}
			}

		}catch (Exception e){
			// A caught exception skips the rest of the handling, including sendNotification if not
			// yet reached, but still falls through to completeWakefulIntent.
			Log.e("Exception ", "Excepit : " + e.toString());
		}

		// Sits after the try block, so it runs once per intent even after a caught exception.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
