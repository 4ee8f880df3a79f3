package id.ac.oblanor.silly.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * @desc kelas yang digunakan untuk menangani pembaruan token firebase cloud messaging
 */

public class TokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

    }
}
