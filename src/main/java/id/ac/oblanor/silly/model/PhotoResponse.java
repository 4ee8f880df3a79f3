/*
 * The answer of foto/data for a place: the envelope of ApiResponse, with data typed as the list of
 * photos. data is null when the place has none.
 */
package id.ac.oblanor.silly.model;

import java.util.List;

public class PhotoResponse {
    private int status_code;
    private String message;
    private List<PhotoInformation> data;

    public List<PhotoInformation> getData() {
        return data;
    }
}
