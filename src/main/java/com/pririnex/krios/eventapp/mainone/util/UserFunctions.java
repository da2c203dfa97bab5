/*
 * Wraps each server operation of the event app as one method that builds a request, sends it to
 * one shared endpoint and returns the parsed JSON reply as is. Every request starts with an
 * "action" entry that names the server operation. All methods except upload send flat form
 * name-value pairs through JSONParser.getJSONFromUrl. upload sends a JSONObject body through
 * getJSONFromUrlForFeedback. The endpoint and image URLs are static and fixed when the class
 * loads; the only instance state is the parser made in the constructor, which every method of that
 * instance shares. Nothing in this class enforces an order of calls; the two forgot_password steps
 * differ only by their action1 value.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.util.Log;

import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravelDetailsDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state, so each method call builds its own parameter list from its arguments
 * alone and does not depend on earlier calls.
 */
public class UserFunctions {

    /**
     * Base server address, read once at class initialisation from the system property
     * eventapp.url, with the built-in default used when the property is unset. It is public and
     * non-final, so other code can reassign it.
     */
    public static String mString_URL = System.getProperty("eventapp.url", "http://203.0.113.10:88/sales_event/");
    /**
     * Built by plain string concatenation when the class loads, so a base address without a
     * trailing slash runs straight into QR/. Reassigning mString_URL later does not update this
     * value.
     */
    public static String mStringImageURL = mString_URL + "QR/";
    /**
     * The single endpoint that every request in this class is posted to; the action parameter, not
     * the path, selects the server operation. Like the image URL, it is fixed when the class
     * loads.
     */
    public static String webservice_URL = mString_URL + "WS/event_apis.php";
    /**
     * Used only by the debug log in getAgendaData; the other methods log under their own ad-hoc
     * tags.
     */
    private static final String TAG = UserFunctions.class.getSimpleName();

    /**
     * One parser per UserFunctions instance, shared by all of its request methods.
     */
    private JSONParser jsonParser;

    public UserFunctions() {
        // Every request method dereferences jsonParser, so this assignment is what lets the
        // methods run on a fresh instance.
        jsonParser = new JSONParser();
    }


