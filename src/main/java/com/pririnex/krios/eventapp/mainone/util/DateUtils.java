package com.pririnex.krios.eventapp.mainone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses text with the given pattern in Locale.US. Never null: text that does not parse
     * (e.g. "") gives the current date.
     */
    public static Date getStrToDate(String text, String pattern) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (Exception ex) {
        }
        return date;
    }
}
