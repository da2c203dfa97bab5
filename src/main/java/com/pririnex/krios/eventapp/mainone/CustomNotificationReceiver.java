/*
 * Reads the push's JSON, checks its success flag and dispatches on its type: new_invitation rows
 * go to m_event_master, notification rows to m_notifications, group_message rows to
 * m_user_notification, and an OTP goes to the forgotinfo preferences. Each list row's JSON keys
 * become column names and its values the column values, and the row is updated when one with the
 * same trno exists, otherwise inserted. Every branch sets title, body and targetIntent, choosing
 * the home grid or the login screen from the saved login status. A shared tail after the try
 * builds and posts the notification from those three values.
 */
package com.pririnex.krios.eventapp.mainone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a push whose payload is a JSON string in the "com.parse.Data" extra, stores its rows in
 * the local database and posts one notification for each push whose type it handles.
 */
public class CustomNotificationReceiver extends BroadcastReceiver
{
    Uri soundUri;
    /**
     * Never changed in this class, so every post uses id 1 and replaces the previous notification
     * from this receiver instead of adding another.
     */
    int notificationId = 1;
    DataBaseHelper dbHelper;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Set only inside a handled branch; the null check after parsing uses it to decide whether to
     * post.
     */
    Intent targetIntent;
    String alertMessage;

