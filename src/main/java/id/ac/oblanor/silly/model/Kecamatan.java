/*
 * Plain data object with an Integer id and a name, both replaceable through setters.
 */
package id.ac.oblanor.silly.model;

/**
 * @desc Model kecamatan
 */
public class Kecamatan {
    /**
     * Boxed, so it may be null.
     */
    private Integer id;
    private String nama;

    public Kecamatan(Integer id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
