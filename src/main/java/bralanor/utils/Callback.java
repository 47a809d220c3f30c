/*
 * Generic single-method hook for handing a result of type T to the caller.
 */
package bralanor.utils;

public interface Callback<T> {

    void onResultAvailable(T result);
}
