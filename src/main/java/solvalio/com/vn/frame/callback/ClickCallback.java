package solvalio.com.vn.frame.callback;

/**
 * Besides the inherited onFailure, signals the confirm action of the address form.
 */
public interface ClickCallback extends BaseCallback {
    void onSubmitAddress();
}
