/*
 * Pairs a photo's numeric id with its foto text, which ImageSubmissionAdapter hands to Glide as
 * the image address; both fields can be changed after construction.
 */
package id.ac.oblanor.silly.activity.submission.model;

public class PhotoInformation {
    int id;
    String foto;

    public PhotoInformation(int id, String foto) {
        this.id = id;
        this.foto = foto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
