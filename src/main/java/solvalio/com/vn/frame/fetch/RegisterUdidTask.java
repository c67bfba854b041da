/*
 * Sends udid, os_name and push_token as a form-encoded POST and reports the outcome to a
 * RegisterUdidCallback. On the worker thread, registerUdid builds the field map and target path
 * and gets a Retrofit 2 service from createService. createService builds a new OkHttp client each
 * call, with an interceptor that sets the Accept header and logs traffic. The returned RxJava 1
 * Observable is cold, so the HTTP call only starts when subscribe attaches its observer.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.RegisterUdidCallback;
import solvalio.com.vn.frame.model.request.RequestRegisterUDID;
import solvalio.com.vn.frame.model.response.ResponseRegisterUDIDs;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.bluelinelabs.logansquare.LoganSquare;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * AsyncTask: doInBackground builds the request off the main thread, and onPostExecute
 * subscribes on the main thread. onUdidsRegistered is called only for a non-null response whose
 * isError() is false; any other reply or a stream error calls onFailure.
 */
public class RegisterUdidTask extends AsyncTask<RequestRegisterUDID, Void, Observable<ResponseRegisterUDIDs>> {

    /**
     * Used only as the delivery target, because its runOnUiThread backs the scheduler in
     * subscribe.
     */
    private BaseActivity context;
    private RegisterUdidCallback listener;

    public RegisterUdidTask(BaseActivity context, RegisterUdidCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private Interceptor createLoggingInterceptor() {
        Interceptor httpLoggingInterceptor = new Interceptor() {
            @Override
            @SuppressLint("DefaultLocale")
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // header() replaces any Accept value already set, so every request through this
                // client asks for JSON.
                Request request = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .build();
                Response response;
                if (Logger.enabled) {
                    // t1 is read before the request and body are logged, so the reported time
                    // covers that logging plus the round trip. For example, a t2 - t1 of
                    // 12,345,678 ns prints as 12.3ms.
                    long t1 = System.nanoTime();
                    Logger.info("Interceptor REQ", String.format("%s on %s%n%s",
                            request.url(), chain.connection(), request.headers()));
                    try {
                        // The body is written into a separate okio Buffer only so it can be logged
                        // as UTF-8 text. A write failure logs "null", and the request still
                        // proceeds.
                        final RequestBody copy = request.body();
                        final Buffer buffer = new Buffer();
                        if (copy != null)
                            copy.writeTo(buffer);
                        String abc = buffer.readUtf8();
                        Logger.info("BODY", abc);
                    } catch (final IOException e) {
                        Logger.error("BODY", "null");
                    }
                    response = chain.proceed(request).newBuilder().build();
                    long t2 = System.nanoTime();
                    Logger.info("Interceptor RESP:", String.format("%s in %.1fms%n%s",
                            response.request().url(), (t2 - t1) / 1e6d, response.headers()));
                } else {
                    response = chain.proceed(request).newBuilder().build();
                }
                return response;
            }
        };
        return httpLoggingInterceptor;
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call, with 60-second connect and read
     * timeouts and a 10-minute write timeout. Retrofit rejects an authUrl whose path does not end
     * in '/'. That exception is thrown inside registerUdid's try and is caught there.
     */
    public RegisterUdidService createService(String authUrl) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createLoggingInterceptor());
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(10, TimeUnit.MINUTES);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(authUrl).client(httpClient.build()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(LoganSquareConverterFactory.create()).build();
        RegisterUdidService service = retrofit.create(RegisterUdidService.class);
        return service;
    }

    protected Observable<ResponseRegisterUDIDs> registerUdid(RequestRegisterUDID... params) {
        Observable<ResponseRegisterUDIDs> resultObservable = null;
        RequestRegisterUDID data = params[0];
        Map<String, String> maps = new HashMap<>();
        maps.put("udid", data.getUdid());
        maps.put("os_name", data.getOs_name());
        maps.put("push_token", data.getPush_token());
        try {
            // path joins the stored DOMAIN preference and the R.string.ji resource. Because
            // register takes it through @Url, Retrofit resolves it against the R.string.jw base
            // URL, and an absolute path replaces that base entirely.
            String path = PrefUtils.getString2(FrameApplication.getAppContext(), "DOMAIN", "") + FrameApplication.getAppContext().getResources().getString(R.string.ji);
            String url = FrameApplication.getAppContext().getResources().getString(R.string.jw);
            RegisterUdidService servicess = createService(url);
            resultObservable = servicess.register(path, maps);
        } catch (Exception e) {
            // Any exception while building the service or the call leaves resultObservable null.
            // subscribe then skips it, so the listener gets neither onUdidsRegistered nor
            // onFailure.
            Logger.error("exception", e.getMessage());
        }
        return resultObservable;
    }

    protected void subscribe(Observable<ResponseRegisterUDIDs> resultObservable){
        // A null Observable is ignored. Otherwise the request runs on an io thread, and
        // Schedulers.from wraps runOnUiThread as an Executor so that onNext and onError reach the
        // main thread.
        if (resultObservable != null)
            resultObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(context::runOnUiThread)).subscribe(new Observer<ResponseRegisterUDIDs>() {

                // Nothing to do here, because the single response has already been handled in
                // onNext.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ResponseRegisterUDIDs res) {
                    // Null or error-flagged responses go to onFailure, so onUdidsRegistered only
                    // ever sees successful responses.
                    if (res != null && !res.isError()) {
                        try {
                            // The response is serialized back to JSON only to log it. A
                            // serialization failure is printed, and onUdidsRegistered still runs.
                            Logger.error("response", LoganSquare.serialize(res));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        listener.onUdidsRegistered(res);

                    } else {
                        listener.onFailure();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Stream errors are logged and reported to the listener as onFailure.
                    Logger.error("eeerrorrr", error.getMessage());
                    listener.onFailure();
                }
            });
    }

    @Override
    protected Observable<ResponseRegisterUDIDs> doInBackground(RequestRegisterUDID... params) {
        return registerUdid(params);
    }

    @Override
    protected void onPostExecute(Observable<ResponseRegisterUDIDs> result) {
        subscribe(result);
    }

    public interface RegisterUdidService {
        @POST
        @FormUrlEncoded
        Observable<ResponseRegisterUDIDs> register(@Url String url, @FieldMap Map<String, String> maps);
    }
}
