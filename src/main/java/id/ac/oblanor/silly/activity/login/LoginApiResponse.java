/*
 * The answer of login: the ApiResponse envelope, whose data LoginModel reads as a User.
 */
package id.ac.oblanor.silly.activity.login;

import id.ac.oblanor.silly.model.ApiResponse;

public class LoginApiResponse extends ApiResponse {
}
