/*
 * Stand-in for the Google VR SDK's VrPanoramaView, which no registry here serves. It shows the
 * panorama bitmap flat, as a picture filling the view, and takes the direction the view is turned
 * to from horizontal drags instead of the phone's head tracking, so that the callers' checks of
 * getHeadRotation can be driven by touch. Only the members the app calls are here.
 */
package com.google.vr.sdk.widgets.pano;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class VrPanoramaView extends ImageView {

    /** A drag across a phone 360 dp wide turns the view half way round. */
    private static final float DEGREES_PER_DP = 0.5f;

    /**
     * The full-screen viewer. The stand-in has no full-screen button, so it is never shown, but
     * callers add listeners to it.
     */
    public final Dialog fullScreenDialog;

    private VrPanoramaEventListener eventListener;

    /** Heading in degrees, kept in [-180, 180) so that 0 is the middle of the panorama. */
    private float yaw;

    private float lastTouchX;

    /** Layouts declare the view, so it is built from XML attributes. */
    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        fullScreenDialog = new Dialog(context);
    }

    public void setEventListener(VrPanoramaEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Shows the bitmap and tells the listener at once; callers call this on the main thread, where
     * the listener expects its calls. The options only say mono, which a flat picture already is.
     */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (bitmap == null) {
            if (eventListener != null) {
                eventListener.onLoadError("No bitmap to load");
            }
            return;
        }
        setImageBitmap(bitmap);
        if (eventListener != null) {
            eventListener.onLoadSuccess();
        }
    }

    /**
     * Writes the yaw into index 0 and the pitch into index 1, both in degrees. Drags only turn the
     * view sideways, so the pitch stays level.
     */
    public void getHeadRotation(float[] yawAndPitch) {
        yawAndPitch[0] = yaw;
        yawAndPitch[1] = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the picture to the left turns the view to the right, to a larger heading.
                float dp = (lastTouchX - event.getX()) / getResources().getDisplayMetrics().density;
                lastTouchX = event.getX();
                yaw = ((yaw + dp * DEGREES_PER_DP + 180f) % 360f + 360f) % 360f - 180f;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The stand-in draws no buttons over the picture, so there is nothing to switch. */
    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    /** The stand-in draws no buttons over the picture, so there is nothing to switch. */
    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    /** A still picture needs no render loop, so there is nothing to pause. */
    public void pauseRendering() {
    }

    /** A still picture needs no render loop, so there is nothing to resume. */
    public void resumeRendering() {
    }

    /** Lets go of the picture, which is all the memory the view holds. */
    public void shutdown() {
        setImageDrawable(null);
    }

    /** How the bitmap is laid out; the app only ever loads mono panoramas. */
    public static class Options {
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }
}
