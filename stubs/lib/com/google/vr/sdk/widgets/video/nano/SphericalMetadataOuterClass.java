/*
 * Stand-in for the Google VR SDK's generated SphericalMetadataOuterClass, which holds the
 * SphericalMetadata message: how a spherical video's frames are laid out.
 */
package com.google.vr.sdk.widgets.video.nano;

import java.nio.ByteBuffer;

public final class SphericalMetadataOuterClass {

    private SphericalMetadataOuterClass() {
    }

    public static final class SphericalMetadata {

        /** 1 mono, 2 stereo with the left eye on top; 0 until set. */
        public int frameLayoutMode;

        /** The stand-in's own encoding: the layout as four big-endian bytes. */
        public static byte[] toByteArray(SphericalMetadata metadata) {
            return ByteBuffer.allocate(4).putInt(metadata.frameLayoutMode).array();
        }
    }
}
