/*
 * Stand-in for the Google VR SDK's VrPanoramaEventListener: what VrPanoramaView tells about a
 * load. Callers extend it and override what they need, so both calls do nothing here.
 */
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {

    /** The bitmap is shown. */
    public void onLoadSuccess() {
    }

    /** Nothing could be shown; the message says why. */
    public void onLoadError(String errorMessage) {
    }
}
