/*
 * Builds a Retrofit client for FBServices against the endpoint given, running over OkHttp, with
 * Jackson reading the JSON replies through the app's shared mapper.
 */
package solvalio.com.vn.frame.facebook.net;

import solvalio.com.vn.frame.util.JsonMapperHolder;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class FBServiceFactory {
    public static FBServices create(String endpoint) {
        // A new client and adapter are built on every call to create.
        OkHttpClient client = new OkHttpClient();

        // Both timeouts are 100,000 ms, that is 100 seconds.
        client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(100000, TimeUnit.MILLISECONDS);

        client.getConnectionPool();

        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setLogLevel(
                        RestAdapter.LogLevel.NONE
                )
                .setClient(new OkClient(client))
                .setConverter(new JacksonConverter(JsonMapperHolder.getMapper()))
                .build()
                .create(FBServices.class);
    }

}
