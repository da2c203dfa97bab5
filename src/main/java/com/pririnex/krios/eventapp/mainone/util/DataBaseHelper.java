/*
 * Wraps a prebuilt SQLite file shipped in the app's assets. On first construction it copies that
 * file to the app's database location, then opens it read-write into a static handle that every
 * instance shares. The schema callbacks work on the database the helper passes them; every data
 * method reads and writes through the static handle, so the constructor or openDataBase must have
 * run first, and close() ends the handle for all instances. Generic methods take a table name and
 * a raw selection and return rows as lists of strings. Typed methods map fixed columns of the
 * user, travel, poll, facility and video tables to DTOs, and sync helpers insert, update, prune
 * rows by trno and stamp a date in the master table.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pririnex.krios.eventapp.mainone.dto.DepartureTravellingDTO;
import com.pririnex.krios.eventapp.mainone.dto.PollQuestionsDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravelDetailsDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravellingDetails;
import com.pririnex.krios.eventapp.mainone.model.DepartmentTypes;
import com.pririnex.krios.eventapp.mainone.model.FacilityMasterDTO;
import com.pririnex.krios.eventapp.mainone.model.LocalDataForVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Extends SQLiteOpenHelper for its file creation and version callbacks, but normal access goes
 * through myDataBase, which is opened directly with SQLiteDatabase.openDatabase. That path skips
 * the helper's own version check, so onUpgrade runs only when getReadableDatabase or
 * getWritableDatabase is called on the helper.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.pririnex.krios.eventapp.mainone/databases/";
	/**
	 * Serves both as the asset name that copyDataBase reads and as the database name given to the
	 * helper, so the bundled asset and the installed database must carry the same name.
	 */
	public static String DB_NAME = "eventapp_db.sqlite";
	private static final int DATABASE_VERSION_OLD = 1;
	/**
	 * Version handed to the helper; when a helper open finds a file with a lower user_version,
	 * SQLiteOpenHelper calls onUpgrade with the old and new numbers.
	 */
	private static final int DATABASE_VERSION_NEW = 4;
	/**
	 * Static, so all DataBaseHelper instances share one connection; openDataBase assigns it, every
	 * query method uses it, and close() on any instance closes it for all of them.
	 */
	public static SQLiteDatabase myDataBase;
	/**
	 * Kept so copyDataBase can open the asset and the constructor can ask for the database path.
	 */
	private final Context myContext;
	
	/**
	 * Master table naming each synced table; UpdateDateInSynctablesTable writes a date into the
	 * row whose table_name matches.
	 */
	public static final String TABLE_MASTER = "tfk_master_tables";
	public static final String TABLE_MESSAGES = "tbl_messege";
	/**
	 * Event rows: getEventName reads the name, updateIsEventStatus sets status, and getMenus
	 * parses the facilities column.
	 */
	public static final String TABLE_EVENT_MASTER = "m_event_master";
	public static final String TABLE_FEEDPACK = "m_feedback";
	public static final String TABLE_FAQ = "m_faqs";
	/**
	 * Helpline contacts, grouped by their type column for getHelplineType and
	 * getNamesByDepartmentName and filtered by eventid.
	 */
	public static final String TABLE_HELPLINE = "m_helpline";
	public static final String TABLE_PARTICIPANT = "tbl_particepent";
	public static final String TABLE_VENUE_MASTER = "m_venueinfo";
	/**
	 * User rows keyed by trno; the profile, passport and country columns are read and written by
	 * the user methods below.
	 */
	public static final String TABLE_EVENT_USER = "event_user_master";
	public static final String TABLE_TOURIST = "tbl_tourist_sornvice";
	public static final String TABLE_EVENT_DETAILS = "tbl_eventdetails";
	/**
	 * Comment rows; setCommentMaxtrno finds the highest trno here, as setSelfieMaxtrno does for
	 * the selfie table.
	 */
	public static final String TABLE_COMMENT = "m_comments";
	public static final String TABLE_NOTIFICATION = "m_notifications";
	public static final String TABLE_NOTIFICATION_TEMP = "m_notifications_temp";
	public static final String TABLE_HELPLINE_HEADER = "tbl_helplineheader";
	/**
	 * Facility rows that getMenus selects by trno and sorts by seqno.
	 */
	public static final String TABLE_FACILITY_MASTER = "m_facility_master";
	public static final String TABLE_SPONSOR = "m_sponserinfo";
	public static final String TABLE_SPEAKERS = "m_speaker_information";
	public static final String TABLE_SELFIE = "m_selfie";
	public static final String TABLE_FAMOUSE = "tbl_famous_persons";
	public static final String TABLE_SCHEDULE_INFO = "m_scheduleinfo";
	public static final String TABLE_USER_NOTIFICATION = "m_user_notification";
	public static final String TABLE_USER_POLL = "m_user_poll";
	public static final String TABLE_CITY_INFO = "m_cityinfo";
	public static final String TABLE_FLOOR_PLAN = "m_floor_plan";
	public static final String TABLE_MESSAGE_TO_ADMIN = "m_message_to_admin";
	/**
	 * One travel row per user holds both arrival and departure details; the writers match it by
	 * userid and also store the user id as trno.
	 */
	public static final String TABLE_TRAVEL = "m_travelling_details";
	/**
	 * Created by onUpgrade from createVideoTableSql; getLocalVideoList reads it by userid and
	 * eventid.
	 */
	public static final String TABLE_VIDEO = "m_video";
	/**
	 * Poll questions; the constructor adds the poll_type column to this table.
	 */
	public static final String TABLE_POLL = "m_poll";
	public static final String TABLE_USER_FEEDBACK = "user_feedback";

	/**
	 * Column names are grouped by table; equal names in different groups, such as trno, eventid or
	 * status, belong to different tables.
	 */
	public static final String COLUMN_EVENT_TRNO = "trno";
	public static final String COLUMN_EVENT_NAME = "name";
	public static final String COLUMN_EVENT_DESCRIPTION = "description";
	public static final String COLUMN_EVENT_VENUE = "address";
	public static final String COLUMN_EVENT_ICON = "icon";
	public static final String COLUMN_EVENT_NEWS = "news";
	public static final String COLUMN_EVENT_FROM_DATE = "fromdate";
	public static final String COLUMN_EVENT_TO_DATE = "to_date";
	public static final String COLUMN_EVENT_ADMINFROMDATE = "admin_fromdate";
	public static final String COLUMN_EVENT_ADMINTODATE = "admin_todate";
	public static final String COLUMN_EVENT_USERFROMDATE = "user_fromdate";
	public static final String COLUMN_EVENT_USERTODATE = "user_todate";
	/**
	 * Holds the text of a JSON array of facility trnos, which getMenus parses to build the menu.
	 */
	public static final String COLUMN_EVENT_FACILITIES = "facilities";
	public static final String COLUMN_EVENT_COMP_NAME = "comp_name";
	public static final String COLUMN_EVENT_LATLONG = "latlong";
	public static final String COLUMN_EVENT_DOWNLOAD_STATUS = "download_status";
	public static final String COLUMN_EVENT_STATUS = "status";
	public static final String COLUMN_EVENT_DOC = "doc";
	public static final String COLUMN_EVENT_IMAGE = "image";
	public static final String COLUMN_EVENT_SLIDER_IMAGE = "slider_images";
	public static final String COLUMN_EVENT_RATING = "rating";

	public static final String COLUMN_FEEDPACK_TRNO = "trno";
	public static final String COLUMN_FEEDPACK_EVENTID = "eventid";
	public static final String COLUMN_FEEDPACK_USERID = "userid";
	public static final String COLUMN_FEEDPACK_SEQ_NO = "sequence_no";
	public static final String COLUMN_FEEDPACK_QUESTION_TYPE = "question_type";
	public static final String COLUMN_FEEDPACK_QUESTION = "question";
	public static final String COLUMN_FEEDPACK_OPTION = "options";
	public static final String COLUMN_FEEDPACK_ANSWER = "answer";
	public static final String COLUMN_SELFIE_EVENTID = "eventid";
	public static final String COLUMN_FEEDPACK_RATING = "rating";

	public static final String COLUMN_MESSAGES_TRNO = "trno";
	public static final String COLUMN_MESSAGES_DATE = "date";
	public static final String COLUMN_MESSAGES_MSG = "msg";

	public static final String COLUMN_MASTER_TRNO = "trno";
	public static final String COLUMN_MASTER_TABLE_NAME = "table_name";
	/**
	 * Receives the yyyy-MM-dd date text written by UpdateDateInSynctablesTable.
	 */
	public static final String COLUMN_MASTER_LAST_MODIFIED = "last_modify_by";

	public static final String COLUMN_FAQ_TRNO = "trno";
	public static final String COLUMN_FAQ_EVENTID = "eventid";
	public static final String COLUMN_FAQ_USERID = "userid";
	public static final String COLUMN_FAQ_QUESTION = "question";
	public static final String COLUMN_FAQ_ANS = "answer";

	public static final String COLUMN_HELPLINE_TRNO = "trno";
	public static final String COLUMN_HELPLINE_EVENT_ID = "eventid";
	public static final String COLUMN_HELPLINE_TYPE = "type";
	public static final String COLUMN_HELPLINE_CONTACT_DETAILS = "contact_details";
	public static final String COLUMN_HELPLINE_HEADER_NAME = "name";
	public static final String COLUMN_HELPLINE_HEADER_TRNO = "trno";

	public static final String COLUMN_PARTICIPANT_TRNO = "trno";
	public static final String COLUMN_PARTICIPANT_ZONE = "zone";
	public static final String COLUMN_PARTICIPANT_TYPE = "type";
	public static final String COLUMN_PARTICIPANT_DIST_NAME = "name";
	public static final String COLUMN_PARTICIPANT_CONATCTNUMBER = "cont_no";

	public static final String COLUMN_VENUE_TRNO = "trno";
	public static final String COLUMN_VENUE_EVENT_ID = "eventid";
	public static final String COLUMN_VENUE_VENUE = "venue";
	public static final String COLUMN_VENUE_DESC = "description";
	public static final String COLUMN_VENUE_TAB_TYPE = "tab_type";

	/**
	 * trno is the user id: every user lookup and update in this class selects the user row by it.
	 */
	public static final String COLUMN_EVENT_USER_TRNO = "trno";
	public static final String COLUMN_EVENT_USER_STATUS = "status";
	public static final String COLUMN_EVENT_USER_NAME = "name";
	public static final String COLUMN_EVENT_USER_ROLE = "role";
	public static final String COLUMN_EVENT_USER_EMAIL = "email_id";
	public static final String COLUMN_EVENT_USER_UNAME = "uname";
	public static final String COLUMN_EVENT_USER_PASSWORD = "password";
	public static final String COLUMN_EVENT_USER_MOBILE = "mobileno";
	public static final String COLUMN_EVENT_USER_EVENT_INVITATION = "event_invitations";
	public static final String COLUMN_EVENT_USER_EVENT = "events";
	public static final String COLUMN_EVENT_USER_DEVICE_TYPE = "device_type";
	public static final String COLUMN_EVENT_USER_GCM_REG_ID = "gcm_regid";
	public static final String COLUMN_EVENT_USER_IMEI_NO = "imei_no";
	public static final String COLUMN_EVENT_USER_TOKEN_NO = "tokenno";
	public static final String COLUMN_EVENT_USER_PICTURE = "picture";
	public static final String COLUMN_EVENT_USER_DESIGNATION = "designation";
	public static final String COLUMN_EVENT_USER_COST_CENTER = "cost_center";
	public static final String COLUMN_EVENT_USER_DIVISION = "division";
	public static final String COLUMN_EVENT_USER_LOCATION = "location";
	public static final String COLUMN_EVENT_USER_ZONE = "zone";
	public static final String COLUMN_EVENT_USER_T_SHIRT_SIZE = "t_shirt_size";
	public static final String COLUMN_EVENT_USER_DOB = "dob";
	public static final String COLUMN_EVENT_USER_GENDER = "gender";
	public static final String COLUMN_EVENT_USER_SOMETHING_1 = "something_abt_yourself1";
	public static final String COLUMN_EVENT_USER_SOMETHING_2 = "something_abt_yourself2";
	public static final String COLUMN_EVENT_USER_SOMETHING_3 = "something_abt_yourself3";
	public static final String COLUMN_EVENT_USER_CITY = "city";
	public static final String COLUMN_EVENT_USER_STATE = "state";
	public static final String COLUMN_EVENT_USER_DIST = "dist";
	public static final String COLUMN_EVENT_USER_PINCODE = "pincode";
	public static final String COLUMN_EVENT_USER_TECHSIL = "techsil";

	public static final String COLUMN_TOURIST_TRNO = "trno";
	public static final String COLUMN_TOURIST_MENU_NAME = "menu_name";
	public static final String COLUMN_TOURIST_CATEGORY = "category";
	public static final String COLUMN_TOURIST_SUB_CATEGORY = "sub_catagory";
	public static final String COLUMN_TOURIST_SUB_IMAGE = "sub_img";
	public static final String COLUMN_TOURIST_DESCPT = "descpt";
	public static final String COLUMN_TOURIST_CAT_IMAGE = "cat_img";

	public static final String COLUMN_EVENT_DETAILS_TRNO = "trno";
	public static final String COLUMN_EVENT_DETAILS_EVT_NAME = "event";
	public static final String COLUMN_EVENT_DETAILS_DESCPT = "details";
	public static final String COLUMN_EVENT_DETAILS_IMAGES = "images";
	public static final String COLUMN_EVENT_DETAILS_DURATION = "duration";
	public static final String COLUMN_EVENT_DETAILS_DATE = "date";
	public static final String COLUMN_EVENT_DETAILS_TIME = "time";

	public static final String COLUMN_COMMENT_TRNO = "trno";
	public static final String COLUMN_COMMENT_EVENTID = "eventid";
	public static final String COLUMN_COMMENT_USERID = "userid";
	public static final String COLUMN_COMMENT_STATUS = "status";
	public static final String COLUMN_COMMENT_DATE = "image";
	public static final String COLUMN_COMMENT_NAME = "comment";

	public static final String COLUMN_NOTIFICATION_TRNO = "trno";
	public static final String COLUMN_NOTIFICATION_EVENTID = "eventid";
	public static final String COLUMN_NOTIFICATION_DATE = "entry_date";
	public static final String COLUMN_NOTIFICATION_TIME = "entry_time";
	public static final String COLUMN_NOTIFICATION_IMAGE = "image";
	public static final String COLUMN_NOTIFICATION_NOTIFICATION = "notification";

	public static final String COLUMN_FACILITY_TRNO = "trno";
	public static final String COLUMN_FACILITY_NAME = "facility";
	public static final String COLUMN_FACILITY_TYPE = "type";
	public static final String COLUMN_FACILITY_ICON = "icon";
	public static final String COLUMN_FACILITY_APP_ICON = "app_icon";
	/**
	 * Sort key for menus; getMenus orders facilities by it ascending.
	 */
	public static final String COLUMN_FACILITY_SEQ_NO = "seqno";
	public static final String COLUMN_FACILITY_STATUS = "status";
	public static final String COLUMN_FACILITY_CALLACT = "call_to_act";

	public static final String COLUMN_SPONSOR_TRNO = "trno";
	public static final String COLUMN_SPONSOR_NAME = "name";
	public static final String COLUMN_SPONSOR_COMAP_NAME = "companyname";
	public static final String COLUMN_SPONSOR_EMAILID = "emailid";
	public static final String COLUMN_SPONSOR_DESCPT = "description";
	public static final String COLUMN_SPONSOR_EVENTID = "eventid";
	public static final String COLUMN_SPONSOR_LOGO = "logo";

	public static final String COLUMN_SPEAKERS_TRNO = "trno";
	public static final String COLUMN_SPEAKERS_NAME = "name";
	public static final String COLUMN_SPEAKERS_COMP_NAME = "companyname";
	public static final String COLUMN_SPEAKERS_EMAIL = "emailid";
	public static final String COLUMN_SPEAKERS_BRIEF = "description";
	public static final String COLUMN_SPEAKERS_PROFILE = "image";
	public static final String COLUMN_SPEAKERS_EVENTID = "eventid";
	public static final String COLUMN_SPEAKERS_STATUS = "status";
	public static final String COLUMN_SPEAKERS_TIME = "timing";

	public static final String COLUMN_SELFIE_TRNO = "trno";
	public static final String COLUMN_SELFIE_USERID = "userid";
	public static final String COLUMN_SELFIE_COMMENT = "comment";
	public static final String COLUMN_SELFIE_IMAGE = "image";

	public static final String COLUMN_FAMOUSE_TRNO = "trno";
	public static final String COLUMN_FAMOUSE__NAME = "name";
	public static final String COLUMN_FAMOUSE_TYPE = "type";
	public static final String COLUMN_FAMOUSE_DETAILS = "details";
	public static final String COLUMN_FAMOUSE_IMAGE = "image";

	public static final String COLUMN_SCHEDULE_TRNO = "trno";
	public static final String COLUMN_SCHEDULE_TITLE = "title";
	public static final String COLUMN_SCHEDULE_BRIEF = "brief";
	public static final String COLUMN_SCHEDULE_ATTACHMENT = "attachment";
	public static final String COLUMN_SCHEDULE_PLACE = "place";
	public static final String COLUMN_SCHEDULE_RATING = "rating";
	public static final String COLUMN_SCHEDULE_EVENT_ID = "eventid";
	public static final String COLUMN_SCHEDULE_START_TIME = "scheduletime";
	public static final String COLUMN_SCHEDULE_END_TIME = "scheduletime2";
	public static final String COLUMN_SCHEDULE_DATE = "schedule_date";
	public static final String COLUMN_SCHEDULE_DOC = "doc";

	public static final String COLUMN_USER_NOTIFICATION_DATE = "entry_date";
	public static final String COLUMN_USER_NOTIFICATION_TIME = "entry_time";
	public static final String COLUMN_USER_NOTIFICATION_IMAGE = "image";

	public static final String COLUMN_USER_POLL_TRNO = "trno";
	public static final String COLUMN_USER_POLL_USERID = "userid";
	public static final String COLUMN_USER_POLL_QUEID = "questionid";
	public static final String COLUMN_USER_POLL_ANSWER = "answer";
	public static final String COLUMN_USER_POLL_EVENTID = "eventid";
	public static final String COLUMN_USER_POLL_COMPNAME = "comp_name";
	public static final String COLUMN_USER_POLL_ENTRYDATE = "entry_date";
	public static final String COLUMN_USER_POLL_ENTRYTIME = "entry_time";
	public static final String COLUMN_USER_POLL_ENTRYBY = "entry_by";
	public static final String COLUMN_USER_POLL_IPADDR = "ip_addr";
	public static final String COLUMN_USER_POLL_LASTMODIFYBY = "last_modify_by";

	public static final String COLUMN_CITY_TRNO = "trno";
	public static final String COLUMN_CITY_PARENT = "parent";
	public static final String COLUMN_CITY_NAME = "name";
	public static final String COLUMN_CITY_DESCPT = "description";
	public static final String COLUMN_CITY_IMAGE = "image";
	public static final String COLUMN_CITY_EVENT_ID = "eventid";

	public static final String COLUMN_FLOOR_TRNO = "trno";
	public static final String COLUMN_FLOOR_EVENT_ID = "eventid";
	public static final String COLUMN_FLOOR_SLIDER_IMAGES = "silder_images";
	public static final String COLUMN_FLOOR_DOCS = "docs";

	 public static final String COLUMN_POLL_TRNO = "trno";
	 public static final String COLUMN_POLL_USERID = "userid";
	 public static final String COLUMN_POLL_EVENTID = "eventid";
	 public static final String COLUMN_POLL_SEQ_NO = "sequence_no";
	 public static final String COLUMN_POLL_QUESTION_TYPE = "question_type";
	 public static final String COLUMN_POLL_QUESTION = "question";
	 public static final String COLUMN_POLL_OPTION = "options";
	 public static final String COLUMN_POLL_ANSWER = "answer";
	 public static final String COLUMN_POLL_STATUS = "status";
	 public static final String COLUMN_POLL_ENTRYBY = "entry_by";
	 public static final String COLUMN_POLL_ENTRYDATE = "entry_date";
	 public static final String COLUMN_POLL_ENTRYTIME = "entry_time";
	 public static final String COLUMN_POLL_LASTMODIFYBY = "last_modify_by";
	 public static final String COLUMN_POLL_IP = "ip_addr";
	 public static final String COLUMN_POLL_COMPNAME = "comp_name";
	 /**
	  * Added to the poll table by the constructor's ALTER TABLE; getPollType and
	  * getPollQuestionTable read it.
	  */
	 public static final String COLUMN_POLL_TYPE= "poll_type";

	/**
	 * Several travel constants name the same column: FLIGHTIN_DATE and CHECK_IN_DATE are
	 * check_in_date, FLIGHT_TIME and CHECK_IN_TIME are check_in_time, ARRIVAL_TIME is
	 * check_out_time, ARRIVAL and CHECK_OUT_DATE are check_out_date, PICKDROP and PICK_UP_DROP are
	 * pickndrop, and DEPARTURE equals COLUMN_DEPARTURE_TIME. Writing through any of them touches
	 * the same field.
	 */
	public static final String COLUMN_TRAVEL_TRNO = "trno";
	public static final String COLUMN_TRAVEL_ARRIVAL_TIME = "check_out_time";
	public static final String COLUMN_TRAVEL_DEPARTURE_TRAIN_NUMBER = "departure_train_number";		
	public static final String COLUMN_TRAVEL_DISTRICT = "district";
	public static final String COLUMN_TRAVEL_PICKDROP = "pickndrop";
	public static final String COLUMN_TRAVEL_REMARK = "remark";
	public static final String COLUMN_TRAVEL_ENTER_BY = "entry_by";
	public static final String COLUMN_TRAVEL_TOKEN = "token_no";
	public static final String COLUMN_TRAVEL_ENTRY_DATE = "entry_date";
	public static final String COLUMN_TRAVEL_ENTRY_TIME = "entry_time";
	public static final String COLUMN_TRAVEL_LAST_MODIFY_BY = "last_modify_by";
	public static final String COLUMN_TRAVEL_IP_ADDR = "ip_addr";
	public static final String COLUMN_TRAVEL_FLIGHT_TIME = "check_in_time";
	public static final String COLUMN_TRAVEL_ZONE = "zone";
	public static final String COLUMN_TRAVEL_USER_TYPE = "user_type";
	public static final String COLUMN_TRAVEL_DISTRIBUTOR_TYPE = "distributor_type";
	public static final String COLUMN_TRAVEL_DISTRIBUTOR_CODE = "distributor_code";
	public static final String COLUMN_TRAVEL_PICK_UP_DROP = "pickndrop";
	public static final String COLUMN_TRAVEL_EVENTID = "eventid";
	public static final String COLUMN_TRAVEL_USERID = "userid";
	public static final String COLUMN_TRAVEL_FULLNAME = "user_fullname";
	public static final String COLUMN_TRAVEL_TRAVELBY = "travel_by";
	public static final String COLUMN_TRAVEL_FLIGHTNO = "flight_no";
	public static final String COLUMN_TRAVEL_FLIGHTIN_DATE = "check_in_date";
	public static final String COLUMN_TRAVEL_ARRIVAL = "check_out_date";
	public static final String COLUMN_TRAVEL_DEPARTURE = "departure_time";
	public static final String COLUMN_TRAVEL_MOBILE = "mobile_no";
	public static final String COLUMN_TRAVEL_STATUS = "status";
	public static final String COLUMN_TRAVEL_CHECK_IN_DATE = "check_in_date";
	public static final String COLUMN_TRAVEL_CHECK_IN_TIME = "check_in_time";
	public static final String COLUMN_TRAVEL_CHECK_OUT_DATE = "check_out_date";
	public static final String COLUMN_TRAVEL_GENDER = "gender";
	public static final String COLUMN_TRAVEL_EMAIL = "email";
	public static final String COLUMN_TRAVEL_DOB = "dob";
	public static final String COLUMN_TRAVEL_COMPANY_NAME = "comp_name";
	public static final String COLUMN_TRAVEL_HOTEL = "hotel";
	public static final String COLUMN_TRAVEL_STATE = "state";


	public static final String COLUMN_VIDEO_TRNO = "trno";
	public static final String COLUMN_VIDEO_EVENTID = "eventid";
	public static final String COLUMN_VIDEO_USERID = "userid";
	public static final String COLUMN_VIDEO_STATUS = "status";
	public static final String COLUMN_VIDEO_COMMENT = "comment";
	public static final String COLUMN_VIDEO_ENTRY_BY = "entry_by";
	public static final String COLUMN_VIDEO_ENTRY_DATE = "entry_date";
	public static final String COLUMN_VIDEO_ENTRY_TIME = "entry_time";
	public static final String COLUMN_VIDEO_LAST_MODIFY_BY = "last_modify_by";
	public static final String COLUMN_VIDEO_IP_ADDRESS = "ip_addr";
	public static final String COLUMN_VIDEO_COMP_NAME = "comp_name";

	public static final String COLUMN_MESSAGE_NOTIFICATION = "notification";
	public static final String COLUMN_EVENTID_NOTIFICATION ="eventid";
	public static final String COLUMN_USERID_NOTIFICATION ="userid";
	public static final String COLUMN_TRNO_NOTIFICATION="trno";
	
	/**
	 * Travel columns used by the arrival and departure writers and readers, next to literal names
	 * such as arrivaldate and departuredate that have no constant.
	 */
	public static final String COLUMN_VECHICAL_NUMBER="vehicle_number";
	public static final String COLUMN_DEPARTURE_VECHICAL_NUMBER="departure_vehi_number";
	public static final String COLUMN_ARRIVAL_TIME="arrival_time";
	public static final String COLUMN_DEPARTURE_TIME="departure_time";

	public static final String COLUMN_USER_FEEDBACK_TRNO="trno";
	public static final String COLUMN_USER_FEEDBACK_USERID="userid";
	public static final String COLUMN_USER_FEEDBACK_QUEID="questionid";
	public static final String COLUMN_USER_FEEDBACK_ANSWER="answer";
	public static final String COLUMN_USER_FEEDBACK_EVENTID="eventid";
	public static final String COLUMN_USER_FEEDBACK_COMPNAME="comp_name";
	public static final String COLUMN_USER_FEEDBACK_ENTRYDATE="entry_date";
	public static final String COLUMN_USER_FEEDBACK_ENTRYTIME="entry_time";
	public static final String COLUMN_USER_FEEDBACK_ENTRYBY="entry_by";
	public static final String COLUMN_USER_FEEDBACK_IPADDR="ip_addr";
	public static final String COLUMN_USER_FEEDBACK_LASTMODIFYBY="last_modify_by";


	/**
	 * Private aliases for check_in_time and check_out_time, used by ALTER_TABLE_QUERY and by the
	 * arrival writer and reader.
	 */
	private static final String COLUMN_TRAVEL_IN_TIME = "check_in_time";
	private static final String COLUMN_TRAVEL_OUT_TIME = "check_out_time";

	// SQLite adds one column per ALTER TABLE statement
	private static  final String[] ALTER_TABLE_QUERY = {
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_CHECK_IN_TIME  + " text",
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_OUT_TIME + " text",
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_USER_TYPE + " text",
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_DISTRIBUTOR_TYPE + " text",
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_DISTRIBUTOR_CODE + " text",
			"Alter table "+ TABLE_TRAVEL+ " add " + COLUMN_TRAVEL_ZONE + " text" };

	
	

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// Registers version 4 with the helper; the file is not opened through the helper here, so
		// construction alone calls neither onCreate nor onUpgrade.
		super(context, DB_NAME, null, DATABASE_VERSION_NEW);
		this.myContext = context;

		// Replaces the static default with the context's database path; checkDataBase,
		// copyDataBase and openDataBase all build their file path from DB_PATH plus DB_NAME, so
		// this must run before createDataBase and openDataBase.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
		// Copies the asset before any open, so on the first run the opened file is the shipped
		// database and not an empty one.
		createDataBase();
		try {

			// Fills the static handle; an open failure rethrows the SQLException and the object is
			// never built.
			openDataBase();

		} catch (SQLException sqle) {

			throw sqle;
		}
		try{
			// Runs on every construction. Once poll_type exists, the statement throws a
			// duplicate-column error that is only logged, so repeating it does no harm and the
			// column is added once.
			myDataBase.execSQL("ALTER TABLE "+ TABLE_POLL + " ADD COLUMN "+COLUMN_POLL_TYPE+ " TEXT");
		}catch(Exception ex){
			Log.e("Duplicate ", ""+ex.toString());
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() {

		// The only test is whether the target file exists; an existing file, whatever its contents
		// or schema, is never replaced by the asset.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method an empty database will be created into the
			// default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			// The getReadableDatabase call just above has the helper create an empty database,
			// calling onCreate, before the asset bytes are copied over that file.
			try {

				copyDataBase();

			} catch (IOException e) {

				// A failed copy is turned into an Error rather than an exception, so callers that
				// catch Exception do not stop it.
				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// Builds the same path string that copyDataBase writes to and openDataBase opens, so all
		// three refer to one file.
		String myPath = DB_PATH + DB_NAME;
		File dbfile = new File(myPath);
		return dbfile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop copies the asset up to 1024 bytes at a
		// time until read gives no more bytes.
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		// Close the streams
		myOutput.flush();
		// The output is flushed and closed before returning, so the copy is fully written before
		// openDataBase opens the file.
		myOutput.close();
		myInput.close();

	}

	@Override
	public synchronized void close() {

		// Closes the shared static connection first, then any connection the helper itself opened;
		// other instances then see a closed handle, and openDataBase reopens it.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * The helper calls this for a new empty file, such as the placeholder createDataBase makes; it
	 * only logs, because the tables come from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("In On onCreate ", "In On onCreate ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("In On Upgrade ", "In On Upgrade ");
		// The statements run in order inside one try: the first that fails, for example an ALTER
		// for a column that already exists, ends the batch. Later ALTERs and the video table
		// creation are then skipped and only logged.
		try {
			for (String alter : ALTER_TABLE_QUERY)
				db.execSQL(alter);
			db.execSQL(createVideoTableSql);
		} catch (Exception ex) {
			Log.e("Upgrade exception", ex.getMessage());
		}
	}

	public void openDataBase() {
		// Keeps an open handle as it is, so repeated constructions share one connection; a closed
		// or missing handle is replaced by a fresh read-write open of the file.
		if (myDataBase != null) {
			if (myDataBase.isOpen()) {
				return;
			}
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} else {
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Returns each matching row as a list of its values as strings, in the order of columns (every
	 * table column when columns is null). selection is raw SQL without bound arguments, so any
	 * literal in it must already be quoted. For columns {"trno","name"} and two rows the result
	 * looks like [["1","A"],["2","B"]]. Any exception is logged and the rows gathered so far are
	 * returned, possibly none.
	 */
	public ArrayList<ArrayList<String>> getDataFromTable(String tableName,
			String[] columns, String selection, String orderBy) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try {

			Cursor cur = myDataBase.query(tableName, columns, selection, null,
					null, null, orderBy);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// runs zero times and an empty list comes back.
			cur.moveToFirst();
			cur.getCount();
			while (!cur.isAfterLast()) {
				result.add(cursorToData(cur));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			Log.d("TAG", "Sql exception");
		}
		return result;
	}
	
	/**
	 * Keeps only column 0 of each row, so the first entry of columns decides what the list holds;
	 * unlike getDataFromTable, query errors reach the caller.
	 */
	public ArrayList<String> getDataFromTableForSpinner(String tableName,
			String[] columns, String selection, String orderBy) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cur = myDataBase.query(tableName, columns, selection, null,
				null, null, orderBy);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result.add(cur.getString(0));
			cur.moveToNext();
		}
		cur.close();
		return result;
	}

	/**
	 * Same row lists as getDataFromTable, with a GROUP BY clause added, so SQLite returns one row
	 * per group; errors are not caught here.
	 */
	public ArrayList<ArrayList<String>> getDataFromTableGroupby(
			String tableName, String[] columns, String selection,
			String orderBy, String groupby) {

		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		Cursor cur = myDataBase.query(tableName, columns, selection, null,
				groupby, null, orderBy);
		cur.moveToFirst();
		cur.getCount();
		while (!cur.isAfterLast()) {
			result.add(cursorToData(cur));
			cur.moveToNext();
		}
		cur.close();
		return result;

	}
	
	/**
	 * Returns the highest user trno other than userTrno, or 0 when no other row exists. Rows are
	 * sorted by trno descending and the first row is read: with trnos 3, 7 and 9 and userTrno "9",
	 * the result is 7.
	 */
	public int getParticipantsMaxtrno(String userTrno) {
		int maxtrno = 0;
		Cursor cur = myDataBase.query(TABLE_EVENT_USER, null, COLUMN_EVENT_USER_TRNO + "!=?", new String[] {String.valueOf(userTrno)},
				null, null, COLUMN_EVENT_USER_TRNO + " desc");
		// The count check guards the read, because reading a column from an empty cursor would
		// throw.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			maxtrno = cur.getInt(cur.getColumnIndex(COLUMN_EVENT_USER_TRNO));
		}
		cur.close();
		return maxtrno;
	}


	/**
	 * Counts the rows that match selection by running the full query; a null selection counts
	 * every row of the table.
	 */
	public int getEventCount(String tableName, String selection) {

		int totalNoOfEvent = 0;

		Cursor cur = myDataBase.query(tableName, null, selection, null, null,
				null, null);

		cur.moveToFirst();
		totalNoOfEvent = cur.getCount();
		cur.close();
		return totalNoOfEvent;
	}

	/**
	 * Highest trno in the comment table, or 0 when it is empty, found by sorting descending and
	 * reading the first row.
	 */
	public int setCommentMaxtrno() {
		int maxtrno = 0;
		Cursor cur = myDataBase.query(TABLE_COMMENT, null, null, null, null,
				null, COLUMN_COMMENT_TRNO + " desc");
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			maxtrno = cur.getInt(cur.getColumnIndex(COLUMN_COMMENT_TRNO));
		}
		cur.close();
		return maxtrno;

	}

	/**
	 * Highest selfie trno, or 0 for an empty table, found the same way as setCommentMaxtrno.
	 */
	public int setSelfieMaxtrno() {
		int maxtrno = 0;
		Cursor cur = myDataBase.query(TABLE_SELFIE, null, null, null, null,
				null, COLUMN_SELFIE_TRNO + " desc");
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			maxtrno = cur.getInt(cur.getColumnIndex(COLUMN_SELFIE_TRNO));
		}
		cur.close();
		return maxtrno;

	}

	/**
	 * Builds one DepartmentTypes per row holding its type value; columns must include type or be
	 * null, since cursorToHelptypeTypes looks it up by name.
	 */
	public ArrayList<DepartmentTypes> getHelplineType(String tableName, String[] columns, String selection) {
		ArrayList<DepartmentTypes> result = new ArrayList<DepartmentTypes>();
		Cursor cur = myDataBase.query(tableName, columns, selection,
				null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result.add(cursorToHelptypeTypes(cur));
			cur.moveToNext();
		}
		cur.close();
		return result;
	}

	/**
	 * Returns the contact_details of every helpline row with the given type and eventid, both
	 * bound as arguments; no match gives an empty list.
	 */
	public ArrayList<String> getNamesByDepartmentName(String departmentName, String eventid) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cur = myDataBase.query(TABLE_HELPLINE, null, COLUMN_HELPLINE_TYPE + "=? and " + COLUMN_HELPLINE_EVENT_ID + "=?",
				new String[] {String.valueOf(departmentName), String.valueOf(eventid)},
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result.add(cur.getString(cur.getColumnIndex(COLUMN_HELPLINE_CONTACT_DETAILS)));
			cur.moveToNext();
		}
		cur.close();
		return result;
	}

	/**
	 * Reads every column of each matching row through cursorToDynamicTable, ordered by orderBy; a
	 * null selection returns all rows.
	 */
	public ArrayList<ArrayList<String>> getFaqsFromDynamicTable(String tableName, String orderBy, String selection) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		Cursor cur = myDataBase.query(tableName, null, selection, null, null, null, orderBy);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result.add(cursorToDynamicTable(cur));
			cur.moveToNext();
		}
		cur.close();
		return result;
	}

	/**
	 * Puts columns.get(i) with dataValues.get(i) for each index, so the two lists must line up and
	 * dataValues needs at least as many entries; a repeated column keeps its last value. selection
	 * is raw SQL without arguments, and the returned number is the count of rows changed, 0 when
	 * none match.
	 */
	public long updateDynamicTableData(ArrayList<String> dataValues, ArrayList<String> columns, String tableName, String selection) {

		ContentValues cvs = new ContentValues();
		for (int i = 0; i < columns.size(); i++) {
			Log.e("In update : ", "In update key : " + columns.get(i) + " , Value : " + dataValues.get(i));
			cvs.put(columns.get(i), dataValues.get(i));
		}

		return myDataBase.update(tableName, cvs, selection, null);
	}

	/**
	 * Prunes the table down to the trnos given as a comma-separated list. It queries the rows
	 * whose trno is not in the list and deletes each one with its own statement. With trno "1,2,5"
	 * and rows 1 to 5, rows 3 and 4 are found and removed.
	 */
	public void deleteTableData(String trno, String tableName, String eventid) {
		Cursor cur = myDataBase.query(tableName, null, "trno NOT IN (" + trno + ")", null, null, null, null);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			for (int i = 0; i < cur.getCount(); i++) {
				// Each pass deletes the row under the cursor by its trno and then advances,
				// looping for the count taken from the query result.
				myDataBase.execSQL("delete  from " + tableName + " where trno in ("
						+ cur.getString(cur.getColumnIndex("trno")) + ")");
				cur.moveToNext();
			}
		}
	}

	/**
	 * Same pruning as deleteTableData, but only among rows of the given eventid, so rows of other
	 * events stay whatever their trno. With trno "4,6" and eventid "2", every event-2 row other
	 * than 4 and 6 is deleted.
	 */
	public void deleteDynamicTableData(String trno, String tableName, String eventid) {
		Cursor cur = myDataBase.query(tableName, null, "trno NOT IN (" + trno + ") and eventid=?",
				new String[] {String.valueOf(eventid)}, null, null, null);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			for (int i = 0; i < cur.getCount(); i++) {
				myDataBase.execSQL("delete  from " + tableName + " where trno in ("
						+ cur.getString(cur.getColumnIndex("trno")) + ")");
				cur.moveToNext();
			}
		}
	}

	/**
	 * Removes every row but keeps the table and its columns.
	 */
	public void deleteTablesData(String tableName) {
		myDataBase.execSQL("delete  from " + tableName);
	}

	/**
	 * Writes today's date as yyyy-MM-dd text, formatted with the US locale so the digits are
	 * ASCII, into the master row whose table_name equals tablename; an unknown name changes
	 * nothing.
	 */
	public void UpdateDateInSynctablesTable(String tablename) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = sdf.format(date);
		ContentValues values = new ContentValues();
		values.put(COLUMN_MASTER_LAST_MODIFIED, formattedDate+"");
		myDataBase.update(TABLE_MASTER, values, COLUMN_MASTER_TABLE_NAME +"=?", new String[] {String.valueOf(tablename)});
	}

	/**
	 * selection is appended after WHERE as raw SQL and must not be empty, since a bare WHERE is a
	 * syntax error.
	 */
	public void deleteOldEventData(String tableName, String selection) {
		myDataBase.execSQL("delete  from " + tableName + " where " + selection);
	}

	/**
	 * Stores the full arrival and departure set for one user in one travel row, with the user id
	 * as both trno and userid; the second pair of puts repeats the first with the same values. It
	 * updates when a row with that userid exists and inserts otherwise. It returns true only when
	 * exactly one row is updated or the insert gives a positive row id, so two rows with the same
	 * userid are both changed yet give false.
	 */
	public boolean UpdateUserTravellingDetails(UserTravelDetailsDTO objOfUserTravelInfo) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_TRAVEL_TRNO, objOfUserTravelInfo.getmUserId());
		values.put(COLUMN_TRAVEL_USERID, objOfUserTravelInfo.getmUserId());
		values.put(COLUMN_DEPARTURE_VECHICAL_NUMBER,objOfUserTravelInfo.getmDepartureFlightNumber());
		values.put("departuredate",objOfUserTravelInfo.getmDepartureDate());
		values.put("departuretime",objOfUserTravelInfo.getmDepartureTime());
		values.put("departure_intercity_status",objOfUserTravelInfo.getmTravelPuneToMumbai());
		values.put("departure_intercity_accomodation",objOfUserTravelInfo.getmHotelAccommodationMumbai());
		values.put("departure_intercity_checkin",objOfUserTravelInfo.getmDepartureCheckinDate());
		values.put("departure_intercity_checkout",objOfUserTravelInfo.getmDepartureCheckOutDate());
		values.put("isMumbaiDeparture",objOfUserTravelInfo.getIsMumbaiDeparture());

		values.put(COLUMN_TRAVEL_TRNO, objOfUserTravelInfo.getmUserId());
		values.put(COLUMN_TRAVEL_USERID, objOfUserTravelInfo.getmUserId());
		values.put("arrivalvehicleno",objOfUserTravelInfo.getmArrivalFlightNumber());
		values.put("arrivaldate",objOfUserTravelInfo.getmArrivalFlightDate());
		values.put(COLUMN_ARRIVAL_TIME,objOfUserTravelInfo.getmArrivalFlightTime());
		values.put("arrival_intercity_status",objOfUserTravelInfo.getmTravelMumbaiToPune());
		values.put("arrival_intercity_accomodation",objOfUserTravelInfo.getmMumbaiAccommodation());
		values.put("arrival_intercity_checkindate",objOfUserTravelInfo.getmMumbaiCheckinDate());
		values.put("arrival_intercity_checkintime",objOfUserTravelInfo.getmMumbaiCheckinTime());
		values.put(COLUMN_TRAVEL_HOTEL,objOfUserTravelInfo.getmHotelAccommodationPune());
		values.put(COLUMN_TRAVEL_CHECK_IN_DATE,objOfUserTravelInfo.getmPuneCheckinDate());
		values.put(COLUMN_TRAVEL_CHECK_IN_TIME,objOfUserTravelInfo.getmPuneCheckinTime());
		values.put(COLUMN_TRAVEL_EVENTID,objOfUserTravelInfo.getmEventId());
		values.put("isPuneArrival",objOfUserTravelInfo.getIsPuneArrival());
		// Call the database to save the object or update
		if(isUserTravellingDetailsAvailable(objOfUserTravelInfo.getmUserId())) {
			// Rows are matched on userid rather than trno, though both hold the same value in rows
			// written here.
			int update = myDataBase.update(TABLE_TRAVEL,values, COLUMN_TRAVEL_USERID+"= ?", new String[] {objOfUserTravelInfo.getmUserId()});

			if(update == 1)
				return true;
		} else {
			long insert = myDataBase.insert(TABLE_TRAVEL, null, values);

			if(insert > 0)
				return true;
		}
		return false;
	}

	/**
	 * True when at least one travel row has this userid, since moveToFirst fails on an empty
	 * result.
	 */
	public boolean isUserTravellingDetailsAvailable(String userId) {
		String selectQuery =  "SELECT  * FROM "+DataBaseHelper.TABLE_TRAVEL+" WHERE "+DataBaseHelper.COLUMN_TRAVEL_USERID+"= ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userId)});
		
		if (cursor != null && cursor.moveToFirst())
			return true;
		else
			return false;
	}

	/**
	 * Reads every travel row that matches both userid and eventid into a UserTravelDetailsDTO,
	 * taking arrival and departure fields from the same row. The literal column names must match
	 * those used by the writers above, because getColumnIndex gives -1 for a name the table lacks
	 * and the read then fails.
	 */
	public ArrayList<UserTravelDetailsDTO> getUserTravelInformationWebData(String userId,String eventId) {
		String selectQuery =  "SELECT  * FROM "+DataBaseHelper.TABLE_TRAVEL+" WHERE "+DataBaseHelper.COLUMN_TRAVEL_USERID+" = ? and "+
		COLUMN_TRAVEL_EVENTID +" = ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userId), String.valueOf(eventId)});
		ArrayList<UserTravelDetailsDTO> userTravelWebInfo = new ArrayList<>();
		if (cursor != null && cursor.moveToFirst())
		{
			do {
				String mArrivalFlightNumber = cursor.getString(cursor.getColumnIndex("arrivalvehicleno"));
				String mArrivalFlightDate = cursor.getString(cursor.getColumnIndex("arrivaldate"));
				String mArrivalFlightTime = cursor.getString(cursor.getColumnIndex(COLUMN_ARRIVAL_TIME));
				String mTravelMumbaiToPune = cursor.getString(cursor.getColumnIndex("arrival_intercity_status"));
				String mMumbaiAccommodation = cursor.getString(cursor.getColumnIndex("arrival_intercity_accomodation"));
				String mMumbaiCheckinDate = cursor.getString(cursor.getColumnIndex("arrival_intercity_checkindate"));
				String mMumbaiCheckinTime = cursor.getString(cursor.getColumnIndex("arrival_intercity_checkintime"));
				String mHotelAccommodationPune = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_HOTEL));
				String mPuneCheckinDate = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_CHECK_IN_DATE));
				String mPuneCheckinTime = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_CHECK_IN_TIME));

				String mDepartureFlightNumber = cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTURE_VECHICAL_NUMBER));
				String mDepartureDate = cursor.getString(cursor.getColumnIndex("departuredate"));
				String mDepartureTime = cursor.getString(cursor.getColumnIndex("departuretime"));
				String mTravelPuneToMumbai = cursor.getString(cursor.getColumnIndex("departure_intercity_status"));
				String mHotelAccommodationMumbai = cursor.getString(cursor.getColumnIndex("departure_intercity_accomodation"));
				String mDepartureCheckinDate = cursor.getString(cursor.getColumnIndex("departure_intercity_checkin"));
				String mDepartureCheckOutDate = cursor.getString(cursor.getColumnIndex("departure_intercity_checkout"));
				String isPuneArrival = cursor.getString(cursor.getColumnIndex("isPuneArrival"));
				String isMumbaiDeaparture = cursor.getString(cursor.getColumnIndex("isMumbaiDeparture"));
				
				
				
				
				// The userId and eventId arguments go into the DTO instead of values read back
				// from the row; the WHERE clause makes them equal.
				UserTravelDetailsDTO userTravelDetailsDTO = new UserTravelDetailsDTO(mArrivalFlightNumber,  mArrivalFlightDate,  mArrivalFlightTime,  mTravelMumbaiToPune,  mMumbaiAccommodation,  mMumbaiCheckinDate,  mMumbaiCheckinTime,  mHotelAccommodationPune,  mPuneCheckinDate,  mPuneCheckinTime,  mDepartureFlightNumber,  mDepartureDate,  mDepartureTime,  mTravelPuneToMumbai,  mHotelAccommodationMumbai,  mDepartureCheckinDate,  mDepartureCheckOutDate,  userId,  eventId,isPuneArrival,isMumbaiDeaparture);
				userTravelWebInfo.add(userTravelDetailsDTO);
			}

			while (cursor.moveToNext());
		}

		cursor.close();
		return userTravelWebInfo;
	}

	/**
	 * Maps each user row with this trno to a UserInfoDTO with profile and passport fields; the
	 * company name is read from the country column, where UpdateUserPersnalInfo stores it.
	 */
	public ArrayList<UserInfoDTO> getUserInformationWebData(String userId) {
		String selectQuery =  "SELECT  * FROM "+DataBaseHelper.TABLE_EVENT_USER+" WHERE "+DataBaseHelper.COLUMN_EVENT_USER_TRNO+" = ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userId)});
		ArrayList<UserInfoDTO>  userInfoDTOs = new ArrayList<>();
		if (cursor != null && cursor.moveToFirst())
		{
			do {

				String mUserFullName = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_NAME));
				String mUserDesignation = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_DESIGNATION));
				String mCostCenter = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_COST_CENTER));
				String mUserDivision = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_DIVISION));

				String mCompanyName = cursor.getString(cursor.getColumnIndex("country"));
				String mUserCountryCode= cursor.getString(cursor.getColumnIndex("countrycode"));
				String mUserMobileNo = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_MOBILE));
				String mUserEmailId = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_EMAIL));


				String mUserGender = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_GENDER));
				String mUserShirtSize = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_T_SHIRT_SIZE));

				String mUserPassportNo = cursor.getString(cursor.getColumnIndex("passportno"));
				String mUserPassportPlace = cursor.getString(cursor.getColumnIndex("passportplace"));
				String mUserPassportExpiryDate = cursor.getString(cursor.getColumnIndex("passportexpirydate"));
				String mUserPassportPhoto = cursor.getString(cursor.getColumnIndex("passportphoto"));

				// An empty string fills the sixth constructor argument and the company name goes
				// last, the same argument order that getUserInformation uses.
				UserInfoDTO  userInfoDTO = new UserInfoDTO(userId,  mUserFullName, mUserDesignation, mCostCenter, mUserDivision, "", mUserCountryCode,  mUserMobileNo, mUserEmailId, mUserGender, mUserShirtSize, mUserPassportNo,
						mUserPassportPlace, mUserPassportExpiryDate, mUserPassportPhoto,mCompanyName);
				userInfoDTOs.add(userInfoDTO);
			}

			while (cursor.moveToNext());
		}

		cursor.close();
		return userInfoDTOs;
	}

	/**
	 * Writes the profile fields of the user row whose trno equals getUserId(), leaving the
	 * passport columns untouched; it returns true only when exactly one row changed, so an unknown
	 * id gives false.
	 */
	public boolean UpdateUserPersnalInfo(UserInfoDTO objOfUserInfo) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_EVENT_USER_NAME,objOfUserInfo.getUserFullName());
		values.put(COLUMN_EVENT_USER_DESIGNATION,objOfUserInfo.getUserDesignation());
		values.put(COLUMN_EVENT_USER_COST_CENTER,objOfUserInfo.getCostCenter());
		values.put(COLUMN_EVENT_USER_DIVISION,objOfUserInfo.getUserDivision());
		// The company name is stored in the country column, and both user readers take it back
		// from there.
		values.put("country",objOfUserInfo.getmCompanyName());
		values.put("countrycode",objOfUserInfo.getUserCountryCode());
		values.put(COLUMN_EVENT_USER_MOBILE,objOfUserInfo.getUserMobileNo());
		values.put(COLUMN_EVENT_USER_EMAIL,objOfUserInfo.getUserEmailId());
		values.put(COLUMN_EVENT_USER_GENDER,objOfUserInfo.getUserGender());
		values.put(COLUMN_EVENT_USER_T_SHIRT_SIZE,objOfUserInfo.getUserShirtSize());

		// Call the database to save the object or update
		int update = myDataBase.update(TABLE_EVENT_USER,values, COLUMN_EVENT_USER_TRNO+"= ?", new String[] {objOfUserInfo.getUserId()});

		if(update == 1)
			return true;
		return false;
	}

	/**
	 * Updates only the four passport columns of the user row; a database error is logged and
	 * reported as false, and so is any match count other than one.
	 */
	public boolean UpdateUserPassportInfo(UserInfoDTO objOfPassportInfo) {

		ContentValues values = new ContentValues();

		values.put("passportno",objOfPassportInfo.getUserPassportNo());
		values.put("passportplace",objOfPassportInfo.getUserPassportPlace());
		values.put("passportexpirydate",objOfPassportInfo.getmUserPassportExpiryDate());
		values.put("passportphoto",objOfPassportInfo.getUserPassportPhoto());
		
		int val = 0;
		try {
			val = myDataBase.update(TABLE_EVENT_USER,values, COLUMN_EVENT_USER_TRNO+"= ?", new String[] {objOfPassportInfo.getUserId()});
		}catch (SQLException e) {
			Log.d("TAG", ""+e.getMessage());
		}catch (Exception e) {
			Log.d("TAG", ""+e.getMessage());
		}
		if(val == 1)
			return true;
		return false;
	}
	/**
	 * Returns passport data only: each DTO carries the trno and the passport fields, with every
	 * other field blank.
	 */
	public ArrayList<UserInfoDTO> getUserPassportInformation(String userId) {
		String selectQuery =  "SELECT  * FROM " + DataBaseHelper.TABLE_EVENT_USER + " WHERE " + DataBaseHelper.COLUMN_EVENT_USER_TRNO +"= ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userId)});
		ArrayList<UserInfoDTO> userDTOList = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst())
		{
			do {
				String trno = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_TRNO));
				String mUserPassportNo = cursor.getString(cursor.getColumnIndex("passportno"));
				String mUserPassportPlace = cursor.getString(cursor.getColumnIndex("passportplace"));
				String mUserPassportExpiryDate = cursor.getString(cursor.getColumnIndex("passportexpirydate"));
				String mUserPassportPhoto = cursor.getString(cursor.getColumnIndex("passportphoto"));
				
				
				UserInfoDTO  userInfoDTO = new UserInfoDTO(trno,  "", "", "", "", "", "", "",  "", "", "", mUserPassportNo,
						mUserPassportPlace, mUserPassportExpiryDate, mUserPassportPhoto,"");
				userDTOList.add(userInfoDTO);

			}

			while (cursor.moveToNext());
		}

		cursor.close();
		return userDTOList;
	}

	/**
	 * Saves the arrival half of the user's travel row, using the user id as both trno and userid
	 * and storing the given eventId with it.
	 */
	public boolean UpdateUserArrivalInfo(UserTravellingDetails objOfUserTravelInfo,String eventId) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_TRAVEL_TRNO, objOfUserTravelInfo.getUserId());
		values.put(COLUMN_TRAVEL_USERID, objOfUserTravelInfo.getUserId());
		values.put("arrivalvehicleno", objOfUserTravelInfo.getUserFlightNumber());
		values.put("arrivaldate", objOfUserTravelInfo.getUserArrivalDate());
		values.put(COLUMN_ARRIVAL_TIME, objOfUserTravelInfo.getUserArrivalTime());
		values.put("arrival_intercity_status", objOfUserTravelInfo.getRoadMumbaiToPune());
		values.put("arrival_intercity_accomodation", objOfUserTravelInfo.getUserMumbaiAccommodation());
		values.put("arrival_intercity_checkindate", objOfUserTravelInfo.getUserMumbaiAccommodationCheckInDate());
		values.put("arrival_intercity_checkintime", objOfUserTravelInfo.getUserMumbaiAccommodationCheckOutDate());
		values.put(COLUMN_TRAVEL_HOTEL, objOfUserTravelInfo.getUserPuneAccommodation());
		values.put(COLUMN_TRAVEL_CHECK_IN_DATE, objOfUserTravelInfo.getUserPuneAccommodationCheckInDate());
		values.put(COLUMN_TRAVEL_IN_TIME, objOfUserTravelInfo.getUserPuneAccommodationCheckOutDate());
		values.put(COLUMN_TRAVEL_EVENTID, eventId);
		values.put("isPuneArrival",objOfUserTravelInfo.getIsPuneArrival());
		// Update the user's row, which keeps its departure fields; insert when there is none
		long count = isUserTravellingDetailsAvailable(objOfUserTravelInfo.getUserId()) ? -1 : myDataBase.insert(TABLE_TRAVEL, null, values);

		// count is -1 either because the row already exists or because the insert failed; both
		// cases then try an update by userid. The method therefore returns true when the insert
		// made a row or the update changed at least one.
		if((int)count == -1) {
			count = myDataBase.update(TABLE_TRAVEL,values, COLUMN_TRAVEL_USERID+" = ?", new String[] {objOfUserTravelInfo.getUserId()});
		}
		Log.d("TAG", "TAG");
		return count > 0;
	}

	/**
	 * Updates only the departure columns of an existing travel row and never inserts, so it
	 * returns false until UpdateUserArrivalInfo or UpdateUserTravellingDetails has created the
	 * user's row.
	 */
	public boolean UpdateUserDepartureInfo(DepartureTravellingDTO objOfDepartureInfo) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_TRAVEL_TRNO, objOfDepartureInfo.getmUserID());
		values.put(COLUMN_TRAVEL_USERID, objOfDepartureInfo.getmUserID());
		values.put(COLUMN_DEPARTURE_VECHICAL_NUMBER, objOfDepartureInfo.getmUserDepartureFlightNumber());
		values.put("departuredate", objOfDepartureInfo.getmDepartueFlightDate());
		values.put("departuretime", objOfDepartureInfo.getmDepartueFLightTime());
		values.put("departure_intercity_status", objOfDepartureInfo.getmTravelByRoadPuneToMumbai());
		values.put("departure_intercity_accomodation", objOfDepartureInfo.getmNeedAccInMumbai());
		values.put("departure_intercity_checkin", objOfDepartureInfo.getmMumbaiHotelCheckInDate());
		values.put("departure_intercity_checkout", objOfDepartureInfo.getmMumbaiHotelCheckOutDate());
		values.put("isMumbaiDeparture", objOfDepartureInfo.getIsMumbaiDeparture());

		int update = myDataBase.update(TABLE_TRAVEL, values, COLUMN_TRAVEL_USERID + "= ?", new String[] {objOfDepartureInfo.getmUserID()});
		Log.d("TAG", "TAG");
		return update > 0;
	}
	
	/**
	 * Reads the arrival columns of every travel row for this user with no event filter, so rows of
	 * several events all come back.
	 */
	public ArrayList<UserTravellingDetails> getUserArrivalData(String userid) {
		String selectQuery =  "SELECT  * FROM " + DataBaseHelper.TABLE_TRAVEL + " WHERE " + DataBaseHelper.COLUMN_TRAVEL_USERID +"= ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userid)});
		ArrayList<UserTravellingDetails> userDTOList = new ArrayList<>();
		
		if (cursor != null && cursor.moveToFirst())
		{
			do {
				String mArrivalFlightNumber = cursor.getString(cursor.getColumnIndex("arrivalvehicleno"));
				String mArrivalFlightDate = cursor.getString(cursor.getColumnIndex("arrivaldate"));
				String mArrivalFlightTime = cursor.getString(cursor.getColumnIndex(COLUMN_ARRIVAL_TIME));
				String mTravelMumbaiToPune = cursor.getString(cursor.getColumnIndex("arrival_intercity_status"));
				String mMumbaiAccommodation = cursor.getString(cursor.getColumnIndex("arrival_intercity_accomodation"));
				String mMumbaiCheckinDate = cursor.getString(cursor.getColumnIndex("arrival_intercity_checkindate"));
				String mMumbaiCheckinTime = cursor.getString(cursor.getColumnIndex("arrival_intercity_checkintime"));
				String mHotelAccommodationPune = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_HOTEL));
				String mPuneCheckinDate = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_CHECK_IN_DATE));
				// check_in_time is read through the private alias, the same column
				// UpdateUserArrivalInfo writes.
				String mPuneCheckinTime = cursor.getString(cursor.getColumnIndex(COLUMN_TRAVEL_IN_TIME));
				String isPuneArrival = cursor.getString(cursor.getColumnIndex("isPuneArrival"));
				UserTravellingDetails objUserInfoDTO = new UserTravellingDetails(userid, mArrivalFlightNumber,  mArrivalFlightDate,  mArrivalFlightTime, mTravelMumbaiToPune,  mMumbaiAccommodation,  mMumbaiCheckinDate,  mMumbaiCheckinTime,  mHotelAccommodationPune, mPuneCheckinDate,  mPuneCheckinTime,isPuneArrival);
				userDTOList.add(objUserInfoDTO);

			}

			while (cursor.moveToNext());
		}

		cursor.close();
		return userDTOList;
	}
	/**
	 * Departure counterpart of getUserArrivalData, also without an event filter; the departure
	 * accommodation value fills two constructor arguments.
	 */
	public ArrayList<DepartureTravellingDTO> getUserDepartureData(String userid) {
		String selectQuery =  "SELECT  * FROM "+DataBaseHelper.TABLE_TRAVEL+" WHERE "+DataBaseHelper.COLUMN_TRAVEL_USERID+"= ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userid)});
		ArrayList<DepartureTravellingDTO> userDTOList = new ArrayList<>();
		
		if (cursor != null && cursor.moveToFirst())
		{
			do {
				String mDepartureFlightNumber = cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTURE_VECHICAL_NUMBER));
				String mDepartureDate = cursor.getString(cursor.getColumnIndex("departuredate"));
				String mDepartureTime = cursor.getString(cursor.getColumnIndex("departuretime"));
				String mTravelPuneToMumbai = cursor.getString(cursor.getColumnIndex("departure_intercity_status"));
				String mHotelAccommodationMumbai = cursor.getString(cursor.getColumnIndex("departure_intercity_accomodation"));
				String mDepartureCheckinDate = cursor.getString(cursor.getColumnIndex("departure_intercity_checkin"));
				String mDepartureCheckOutDate = cursor.getString(cursor.getColumnIndex("departure_intercity_checkout"));
				String isMumbaiDeaparture = cursor.getString(cursor.getColumnIndex("isMumbaiDeparture"));

				DepartureTravellingDTO objUserInfoDTO = new DepartureTravellingDTO(userid,  mDepartureFlightNumber,  mDepartureDate,  mDepartureTime,  mTravelPuneToMumbai,  mHotelAccommodationMumbai,  mHotelAccommodationMumbai,  mDepartureCheckinDate,  mDepartureCheckOutDate,isMumbaiDeaparture);

				userDTOList.add(objUserInfoDTO);

			}

			while (cursor.moveToNext());
		}

		cursor.close();
		return userDTOList;
	}
	/**
	 * Maps each user row with this trno to a UserInfoDTO with profile fields only; passport fields
	 * are left blank and the company name comes from the country column.
	 */
	public ArrayList<UserInfoDTO> getUserInformation(String userid) {
		String selectQuery =  "SELECT  * FROM " + DataBaseHelper.TABLE_EVENT_USER + " WHERE " + DataBaseHelper.COLUMN_EVENT_USER_TRNO + "= ?";
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] {String.valueOf(userid)});
		ArrayList<UserInfoDTO> userDTOList = new ArrayList<>();
		
		if (cursor != null && cursor.moveToFirst())
		{
			do {
				String trno = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_TRNO));
				String mUserFullName = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_NAME));
				String mUserEmailId = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_EMAIL));
				String mUserMobileNo = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_MOBILE));
				String mUserDesignation = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_DESIGNATION));
				String mCostCenter = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_COST_CENTER));
				String mUserDivision = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_DIVISION));
				String mCompanyName = cursor.getString(cursor.getColumnIndex("country"));
				String mCountryCode = cursor.getString(cursor.getColumnIndex("countrycode"));
				String mUserGender = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_GENDER));
				String mTShirtSize = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_USER_T_SHIRT_SIZE));
				
				UserInfoDTO objUserInfoDTO = new UserInfoDTO(trno, mUserFullName, mUserDesignation, mCostCenter, mUserDivision, "", mCountryCode,mUserMobileNo, mUserEmailId, mUserGender, mTShirtSize, "",
						"", "", "", mCompanyName);
				userDTOList.add(objUserInfoDTO);
			}
			while (cursor.moveToNext());
		}
		
		cursor.close();
		return userDTOList;
	}

	/**
	 * Reads columns by position, so the values follow the cursor's column order; getString gives
	 * numbers as text and null for an SQL NULL.
	 */
	private ArrayList<String> cursorToData(Cursor cur) {
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = 0; i < cur.getColumnCount(); i++) {
			temp.add(cur.getString(i));
		}
		return temp;
	}

	/**
	 * Looks each column up by its own name; with distinct column names this yields the same order
	 * as reading by position.
	 */
	private ArrayList<String> cursorToDynamicTable(Cursor cur) {
		ArrayList<String> temp = new ArrayList<String>();
		for(int i=0; i<cur.getColumnNames().length;i++) {
			temp.add(cur.getString(cur.getColumnIndex(cur.getColumnName(i))));
		}
		return temp;
	}

	/**
	 * Keeps only the row's type column, so the cursor must include it.
	 */
	private DepartmentTypes cursorToHelptypeTypes(Cursor cur) {
		DepartmentTypes temp = new DepartmentTypes();
		temp.setDepartmenttypename(cur.getString(cur.getColumnIndex(COLUMN_HELPLINE_TYPE)));
		return temp;
	}
	/**
	 * Builds one ContentValues from the parallel columns and dataValues lists, where dataValues
	 * needs at least as many entries, and inserts it with insertOrThrow. It returns the new row
	 * id; when the insert throws, for example on a constraint, the trace is printed and 0 is
	 * returned rather than -1.
	 */
	public long setDynamicTableData(ArrayList<String> dataValues,ArrayList<String> columns, String tableName) {

		ContentValues cvs = new ContentValues();
		for (int i = 0; i < columns.size(); i++) {
			cvs.put(columns.get(i), dataValues.get(i));
			Log.e("Inserted id is : ", "Insertedid : " + cvs);
		}

		long affectedRows = 0;
		try {
			affectedRows = myDataBase.insertOrThrow(tableName, null, cvs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return affectedRows;
	}

	/**
	 * Returns the name of the event with this trno, or an empty string when no row matches.
	 */
	public String getEventName(String trno) {
		String event_name = "";
		Cursor cursor = myDataBase.query(TABLE_EVENT_MASTER, new String[]{COLUMN_EVENT_NAME},
				COLUMN_EVENT_TRNO + "=?", new String[] {String.valueOf(trno)},
				null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			event_name = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_NAME));
			cursor.close();
		}
		return event_name;
	}

	/**
	 * Returns poll_type from the first row of the query, or an empty string when there are no
	 * rows; columns must include poll_type or be null, otherwise getColumnIndex gives -1 and the
	 * read fails.
	 */
	public String getPollType(String tableName,
			String[] columns, String selection, String orderBy, String groupby) {

		String result = "";
		Cursor cur = myDataBase.query(tableName, columns, selection, null,
				groupby, null, orderBy);
		
		if(cur.getCount() <= 0){
			result = "";
		}else{

			cur.moveToFirst();
			cur.getCount();
			result = cur.getString(cur.getColumnIndex(COLUMN_POLL_TYPE));
			cur.close();
		}
		return result;

	}

	/**
	 * SQLite accepts these MySQL-style declarations: backticks quote names, and types such as
	 * int(11) and varchar(50) take INTEGER and TEXT affinity, with the length ignored. onUpgrade
	 * runs this statement after the ALTERs.
	 */
	String createVideoTableSql = "CREATE TABLE `" + TABLE_VIDEO + "` (\n" +
			"  `" + COLUMN_VIDEO_TRNO + "` int(11) NOT NULL,\n" +
			"  `" + COLUMN_VIDEO_EVENTID + "` varchar(50) NOT NULL,\n" +
			"  `" + COLUMN_VIDEO_USERID + "` varchar(25) NOT NULL,\n" +
			"  `name` text NOT NULL,\n" +
			"  `act_name` text NOT NULL,\n" +
			"  `act_description` text NOT NULL,\n" +
			"  `video` varchar(50) NOT NULL,\n" +
			"  `status` text NOT NULL,\n" +
			"  `option` text NOT NULL,\n" +
			"  `allow` varchar(20) NOT NULL,\n" +
			"  `sequence` int(20) DEFAULT NULL,\n" +
			"  `sequence2` text NOT NULL,\n" +
			"  `entry_by` varchar(20) DEFAULT NULL,\n" +
			"  `entry_date` varchar(20) DEFAULT NULL,\n" +
			"  `entry_time` varchar(20) DEFAULT NULL,\n" +
			"  `last_modify_by` varchar(20) DEFAULT NULL,\n" +
			"  `ip_addr` varchar(20) DEFAULT NULL,\n" +
			"  `comp_name` varchar(50) DEFAULT NULL\n" +
			")";

	/**
	 * pollTrno is matched against the poll's eventid and op against its status, both bound as
	 * arguments. Each row becomes a PollQuestionsDTO that also carries poll_type, so the
	 * constructor's ALTER must have added that column. A failure is logged and the rows read so
	 * far are returned.
	 */
	public ArrayList<PollQuestionsDTO> getPollQuestionTable(String pollTrno,String op) {
		ArrayList<PollQuestionsDTO> result = new ArrayList<>();
		try {

			String whereQuery = "select * from " + TABLE_POLL + " where " + TABLE_POLL +"." + COLUMN_POLL_EVENTID
					+ " = ?"+ " and  " + TABLE_POLL +"." + COLUMN_POLL_STATUS
					+ " = ?" ;

			Cursor cur = myDataBase.rawQuery(whereQuery, new String[] {String.valueOf(pollTrno), String.valueOf(op)});
			if (cur != null && cur.moveToFirst()) {
				do {
					String trno = cur.getString(cur.getColumnIndex(COLUMN_POLL_TRNO));
					String rating = cur.getString(cur.getColumnIndex("rating"));
					String vendorid = cur.getString(cur.getColumnIndex(COLUMN_POLL_EVENTID));
					String userid = cur.getString(cur.getColumnIndex(COLUMN_POLL_USERID));
					String questno = cur.getString(cur.getColumnIndex(COLUMN_POLL_SEQ_NO));
					String quesType = cur.getString(cur.getColumnIndex(COLUMN_POLL_QUESTION_TYPE));
					String question = cur.getString(cur.getColumnIndex(COLUMN_POLL_QUESTION));
					String options = cur.getString(cur.getColumnIndex(COLUMN_POLL_OPTION));
					String answer = cur.getString(cur.getColumnIndex(COLUMN_POLL_ANSWER));
					String status = cur.getString(cur.getColumnIndex(COLUMN_POLL_STATUS));
					String entrybyvalue = cur.getString(cur.getColumnIndex(COLUMN_POLL_ENTRYBY));
					String entrydatevalue = cur.getString(cur.getColumnIndex(COLUMN_POLL_ENTRYDATE));
					String entrytimevalue = cur.getString(cur.getColumnIndex(COLUMN_POLL_ENTRYTIME));
					String lastmodifybyvalue = cur.getString(cur.getColumnIndex(COLUMN_POLL_LASTMODIFYBY));
					String ip = cur.getString(cur.getColumnIndex(COLUMN_POLL_IP));
					String company = cur.getString(cur.getColumnIndex(COLUMN_POLL_COMPNAME));
					String pollType = cur.getString(cur.getColumnIndex(COLUMN_POLL_TYPE));

					PollQuestionsDTO objFaqDTO = new PollQuestionsDTO(trno,
							rating, vendorid, userid, questno, quesType,question,
							options, answer, status, entrybyvalue,entrydatevalue,entrytimevalue,
							lastmodifybyvalue,ip,company,pollType);

					result.add(objFaqDTO);
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (SQLException sqle) {
			Log.d("SqlException", sqle.getMessage());
		} catch (Exception e) {
			Log.d("SqlException", e.getMessage());
		}
		return result;
	}

	/**
	 * Sets status on the event with this trno and returns the number of rows changed, 0 when the
	 * trno is unknown.
	 */
	public int updateIsEventStatus(String eventTrno,String status) {

		int affectedRow = 0;

		ContentValues cvs = new ContentValues();
		cvs.put(COLUMN_EVENT_STATUS,status+"");
		affectedRow = myDataBase.update(TABLE_EVENT_MASTER,cvs, COLUMN_EVENT_TRNO+"=?", new String[] {String.valueOf(eventTrno)});

		return affectedRow;

	}

	/**
	 * Updates the profile columns of the user row whose trno is userTrno and returns the rows
	 * changed, or -1 after a SQLException.
	 */
	public int updateUserEventMaster(String designation, String costCenter, String division, String location,
			String zone, String email, String dob, String tShirtSize, String gender, String something1,
			String something2, String something3, String userTrno, String emailId, String name) {

		ContentValues cvs = new ContentValues();
		cvs.put(COLUMN_EVENT_USER_COST_CENTER, costCenter);
		cvs.put(COLUMN_EVENT_USER_DIVISION, division);
		cvs.put(COLUMN_EVENT_USER_DESIGNATION, designation);
		cvs.put(COLUMN_EVENT_USER_LOCATION, location);
		cvs.put(COLUMN_EVENT_USER_ZONE, zone);
		cvs.put(COLUMN_EVENT_USER_NAME, name);
		cvs.put(COLUMN_EVENT_USER_GENDER, gender);
		cvs.put(COLUMN_EVENT_USER_DOB, dob);
		cvs.put(COLUMN_EVENT_USER_EMAIL, email);
		// email_id is put twice and ContentValues keeps the later value, so emailId is what gets
		// stored.
		cvs.put(COLUMN_EVENT_USER_EMAIL, emailId);
		cvs.put(COLUMN_EVENT_USER_T_SHIRT_SIZE, tShirtSize);
		cvs.put(COLUMN_EVENT_USER_SOMETHING_1, something1);
		cvs.put(COLUMN_EVENT_USER_SOMETHING_2, something2);
		cvs.put(COLUMN_EVENT_USER_SOMETHING_3, something3);

		int affectedRow;
		try {
			affectedRow = myDataBase.update(TABLE_EVENT_USER, cvs, COLUMN_EVENT_USER_TRNO + "=?", new String[] {String.valueOf(userTrno)});
		} catch (SQLException e) {
			Log.d("TAG", "TAG");
			affectedRow = -1;
		}
		return affectedRow;
	}

	/**
	 * Reads the event's facilities column as a JSON array of facility trnos, keeps the allowed
	 * ones, and loads those facilities in seqno order as FacilityMasterDTOs. Any failure, such as
	 * a missing event row, invalid JSON or nothing left after filtering, is logged and whatever
	 * was gathered is returned, often an empty list.
	 */
	public ArrayList<FacilityMasterDTO> getMenus(int eventTrno) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<FacilityMasterDTO> result2 = new ArrayList<FacilityMasterDTO>();
		try {
			// eventTrno is an int, so the concatenated selection contains only digits.
			Cursor cur = myDataBase.query(TABLE_EVENT_MASTER, new String[]{COLUMN_EVENT_FACILITIES}, COLUMN_EVENT_TRNO + "=" + eventTrno, null, null, null, null);
			cur.moveToFirst();
			JSONArray jsonArray = new JSONArray(cur.getString(cur.getColumnIndex(COLUMN_EVENT_FACILITIES)));
			String temp = "";
			// facilities 18 and 12 are left out of the menu
			for (int k = 0; k < jsonArray.length(); k++) {
				// equals compares against the strings "18" and "12", so only elements stored as
				// JSON strings are left out; a numeric 18 in the array is an Integer and stays.
				if (jsonArray.get(k).equals("18") || jsonArray.get(k).equals("12")) {
				} else {
					// From ["3","5","12","7"] this builds "3,5,7,", and the trailing comma is cut
					// below.
					temp += jsonArray.get(k) + ",";
				}
			}
			// When nothing was kept temp is empty, lastIndexOf gives -1 and substring throws,
			// which sends control to the catch with an empty result.
			temp = temp.substring(0, temp.lastIndexOf(","));
			cur.close();

			// temp goes in unquoted as an IN list, so each entry must be a number or already
			// quoted; the rows come back sorted by seqno ascending.
			Cursor cur2 = myDataBase.query(TABLE_FACILITY_MASTER, null, COLUMN_FACILITY_TRNO + " in (" + temp + ")", null, null, null, COLUMN_FACILITY_SEQ_NO +" asc");
			cur2.moveToFirst();
			while (!cur2.isAfterLast()) {
				result.add(cursorToMenus(cur2));
				String facilitytrno = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_TRNO));
				String facilityName = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_NAME));
				String facilityType = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_TYPE));
				String facilityIcon = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_ICON));
				String seqno = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_SEQ_NO));
				String status = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_STATUS));
				String actiontocall = cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_CALLACT));
				FacilityMasterDTO objFacilityMasterDTO = new FacilityMasterDTO(facilitytrno, facilityName,facilityType, facilityIcon, seqno, status, actiontocall);
				result2.add(objFacilityMasterDTO);
				cur2.moveToNext();
			}

		} catch (Exception e) {
			Log.e("Error", "e : "+ e.toString());
		}
		return result2;

	}

	/**
	 * Reads seven facility columns of the current row in a fixed order, taking app_icon where the
	 * DTO built in getMenus uses icon.
	 */
	private ArrayList<String> cursorToMenus(Cursor cur2) {
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_TRNO)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_NAME)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_TYPE)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_APP_ICON)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_SEQ_NO)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_STATUS)));
		temp.add(cur2.getString(cur2.getColumnIndex(COLUMN_FACILITY_CALLACT)));
		return temp;
	}

	/**
	 * Lists the user's videos for one event with trno, local_path, act_name and act_description;
	 * the image path in each LocalDataForVideo is always empty. Any failure is logged and the
	 * videos read so far are returned.
	 */
	public ArrayList<LocalDataForVideo> getLocalVideoList(String user_id, String event_id) {
		ArrayList<LocalDataForVideo> temp = new ArrayList<>();
		try{
			String query = "select "+TABLE_VIDEO+"."+COLUMN_VIDEO_TRNO+","+
					TABLE_VIDEO+".local_path,"+
					TABLE_VIDEO+".act_name,"+
					TABLE_VIDEO+".act_description"+
					" from "+TABLE_VIDEO+
					" where "+TABLE_VIDEO+"."+COLUMN_VIDEO_USERID+"=?"+
					" and "+TABLE_VIDEO+"."+COLUMN_VIDEO_EVENTID+"=?";
			Cursor cursor = myDataBase.rawQuery(query,new String[] {String.valueOf(user_id), String.valueOf(event_id)});
			if(cursor != null && cursor.moveToFirst()){
				do{
					int trno = cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_TRNO));
					String new_image_path = "";
					String local_path = cursor.getString(cursor.getColumnIndex("local_path"));
					String act_name = cursor.getString(cursor.getColumnIndex("act_name"));
					String act_description = cursor.getString(cursor.getColumnIndex("act_description"));


					LocalDataForVideo localDataForVideo = new LocalDataForVideo(trno,new_image_path,local_path,act_name,act_description);

					temp.add(localDataForVideo);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}catch(SQLException sqle){
			Log.d("SqlException", sqle.getMessage());
		}catch (Exception e) {
			Log.d("SqlException", e.getMessage());
		}

		return temp;
	}
	
	/**
	 * Highest poll trno, or 0 for an empty table, by the same descending sort as
	 * setCommentMaxtrno.
	 */
	public int setPollMaxtrno() {
		int maxtrno = 0;
		Cursor cur = myDataBase.query(TABLE_POLL, null, null, null, null,
				null, COLUMN_POLL_TRNO + " desc");
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			maxtrno = cur.getInt(cur.getColumnIndex(COLUMN_POLL_TRNO));
		}
		cur.close();
		return maxtrno;

	}

}
