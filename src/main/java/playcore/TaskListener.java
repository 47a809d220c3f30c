/*
 * Callback with one argument-free method, onComplete, for signalling that something has finished.
 */
package playcore;

public interface TaskListener {

    void onComplete();

}
