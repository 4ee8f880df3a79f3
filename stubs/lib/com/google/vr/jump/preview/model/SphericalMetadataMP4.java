/*
 * Stand-in for the Google VR SDK's SphericalMetadataMP4: finds the spherical-video XML that an
 * MP4 file carries, which SphericalMetadataParser then reads.
 */
package com.google.vr.jump.preview.model;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SphericalMetadataMP4 {

    private static final String START = "<rdf:SphericalVideo";
    private static final String END = "</rdf:SphericalVideo>";

    private SphericalMetadataMP4() {
    }

    /**
     * Returns the XML from its opening to its closing tag, or null when the video has none. The
     * stream is scanned a byte at a time rather than read whole, as videos are large.
     */
    public static String extract(InputStream videoInputStream) throws IOException {
        InputStream in = new BufferedInputStream(videoInputStream);
        StringBuilder xml = null;
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            char c = (char) b;
            if (xml == null) {
                // The opening tag's first character occurs nowhere else in it, so a mismatch can
                // only restart the match at that character.
                if (c == START.charAt(matched)) {
                    matched++;
                } else {
                    matched = c == START.charAt(0) ? 1 : 0;
                }
                if (matched == START.length()) {
                    xml = new StringBuilder(START);
                }
            } else {
                xml.append(c);
                if (c == '>' && xml.lastIndexOf(END) == xml.length() - END.length()) {
                    return xml.toString();
                }
            }
        }
        return null;
    }
}
