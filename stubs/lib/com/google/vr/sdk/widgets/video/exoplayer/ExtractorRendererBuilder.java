/*
 * Stand-in for the Google VR SDK's ExtractorRendererBuilder: renderers for plain video files or
 * streams, one video renderer per Uri and one audio renderer. Nothing is read from the Uris, as
 * the stand-in renderers decode nothing.
 */
package com.google.vr.sdk.widgets.video.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

public class ExtractorRendererBuilder implements RendererBuilder {

    private final Uri[] uris;

    /** The context would open the Uris; the stand-in does not. */
    public ExtractorRendererBuilder(Context context, Uri[] uris) {
        this.uris = uris;
    }

    @Override
    public void buildRenderers(Listener listener) {
        TrackRenderer[] videoRenderers = new TrackRenderer[uris.length];
        for (int i = 0; i < uris.length; i++) {
            videoRenderers[i] = new TrackRenderer();
        }
        listener.onRenderersReady(new MediaCodecAudioTrackRenderer(), videoRenderers);
    }
}
