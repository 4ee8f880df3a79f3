/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package id.ac.oblanor.silly;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "id.ac.oblanor.silly.permission.C2D_MESSAGE";
    }
}
