/*
 * Stand-in for the Google VR SDK's SphericalMetadataParser: reads the frame layout out of the
 * spherical-video XML that SphericalMetadataMP4 finds in a video.
 */
package com.google.vr.sdk.widgets.video;

import com.google.vr.sdk.widgets.video.nano.SphericalMetadataOuterClass.SphericalMetadata;

class SphericalMetadataParser {

    private SphericalMetadataParser() {
    }

    /**
     * Layout 2 (stereo, left eye on top) when the XML says top-bottom, else 1 (mono), which is
     * also what a video with no metadata (null) is taken to be.
     */
    static SphericalMetadata parse(String xml) {
        SphericalMetadata metadata = new SphericalMetadata();
        if (xml != null && xml.contains("<GSpherical:StereoMode>top-bottom")) {
            metadata.frameLayoutMode = 2;
        } else {
            metadata.frameLayoutMode = 1;
        }
        return metadata;
    }
}
