/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage resets it to the fitted, centred
 * state at zoom 1 whenever the drawable or the view size changes. Pinch and double-tap gestures go
 * through zoom, which clamps the total zoom kept in saveScale, and one-finger drags translate the
 * matrix. After each change fixTrans moves the image back so that no gap opens at an edge. A new
 * drawable or a size change discards the current zoom.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, pan and double-tap zoom, between 1x (image fitted to the view) and
 * the max zoom. It reports horizontal scrolling only while zoomed and not at an edge, so a
 * ViewPager around it still pages.
 */
public class TouchImageView extends ImageView {
    Matrix matrix;
    /**
     * Zoom relative to the fitted image: 1 is fitted, maxScale is the largest allowed.
     */
    float saveScale = 1f;
    float maxScale = 3f;
    /**
     * Last touch point, so each move pans by the distance since the previous event.
     */
    PointF last = new PointF();
    ScaleGestureDetector mScaleDetector;
    GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    private void sharedConstructing(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to 1x; otherwise straight to the max zoom.
                zoom(saveScale > 1f ? 1f / saveScale : maxScale, e.getX(), e.getY());
                return true;
            }
        });
        // Before layout the width is still 0 and this returns early; onSizeChanged fits the image
        // once the view has a size.
        fitImage();
    }

    public void setMaxZoom(float x) {
        // Only bounds later zooms; the current zoom is left unchanged.
        maxScale = x;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scale 1: the whole image centred in the view. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Called from the ImageView constructor before matrix exists, and before layout.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides: a 1000x500 image in a 500x500 view gets 0.5, becomes
        // 500x250 and is shifted down by 125.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the total, then rescales the step to match: at 2.5 with factor 1.5 the total caps
        // at 3, so the matrix scales by 3 / 2.5 = 1.2.
        float newScale = Math.max(1f, Math.min(maxScale, saveScale * factor));
        factor = newScale / saveScale;
        saveScale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTrans();
    }

    private RectF getImageRect() {
        // Drawable bounds mapped through the matrix give the image's current place in view
        // coordinates; callers check for a drawable first.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Centres the image on an axis where it fits and otherwise keeps the view covered. */
    private void fixTrans() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getImageRect();
        matrix.postTranslate(getFixTrans(rect.left, rect.right, getWidth()), getFixTrans(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float getFixTrans(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // When the image fits on this axis, shift it so both gaps match: start 100 and end 300
            // in a view of 500 give 50, moving it to 150..350.
            return (viewSize - end - start) / 2;
        }
        if (start > 0) {
            // When the image is larger than the view, close a gap at the start edge, else one at
            // the end edge; otherwise leave it.
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || saveScale <= 1f) {
            return false;
        }
        RectF rect = getImageRect();
        // The 1 px margin keeps float rounding from counting as room to scroll, so at an edge the
        // pager can take the swipe.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the action-specific handling below.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch belongs to the image, not to a ViewPager around it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on panning from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, while zoomed and not mid-pinch; at zoom 1 the image
                // stays fitted.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && saveScale > 1f && getDrawable() != null) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTrans();
                    last.set(event.getX(), event.getY());
                }
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
