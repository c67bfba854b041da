/*
 * Reports a single boolean outcome through the isClose flag.
 */
package solvalio.com.vn.frame.callback;

public interface BooleanCallback {
    void onResult(boolean isClose);
}
