/*
 * Stand-in for the Google VR SDK's VrVideoView, which no registry here serves. It runs the app's
 * VrVideoPlayerInternal the way the SDK's view does: it owns one player, passes the listener and
 * the video to it, binds the video textures as soon as they exist, and shuts the player down when
 * the view leaves its window. It draws no video.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

public class VrVideoView extends View {

    private final VrVideoPlayerInternal player;

    /** Built from XML attributes so that layouts can declare it. */
    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new VrVideoPlayerInternal(context);
        // The SDK binds the textures from its renderer once they exist; with no GL renderer here
        // they are bound as soon as the player has made them.
        player.setVideoTexturesListener(new VrVideoPlayerInternal.VideoTexturesListener() {
            @Override
            public void onVideoTexturesReady() {
                player.bindTexture();
            }
        });
    }

    public void setEventListener(VrVideoEventListener eventListener) {
        player.setEventListener(eventListener);
    }

    /**
     * Opens the video; the listener hears onLoadSuccess on the main thread once the player is
     * ready. With no options the player reads the layout from a local file's own metadata.
     */
    public void loadVideo(Uri uri, Options options) throws IOException {
        player.openUri(new Uri[] {uri}, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        player.shutdown();
        super.onDetachedFromWindow();
    }

    /** How the video is stored and laid out. */
    public static class Options {

        private static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        /** 1 a plain file or stream, 2 an HLS stream. */
        public int inputFormat = FORMAT_DEFAULT;

        /** 1 mono, 2 stereo with the left eye above the right. */
        public int inputType = TYPE_MONO;

        /** Refuses values the player does not know before anything is loaded. */
        void validate() {
            if (inputFormat != FORMAT_DEFAULT && inputFormat != FORMAT_HLS) {
                throw new IllegalArgumentException("Unexpected inputFormat " + inputFormat);
            }
            if (inputType != TYPE_MONO && inputType != TYPE_STEREO_OVER_UNDER) {
                throw new IllegalArgumentException("Unexpected inputType " + inputType);
            }
        }
    }
}
