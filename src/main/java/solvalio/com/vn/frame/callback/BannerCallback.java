/*
 * Listener that gets a ResponseGetBanner on success, or onBannerError with no details.
 */
package solvalio.com.vn.frame.callback;

import solvalio.com.vn.frame.model.response.ResponseGetBanner;

public interface BannerCallback extends BaseCallback {
    void onBannerReceived(ResponseGetBanner responseBanner);

    void onBannerError();
}
