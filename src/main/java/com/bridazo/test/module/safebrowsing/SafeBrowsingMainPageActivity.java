/*
 * Runs the private-browsing home screen: a search bar, shortcut tiles, a native ad slot, and a web
 * container that replaces the home view once a page loads. Home-page searches, tiles and bookmark
 * extras lead to loadUrl, which builds a new WebView inside the presenter's ProgressWebView, swaps
 * the home container for the web container and passes the URL to SafeBrowsingPresenter. Most
 * methods branch on which container is visible: back, the menu, touch handling, activity results,
 * pause, resume and stop each behave differently for the home page and a web page. The search bar
 * animates between a resting and a raised position, and searchBarOffsetY carries the distance
 * between the two animations. An ad load starts from onCreate when BoostAdConfig reports no ad
 * ready, and again after each ad click; every ad received is kept until onDestroy releases it.
 */
package com.bridazo.test.module.safebrowsing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.module.safebrowsing.view.ProgressWebChromeClient;
import com.bridazo.test.module.safebrowsing.view.ProgressWebTouchListener;
import com.bridazo.test.module.safebrowsing.view.ProgressWebView;
import com.bridazo.test.module.safebrowsing.view.ProgressWebViewClient;
import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AdLoaderFactory;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.BoostAdConfig;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.NativeAdView;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.ProtectDialog;
import com.ralrilin.privacy.R;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;
import com.ralrilin.privacy.SafeBrowsingPresenter;
import com.bridazo.test.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class SafeBrowsingMainPageActivity extends BaseSafeBrowsingActivity implements View.OnClickListener {

    /**
     * Owns the toolbar, the ProgressWebView inside webContainer and the page actions (load, back,
     * pause, reset); it is built in onCreate, so every handler below assumes onCreate has already
     * run.
     */
    SafeBrowsingPresenter presenter;
    EditText searchInput;
    TextView suggestionText;
    View clearButton;
    View backButton;
    /**
     * Visible until the first ad binds, then made invisible in its place.
     */
    private View adPlaceholderView;
    private FrameLayout webContainer;
    private FrameLayout adContainer;
    private View homeContainer;
    /**
     * Non-null only while a request is in flight; both ad callbacks set it back to null, so loadAd
     * starts a new request only when none is pending.
     */
    private AdLoadCallbackHolder adLoader;
    /**
     * Holds every ad received, not just the one displayed, so onDestroy can destroy each of them.
     */
    private List<NativeAd> ads = new ArrayList<>();
    /**
     * Distance the search bar rises, set when the back button animation starts and reused by the
     * clear button to lower it by the same amount; it stays 0 until back is first pressed.
     */
    private float searchBarOffsetY;

    /**
     * Switches from the home page to a web page: gives the presenter's toolbar an up arrow, builds
     * a new WebView and progress bar inside the ProgressWebView, configures the WebView, then
     * shows webContainer before the presenter loads the URL. The ProgressWebView's webView and
     * progressBar fields are overwritten with the new views on each call.
     */
    private void loadUrl(String url) {
        VectorDrawableCompat backIcon = VectorDrawableCompat.create(AppContextHolder.getContext().getResources(), R.drawable.a3u, null);
        presenter.toolbar.setNavigationIcon(backIcon);
        // The toolbar is set as the support action bar again so the up arrow can be enabled on it.
        presenter.activity.setSupportActionBar(presenter.toolbar);
        presenter.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Build the web view and its progress bar inside the container
        ProgressWebView progressWebView = presenter.progressWebView;
        progressWebView.webView = new WebView(progressWebView.context);
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressWebView.webView.setLayoutParams(webViewParams);
        progressWebView.addView(progressWebView.webView);
        progressWebView.progressBar = new ProgressBar(progressWebView.context, null, android.R.style.Widget_Holo_Light_ProgressBar_Horizontal);
        // Full width, with a height taken from a dimension resource.
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                progressWebView.getResources().getDimensionPixelSize(R.dimen.o9));
        progressWebView.progressBar.setLayoutParams(progressParams);
        progressWebView.progressBar.setBackgroundColor(-1);
        // The color bar fills from left to right as progress rises.
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(progressWebView.getResources().getColor(R.color.ka)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressWebView.progressBar.setProgressDrawable(progressDrawable);
        // Progress starts at 0 so a fresh page shows an empty bar.
        progressWebView.progressBar.setProgress(0);
        progressWebView.progressBar.setMax(100);
        progressWebView.addView(progressWebView.progressBar);
        progressWebView.setSaveEnabled(true);
        progressWebView.webView.setAlwaysDrawnWithCacheEnabled(true);
        progressWebView.webView.setAnimationCacheEnabled(true);
        progressWebView.webView.setDrawingCacheBackgroundColor(0);
        progressWebView.webView.setDrawingCacheEnabled(true);
        progressWebView.webView.setWillNotCacheDrawing(false);
        progressWebView.webView.setSaveEnabled(true);
        // setBackground exists from API 16; below that the WebView keeps its default backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressWebView.webView.setBackground(null);
            progressWebView.webView.getRootView().setBackground(null);
        }
        progressWebView.webView.setFocusable(true);
        progressWebView.webView.setFocusableInTouchMode(true);
        progressWebView.webView.setHorizontalScrollBarEnabled(false);
        progressWebView.webView.setVerticalScrollBarEnabled(false);
        progressWebView.webView.setScrollbarFadingEnabled(true);
        // The client, the chrome client and the touch listener each receive progressWebView, which
        // ties the page's events back to this container.
        progressWebView.webView.setWebViewClient(new ProgressWebViewClient(progressWebView));
        progressWebView.webView.setWebChromeClient(new ProgressWebChromeClient(progressWebView));
        progressWebView.webView.setOnTouchListener(new ProgressWebTouchListener(progressWebView));

        WebSettings settings = progressWebView.webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // On API 16 and up, pages loaded from file URLs may not read other files or other origins,
        // even though general file access is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(progressWebView.getContext().getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationDatabasePath(progressWebView.getContext().getFilesDir().toString());
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(false);
        } else {
            settings.setLoadsImagesAutomatically(true);
        }
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // This later call overrides the true set above, so the WebView runs with multiple-window
        // support off.
        settings.setSupportMultipleWindows(false);
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The swap happens before presenter.loadUrl, so the visibility state already reads as a
        // web page when loading begins; onPause, onResume, onBackPressed and the menu all branch
        // on it.
        homeContainer.setVisibility(View.INVISIBLE);
        webContainer.setVisibility(View.VISIBLE);
        presenter.loadUrl(url);
    }

    /**
     * Gates the bookmarks behind the app lock. When the lock is on, the user goes to the protect
     * screen if the stored flag says so, otherwise to password setup. When the lock is off, a
     * ProtectDialog is shown and the bookmarks open only from its onConfirm callback.
     */
    private void openBookmarks() {
        if (SafeBrowsingHelper.isLockEnabled()) {
            if (PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").getBoolean("PREF_KEY_SHOW_PROTECT_PAGE", false)) {
                startActivity(new Intent(this, SafeBrowsingProtectActivity.class));
            } else {
                startActivity(new Intent(this, SafeBrowsingPasswordSetActivity.class));
            }
        } else {
            ProtectDialog protectDialog = new ProtectDialog(this, false);
            showDialog(protectDialog);
            protectDialog.callback = new ProtectDialog.ProtectDialogCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(SafeBrowsingMainPageActivity.this, SafeBrowsingBookmarksActivity.class);
                    SafeBrowsingMainPageActivity.this.startActivity(intent);
                }
            };
        }
    }

    /**
     * Requests native ads through a loader and shows the first ad returned in adContainer. The
     * null check keeps one request in flight at a time. An ad click calls loadAd again, and the
     * new batch replaces the displayed ad when it arrives.
     */
    private void loadAd() {
        if (adLoader == null) {
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.loadAds(new AdLoadCallbackHolder.AdLoadListener() {
                @Override
                public void onAdLoaded(List<NativeAd> nativeAds) {
                    adLoader = null;
                    // A null or empty batch leaves the placeholder and any earlier ad untouched.
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        ads.addAll(nativeAds);
                        NativeAdView view = new NativeAdView(AppContextHolder.getContext());
                        // Inflated with a null parent, so the layout root's params are not
                        // applied; NativeAdView takes it through bindView, and each child is
                        // mapped to an ad role by its id.
                        View adContentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.safe_browsing_ad, null);
                        view.bindView(adContentView);
                        view.setAdActionView(adContentView.findViewById(R.id.apb));
                        view.setAdBodyView((TextView) adContentView.findViewById(R.id.apc));
                        view.setAdIconView((AcbNativeAdIconView) adContentView.findViewById(R.id.apf));
                        AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) adContentView.findViewById(R.id.apg);
                        // The main image is stretched to fill its view and decoded as RGB_565,
                        // which uses two bytes per pixel instead of four.
                        acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                        acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                        view.setAdPrimaryView(acbNativeAdPrimaryView);
                        view.setAdTitleView((TextView) adContentView.findViewById(R.id.aph));
                        view.setAdChoiceView((ViewGroup) adContentView.findViewById(R.id.apd));
                        // Only the first ad gets the click listener and is bound; any others stay
                        // in ads until onDestroy.
                        nativeAds.get(0).clickListener = new NativeAd.NativeAdClickListener() {
                            @Override
                            public void onAdClicked() {
                                AnalyticsLogger.logEvent("SafeBrowsing_MainAds_Clicked");
                                loadAd();
                            }
                        };
                        adContainer.setVisibility(View.VISIBLE);
                        adPlaceholderView.setVisibility(View.INVISIBLE);
                        // Clearing first means a reload after a click replaces the old ad view
                        // instead of stacking next to it.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        view.bindAd(nativeAds.get(0));
                        AnalyticsLogger.logEvent("SafeBrowsing_MainAds_Viewed");
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    // Nothing is shown on error; resetting the loader lets a later call start a
                    // new request.
                    adLoader = null;
                }
            });
        }
    }

    /**
     * While a web page is shown, a press that lands outside the focused AppCompatEditText hides
     * the soft keyboard before normal dispatch; on the home page a press gets default dispatch.
     * Other actions go to the window first and fall back to the Activity's dispatch only when the
     * window does not consume them; otherwise true is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean isDispatchSelf = true;
        if (action == MotionEvent.ACTION_DOWN) {
            if (!webContainer.isShown()) {
                isDispatchSelf = super.dispatchTouchEvent(ev);
            } else {
                // Hide the keyboard when the touch lands outside the focused edit text
                View current = getCurrentFocus();
                // Starts false so that the keyboard is left alone when no AppCompatEditText has
                // focus.
                isDispatchSelf = false;
                if (current != null && current instanceof AppCompatEditText) {
                    int[] location = {0, 0};
                    current.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    int bottom = y + current.getHeight(), right = x + current.getWidth();
                    // A press counts as outside unless it falls strictly inside the field's window
                    // bounds. Example: a field at (0, 100) sized 300x50 spans x 0..300 and y
                    // 100..150, so a press at y 160 is outside and the keyboard is hidden.
                    isDispatchSelf = !(ev.getX() > x && ev.getX() < right && ev.getY() > y && ev.getY() < bottom);
                }
                if (isDispatchSelf) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        // current is non-null here, because the flag can only be true after the
                        // field check above.
                        inputMethodManager.hideSoftInputFromWindow(current.getWindowToken(), 0);
                    }
                }
                // This result replaces the flag, so the press is delivered whether or not the
                // keyboard was hidden.
                isDispatchSelf = super.dispatchTouchEvent(ev);
            }
        } else {
            if (!this.getWindow().superDispatchTouchEvent(ev)) {
                isDispatchSelf = super.dispatchTouchEvent(ev);
            }
        }
        return isDispatchSelf;
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        // Sets the status bar to a fixed color resource.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.jy));
    }

    /**
     * Returns from a web page to the home page: resets the presenter, swaps the containers and, if
     * the search bar was left raised (the clear button is visible), lowers and clears it without
     * animation. setText runs before the back button reappears, so the text watcher still fires,
     * and its posted check finds empty text and hides the suggestion.
     */
    public final void showHomePage() {
        presenter.reset();
        webContainer.setVisibility(View.INVISIBLE);
        homeContainer.setVisibility(View.VISIBLE);
        if (clearButton.isShown()) {
            searchInput.setTranslationY(0);
            searchInput.setText("");
            clearButton.setVisibility(View.INVISIBLE);
            suggestionText.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handled only while a web page is shown, and only request 2 with result 3 goes to the
        // presenter.
        if (!homeContainer.isShown()) {
            if (requestCode == 2 && resultCode == 3) {
                presenter.handleActivityResult();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the home page back leaves the Activity as usual; on a web page it goes to
        // presenter.goBack instead.
        if (homeContainer.isShown()) {
            super.onBackPressed();
        } else {
            presenter.goBack();
        }
    }

    /**
     * Handles the back button, the clear button and the four home tiles. Back raises the search
     * bar and clear lowers it. The bookmarks tile goes through openBookmarks, and the other three
     * load fixed start pages through loadUrl. Each tile click is logged with its item name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.x1:
                // The bar rises to 20 pixels below the top of its parent. Example: at y 320 the
                // offset is 300; halfway through the 200 ms animation the bar is translated by
                // -150 and the clear button's alpha is 0.5.
                searchBarOffsetY = searchInput.getY() - 20;
                ValueAnimator backAnim = ValueAnimator.ofFloat(0, searchBarOffsetY);
                backAnim.setDuration(200);
                backAnim.setInterpolator(new LinearInterpolator());
                backAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float lift = (float) animation.getAnimatedValue();
                        float alpha = animation.getAnimatedFraction();
                        clearButton.setAlpha(alpha);
                        searchInput.setTranslationY(-lift);
                    }
                });
                backAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchInput.setFocusable(true);
                        // With the bar up, the back button is hidden; the text watcher reads that
                        // hidden state to start mirroring typed text into suggestionText.
                        backButton.setVisibility(View.INVISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's current state, opening it when it
                        // is hidden.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                });
                backAnim.start();
                break;
            case R.id.a5v:
                openBookmarks();
                AnalyticsLogger.logEvent("SafeBrowsing_Main_Clicked", "Item", "bookmarks");
                break;
            case R.id.a5y:
                loadUrl("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=");
                AnalyticsLogger.logEvent("SafeBrowsing_Main_Clicked", "Item", "google");
                break;
            case R.id.a5x:
                loadUrl("https://www.facebook.com/");
                AnalyticsLogger.logEvent("SafeBrowsing_Main_Clicked", "Item", "facebook");
                break;
            case R.id.a6a:
                loadUrl("https://search.yahoo.com/search?p=");
                AnalyticsLogger.logEvent("SafeBrowsing_Main_Clicked", "Item", "yahoo");
                break;
            case R.id.apv:
                // Plays the raise in reverse, from the saved offset down to 0, while fading the
                // clear button out; if back was never pressed, the offset is 0 and the bar does
                // not move.
                ValueAnimator closeAnim = ValueAnimator.ofFloat(searchBarOffsetY, 0);
                closeAnim.setDuration(200);
                closeAnim.setInterpolator(new LinearInterpolator());
                closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float lift = (float) animation.getAnimatedValue();
                        float alpha = animation.getAnimatedFraction();
                        clearButton.setAlpha(1 - alpha);
                        searchInput.setTranslationY(-lift);
                    }
                });
                closeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchInput.setFocusable(true);
                        backButton.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The suggestion and the keyboard are dismissed at the start, before the
                        // bar moves.
                        suggestionText.setVisibility(View.INVISIBLE);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        }
                    }
                });
                closeAnim.start();
                break;
        }
    }

    /**
     * Wires the views, the presenter and all listeners, then may start an ad load. loadUrl,
     * showHomePage and every lifecycle method below depend on the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_browsing_main_page);
        getWindow().setBackgroundDrawable(null);
        // Both helper flags are cleared on each creation; the intro flag is then marked shown if
        // the helper reports it unset.
        SafeBrowsingHelper.setIntroShown(false);
        SafeBrowsingHelper.setProtectPageShown(false);

        if (!SafeBrowsingHelper.isIntroShown()) {
            SafeBrowsingHelper.markIntroShown();
        }

        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p8));
        toolbar.setTitle(R.string.a5_);
        final Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.a3u, null);
        toolbar.setNavigationIcon(backIcon);

        searchInput = findViewById(R.id.x4);
        suggestionText = findViewById(R.id.x2);
        webContainer = findViewById(R.id.apj);
        homeContainer = findViewById(R.id.apn);

        presenter = new SafeBrowsingPresenter(webContainer, this);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard, alongside the IME's search
                // action. Blank input returns false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String getTerm = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(getTerm)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The trimmed term goes through presenter.formatSearchUrl before loading.
                        loadUrl(presenter.formatSearchUrl(getTerm));
                        return true;
                    }
                }
                return false;
            }
        });

        suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchInput.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                loadUrl(presenter.formatSearchUrl(text));
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the text into the suggestion only while the bar is raised, which is
                // shown by the hidden back button; the update is posted so it reads the text after
                // the edit has settled.
                if (!backButton.isShown()) {
                    searchInput.post(new Runnable() {
                        @Override
                        public void run() {
                            String text = searchInput.getText().toString();
                            if (text.isEmpty()) {
                                suggestionText.setVisibility(View.INVISIBLE);
                            } else {
                                suggestionText.setVisibility(View.VISIBLE);
                                suggestionText.setText(text);
                            }
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        adPlaceholderView = findViewById(R.id.aps);
        clearButton = findViewById(R.id.apv);
        backButton = findViewById(R.id.x1);
        adContainer = findViewById(R.id.apm);

        // The ad slot stays GONE until an ad binds, which leaves the placeholder in view.
        adContainer.setVisibility(View.GONE);

        findViewById(R.id.a5v).setOnClickListener(this);
        findViewById(R.id.a5y).setOnClickListener(this);
        findViewById(R.id.a5x).setOnClickListener(this);
        findViewById(R.id.a6a).setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        BoostAdConfig.init();
        // A load starts only when BoostAdConfig reports no ad ready after init.
        if (!BoostAdConfig.isAdReady()) {
            loadAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.v, menu);
        // On the home page, the item with id app, which erases browsing data in
        // onOptionsItemSelected, is hidden and disabled.
        if (homeContainer.isShown()) {
            MenuItem item = menu.findItem(R.id.app);
            item.setVisible(false);
            item.setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a pending loader and every held ad, empties the list and resets the presenter.
        if (adLoader != null) {
            adLoader.destroy();
        }
        for (NativeAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
        presenter.reset();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the WEB_SEARCH_FROM_BOOKMARK extra from the
        // latest launch.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ids; erase data pauses the presenter
        // before clearing its data.
        switch (item.getItemId()) {
            case R.id.apo:
                openBookmarks();
                AnalyticsLogger.logEvent("SafeBrowsing_SideBar_Clicked", "Clicked", "private bookmark");
                break;
            case R.id.app:
                presenter.pause();
                presenter.clearBrowsingData();
                AnalyticsLogger.logEvent("SafeBrowsing_SideBar_Clicked", "Clicked", "erase data");
                break;
            case R.id.apq:
                startActivity(new Intent(this, SafeBrowsingSettingActivity.class));
                AnalyticsLogger.logEvent("SafeBrowsing_SideBar_Clicked", "Clicked", "settings");
                break;
            case R.id.apr:
                SafeBrowsingHelper.createShortcut(AppContextHolder.getContext(), true);
                AnalyticsLogger.logEvent("SafeBrowsing_SideBar_Clicked", "Clicked", "create shortcut");
                break;
            default:
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted so that the visibility check runs after pending view updates; the page is paused
        // only while a web page is shown.
        homeContainer.post(new Runnable() {
            @Override
            public void run() {
                if (webContainer.isShown()) {
                    presenter.pause();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so that the checks run after pending view updates. On the home page it restores
        // the lowered, empty search bar and loads any pending bookmark search through loadUrl. On
        // a web page it resumes the WebView and loads a pending bookmark into the page's own
        // input.
        homeContainer.post(new Runnable() {
            @Override
            public void run() {
                if (homeContainer.isShown()) {
                    searchInput.setTranslationY(0);
                    searchInput.setText("");
                    clearButton.setVisibility(View.INVISIBLE);
                    suggestionText.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    String extra = getIntent().getStringExtra("WEB_SEARCH_FROM_BOOKMARK");
                    if (extra != null && !extra.isEmpty()) {
                        loadUrl(presenter.formatSearchUrl(extra));
                        // The extra is overwritten with an empty string so that a later resume
                        // does not load it again.
                        getIntent().putExtra("WEB_SEARCH_FROM_BOOKMARK", "");
                    }
                } else if (webContainer.isShown()) {
                    ProgressWebView progressWebView = presenter.progressWebView;
                    if (progressWebView.webView != null) {
                        progressWebView.webView.onResume();
                    }
                    String extra = presenter.activity.getIntent().getStringExtra("WEB_SEARCH_FROM_BOOKMARK");
                    // A bookmark opened over the web page is loaded once, as on the home page.
                    if (extra != null && !extra.isEmpty()) {
                        presenter.urlInput.setText(extra);
                        presenter.loadInput(extra);
                        getIntent().putExtra("WEB_SEARCH_FROM_BOOKMARK", "");
                    }
                }
            }
        });
        AnalyticsLogger.logEvent("SafeBrowsing_Main_Viewed");
    }

    @Override
    protected void onStop() {
        // browsingPageShown is not declared here; it is set from the container state before the
        // base onStop runs.
        browsingPageShown = !homeContainer.isShown();
        super.onStop();
    }
}
