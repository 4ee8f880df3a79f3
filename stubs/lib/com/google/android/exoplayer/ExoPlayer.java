/*
 * Stand-in for ExoPlayer 1's player, which no registry here serves (only 2.x); the app's
 * VrVideoPlayerInternal drives it. It decodes nothing: it is an in-memory state machine that goes
 * from preparing to ready when prepared, hands each message to its renderer at once, and keeps the
 * position it is sought to.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {

    // Playback states, numbered as VrVideoPlayerInternal reads them.
    private static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;

    /** Makes players. */
    public static final class Factory {

        private Factory() {
        }

        /** A player that loads nothing has no renderer limit or buffers, so the sizes are unused. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer();
        }
    }

    /** Hears the player's state changes and errors on the main thread. */
    public interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** Never called here: this player takes a new play-when-ready at once. */
        void onPlayWhenReadyCommitted();

        /** Never called here: a player that decodes nothing meets no playback error. */
        void onPlayerError(ExoPlaybackException error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private long positionMs;

    private ExoPlayer() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** The renderers need no preparing, so the player is ready straight after preparing. */
    public void prepare(TrackRenderer... renderers) {
        reportState(STATE_PREPARING);
        reportState(STATE_READY);
    }

    /** There is no playback thread, so the renderer gets the message at once. */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    /** Delivered at once like sendMessage, so there is nothing to wait for. */
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    /** Nothing plays, so the position stays where it was last sought to. */
    public long getCurrentPosition() {
        return positionMs;
    }

    public void stop() {
        reportState(STATE_IDLE);
    }

    /** A released player tells no one anything more, including reports still queued. */
    public void release() {
        listeners.clear();
    }

    /**
     * Posted rather than called, as the real player reports from its own thread: the caller
     * finishes what it does after prepare (VrVideoPlayerInternal makes its textures) before its
     * listener hears that the player is ready.
     */
    private void reportState(final int playbackState) {
        final boolean playWhenReadyNow = playWhenReady;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReadyNow, playbackState);
                }
            }
        });
    }
}
