/*
 * One place that the user sent in, as the submission calls answer it; Gson fills it by these field
 * names. The server sends the coordinates and the ids as text, which EditSubmission parses.
 */
package id.ac.oblanor.silly.activity.information_history.model;

public class Submission {
    private int id;
    private String nama;
    private String alamat;
    private String data;
    private String email;
    private String website;
    private String telp;
    private String latitude;
    private String longitude;
    private String kategori_id;
    private String kecamatan_id;
    private String desa_id;
    private String harga;
    /**
     * 0 switched off, 1 on.
     */
    private int status;
    /**
     * null while waiting, "1" accepted, "0" refused.
     */
    private String flag;

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getTelp() {
        return telp;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getKategori_id() {
        return kategori_id;
    }

    public String getKecamatan_id() {
        return kecamatan_id;
    }

    public String getDesa_id() {
        return desa_id;
    }

    public String getHarga() {
        return harga;
    }

    public int getStatus() {
        return status;
    }

    public String getFlag() {
        return flag;
    }
}
