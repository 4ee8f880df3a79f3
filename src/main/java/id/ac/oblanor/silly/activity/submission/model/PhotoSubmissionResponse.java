/*
 * The answer of a submission's photo calls (list and delete): the envelope of ApiResponse, with
 * data typed as the list of photos, null when there are none.
 */
package id.ac.oblanor.silly.activity.submission.model;

import java.util.List;

public class PhotoSubmissionResponse {
    private int status_code;
    private String message;
    private List<PhotoInformation> data;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public List<PhotoInformation> getData() {
        return data;
    }
}
