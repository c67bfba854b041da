/*
 * Declares onFailure, the failure hook that every callback extending this interface inherits.
 */
package solvalio.com.vn.frame.callback;

public interface BaseCallback {
    void onFailure();
}
