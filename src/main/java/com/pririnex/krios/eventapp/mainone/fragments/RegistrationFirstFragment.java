/*
 * Collects a user's personal registration details for one step of a stepper flow, fills the form
 * from the local database, and checks it before use. The Next button validates, saves the form to
 * the local database and asks the hosting TravellingDetailsActivity to show
 * RegistrationThirdFragment. The Submit button validates and saves the same way, then reads the
 * stored record back and posts it as a multipart form to the web service from a background task.
 * The id stored under "usertrno" in the "userinfo" preferences links the form, the database rows
 * and the upload. The JSON reply decides whether a success dialog sends the user back to
 * HomeGridActivity.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.pririnex.krios.eventapp.mainone.HomeGridActivity;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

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

/**
 * Implements Step so the stepper can host it; onClick sends each of the three clickable views to
 * its own branch by view id.
 */
public class RegistrationFirstFragment extends Fragment implements View.OnClickListener, Step {
    private Button mNextButton;
    private EditText mFullName, mDesignation, mEmailId, mUserCostCenter, mUserDivision, mUserGender, mUserShirtSize, mUserMobile,mCompanyName;
    private TextView mCountryIsdCode;
    private ImageView mCountryFlag,mShirtSizeButton;
    private RadioGroup mGenderGroup;
    private RadioButton mMale, mFemale;
    private Button btnSubmitUserInfo;
    private DataBaseHelper dataBaseHelper;
    private Spinner mShirtSize;

    /**
     * Set in onAttach and used only to replace this step with the next fragment after a successful
     * Next.
     */
    private TravellingDetailsActivity mTravellingDetailsActivity;

    public RegistrationFirstFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a TravellingDetailsActivity; any other host throws
        // ClassCastException as soon as the fragment attaches.
        mTravellingDetailsActivity = (TravellingDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_first, container, false);

        mNextButton = (Button) view.findViewById(R.id.next_button);
        btnSubmitUserInfo = (Button) view.findViewById(R.id.btnSubmitUserInfo);

        mCompanyName = (EditText) view.findViewById(R.id.mCompanyName);
        mCountryFlag=(ImageView)view.findViewById(R.id.mCountryFlag);
        mCountryIsdCode=(TextView)view.findViewById(R.id.mCountryIsdCode);
        mFullName = (EditText) view.findViewById(R.id.mFullName);
        mDesignation = (EditText) view.findViewById(R.id.mUserDesignation);
        mUserCostCenter = (EditText) view.findViewById(R.id.mUserCostCenter);
        mUserDivision = (EditText) view.findViewById(R.id.mUserDivision);
        mEmailId = (EditText) view.findViewById(R.id.mUserEmailId);
        mUserMobile = (EditText) view.findViewById(R.id.mUserMobileNo);

        mGenderGroup = (RadioGroup) view.findViewById(R.id.radio_group_gender);
        mMale=(RadioButton)view.findViewById(R.id.radio_male_btn);
        mFemale=(RadioButton)view.findViewById(R.id.radio_female_btn);

        mShirtSize=(Spinner) view.findViewById(R.id.user_shirt_spinner);
        mShirtSizeButton=(ImageView) view.findViewById(R.id.shirt_size_info);

        // One helper per created view, shared by the prefill here, saveUserInfo and the read-back
        // in callToWebService.
        dataBaseHelper=new DataBaseHelper(getActivity());

        mNextButton.setOnClickListener(this);
        btnSubmitUserInfo.setOnClickListener(this);
        mShirtSizeButton.setOnClickListener(this);

        // With no stored id the default is an empty string, and that empty id is what the lookup
        // below and later saves use.
        String mUserId= getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("usertrno", "");

        ArrayList<UserInfoDTO> userInformationDTO = dataBaseHelper.getUserInformation(mUserId);

        // Only the first returned row fills the form; an empty list leaves every field blank.
        if(userInformationDTO.size()>0){
            callToSetData(userInformationDTO.get(0));
        }

        return view;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper this step is always valid, so the stepper never blocks
        // here; checking is done by callToValidation in onClick instead.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_button:
                // A failed validation has already set an error or shown a toast, so nothing more
                // is done here.
                if (callToValidation()) {
                    createDtoForUpdateValue();

                }
                break;
            case R.id.btnSubmitUserInfo:
                // The && short-circuits: an invalid form is neither saved nor uploaded, and a
                // failed save skips the upload.
                if(callToValidation() && saveUserInfo()){
                    callToWebService();
                }
                break;
            case R.id.shirt_size_info:


