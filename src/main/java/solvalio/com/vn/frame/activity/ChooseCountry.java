/*
 * Fetches the country list from the server and shows it in a ListView under a header row.
 * loadCountries starts a CountryTask and shows the loading overlay, and the task reports back
 * through onCountriesReceived, which fills the adapter and hides the overlay. initViews must run
 * before loadData, since setLoading uses the overlay views that initViews looks up. Tapping a
 * country applies the choice and moves on. Scrolling pauses or resumes the shared Picasso loader's
 * requests for this context.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.CountryAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.callback.CountryCallback;
import solvalio.com.vn.frame.fetch.CountryTask;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.model.request.RequestGetCountries;
import solvalio.com.vn.frame.model.response.CountryResponse;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Lets the user pick a country from a server-supplied list. Picking one changes the app locale,
 * country id and stored language ("vi" for Vietnam, else "en"), then reopens home.
 */
public class ChooseCountry extends BaseActivity2 implements CountryCallback {

    /**
     * Both are assigned in initViews; setLoading dereferences them, so it must not run earlier.
     */
    private LinearLayout loadingLayout;
    protected ImageView progressImage;
    /**
     * Stays null until the first setLoading(true), which is why hiding the overlay checks for null
     * first.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Shows the overlay before the async task starts; onCountriesReceived is the only place in
     * this class that hides it after a fetch.
     */
    private void loadCountries() {
        setLoading(true);
        RequestGetCountries request = new RequestGetCountries(getAuthenticated());
        CountryTask task = new CountryTask(this, this);
        task.execute(request);
    }

    @Override
    public void onCountriesReceived(CountryResponse response) {
        // On an error response or null data the adapter keeps whatever list it already had, but
        // the overlay is still hidden below.
        if (!response.isError()) {
            if (response.getData() != null) {
                countryAdapter.setCountries(response.getData());
            }
        }
        setLoading(false);
    }

    @Override
    public void onCountriesDone() {

    }

    private ListView countryList;
    private CountryAdapter countryAdapter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        countryAdapter = new CountryAdapter(this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added before setAdapter, which ListView on older Android
        // versions requires for header views.
        View header2 = inflater.inflate(R.layout.c2, null);

        countryList = (ListView) findViewById(R.id.mh);
        countryList.addHeaderView(header2);
        countryList.setAdapter(countryAdapter);

        progressImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);

        // Retry goes through loadData, so the network check runs again before any new request.
        findViewById(R.id.lt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position - 1 >= 0) {

                    // Example: tapping list row 3 reads adapter item 2; an ISO code of "Vn"
                    // lowercases to "vn", so the locale and "language" become "vi" and "country"
                    // becomes "vn".
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    // The ISO code "VN" gives the language "vi", any other code "en", for the locale
                    // and the "language" preference; the "country" preference keeps the lowercased
                    // ISO code.
                    conf.locale = new Locale(countryAdapter
                            .getCountry(position - 1).getIso_code()
                            .toLowerCase().equals("vn") ? "vi" : "en");
                    // The locale is changed on the shared Resources before the country id is saved
                    // and home reopens.
                    res.updateConfiguration(conf, dm);

                    saveCountryId(countryAdapter
                            .getCountry(position - 1).getId());

                    PrefUtils.putString(
                            ChooseCountry.this,
                            "language",
                            countryAdapter
                                    .getCountry(position - 1).getIso_code()
                                    .toLowerCase().equals("vn") ? "vi" : "en");
                    PrefUtils.putString(ChooseCountry.this, "country", countryAdapter
                            .getCountry(position - 1).getIso_code()
                            .toLowerCase());
                    // Called only after the locale, the country id and both preferences have been
                    // set.
                    openCateClearTask();
                }
            }
        });
        countryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            // The loader comes from ImageLoader2 for this context, and its requests are paused and
            // resumed by the same context tag.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final Context context = view.getContext();
                final Picasso picasso = ImageLoader2.INSTANCE.getLoader(context);

                // pause image loading while flinging, resume shortly after otherwise
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    picasso.pauseTag(view.getContext());
                } else {
                    // Waits 20 ms after a non-fling state before resuming.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            picasso.resumeTag(context);
                        }
                    }, 20);
                }
            }
        });
    }

    /**
     * Each show sets the drawable again and restarts its animation; hiding stops the animation
     * only if it is running.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            progressImage.setImageResource(R.drawable.cx);
            // The cast needs the drawable resource to be an animation list; any other drawable
            // type throws ClassCastException here.
            loadingAnimation = (AnimationDrawable) progressImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.df;
    }

    @Override
    public void loadData() {
        if (isNetworkAvailable()) {
            findViewById(R.id.ls).setVisibility(View.GONE);
            loadCountries();
        } else {
            setLoading(false);
            findViewById(R.id.ls).setVisibility(View.VISIBLE);
        }
    }

}
