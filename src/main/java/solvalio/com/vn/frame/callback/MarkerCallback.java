package solvalio.com.vn.frame.callback;

/**
 * Receives the index of the picked thumbnail.
 */
public interface MarkerCallback {
    void onColorSelected(int index);
}
