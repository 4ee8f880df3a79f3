/*
 * Stand-in for ExoPlayer 1's MediaCodecAudioTrackRenderer: the audio renderer. It plays no sound;
 * its message type 1 is the volume, which TrackRenderer keeps.
 */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
}
