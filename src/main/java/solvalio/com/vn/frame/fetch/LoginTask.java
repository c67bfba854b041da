/*
 * Logs an account in, sending the request's authorization and fields, and passes the account reply
 * to onAccountUpdated. As a BaseFrameTask it re-registers the device and retries once if the first
 * reply is a 401. Its error hook is empty.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.AccountUpdateCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.RequestRegister;
import solvalio.com.vn.frame.model.response.ResponseAccount;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class LoginTask extends BaseFrameTask<RequestRegister, Void, ResponseAccount> {
    private AccountUpdateCallback callback;
    private BaseActivity activity;

    public LoginTask(BaseActivity activity, AccountUpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    protected BaseActivity getContext() {
        return activity;
    }

    @Override
    protected BaseCallback getListener() {
        return callback;
    }

    @Override
    protected void deliverResult(ResponseAccount result) {
        deliverAccount(result);
    }

    @Override
    protected ResponseAccount executeRequest() {

        return fetchLogin();
    }

    @Override
    protected void onRequestError() {


    }

    protected void deliverAccount(ResponseAccount result) {
        callback.onAccountUpdated(result);
    }

    protected ResponseAccount fetchLogin() {

        // Only the first request is used. Authorization is read at call time, so a token set on
        // this request by the 401 refresh is what the retry sends.
        RequestRegister parameter = params[0];
        return FrameServiceFactory.createService().loginAccount(FrameApplication.getAppContext().getResources().getString(R.string.j0),
                parameter.getAuthorization(), parameter.toFieldMap());
    }

}
