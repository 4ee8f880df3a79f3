/*
 * Stand-in for Firebase's RemoteMessage, which no registry here serves in a form this app can use:
 * one push message, as FirebaseMessagingService hands it to onMessageReceived. It carries the
 * extras of the intent that delivered it; the app reads none of them, so there are no getters.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }
}
