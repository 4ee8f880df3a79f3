/*
 * The body of the register call, sent as JSON with these field names.
 */
package id.ac.oblanor.silly.activity.profile.data.request_model;

public class RegistrationRequest {
    private String username;
    private String password;
    private String nama;
    private String telp;
    private String no_identitas;

    public RegistrationRequest(String username, String password, String nama, String telp, String no_identitas) {
        this.username = username;
        this.password = password;
        this.nama = nama;
        this.telp = telp;
        this.no_identitas = no_identitas;
    }
}
