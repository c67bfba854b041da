package solvalio.com.vn.frame.callback;

/**
 * Declares no methods.
 */
public interface MarkerCallback {
}
