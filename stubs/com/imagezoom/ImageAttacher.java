// Stand-in for the com.imagezoom library (pinch zoom for an ImageView), which no registry serves:
// only the members this app calls. It keeps the listeners and does no zooming.
package com.imagezoom;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public class ImageAttacher {

    /** Zoom limits, shared by every attacher; the callers set them. */
    public static float MAX_ZOOM;
    public static float MIN_ZOOM;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;

    public ImageAttacher(ImageView imageView) {
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }
}
