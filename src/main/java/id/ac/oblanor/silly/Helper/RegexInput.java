/*
 * Checks the text typed into the submission forms against Android's own patterns for an e-mail
 * address and a web address.
 */
package id.ac.oblanor.silly.Helper;

import android.util.Patterns;

public class RegexInput {

    public boolean EmailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The scheme is optional, so "lamongankab.go.id" passes as well as "http://lamongankab.go.id".
     */
    public boolean WebsiteValidator(String website) {
        return Patterns.WEB_URL.matcher(website).matches();
    }
}
