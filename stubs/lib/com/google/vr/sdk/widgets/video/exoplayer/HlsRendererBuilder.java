/*
 * Stand-in for the Google VR SDK's HlsRendererBuilder: renderers for one HLS stream, a video
 * renderer and an audio renderer. Nothing is fetched, as the stand-in renderers decode nothing.
 */
package com.google.vr.sdk.widgets.video.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

public class HlsRendererBuilder implements RendererBuilder {

    /** The context and the Uri would fetch the stream; the stand-in does not. */
    public HlsRendererBuilder(Context context, Uri uri) {
    }

    @Override
    public void buildRenderers(Listener listener) {
        listener.onRenderersReady(new MediaCodecAudioTrackRenderer(),
                new TrackRenderer[] {new TrackRenderer()});
    }
}