    /**
     * Function make Login Web Service Request
     *
     * @param username
     * @param password
     */
    public JSONObject Login_webservice_call(String username, String password) {
        // Logs the username only. The request then carries four pairs: action login, the username,
        // the password and a fixed device value of Android.
        Log.e("Login web service : ",
                "Login web service : Username : " + username);

        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "login"));
        // Prefixing with an empty string turns a null argument into the four-character text null
        // instead of a null value. The same idiom recurs throughout the file, so a missing value
        // reaches the server as that word.
        params.add(new BasicNameValuePair("username",
                "" + username));
        params.add(new BasicNameValuePair("password",
                "" + password));
        params.add(new BasicNameValuePair("device",
                "Android"));

        // Posts the pairs to webservice_URL through the shared parser, and the parser's reply
        // becomes the method result with no status checks here.
        JSONObject json1 = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // The reply is dereferenced here before it is returned, so a null from the parser ends in
        // a NullPointerException instead of a null return.
        System.out.println("Got result : " + json1.toString());
        return json1;
    }

    /**
     * Asks for action eventinfomodi for one user and event, sending the sync date under the key
     * date. It sends no tablename pair, which is the only difference from the feedback and poll
     * variants below.
     */
    public JSONObject getPericularTableData(String mStringUserID, String mStringEventID, String mStringSyncDate) {

        Log.e("data = ", "URL is  := event id : " + mStringEventID + " , User ID : " + mStringUserID + " , sync date : " + mStringSyncDate);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "eventinfomodi"));
        // These three values are added without the empty-string prefix, so a null argument stays
        // null inside the pair.
        params.add(new BasicNameValuePair("userid",
                mStringUserID));
        params.add(new BasicNameValuePair("eventid",
                mStringEventID));
        params.add(new BasicNameValuePair("date",
                mStringSyncDate));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        System.out.println("Got result : " + json.toString());
        return json;
    }


    /**
     * Same request as getPericularTableData plus a tablename pair fixed to m_feedback, which
     * narrows the eventinfomodi action to that table.
     */
    public JSONObject getPericularFeedbackTableData(String mStringUserID, String mStringEventID, String mStringSyncDate) {

        Log.e("data = ", "URL is  := event id : " + mStringEventID + " , User ID : " + mStringUserID + " , sync date : " + mStringSyncDate);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "eventinfomodi"));
        params.add(new BasicNameValuePair("userid",
                mStringUserID));
        params.add(new BasicNameValuePair("eventid",
                mStringEventID));
        params.add(new BasicNameValuePair("date",
                mStringSyncDate));
        // The table is fixed here, not passed in; to reach another table, add a variant or a
        // parameter.
        params.add(new BasicNameValuePair("tablename",
                "m_feedback"));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        System.out.println("Got result : " + json.toString());
        return json;
    }

    /**
     * Poll counterpart of the feedback variant: the parameters are identical except that tablename
     * is m_poll.
     */
    public JSONObject getPericularPollTableData(String mStringUserID, String mStringEventID, String mStringSyncDate) {

        Log.e("data = ", "URL is  := event id : " + mStringEventID + " , User ID : " + mStringUserID + " , sync date : " + mStringSyncDate);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "eventinfomodi"));
        params.add(new BasicNameValuePair("userid",
                mStringUserID));
        params.add(new BasicNameValuePair("eventid",
                mStringEventID));
        params.add(new BasicNameValuePair("date",
                mStringSyncDate));
        params.add(new BasicNameValuePair("tablename",
                "m_poll"));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        System.out.println("Got result : " + json.toString());
        return json;
    }

    /**
     * Fetches one event's data with action get_event_data, sending only the event id and no user
     * id. The reply is returned without logging or dereferencing, so a null from the parser
     * reaches the caller unchanged.
     */
    public JSONObject PerticularEventData_webservice_call(String EventID) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "get_event_data"));
        params.add(new BasicNameValuePair("eventid",
                "" + EventID));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * Changes the password of a logged-in user.
     *
     * @param UserId
     * @param cPassword
     * @param Password
     */
    public JSONObject ChangePass_webservice_call(String UserId, String cPassword, String Password) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends the user id, the current password under oldpassword and the new one under
        // password. The method does no validation; any check, such as whether the old password
        // matches, is left to the server's reply.
        params.add(new BasicNameValuePair("action",
                "change_password"));
        params.add(new BasicNameValuePair("userid",
                "" + UserId));
        params.add(new BasicNameValuePair("oldpassword",
                "" + cPassword));
        params.add(new BasicNameValuePair("password",
                "" + Password));

        // Only the endpoint is logged here, not the passwords.
        Log.e("abc: ", "Url : " + webservice_URL);

        JSONObject json = jsonParser.getJSONFromUrl(webservice_URL, params);

        return json;
    }

    /**
     * Requests an OTP for a forgotten password.
     *
     * @param uname
     */
    public JSONObject ForgotPass_webservice_call_OTP(String uname) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // action forgot_password is shared by the OTP request and the OTP check; action1 tells
        // them apart.
        params.add(new BasicNameValuePair("action",
                "forgot_password"));
        // step1 marks this call as the first of the two forgot_password requests; it carries only
        // the user name.
        params.add(new BasicNameValuePair("action1",
                "step1"));
        params.add(new BasicNameValuePair("uname",
                "" + uname));

        Log.e("Forgotemail: ", "Forgotemail : " + uname);

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);

        return json;
    }

    /**
     * Sets a new password after password recovery.
     *
     * @param uname
     * @param Password
     */
    public JSONObject ChangeForgotPassword_webservice_call(String uname, String Password) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "change_forgot_password"));
        // The user name argument is sent under the key email_id here, not under uname as in the
        // two forgot_password calls, so the value must be in the form the server expects for that
        // key.
        params.add(new BasicNameValuePair("email_id",
                "" + uname));
        params.add(new BasicNameValuePair("password",
                "" + Password));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // return json
        return json;
    }

    /**
     * Verifies the OTP sent for a forgotten password.
     *
     * @param uname
     * @param otp
     */
    public JSONObject ForgotPass_webservice_call_NewPAss(String uname, String otp) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Same action as the OTP request, but step2 below marks this as the verifying call.
        params.add(new BasicNameValuePair("action",
                "forgot_password"));
        params.add(new BasicNameValuePair("action1",
                "step2"));
        params.add(new BasicNameValuePair("uname",
                "" + uname));
        // The OTP goes under the upper-case key OTP, while the user name repeats the uname key
        // from step1.
        params.add(new BasicNameValuePair("OTP",
                "" + otp));

        // Logs the step and the user name but not the OTP.
        Log.e("data = ", " action : forgot_password , action1 : step2 , uname : " + uname);
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // return json
        return json;
    }

    public JSONObject EventRecovery(String mStringUserID) {

        Log.e("", "In event recovery : User ID : " + mStringUserID + " , Action : eventrecovery");
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Recovers the user's events with action eventrecovery; the user id is the only other
        // parameter.
        params.add(new BasicNameValuePair("action",
                "eventrecovery"));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserID));

        Log.e("mStringUserID: ", "mStringUserID : " + mStringUserID);
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);

        // The reply is logged through toString, so a null reply throws here before the method can
        // return.
        Log.e("", "Got result : " + json.toString());
        return json;
    }

    /**
     * Same single-parameter request as EventRecovery but with action eventrecovery_new; its reply
     * is returned without being dereferenced.
     */
    public JSONObject EventRecoveryNewInvitation(String mStringUserID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "eventrecovery_new"));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserID));

        Log.e("abc: ", "Url : " + webservice_URL);
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // return json
        return json;
    }

    /**
     * Accepting an invitation uses action eventinfo. The event id comes before the user id, both
     * in this method's arguments and in the pairs.
     */
    public JSONObject AcceptInvitationWebserviceCall(String mStringEventID, String mStringUserID) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Shares the eventinfo action name with nothing else in this class; the reject path uses a
        // distinct eventreject action.
        params.add(new BasicNameValuePair("action",
                "eventinfo"));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventID));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserID));
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        System.out.println("Got result : " + json.toString());
        return json;
    }

    /**
     * Sends action eventreject with event id, user id and a reason text. Because of the
     * empty-string prefix, a null reason reaches the server as the text null.
     */
    public JSONObject RejectInvitationWebserviceCall(String mStringEventID, String mStringUserID, String mStringReason) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "eventreject"));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventID));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserID));
        params.add(new BasicNameValuePair("reason",
                "" + mStringReason));
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * Posts an add_record request built from a flat list of travel and profile strings. Each pair
     * is keyed by the server's field name, and the pairs are not in the same order as the
     * arguments, so map a new field by key, not by position.
     */
    public JSONObject uploadTravel(String mStringUserID, String mStringUserName, String mStringEventID, String mStringEmail, String mStringUserPinNo,
                                   String mStringMobileNo, String mStringTravelBy, String mStringPickNDrop, String mStringArrivalTime,
                                   String mStringDepartureTime, String mStringHotel, String mStringRemark, String mStringStatus, String mStringIsChecked,
                                   String mStringUserType, String mStringArriOrDep, String mStringCity, String mStringZone,
                                   String mStringDOB, String mStringDistrict, String mStringState, String mStringCheckInDate,
                                   String mStringCheckInTime, String mStringCheckOutDate, String mStringGender, String mStringVehicleNumber, String mStringDepartureVehiNumber,
                                   String mStringDepartureTrainNumber, String mStringEntryBy, String mStringEntryDate,
                                   String mStringEntryTime, String mStringLastModifyBy, String mStringMasterTrNo) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "add_record"));
        params.add(new BasicNameValuePair("trno",
                "" + mStringUserID));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserID));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventID));
        params.add(new BasicNameValuePair("email",
                "" + mStringEmail));
        params.add(new BasicNameValuePair("token_no",
                "" + mStringEmail));
        params.add(new BasicNameValuePair("mobile_no",
                "" + mStringMobileNo));
        params.add(new BasicNameValuePair("travel_by",
                "" + mStringTravelBy));
        params.add(new BasicNameValuePair("pickndrop",
                "" + mStringPickNDrop));
        params.add(new BasicNameValuePair("arrival_time",
                "" + mStringArrivalTime));
        params.add(new BasicNameValuePair("departure_time",
                "" + mStringDepartureTime));
        params.add(new BasicNameValuePair("hotel",
                "" + mStringHotel));
        params.add(new BasicNameValuePair("remark",
                "" + mStringRemark));
        params.add(new BasicNameValuePair("status",
                "" + mStringStatus));
        // From here the pairs no longer follow the argument order; dob, user_type, zone, state and
        // district are grouped together.
        params.add(new BasicNameValuePair("dob",
                "" + mStringDOB));
        params.add(new BasicNameValuePair("user_type",
                "" + mStringUserType));
        params.add(new BasicNameValuePair("zone",
                "" + mStringZone));
        params.add(new BasicNameValuePair("state",
                "" + mStringState));
        params.add(new BasicNameValuePair("district",
                "" + mStringDistrict));
        params.add(new BasicNameValuePair("check_in_date",
                "" + mStringCheckInDate));
        params.add(new BasicNameValuePair("check_in_time",
                "" + mStringCheckInTime));
        params.add(new BasicNameValuePair("check_out_date",
                "" + mStringCheckOutDate));
        params.add(new BasicNameValuePair("gender", "" + mStringGender));
        params.add(new BasicNameValuePair("vehicle_number",
                "" + mStringVehicleNumber));
        params.add(new BasicNameValuePair("departure_vehi_number",
                "" + mStringDepartureVehiNumber));
        // master_trno comes from the caller here, while the DTO overload of uploadTravel fixes it
        // at 10.
        params.add(new BasicNameValuePair("master_trno",
                "" + mStringMasterTrNo));
        params.add(new BasicNameValuePair("departure_train_number",
                "" + mStringDepartureTrainNumber));
        params.add(new BasicNameValuePair("entry_by",
                "" + mStringEntryBy));
        params.add(new BasicNameValuePair("entry_date",
                "" + mStringEntryDate));
        params.add(new BasicNameValuePair("entry_time",
                "" + mStringEntryTime));
        params.add(new BasicNameValuePair("last_modify_by",
                "" + mStringLastModifyBy));


        // The reply is returned without being dereferenced, so a null from the parser passes
        // through to the caller.
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);

        return json;
    }

    /**
     * Requests action get_message_to_admin_details for one record. The last argument travels under
     * the key date, the same slot the video, selfie, comment and poll lookups use for their final
     * argument.
     */
    public JSONObject getMessageToAdmin(int trNo, String userId, String eventId, String message_to_admin) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "get_message_to_admin_details"));
        // userId is added raw while eventId gets the prefix, so only a null eventId is turned into
        // the text null.
        params.add(new BasicNameValuePair("userid",
                userId));
        // The int trNo becomes its decimal text through concatenation; for example 7 is sent as 7,
        // and a negative value keeps its minus sign.
        params.add(new BasicNameValuePair("trno",
                "" + trNo));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));

        params.add(new BasicNameValuePair("date",
                "" + message_to_admin));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * Same trno, userid and eventid shape as getMessageToAdmin, with action
     * get_participant_details and no date pair.
     */
    public JSONObject getParticipent(int trNo, String userId, String eventId) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "get_participant_details"));
        params.add(new BasicNameValuePair("userid",
                userId));
        params.add(new BasicNameValuePair("trno",
                "" + trNo));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * The only method here that catches exceptions. Any failure while building, sending or logging
     * the request is printed, and whatever json holds at that moment is returned.
     */
    public JSONObject getAgendaData(String eventId, String userId) {

        // Starts as null so the method still has a value to return when the request or the log
        // line throws.
        JSONObject json = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action",
                    "get_agenda_data"));
            params.add(new BasicNameValuePair("eventid",
                    eventId));
            params.add(new BasicNameValuePair("userid",
                    userId));

            json = jsonParser.getJSONFromUrl(
                    webservice_URL,
                    params);

            // If the parser returns null, this dereference throws, the catch prints it, and null
            // is returned. If the parser itself throws, json was never assigned, so null is
            // returned as well.
            Log.d(TAG, "getAgendaData: RESPONSE: " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;

    }

    /**
     * Saves one agenda entry with action save_agenda_data. The date goes under agendadate and the
     * text under detail, and all four values are added raw, so nulls stay null.
     */
    public JSONObject submitAgendaData(String eventId, String userId, String current_date, String description) {
        // Building Parameters
        Log.e("Function", "1");
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The numbered Function log lines only mark progress through the method, so a gap between
        // two numbers shows where a call stopped.
        Log.e("Function", "2");
        params.add(new BasicNameValuePair("action",
                "save_agenda_data"));
        Log.e("Function", "3");
        params.add(new BasicNameValuePair("eventid",
                eventId));
        params.add(new BasicNameValuePair("userid",
                userId));
        params.add(new BasicNameValuePair("agendadate",
                current_date));
        params.add(new BasicNameValuePair("detail",
                description));

        Log.e("Function", "4");
        // Unlike getAgendaData, nothing here catches exceptions, so a failure in the parser
        // reaches the caller.
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        Log.e("Function", "5");

        return json;

    }

    public JSONObject getVideo(int trNo, String userId, String eventId, String video) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Video lookup with action get_video_details; the video argument is sent under the key
        // date, like the final argument of the other detail lookups.
        params.add(new BasicNameValuePair("action",
                "get_video_details"));
        params.add(new BasicNameValuePair("userid",
                userId));
        params.add(new BasicNameValuePair("trno",
                "" + trNo));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));

        params.add(new BasicNameValuePair("date",
                "" + video));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    public JSONObject getSelfies(int trNo, String userId, String eventId, String selfie) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Selfie lookup with action get_selfi_details; it has the same four pairs and the same
        // date slot as getVideo.
        params.add(new BasicNameValuePair("action",
                "get_selfi_details"));
        params.add(new BasicNameValuePair("userid",
                userId));
        params.add(new BasicNameValuePair("trno",
                "" + trNo));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));
        params.add(new BasicNameValuePair("date",
                "" + selfie));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    public JSONObject setAttendance(String id, String eventID) {
        // Logged at info level, unlike most requests here, which log at error level.
        Log.i("Attendance : ",
                "Attendance web service : userId : " + id + " , eventID : " + eventID);

        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "save_attendance"));
        // This request spells its keys user_id and event_id with underscores, unlike the userid
        // and eventid used everywhere else, so the server reads these names for this action only.
        params.add(new BasicNameValuePair("user_id",
                "" + id));
        params.add(new BasicNameValuePair("event_id",
                "" + eventID));

        JSONObject json1 = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // The reply is dereferenced while printing, so a null reply throws before it can be
        // returned.
        System.out.println("attendance result : " + json1.toString());
        return json1;
    }

    public JSONObject getComments(int trNo, String userId, String eventId, String image) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Comment lookup with action get_comment_details; the image argument is sent in the date
        // slot.
        params.add(new BasicNameValuePair("action",
                "get_comment_details"));
        params.add(new BasicNameValuePair("userid",
                userId));
        params.add(new BasicNameValuePair("trno",
                "" + trNo));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));
        params.add(new BasicNameValuePair("date",
                "" + image));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * Adds a comment record through action add_record, the same action the travel and event-master
     * uploads use. The payload keys, such as comment and uname, are what distinguish this record.
     */
    public JSONObject uploadComment(String mStringUserId, String mStringUName,
                                    String mStringEventId, String mStringTextField, String mStringMasterTrNo,
                                    String mStringFilePath) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "add_record"));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserId));
        params.add(new BasicNameValuePair("uname",
                "" + mStringUName));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventId));
        params.add(new BasicNameValuePair("comment",
                "" + mStringTextField));
        params.add(new BasicNameValuePair("master_trno",
                "" + mStringMasterTrNo));
        // The status is fixed here rather than passed in; the nested empty-string prefix still
        // yields 1.
        params.add(new BasicNameValuePair("status",
                "" + "1"
        ));
        // The image pair is always present but carries an empty value.
        params.add(new BasicNameValuePair("image",
                "" + ""));

        JSONObject json = jsonParser.getJSONFromUrl(webservice_URL,
                params);
        return json;
    }

    /**
     * The only request sent as a JSON object instead of form pairs, because the feedback answers
     * travel as a nested JSONArray.
     */
    public JSONObject upload(String mStringEventID, String mStringUserID, JSONArray feedback_arr) {

        Log.e("data = ", " feedback_arr : " + feedback_arr + " , mStringEventID : " + mStringEventID + " , mStringUserID : " + mStringUserID);

        // Built as a JSONObject so that feedback_arr can stay a nested array instead of being
        // flattened into one text value.
        JSONObject object2 = new JSONObject();
        // If any put throws, the remaining keys are skipped and the partly filled object is still
        // sent below.
        try {

            object2.put("action", "event_feedback");
            object2.put("userid", "" + mStringUserID);
            object2.put("eventid", "" + mStringEventID);
            // The array is stored as given, so later changes to the caller's array before sending
            // would be included.
            object2.put("feedback_arr", feedback_arr);

        } catch (Exception e) {
        }

        // Uses getJSONFromUrlForFeedback, which takes the whole object instead of a pair list,
        // against the same endpoint as every other request.
        JSONObject json = jsonParser.getJSONFromUrlForFeedback(
                webservice_URL, object2);

        return json;
    }

    public JSONObject getPoll(int trno, String userid, String eventId, String surveyPoll) {

        Log.e("data = ", "Poll URL is  := event id : " + eventId + " , User ID : " + userid + " , trno : " + trno + " , --" + surveyPoll);
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Poll lookup with action get_poll_details; the surveyPoll argument goes in the date slot,
        // like the other detail lookups.
        params.add(new BasicNameValuePair("action",
                "get_poll_details"));
        params.add(new BasicNameValuePair("userid",
                userid));
        params.add(new BasicNameValuePair("trno",
                "" + trno));
        params.add(new BasicNameValuePair("eventid",
                "" + eventId));
        params.add(new BasicNameValuePair("date",
                "" + surveyPoll));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        // The reply is dereferenced while printing, so a null reply throws here.
        System.out.println("Got result : " + json.toString());
        return json;
    }

    /**
     * Registers a new user.
     *
     * @param uname
     * @param imeiNo
     * @param name
     * @param mobileNo
     * @param password
     * @param gcmRegId
     * @param login_req
     * @param tokenNo
     */
    public JSONObject signUpUserWebService(String uname,
                                           String imeiNo, String name, String mobileNo,
                                           String password, String gcmRegId, String login_req, String tokenNo) {
        // Registers a user with action register. All values are added raw, and device_type is
        // fixed to Android.
        Log.e("Function",
                "1");
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        Log.e("Function",
                "2");
        params.add(new BasicNameValuePair("action",
                "register"));
        Log.e("Function",
                "3");
        params.add(new BasicNameValuePair("name",
                name));
        params.add(new BasicNameValuePair("uname",
                uname));
        params.add(new BasicNameValuePair("mobileno",
                mobileNo));
        params.add(new BasicNameValuePair("imei_no",
                imeiNo));
        params.add(new BasicNameValuePair("gcm_regid",
                gcmRegId));
        params.add(new BasicNameValuePair("password",
                password));
        params.add(new BasicNameValuePair("device_type",
                "Android"));
        // The login_req argument is sent under the key login_reg; the key name, not the parameter
        // name, is what the server receives.
        params.add(new BasicNameValuePair("login_reg",
                login_req));
        // The token number goes under tokenno, while the password goes under password, next to the
        // device registration id under gcm_regid.
        params.add(new BasicNameValuePair("tokenno",
                tokenNo));

        Log.e("Function",
                "4");
        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        Log.e("Function",
                "5");
        return json;

    }

    /**
     * Adds an event-master record through add_record from individual profile fields. The caller's
     * trno is sent raw, and master_trno is fixed to 22.
     */
    public JSONObject uploadEventMaster(String mStringTrNo, String mStringUserId, String mStringEventId, String fullName, String emailID, String mobileNo,
                                        String DOB, String designation, String costCenter, String division, String location,
                                        String zone, String gender, String shirtSize, String aboutYourself1, String aboutYourself2,
                                        String aboutYourself3) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "add_record"));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserId));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventId));
        params.add(new BasicNameValuePair("name",
                "" + fullName));
        params.add(new BasicNameValuePair("trno",
                mStringTrNo));
        // The email id is sent twice, as uname and as email_id, so both keys always hold the same
        // value.
        params.add(new BasicNameValuePair("uname",
                "" + emailID));
        params.add(new BasicNameValuePair("email_id",
                "" + emailID));
        params.add(new BasicNameValuePair("mobileno",
                "" + mobileNo));
        params.add(new BasicNameValuePair("dob",
                "" + DOB));
        params.add(new BasicNameValuePair("designation",
                "" + designation));
        params.add(new BasicNameValuePair("cost_center",
                "" + costCenter));
        params.add(new BasicNameValuePair("division",
                "" + division));
        params.add(new BasicNameValuePair("location",
                "" + location));
        params.add(new BasicNameValuePair("zone",
                "" + zone));
        params.add(new BasicNameValuePair("gender",
                "" + gender));
        params.add(new BasicNameValuePair("t_shirt_size",
                "" + shirtSize));
        params.add(new BasicNameValuePair("something_abt_yourself1",
                "" + aboutYourself1));
        params.add(new BasicNameValuePair("something_abt_yourself2",
                "" + aboutYourself2));
        params.add(new BasicNameValuePair("something_abt_yourself3",
                "" + aboutYourself3));

        // The fixed value 22 is shared with eventMasterInfo, so both methods write the same
        // master_trno.
        params.add(new BasicNameValuePair("master_trno",
                "" + "22"));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }

    /**
     * Builds the same add_record request as uploadEventMaster from a UserInfoDTO instead of loose
     * strings, adding country and passport fields. A null DTO throws at its first getter call.
     */
    public JSONObject eventMasterInfo(UserInfoDTO mUserInfoDTO, String mStringUserId, String mStringEventId) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "add_record"));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserId));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventId));
        params.add(new BasicNameValuePair("name",
                "" + mUserInfoDTO.getUserFullName()));
        params.add(new BasicNameValuePair("designation",
                "" + mUserInfoDTO.getUserDesignation()));
        params.add(new BasicNameValuePair("cost_center",
                "" + mUserInfoDTO.getCostCenter()));
        params.add(new BasicNameValuePair("division",
                "" + mUserInfoDTO.getUserDivision()));
        // The country pair is filled from the DTO's country code getter.
        params.add(new BasicNameValuePair("country",
                "" + mUserInfoDTO.getUserCountryCode()));
        params.add(new BasicNameValuePair("mobileno",
                "" + mUserInfoDTO.getUserMobileNo()));
        params.add(new BasicNameValuePair("email_id",
                "" + mUserInfoDTO.getUserEmailId()));
        params.add(new BasicNameValuePair("gender",
                "" + mUserInfoDTO.getUserGender()));
        params.add(new BasicNameValuePair("t_shirt_size",
                "" + mUserInfoDTO.getUserShirtSize()));
        // The four passport pairs are read from the DTO as they stand; each getter result goes
        // through the empty-string prefix, so a null one is sent as the text null.
        params.add(new BasicNameValuePair("passportplace",
                "" + mUserInfoDTO.getUserPassportPlace()));
        params.add(new BasicNameValuePair("passportno",
                "" + mUserInfoDTO.getUserPassportNo()));
        params.add(new BasicNameValuePair("passportexpirydate",
                "" + mUserInfoDTO.getmUserPassportExpiryDate()));
        params.add(new BasicNameValuePair("passportphoto",
                "" + mUserInfoDTO.getUserPassportPhoto()));

        // The same fixed master_trno of 22 as in uploadEventMaster.
        params.add(new BasicNameValuePair("master_trno",
                "" + "22"));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);

        return json;
    }

    /**
     * Asks for action get_btn_visibility with only the event id, added raw; the reply is returned
     * as the parser gives it.
     */
    public JSONObject getButtonVisibility(String mStringEventId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "get_btn_visibility"));
        params.add(new BasicNameValuePair("eventid",
                mStringEventId));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }


    /**
     * Saves a rating for a table row.
     *
     * @param mStringTableTrno
     * @param mStringTableName
     * @param rating_value
     * @param mStringEventId
     * @param mStringUserId
     * @param currrentFlag
     * @param old_rating
     */
    public JSONObject uploadRatingDownloadAvg(String mStringTableTrno, String mStringTableName,
                                              String rating_value, String mStringEventId, String mStringUserId, String currrentFlag,
                                              String old_rating) {

        Log.e("data = ", "URL is  := mStringTableName : " + mStringTableName + " , mStringTableTrno : " + mStringTableTrno + " , mStringCurrentRate : " + rating_value + " , mStringEventID : " + mStringEventId + " , mStringUserID : " + mStringUserId
                + " , oldrating: " + old_rating + " ,ratingflag: " + currrentFlag + " ,rating: " + rating_value + " ,tablename:" + mStringTableName);
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // action save_rating names the rated row by tablename together with trno, so both must
        // refer to the same table for the rating to land on that row.
        params.add(new BasicNameValuePair("action",
                "save_rating"));
        params.add(new BasicNameValuePair("eventid",
                "" + mStringEventId));
        params.add(new BasicNameValuePair("userid",
                "" + mStringUserId));
        // post trno
        params.add(new BasicNameValuePair("trno",
                "" + mStringTableTrno));
        params.add(new BasicNameValuePair(
                "tablename", "" + mStringTableName));
        // post currrent rating value
        params.add(new BasicNameValuePair(
                "rating", "" + rating_value));
        // post rating flag
        params.add(new BasicNameValuePair(
                "ratingflag", "" + currrentFlag));
        // The previous rating is sent alongside the new one and the flag, so the server receives
        // both values in a single request.
        params.add(new BasicNameValuePair(
                "oldrating", "" + old_rating));

        // The reply is returned unchecked to the caller.
        JSONObject json = jsonParser.getJSONFromUrl(webservice_URL, params);

        return json;
    }

    /**
     * Overload that takes the travel data from a UserTravelDetailsDTO. Apart from the shared ones,
     * its keys differ from the flat uploadTravel: it sends arrival and intercity dates, times and
     * accommodation, plus the departure date and time.
     */
    public JSONObject uploadTravel(UserTravelDetailsDTO mUserTravelDetailsDTO, String mStringGender) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action",
                "add_record"));
        params.add(new BasicNameValuePair("trno",
                "" + mUserTravelDetailsDTO.getmUserId()));
        params.add(new BasicNameValuePair("userid",
                "" + mUserTravelDetailsDTO.getmUserId()));
        params.add(new BasicNameValuePair("eventid",
                "" + mUserTravelDetailsDTO.getmEventId()));
        // Arrival pairs come first: vehicle number, date and time, then the intercity status,
        // accommodation and check-in details.
        params.add(new BasicNameValuePair("arrivalvehicleno",
                "" + mUserTravelDetailsDTO.getmArrivalFlightNumber()));
        params.add(new BasicNameValuePair("arrivaldate",
                "" + mUserTravelDetailsDTO.getmArrivalFlightDate()));
        params.add(new BasicNameValuePair("arrival_time",
                "" + mUserTravelDetailsDTO.getmArrivalFlightTime()));
        params.add(new BasicNameValuePair("arrival_intercity_status",
                "" + mUserTravelDetailsDTO.getIsPuneArrival()));
        params.add(new BasicNameValuePair("arrival_intercity_accomodation",
                "" + mUserTravelDetailsDTO.getmHotelAccommodationMumbai()));
        params.add(new BasicNameValuePair("arrival_intercity_checkindate",
                "" + mUserTravelDetailsDTO.getmMumbaiCheckinDate()));
        params.add(new BasicNameValuePair("arrival_intercity_checkintime",
                "" + mUserTravelDetailsDTO.getmMumbaiCheckinTime()));
        // The key hotel and the check-in date and time keys match the flat uploadTravel, while the
        // other keys here belong to this overload.
        params.add(new BasicNameValuePair("hotel",
                "" + mUserTravelDetailsDTO.getmHotelAccommodationPune()));
        params.add(new BasicNameValuePair("check_in_date",
                "" + mUserTravelDetailsDTO.getmPuneCheckinDate()));
        params.add(new BasicNameValuePair("check_in_time",
                "" + mUserTravelDetailsDTO.getmPuneCheckinTime()));
        // departure_vehi_number is the one departure key shared with the flat overload;
        // departuredate and departuretime have no underscore.
        params.add(new BasicNameValuePair("departure_vehi_number",
                "" + mUserTravelDetailsDTO.getmDepartureFlightNumber()));
        params.add(new BasicNameValuePair("departuredate",
                "" + mUserTravelDetailsDTO.getmDepartureDate()));
        params.add(new BasicNameValuePair("departuretime",
                "" + mUserTravelDetailsDTO.getmDepartureTime()));
        params.add(new BasicNameValuePair("departure_intercity_status",
                "" + mUserTravelDetailsDTO.getIsMumbaiDeparture()));
        params.add(new BasicNameValuePair("departure_intercity_accomodation",
                "" + mUserTravelDetailsDTO.getmMumbaiAccommodation()));
        params.add(new BasicNameValuePair("departure_intercity_checkin",
                "" + mUserTravelDetailsDTO.getmDepartureCheckinDate()));
        params.add(new BasicNameValuePair("departure_intercity_checkout",
                "" + mUserTravelDetailsDTO.getmDepartureCheckOutDate()));
        // Gender comes from the separate argument, not from the DTO.
        params.add(new BasicNameValuePair("gender",
                "" + mStringGender));
        // master_trno is fixed to 10 here, while the flat uploadTravel takes it as an argument.
        params.add(new BasicNameValuePair("master_trno",
                "" + "10"));

        JSONObject json = jsonParser.getJSONFromUrl(
                webservice_URL,
                params);
        return json;
    }


}
