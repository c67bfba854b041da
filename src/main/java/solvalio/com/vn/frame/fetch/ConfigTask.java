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

/**
 * Loads the remote config in doInBackground; handleConfig then stores the API and resource domains
 * before notifying the callback.
 */
public class ConfigTask extends AsyncTask
{
	private ConfigCallback callback;
	private BaseActivity context;
	
	public ConfigTask(BaseActivity context, ConfigCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}
	
    private b.t createInterceptor()
    {
		return new b.t()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public b.ab a(b.t.a_2 chain) throws IOException
			{
				b.z request = chain.a();
				// Every request gets an Accept: application/json header, whether or not logging is
				// on.
				request = request.e()
					.a("Accept", "application/json")
					.b();
				
				b.ab response;
				
				if (Logger.enabled)
				{
					long t1 = System.nanoTime();
					Logger.info("Interceptor REQ", String.format("%s on %s%n%s",
							request.a(), chain.b(), request.c()));
					// A body that cannot be written only logs "null"; the request is still sent
					// afterwards.
					try
					{
						b.aa body = request.d();
						c.c_2 buffer = new c.c_2();
						if (body != null)
							body.a(buffer);
						
						Logger.info("BODY", buffer.o());
					}
					catch (IOException e)
					{
						Logger.error("BODY", "null");
					}
					
					response = chain.a(request).h().a();
					long t2 = System.nanoTime();
					// Elapsed nanoseconds are divided by 1e6 to give milliseconds, e.g. 2,500,000
					// ns logs as 2.5ms.
					Logger.info("Interceptor RESP:", String.format("%s in %.1fms%n%s",
							response.a().a(), (t2 - t1) / 1e6d, response.f()));
				}
				else
				{
					response = chain.a(request).h().a();
				}
				
				return response;
			}
		};
    }
    
	public ConfigService createService(String mUrl)
    {
        b.w.a_2 httpClient = new b.w.a_2();
        httpClient.a(createInterceptor());
        // Timeouts are set to 60 seconds, 60 seconds and 10 minutes.
        b.w client = httpClient.a(60L, TimeUnit.SECONDS).b(60L, TimeUnit.SECONDS).c(10L, TimeUnit.MINUTES).b();

        d.l.a_2 builder = new d.l.a_2()
            .a(mUrl)
            .a(client)
            .a(d.a.a.e_2.a())
            .a(com.c.a.a.a_2.a());
        
        d.l retrofit = builder.a();
        return retrofit.a(ConfigService.class);
    }

    protected e.b_2<ConfigResponse> fetchConfig(RequestFrameSelfie... params)
    { 	
    	e.b_2<ConfigResponse> flag = null;
    	
    	// Any exception leaves flag null, which handleConfig reports as onConfigError.
    	try{
    		// The service base URL is resource jw alone; the config URL appends jx and hc to it.
    		String paramConfigUrl = FrameApplication.getAppContext().getResources().getString(R.string.jw) + FrameApplication.getAppContext().getResources().getString(R.string.jx) + FrameApplication.getAppContext().getResources().getString(R.string.hc);
    		flag = this.createService(FrameApplication.getAppContext().getResources().getString(R.string.jw)).getConfig(paramConfigUrl);
    	}
    	catch (Exception ex){
    		Logger.error("exception", ex.getMessage());
    	}
    	
    	return flag;
    
    }

    protected void handleConfig(e.b_2<ConfigResponse> flag)
    {
        if(flag == null){
        	callback.onConfigError();
        }
        else{
        
            flag.a(e.f.a_2.a()).a(new e.c_2<ConfigResponse>()
            {
				@Override
				public void a(ConfigResponse response)
				{
					
					// Both domains must be present; a response missing either counts as an error.
					if(response.isError() == false && response.getData() != null && response.getData().getApiDomain() != null && response.getData().getResourceDomain() != null){
						PrefUtils.putString(context, "DOMAIN", response.getData().getApiDomain());
						PrefUtils.putString(context, "RESOURCE", response.getData().getResourceDomain());
						// The endpoint is updated before onConfigReceived, so the callback already
						// sees the new API domain.
						AppConfig.setApiEndpoint(response.getData().getApiDomain());
						
						callback.onConfigReceived(response);
					}
					else
					{
						callback.onConfigError();
					}
					
				}
				
				@Override
				public void a(Throwable e)
				{
					Logger.error("eeerrorrr", e.getMessage());
				}
				
				@Override
				public void a()
				{
					
				}
			});
        	
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The params array must be a RequestFrameSelfie[] at runtime, or this cast throws
        // ClassCastException.
        return fetchConfig((RequestFrameSelfie[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        handleConfig((e.b_2<ConfigResponse>) o);
    }

    
    public interface ConfigService 
    {
		@d.b.f
	    e.b_2<ConfigResponse> getConfig(@d.b.w String url);
	}
	
	
}
