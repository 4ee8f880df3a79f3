/*
 * The logged-in user as the login answer gives it and the session stores it. Serializable because
 * LoginActivity returns it to its caller in an intent extra.
 */
package id.ac.oblanor.silly.activity.login;

import java.io.Serializable;

public class User implements Serializable {
    private String username;
    private String nama;
    /**
     * Issued at login; every call on the user's behalf sends it.
     */
    private String token;

    public String getUsername() {
        return username;
    }

    public String getNama() {
        return nama;
    }

    public String getToken() {
        return token;
    }
}
