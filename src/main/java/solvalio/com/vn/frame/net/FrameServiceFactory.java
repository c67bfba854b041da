/*
 * Builds the Retrofit proxy for FrameServices: an OkHttp client with 5-second read, connect and
 * write timeouts, Jackson for JSON, logging off, and the base URL read from preferences at call
 * time.
 */
package solvalio.com.vn.frame.net;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.util.JsonMapperHolder;
import solvalio.com.vn.frame.util.PrefUtils;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class FrameServiceFactory {

    /**
     * Each call creates a new client and adapter with no caching, so a changed DOMAIN preference
     * takes effect on the next call.
     */
    public static FrameServices createService() {
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(5, TimeUnit.SECONDS);
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setWriteTimeout(5, TimeUnit.SECONDS);
        client.getConnectionPool();
        // Falls back to an empty string when no DOMAIN has been stored, so it must be saved before
        // requests can reach a server.
        String domain = PrefUtils.getString2(FrameApplication.getAppContext(), "DOMAIN", "");
        return new RestAdapter.Builder()
                .setEndpoint(domain)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(client))
                .setConverter(new JacksonConverter(JsonMapperHolder.getMapper()))
                .build()
                .create(FrameServices.class);
    }
}
