/*
 * One photo of a place as foto/data lists it; Gson fills it by these field names. Serializable
 * because DetailActivity hands the list to NavigationVrActivity in an intent extra.
 */
package id.ac.oblanor.silly.model;

import java.io.Serializable;

public class PhotoInformation implements Serializable {
    private int id;
    private String nama;
    /**
     * An <img src=URL ...> tag, from which the screens take the URL.
     */
    private String path;
    private String foto;

    public String getNama() {
        return nama;
    }

    public String getPath() {
        return path;
    }
}
