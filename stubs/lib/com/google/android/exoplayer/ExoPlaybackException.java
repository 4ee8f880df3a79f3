/*
 * Stand-in for ExoPlayer 1's ExoPlaybackException, which ExoPlayer.Listener names. The stand-in
 * player decodes nothing and so never raises it.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
