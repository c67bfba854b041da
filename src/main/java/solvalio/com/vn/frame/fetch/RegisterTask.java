/*
 * Registers an account, sending the request's authorization and fields, and passes the account
 * reply to an AccountCallback's onAccountReceived. Through BaseFrameTask a 401 reply leads to one
 * device re-registration and one retry. The error hook does nothing.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.AccountCallback;
import solvalio.com.vn.frame.callback.BaseCallback;
import solvalio.com.vn.frame.model.request.RequestRegister;
import solvalio.com.vn.frame.model.response.ResponseAccount;
import solvalio.com.vn.frame.net.FrameServiceFactory;

public class RegisterTask extends BaseFrameTask<RequestRegister, Void, ResponseAccount> {
    private AccountCallback callback;
    private BaseActivity activity;

    public RegisterTask(BaseActivity activity, AccountCallback callback) {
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

        return registerAccount2();
    }

    @Override
    protected void onRequestError() {


    }

    protected void deliverAccount(ResponseAccount result) {
        callback.onAccountReceived(result);
    }

    protected ResponseAccount registerAccount2() {

        // Only the first request is read. Authorization is taken at call time, so a token set here
        // by the 401 refresh goes out on the retry.
        RequestRegister parameter = params[0];
        return FrameServiceFactory.createService().registerAccount(FrameApplication.getAppContext().getResources().getString(R
                .string.jh),
                parameter.getAuthorization(), parameter.toFieldMap());
    }

}
