/*
 * Stand-in for the Google VR SDK's VideoTexture: one video stream's texture and the
 * SurfaceTexture the video renderer draws into. There is no GL context here, so texture names are
 * handed out by a counter, as glGenTextures would give distinct names.
 */
package com.google.vr.sdk.widgets.video;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicInteger;

class VideoTexture {

    private static final AtomicInteger nextTextureId = new AtomicInteger(1);

    private int textureId;
    private SurfaceTexture surfaceTexture;
    private VrVideoPlayerInternal.NewFrameNotifier frameNotifier;

    /** The notifier hears each frame that arrives in the surface. */
    void setFrameNotifier(VrVideoPlayerInternal.NewFrameNotifier frameNotifier) {
        this.frameNotifier = frameNotifier;
    }

    boolean getIsTextureSet() {
        return surfaceTexture != null;
    }

    void init() {
        textureId = nextTextureId.getAndIncrement();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                if (frameNotifier != null) {
                    frameNotifier.onNewFrame();
                }
            }
        });
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    int getTextureId() {
        return textureId;
    }

    /** Without a GL context there is no texture to copy a frame into, so nothing is done. */
    void updateTexture() {
    }

    /** Safe to call again: the player releases textures both on detach and on shutdown. */
    void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
