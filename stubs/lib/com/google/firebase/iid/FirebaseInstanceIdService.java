/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which no registry here serves. An Android
 * service: an intent with the instance-id action, as the app's manifest registers it for, means the
 * push token was renewed, and calls onTokenRefresh, after which the service stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** The action of the app's manifest entry for its token service. */
    private static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Nothing to bind to: refreshes come only as started intents. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Subclasses fetch the new token; the base does nothing. */
    public void onTokenRefresh() {
    }
}
