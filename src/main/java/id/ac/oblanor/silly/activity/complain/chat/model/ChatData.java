/*
 * One comment of a complaint's thread; Gson fills it by these field names, and ChatModel builds
 * one for a comment just sent.
 */
package id.ac.oblanor.silly.activity.complain.chat.model;

public class ChatData {
    private String comment;
    /**
     * 0 for the complaint's owner, 1 for the admin.
     */
    private int sender;
    /**
     * As the server writes it, yyyy-MM-dd HH:mm:ss.
     */
    private String created_at;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
