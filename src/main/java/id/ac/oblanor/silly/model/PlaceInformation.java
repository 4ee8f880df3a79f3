/*
 * One published place as the informasi/data answers list it; Gson fills it by these field names.
 * Serializable because the lists, the maps and the detail screen hand it on in intent extras.
 */
package id.ac.oblanor.silly.model;

import java.io.Serializable;

public class PlaceInformation implements Serializable {
    private int id;
    private String nama;
    private String alamat;
    /**
     * The description; it may hold HTML paragraphs.
     */
    private String data;
    private String email;
    private String website;
    private String telp;
    /**
     * Names, not ids: the list's filter matches the typed text against them.
     */
    private String kecamatan;
    private String desa;
    private double latitude;
    private double longitude;
    private int kategori_id;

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

    public String getKecamatan() {
        return kecamatan;
    }

    public String getDesa() {
        return desa;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getKategori_id() {
        return kategori_id;
    }
}
