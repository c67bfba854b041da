/*
 * Listener that gets a ConfigResponse, or onConfigError when no config is delivered.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ConfigResponse;

public interface ConfigCallback extends BaseCallback{
    void onConfigReceived(ConfigResponse configResponse);

    void onConfigError();
}
