/*
 * Stand-in for ExoPlayer 1's DummyTrackRenderer: fills a renderer slot that has no stream.
 */
package com.google.android.exoplayer;

public class DummyTrackRenderer extends TrackRenderer {
}
