/*
 * The answer of informasi/kecamatan/all: the ApiResponse envelope, whose data the submission forms
 * read as a list of Kecamatan.
 */
package id.ac.oblanor.silly.model;

public class KecamatanResponse extends ApiResponse {
}
