/*
 * Holds one emergency category's id and nama; the write-emergency model fills a list of these with
 * Gson, matching JSON fields by these names.
 */
package id.ac.oblanor.silly.activity.emergency.model;

public class EmergencyCategory {
    int id;
    String nama;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

}
