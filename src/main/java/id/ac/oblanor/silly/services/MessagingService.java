package id.ac.oblanor.silly.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * @desc kelas yang digunakan untuk menangani message yang dikirim dari server
 */
public class MessagingService extends FirebaseMessagingService {
    /**
     * Only forwards to the base class, so incoming messages get no handling of their own here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
