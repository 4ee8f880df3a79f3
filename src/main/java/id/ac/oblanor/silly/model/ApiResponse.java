/*
 * The envelope most server answers come in: a status code, a message to show, and a data member
 * whose shape depends on the call. Callers turn data into their own type with
 * gson.fromJson(gson.toJson(getData()), Type).
 */
package id.ac.oblanor.silly.model;

public class ApiResponse {
    /**
     * 200 means done; anything else comes with a message.
     */
    private int status_code;
    private String message;
    private Object data;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
