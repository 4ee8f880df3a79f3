/*
 * Plain data holder for one complaint entry, with a getter and setter pair per field and no logic.
 * The snake_case field names are kept as they stand, so any mapping by field name depends on them.
 */
package id.ac.oblanor.silly.activity.complain.list_complain.model;

public class ComplainData {

    /**
     * Boxed Integer, so it stays null until set instead of defaulting to 0.
     */
    private Integer id;
    private String token;
    private String isi;
    private String path;
    private String lokasi;
    /**
     * Held as a String here, while WriteComplainRequest uses an Integer for the same name.
     */
    private String kategoripengaduan_id;
    /**
     * Kept as raw text; nothing in this class parses it into a date.
     */
    private String created_at;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLokasi() {
        return lokasi;
    }

    public void setLokasi(String lokasi) {
        this.lokasi = lokasi;
    }

    public String getKategoripengaduan_id() {
        return kategoripengaduan_id;
    }

    public void setKategoripengaduan_id(String kategoripengaduan_id) {
        this.kategoripengaduan_id = kategoripengaduan_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
