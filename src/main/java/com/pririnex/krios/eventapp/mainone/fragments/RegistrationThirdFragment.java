/*
 * Collects the third registration step's travel details (arrival pickup flight, hotel check-in and
 * check-out dates, departure drop flight) and restores them from the local database when the view
 * is created. On submit, the fields are validated and written to the local database through
 * DataBaseHelper, and then the stored user info is posted to a web service. Each upload step
 * starts the next: UploadUserInfo posts the profile, and its success dialog launches
 * UploadUserTravellingDetails with the gender returned by the server. That task's success dialog
 * clears the back stack and opens HomeGridActivity. The two "not required" checkboxes decide which
 * flight fields are validated, saved and shown.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.pririnex.krios.eventapp.mainone.HomeGridActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravelDetailsDTO;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.DateUtils;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegistrationThirdFragment extends Fragment implements View.OnClickListener, Step {
    /**
     * Set in onAttach from the host context.
     */
    FragmentCallbackThird callback;
    private EditText mUserFlight, mUserArrivalDate, mUserArrivalTime, mDepartueFlightNumber, mDepartureFlightTime, mDepartureFlightDate, mPuneHotelAccommodationCheckInDate, mPuneHotelAccommodationCheckOutDate;
    /**
     * Read by callToAnotherValidation and written into the saved DTO as "true"/"false" strings;
     * onCreateView resets all three to false.
     */
    private boolean mPuneAccommodationFlag, mMumbaiToPuneFlag, mMumbaiAccommodationFlag;
    private DatePickerDialog flightDatePickerDialog;
    private DatePickerDialog flightDepartureDatePickerDialog;
    private DatePickerDialog mMumbaiHotelCheckInDateDialog;
    private DatePickerDialog mMumbaiHotelCheckOutDateDialog;
    private DatePickerDialog mPuneHotelCheckInDateDialog;
    private DatePickerDialog mPuneHotelCheckOutDateDialog;
    private TimePickerDialog flightTimePickerDialog;
    private TimePickerDialog flightDepartureTimePickerDialog;
    private Button btnSubmitUserTravelDetails;
    /**
     * Shared by every date picker, the saved values and callToSecondDateValidation, so all date
     * text follows the "dd-MMM-yyyy" pattern; Locale.US keeps the month abbreviation in English
     * whatever the device language.
     */
    private SimpleDateFormat dateFormatter;
    private CheckBox cbPickupNotRequired, cbDropNotRequired;
    private LinearLayout ll_pickup_container, ll_drop_container;
    /**
     * Each mirrors its checkbox: isPuneArrival is true when pickup is not required, and
     * isMumbaiDeparture is true when drop is not required. Both are saved as strings and read back
     * by callToSetData.
     */
    private boolean isPuneArrival, isMumbaiDeparture;
    private DataBaseHelper dataBaseHelper;

    public RegistrationThirdFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentCallbackThird, or this cast throws
        // ClassCastException when the fragment attaches.
        callback = (RegistrationThirdFragment.FragmentCallbackThird) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_registration_third,
                container, false);

        btnSubmitUserTravelDetails = view.findViewById(R.id.btnSubmitUserTravelDetails);
        mUserFlight = view.findViewById(R.id.filghtNumber);
        mUserArrivalDate = view.findViewById(R.id.flightDate);
        mUserArrivalTime = view.findViewById(R.id.flightTime);
        mDepartueFlightNumber = view.findViewById(R.id.departueFlightNo);
        mDepartureFlightDate = view.findViewById(R.id.departureFlightDate);
        mDepartureFlightDate.setOnClickListener(this);
        mDepartureFlightTime = view.findViewById(R.id.departureFlightTime);
        mDepartureFlightTime.setOnClickListener(this);
        cbPickupNotRequired = view.findViewById(R.id.cbPickupNotRequired);
        ll_pickup_container = view.findViewById(R.id.ll_pickup_container);
        cbDropNotRequired = view.findViewById(R.id.cbDropNotRequired);
        ll_drop_container = view.findViewById(R.id.ll_drop_container);
        mPuneHotelAccommodationCheckInDate = view.findViewById(R.id.mPuneHotelCheckInDate);
        mPuneHotelAccommodationCheckOutDate = view.findViewById(R.id.mPuneHotelCheckOutDate);
        // Flags are reset on every view creation, before callToSetData may tick the checkboxes.
        mMumbaiToPuneFlag = false;
        isPuneArrival = false;
        isMumbaiDeparture = false;
        mMumbaiAccommodationFlag = false;
        mPuneAccommodationFlag = false;
        btnSubmitUserTravelDetails.setOnClickListener(this);
        mUserArrivalDate.setOnClickListener(this);
        mUserArrivalTime.setOnClickListener(this);
        mPuneHotelAccommodationCheckInDate.setOnClickListener(this);
        mPuneHotelAccommodationCheckOutDate.setOnClickListener(this);
        dataBaseHelper = new DataBaseHelper(getActivity());
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        SharedPreferences prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String user_id = prefs.getString("usertrno", "");


        // Both time pickers open at the current hour and minute as read when the view is built,
        // not when the dialog is shown.
        Calendar calendar = Calendar.getInstance();
        flightTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The minute is not zero-padded, so choosing 9 hours and 5 minutes stores "9:5".
                mUserArrivalTime.setText(hourOfDay + ":" + minute);
                mUserArrivalTime.setError(null);

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);


        // Registered before callToSetData runs, so when restored data ticks this box the listener
        // also updates isPuneArrival and hides the pickup fields.
        cbPickupNotRequired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPuneArrival = isChecked;
                // INVISIBLE keeps the container's space in the layout while hiding its fields.
                ll_pickup_container.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            }
        });

        cbDropNotRequired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMumbaiDeparture = isChecked;
                ll_drop_container.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            }
        });


        flightDepartureTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mDepartureFlightTime.setText(hourOfDay + ":" + minute);
                mDepartureFlightTime.setError(null);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // Must run after the checkbox listeners and the DataBaseHelper are set up, since it reads
        // the database and may toggle the checkboxes.
        callToSetData();
        return view;

    }

    /**
     * Saves the form to the local database and, if that succeeds and the device is online, starts
     * the upload chain. Offline, the data is only saved locally.
     */
    private void InserToDbNew() {
        SharedPreferences prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String usertrno = prefs.getString("usertrno", "");

        String event_id = MyConstants.eventID;
        String arrival_flightno = "";
        String arrival_flight_date = "";
        String arrival_flight_time = "";

        // Hotel dates are always saved, while the flight fields are saved only for the directions
        // whose "not required" box is unchecked.
        String accomodation_checkin_date = mPuneHotelAccommodationCheckInDate.getText().toString().trim();
        String accomodation_checkout_date = mPuneHotelAccommodationCheckOutDate.getText().toString().trim();

        // With pickup not required, the arrival values stay empty strings instead of whatever text
        // is still in the hidden fields.
        if (!cbPickupNotRequired.isChecked()) {
            arrival_flightno = mUserFlight.getText().toString().trim();
            arrival_flight_date = mUserArrivalDate.getText().toString().trim();
            arrival_flight_time = mUserArrivalTime.getText().toString().trim();

        }

        String departure_flight_no = "";
        String departure_flight_date = "";
        String departure_flight_time = "";
        if (!cbDropNotRequired.isChecked()) {
            departure_flight_no = mDepartueFlightNumber.getText().toString().trim();
            departure_flight_date = mDepartureFlightDate.getText().toString().trim();
            departure_flight_time = mDepartureFlightTime.getText().toString().trim();
        }
        // The constructor is positional, so argument order decides which DTO field gets each
        // value. Booleans become "true" or "false" by string concatenation.
        UserTravelDetailsDTO userDto = new UserTravelDetailsDTO(arrival_flightno, arrival_flight_date, arrival_flight_time,
                mMumbaiToPuneFlag + "", mMumbaiAccommodationFlag + "", "", "", false + "", accomodation_checkin_date, accomodation_checkout_date, departure_flight_no,
                departure_flight_date, departure_flight_time, false + "", false + "", "", "",
                usertrno, event_id, isPuneArrival + "", isMumbaiDeparture + "");

        // Only a successful local update leads to the network upload.
        boolean trStatus = dataBaseHelper.UpdateUserTravellingDetails(userDto);

        if (trStatus) {

            // The upload sends the stored user profile for this usertrno, not this form's fields,
            // and only the first row is used.
            ArrayList<UserInfoDTO> infoDtoArrayList = dataBaseHelper.getUserInformationWebData(usertrno);

            Log.d("TAG", "TAG");

            // With no stored profile row, nothing is uploaded and no message is shown.
            if (infoDtoArrayList.size() > 0) {
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {
                    createMultipartUitilityWebService(infoDtoArrayList.get(0));
                }
            }

        }
    }

    private void callToAlertBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage("Please select your hotel accommodation");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * The result depends on the accommodation flags. Mumbai-only accommodation passes at once, no
     * Pune accommodation shows the alert and fails, and Pune accommodation requires both hotel
     * dates to be non-empty.
     */
    private boolean callToAnotherValidation() {
        String puneCheckInDateStr = mPuneHotelAccommodationCheckInDate.getText().toString().trim();
        String puneCheckOutDateStr = mPuneHotelAccommodationCheckOutDate.getText().toString().trim();

        if (mMumbaiAccommodationFlag && !mPuneAccommodationFlag) {
            return true;
        } else if (!mPuneAccommodationFlag) {
            callToAlertBox();
            return false;

        } else if (mPuneAccommodationFlag) {
            if (puneCheckInDateStr.isEmpty()) {
                mPuneHotelAccommodationCheckInDate.requestFocus();
                mPuneHotelAccommodationCheckInDate.setError("Please select hotel check-in date");
                return false;
            } else if (puneCheckOutDateStr.isEmpty()) {
                mPuneHotelAccommodationCheckOutDate.requestFocus();
                mPuneHotelAccommodationCheckOutDate.setError("Please select hotel check-in date");
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Rejects a check-in date later than the check-out date, and a same-day pair passes. For
     * example, check-in on the 12th and check-out on the 10th of the same month makes
     * checkDate.after(date) true, so the check-out field gets "Invalid date".
     */
    private boolean callToSecondDateValidation() {
        String udpatecheckoutdate = mPuneHotelAccommodationCheckOutDate.getText().toString().trim();
        String checkInDateStr = mPuneHotelAccommodationCheckInDate.getText().toString().trim();
        try {
            Date date = dateFormatter.parse(udpatecheckoutdate);
            Date checkDate = dateFormatter.parse(checkInDateStr);
            if (checkDate.after(date)) {
                mPuneHotelAccommodationCheckOutDate.requestFocus();
                mPuneHotelAccommodationCheckOutDate.setError("Invalid date");
                return false;
            }
            Log.d("TAG", "TAG");
            Log.d("TAG", "TAG");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fills the form from the first travel row saved for this user and event, if any.
     */
    private void callToSetData() {
        SharedPreferences prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String usertrno = prefs.getString("usertrno", "");
        String event_id = MyConstants.eventID;

        ArrayList<UserTravelDetailsDTO> userTravelDetailsDTOArrayList = dataBaseHelper.getUserTravelInformationWebData(usertrno, event_id);

        if (userTravelDetailsDTOArrayList.size() > 0) {
            UserTravelDetailsDTO dto = userTravelDetailsDTOArrayList.get(0);

            mPuneHotelAccommodationCheckInDate.setText(dto.getmPuneCheckinDate());
            // The check-out field is filled from the DTO's getmPuneCheckinTime value.
            mPuneHotelAccommodationCheckOutDate.setText(dto.getmPuneCheckinTime());
            // Only the exact string "false" means pickup was required and restores the arrival
            // fields. null or any other value ticks the checkbox, which hides the pickup container
            // through its listener.
            if (dto.getIsPuneArrival() != null && dto.getIsPuneArrival().equals("false")) {
                mUserFlight.setText(dto.getmArrivalFlightNumber());
                mUserArrivalDate.setText(dto.getmArrivalFlightDate());
                mUserArrivalTime.setText(dto.getmArrivalFlightTime());
            } else {
                cbPickupNotRequired.setChecked(true);
            }

            // Same rule for departure: "false" restores the drop flight fields, and anything else
            // ticks the drop checkbox.
            if (dto.getIsMumbaiDeparture() != null && dto.getIsMumbaiDeparture().equals("false")) {
                mDepartueFlightNumber.setText(dto.getmDepartureFlightNumber());
                mDepartureFlightDate.setText(dto.getmDepartureDate());
                mDepartureFlightTime.setText(dto.getmDepartureTime());
            } else {
                cbDropNotRequired.setChecked(true);
            }
        }

    }


    private void createMultipartUitilityWebService(UserInfoDTO dbInfo) {

        // The element type of the array is UserInfoDTO, so the cast in doInBackground succeeds.
        new UploadUserInfo().execute(new UserInfoDTO[]{dbInfo});
    }


//-------------------------------------- upload user information -----------//////


    class UploadUserInfo extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed first thing in handleUploadResult, so it covers
         * the whole request.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.atlas_gecia));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread. It posts the profile as multipart text parts and returns
         * the response body on HTTP 200, or a plain text message on any other status or I/O
         * failure.
         */
        protected String postUserInfo(UserInfoDTO... paramses) {
            UserInfoDTO userDto = paramses[0];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            String result = "";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);

            try {
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("passportphoto", new StringBody(""));
                // Free-text fields such as name, designation, division, cost center and country
                // are sent with an explicit UTF-8 charset. The other parts use StringBody's
                // default.
                multipartEntity.addPart("name", new StringBody(userDto.getUserFullName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("trno", new StringBody(userDto.getUserId()));
                multipartEntity.addPart("designation", new StringBody(userDto.getUserDesignation(), Charset.forName("UTF-8")));
                multipartEntity.addPart("division", new StringBody(userDto.getUserDivision(), Charset.forName("UTF-8")));
                multipartEntity.addPart("cost_center", new StringBody(userDto.getCostCenter(), Charset.forName("UTF-8")));
                multipartEntity.addPart("country", new StringBody(userDto.getmCompanyName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("countrycode", new StringBody(""));
                multipartEntity.addPart("mobileno", new StringBody(userDto.getUserMobileNo()));
                multipartEntity.addPart("email_id", new StringBody(userDto.getUserEmailId()));
                multipartEntity.addPart("gender", new StringBody(userDto.getUserGender()));
                multipartEntity.addPart("t_shirt_size", new StringBody(userDto.getUserShirtSize()));
                multipartEntity.addPart("passportplace", new StringBody(""));
                multipartEntity.addPart("passportno", new StringBody(""));
                multipartEntity.addPart("passportexpirydate", new StringBody(""));
                multipartEntity.addPart("action", new StringBody("add_record"));
                multipartEntity.addPart("master_trno", new StringBody("22"));
                multipartEntity.addPart("userid", new StringBody(userDto.getUserId()));
                httpPost.setEntity(multipartEntity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                int statuscode = response.getStatusLine().getStatusCode();
                // Only a 200 response returns the server body. Any other status, or a caught
                // exception, yields a non-JSON string that handleUploadResult's parse then
                // rejects.
                if (statuscode == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpEntity);
                } else
                    result = "Error occurred! Http Status Code: " + statuscode;

            } catch (ClientProtocolException e) {
                result = e.toString();
            } catch (IOException e) {
                result = e.toString();
            }
            return result;
        }


        /**
         * Expects a JSON object with "success" and a "result" field whose value is itself JSON
         * text containing "gender". Any parse failure or missing key is logged and no dialog
         * appears.
         */
        protected void handleUploadResult(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            try {
                JSONObject jsonObject = new JSONObject(result);

                String success = jsonObject.getString("success");
                String ServiceResult = jsonObject.getString("result");
                JSONObject jsonObject1 = new JSONObject(ServiceResult);
                // gender is read before success is checked, so a response without it falls into
                // the catch even when success is "1".
                final String gender = jsonObject1.getString("gender");
                Log.d("TAG", "TAG");
                // Any success value other than "1" ends the flow silently after the progress
                // dialog closes.
                if (success.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("CT Event");
                    builder.setCancelable(false);
                    builder.setMessage("Information uploaded successfully...!!!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            String user_id = prefs.getString("usertrno", "");

                            // Re-reads the travel row from the database (the one InserToDbNew just
                            // saved) instead of the form fields.
                            ArrayList<UserTravelDetailsDTO> usertravelDtoArrayList = dataBaseHelper.getUserTravelInformationWebData(user_id, MyConstants.eventID);

                            if (usertravelDtoArrayList.size() > 0) {
                                // The travel upload starts only after the user presses OK on the
                                // success dialog, with the gender read from the response.
                                new UploadUserTravellingDetails(gender).execute(new UserTravelDetailsDTO[]{usertravelDtoArrayList.get(0)});
                            }
                        }
                    });
                    builder.show();
                }
            } catch (Exception e) {
                Log.d("Tag", "TAG");
                Log.d("Tag", "TAG");
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return postUserInfo((UserInfoDTO[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleUploadResult((String) o);
        }
    }


    /**
     * Second upload in the chain. It sends the saved travel row together with the gender from the
     * first response.
     */
    class UploadUserTravellingDetails extends AsyncTask {
        ProgressDialog progressDialog;
        String gender;

        UploadUserTravellingDetails(String genderType) {
            gender = genderType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.atlas_gecia));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread and passes the work to UserFunctions.uploadTravel. A null
         * result is handled in handleTravelResult.
         */
        protected JSONObject uploadTravelDetails(UserTravelDetailsDTO... paramses) {
            UserTravelDetailsDTO userTravelingDetailsDTO = paramses[0];
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json_travel = userFunctions.uploadTravel(userTravelingDetailsDTO, gender);

            return json_travel;
        }


        /**
         * On a non-null result with success "1", shows the thank-you dialog. A null result, other
         * success values or a JSON error only close the progress dialog.
         */
        protected void handleTravelResult(JSONObject json_travel) {
            progressDialog.dismiss();
            super.onPostExecute(json_travel);
            if (json_travel != null) {
                try {
                    String res = json_travel.getString("success");
                    if (res.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("Thank you for registration...!!!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack
                                // entry before leaving the activity.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                Intent intent = new Intent(getActivity(), HomeGridActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity().finish();
                                getActivity().startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The array passed to execute has element type UserTravelDetailsDTO, which makes this
            // cast valid.
            return uploadTravelDetails((UserTravelDetailsDTO[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleTravelResult((JSONObject) o);
        }
    }


    /**
     * The picker month is zero-based like Calendar's, so it is passed to set unchanged. The hour
     * and minute from getInstance remain, but the formatter prints only the date.
     */
    private void showFlightDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        flightDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                mUserArrivalDate.setText(dateFormatter.format(newDate.getTime()));
                mUserArrivalDate.setError(null);
                // A new arrival date clears both hotel dates so they are chosen again after it.
                mPuneHotelAccommodationCheckInDate.setText("");
                mPuneHotelAccommodationCheckOutDate.setText("");
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is shifted after the dialog is built, so the picker opens on today but
        // accepts tomorrow at the earliest. If today is the 10th, the 11th is the first date it
        // accepts.
        newCalendar.add(Calendar.DATE, 1);
        flightDatePickerDialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
        flightDatePickerDialog.show();
    }


    private void showFlightDepartureDatePicker() {

        Calendar newCalendar = Calendar.getInstance();
        flightDepartureDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                mDepartureFlightDate.setText(dateFormatter.format(newDate.getTime()));
                mDepartureFlightDate.setError(null);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // When an arrival date is set, departure cannot be before it. With no arrival date, any
        // departure date is allowed.
        if (mUserArrivalDate.getText() != null && !mUserArrivalDate.getText().toString().isEmpty()) {
            // The arrival text uses the same "dd-MMM-yyyy" pattern that dateFormatter wrote.
            Date date = DateUtils.getStrToDate(mUserArrivalDate.getText().toString(), "dd-MMM-yyyy");
            flightDepartureDatePickerDialog.getDatePicker().setMinDate(date.getTime());
        }
        flightDepartureDatePickerDialog.show();
    }


    private void showPuneCheckInDatePicker() {

        Calendar newCalendar = Calendar.getInstance();
        mPuneHotelCheckInDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                mPuneHotelAccommodationCheckInDate.setText(dateFormatter.format(newDate.getTime()));
                mPuneHotelAccommodationCheckInDate.setError(null);
                // Changing check-in clears check-out, so the pair is picked again in order.
                mPuneHotelAccommodationCheckOutDate.setText("");
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        mPuneHotelCheckInDateDialog.show();
    }

    /**
     * This picker has no minimum date. The order of check-in and check-out is enforced on submit
     * by callToSecondDateValidation.
     */
    private void showPuneCheckOutDatePicker() {

        Calendar newCalendar = Calendar.getInstance();
        mPuneHotelCheckOutDateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                mPuneHotelAccommodationCheckOutDate.setText(dateFormatter.format(newDate.getTime()));
                mPuneHotelAccommodationCheckOutDate.setError(null);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        mPuneHotelCheckOutDateDialog.show();
    }


    /**
     * Checks fields in screen order and stops at the first empty one, which gets focus and an
     * error. Arrival fields are checked only when pickup is required, both hotel dates always, and
     * departure fields only when drop is required.
     */
    private boolean validFieldsNew() {
        if (!cbPickupNotRequired.isChecked()) {
            if (mUserFlight.getText().toString().isEmpty()) {
                mUserFlight.requestFocus();
                mUserFlight.setError("Enter your Flight number");
                return false;
            } else if (mUserArrivalDate.getText().toString().isEmpty()) {
                mUserArrivalDate.requestFocus();
                mUserArrivalDate.setError("Please select flight date ");
                return false;
            } else if (mUserArrivalTime.getText().toString().isEmpty()) {
                // Clears a leftover arrival-date error once the date is filled and only the time
                // is missing.
                mUserArrivalDate.setError(null);
                mUserArrivalTime.requestFocus();
                mUserArrivalTime.setError("Please select flight time");
                return false;
            }
        }
        if (mPuneHotelAccommodationCheckInDate.getText().toString().isEmpty()) {
            mPuneHotelAccommodationCheckInDate.requestFocus();
            mPuneHotelAccommodationCheckInDate.setError("Please select hotel check-in date");
            return false;
        } else if (mPuneHotelAccommodationCheckOutDate.getText().toString().isEmpty()) {
            mPuneHotelAccommodationCheckOutDate.requestFocus();
            mPuneHotelAccommodationCheckOutDate.setError("Please select hotel check-in date");
            return false;
        }

        if (!cbDropNotRequired.isChecked()) {
            if (mDepartueFlightNumber.getText().toString().isEmpty()) {
                mDepartueFlightNumber.requestFocus();
                mDepartueFlightNumber.setError("Please enter your flight number");
                return false;
            } else if (mDepartureFlightDate.getText().toString().isEmpty()) {
                mDepartureFlightDate.requestFocus();
                mDepartureFlightDate.setError("Please select flight date");
                return false;
            } else if (mDepartureFlightTime.getText().toString().isEmpty()) {
                mDepartureFlightTime.requestFocus();
                mDepartureFlightTime.setError("Please select flight time");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the three arrival fields, after trimming, and ignores the pickup checkbox.
     */
    public boolean callToValidation() {
        String flight_number = mUserFlight.getText().toString().trim();
        String flight_date = mUserArrivalDate.getText().toString().trim();
        String flight_time = mUserArrivalTime.getText().toString().trim();


        if (flight_number.isEmpty()) {

            mUserFlight.requestFocus();
            mUserFlight.setError("Enter your Flight number");
            return false;

        } else if (flight_date.isEmpty()) {
            mUserArrivalDate.requestFocus();
            mUserArrivalDate.setError("Please select flight date ");
            return false;

        } else if (flight_time.isEmpty()) {
            mUserArrivalDate.setError(null);
            mUserArrivalTime.requestFocus();
            mUserArrivalTime.setError("Please select flight time");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all clickable fields: date and time fields open their pickers,
        // and the submit button runs validation and saving.
        switch (v.getId()) {
            case R.id.flightDate:
                showFlightDatePicker();
                break;
            case R.id.flightTime:
                flightTimePickerDialog.show();
                break;
            case R.id.departureFlightDate:
                showFlightDepartureDatePicker();
                break;
            case R.id.departureFlightTime:
                flightDepartureTimePickerDialog.show();
                break;
            case R.id.btnSubmitUserTravelDetails:

                // Submitting saves only after validFieldsNew and the hotel date order pass. The
                // upload chain starts from inside InserToDbNew.
                if (validFieldsNew() && callToSecondDateValidation())
                    InserToDbNew();


                break;

            case R.id.mPuneHotelCheckInDate:
                showPuneCheckInDatePicker();
                break;

            case R.id.mPuneHotelCheckOutDate:
                showPuneCheckOutDatePicker();
                break;
        }

    }

    /**
     * Returning null reports no verification error to the stepper. Validation for this step runs
     * on the submit button instead.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * The host activity implements this, as onAttach requires.
     */
    interface FragmentCallbackThird {

        public void onClickButtonThird();
    }
}
