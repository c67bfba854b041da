/*
 * Reports a new width w and height h.
 */
package solvalio.com.vn.frame.callback;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
