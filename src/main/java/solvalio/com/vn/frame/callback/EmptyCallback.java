package solvalio.com.vn.frame.callback;

/**
 * Declares a single no-argument hook.
 */
public interface EmptyCallback {
    void onEmpty();
}
