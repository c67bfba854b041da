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

/**
 * Raw AsyncTask: doInBackground builds the request off the main thread, and onPostExecute
 * subscribes on the main thread. The listener is called only for a non-null response whose
 * isError() is false.
 */
public class RegisterUdidTask extends AsyncTask {

    private BaseActivity context;
    private RegisterUdidCallback listener;

    public RegisterUdidTask(BaseActivity context, RegisterUdidCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private b.t createLoggingInterceptor() {
        b.t httpLoggingInterceptor = new b.t() {
            @Override
            @SuppressLint("DefaultLocale")
            public b.ab a(b.t.a_2 chain) throws IOException {
                // Every request through this client gets an "Accept: application/json" header,
                // whether or not logging is on.
                b.z request = chain.a().e()
                        .a("Accept", "application/json")
                        .b();
                b.ab response;
                // Timing and body logging run only when Logger.enabled. Both branches send the
                // same rebuilt request.
                if (Logger.enabled) {
                    long t1 = System.nanoTime();
                    Logger.info("Interceptor REQ", String.format("%s on %s%n%s",
                            request.a(), chain.b(), request.c()));
                    // An IOException while reading the body for the log is logged as "null" and
                    // does not stop the request.
                    try {
                        final b.aa copy = request.d();
                        final c.c_2 buffer = new c.c_2();
                        if (copy != null)
                            copy.a(buffer);
                        String abc = buffer.o();
                        Logger.info("BODY", abc);
                    } catch (final IOException e) {
                        Logger.error("BODY", "null");
                    }
                    response = chain.a(request).h().a();
                    long t2 = System.nanoTime();
                    // Elapsed nanoseconds are divided by 1e6, so 12345678 ns prints as 12.3ms.
                    Logger.info("Interceptor RESP:", String.format("%s in %.1fms%n%s",
                            response.a().a(), (t2 - t1) / 1e6d, response.f()));
                } else {
                    response = chain.a(request).h().a();
                }
                return response;
            }
        };
        return httpLoggingInterceptor;
    }

    /**
     * A new client and service are built on every call.
     */
    public RegisterUdidService createService(String authUrl) {
        b.w.a_2 httpClient = new b.w.a_2();
        httpClient.a(createLoggingInterceptor());
        httpClient.a(60, TimeUnit.SECONDS);
        httpClient.b(60, TimeUnit.SECONDS);
        httpClient.c(10, TimeUnit.MINUTES);
        d.l retrofit = new d.l.a_2().a(authUrl).a(httpClient.b()).a(d.a.a.e_2.a()).a(com.c.a.a.a_2.a()).a();
        RegisterUdidService service = retrofit.a(RegisterUdidService.class);
        return service;
    }

    protected e.b_2<ResponseRegisterUDIDs> registerUdid(RequestRegisterUDID... params) {
        e.b_2<ResponseRegisterUDIDs> resultObservable = null;
        // Only params[0] is read. This runs outside the try, so an empty array throws out of
        // doInBackground.
        RequestRegisterUDID data = params[0];
        Map<String, String> maps = new HashMap<>();
        maps.put("udid", data.getUdid());
        maps.put("os_name", data.getOs_name());
        maps.put("push_token", data.getPush_token());
        try {
            // The path is the stored "DOMAIN" preference, empty if unset, followed by a string
            // resource. It is passed to register, while the url from another resource goes to
            // createService.
            String path = PrefUtils.getString2(FrameApplication.getAppContext(), "DOMAIN", "") + FrameApplication.getAppContext().getResources().getString(R.string.ji);
            String url = FrameApplication.getAppContext().getResources().getString(R.string.jw);
            RegisterUdidService servicess = createService(url);
            resultObservable = servicess.register(path, maps);
        } catch (Exception e) {
            Logger.error("exception", e.getMessage());
        }
        return resultObservable;
    }

    protected void subscribe(e.b_2<ResponseRegisterUDIDs> resultObservable){
        if (resultObservable != null)
            resultObservable.a(e.f.a_2.a()).a(new e.c_2<ResponseRegisterUDIDs>() {

                @Override
                public void a() {

                }

                @Override
                public void a(ResponseRegisterUDIDs res) {
                    // Null or error-flagged responses are dropped here, so onUdidsRegistered only
                    // ever sees successful responses.
                    if (res != null && !res.isError()) {
                        try {
                            Logger.error("response", com.a.a.c_2.a(res));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        listener.onUdidsRegistered(res);

                    }
                }

                @Override
                public void a(Throwable error) {
                    // Stream errors are only logged, and the listener gets no call.
                    Logger.error("eeerrorrr", error.getMessage());
                }
            });
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array passed in must be a RequestRegisterUDID[], or this cast throws.
        return registerUdid((RequestRegisterUDID[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        subscribe((e.b_2<ResponseRegisterUDIDs>) result);
    }

    public interface RegisterUdidService {
        @d.b.o
        @d.b.e_2
        e.b_2<ResponseRegisterUDIDs> register(@d.b.w String url, @d.b.d_2 Map<String, String> maps);
    }
}
