/*
 * Form data for a new emergency report; the model sends each field as text.
 */
package id.ac.oblanor.silly.activity.emergency.model;

public class WriteEmergencyRequest {
    private String token, isi;
    private Integer kategoridarurat_id;
    private Double latitude, longitude;

    public WriteEmergencyRequest(String token, String isi, Integer kategoridarurat_id, Double latitude, Double longitude) {
        this.token = token;
        this.isi = isi;
        this.kategoridarurat_id = kategoridarurat_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getToken() {
        return token;
    }

    /**
     * The presenter puts the session's token here just before sending.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getIsi() {
        return isi;
    }

    public Integer getKategoridarurat_id() {
        return kategoridarurat_id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
