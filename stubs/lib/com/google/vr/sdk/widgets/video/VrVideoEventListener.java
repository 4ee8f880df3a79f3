/*
 * Stand-in for the Google VR SDK's VrVideoEventListener: what the video player tells about a
 * video. Callers extend it and override what they need, so every call does nothing here.
 */
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    /** The video is loaded and ready to play. */
    public void onLoadSuccess() {
    }

    /** The video could not be loaded; the message says why. */
    public void onLoadError(String errorMessage) {
    }

    /** A new frame of the video is available. */
    public void onNewFrame() {
    }

    /** Playback reached the end of the video. */
    public void onCompletion() {
    }
}
