/*
 * Posts parameters to a URL and turns the reply into a JSONObject, returning null instead of
 * throwing on failure. getJSONFromUrl form-encodes a name/value list with getQuery over
 * HttpURLConnection and reads the body with getResponseText. getJSONFromUrlForFeedback posts a
 * JSONObject's text through Apache DefaultHttpClient and passes its stream, body and result
 * through static fields shared by every instance and thread. Both block the calling thread for the
 * whole exchange.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Only getJSONFromUrlForFeedback uses these three fields, and it resets them on entry;
     * getJSONFromUrl declares a local stream of the same name and leaves them untouched.
     */
    static InputStream responseStream = null;
    static JSONObject jsonResult = null;
    static String responseBody = "";
    /**
     * Joins pairs as name=value separated by '&', with each side URL-encoded as UTF-8: [(a,1),(b,x
     * y)] gives "a=1&b=x+y". An empty list gives an empty body, and a null name or value makes
     * URLEncoder throw, which getJSONFromUrl turns into null.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Reads the stream line by line in the platform default charset and ends each line with '\n',
     * so a one-line body "{}" comes back as "{}\n". A read error returns whatever was read before
     * it, with no error signalled.
     */
    private static String getResponseText(InputStream inStream) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader( inStream));
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Sends params as a form-encoded POST, allowing 10 s to connect and 15 s to read. Returns the
     * parsed object, or null on an empty body or any failure.
     */
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
Log.d("aa","aa");
        try
        {
            Log.d("a","a");
            URL urlAddress = null;
            HttpURLConnection urlConnection = null;

            try
            {
                urlAddress = new URL(url);
                Log.d("b","b");
                urlConnection = (HttpURLConnection) urlAddress.openConnection();
                Log.d("c","c");
                urlConnection.setRequestMethod("POST");
                Log.d("d","d");
                urlConnection.setConnectTimeout(10000/*milliseconds*/); // set Connect Timeout
                Log.d("e","e");
                urlConnection.setReadTimeout(15000/*milliseconds*/); // set Read Timeout
                Log.d("f","f");
                urlConnection.setDoInput(true);
                Log.d("g","g");
                // Output must be enabled before getOutputStream is called, or that call throws.
                urlConnection.setDoOutput(true);
                Log.d("h","h");

                OutputStream os = urlConnection.getOutputStream();
                Log.d("i","i");
                BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
                Log.d("j","j");
                writer.write(getQuery(params));
                Log.d("k","k");
                writer.flush();
                Log.d("l","l");
                // The body must be fully written and closed before getResponseCode, which
                // completes the request and reads the status line.
                writer.close();
                Log.d("m","m");
                os.close();
                Log.d("n","n");

                int stCode = urlConnection.getResponseCode();
                Log.d("stcode",""+stCode);

                Log.d("o","o");
                // These branches only log a marker and stop nothing, so a 401 also goes on to
                // getInputStream and ends in the IOException catch.
                if(stCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    Log.d("p","p");

                else if(stCode != HttpURLConnection.HTTP_OK)
                    Log.d("q","q");


                // For error status codes getInputStream throws IOException, so the call ends in
                // the catch blocks and returns null.
                InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                String responseText = getResponseText(responseStream);

                Log.e("RESPONSEE jordan:",responseText);
                // responseText is never null here. An empty body returns null, and any other body
                // must parse as one JSON object, or the JSONException catch below leads to null.
                if(responseText != null && !responseText.equals(""))
                 return new JSONObject(responseText);
                else
                    return null;
            }
            catch (MalformedURLException error)
            {
                //Handles an incorrectly entered URL
            }
            catch (SocketTimeoutException error)
            {
                //Handles URL access timeout.
            }
            catch (IOException error)
            {
                //Handles input and output errors
            }
            catch (JSONException je){

            }
            finally
            {
                // Runs on every exit, including the return inside try, so each call releases its
                // connection.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

        }
        catch(final Exception e){
            // Catches what the inner catches let through, such as a NullPointerException from
            // getQuery or a ClassCastException for a non-HTTP URL.
            Log.e("HTTP ERROR",""+e.toString());
        }
        // Only the outer catch logs; the inner catches reach this null silently.
        return null;
    }

    /**
     * Sends params.toString() as a UTF-8 string entity and parses the reply body whatever the HTTP
     * status, so an error response whose body is JSON comes back as a result. A null params throws
     * inside the first try, and that failure is only logged.
     */
    public JSONObject getJSONFromUrlForFeedback(String url, JSONObject params) {

        // A failed call gives null, not what an earlier call left here.
        responseStream = null;
        responseBody = "";
        jsonResult = null;
        // Making HTTP request
        try {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            httpPost.setEntity(new StringEntity(params.toString(), "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // If the request throws, responseStream stays null.
            responseStream = httpEntity.getContent();
        }

        catch(final Exception e){
            Log.e("HTTP ERROR",""+e.toString());
            e.printStackTrace();
        }

        try {
            // Decodes the bytes as ISO-8859-1, one char per byte, with an 8-char buffer. After a
            // failed request responseStream is null, so the reader constructor throws, the catch
            // logs it and responseBody keeps the empty string set on entry.
            BufferedReader reader = new BufferedReader(new InputStreamReader( responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }



            responseStream.close();

            responseBody = sb.toString();

            Log.e("JSON", responseBody);

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // If parsing fails, jsonResult stays null.
        try {
            // After a failed request responseBody is "", and new JSONObject("") throws, which is
            // how that case ends in a null result.
            jsonResult = new JSONObject(responseBody);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return jsonResult;

    }

}
