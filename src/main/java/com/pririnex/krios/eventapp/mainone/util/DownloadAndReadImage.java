/*
 * Fetches an image from a URL into a .png file under the app's folder on external storage, then
 * decodes that file into a Bitmap. The file is named after the user name stored under "uname" in
 * the "signupdetails" preferences. getBitmapImage runs the two steps in order, because
 * downloadImage sets the userName field that loadImageFile needs to rebuild the same path. Both
 * steps block the calling thread with network and file I/O.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadAndReadImage {
        Context context;
        String userName;
        Bitmap bitmap=null;
        String url;
        int count;

    public DownloadAndReadImage(Activity context, String url, int count) {

        this.url=url;
        this.count=count;
        this.context=context;
    }

    /**
     * Any failure, such as a bad URL, no network or a missing folder, is logged and swallowed, so
     * the caller learns of it only from the decode step.
     */
    void downloadImage(){

    try {

        SharedPreferences sp = context.getSharedPreferences("signupdetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        userName = sp.getString("uname", "");



        Log.e("", "user email id : " + userName);

        URL urli = null;

        urli = new URL(url);

        Log.e("", "URL : user email id : " + UserFunctions.mStringImageURL + userName + ".png");



        InputStream in = urli.openStream();
        byte[] buffer = new byte[1500];
        // The folder must already exist, because FileOutputStream does not create it.
        OutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + MyConstants.directory_name + "/" + userName + ".png");
        try {

            // Copies the image in chunks of up to 1500 bytes until read returns -1 at end of
            // stream; the file is closed in finally even if a read fails.
            while (true) {
                int j = in.read(buffer, 0, buffer.length);
                if (j < 0) break;
                fos.write(buffer, 0, j);
            }
        } finally
        {
            fos.close();
        }

        }
        catch(Exception ex){
        Log.e("",""+ex.toString());
            }



    }

    /**
     * Returns null if the file is missing or cannot be decoded. If the download failed but an
     * earlier file for the same user exists, that older image is returned. inTempStorage gives the
     * decoder a 16 KB scratch buffer.
     */
    Bitmap loadImageFile(){

        String selectedFile=Environment.getExternalStorageDirectory()+"/"+MyConstants.directory_name+"/"+userName+".png";

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];


        bitmap = BitmapFactory.decodeFile(selectedFile, options);
        return bitmap;

    }
    public Bitmap getBitmapImage(){

        downloadImage();
        return loadImageFile();

    }
}
