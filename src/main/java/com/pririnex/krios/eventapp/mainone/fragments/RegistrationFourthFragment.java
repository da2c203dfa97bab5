/*
 * Collects a user's departure flight number, date, time and a departure checkbox, prefills them
 * from the local database, and on submit stores them locally and then starts a two-step upload.
 * The user number under "usertrno" in the "userinfo" preferences is the key for every database
 * read and write here. Submit runs callToValidation, then creatDTO, which saves to the database
 * before callToWebService starts UploadUserInfo. UploadUserInfo posts the stored profile as a
 * multipart form. When its JSON reply has success "1" and the user taps OK, it marks the user as
 * submitted and starts UploadUserTravellingDetails with the gender from that reply, whose own
 * success restarts the home screen.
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
import android.widget.TimePicker;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.pririnex.krios.eventapp.mainone.HomeGridActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.dto.DepartureTravellingDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.dto.UserTravelDetailsDTO;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.DateUtils;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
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
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegistrationFourthFragment extends Fragment implements View.OnClickListener, Step {

    /**
     * Bound in onCreateView, so they are null until the view has been created.
     */
    EditText flightNumberEdit, flightDateEdit, flightTimeEdit;
    CheckBox mumbaiDepartureCheckBox;
    Button submitButton;

    /**
     * The same "dd-MMM-yyyy" pattern is used to parse the stored arrival date, so the dates this
     * picker writes and the minimum date it reads share one format.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Set to false in onCreateView and not changed anywhere in this class, so creatDTO always
     * sends it as "false".
     */
    private boolean mMumbaiHotelFlag;
    /**
     * Follows the checkbox through the listener registered in onCreateView and is saved as text in
     * creatDTO.
     */
    private boolean isMumbaiDeparture;

    private DatePickerDialog flightDepartureDatePickerDialog;
    private TimePickerDialog flightTimePickerDialog;

    private DatePickerDialog mMumbaiHotelCheckinDate,mMumbaiHoteCheckOutDate;

    private DataBaseHelper dataBaseHelper;

    /**
     * Loaded once per view creation. Only the first entry's arrival date is used, as the lower
     * bound for the departure date.
     */
    private ArrayList<UserTravelDetailsDTO> userTravelDetailsDTOS;

    public RegistrationFourthFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_registration_fourth, container, false);
        flightNumberEdit=(EditText)view.findViewById(R.id.departueFlightNo);
        flightDateEdit=(EditText)view.findViewById(R.id.departureFlightDate);
        flightTimeEdit=(EditText)view.findViewById(R.id.departureFlightTime);
        mumbaiDepartureCheckBox=(CheckBox)view.findViewById(R.id.cbMumbaiDeparture);
        submitButton=(Button)view.findViewById(R.id.mSubmitBtn);

        // Both flags are reset each time the view is rebuilt, so a recreated fragment starts
        // unchecked until the user or the listener changes them.
        mMumbaiHotelFlag=false;
        isMumbaiDeparture=false;

        submitButton.setOnClickListener(this);
        flightDateEdit.setOnClickListener(this);
        flightTimeEdit.setOnClickListener(this);

        dataBaseHelper=new DataBaseHelper(getActivity());

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        // Missing keys default to an empty string, so a user who never submitted fails the
        // "submitted" check and keeps the layout's button label.
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        String userTrno=sharedPreferences.getString("usertrno","");
        String mStatus=sharedPreferences.getString("updateStatus","");
        // "submitted" is written by UploadUserInfo after a successful upload, so later visits
        // label the same button "Update".
        if(mStatus.equals("submitted"))
        {
            submitButton.setText("Update");
        }
        userTravelDetailsDTOS=dataBaseHelper.getUserTravelInformationWebData(userTrno,MyConstants.eventID);

        ArrayList<DepartureTravellingDTO> mDepartureArrayList=dataBaseHelper.getUserDepartureData(userTrno);

        // Only the first stored departure record is shown. With no record, the fields stay empty.
        if(mDepartureArrayList.size()>0){
            callToSetData(mDepartureArrayList.get(0));
        }


        mumbaiDepartureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isMumbaiDeparture=isChecked;
            }
        });




        // Built once per view, starting at the current hour and minute in 24-hour mode.
        Calendar mCal = Calendar.getInstance();
        flightTimePickerDialog=new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener(){

                    @Override
                    public void onTimeSet( TimePicker timePicker, int hour, int minute) {

                        // Values are not zero-padded: hour 9 and minute 5 give "9:5". Clearing the
                        // error removes the message set by callToValidation.
                        flightTimeEdit.setText(hour+":"+minute);
                        flightTimeEdit.setError(null);
                    }
                }, mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE), true);


        return view;
    }



    /**
     * Builds a fresh dialog on each tap, opening on today's date. When arrival data exists, days
     * before the first record's arrival date cannot be picked.
     */
    private void showFlightDepartureDatePicker() {
        Calendar newCalendar = Calendar.getInstance();
        flightDepartureDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so month index 0 formats as
                // "Jan" through dateFormatter.
                newDate.set(year, monthOfYear, dayOfMonth);
                flightDateEdit.setText(dateFormatter.format(newDate.getTime()));
                flightDateEdit.setError(null);

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The arrival date is parsed with the same pattern dateFormatter writes, so departure
        // cannot be set earlier than arrival.
        if(userTravelDetailsDTOS.size()>0){
            Date minDate = DateUtils.getStrToDate(userTravelDetailsDTOS.get(0).getmArrivalFlightDate(),"dd-MMM-yyyy");
            flightDepartureDatePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        }

        flightDepartureDatePickerDialog.show();
    }
    /**
     * Routes taps from the two picker fields and the submit button. Other views never reach here
     * because no other listener is set to this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.departureFlightDate:
                showFlightDepartureDatePicker();

                break;

            case R.id.departureFlightTime:
                flightTimePickerDialog.show();
                break;


            case R.id.mSubmitBtn:
               // Saving and uploading happen only when every field passes. A failed check leaves
               // the form for the user to correct.
               boolean mValidationFlag=callToValidation();
                if(mValidationFlag){
                    creatDTO();
                }

                break;


        }
    }

    /**
     * Copies stored strings straight into the fields. A null departure flag leaves the checkbox as
     * it is, and any value other than "true" unchecks it.
     */
    private void callToSetData(DepartureTravellingDTO dto) {
        flightNumberEdit.setText(dto.getmUserDepartureFlightNumber());
        flightDateEdit.setText(dto.getmDepartueFlightDate());
        flightTimeEdit.setText(dto.getmDepartueFLightTime());
        if(dto.getIsMumbaiDeparture()!=null){
            if(dto.getIsMumbaiDeparture().equals("true")){
                mumbaiDepartureCheckBox.setChecked(true);
            }else{
                mumbaiDepartureCheckBox.setChecked(false);
            }
        }

    }

    /**
     * Checks the number, then the date, then the time. Only the first empty field gets focus and
     * an error, so one press shows at most one message. Trimming makes whitespace-only input count
     * as empty.
     */
    private boolean callToValidation() {
        String flightNumber=flightNumberEdit.getText().toString().trim();
        String fligthDate=flightDateEdit.getText().toString().trim();
        String flightTime=flightTimeEdit.getText().toString().trim();

        if(flightNumber.isEmpty())
        {
            flightNumberEdit.requestFocus();
            flightNumberEdit.setError("Please enter your flight number");
            return false;
        }
        else if(fligthDate.isEmpty())
        {
            flightDateEdit.requestFocus();
            flightDateEdit.setError("Please select flight date");
            return false;

        }
        else if(flightTime.isEmpty())
        {
            flightTimeEdit.requestFocus();
            flightTimeEdit.setError("Please select flight time");
            return false;

        }

            return true;

    }

    /**
     * Reads the fields again rather than reusing the validated values. It assumes callToValidation
     * has just returned true.
     */
    private void creatDTO() {
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        String userTrnno=sharedPreferences.getString("usertrno","");
        String flightNumber=flightNumberEdit.getText().toString().trim();
        String fligthDate=flightDateEdit.getText().toString().trim();
        String flightTime=flightTimeEdit.getText().toString().trim();
        String isIhclHotel="";
        boolean isHotelCheckIn=mMumbaiHotelFlag;


        // String concatenation builds the flag arguments: "" + false gives "false", false + ""
        // gives "false", the hotel flag gives "false", and the checkbox gives "true" or "false".
        // "true" is the value callToSetData checks for.
        DepartureTravellingDTO departureTravellingDTO=new DepartureTravellingDTO(userTrnno,flightNumber,fligthDate,flightTime,isIhclHotel+false,false+"",isHotelCheckIn+"","","",isMumbaiDeparture+"");

         // Saving locally happens before any network step, so the departure data stays stored and
         // is prefilled next time even when the upload is skipped or fails.
         dataBaseHelper.UpdateUserDepartureInfo(departureTravellingDTO);



        callToWebService();

    }

    /**
     * Does nothing, with no message, when no profile row exists for the user or the device is
     * offline. In that case the travel upload never starts either.
     */
    private void callToWebService() {

        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        String userTrno=sharedPreferences.getString("usertrno","");
        String masterTrno= MyConstants.eventID;

        ArrayList<UserInfoDTO> mWebUploadUserDTOS=dataBaseHelper.getUserInformationWebData(userTrno);
        Log.d("TAG","TAG");
        if(mWebUploadUserDTOS.size()>0)
        {
            ConnectionDetector detector=new ConnectionDetector(getActivity());
            if(ConnectionDetector.isConnectingToInternet()){
                createMultipartUitilityWebService(mWebUploadUserDTOS.get(0));
            }
        }
    }

    private void createMultipartUitilityWebService(UserInfoDTO userInfoDTO) {
        UploadUserInfo uploadUserInfo=new UploadUserInfo();
        uploadUserInfo.execute(userInfoDTO);
    }

    /**
     * First upload step: sends the profile on a background thread, then shows the result on the UI
     * thread and, on success, chains the travel upload.
     */
    class UploadUserInfo extends AsyncTask<UserInfoDTO,String,String>{

        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(UserInfoDTO... userInfoDTOs) {
            // Holds either the server body, an error text with the status code, or an exception's
            // text. onPostExecute parses it as JSON, so the two error forms end in its catch block
            // with no dialog.
            String mResponse="";

            UserInfoDTO userInfoDTO=userInfoDTOs[0];
            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();

            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(UserFunctions.webservice_URL);

            try {

                // Browser-compatible mode writes the parts in the form a browser would for a file
                // upload form.
                MultipartEntity multipartEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // The photo part is added only when a path is stored. The text fields are always
                // sent.
                if(userInfoDTO.getUserPassportPhoto()!=null){
                    File sourceFile=new File(userInfoDTO.getUserPassportPhoto());
                    FileBody fileBody=new FileBody(sourceFile);
                    multipartEntity.addPart("passportphoto",fileBody);
                }

                // Free-text fields are encoded as UTF-8. Codes, numbers and fixed values use
                // StringBody's default charset.
                multipartEntity.addPart("name",new StringBody(userInfoDTO.getUserFullName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("trno",new StringBody(userInfoDTO.getUserId()));
                multipartEntity.addPart("designation",new StringBody(userInfoDTO.getUserDesignation(), Charset.forName("UTF-8")));
                multipartEntity.addPart("division",new StringBody(userInfoDTO.getUserDivision(), Charset.forName("UTF-8")));
                multipartEntity.addPart("cost_center",new StringBody(userInfoDTO.getCostCenter(), Charset.forName("UTF-8")));
                multipartEntity.addPart("country",new StringBody(userInfoDTO.getUserCountry(), Charset.forName("UTF-8")));
                multipartEntity.addPart("countrycode",new StringBody(userInfoDTO.getUserCountryCode()));
                multipartEntity.addPart("mobileno",new StringBody(userInfoDTO.getUserMobileNo()));
                multipartEntity.addPart("email_id",new StringBody(userInfoDTO.getUserEmailId()));
                multipartEntity.addPart("gender",new StringBody(userInfoDTO.getUserGender()));
                multipartEntity.addPart("t_shirt_size",new StringBody(userInfoDTO.getUserShirtSize()));
                multipartEntity.addPart("passportplace",new StringBody(userInfoDTO.getUserPassportPlace(), Charset.forName("UTF-8")));
                multipartEntity.addPart("passportno",new StringBody(userInfoDTO.getUserPassportNo()));
                multipartEntity.addPart("passportexpirydate",new StringBody(userInfoDTO.getmUserPassportExpiryDate()));
                multipartEntity.addPart("action",new StringBody("add_record"));

                multipartEntity.addPart("master_trno",new StringBody("22"));
                multipartEntity.addPart("userid",new StringBody(userInfoDTO.getUserId()));

                // Measured before the entity is attached and sent.
                contentLength=multipartEntity.getContentLength();
                httpPost.setEntity(multipartEntity);

                HttpResponse httpResponse=httpClient.execute(httpPost);
                HttpEntity httpEntity=httpResponse.getEntity();

                int statusCode = httpResponse
                        .getStatusLine().getStatusCode();


                // Only a 200 reply's body is passed on for parsing.
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    mResponse = EntityUtils.toString(httpEntity);
                } else {
                    mResponse = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                mResponse = e.toString();

            } catch (IOException e) {
                mResponse = e.toString();
            }

            return mResponse;
        }



        @Override
        protected void onPostExecute(String s) {
            // The spinner is dismissed before parsing, so it closes even when parsing throws.
            progressDialog.dismiss();
            super.onPostExecute(s);

            try
            {
                JSONObject jsonObject=new JSONObject(s);

                // The reply needs "success", and "result" must be text that parses as a JSON
                // object with "gender". If any of these is missing, the code jumps to the catch
                // block and no dialog appears, even when success is "1".
                String mStatus=jsonObject.getString("success");
                String mUserInfo=jsonObject.getString("result");
                JSONObject jsonObject2=new JSONObject(mUserInfo);
                final String gender=jsonObject2.getString("gender");
                Log.d("TAG","TAG");
                // Any status other than "1" is ignored silently, and the user stays on the form.
                if(mStatus.equals("1"))
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("CT Event");
                    builder.setCancelable(false);
                    builder.setMessage("Information uploaded successfully...!!!");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // The travel upload starts only after OK is tapped, and only if the
                            // device is still connected at that moment.
                            ConnectionDetector connectionDetector=new ConnectionDetector(getActivity());
                            if(ConnectionDetector.isConnectingToInternet()){
                                SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                String currentTrno=sharedPreferences.getString("usertrno","");
                                String masterId= MyConstants.eventID;
                                // The submitted status is committed before the travel upload runs,
                                // so the button reads "Update" next time even if that second
                                // upload fails.
                                SharedPreferences.Editor editor=getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE).edit();
                                editor.putString("updateStatus","submitted");
                                editor.commit();
                                ArrayList<UserTravelDetailsDTO> mWebUploadUserDTOS=dataBaseHelper.getUserTravelInformationWebData(currentTrno,masterId);

                                if(mWebUploadUserDTOS.size()>0){
                                    UploadUserTravellingDetails userTravellingDetails=new UploadUserTravellingDetails(gender);
                                    userTravellingDetails.execute(mWebUploadUserDTOS.get(0));
                                }

                            }

                        }
                    });

                    builder.show();


                }

            }catch (Exception e)
            {
                Log.d("Tag","TAG");

                Log.d("Tag","TAG");
            }

        }

        /**
         * The spinner cannot be cancelled by touch or back, so it blocks the form until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.atlas_gecia));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Second upload step. It carries the gender taken from the first step's reply because
     * uploadTravel needs it alongside the travel record.
     */
    class UploadUserTravellingDetails extends AsyncTask<UserTravelDetailsDTO,JSONObject,JSONObject>{

        ProgressDialog progressDialog;
        String gender;

        UploadUserTravellingDetails(String gender)
        {
            this.gender=gender;
        }

        @Override
        protected JSONObject doInBackground(UserTravelDetailsDTO... userTravelDetailsDTOs) {
            UserTravelDetailsDTO userTravelDetailsDTO=userTravelDetailsDTOs[0];
            UserFunctions userFunctions=new UserFunctions();
            // The resulting JSON object goes to onPostExecute, which also accepts null.
            return userFunctions.uploadTravel(userTravelDetailsDTO,gender);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            progressDialog.dismiss();
            super.onPostExecute(jsonObject);

            try{
                // On a null reply, a success value other than "1" or any exception, only the
                // spinner is dismissed. The user sees no message.
                if(jsonObject!=null){
                    if(jsonObject.getString("success").equals("1")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("Thank you for registration...!!!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pops every back-stack entry, then finishes this activity and
                                // opens HomeGridActivity, so back cannot return to the
                                // registration steps.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                Intent i = new Intent(getActivity(), HomeGridActivity.class);
                                getActivity().finish();
                                getActivity().startActivity(i);

                            }
                        });
                        builder.show();
                    }

                }

            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.atlas_gecia));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Holds the content length the multipart entity reported for the most recent profile upload.
     * It is written from the background thread in UploadUserInfo.
     */
    long contentLength=0;


}
