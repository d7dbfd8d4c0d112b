/*
 * Callback contract with a single no-argument, no-result method, invoke().
 */
package app.ads.rewarded;

public interface LoadCallback {
    void invoke();
}
