/*
 * Runs an API call on an AsyncTask worker thread and routes the outcome to hooks that subclasses
 * supply. doInBackground stores its arguments in params, calls executeRequest and catches a
 * RetrofitError into error. onPostExecute then runs on the main thread and calls deliverResult
 * when nothing was caught, or onRequestError otherwise.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.BaseCallback;

import android.os.AsyncTask;

import retrofit.RetrofitError;

public abstract class BaseApiTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    /**
     * Assigned before executeRequest runs, so subclasses read their request arguments from here.
     */
    Params[] params;

    RetrofitError error;

    protected BaseApiTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(Params... params) {
        this.params = params;
        Result style = null;
        try {
            style = executeRequest();
        } catch (RetrofitError er) {
            // Only RetrofitError is caught here; any other exception ends the background work
            // without reaching onPostExecute.
            error = er;
        }
        return style;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (error == null) {
            deliverResult(result);
        } else if (error.isNetworkError()) {
            // A network error only reaches onRequestError, while other Retrofit errors also print
            // their stack trace.
            onRequestError();
        } else {
            onRequestError();
            error.printStackTrace();
        }
    }


    protected abstract Result executeRequest();

    protected abstract void deliverResult(Result result);

    protected abstract BaseActivity getContext();

    protected abstract BaseCallback getListener();

    protected abstract void onRequestError();
}
