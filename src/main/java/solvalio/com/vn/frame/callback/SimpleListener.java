/*
 * Declares a single no-argument completion hook, onDone.
 */
package solvalio.com.vn.frame.callback;

public interface SimpleListener {
    void onDone();
}
