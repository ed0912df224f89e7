package com.ralrilin.privacy;

import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.safebrowsing.SafeBrowsingHelper;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.view.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The web page of safe browsing, inside the main page's web container: a toolbar holding the
 * address field over the page's WebView. It turns typed text into an address or a search of the
 * engine chosen in the settings, loads it, and erases what the browsing left behind.
 */
public class SafeBrowsingPresenter {
    public final SafeBrowsingMainPageActivity activity;
    public final Toolbar toolbar;
    public final EditText urlInput;
    public final ProgressWebView progressWebView;

    public SafeBrowsingPresenter(FrameLayout webContainer, SafeBrowsingMainPageActivity activity) {
        this.activity = activity;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(activity);
        urlInput = new EditText(activity);
        urlInput.setSingleLine(true);
        urlInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loadInput(urlInput.getText().toString().trim());
                return true;
            }
        });
        toolbar.addView(urlInput, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressWebView = new ProgressWebView(activity);
        page.addView(progressWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webContainer.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** An address stays an address (with "http://" added when it has no scheme); other text is searched. */
    public String formatSearchUrl(String text) {
        if (Patterns.WEB_URL.matcher(text).matches() && !text.contains(" ")) {
            return text.contains("://") ? text : "http://" + text;
        }
        String query;
        try {
            query = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = text;
        }
        switch (SafeBrowsingHelper.getEngineType()) {
            case 2:
                return "https://www.bing.com/search?q=" + query;
            case 3:
                return "https://search.yahoo.com/search?p=" + query;
            default:
                return "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=" + query;
        }
    }

    public void loadUrl(String url) {
        urlInput.setText(url);
        progressWebView.webView.loadUrl(url);
    }

    public void loadInput(String text) {
        if (progressWebView.webView != null && !text.isEmpty()) {
            loadUrl(formatSearchUrl(text));
        }
    }

    /** Back walks the page history; past its start the home page shows again. */
    public void goBack() {
        if (progressWebView.webView != null && progressWebView.webView.canGoBack()) {
            progressWebView.webView.goBack();
        } else {
            activity.showHomePage();
        }
    }

    public void handleActivityResult() {
        if (progressWebView.webView != null) {
            progressWebView.webView.reload();
        }
    }

    public void pause() {
        if (progressWebView.webView != null) {
            progressWebView.webView.onPause();
        }
    }

    /** Erases the history, cache, form data, cookies and web storage of the browsing. */
    public void clearBrowsingData() {
        if (progressWebView.webView != null) {
            progressWebView.webView.clearHistory();
            progressWebView.webView.clearCache(true);
            progressWebView.webView.clearFormData();
        }
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    public void reset() {
        if (progressWebView.webView != null) {
            progressWebView.removeView(progressWebView.webView);
            progressWebView.webView.destroy();
            progressWebView.webView = null;
        }
    }
}
