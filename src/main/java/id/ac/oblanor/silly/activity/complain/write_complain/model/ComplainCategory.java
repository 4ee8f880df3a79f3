/*
 * One selectable complaint category with an id and a display name. The no-argument constructor
 * lets Gson build instances when the model parses the category response.
 */
package id.ac.oblanor.silly.activity.complain.write_complain.model;

public class ComplainCategory {
    private Integer id;
    private String nama;

    public ComplainCategory(){

    }

    public ComplainCategory(Integer id, String nama){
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
