/*
 * Lets the user take a picture with the camera or pick one from the gallery, writes it as a JPEG
 * into the cache directory and keeps that file's path in imagePath. The upload button runs
 * UploadSelfie only when a picture exists and a network is connected. The task posts the file, the
 * caption and the stored user number to the web service. On a success reply it copies the returned
 * record's fields into the local m_selfie table before offering a way back. imagePath is the only
 * state linking the picking step to the upload step.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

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

/**
 * Selfie capture page (a Fragment, shown by SelfieActivity in frame_news1): take a photo or pick
 * one from the gallery, add a caption and upload it. The row the server returns is stored in
 * m_selfie, and OK on the success dialog goes back to the selfie list, which fetches again.
 */
public class SelfieCaptureActivity extends Fragment {
    ImageView selfieImageView;
    EditText captionEditText;
    Button uploadButton, cancelButton;
    DataBaseHelper dataBaseHelper;
    /**
     * Set only after a picture has been written to the cache file; null until then, which the
     * upload button checks.
     */
    String imagePath;
    /**
     * Only tags the camera permission request; the picture requests use 1 (camera) and 2
     * (gallery), which onActivityResult tells apart.
     */
    private static final int CAMERA_REQUEST_CODE = 101;

    /**
     * Called from onCreateView for each new view, so the database helper is created again each
     * time.
     */
    public void initComp(View view) {
        selfieImageView = (ImageView) view.findViewById(R.id.selfie_image);
        captionEditText = (EditText) view.findViewById(R.id.selfie_caption);
        uploadButton = (Button) view.findViewById(R.id.selfie_upload);
        cancelButton = (Button) view.findViewById(R.id.selfie_cancel);
        dataBaseHelper = new DataBaseHelper(getActivity());
    }

    private void selectSelfieImage() {

        // onClick compares the chosen item's text with these labels, so a label changed here must
        // be changed there too.
        final CharSequence[] items = {"Photo From Camera", "Choose From Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\t\tAdd Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Photo From Camera")) {
                    // As on the profile page, a missing permission is only requested; the camera
                    // opens on the next tap.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    } else {
                        // Request code 1 marks the camera result, which onActivityResult reads as
                        // a bitmap extra.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                    }
                } else if (items[item].equals("Choose From Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                } else {
                    // Cancel only closes the list; imagePath and the preview stay as they were.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the previous picture in place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // The camera returns its picture in the "data" extra, the gallery a content uri.
            Bitmap bitmap;
            if (requestCode == 1) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                // Every request code other than 1 is read as a gallery uri, which here means code
                // 2.
                bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
            }
            // The same cache file is reused for every pick, so each new picture overwrites the
            // last; imagePath is set only once the JPEG has been written.
            File f = new File(getActivity().getCacheDir(), "selfie.jpg");
            FileOutputStream output = new FileOutputStream(f);
            // Quality 90 of 100. Without an output uri the camera's "data" extra is a small
            // preview bitmap, and that is what gets written and uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.close();
            imagePath = f.getAbsolutePath();
            selfieImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure, including a null bitmap from decodeStream, is only printed; imagePath
            // is then not updated by this pick.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfie_capture, container, false);
        initComp(view);

        selfieImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSelfieImage();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                // Checked before connectivity, so with no picture the photo message shows even
                // when offline.
                if (imagePath == null) {
                    Toast.makeText(getActivity(), "Please Select Photo", Toast.LENGTH_LONG).show();
                } else if (cd.isConnectingToInternet()) {
                    new UploadSelfie().execute();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without uploading; the picked picture stays in the cache file.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Posts the picture and caption as a multipart add_record, like the video upload. The caption
     * is read when the task is built, on the main thread.
     */
    class UploadSelfie extends AsyncTask<Void, Void, String> {

        /**
         * Not cancelable, so while the request runs the user cannot leave or tap upload again
         * behind the dialog.
         */
        ProgressDialog progressDialog;
        String caption = captionEditText.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // With no stored user number the default is an empty string, and the post is still
            // sent.
            SharedPreferences sharedPref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String usertrno = sharedPref.getString("usertrno", "");
            String responseText;

            // A new client per upload; execute blocks this background thread until the server
            // answers or the call fails.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost objHttpPost = new HttpPost(UserFunctions.webservice_URL);
            try {
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // FileBody sends the cache file written by onActivityResult; only the caption is
                // given an explicit UTF-8 charset.
                entity.addPart("image", new FileBody(new File(imagePath)));
                entity.addPart("comment", new StringBody(caption, Charset.forName("UTF-8")));
                entity.addPart("userid", new StringBody(usertrno));
                entity.addPart("eventid", new StringBody(MyConstants.eventID));
                entity.addPart("status", new StringBody("1"));
                entity.addPart("action", new StringBody("add_record"));
                entity.addPart("master_trno", new StringBody("8"));
                objHttpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(objHttpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply's body is passed on; the error texts built here and in the
                // catches are plain text, so for them the user sees only the progress dialog
                // close.
                if (statusCode == HttpStatus.SC_OK) {
                    responseText = EntityUtils.toString(response.getEntity());
                } else {
                    responseText = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseText = e.toString();
            } catch (IOException e) {
                responseText = e.toString();
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the spinner goes away whatever the reply.
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A reply that is not JSON, or lacks success/result, ends in the empty catch.
            try {
                JSONObject jsonObj = new JSONObject(result);
                // success is read as text, so either the string "1" or the number 1 passes; any
                // other value shows nothing.
                if (jsonObj.getString("success").equals("1")) {
                    JSONObject resultJSONObject = jsonObj.getJSONObject("result");
                    // keys and values grow in step, so index i of each describes the same field of
                    // the returned record.
                    ArrayList<String> keys = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();
                    Iterator<String> iterator = resultJSONObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        keys.add(key);
                        values.add(resultJSONObject.getString(key));
                    }
                    // The argument order is values first, then keys.
                    dataBaseHelper.setDynamicTableData(values, keys, "m_selfie");

                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setIcon(R.drawable.change_ct_logo_new);
                    // Not cancelable, so OK is the only way out of the dialog, and it always pops
                    // back.
                    alertbox.setCancelable(false);
                    alertbox.setMessage("Selfie uploaded successfully...!!!");
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Back to SelfieActivity, whose onResume fetches the list again.
                            getFragmentManager().popBackStack();
                        }
                    });
                    alertbox.show();
                }
            } catch (Exception e) {
            }
        }
    }
}
