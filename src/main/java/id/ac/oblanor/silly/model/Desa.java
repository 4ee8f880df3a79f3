/*
 * Plain data object for a desa record: an id, a kecamatan_id and a name, each replaceable through
 * its setter after construction.
 */
package id.ac.oblanor.silly.model;

/**
 * @desc Model desa
 */
public class Desa {

    /**
     * Both ids are boxed Integer values, so they may be null, and unboxing a null one to int
     * throws.
     */
    private Integer id;
    private Integer kecamatan_id;
    private String nama;

    public Desa(Integer id, Integer kecamatan_id, String nama) {
        this.id = id;
        this.kecamatan_id = kecamatan_id;
        this.nama = nama;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getKecamatan_id() {
        return kecamatan_id;
    }

    public void setKecamatan_id(Integer kecamatan_id) {
        this.kecamatan_id = kecamatan_id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
