/*
 * Holds app-wide values as static fields, plus one helper that recolors a view's background.
 */
package com.pririnex.krios.eventapp.mainone.constants;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

public class MyConstants {
    public static String directory_name="M-Event Pdfs";
    /**
     * eventID and eventTitle start null and are mutable statics shared across the process.
     */
    public static String eventID=null;
    public static String eventTitle=null;

    public static final String PUSH_APP_NO="YOUR_PUSH_SENDER_ID";
    public static final String MSG_KEY = "message";


    public static final  String APP_NAMESPACE="com.example.eventapp.mainone";

    public static final String PLAYSTORE_LINK="https://play.google.com/store/apps/details?id=";

    public static void setColors(View view , int strokeColor,int solidColor){

        Drawable background = view.getBackground();

        // A ShapeDrawable gets strokeColor on its paint and a GradientDrawable gets solidColor as
        // its fill. Any other background, or none, is left as it is.
        if(background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(strokeColor);
        } else if(background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(solidColor);
        }
    }
}
