package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView subclass. Each constructor passes straight through to TextView.
 */
public class SansProItalic extends TextView {

    public SansProItalic(Context context) {
        super(context);
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SansProItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }



    private void init() {
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), "font/sourcesansprobolditalic.ttf");
        setTypeface(tf, 1);


    }
}
