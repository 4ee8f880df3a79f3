package id.ac.oblanor.silly.activity.submission.adapter;

/**
 * Holds no fields or methods; nothing refers to it here.
 */
public class ImageSubmissionAdapter {
}
