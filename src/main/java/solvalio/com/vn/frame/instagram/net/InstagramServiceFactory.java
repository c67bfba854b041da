/*
 * Builds a synchronous Retrofit proxy for the Instagram calls against whatever base URL the caller
 * passes, using an OkHttp client and the shared Jackson mapper to parse response bodies. Each call
 * creates a new client and adapter, and nothing is cached between calls.
 */
package solvalio.com.vn.frame.instagram.net;

import solvalio.com.vn.frame.util.JsonMapperHolder;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class InstagramServiceFactory {

    public static InstagramServices createService(String host) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // 100000 ms is 100 seconds, applied both to reads and to connection setup.
        okHttpClient.setReadTimeout(100000, TimeUnit.MILLISECONDS);
        okHttpClient.setConnectTimeout(100000, TimeUnit.MILLISECONDS);
        okHttpClient.getConnectionPool();

        // no request logging: the requests carry the client secret and access tokens
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(host)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new JacksonConverter(JsonMapperHolder.getMapper()))
                .build();

        return restAdapter.create(InstagramServices.class);
    }
}
