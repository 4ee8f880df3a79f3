/*
 * The answer of the informasi/data calls: the envelope of ApiResponse, with data typed as the list
 * of places so that Gson builds PlaceInformation objects directly. data is null when the list is
 * empty.
 */
package id.ac.oblanor.silly.model;

import java.util.List;

public class InformationResponse {
    private int status_code;
    /**
     * "success" when the category is known.
     */
    private String message;
    private List<PlaceInformation> data;

    public String getMessage() {
        return message;
    }

    public List<PlaceInformation> getData() {
        return data;
    }
}
