/*
 * The answer of informasi/desa/all: the ApiResponse envelope, whose data the submission forms read
 * as a list of Desa.
 */
package id.ac.oblanor.silly.model;

public class DesaResponse extends ApiResponse {
}
