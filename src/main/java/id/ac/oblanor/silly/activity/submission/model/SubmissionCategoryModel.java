/*
 * One choice of the submission forms' fixed category list: the category id and the name shown.
 */
package id.ac.oblanor.silly.activity.submission.model;

public class SubmissionCategoryModel {
    private int id;
    private String nama;

    public SubmissionCategoryModel(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }
}
