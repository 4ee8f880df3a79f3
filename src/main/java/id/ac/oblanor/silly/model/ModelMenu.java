/*
 * One entry of a fixed menu list (the category submenus and the emergency list): its category id,
 * the name shown, the drawable resource of its icon and the group it belongs to.
 */
package id.ac.oblanor.silly.model;

public class ModelMenu {
    private int id;
    private String nama_menu;
    /**
     * A drawable resource id, loaded as the row's icon and passed on as the map's pin.
     */
    private int gambar;
    private String kategori;

    public ModelMenu(int id, String nama_menu, int gambar, String kategori) {
        this.id = id;
        this.nama_menu = nama_menu;
        this.gambar = gambar;
        this.kategori = kategori;
    }

    public int getId() {
        return id;
    }

    public String getNama_menu() {
        return nama_menu;
    }

    public int getGambar() {
        return gambar;
    }

    public String getKategori() {
        return kategori;
    }
}
