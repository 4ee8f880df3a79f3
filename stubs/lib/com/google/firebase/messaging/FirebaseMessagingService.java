/*
 * Stand-in for Firebase's FirebaseMessagingService, which no registry here serves in a form this
 * app can use; the push service itself is a server no machine has. An Android service: an intent
 * with the messaging action, as the app's manifest registers it for, is one message, handed to
 * onMessageReceived, after which the service stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The action of the app's manifest entry for its messaging service. */
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Nothing to bind to: messages come only as started intents. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Subclasses handle the message; the base does nothing with it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
