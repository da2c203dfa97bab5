/*
 * Builds a TextView that loads a font from the app's assets and applies it at the end of each of
 * its four constructors, so views created in code and views inflated from layout XML get the same
 * face.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SansProBold extends TextView {

    public SansProBold(Context context) {
        super(context);
        init();
    }

    public SansProBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansProBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SansProBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * Reads the font asset on every construction and applies it with style Typeface.BOLD.
     */
    private void init() {
        // A missing asset makes createFromAsset throw, so the view fails to construct.
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), "font/sourcesansprobold.ttf");
        setTypeface(tf, Typeface.BOLD);


    }
}
