/*
 * Downloads a file over HTTP in two requests. The first only reads the reported length and records
 * it in whole megabytes in the "PDF" preferences, keyed by the URL's last path segment. The second
 * copies the body into the given File, but only when the server answers 200. Every failure is
 * printed and swallowed, so callers cannot tell whether the file was written.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

	public static void DownloadFile(String fileURL, File directory, Context context) {
		try {
			URL u = new URL(fileURL);


			Log.e("file ", "file "+ fileURL.substring(fileURL.lastIndexOf("/")+1));
			try {
				URLConnection connection = u.openConnection();
				connection.connect();
				// Integer division truncates twice: 5,500,000 bytes gives 5371 and then 5, and an
				// unknown length of -1 gives 0.
				int fileLength = connection.getContentLength();
				Log.e("Size ", "Size "+ (fileLength/1024)/1024);

				SharedPreferences sharedPreferences = context.getSharedPreferences("PDF",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();

				// The key is the text after the last '/', so ".../docs/guide.pdf" gives
				// "guide.pdf"; a URL with no '/' keeps the whole string.
				edit.putLong(fileURL.substring(fileURL.lastIndexOf("/")+1), ((fileLength/1024)/1024));
				edit.commit();


			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Log.e("connect to ", "Connect to: "+ fileURL);
			// The cast throws for a non-HTTP URL, and the outer catch absorbs it.
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			int status = c.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				BufferedInputStream bis = new BufferedInputStream(c.getInputStream());
				// The File argument is opened as the output file itself and overwritten.
				FileOutputStream fos = new FileOutputStream(directory);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				byte[] buffer = new byte[16 * 1024];
				int size = -1;
				while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size);
				}

				bos.flush();
				bis.close();
				bos.close();
			} else {
				Log.e("Server return code : ", "Server return code: "+status+", url: "+ u);
				c.disconnect();
			}
			c.disconnect();


		} catch (Exception e) {
			e.printStackTrace();

			
		}
	}


}
