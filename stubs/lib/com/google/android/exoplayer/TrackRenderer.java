/*
 * Stand-in for ExoPlayer 1's TrackRenderer: one stream's renderer, to which the player hands
 * messages. It renders nothing; it keeps the last message of each type it is given (for a video
 * renderer the output surface, for the audio renderer the volume).
 */
package com.google.android.exoplayer;

import java.util.HashMap;
import java.util.Map;

public class TrackRenderer {

    private final Map<Integer, Object> messages = new HashMap<>();

    /** Called by ExoPlayer when a message is sent to this renderer. */
    void handleMessage(int messageType, Object message) {
        messages.put(messageType, message);
    }
}
