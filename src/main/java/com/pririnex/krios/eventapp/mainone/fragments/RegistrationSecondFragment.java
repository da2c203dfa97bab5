/*
 * Collects the passport step of a multi-step registration: passport number, place of issue, expiry
 * date and a passport photo taken with the camera or picked from the gallery. When the view is
 * built, it reads a user key from the "userinfo" shared preferences and pre-fills the fields from
 * the first matching database record. The Next button runs callToValidation, then
 * createDtoForUpdate writes the four values to the database and, on success, tells the host
 * activity through FragmentCallbackSecond. The photo path moves from the stored record, a camera
 * result or a gallery copy into passportPhotoPath, which is what gets saved.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.dto.UserInfoDTO;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class RegistrationSecondFragment extends Fragment implements View.OnClickListener, Step {

    FragmentCallbackSecond callbackListener;
    private DatePickerDialog passportDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    Button nextButton;
    Button captureImageButton;
    ImageView thumbnailView;
    EditText passportExpiryDateInput, passportNumberInput, placeOfIssueInput;
    /**
     * capturedImageUri holds "file:" plus the absolute path of the latest camera target file,
     * while passportPhotoPath holds the path that will be written to the database.
     */
    String capturedImageUri, passportPhotoPath;
    private DataBaseHelper dataBaseHelper;

    public static int count = 0;
    /**
     * Static, so every instance of this fragment shares one flag; onCreateView resets it and
     * callToValidation refuses to pass while it is false.
     */
    static Boolean passportPhotoSelected;

    /**
     * The host activity must implement this, and onClickButtonSecond runs only after a successful
     * database update.
     */
    interface FragmentCallbackSecond {
        void onClickButtonSecond();
    }

    public RegistrationSecondFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration_second, container, false);
        nextButton = (Button) view.findViewById(R.id.next);
        passportExpiryDateInput = (EditText) view.findViewById(R.id.mPassportExpiryDate);
        passportNumberInput = (EditText) view.findViewById(R.id.passportNumber);
        placeOfIssueInput = (EditText) view.findViewById(R.id.placeOfIssue);
        captureImageButton = (Button) view.findViewById(R.id.captureImage);
        thumbnailView = (ImageView) view.findViewById(R.id.thumnel);
        // Reset on every view creation, so only a stored photo that decodes or a new capture or
        // pick sets it true again.
        passportPhotoSelected = false;
        // The camera's file path is kept across a recreation of the host while the camera is in
        // front.
        if (savedInstanceState != null) {
            capturedImageUri = savedInstanceState.getString("capturedImageUri");
        }

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dataBaseHelper = new DataBaseHelper(getActivity());
        SharedPreferences pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The user key used for both the lookup below and the update; if it was never stored, the
        // empty default is used as the key.
        String userTrno = pref.getString("usertrno", "");

        // Builds the expiry dialog once per view; a tap on the expiry field only shows it.
        showPassportExpiryDatePicker();
        nextButton.setOnClickListener(this);
        captureImageButton.setOnClickListener(this);
        passportExpiryDateInput.setOnClickListener(this);

        ArrayList<UserInfoDTO> userInfoArrayList = dataBaseHelper.getUserPassportInformation(userTrno);

        // Only the first record is used; an empty list leaves all fields blank and the photo flag
        // false.
        if (userInfoArrayList.size() > 0) {
            UserInfoDTO userInfoDTO = userInfoArrayList.get(0);
            callToSetData(userInfoDTO);
        }

        return view;
    }

    /**
     * Copies the stored values into the inputs and tries to show the stored photo, marking a photo
     * as selected only if the file opens and decodes.
     */
    private void callToSetData(UserInfoDTO userInfoDTO) {
        passportNumberInput.setText(userInfoDTO.getUserPassportNo());
        placeOfIssueInput.setText(userInfoDTO.getUserPassportPlace());
        passportExpiryDateInput.setText(userInfoDTO.getmUserPassportExpiryDate());
        passportPhotoPath = userInfoDTO.getUserPassportPhoto();

        FileInputStream in;
        // Any exception, including a null or missing path, is swallowed here, which leaves the
        // thumbnail empty and the flag false while passportPhotoPath keeps the stored value.
        try {
            in = new FileInputStream(passportPhotoPath);
            Bitmap inputBitmap = BitmapFactory.decodeStream(in);
            in.close();
            thumbnailView.setImageBitmap(inputBitmap);
            passportPhotoSelected = true;

        } catch (Exception e) {

        }
    }

    /**
     * Reads the trimmed inputs and the current photo path, then saves them under the same user key
     * used to load them.
     */
    private void createDtoForUpdate() {
        String userPassportNumber = passportNumberInput.getText().toString().trim();
        String userPassportPlaceofIssue = placeOfIssueInput.getText().toString().trim();
        String userPassportExpiryDate = passportExpiryDateInput.getText().toString().trim();
        String userPassportPhotoPath = passportPhotoPath;


        SharedPreferences pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String userTrno = pref.getString("usertrno", "");

        // The constructor is positional: the passport number, place, expiry date and photo path go
        // in the twelfth to fifteenth arguments, and fields that belong to other steps are passed
        // as empty strings.
        UserInfoDTO mUserInfoDTO = new UserInfoDTO(userTrno, "", "", "", "", "", "", "", "", "", "", userPassportNumber, userPassportPlaceofIssue, userPassportExpiryDate, userPassportPhotoPath, "");

        boolean updateStatus = dataBaseHelper.UpdateUserPassportInfo(mUserInfoDTO);
        if (updateStatus) {
            callbackListener.onClickButtonSecond();
        } else {
            Toast.makeText(getActivity(), "something went wrong!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // FragmentCallbackSecond.
        callbackListener = (RegistrationSecondFragment.FragmentCallbackSecond) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next:
                // Nothing is saved unless every field and the photo pass validation.
                if (callToValidation()) {
                    createDtoForUpdate();
                }
                break;

            case R.id.mPassportExpiryDate:
                passportDatePickerDialog.show();
                break;

            case R.id.captureImage:
                callToAlertMessageForPassport();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable instruction first; only its OK button opens the camera or gallery
     * choice.
     */
    private void callToAlertMessageForPassport() {
        final AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
        alert_box.setCancelable(false);
        alert_box.setMessage("Please scan first page of your passport");
        alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                selectProfileImage();
            }
        });


        alert_box.show();
    }

    /**
     * File.createTempFile inserts generated characters between prefix and suffix, so each call
     * creates a new, distinct empty file in the app's external pictures folder. As a side effect,
     * it records that file's path in capturedImageUri.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File file = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                dir      /* directory */
        );
        capturedImageUri = "file:" + file.getAbsolutePath();
        return file;
    }

    @Override
    public void onSelected() {

    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    private void selectProfileImage() {
        // The click handler compares the chosen label text, so these strings must stay identical
        // to the ones tested below.
        final CharSequence[] options = {"Photo From Camera", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\t\tAdd Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Photo From Camera")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();

                        } catch (IOException ex) {
                            // Error occurred while creating the File

                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {

                            Uri capturedImageSaveUri = null;
                            try {
                                // This second call creates another file and overwrites
                                // capturedImageUri, so the saved path matches the file whose
                                // content URI is handed to the camera. The authority string must
                                // match the FileProvider declared for the app.
                                capturedImageSaveUri = FileProvider.getUriForFile(getActivity(), "com.pririnex.krios.eventapp.mainone.provider", createImageFile());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageSaveUri);
                            // Request code 1 means camera and 2 means gallery; onActivityResult
                            // branches on these values.
                            startActivityForResult(takePictureIntent, 1);
                        }
                    }
                }
                if (options[item].equals("Choose From Gallery")) {

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are only logged, which leaves the current photo state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Turns the stored "file:" string back into a plain path. This depends on
                // capturedImageUri surviving a recreation of the host, which onSaveInstanceState
                // and onCreateView handle.
                Uri selectedImageUri = Uri.parse(capturedImageUri);
                File imgFile = new File(selectedImageUri.getPath());
                passportPhotoPath = selectedImageUri.getPath();
                // Path and flag are set before decoding, so they stay set even if the file cannot
                // be opened and the early return below is taken.
                passportPhotoSelected = true;

                FileInputStream in;
                try {
                    in = new FileInputStream(imgFile);
                    Bitmap inputBitmap = BitmapFactory.decodeStream(in);
                    thumbnailView.setImageBitmap(inputBitmap);

                } catch (FileNotFoundException e) {
                    return;
                }
            } else if (requestCode == 2) {
                Uri selectedImage = data.getData();

                // Asks the content resolver for the DATA column of the picked item and reads the
                // first row to get a file path.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String pickedPath = c.getString(columnIndex);
                Log.e("", "WHTSAPP" + pickedPath);
                c.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 4000x3000 picture decodes to
                // 2000x1500.
                options.inSampleSize = 2;
                Bitmap thumbnail = BitmapFactory.decodeFile(pickedPath, options);
                // A pick that gives no path or no readable picture leaves the earlier photo, its
                // path and the selected flag as they were.
                if (thumbnail == null) {
                    return;
                }
                // The picked path is used for now and is replaced by the private copy's path only
                // if writing that copy succeeds.
                passportPhotoPath = pickedPath;

                File myDir = new File(getActivity().getFilesDir(), "saved_images");
                myDir.mkdirs();
                Random generator = new Random();
                int n = 10000;
                // The name number is in the range 0 to 9999, so a name that is already taken is
                // deleted first and that earlier copy is overwritten.
                n = generator.nextInt(n);
                String fname = "Image-" + n + ".jpg";
                File file = new File(myDir, fname);
                if (file.exists()) file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);

                    Log.e("", "WHTSAPP1" + out);
                    // Saves the downsampled bitmap as a JPEG at quality 100 in the app's internal
                    // saved_images folder.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();

                    out.close();

                    passportPhotoPath = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                passportPhotoSelected = true;
                // Decodes from whichever path ended up in passportPhotoPath, either the copy or
                // the original pick.
                thumbnailView.setImageBitmap(BitmapFactory.decodeFile(passportPhotoPath));
            }
        } else {
            Log.d("Capture Img", "else");
        }
    }

    /**
     * Builds the expiry picker with today preselected and tomorrow as the earliest selectable day.
     */
    private void showPassportExpiryDatePicker() {
        final Calendar newCalendar = Calendar.getInstance();
        passportDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, so year 2030, month 2 and day 5 are formatted as
                // "05-Mar-2030" by the dd-MMM-yyyy US-locale pattern.
                newDate.set(year, monthOfYear, dayOfMonth);
                passportExpiryDateInput.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Moved forward one day only after the dialog is built, so the initial selection stays
        // today while the minimum becomes tomorrow.
        newCalendar.add(Calendar.DAY_OF_MONTH, 1);

        passportDatePickerDialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
    }

    /**
     * Checks run in a fixed order: number, place, expiry text, expiry date, then photo. The first
     * failure focuses its field or shows a dialog and returns false.
     */
    public boolean callToValidation() {
        String passportNumber = passportNumberInput.getText().toString().trim();
        String passportPlace = placeOfIssueInput.getText().toString().trim();
        String passportExpiryDate = passportExpiryDateInput.getText().toString().trim();

        if (passportNumber.isEmpty()) {
            passportNumberInput.requestFocus();
            passportNumberInput.setError("Please enter your passport number");
            return false;
        } else if (passportPlace.isEmpty()) {
            placeOfIssueInput.requestFocus();
            placeOfIssueInput.setError("Please enter your passport place of issue");
            return false;
        } else if (passportExpiryDate.isEmpty()) {
            passportExpiryDateInput.requestFocus();
            passportExpiryDateInput.setError("Please enter your passport expiry date");
            return false;
        } else {
            if (passportExpiryDate.isEmpty()) {
                passportExpiryDateInput.setError(null);
                return true;
            }
            String fromDate = passportExpiryDateInput.getText().toString().trim();
            Date currentdate = new Date();
            Date d1 = null;
            try {
                // Uses the same formatter as the picker, so a date typed in another pattern fails
                // to parse and leaves d1 null.
                d1 = dateFormatter.parse(fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parsed date is midnight at the start of the chosen day, so "now" is already
            // after it on that same day. An expiry of today is therefore rejected, and the
            // earliest accepted day is tomorrow, matching the picker's minimum date. Text that
            // does not parse is invalid too.
            if (d1 == null || currentdate.after(d1)) {
                passportExpiryDateInput.requestFocus();
                passportExpiryDateInput.setError("Invalid passport expiry date");
                return false;
            } else {
                // The photo is checked only after all text fields pass, so a missing photo is
                // reported last.
                if (passportPhotoSelected.equals(false)) {
                    callToAlertMessage();
                    return false;
                } else {
                    passportExpiryDateInput.setError(null);
                    return true;
                }
            }
        }
    }

    /**
     * A plain notice whose OK button only closes it; the user must then use the capture button.
     */
    private void callToAlertMessage() {
        final AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
        alert_box.setCancelable(false);
        alert_box.setMessage("Please select your passport photo");
        alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });


        alert_box.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera target so that the camera result can still find its file after
        // the host is recreated.
        outState.putString("capturedImageUri", capturedImageUri);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
