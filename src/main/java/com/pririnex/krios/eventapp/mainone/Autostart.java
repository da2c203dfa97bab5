/*
 * Whatever broadcast it receives, copies the error-level logcat lines of its own process into a
 * per-day text file at the external storage root, then clears the logcat buffer. onReceive stores
 * the context before it calls the extraction, because the toasts that report I/O failures use that
 * field.
 */
package com.pririnex.krios.eventapp.mainone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Autostart extends BroadcastReceiver {
    /**
     * Must be set before extractLogToFileAndWeb runs, since its failure toasts use it; onReceive
     * sets it first.
     */
    Context receiverContext;
    /**
     * Extract this process's error lines from logcat to a file on external storage, then clear logcat.
     */
    public File extractLogToFileAndWeb() {
        Date dt = new Date();
        String currentDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);
        currentDate = sdf.format(dt);
        // The formatted day and the suffix are joined with no separator, giving a name of the form
        // yyyy-MM-ddm-event-applogs.txt, so each day gets its own file.
        currentDate = currentDate+"m-event-applogs.txt";
        File outputFile = new File(Environment.getExternalStorageDirectory(), currentDate);
        try {
            if (!outputFile.exists())
                outputFile.createNewFile();
        } catch(Exception ex)
        {
        }
        int pid = android.os.Process.myPid();
        try {
            // -d dumps the current buffer and exits instead of streaming, so the read loop below
            // ends; *:E keeps error priority and above from every tag.
            Process process = Runtime.getRuntime().exec(String.format("logcat -d -v threadtime *:E"));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // threadtime lines carry the pid after the date and time: keep the lines whose pid
                // is this process's.
                if (line!= null &&  line.matches("\\S+\\s+\\S+\\s+" + pid + "\\s.*") ) {
                    log.append(line);
                    log.append("\n");
                }
            }
            // Opened in append mode, so several runs on one day add to the same file.
            FileWriter out = new FileWriter(outputFile, true);
            out.write(log.toString());
            out.close();
        } catch (IOException e) {
            Toast.makeText(receiverContext,e.toString(),Toast.LENGTH_SHORT).show();
            // Lines not saved stay in logcat for the next run.
            return outputFile;
        }
        try {
            // Clearing only after the write succeeded keeps the next run from copying the same
            // lines again.
            Runtime.getRuntime().exec(String.format("logcat -c"));
        } catch (IOException e) {
            Toast.makeText(receiverContext,e.toString(),Toast.LENGTH_SHORT).show();
        }


        return outputFile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
          receiverContext = context;
        extractLogToFileAndWeb();
    }
}
