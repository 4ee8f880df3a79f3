/*
 * Stand-in for the Google VR SDK's RendererBuilder: makes the ExoPlayer renderers for a video
 * and hands them to its listener.
 */
package com.google.vr.sdk.widgets.video.exoplayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

public interface RendererBuilder {

    void buildRenderers(Listener listener);

    /** Hears the renderers, or why there are none. */
    interface Listener {

        void onRenderersReady(MediaCodecAudioTrackRenderer audioRenderer,
                TrackRenderer[] videoRenderers);

        void onRenderersError(String errorMessage);
    }
}
