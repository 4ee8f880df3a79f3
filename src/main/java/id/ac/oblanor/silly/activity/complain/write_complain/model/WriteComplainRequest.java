/*
 * Carries the fields of one new complaint from the view through the presenter to the model, which
 * turns each field into a multipart text part.
 */
package id.ac.oblanor.silly.activity.complain.write_complain.model;

public class WriteComplainRequest {
    /**
     * registerComplain replaces token with the session's token before the model reads it, so on
     * that path the value given here is not the one sent.
     */
    private String token, isi;
    private Integer kategoripengaduan_id;
    /**
     * Boxed, so a missing coordinate can be null.
     */
    private Double longitude, latitude;

    public WriteComplainRequest(String token, String isi, Integer kategoripengaduan_id, Double latitude, Double longitude) {
        this.token = token;
        this.isi = isi;
        this.kategoripengaduan_id = kategoripengaduan_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Leaves latitude and longitude null, so the model sends each of them as the text "null".
     */
    public WriteComplainRequest(String token, String isi, String lokasi, Integer kategoripengaduan_id) {
        this.token = token;
        this.isi = isi;
        this.kategoripengaduan_id = kategoripengaduan_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public Integer getKategoripengaduan_id() {
        return kategoripengaduan_id;
    }

    public void setKategoripengaduan_id(Integer kategoripengaduan_id) {
        this.kategoripengaduan_id = kategoripengaduan_id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
