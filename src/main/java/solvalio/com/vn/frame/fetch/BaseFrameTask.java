/*
 * Adds one token refresh to the app's API tasks. doInBackground sends the request through
 * runWithAuth, which runs the parent's doInBackground. On a 401 reply it registers the device
 * again, puts the new token on the first request and runs the request a second time. Subclasses
 * supply the listener that is told when the refresh fails.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.RequestFrameSelfie;
import solvalio.com.vn.frame.model.request.RequestRegisterUDID;
import solvalio.com.vn.frame.model.response.ResponseFrameSelfie;
import solvalio.com.vn.frame.model.response.ResponseRegisterUDID;
import solvalio.com.vn.frame.net.FrameServiceFactory;
import solvalio.com.vn.frame.util.GcmKeys;
import solvalio.com.vn.frame.util.PrefUtils;

public abstract class BaseFrameTask<Params extends RequestFrameSelfie, Progress, Result extends ResponseFrameSelfie> extends BaseApiTask<Params, Progress, Result> {
    @Override
    protected abstract BaseCallback getListener();

    protected Result runWithAuth(Params... params) {
        Result responseFrameSelfie;

        // A null reply skips the refresh and is returned as is.
        responseFrameSelfie = (Result) super.doInBackground(params);
        // On an expired token, register the device again and retry once with the new token.
        if (responseFrameSelfie != null && responseFrameSelfie.getCode() == 401) {

            // Registration sends the context's registry id, the OS name and the saved push token.
            // The token falls back to "" when none is stored.
            RequestRegisterUDID parameter = new RequestRegisterUDID(getContext().getRegistryId());


            parameter.setOs_name("Android");

            parameter.setPush_token(PrefUtils.getString2(getContext(), GcmKeys.REGISTRATION_ID.toString(), ""));

            ResponseRegisterUDID responseRegisterUDID;
            try {
                responseRegisterUDID = FrameServiceFactory.createService().RegisterUDID(FrameApplication.getAppContext().getResources().getString(R.string.ji), parameter.toFieldMap());
            } catch (RuntimeException e) {
                responseRegisterUDID = null;
            }

            // Only code 0 counts as a successful registration.
            if (responseRegisterUDID != null && responseRegisterUDID.getCode() == 0) {
                params[0].setAuthorization(responseRegisterUDID.getToken());
                // This is the only retry: a second 401 is returned without another refresh.
                responseFrameSelfie = (Result) super.doInBackground(params);
            } else {
                // This runs on the worker thread, and the 401 reply is still returned afterwards.
                getListener().onFailure();
            }


        }


        return responseFrameSelfie;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return runWithAuth(params);
    }
}
