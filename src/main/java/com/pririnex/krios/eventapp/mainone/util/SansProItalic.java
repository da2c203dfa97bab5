/*
 * Builds a TextView whose face comes from an app asset; each constructor first lets TextView set
 * itself up and then calls init, which needs getContext to read the assets.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that applies the bundled bold italic font whichever constructor creates it, XML
 * inflation included.
 */
public class SansProItalic extends TextView {

    public SansProItalic(Context context) {
        super(context);
        init();
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * Requests only Typeface.BOLD and sets no italic style flag, so any slant comes from the asset
     * file. Each instance reads the asset again, and a missing asset makes construction throw.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), "font/sourcesansprobolditalic.ttf");
        setTypeface(tf, Typeface.BOLD);


    }
}
