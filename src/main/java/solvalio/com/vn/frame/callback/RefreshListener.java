/*
 * Declares a single no-argument hook, onRefresh.
 */
package solvalio.com.vn.frame.callback;

public interface RefreshListener {
    void onRefresh();
}