                // With no gender checked there is no checked button, and the label is taken as
                // empty.
                int radioId = mGenderGroup.getCheckedRadioButtonId();

                RadioButton radioButton = (RadioButton) mGenderGroup.findViewById(radioId);
                String gender=radioButton==null?"":(String)radioButton.getText();
                // Exact label match: "Male" opens ShirtSizeFragment and "Female" opens
                // SecondDialogFragment. Any other label, or none, opens nothing.
                if(gender.equals("Male")){

                    DialogFragment newFragment = new ShirtSizeFragment();
                    newFragment.show(getFragmentManager(), "");
                }else if(gender.equals("Female")){
                    DialogFragment newFragment =new SecondDialogFragment();
                    newFragment.show(getFragmentManager(), "");
                }
                break;
        }
    }
    /**
     * Copies a stored record into the form so the user edits it rather than retyping it; it runs
     * only from onCreateView.
     */
    private void callToSetData(UserInfoDTO userInfoDTO){
            mFullName.setText(userInfoDTO.getUserFullName());
            mDesignation.setText(userInfoDTO.getUserDesignation());
            mUserCostCenter.setText(userInfoDTO.getCostCenter());
            mUserDivision.setText(userInfoDTO.getUserDivision());
            mCompanyName.setText(userInfoDTO.getmCompanyName());
            mUserMobile.setText(userInfoDTO.getUserMobileNo());
            mEmailId.setText(userInfoDTO.getUserEmailId());

            // Only "Male", "male", "Female" and "female" check a button; any other stored value
            // leaves both unchecked, and callToValidation then asks for a gender.
            if(userInfoDTO.getUserGender().equals("Male") || userInfoDTO.getUserGender().equals("male")){
                mMale.setChecked(true);
            }else if(userInfoDTO.getUserGender().equals("Female") || userInfoDTO.getUserGender().equals("female")){
                mFemale.setChecked(true);
            }

        // The spinner's adapter must be an ArrayAdapter; the stored size is trimmed and then
        // looked up among the adapter's items by equality.
        ArrayAdapter adapter = (ArrayAdapter) mShirtSize.getAdapter();
        int spinnerPosition = adapter.getPosition(userInfoDTO.getUserShirtSize().toString().trim());
        mShirtSize.setSelection(spinnerPosition);

    }

    interface FragmentCallback {
        public void onClickButton();
    }
    /**
     * Uploads what saveUserInfo stored rather than the live form, so it must run after a
     * successful save.
     */
    private void callToWebService(){
        SharedPreferences pref= getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String mUserId=pref.getString("usertrno","");
        String mUserType= MyConstants.eventID;

        ArrayList<UserInfoDTO> userInformationDTO=dataBaseHelper.getUserInformationWebData(mUserId);
        Log.d("TAG","TAG");
        if(userInformationDTO.size()>0){
            ConnectionDetector cd=new ConnectionDetector(getActivity());
            // When there is no connection, or no stored row for the id, nothing is sent and the
            // user gets no message.
            if(cd.isConnectingToInternet()){
                createMultipartUitilityWebService(userInformationDTO.get(0));
            }
        }
    }
    /**
     * Next leads to RegistrationThirdFragment only after the save succeeds; otherwise it shows a
     * generic toast and the user stays on this step.
     */
    private void createDtoForUpdateValue(){

        if(saveUserInfo()) {

            mTravellingDetailsActivity.loadFragment(new RegistrationThirdFragment());

        }else{
            Toast.makeText(getActivity(),"something went wrong!",Toast.LENGTH_SHORT).show();
        }
    }
    private void createMultipartUitilityWebService(UserInfoDTO userInfoDTO){
        // The array is handed to the raw AsyncTask's varargs as is, so doInBackground receives a
        // UserInfoDTO[] and its cast succeeds.
        new UploadUserInfo().execute(new UserInfoDTO[]{userInfoDTO});
    }
    /**
     * Raw AsyncTask: doInBackground runs postUserInfoToServer off the main thread, and
     * onPostExecute passes its string to showUploadResult on the main thread, between the progress
     * dialog shown in onPreExecute and dismissed there.
     */
    class UploadUserInfo extends AsyncTask{
        ProgressDialog progressDialog;
        /**
         * Always returns a string, either the reply body, an HTTP status message or an exception's
         * text, so errors never escape the background thread.
         */
        protected String postUserInfoToServer(UserInfoDTO... params) {
            String responseString;
            UserInfoDTO mUserInfoDTO=params[0];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);

            try {

                MultipartEntity entity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);

                // Passport, country code and place fields are sent as empty parts, and only the
                // name, designation, division, cost center and country parts state UTF-8
                // explicitly.
                entity.addPart("passportphoto",new StringBody(""));

                entity.addPart("name", new StringBody(mUserInfoDTO.getUserFullName(), Charset.forName("UTF-8")));
                entity.addPart(
                        "trno",
                        new StringBody(mUserInfoDTO.getUserId()));
                entity.addPart("designation", new StringBody(mUserInfoDTO.getUserDesignation(), Charset.forName("UTF-8")));
                entity.addPart("division", new StringBody(mUserInfoDTO.getUserDivision(), Charset.forName("UTF-8")));
                entity.addPart("cost_center", new StringBody(mUserInfoDTO.getCostCenter(), Charset.forName("UTF-8")));
                entity.addPart("country", new StringBody(mUserInfoDTO.getmCompanyName(), Charset.forName("UTF-8")));
                entity.addPart("countrycode",
                        new StringBody(""));
                entity.addPart("mobileno",
                        new StringBody(mUserInfoDTO.getUserMobileNo()));
                entity.addPart("email_id",
                        new StringBody(mUserInfoDTO.getUserEmailId()));
                entity.addPart("gender",
                        new StringBody(mUserInfoDTO.getUserGender()));
                entity.addPart("t_shirt_size",
                        new StringBody(mUserInfoDTO.getUserShirtSize()));
                entity.addPart("passportplace",
                        new StringBody(""));
                entity.addPart("passportno", new StringBody(""));
                entity.addPart("passportexpirydate", new StringBody(""));
                // The action and master_trno parts carry fixed values, the same on every upload.
                entity.addPart("action", new StringBody("add_record"));
                entity.addPart("master_trno", new StringBody("22"));
                entity.addPart("userid", new StringBody(mUserInfoDTO.getUserId()));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only HTTP 200 yields the body; any other status becomes a plain text message,
                // which showUploadResult cannot parse as JSON.
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Network and protocol failures are turned into text rather than thrown, and end
                // up in the same JSON parse as any other reply.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;
        }
        /**
         * Expects a JSON object whose "success" value is a string and whose "result" value is
         * itself a JSON string containing a "gender" key.
         */
        protected void showUploadResult(String s) {
            // The dialog is dismissed first, so it closes whatever the reply holds.
            progressDialog.dismiss();
            super.onPostExecute(s);

            try {
                JSONObject obj = new JSONObject(s);
                // getString throws when a key is missing, which sends the reply to the catch
                // below.
                String success=obj.getString("success");
                String resultStr=obj.getString("result");
                JSONObject resultObj = new JSONObject(resultStr);
                String gender = resultObj.getString("gender");
                Log.d("TAG", "TAG");
                // A success of "1" shows the dialog; any other value shows nothing and the user
                // stays on the form.
                if (success.equals("1")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle("CT Event");
                    adb.setCancelable(false);
                    adb.setMessage("Information uploaded successfully...!!!");

                    adb.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry
                                    // on the host's back stack before leaving.
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                    Intent homeActivity = new Intent(getActivity(), HomeGridActivity.class);
                                    homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // The host is finished and then asked to start
                                    // HomeGridActivity, so back does not return to this
                                    // registration screen.
                                    getActivity().finish();
                                    getActivity().startActivity(homeActivity);

                                }
                            });
                    adb.show();
                }
            } catch (Exception e) {
                // Non-JSON replies, including the error strings from postUserInfoToServer, land
                // here and are only logged.
                Log.d("Tag", "TAG");
                Log.d("Tag", "TAG");
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Works because execute received the UserInfoDTO[] itself as its varargs array.
            return postUserInfoToServer((UserInfoDTO[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showUploadResult((String) result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the main thread so it exists before showUploadResult dismisses it.
            progressDialog = new ProgressDialog(RegistrationFirstFragment.this.getActivity());
            progressDialog.setTitle(getResources().getString(R.string.atlas_gecia));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither touch nor back cancels it, so the user waits until the reply arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
    /**
     * Builds a UserInfoDTO from the trimmed form values and the stored id and returns what
     * UpdateUserPersnalInfo reports; both callers run callToValidation first.
     */
    private boolean saveUserInfo()
    {
        String userFullName=mFullName.getText().toString().trim();
        String userDesignation=mDesignation.getText().toString().trim();
        String userCostCenter=mUserCostCenter.getText().toString().trim();
        String userDivision =mUserDivision.getText().toString().trim();
        String userCompanyName =mCompanyName.getText().toString().trim();
        String userContactNumber=mUserMobile.getText().toString().trim();
        String userEmailId=mEmailId.getText().toString().trim();
        int radioId = mGenderGroup.getCheckedRadioButtonId();

        RadioButton radioButton = (RadioButton) mGenderGroup.findViewById(radioId);
        // No null check here: it relies on callToValidation having confirmed a checked gender
        // button.
        String userGender=(String)radioButton.getText();
        // Trimmed before storing, matching the trim callToSetData applies when it looks the size
        // up again.
        String userShirtSize=mShirtSize.getSelectedItem().toString().trim();
        SharedPreferences pref= getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String mUserId=pref.getString("usertrno","");


        UserInfoDTO userDto = new UserInfoDTO(mUserId,userFullName, userDesignation, userCostCenter, userDivision,
                "DUMMY COUNTRY","DUMMY COUNTRY CODE",userContactNumber,userEmailId,userGender,
                userShirtSize,"","","","",userCompanyName);
        // The boolean returned here decides whether Next moves on and whether Submit uploads.
        boolean success=dataBaseHelper.UpdateUserPersnalInfo(userDto);
        return success;
    }
    /**
     * Checks fields in a fixed order and stops at the first failure, focusing that field and
     * showing its error or a toast, so the user sees one problem at a time.
     */
    public boolean callToValidation() {

        String userName = mFullName.getText().toString().trim();
        String userDesignation = mDesignation.getText().toString().trim();
        String userCostCenter=mUserCostCenter.getText().toString().trim();
        String userDivision = mUserDivision.getText().toString().trim();
        String userContactNumber=mUserMobile.getText().toString().trim();
        String userEmailId=mEmailId.getText().toString().trim();
        int radioId = mGenderGroup.getCheckedRadioButtonId();

        RadioButton radioButton = (RadioButton) mGenderGroup.findViewById(radioId);
        String userGender=radioButton==null?"":(String)radioButton.getText();
        String userShirtSize=mShirtSize.getSelectedItem().toString();
        Log.d("TAG","TAG");
        if (userName.isEmpty()) {
            mFullName.requestFocus();
            mFullName.setError("Please enter your full name");
            return false;
        }
        if (userDesignation.isEmpty()) {
            mDesignation.requestFocus();
            mDesignation.setError("Please enter your designation");
            return false;
        }
        if (mCompanyName.getText().toString().isEmpty()) {
            mCompanyName.requestFocus();
            mCompanyName.setError("Please enter company name");
            return false;
        }
        if (userContactNumber.isEmpty()) {
            mUserMobile.requestFocus();
            mUserMobile.setError("Please enter your mobile number");
            return false;
        }
        if (userEmailId.isEmpty()) {

            mEmailId.requestFocus();
            mEmailId.setError("Please enter your email id");
            return false;
        }
        // Uses the platform's email pattern after the empty check, so a blank field gets the
        // "enter" message rather than "Invalid".
        if (!Patterns.EMAIL_ADDRESS.matcher(userEmailId).matches()) {

            mEmailId.requestFocus();
            mEmailId.setError("Invalid email id");
            return false;
        }
        // No checked radio button counts as no gender chosen.
        if (radioButton == null) {
            mGenderGroup.requestFocus();
            Toast.makeText(getActivity(),"Select Gender",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Position 0 counts as no size chosen: a selection at position 0 fails and one at position
        // 2 passes.
        if (mShirtSize.getSelectedItemPosition()==0) {
            mShirtSize.requestFocus();
            Toast.makeText(getActivity(),"Select Shirt Size",Toast.LENGTH_SHORT).show();
            return false;
        }


        // On success the company name's error marker is cleared before returning true.
        mCompanyName.setError(null);

        return true;
    }
}
