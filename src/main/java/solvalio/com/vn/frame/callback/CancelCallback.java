/*
 * Adds no methods, so implementers get only the onFailure hook from BaseCallback.
 */
package solvalio.com.vn.frame.callback;

public interface CancelCallback extends BaseCallback {
}
