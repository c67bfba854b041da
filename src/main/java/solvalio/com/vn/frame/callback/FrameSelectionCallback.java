/*
 * Notifies when a Frame is selected and when one is deselected.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.Frame;

public interface FrameSelectionCallback {
    void onFrameSelected(Frame frame);
    void onFrameDeselected(Frame frame);
}
