/*
 * Returns the given object cast to the caller's type when it is a String, and null otherwise.
 */
package id.ac.oblanor.silly.Helper;

public class ObjectConverter {

    public <T> T getValue(Object object ){

        if(object instanceof String){
            return (T) object;
        }

        return null;
    }
}
