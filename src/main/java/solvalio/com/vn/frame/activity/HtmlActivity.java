/*
 * Opens a WebView on the URL passed in the "a2" extra, with JavaScript and zoom turned on, and
 * puts the "KEY_TITLE" extra in the header. A WebViewClient shows the animated loading overlay
 * when a page starts and hides it when the page finishes, so the overlay follows every navigation,
 * not just the first. One header button closes the screen and another opens
 * FrameFavouriteActivity.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.util.Logger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtmlActivity extends BaseActivity2 {
    private WebView webView;
    private String url;
    private TextView titleView;
    private String title;
    private CustomFontTextView iconView;
    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        url = getIntent().getExtras().getString("a2");
        Logger.error("urlllll", url);
        title = getIntent().getExtras().getString("KEY_TITLE");
        // The loading views are looked up before loadUrl runs, because onPageStarted calls
        // showLoading, which uses both of them.
        loadingIcon = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);
        webView = (WebView) findViewById(R.id.ew);
        titleView = (TextView) findViewById(R.id.l4);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoading(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(true);
            }
        });
        webView.loadUrl(url);
        titleView.setText(title);
        iconView = (CustomFontTextView) findViewById(R.id.l3);
        iconView.setText("M");
        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.l5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HtmlActivity.this, FrameFavouriteActivity.class);
                startActivity(i);
            }
        });
    }

    private LinearLayout loadingLayout;
    protected ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    /**
     * Showing sets the drawable again and starts its animation each time. Hiding stops the
     * animation only if one was started and is still running, so hiding before any show only
     * changes visibility.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                if (loadingAnimation.isRunning())
                    loadingAnimation.stop();
            }
        }

    }
    @Override
    public int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    public void loadData() {

    }
}
