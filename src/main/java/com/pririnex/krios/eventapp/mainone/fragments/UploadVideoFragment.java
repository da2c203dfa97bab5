/*
 * Lets the user pick one video from the gallery and posts it, with a caption and ids, as a
 * multipart form to UserFunctions.webservice_URL. Tapping the image opens a chooser that starts a
 * picker with request code 2. onActivityResult turns the returned URI into a file path in
 * selectedPath and sets the static videoSelected flag. The submit button checks that flag, then
 * connectivity, before starting UploadSelfie. When the JSON reply has success "1", the reply's
 * result fields plus the local path become a row in m_video, and a dialog leads on to
 * VideoListFragment.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoFragment extends Fragment {
    DataBaseHelper dbHelper;
    Typeface typeface;
    Context context;
    private Button mUploadVideoBtn;
    private Button mCancelBtn;
    private String mStringUserID;
    private ImageView mImageView;
    private EditText mCaption;
    private String finalPathOfImageUrl;
    private String caption;
    private String selectedPath;

    /**
     * Static, so it is shared by every instance of this fragment and outlives each one. It is set
     * to true after a pick, and onCreateView sets it back to false for each new screen.
     */
    static Boolean videoSelected = false;

    /**
     * Must run before onCreateView attaches its listeners, because those calls dereference these
     * views.
     */
    private void initComp(View view) {
        mUploadVideoBtn = (Button) view.findViewById(R.id.video_submit);
        mCancelBtn = (Button) view.findViewById(R.id.video_cancel);
        mImageView = (ImageView) view.findViewById(R.id.video_image);
        mCaption = (EditText) view.findViewById(R.id.video_caption);

    }

    /**
     * "Choose From Gallery" starts an ACTION_PICK for any video type with request code 2, the only
     * code onActivityResult handles. Calling the fragment's own startActivityForResult routes the
     * result back to this fragment rather than only to the activity.
     */
    private void selectVideo() {
        final CharSequence[] options = {"Choose From Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("\t\tSelect Video");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Choose From Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK);
                    intent.setType("video/*");
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Reads the MediaStore DATA column of the first row as a file path. Returns null when the
     * resolver gives no cursor, no row or no path.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor has
            // no DATA column, so such a URI fails here instead of returning null.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else
            return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one with no file path, leaves selectedPath and videoSelected as they
        // were.
        if (resultCode == getActivity().RESULT_OK) {

            if (requestCode == 2) {

                Uri selectedImageUri = data.getData();

                String path = getPath(selectedImageUri);
                if (path == null) return;
                selectedPath = path;
                videoSelected = true;
                // Only swaps in a fixed upload icon; no thumbnail of the chosen video is drawn.
                mImageView.setImageResource(R.drawable.ic_upload_video);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_upload_video, container, false);
        // A new screen starts with no video chosen, whatever an earlier screen picked.
        videoSelected = false;

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        dbHelper = new DataBaseHelper(getActivity());

        initComp(view);

        SharedPreferences settings = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        mStringUserID = settings.getString("usertrno", "");

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideo();

            }
        });

        mUploadVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption is captured at click time, and that value is what doInBackground
                // sends; an empty caption is still sent.
                caption = mCaption.getText().toString();
                ConnectionDetector con = new ConnectionDetector(getActivity());
                // The video check comes first, so "Please Select Video" appears even when offline;
                // connectivity is tested only once a video is chosen. The non-cancelable progress
                // dialog from onPreExecute covers the screen while an upload runs.
                if (videoSelected == false) {
                    Toast.makeText(getActivity(), "Please Select Video", Toast.LENGTH_LONG).show();
                } else if (con.isConnectingToInternet()) {
                    UploadSelfie uploadSelfie = new UploadSelfie();
                    uploadSelfie.execute();
                } else
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    /**
     * Runs onPreExecute (shows the spinner), doInBackground (sends the post) and onPostExecute
     * (parses, stores, shows the dialog), in that order. doInBackground hands over either the
     * response body or an error text.
     */
    private class UploadSelfie extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(Void... unsued) {

            // The userid sent is read from the userinfo preferences at upload time, not from
            // mStringUserID.
            SharedPreferences settings = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userId = settings.getString("usertrno", "");

            ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();

            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);

            String responseText = null;

            try {

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                File videoFile;

                Log.e("", "file URL : " + selectedPath);
                // With a null path, the form goes out without a video part, but every other field
                // is still sent.
                if (selectedPath != null) {
                    videoFile = new File(selectedPath);
                    FileBody localFile = new FileBody(videoFile);
                    Log.e("", "file URL1 : " + finalPathOfImageUrl);
                    entity.addPart("video", localFile);
                }

                // Only the caption is given an explicit UTF-8 charset; the other text parts use
                // StringBody's default charset.
                StringBody CommentField = new StringBody(caption, Charset.forName("UTF-8"));

                StringBody UserId = new StringBody(userId);

                StringBody EventId = new StringBody(MyConstants.eventID);
                StringBody Status = new StringBody("1");

                // action and master_trno are fixed values, sent the same on every upload.
                StringBody Action = new StringBody("add_record");

                StringBody master_trno = new StringBody("37");

                entity.addPart("comment", CommentField);

                entity.addPart("userid", UserId);
                entity.addPart("eventid", EventId);
                entity.addPart("status", Status);

                entity.addPart("action", Action);

                entity.addPart("master_trno", master_trno);

                httpPost.setEntity(entity);

                // Blocks the worker thread until the whole multipart body, including the video
                // file, has been sent and a status line received.
                HttpResponse response = client.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                int responseCode = response.getStatusLine().getStatusCode();

                // Non-200 responses and caught exceptions yield plain text, not JSON. Parsing it
                // in onPostExecute then throws, no dialog appears, nothing is stored and a toast
                // says so.
                if (responseCode == HttpStatus.SC_OK)
                    responseText = EntityUtils.toString(httpEntity);
                else
                    responseText = "Error occurred! Http Status Code: " + responseCode;
            } catch (ClientProtocolException httpEx) {
                responseText = httpEx.toString();
            } catch (IOException ioEx) {
                responseText = ioEx.toString();
            }
            return responseText;
        }

        /**
         * The spinner is dismissed first, so it closes on every outcome, including the ones that
         * end in the catch. For example, the reply {"success":"1","result":{"id":"5"}} builds keys
         * [local_path, id] and values [selectedPath, "5"]; further keys follow in the order keys()
         * returns.
         */
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                String isSuccess = jsonObject.getString("success");
                JSONObject result_obj = jsonObject.getJSONObject("result");
                Iterator<String> keyIterator = result_obj.keys();
                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                // local_path goes first, so the stored row keeps the device path next to the
                // server fields. A server key also named local_path would be added a second time.
                keys.add("local_path");
                values.add(selectedPath);
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // The key is added only after get succeeds, so a value that cannot be read is
                    // skipped and keys and values stay the same length.
                    try {
                        Object value = result_obj.get(key);
                        keys.add(key);
                        values.add(String.valueOf(value));
                    } catch (JSONException e) {
                        Log.d("JsonException", "While uploading video");
                    }

                }
                // The row is stored only when success is "1" and "success" and "result" both parse.
                if (isSuccess.equals("1"))
                    dbHelper.setDynamicTableData(values, keys, "m_video");
                // Any success value other than "1" shows nothing and stores nothing. OK replaces
                // this fragment with VideoListFragment and adds a back-stack entry, so back
                // returns to the upload screen.
                if (isSuccess.equals("1")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setIcon(R.drawable.change_ct_logo_new);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Video uploaded successfully...!!!");

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Fragment home = new VideoListFragment();
                            FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                            fm.replace(R.id.frame_news1, home);
                            fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fm.addToBackStack(null);
                            fm.commit();
                        }
                    });

                    alertDialog.show();
                }
            } catch (Exception e) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs before doInBackground. Because the dialog cannot be cancelled, only onPostExecute
         * closes it.
         */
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
    }

    /**
     * Calls fetchData on the worker thread and passes its JSONObject to saveResult on the main
     * thread. The spinner is shown in onPreExecute and dismissed in saveResult.
     */
    private class InsertDbTask extends AsyncTask<Void, Void, JSONObject> {


        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * As written, returns null, which saveResult treats as "dismiss the dialog and store
         * nothing".
         */
        protected JSONObject fetchData(Void... unused) {
            JSONObject response = null;

            return response;
        }

        /**
         * When success is "1", each object in the result array becomes one m_video row, with its
         * keys and string values in keys() order. A null response, or any other success value,
         * stores nothing. A JSONException stops the loop, and rows already written stay stored.
         */
        protected void saveResult(JSONObject response) {
            super.onPostExecute(response);
            pd.dismiss();
            if (response != null) {
                try {
                    String isSuccess = response.getString("success");
                    if (isSuccess.equals("1")) {
                        JSONArray jsonArray = response.getJSONArray("result");
                        JSONObject result_obj;
                        ArrayList<String> values, keys;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            result_obj = jsonArray.getJSONObject(j);
                            if (result_obj != null) {
                                keys = new ArrayList<>();
                                values = new ArrayList<>();
                                if (result_obj != null) {
                                    new LinkedHashMap<String, String>();
                                    Iterator<String> iter = result_obj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        // getString turns numbers and booleans into their text
                                        // form, so every stored value is a string.
                                        values.add(result_obj.getString(key));
                                        keys.add(key);
                                    }
                                }
                                dbHelper.setDynamicTableData(values, keys, "m_video");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            saveResult(result);
        }

    }
}
