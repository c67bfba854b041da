/*
 * Downloads remote configuration, stores the API and resource domains it names, and tells a
 * ConfigCallback whether that worked. As an AsyncTask, doInBackground only builds a Retrofit
 * service and an Observable for the config URL. onPostExecute then subscribes, so the HTTP call
 * itself runs on the io scheduler and the result comes back on the activity's UI thread. A null
 * Observable, an error response, missing domains or a failed call each end in onConfigError, and
 * only a complete response reaches onConfigReceived.
 */
package solvalio.com.vn.frame.fetch;

import solvalio.com.vn.frame.FrameApplication;
import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.ConfigCallback;
import solvalio.com.vn.frame.model.request.RequestFrameSelfie;
import solvalio.com.vn.frame.model.response.ConfigResponse;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class ConfigTask extends AsyncTask<RequestFrameSelfie, Void, Observable<ConfigResponse>>
{
	private ConfigCallback callback;
	private BaseActivity context;
	
	public ConfigTask(BaseActivity context, ConfigCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}
	
    /**
     * Sets an Accept: application/json header on every request. When Logger.enabled is set, it
     * also logs the URL, connection, headers, body and round-trip time.
     */
    private Interceptor createInterceptor()
    {
		return new Interceptor()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException
			{
				Request request = chain.request();
				request = request.newBuilder()
					.header("Accept", "application/json")
					.build();
				
				Response response;
				
				if (Logger.enabled)
				{
					// t1 is taken before the body is logged, so the reported time includes that
					// logging. For example, 2,500,000 ns between t1 and t2 prints as 2.5ms.
					long t1 = System.nanoTime();
					Logger.info("Interceptor REQ", String.format("%s on %s%n%s",
							request.url(), chain.connection(), request.headers()));
					try
					{
						// The body is copied into a separate Buffer only for logging. A null body
						// leaves the buffer empty, so an empty line is logged.
						RequestBody body = request.body();
						Buffer buffer = new Buffer();
						if (body != null)
							body.writeTo(buffer);
						
						Logger.info("BODY", buffer.readUtf8());
					}
					catch (IOException e)
					{
						Logger.error("BODY", "null");
					}
					
					response = chain.proceed(request).newBuilder().build();
					long t2 = System.nanoTime();
					Logger.info("Interceptor RESP:", String.format("%s in %.1fms%n%s",
							response.request().url(), (t2 - t1) / 1e6d, response.headers()));
				}
				else
				{
					response = chain.proceed(request).newBuilder().build();
				}
				
				return response;
			}
		};
    }
    
	public ConfigService createService(String mUrl)
    {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createInterceptor());
        // Connect and read give up after 60 seconds each, and writing gives up after 10 minutes. A
        // new client and Retrofit instance are built on every call.
        OkHttpClient client = httpClient.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.MINUTES).build();

        Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(mUrl)
            .client(client)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(LoganSquareConverterFactory.create());
        
        Retrofit retrofit = builder.build();
        return retrofit.create(ConfigService.class);
    }

    protected Observable<ConfigResponse> fetchConfig(RequestFrameSelfie... params)
    { 	
    	Observable<ConfigResponse> flag = null;
    	
    	try{
    		// The full config URL is three string resources joined together, and the first of them
    		// is also the Retrofit base URL.
    		String paramConfigUrl = FrameApplication.getAppContext().getResources().getString(R.string.jw) + FrameApplication.getAppContext().getResources().getString(R.string.jx) + FrameApplication.getAppContext().getResources().getString(R.string.hc);
    		// getConfig only creates the Observable here. No network traffic happens until
    		// handleConfig subscribes to it.
    		flag = this.createService(FrameApplication.getAppContext().getResources().getString(R.string.jw)).getConfig(paramConfigUrl);
    	}
    	catch (Exception ex){
    		// Any failure is logged and leaves flag null, which handleConfig turns into
    		// onConfigError.
    		Logger.error("exception", ex.getMessage());
    	}
    	
    	return flag;
    
    }

    protected void handleConfig(Observable<ConfigResponse> flag)
    {
        if(flag == null){
        	callback.onConfigError();
        }
        else{
        
            // subscribeOn runs the HTTP call on an io thread. observeOn, with runOnUiThread as its
            // executor, makes onNext and onError run on the activity's main thread.
            flag.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(context::runOnUiThread)).subscribe(new Observer<ConfigResponse>()
            {
				@Override
				public void onNext(ConfigResponse response)
				{
					
					// The domains are saved and the endpoint updated before onConfigReceived is
					// called, so the callback already sees the new API domain in AppConfig.
					if(response.isError() == false && response.getData() != null && response.getData().getApiDomain() != null && response.getData().getResourceDomain() != null){
						PrefUtils.putString(context, "DOMAIN", response.getData().getApiDomain());
						PrefUtils.putString(context, "RESOURCE", response.getData().getResourceDomain());
						AppConfig.setApiEndpoint(response.getData().getApiDomain());
						
						callback.onConfigReceived(response);
					}
					else
					{
						callback.onConfigError();
					}
					
				}
				
				@Override
				public void onError(Throwable e)
				{
					Logger.error("eeerrorrr", e.getMessage());
					callback.onConfigError();
				}
				
				@Override
				public void onCompleted()
				{
					
				}
			});
        	
        }
    }

    @Override
    protected Observable<ConfigResponse> doInBackground(RequestFrameSelfie... params)
    {
        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(Observable<ConfigResponse> o)
    {
        handleConfig(o);
    }

    
    public interface ConfigService 
    {
		@GET
	    Observable<ConfigResponse> getConfig(@Url String url);
	}
	
	
}
