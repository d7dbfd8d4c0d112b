/*
 * Callback contract that delivers a pair of strings through one method.
 */
package app.callback;

public interface ResultListener {

    void onResult(String first, String second);

}