    /**
     * Returns the same mipmap icon on every API level; the version check does not change the
     * result.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //when Build version LOLLIPOP or more
            return R.mipmap.change_ct_logo;
        }
        return R.mipmap.change_ct_logo;
    }

    /**
     * Builds the right side of the trno= clauses below: null becomes the keyword NULL, anything
     * else is quoted by sqlEscapeString, which doubles inner single quotes, so O'Neil becomes
     * 'O''Neil'. Since trno=NULL matches no row in SQL, a row without a trno finds no stored
     * match.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String key;
        JSONObject jsonObject;
        String title = "";
        String body = "";
        String event_id;
        // A new helper is opened for each broadcast and used by every branch below.
        dbHelper=new DataBaseHelper(context);
        // Get Intent Data from push-notification:
        String status;
        SharedPreferences pref =  context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
        // Defaults to the empty string when never saved, which does not equal "Loged In", so the
        // branches below then target the login screen.
        status = pref.getString("status", "");
        Log.e("Receiver :  ","In receiver : " );
        try
        {
            Log.e("Data from json : ","Data received");
            Bundle bundle = intent.getExtras();
            String datafromnotification;
            // alert, type, result and success are all read with getString, which throws if a key
            // is missing; the catch below then skips all storage and no notification is posted.
            datafromnotification = bundle.getString("com.parse.Data");
            jsonObject =  new JSONObject(datafromnotification);
            // The alert text is only logged; the notification text comes from body.
            alertMessage = jsonObject.getString("alert");
            alertMessage = alertMessage.toString();
            String type = jsonObject.getString("type");
            // For the list types, result holds JSON array text that each branch parses; for OTP it
            // is the code itself and becomes the notification body.
            String result = jsonObject.getString("result");
            type = type.toString();
            String status_email = jsonObject.getString("success");
            status_email = status_email.toString();
            Log.e("Message", ""+ alertMessage);
            Log.e("type", ""+type);
            // an OTP result is not written to the log
            if (!type.equals("OTP"))
            {
                Log.e("Result", ""+result);
            }
            Log.e("status",""+status_email);
            // Only a success value starting with "1" is processed; otherwise no target is set and
            // nothing is posted.
            if( status_email != null && status_email.startsWith("1") )
            {
                if (type.equals("new_invitation"))
                {
                    title = "New Invitation";
                    ArrayList<String> arrayList;
                    ArrayList<String> arrayListKeys;
                    ArrayList<String> arrayListValues;
                    String TransactionNo="";
                    try
                    {
                        arrayList = new ArrayList<>();
                        // A result that is not a JSON array throws here into the catch below, so
                        // nothing is stored, yet the target intent is still set and a notification
                        // is posted with an empty body.
                        JSONArray JA = new JSONArray(result);
                        for (int j = 0; j < JA.length(); j++)
                        {
                            JSONObject JO = JA.getJSONObject(j);
                            // A row missing trno throws here and ends the loop: rows already
                            // written stay in the table and the later rows are skipped.
                            TransactionNo = JO.getString("trno");
                            arrayListKeys = new ArrayList<>();
                            arrayListValues = new ArrayList<>();
                            Log.e("Length of count : ","" + JO.length());
                            Map<String, Object> map = new LinkedHashMap<>();
                            Iterator<String> keys = JO.keys();
                            while (keys.hasNext())
                            {
                                key = keys.next();
                                // Keys and values are added in pairs, so index i of the two lists
                                // names one column and its value, which is how they are handed to
                                // the helper calls below.
                                String values = JO.getString(key);
                                arrayListValues.add(values);
                                arrayListKeys.add(key);
                                if(key.equals("name"))
                                {
                                    // Overwritten for each row, so the notification shows the name
                                    // of the last row that has one.
                                    body = values;
                                }
                                Log.e("values are : "," Key : " + key + " , values : " + values);
                            }
                            // Each event of the payload is stored as downloaded.
                            arrayListKeys.add("download_status");
                            arrayListValues.add("1");
                            Log.e("Array List Of Keys ","key size : " + arrayListKeys.size());
                            Log.e("Array List Of Values ","Values size : " + arrayListValues.size());
                            final ArrayList<ArrayList<String>> finalResultSet = new ArrayList<>();
                            // Reads the stored status of the row with this trno; an empty result
                            // means the event is new.
                            final ArrayList<ArrayList<String>> stringArrayList=dbHelper.getDataFromTable("m_event_master", new String[]{"status"}, "trno=" + sqlLiteral(TransactionNo), null);
                            if(stringArrayList.size() > 0 )
                            {
                                ArrayList <String> updateValues = new ArrayList<>();
                                ArrayList <String> updateKeys = new ArrayList<>();
                                // Every payload column goes into the update except status when the
                                // stored status is "1": stored "1" with payload status "0" leaves
                                // status out so the row keeps "1", while stored "0" lets the
                                // payload status in with the other columns and download_status.
                                for( int i=0;i<arrayListKeys.size();i++ )
                                {
                                    if(arrayListKeys.get(i).equals("status"))
                                    {
                                        if(stringArrayList.get(0).get(0).equals("1"))
                                        {
                                            // a stored status of 1 is kept
                                        }
                                        else
                                        {
                                            updateKeys.add(arrayListKeys.get(i));
                                            updateValues.add(arrayListValues.get(i));
                                        }
                                    }
                                    else
                                    {
                                        updateKeys.add(arrayListKeys.get(i));
                                        updateValues.add(arrayListValues.get(i));
                                    }
                                }
                                dbHelper.updateDynamicTableData(updateValues, updateKeys, "m_event_master", "trno=" + sqlLiteral(TransactionNo));
                            }

                            else
                            {
                                // A new event is handed to setDynamicTableData with all payload
                                // columns plus download_status 1.
                                dbHelper.setDynamicTableData(arrayListValues, arrayListKeys, "m_event_master");
                            }
                        }
                        // Runs once after the loop for the last row's trno, already flagged in the
                        // loop; with an empty array TransactionNo stays "" and the update targets
                        // trno=''.
                        ArrayList<String> Akey = new ArrayList<>();
                        ArrayList<String> avalues = new ArrayList<>();
                        Akey.add("download_status");
                        avalues.add("1");
                        dbHelper.updateDynamicTableData(avalues, Akey, "m_event_master", "trno=" + sqlLiteral(TransactionNo));
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception ","Excepit : " + e.toString());
                    }
                    // Opens the home grid with the last row's trno as eventID; this branch uses
                    // the extra key ComeFrom while the message branches use comefrom, so the
                    // reading activity must match each spelling.
                    if (status.equals("Loged In")) {
                        targetIntent = new Intent(context, HomeGridActivity.class);
                        targetIntent.putExtra("ComeFrom","new_invitation");
                        targetIntent.putExtra("eventID", TransactionNo);
                        Log.e("event id","event id : " + TransactionNo);
                    } else {
                        targetIntent = new Intent(context, LoginActivity.class);
                    }
                }
                else if(type.equals("notification")){
                    title = "Message";
                    ArrayList<String> arrayList_notification;
                    ArrayList<String> arrayListKeys;
                    ArrayList<String> arrayListValues;
                    event_id="";
                    try
                    {
                        arrayList_notification = new ArrayList<>();
                        JSONArray JA = new JSONArray(result);
                        if(result != null )
                        {
                            for (int j = 0; j < JA.length(); j++)
                            {
                                JSONObject JO = JA.getJSONObject(j);
                                // Reset for each row, so a row with no trno key builds the clause
                                // trno=NULL instead of reusing the previous row's number.
                                String TransactionNo = null;
                                arrayListKeys = new ArrayList<>();
                                arrayListValues = new ArrayList<>();
                                Log.e("Length of count : ","" + JO.length());
                                Map<String, Object> map = new LinkedHashMap<>();
                                Iterator<String> keys = JO.keys();
                                while (keys.hasNext())
                                {
                                    key = keys.next();
                                    String values = JO.getString(key);
                                    arrayListValues.add(values);
                                    arrayListKeys.add(key);
                                    if(key.equals("trno"))
                                    {
                                        TransactionNo = values;
                                    }
                                    // body and event_id end up holding the values from the last
                                    // row that carries those keys.
                                    if(key.equals("notification"))
                                    {
                                        body = values;
                                    }
                                    if(key.equals("eventid"))
                                    {
                                        event_id = values;
                                    }
                                    Log.e("values are : "," Key : " + key + " , values : " + values);
                                }
                                Log.e("Array List Of Keys ","key size : " + arrayListKeys.size());
                                Log.e("Array List Of Values ","Values size : " + arrayListValues.size());

                                // Update-or-insert keyed by trno: a count above zero passes every
                                // payload column to updateDynamicTableData for that trno,
                                // otherwise the row goes to setDynamicTableData.
                                if(dbHelper.getEventCount("m_notifications", "trno=" + sqlLiteral(TransactionNo)) > 0)
                                {
                                    long id = dbHelper.updateDynamicTableData(arrayListValues, arrayListKeys, "m_notifications", "trno=" + sqlLiteral(TransactionNo));
                                    Log.e("update id ","Update id : " + id);
                                }
                                else
                                {
                                    long id = dbHelper.setDynamicTableData(arrayListValues, arrayListKeys, "m_notifications");
                                    Log.e("Eroor :","ID : " + id);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception ","Excepit : " + e.toString());
                    }
                    if( status.equals("Loged In") )
                    {
                        targetIntent = new Intent(context, HomeGridActivity.class);
                        // The last row's eventid is handed over through the eventID field of a
                        // MyConstants object, not as an intent extra; the intent itself only
                        // carries comefrom.
                        MyConstants myConstants = new MyConstants();
                        myConstants.eventID=event_id;
                        targetIntent.putExtra("comefrom","notification");
                    }
                    else {
                        targetIntent = new Intent(context, LoginActivity.class);
                    }
                }

                else if(type.equals("OTP"))
                {
                    title = "OTP";
                    // The OTP value itself becomes the notification text.
                    body=result;

                    // The code is saved under OTP, with status_email set to done, in the
                    // forgotinfo preferences, written synchronously by commit before the
                    // notification is built; the target is ForgotActivity whatever the login
                    // status.
                    SharedPreferences prefs = context.getSharedPreferences("forgotinfo", context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("OTP", "" + result);
                    editor.putString("status_email", "done");
                    editor.commit();
                    targetIntent = new Intent(context, ForgotActivity.class);
                }

                else if(type.equals("group_message")){
                    title = "Message";
                    ArrayList<String> arrayList_notification;
                    ArrayList<String> arrayListKeys;
                    ArrayList<String> arrayListValues;
                    String eventId="";
                    try
                    {
                        arrayList_notification = new ArrayList<>();
                        // Same flow as the notification branch, but rows go to m_user_notification
                        // and the eventid ends in eventId.
                        JSONArray JA = new JSONArray(result);
                        if(result != null )
                        {
                            for (int j = 0; j < JA.length(); j++)
                            {
                                JSONObject JO = JA.getJSONObject(j);
                                String TransactionNo = null;
                                arrayListKeys = new ArrayList<>();
                                arrayListValues = new ArrayList<>();
                                Log.e("Length of count : ","" + JO.length());
                                Map<String, Object> map = new LinkedHashMap<>();
                                Iterator<String> keys = JO.keys();
                                while (keys.hasNext())
                                {
                                    key = keys.next();
                                    String values = JO.getString(key);
                                    arrayListValues.add(values);
                                    arrayListKeys.add(key);
                                    if(key.equals("trno"))
                                    {
                                        TransactionNo = values;
                                    }
                                    if(key.equals("notification"))
                                    {
                                        // Only the notification text has <br/> replaced by spaces;
                                        // the stored value was already added to arrayListValues
                                        // with its markup.
                                        body = values.replace("<br/>", " ");
                                    }
                                    if(key.equals("eventid"))
                                    {
                                        eventId = values;
                                    }
                                    Log.e("values are : "," Key : " + key + " , values : " + values);
                                }
                                Log.e("Array List Of Keys ","key size : " + arrayListKeys.size());
                                Log.e("Array List Of Values ","Values size : " + arrayListValues.size());

                                // The same trno update-or-insert as the notification branch,
                                // against m_user_notification.
                                if(dbHelper.getEventCount("m_user_notification", "trno=" + sqlLiteral(TransactionNo)) > 0)
                                {
                                    long id = dbHelper.updateDynamicTableData(arrayListValues, arrayListKeys, "m_user_notification", "trno=" + sqlLiteral(TransactionNo));
                                    Log.e("update id ","Update id : " + id);
                                }
                                else
                                {
                                    long id = dbHelper.setDynamicTableData(arrayListValues, arrayListKeys, "m_user_notification");
                                    Log.e("Eroor :","ID : " + id);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception ","Excepit : " + e.toString());
                    }
                    // Same targeting as the notification branch: the home grid with comefrom set,
                    // or the login screen.
                    if( status.equals("Loged In") )
                    {
                        targetIntent = new Intent(context, HomeGridActivity.class);
                        MyConstants myConstants = new MyConstants();
                        myConstants.eventID = eventId;
                        targetIntent.putExtra("comefrom","notification");
                    }
                    else
                    {
                        targetIntent = new Intent(context, LoginActivity.class);
                    }
                }

            }
        }
        catch (JSONException e)
        {
        }
        // An unknown type, a failed success flag or a failed parse sets no target: nothing to post.
        if (targetIntent == null)
        {
            return;
        }
        // Builds the notification from the title and body left by the branch, with the default
        // notification sound.
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setColor(Color.parseColor("#FF4081"));
        Log.e("Login Title",title);
        // The title is checked so that the OTP body, which is the code itself, is not logged.
        if (!title.equals("OTP"))
        {
            Log.e("Notificaton",body);
        }
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setAutoCancel(true);
        // Request code 0 is shared by every post, so for the same target activity the existing
        // PendingIntent is reused and FLAG_UPDATE_CURRENT replaces its extras with this intent's,
        // such as a newer eventID.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

}
