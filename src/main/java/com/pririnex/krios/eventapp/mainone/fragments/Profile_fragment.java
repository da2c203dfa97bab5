/*
 * Shows the signed-in user's profile from a local table row, lets the user pick a new picture from
 * the camera or gallery, and uploads it as a multipart POST. onCreateView binds the views through
 * initComp, reads the user's trno from the "userinfo" preferences and fills the screen with
 * ProfilePicSetting. Tapping the picture opens selectProfileImage. onActivityResult saves a JPEG
 * copy, sets imagePath and the static imageSelected flag, and shows the upload button. That button
 * runs UploadProfilePic, whose reply updates the table and preferences before the screen is
 * reloaded.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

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

public class Profile_fragment extends Fragment {
	String imagePath,userTrno,userName,userEmail,userPhone,profileImageUrl;
	TextView firstNameView,emailView,phoneView,tokenNoView;;
	ImageView profileImageView;
	Button uploadButton;
	DataBaseHelper dbHelper;

	/**
	 * Static, so the flag is shared across instances of this fragment and keeps its value when a
	 * new one is created. It is set true in onActivityResult after a camera or gallery result and
	 * read by the upload button listener.
	 */
	static Boolean imageSelected = false;
	Typeface titleTypeface;
	Typeface typeface;
	Toolbar toolbar;
	Typeface toolbarTypeface;
	/**
	 * Used only for the permission request; the camera and gallery activity results use request
	 * codes 1 and 2, which onActivityResult matches.
	 */
	private static final int CAMERA_REQUEST_CODE = 101;
	private static final int WRITE_EXTERNAL_RESULT = 105;

	/**
	 * The chosen item is matched by its label text, so renaming an entry in items must be mirrored
	 * in onClick. The camera needs both camera and storage permission. If either is missing, both
	 * are requested and the camera is not opened, so the user has to choose again after granting.
	 */
	private void selectProfileImage(){

		final CharSequence[] items = { "Photo From Camera",
				"Choose From Gallery", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("\t\tAdd Photo");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Photo From Camera")) {
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestCameraPermission();
					} else {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI
										.getPath());
						startActivityForResult(intent, 1);
					}
				} else if (items[item].equals("Choose From Gallery")) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});

		builder.show();

	}
	/**
	 * Reads the row for userTrno and indexes columns by their position in the column array: 1 is
	 * name, 2 email, 3 phone, 4 picture, 5 tokenno. Only the first row is used, and with no row
	 * the views keep their layout text. It needs initComp to have run first, because dbHelper and
	 * the views are assigned there.
	 */
	public void ProfilePicSetting(){

		ArrayList<ArrayList<String>> userData = new ArrayList<>();
		userData = dbHelper.getDataFromTable("event_user_master", new String[]{"trno","name","email_id","mobileno","picture","tokenno"},"trno="+userTrno,null);
		if(userData.size()>0){
			profileImageUrl = userData.get(0).get(4);
			userName = userData.get(0).get(1);
			userEmail = userData.get(0).get(2);
			userPhone = userData.get(0).get(3);

			firstNameView.setTypeface(typeface);
			emailView.setTypeface(typeface);
			phoneView.setTypeface(typeface);
			tokenNoView.setTypeface(typeface);

			// Concatenating with "" turns a null name into the text "null" rather than passing
			// null to setText.
			firstNameView.setText(userName+"");
			emailView.setText(userEmail);
			phoneView.setText(userPhone);

			tokenNoView.setText(userData.get(0).get(5));

			// The picture column holds a path relative to UserFunctions.mString_URL. A null or
			// empty value skips loading, so the view keeps whatever image it already shows.
			if(profileImageUrl !=null && !profileImageUrl.equals("")){

				Picasso.with(getActivity())
						.load(UserFunctions.mString_URL + profileImageUrl)
						.resize(100, 100)
						.into(profileImageView);

			}


		}

	}
	/**
	 * Inserts the bitmap into the media store under the title "Title" and parses the returned
	 * string as a content URI, which getRealPathFromURI then turns into a file path.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}


	/**
	 * Takes the DATA column of the first row, so the URI must resolve to at least one row that has
	 * that column.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getActivity().getContentResolver().query(uri, null,
				null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}

	/**
	 * Must run before ProfilePicSetting and before any listener is attached, since every view
	 * field and dbHelper is assigned only here.
	 */
	public  void initComp(View v){

		firstNameView = (TextView) v.findViewById(R.id.Prof_firstname);
		emailView = (TextView) v.findViewById(R.id.Prof_emailid);
		phoneView = (TextView) v.findViewById(R.id.Prof_phone);
		tokenNoView = (TextView) v.findViewById(R.id.token_no);
		profileImageView = (ImageView) v.findViewById(R.id.IvProfile);
		uploadButton = (Button)v.findViewById(R.id.btn_upload_pic);
		dbHelper = new DataBaseHelper(getActivity());

	}
	/**
	 * Results other than RESULT_OK, such as a cancelled pick, are ignored, so imagePath,
	 * imageSelected and the picture stay as they were.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {

				if (data == null) {
					return;
				}
				// The camera result is read from the "data" extra as a Bitmap, and a null intent
				// returns early, before any state changes.
				Bitmap b = (Bitmap) data.getExtras().get("data");
				profileImageView.setImageBitmap(b);
				Uri uri = getImageUri(getActivity(), b);
				imagePath = getRealPathFromURI(uri);

				File file = new File("/sdcard/saved_images");
				file.mkdirs();
				// nextInt(10000) gives a name from Image-0.jpg to Image-9999.jpg. An existing file
				// with that name is deleted first, so a repeated number replaces an earlier saved
				// picture.
				String fname = "Image-" +new Random().nextInt(10000) + ".jpg";
				File f = new File(file, fname);
				if(f.exists()) f.delete();
				try
				{
					FileOutputStream output = new FileOutputStream(f);
					b.compress(Bitmap.CompressFormat.JPEG, 90, output);
					output.flush();
					output.close();

					// imagePath moves to the saved copy only after the write completes. If the
					// write throws, imagePath keeps the media-store path from getRealPathFromURI.
					imagePath = f.getAbsolutePath();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}


				// Setting the flag is what lets the upload button listener start an upload; the
				// button is made visible here so the user can send the new picture.
				imageSelected = true;
				if (imageSelected == false) {
					uploadButton.setVisibility(View.GONE);
				} else {
					uploadButton.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 2) {
				// The picked URI is resolved to a file path through the DATA column, then decoded
				// into a bitmap.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getActivity().getContentResolver().query(
						selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String pickedPath = c.getString(columnIndex);
				c.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap originalBitmap = BitmapFactory.decodeFile(pickedPath,
						options);
				// A pick that gives no path or no readable picture is a failed pick.
				if (originalBitmap == null) {
					return;
				}
				// imagePath first points at the picked file and is replaced by the saved thumbnail
				// path if the write succeeds, so normally the upload sends the 200x200 copy.
				imagePath = pickedPath;
				// Scaling ignores the aspect ratio, so a 400x300 picture becomes 200x200 and is
				// stretched.
				Bitmap thumbnail = Bitmap.createScaledBitmap(originalBitmap,
						200, 200, true);

				File file = new File("/sdcard/saved_images");
				file.mkdirs();
				String fname = "Image-" +new Random().nextInt(10000) + ".jpg";
				File f = new File(file, fname);
				if(f.exists()) f.delete();
				try
				{
					FileOutputStream output = new FileOutputStream(f);
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, output);
					output.flush();
					output.close();

					imagePath = f.getAbsolutePath();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				profileImageView.setImageBitmap(thumbnail);
				imageSelected = true;
				if (imageSelected == false) {
					uploadButton.setVisibility(View.GONE);
				} else {
					uploadButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_profile, container, false);

		typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
		TextView tv_msg_profile_pic = (TextView) view.findViewById(R.id.txt_msg_profile_pic);
		tv_msg_profile_pic.setTypeface(typeface);
		TextView tv_title = (TextView) view.findViewById(R.id.txt_title);

		tv_title.setTypeface(titleTypeface);

		toolbarTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
		// The toolbar is looked up in the host activity, so the fragment must be attached to an
		// AppCompatActivity whose layout has R.id.toolbar with a toolbar_txt child.
		toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_txt);
		toolbarTitle.setText(getResources().getText(R.string.profile));
		toolbarTitle.setTypeface(toolbarTypeface);

		initComp(view);

		SharedPreferences pref = getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// The same trno value selects the local row, fills the userid and trno upload fields, and
		// keys the table update after a successful upload.
		userTrno = pref.getString("usertrno","");

		ProfilePicSetting();

		profileImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectProfileImage();
			}
		});

		uploadButton.setTypeface(typeface);
		// An upload needs a selected picture first and a connection second; each failed check
		// shows its own toast and starts nothing.
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectionDetector cd = new ConnectionDetector(getActivity());
				if(imageSelected==false){
					Toast.makeText(getActivity(),"Please Select Photo",Toast.LENGTH_LONG).show();
				}else if(cd.isConnectingToInternet()){
					new UploadProfilePic().execute();
				}else{
					Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
				}

			}
		});
		return view;
	}



	/**
	 * Both permissions are asked for in one request, even when only one of them is missing.
	 */
	protected void requestCameraPermission(){
		ActivityCompat.requestPermissions(getActivity(),
				new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				CAMERA_REQUEST_CODE);
	}



	/**
	 * onPreExecute shows a spinner that cannot be dismissed by the user. doInBackground runs
	 * uploadPicture off the main thread, and onPostExecute hands its string to
	 * handleUploadResponse on the main thread, which closes the spinner.
	 */
	private class UploadProfilePic extends AsyncTask<Object, Object, String> {

		private ProgressDialog pDialog;



		@Override
		protected String doInBackground(Object... arg0) {

			return uploadPicture();
		}


		@Override
		protected void onPostExecute(String result) {

			handleUploadResponse(result);
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog  =new ProgressDialog(getActivity());
			pDialog.setTitle(getResources().getString(R.string.app_name));
			pDialog.setMessage("Loading. Please wait..");
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Adds the picture part only when imagePath is set. eventid falls back to "0" when
		 * MyConstants.eventID is null, and the other fields are sent as plain strings. It returns
		 * the body on HTTP 200; otherwise it returns a status message or the exception's text.
		 */
		protected String uploadPicture() {

			String responseString = null;

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost reqPost = new HttpPost(UserFunctions.webservice_URL);

			try {
				MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				if (imagePath != null) {

					File file = new File(imagePath);

					FileBody fb = new FileBody(file);

					multipartContent.addPart("picture", fb);
				}

				multipartContent.addPart("userid",new StringBody(userTrno));
				String eventIDs = null;
				// When eventID is null the part is "0"; a value such as 7 is sent as "7" through
				// string concatenation.
				if(MyConstants.eventID==null)
					eventIDs="0";
				else
					eventIDs=""+MyConstants.eventID;
				multipartContent.addPart("eventid",new StringBody(eventIDs));
				multipartContent.addPart("action",new StringBody("add_record"));
				multipartContent.addPart("trno",new StringBody(userTrno));
				multipartContent.addPart("master_trno",new StringBody("22"));

				reqPost.setEntity(multipartContent);

				HttpResponse response = httpClient.execute(reqPost);

				HttpEntity resEntity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();

				// A non-200 reply or an exception becomes plain text, not JSON. The JSONObject
				// constructor in handleUploadResponse then throws, its catch shows a network error,
				// and the upload button keeps its current state.
				if(statusCode == HttpStatus.SC_OK){
					responseString = EntityUtils.toString(resEntity);
				}
				else{
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}



			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}



			return responseString;

		}


		/**
		 * The reply must be JSON with a "success" string. On "1", only the "picture" key from the
		 * "result" object is collected for the table update and also stored as "userimage" in
		 * preferences. Any other success value shows the upload button again.
		 */
		protected void handleUploadResponse(String result) {

			pDialog.dismiss();
			super.onPostExecute(result);

			try {

				// Replies that are not JSON, such as the status or exception text from
				// uploadPicture, throw here and end in the Network Error toast.
				JSONObject jsonObject = new JSONObject(result);

				String flag = jsonObject.getString("success");

				if(flag.equals("1")){
					JSONObject qr_result_set = jsonObject.getJSONObject("result");
					ArrayList<String> dynamicTableUpdateColumnList = new ArrayList<>();
					ArrayList<String> dynamicTableUpdateValueList = new ArrayList<>();
					@SuppressWarnings("unchecked")
					LinkedHashMap<String,String> userInfo = new LinkedHashMap<>();
					for(Iterator<String> iter = qr_result_set.keys();iter.hasNext();) {
						String qr_result_key = iter.next();

						String qr_result_value = qr_result_set.getString(qr_result_key);
						if(qr_result_key.equals("picture")){
							dynamicTableUpdateValueList.add(qr_result_value);
							dynamicTableUpdateColumnList.add(qr_result_key);
							SharedPreferences pref = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("userimage",qr_result_value);
							editor.commit();
						}
					}

					// The update touches only the picture column of the row whose trno is
					// userTrno. ProfilePicSetting then reloads the image from that row through the
					// server URL.
					dbHelper.updateDynamicTableData(dynamicTableUpdateValueList,dynamicTableUpdateColumnList,"event_user_master","trno"+"="+userTrno);

					ProfilePicSetting();
					uploadButton.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setIcon(R.drawable.change_ct_logo_new);
					builder.setMessage("Profile picture uploaded successfully...!!!");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.show();
				}else{
					uploadButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(),"Network Error...",Toast.LENGTH_LONG).show();
			}

		}

	}


}
